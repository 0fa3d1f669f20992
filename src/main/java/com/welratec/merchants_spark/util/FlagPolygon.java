/*
 * Geometry helpers for a loop of block positions treated as a closed polygon in the horizontal X–Z
 * plane. They cover link-distance limits, self-intersection, a bounding box, point-in-polygon
 * tests and a count of block columns whose centres fall inside. Y only matters to the distance
 * checks and Bounds. countCoveredBlocks chains the others: it rejects short or crossing loops,
 * then scans the bounding box and tests each block centre with containsPoint.
 */
package com.welratec.merchants_spark.util;

import java.util.List;

import net.minecraft.class_2338;

public final class FlagPolygon {
    /**
     * Compared against squared distance, so the limit is 256. The distance is full 3D, including
     * Y.
     */
    public static final double MAX_LINK_DISTANCE = 16.0;

    /**
     * Tolerance shared by every sign and collinearity test below.
     */
    private static final double EPSILON = 1.0E-7;

    private FlagPolygon() {}

    public record Bounds(
            int minX,
            int maxX,
            int minY,
            int maxY,
            int minZ,
            int maxZ
    ) {
        /**
         * Extends the vertical range 5 blocks below the lowest point and 5 above the highest.
         * Points at y 64 and 70 give 59 to 75.
         */
        public int affectedMinY() {
            return minY - 5;
        }

        public int affectedMaxY() {
            return maxY + 5;
        }
    }

    /**
     * The comparison is strict, so a gap of exactly 16 passes. From (0,0,0) to (16,0,1) the
     * squared distance is 257 > 256, so that link fails.
     */
    public static boolean exceedsMaxDistance(class_2338 a, class_2338 b) {
        return squaredDistance(a, b) > MAX_LINK_DISTANCE * MAX_LINK_DISTANCE;
    }

    public static double distance(class_2338 a, class_2338 b) {
        return Math.sqrt(squaredDistance(a, b));
    }

    /**
     * Checks each consecutive pair in list order and, if asked, the closing edge from last back to
     * first. The closing edge is only checked for three or more points, because with two it would
     * just repeat the single edge.
     */
    public static boolean hasValidSequentialDistances(
            List<class_2338> points,
            boolean includeClosingEdge
    ) {
        // Zero or one point has no edges to check.
        if (points.size() < 2) {
            return true;
        }

        for (int i = 1; i < points.size(); i++) {
            if (exceedsMaxDistance(points.get(i - 1), points.get(i))) {
                return false;
            }
        }

        return !includeClosingEdge
                || points.size() < 3
                || !exceedsMaxDistance(points.getLast(), points.getFirst());
    }

    /**
     * Treats the list as a closed loop and compares every pair of edges once. Edges that share an
     * endpoint index are skipped, so neighbours meeting at their common vertex are not counted.
     * Repeated coordinates at non-adjacent indices are still compared and report an intersection.
     */
    public static boolean hasSelfIntersection(List<class_2338> points) {
        int size = points.size();
        // In a triangle every pair of edges shares a vertex, so fewer than four points always
        // returns false.
        if (size < 4) return false;

        for (int i = 0; i < size; i++) {
            int iNext = (i + 1) % size;

            for (int j = i + 1; j < size; j++) {
                // For the last edge, jNext wraps to 0, so the pair of edge 0 and the closing edge
                // shares vertex 0 and is skipped.
                int jNext = (j + 1) % size;

                if (sharesVertex(i, iNext, j, jNext)) {
                    continue;
                }

                if (segmentsIntersect(
                        points.get(i),
                        points.get(iNext),
                        points.get(j),
                        points.get(jNext)
                )) {
                    return true;
                }
            }
        }

        return false;
    }

    public static Bounds bounds(List<class_2338> points) {
        if (points.isEmpty()) {
            return new Bounds(0, 0, 0, 0, 0, 0);
        }

        // Seeded from the first point so min and max start at real coordinates. The loop visits
        // that point again without effect.
        int minX = points.getFirst().method_10263();
        int maxX = minX;

        int minY = points.getFirst().method_10264();
        int maxY = minY;

        int minZ = points.getFirst().method_10260();
        int maxZ = minZ;

        for (class_2338 point : points) {
            minX = Math.min(minX, point.method_10263());
            maxX = Math.max(maxX, point.method_10263());

            minY = Math.min(minY, point.method_10264());
            maxY = Math.max(maxY, point.method_10264());

            minZ = Math.min(minZ, point.method_10260());
            maxZ = Math.max(maxZ, point.method_10260());
        }

        return new Bounds(minX, maxX, minY, maxY, minZ, maxZ);
    }

    /**
     * Counts unit columns whose centre lies inside or on the boundary. x runs from minX to maxX -
     * 1, because no column past that has its centre inside. Example: the square
     * (0,0),(4,0),(4,4),(0,4) scans x and z over 0..3, and all 16 centres are inside, so it
     * returns 16. Short or self-crossing loops give 0.
     */
    public static int countCoveredBlocks(List<class_2338> points) {
        if (points.size() < 3 || hasSelfIntersection(points)) {
            return 0;
        }

        Bounds bounds = bounds(points);
        int count = 0;

        for (int x = bounds.minX(); x < bounds.maxX(); x++) {
            for (int z = bounds.minZ(); z < bounds.maxZ(); z++) {
                if (containsBlockCenter(points, x, z)) {
                    count++;
                }
            }
        }

        return count;
    }

