/*
 * Tests the turn direction of one contour of a simple glyph outline. The constructor takes the
 * contour's point range from contourEnds, and isConvexAt takes a cross product at the contour's
 * leftmost point and its two wrapped-around neighbours.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

class ConvexityChecker {
    private SimpleGlyphData outline;
    private int index;
    public int startIndex;
    public int endIndex;

    public ConvexityChecker(SimpleGlyphData outline, int index) {
        this.outline = outline;
        this.index = index;
        initRange();
    }

    /**
     * The leftmost point lies on the hull, so the sign there reflects winding. For example,
     * current (0,0), previous (1,0) and next (0,1) give 1*1 - 0*0 = 1, so the result is true. A
     * zero product, as in a one-point contour, gives false.
     */
    public boolean isConvexAt() {
        int currentIndex = findLowestIndex(startIndex, endIndex);

        int prevIndex = (currentIndex != startIndex) ? currentIndex - 1 : endIndex;
        int nextIndex = (currentIndex != endIndex) ? currentIndex + 1 : startIndex;

        double product = crossProduct(outline.xCoordinates[currentIndex], outline.yCoordinates[currentIndex],
                outline.xCoordinates[prevIndex], outline.yCoordinates[prevIndex],
                outline.xCoordinates[nextIndex], outline.yCoordinates[nextIndex]);

        return (product > 0) ? true : false;
    }

    private int findLowestIndex(int startIndex, int endIndex) {
        double minX = outline.xCoordinates[startIndex];
        int lowest = startIndex;
        for (int i = startIndex + 1; i < endIndex + 1; i++) {
            if (minX > outline.xCoordinates[i]) {
                minX = outline.xCoordinates[i];
                lowest = i;
            }
        }

        return lowest;
    }

    double crossProduct(double x1, double y1, double x2, double y2, double x3, double y3) {
        return (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
    }

    private void initRange() {
        endIndex = outline.contourEnds[index];
        if (index != 0) {
            startIndex = outline.contourEnds[index - 1] + 1;
        } else {
            startIndex = 0;
        }
    }
}
