package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

public class TileInfo {
    private String name;
    private int width;
    private int height;
    private int[] values;

    /**
     * Initializes a new instance of TileInfo
     *
     * @param name Name of the tile
     * @param width Width of the tile
     * @param height Height of the tile
     * @param kernel Values of the tile
     */
    public TileInfo(String name, int width, int height, int[] kernel) {
        // The constructor stores the kernel as given, so it can have any length or be null; only
        // setValues forces 12 elements.
        this.name = name;
        this.width = width;
        this.height = height;
        this.values = kernel;
    }

    /**
     * Gets Name of the tile
     */
    public String getName() {
        return name;
    }

    /**
     * Sets Name of the tile
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Gets Width of the tile
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets Width of the tile
     */
    public void setWidth(int value) {
        width = value;
    }

    /**
     * Gets Height of the tile
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets Height of the tile
     */
    public void setHeight(int value) {
        height = value;
    }

    /**
     * Gets Values of the tile
     */
    public int[] getValues() {
        return values;
    }

    /**
     * Sets Values of the tile, kept as a 12-element array
     */
    public void setValues(int[] value) {
        // A null argument gives twelve zeros, a 12-element array is kept by reference, and any
        // other length is copied and zero-padded. An array longer than 12 makes arraycopy throw
        // IndexOutOfBoundsException.
        if (value == null)
            values = new int[12];
        else if (value.length == 12)
            values = value;
        else {
            values = new int[12];
            System.arraycopy(value, 0, values, 0, value.length);
        }
    }
}
