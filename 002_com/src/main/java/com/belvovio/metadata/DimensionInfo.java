/*
 * Image width and height kept as properties of a container created with code 27. The public
 * constructor produces a 0 by 0 instance, and only code in this package can set real values.
 */
package com.belvovio.metadata;

/**
 * Dimension Info
 *
 */
public final class DimensionInfo extends MetadataContainer {

    public DimensionInfo() {
        this(0, 0);
    }

    /**
     * Package-private, so code outside this package cannot create an instance with a real width
     * and height; the loaders pass parsed sizes here.
     */
    DimensionInfo(int width, int height) {
        super(27);

        setWidth(width);
        setHeight(height);
    }

    /**
     * Gets image height
     */
    public final int getHeight() {
        return (N("height")).bI(0);
    }

    final void setHeight(int value) {
        set("height", value);
    }

    /**
     * Gets image width
     */
    public final int getWidth() {
        return (N("width")).bI(0);
    }

    final void setWidth(int value) {
        set("width", value);
    }

}
