package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

/**
 * This Class defines a guide on the image.
 */

public final class GuideResource {
    /**
     * The size, in bytes, of the guide resource.
     */
    public static final int GUIDE_RESOURCE_SIZE = 5;

    /**
     * Value of location on the guide on the image.
     */
    private int location;

    /**
     * Direction of the guide on the image.
     */
    private byte direction;

    /**
     * Store the location in whole units here, not in 1/32 units. The writer multiplies by 32, so
     * 10 becomes 320.
     */
    public int getLocation() {
        /*
         * Position in pixels; written in 1/32 of a pixel
         * */
        return location;
    }

    /**
     * Sets the location of the guide on the image.
     *
     * @param value
     */
    public void setLocation(int value) {
        location = value;
    }

    public byte getDirection() {
        return direction;
    }

    /**
     * Sets the direction of the guide on the image.
     *
     * @param value
     */
    public void setDirection(byte value) {
        direction = value;
    }
}
