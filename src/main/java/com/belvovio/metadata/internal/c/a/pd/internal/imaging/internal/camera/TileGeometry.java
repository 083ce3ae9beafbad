package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

/**
 * Tile geometry data.
 */
public class TileGeometry {
    /**
     * The fields are independent, so nothing keeps stride, pitch, width, bitsPerPixel and
     * channelCount consistent with one another.
     */
    private int xOrigin;
    private int yOrigin;
    private int width;
    private int height;
    private int stride;
    private int pitch;
    private int depth;
    private int bitsPerPixel;
    private int channelCount;
    /**
     * Gets the x origin.
     * @return The x origin.
     */
    public int getXOrigin() {
        return xOrigin;
    }
    /**
     * Sets the x origin.
     * @param xOrigin The x origin.
     */
    public void setXOrigin(int xOrigin) {
        this.xOrigin = xOrigin;
    }
    /**
     * Gets the y origin.
     * @return The y origin.
     */
    public int getYOrigin() {
        return yOrigin;
    }
    /**
     * Sets the y origin.
     * @param yOrigin The y origin.
     */
    public void setYOrigin(int yOrigin) {
        this.yOrigin = yOrigin;
    }
    /**
     * Gets the width.
     * @return The width.
     */
    public int getWidth() {
        return width;
    }
    /**
     * Sets the width.
     * @param width The width.
     */
    public void setWidth(int width) {
        this.width = width;
    }
    /**
     * Gets the height.
     * @return The height.
     */
    public int getHeight() {
        return height;
    }
    /**
     * Sets the height.
     * @param height The height.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * All of these accessors store and return values without checks; zero is the default value.
     */
    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }
}
