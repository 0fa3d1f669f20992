package com.welratec.merchants_spark.ui;

/**
 * Screen rectangle given as x, y, width and height. x2 and y2 are the exclusive right and bottom
 * edges, so they can be passed straight on as fill or scissor corners. Zero or negative sizes are
 * allowed and contain no point.
 */
public record UiRect(int x, int y, int w, int h) {
    public int x2() {
        return x + w;
    }

    public int y2() {
        return y + h;
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not.
     */
    public boolean contains(int px, int py) {
        // For example, x 10 and w 5 hold columns 10 to 14, and x2 is 15; with w at 0 or below no
        // px passes both tests.
        return px >= x && px < x + w && py >= y && py < y + h;
    }
}
