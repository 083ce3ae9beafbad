/*
 * Plain holder for one raster row: its bytes, width, compression type, stride and unit, with
 * accessors that do no checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.raster3;

public class RowData {
    public static final int DEFAULT_UNIT = 4;

    private byte[] data;
    private int width;
    private CompressionType compression;
    private int stride;
    /**
     * The constructor does not set unit, so it stays 4, the same as DEFAULT_UNIT, until setUnit is
     * called.
     */
    private int unit = 4;

    public RowData(byte[] data, int width, CompressionType compression, int stride) {
        this.data = data;
        this.width = width;
        this.compression = compression;
        this.stride = stride;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public CompressionType getCompression() {
        return compression;
    }

    public void setCompression(CompressionType compression) {
        this.compression = compression;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