    public static boolean containsBlockCenter(List<class_2338> points, int x, int z) {
        // Tests the column's middle, x + 0.5 and z + 0.5, rather than its corner.
        return containsPoint(points, x + 0.5, z + 0.5);
    }

    /**
     * Even-odd ray casting in X–Z: a ray toward +x flips the inside flag at each edge it crosses.
     * A point on any edge returns true immediately, so boundary points count as inside.
     */
    public static boolean containsPoint(List<class_2338> points, double x, double z) {
        if (points.size() < 3) {
            return false;
        }

        boolean inside = false;

        // j trails i by one and starts at the last index, so the first edge tested is the closing
        // edge.
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            class_2338 current = points.get(i);
            class_2338 previous = points.get(j);

            double xi = current.method_10263();
            double zi = current.method_10260();

            double xj = previous.method_10263();
            double zj = previous.method_10260();

            if (pointOnSegment(x, z, xj, zj, xi, zi)) {
                return true;
            }

            // The half-open test counts a vertex shared by two edges once, and it is false for
            // horizontal edges, so the division by zj - zi never runs with a zero divisor. The
            // right side is the x where the edge crosses line z, and the point must lie left of
            // it.
            boolean intersects = (zi > z) != (zj > z)
                    && x < (xj - xi) * (z - zi) / (zj - zi) + xi;

            if (intersects) {
                inside = !inside;
            }
        }

        return inside;
    }

    /**
     * Y is included, so height differences count toward the link limit.
     */
    private static double squaredDistance(class_2338 a, class_2338 b) {
        double dx = a.method_10263() - b.method_10263();
        double dy = a.method_10264() - b.method_10264();
        double dz = a.method_10260() - b.method_10260();

        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Compares indices, not coordinates.
     */
    private static boolean sharesVertex(int a1, int a2, int b1, int b2) {
        return a1 == b1 || a1 == b2 || a2 == b1 || a2 == b2;
    }

    private static boolean segmentsIntersect(
            class_2338 a,
            class_2338 b,
            class_2338 c,
            class_2338 d
    ) {
        // A proper crossing needs each segment's endpoints strictly on opposite sides of the
        // other. Otherwise touching or overlapping counts when an endpoint is collinear with the
        // other segment and lies within it.
        double o1 = orientation(a, b, c);
        double o2 = orientation(a, b, d);
        double o3 = orientation(c, d, a);
        double o4 = orientation(c, d, b);

        if (differentSigns(o1, o2) && differentSigns(o3, o4)) {
            return true;
        }

        return nearlyZero(o1) && pointOnSegment(
                c.method_10263(), c.method_10260(),
                a.method_10263(), a.method_10260(),
                b.method_10263(), b.method_10260()
        )
                || nearlyZero(o2) && pointOnSegment(
                d.method_10263(), d.method_10260(),
                a.method_10263(), a.method_10260(),
                b.method_10263(), b.method_10260()
        )
                || nearlyZero(o3) && pointOnSegment(
                a.method_10263(), a.method_10260(),
                c.method_10263(), c.method_10260(),
                d.method_10263(), d.method_10260()
        )
                || nearlyZero(o4) && pointOnSegment(
                b.method_10263(), b.method_10260(),
                c.method_10263(), c.method_10260(),
                d.method_10263(), d.method_10260()
        );
    }

    /**
     * Cross product of (b - a) and (c - a) in X–Z; its sign gives which side of line ab point c is
     * on. For a(0,0), b(2,0), c(1,1) it is 2*1 - 0*1 = 2. Multiplying in double keeps the product
     * out of int range.
     */
    private static double orientation(class_2338 a, class_2338 b, class_2338 c) {
        return (double) (b.method_10263() - a.method_10263()) * (c.method_10260() - a.method_10260())
                - (double) (b.method_10260() - a.method_10260()) * (c.method_10263() - a.method_10263());
    }

    private static boolean differentSigns(double a, double b) {
        // Both values must clear EPSILON, so a zero on either side is not a crossing here and
        // falls to the collinear checks.
        return a > EPSILON && b < -EPSILON || a < -EPSILON && b > EPSILON;
    }

    private static boolean nearlyZero(double value) {
        return Math.abs(value) <= EPSILON;
    }

    private static boolean pointOnSegment(
            double px,
            double pz,
            double ax,
            double az,
            double bx,
            double bz
    ) {
        // A cross product within EPSILON means collinear, and the box test then confines p to the
        // segment, endpoints included.
        double cross = (px - ax) * (bz - az) - (pz - az) * (bx - ax);

        if (Math.abs(cross) > EPSILON) {
            return false;
        }

        return px >= Math.min(ax, bx) - EPSILON
                && px <= Math.max(ax, bx) + EPSILON
                && pz >= Math.min(az, bz) - EPSILON
                && pz <= Math.max(az, bz) + EPSILON;
    }
}
