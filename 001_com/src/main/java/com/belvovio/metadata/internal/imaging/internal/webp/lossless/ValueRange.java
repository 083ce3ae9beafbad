/*
 * Keeps the running minimum and maximum of a Histogram's getX(), getY() and getZ() values across
 * update calls.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

class ValueRange {

    /**
     * Maxima start at 0 and minima at Double.MAX_VALUE. Until update runs, each minimum exceeds
     * its maximum, and negative values never lower a maximum.
     */
    private double maxX = 0;
    private double minX = Double.MAX_VALUE;
    private double maxY = 0;
    private double minY = Double.MAX_VALUE;
    private double maxZ = 0;
    private double minZ = Double.MAX_VALUE;

    double getMaxX() {
        return maxX;
    }

    double getMinX() {
        return minX;
    }

    double getMaxY() {
        return maxY;
    }

    double getMinY() {
        return minY;
    }

    double getMaxZ() {
        return maxZ;
    }

    double getMinZ() {
        return minZ;
    }

    void update(Histogram h) {
        if (maxX < h.getX())
            maxX = h.getX();
        if (minX > h.getX())
            minX = h.getX();
        if (maxY < h.getY())
            maxY = h.getY();
        if (minY > h.getY())
            minY = h.getY();
        if (maxZ < h.getZ())
            maxZ = h.getZ();
        if (minZ > h.getZ())
            minZ = h.getZ();
    }
}
