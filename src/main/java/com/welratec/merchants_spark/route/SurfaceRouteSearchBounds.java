/*
 * Describes the search area for one segment as an axis-aligned box around both endpoints together
 * with a corridor radius around the straight line between them. contains needs a point to be both
 * inside the box and within the radius of that line, so the usable area is a band with rounded
 * ends. The estimate methods turn the bounds into expected cell, chunk and node counts, which
 * callers compare against their caps.
 */
package com.welratec.merchants_spark.route;

record SurfaceRouteSearchBounds(
    int minX,
    int maxX,
    int minZ,
    int maxZ,
    int startX,
    int startZ,
    int endX,
    int endZ,
    double corridorRadius
)
{
    static SurfaceRouteSearchBounds forSegment(final RoutePlanSegment segment)
    {
        final int startX = segment.from().point().pos().method_10263();
        final int startZ = segment.from().point().pos().method_10260();
        final int endX = segment.to().point().pos().method_10263();
        final int endZ = segment.to().point().pos().method_10260();
        // Padding is a fifth of the distance, kept within 40 to 96 (300 blocks give 60), and is
        // also used as the corridor radius.
        final int padding = Math.max(40, Math.min(96, (int) Math.ceil(segment.straightLineDistance() / 5.0D)));

        return new SurfaceRouteSearchBounds(
            Math.min(startX, endX) - padding,
            Math.max(startX, endX) + padding,
            Math.min(startZ, endZ) - padding,
            Math.max(startZ, endZ) + padding,
            startX,
            startZ,
            endX,
            endZ,
            padding
        );
    }

    static SurfaceRouteSearchBounds focused(final RoutePlanSegment segment, final int corridorRadius, final int axialPadding)
    {
        final int startX = segment.from().point().pos().method_10263();
        final int startZ = segment.from().point().pos().method_10260();
        final int endX = segment.to().point().pos().method_10263();
        final int endZ = segment.to().point().pos().method_10260();
        // Keeps the radius at least 4 and the box padding at least 4 beyond the radius; a request
        // for radius 2 and padding 3 becomes radius 4 and padding 8.
        final int radius = Math.max(4, corridorRadius);
        final int padding = Math.max(radius + 4, axialPadding);

        return new SurfaceRouteSearchBounds(
            Math.min(startX, endX) - padding,
            Math.max(startX, endX) + padding,
            Math.min(startZ, endZ) - padding,
            Math.max(startZ, endZ) + padding,
            startX,
            startZ,
            endX,
            endZ,
            radius
        );
    }

    SurfaceRouteSearchBounds expand(final int extraRadius)
    {
        // The box grows by exactly extraRadius on each side, while the radius grows by at least 8;
        // an extra of 5 widens the box by 5 on each side and the radius by 8.
        final int expandedRadius = this.corridorRadiusInt() + Math.max(8, extraRadius);
        return new SurfaceRouteSearchBounds(
            this.minX - extraRadius,
            this.maxX + extraRadius,
            this.minZ - extraRadius,
            this.maxZ + extraRadius,
            this.startX,
            this.startZ,
            this.endX,
            this.endZ,
            expandedRadius
        );
    }

    boolean contains(final int x, final int z)
    {
        // The box limits are inclusive.
        return x >= this.minX
            && x <= this.maxX
            && z >= this.minZ
            && z <= this.maxZ
            && this.lateralDistance(x, z) <= this.corridorRadius;
    }

    int estimatedNodeBudget()
    {
        final int width = Math.max(1, this.maxX - this.minX + 1);
        final int depth = Math.max(1, this.maxZ - this.minZ + 1);
        // The node budget is the smaller of the full box area and the corridor area plus 3072, but
        // never less than 6144.
        final int boxArea = width * depth;
        final int corridorArea = (int) Math.ceil(this.length() * Math.max(1.0D, this.corridorRadius * 2.0D));
        return Math.max(6144, Math.min(boxArea, corridorArea + 3072));
    }

    int estimatedContainedCellCount()
    {
        // The straight length times the diameter, plus the rounded radius squared for the rounded
        // ends: a length of 100 and a radius of 10 give 2000 + 100 = 2100.
        return (int) Math.ceil(this.length() * Math.max(1.0D, this.corridorRadius * 2.0D)) + this.corridorRadiusInt() * this.corridorRadiusInt();
    }

    int estimatedChunkCount()
    {
        // Arithmetic shift gives floor division by 16, so negative coordinates map to the right
        // chunk (-1 gives chunk -1).
        final int minChunkX = this.minX >> 4;
        final int maxChunkX = this.maxX >> 4;
        final int minChunkZ = this.minZ >> 4;
        final int maxChunkZ = this.maxZ >> 4;
        final int boxChunkCount = Math.max(1, (maxChunkX - minChunkX + 1) * (maxChunkZ - minChunkZ + 1));
        final int corridorAreaChunks = Math.max(1, (int) Math.ceil(this.estimatedContainedCellCount() / 160.0D));
        final int corridorLengthChunks = Math.max(1, (int) Math.ceil(this.length() / 16.0D));
        final int corridorWidthChunks = Math.max(1, (int) Math.ceil(Math.max(2.0D, this.corridorRadius * 2.0D) / 16.0D));
        // This buffered estimate adds one chunk per 160 cells, per 16 blocks of length and per 16
        // blocks of diameter: 2100 cells, a length of 100 and a radius of 10 give 14 + 7 + 2 = 23.
        // It is capped by the number of chunks the box covers.
        final int bufferedCorridorEstimate = corridorAreaChunks + corridorLengthChunks + corridorWidthChunks;
        return Math.max(1, Math.min(boxChunkCount, bufferedCorridorEstimate));
    }

    double lateralDistance(final int x, final int z)
    {
        // The distance to the closest point on the segment; past either end, this is the distance
        // to that endpoint.
        return Math.hypot(x - this.projectedPoint(x, z)[0], z - this.projectedPoint(x, z)[1]);
    }

    double axialProgress(final int x, final int z)
    {
        // Ranges from 0 to the segment length, because the projection is clamped to the segment.
        final double[] projection = this.projectedPoint(x, z);
        final double ax = this.startX;
        final double az = this.startZ;
        return Math.hypot(projection[0] - ax, projection[1] - az);
    }

    private double[] projectedPoint(final int x, final int z)
    {
        final double px = x;
        final double pz = z;
        final double ax = this.startX;
        final double az = this.startZ;
        final double bx = this.endX;
        final double bz = this.endZ;
        final double abx = bx - ax;
        final double abz = bz - az;
        final double abLengthSquared = abx * abx + abz * abz;

        // If start and end coincide, the start is the only point to project onto.
        if (abLengthSquared <= 0.0D)
        {
            return new double[] {ax, az};
        }

        double projection = ((px - ax) * abx + (pz - az) * abz) / abLengthSquared;
        // Clamping the parameter to [0, 1] keeps the closest point on the segment, not on the
        // infinite line.
        projection = Math.max(0.0D, Math.min(1.0D, projection));

        final double closestX = ax + abx * projection;
        final double closestZ = az + abz * projection;
        return new double[] {closestX, closestZ};
    }

    private double length()
    {
        return Math.hypot(this.endX - this.startX, this.endZ - this.startZ);
    }

    private int corridorRadiusInt()
    {
        // Math.round rounds halves up, so a radius of 12.5 becomes 13.
        return (int) Math.round(this.corridorRadius);
    }
}
