package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

/**
 * Specifies a vertex with its position and color.
 */
public final class EmfTriVertex extends EmfObject {

    private int x;
    private int y;
    /**
     * Colour components are shorts; a 16-bit unsigned value above 32767 reads back negative, so
     * mask with 0xFFFF.
     */
    private short red;
    private short green;
    private short blue;
    private short alpha;

    /**
     * Gets the horizontal position.
     */
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    /**
     * Gets the vertical position.
     */
    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Gets the red color component.
     */
    public short getRed() {
        return red;
    }

    public void setRed(short red) {
        this.red = red;
    }

    /**
     * Gets the green color component.
     */
    public short getGreen() {
        return green;
    }

    public void setGreen(short green) {
        this.green = green;
    }

    /**
     * Gets the blue color component.
     */
    public short getBlue() {
        return blue;
    }

    public void setBlue(short blue) {
        this.blue = blue;
    }

    /**
     * Gets the alpha value of the color.
     */
    public short getAlpha() {
        return alpha;
    }

    public void setAlpha(short alpha) {
        this.alpha = alpha;
    }


}
