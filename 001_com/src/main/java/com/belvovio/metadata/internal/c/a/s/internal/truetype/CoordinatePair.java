/*
 * Holds a point's starting X and Y beside a current X and Y; the constructor sets both pairs from
 * the same two arguments.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

class CoordinatePair implements CoordinateSource {
    public CoordinatePair(double initialX, double initialY) {
        this.initialX = initialX;
        this.initialY = initialY;

        this.x = initialX;
        this.y = initialY;
    }

    private double initialX;
    private double x;

    private double y;

    private double initialY;
}
