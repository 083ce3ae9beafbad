package com.belvovio.metadata.legacy;

/**
 * Raster image dimension information
 */
@Deprecated
public final class DimensionInfo extends MetadataContainer {

    /**
     * Initializes a new instance of the {@link DimensionInfo} class.
     */
    public DimensionInfo() {
        // A block with no explicit size starts with a width and height of 0.
        this(0, 0);
    }

    /**
     * Initializes a new instance of the {@link DimensionInfo} class.
     *
     * @param width  Sets image width
     * @param height Sets image height
     */
    DimensionInfo(int width, int height) {
        // Block type 27. Width and height are stored under the keys "width" and "height", and both
        // read as 0 when absent.
        super(27);
        setWidth(width);
        setHeight(height);
    }

    /**
     * Gets image height
     *
     * @return Image height
     */
    public final int getHeight() {
        return getPropertyValue("height").intOrDefault(0);
    }

    final void setHeight(int value) {
        set("height", value);
    }

    /**
     * Gets image width
     *
     * @return image width
     */
    public final int getWidth() {
        return getPropertyValue("width").intOrDefault(0);
    }

    final void setWidth(int value) {
        set("width", value);
    }
}
