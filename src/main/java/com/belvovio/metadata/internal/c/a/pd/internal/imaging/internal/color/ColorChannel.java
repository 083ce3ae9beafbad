package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

/**
 * Represents color channel
 */
public final class ColorChannel {
    /**
     * Channel indices follow byte order within a pixel: blue at 0, green 1, red 2, alpha 3.
     */
    public static final int ALPHA_INDEX = 3;
    public static final int RED_INDEX = 2;
    public static final int GREEN_INDEX = 1;
    public static final int BLUE_INDEX = 0;
    public static final String RED_NAME = "Red";
    public static final String GREEN_NAME = "Green";
    public static final String BLUE_NAME = "Blue";
    public static final String ALPHA_NAME = "Alpha";
    /**
     * Shared instances; equality is by reference because no equals is defined, so code building
     * its own ColorChannel with the same index will not match these.
     */
    public static final ColorChannel RED = new ColorChannel(RED_INDEX, RED_NAME);
    public static final ColorChannel GREEN = new ColorChannel(GREEN_INDEX, GREEN_NAME);
    public static final ColorChannel BLUE = new ColorChannel(BLUE_INDEX, BLUE_NAME);
    public static final ColorChannel ALPHA = new ColorChannel(ALPHA_INDEX, ALPHA_NAME);

    private String label;

    /**
     * Returns string representation of the ColorChannel object.
     *
     * @return String representation of the ColorChannel object
     */
    @Override
    public String toString() {
        // Returns the label exactly as given to the constructor, which may be null.
        return label;
    }

    private int index;

    public ColorChannel(int index, String label) {
        this.label = label;
        this.index = index;
    }

    /**
     * Gets the index of this color component.
     *
     * @return int
     */
    public int getIndex() {
        return this.index;
    }
}
