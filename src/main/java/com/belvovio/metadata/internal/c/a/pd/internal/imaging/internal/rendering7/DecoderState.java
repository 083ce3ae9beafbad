/*
 * Groups a bit depth, a three-int table, region bounds, a stride and counts, a data offset and
 * length, cursor, limit and threshold values, and a mode as mutable fields for decoding. No method
 * computes one field from another or checks a range, so every value is exactly what a caller last
 * stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering7;

public class DecoderState {
    /**
     * A short, stored without any check.
     */
    private short bitDepth;
    /**
     * Starts as three zeros. setTable stores the caller's array reference itself, so later writes
     * by the caller show up here, and a null array or one of another length is accepted.
     */
    private int[] table = new int[3];
    private long width;
    private long height;
    /**
     * The bounds are longs kept apart from width and height; nothing enforces left <= right or top
     * <= bottom.
     */
    private long left;
    private long top;
    private long right;
    private long bottom;
    /**
     * Stride, counts, offset and length are stored unchecked, and none of them is multiplied here,
     * so any overflow is up to callers.
     */
    private long rowStride;
    private long pixelCount;
    private long dataOffset;
    private long dataLength;
    private long rowCount;
    private long columnCount;
    /**
     * Cursor, limit and threshold are independent; setCursor does not compare the new value with
     * the limit.
     */
    private long cursor;
    private long limit;
    private long threshold;
    /**
     * Defaults to 0, and any int is stored.
     */
    private int mode;

    public short getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(short bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setTable(int[] table) {
        this.table = table;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getLeft() {
        return left;
    }

    public void setLeft(long left) {
        this.left = left;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public long getRight() {
        return right;
    }

    public void setRight(long right) {
        this.right = right;
    }

    public long getBottom() {
        return bottom;
    }

    public void setBottom(long bottom) {
        this.bottom = bottom;
    }

    public long getRowStride() {
        return rowStride;
    }

    public void setRowStride(long rowStride) {
        this.rowStride = rowStride;
    }

    public long getPixelCount() {
        return pixelCount;
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    public long getRowCount() {
        return rowCount;
    }

    public void setRowCount(long rowCount) {
        this.rowCount = rowCount;
    }

    public long getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(long columnCount) {
        this.columnCount = columnCount;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public long getThreshold() {
        return threshold;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
