/*
 * Stores one code block's values as plain fields: a left/top/right/bottom rectangle, a data offset
 * and size, pass and bit-plane counts, an int width and height, a coding-mode string, segment
 * statistics and flags. There is no logic and no constructor, so every number starts at 0 and
 * codingMode at null. Each setter writes only its own field; nothing here derives width from the
 * bounds or keeps lengthSum, lastLength and segmentCount in step, so a caller that changes one
 * must update the related fields itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

public class CodeBlock {
    private long left;

    private long top;

    private long right;

    private long bottom;

    private long dataOffset;

    private long dataSize;

    private long numPasses;

    private long numBitPlanes;

    /**
     * int, while the bounds above are long; a caller storing a long value here must narrow it.
     */
    private int width;

    private int height;

    /**
     * Held as a String rather than a number, so any check on it compares strings.
     */
    private String codingMode;

    private long segmentLength;

    private long segmentCount;

    private long lengthSum;

    private long lastLength;

    private long flags;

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

    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getNumPasses() {
        return numPasses;
    }

    public void setNumPasses(long numPasses) {
        this.numPasses = numPasses;
    }

    public long getNumBitPlanes() {
        return numBitPlanes;
    }

    public void setNumBitPlanes(long numBitPlanes) {
        this.numBitPlanes = numBitPlanes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCodingMode() {
        return codingMode;
    }

    public void setCodingMode(String codingMode) {
        this.codingMode = codingMode;
    }

    public long getSegmentLength() {
        return segmentLength;
    }

    public void setSegmentLength(long segmentLength) {
        this.segmentLength = segmentLength;
    }

    public long getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(long segmentCount) {
        this.segmentCount = segmentCount;
    }

    public long getLengthSum() {
        return lengthSum;
    }

    public void setLengthSum(long lengthSum) {
        this.lengthSum = lengthSum;
    }

    public long getLastLength() {
        return lastLength;
    }

    public void setLastLength(long lastLength) {
        this.lastLength = lastLength;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }
}
