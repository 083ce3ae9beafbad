/*
 * Result of LicenseLevelHelper.decodeRecord, which fills every field from a checked record, with
 * the table and both paddings defaulted when absent; the fields are protected and read through
 * these getters.
 */
package com.belvovio.metadata.internal.records;

public class FrameInfo {
    protected byte[] data;
    protected byte[] table;
    protected int width;
    protected int height;
    protected float scale;
    protected int paddingX;
    protected int paddingY;

    public byte[] getData() {
        return this.data;
    }
    public byte[] getTable() {
        return this.table;
    }
    public int getWidth() {
        return this.width;
    }
    public int getHeight() {
        return this.height;
    }
    public float getScale() {
        return this.scale;
    }
    public int getPaddingX() {
        return this.paddingX;
    }
    public int getPaddingY() {
        return this.paddingY;
    }
}
