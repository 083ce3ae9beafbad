package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

/**
 * The EmfPoint28to4 object specifies a point with signed 28.4 fixed-point values.
 */
public final class EmfPoint28To4 extends EmfObject {

    /**
     * Both coordinates are null until set; the 28.4 format keeps four fractional bits, so a raw
     * value of 40 means 2.5.
     */
    private EmfBitFix28To4 x;
    private EmfBitFix28To4 y;

    /**
     * Gets the x-coordinate of a point with signed 28.4 fixed point values.
     */
    public EmfBitFix28To4 getX() {
        return x;
    }

    public void setX(EmfBitFix28To4 x) {
        this.x = x;
    }

    /**
     * Gets the y-coordinate of a point with signed 28.4 fixed point values.
     */
    public EmfBitFix28To4 getY() {
        return y;
    }

    public void setY(EmfBitFix28To4 y) {
        this.y = y;
    }
}
