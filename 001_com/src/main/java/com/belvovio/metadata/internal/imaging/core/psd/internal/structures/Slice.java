/*
 * Mutable record of one rectangle given by left, top, right and bottom, with an offset, a kind, a
 * Group array and data and mask buffers. The setters accept any values, edges out of order
 * included.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.structures;

import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.DataBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.MaskBuffer;

public class Slice {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private long offset;
    /**
     * The cells array and both buffers are stored by reference and start null.
     */
    private Group[] cells;
    /**
     * size and stride are write-only here: each has a setter but no getter.
     */
    private long size;
    private DataBuffer data;
    private MaskBuffer mask;
    private long stride;
    private int kind;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public Group[] getCells() {
        return cells;
    }

    public void setCells(Group[] cells) {
        this.cells = cells;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public DataBuffer getData() {
        return data;
    }

    public void setData(DataBuffer data) {
        this.data = data;
    }

    public MaskBuffer getMask() {
        return mask;
    }

    public void setMask(MaskBuffer mask) {
        this.mask = mask;
    }

    public void setStride(long stride) {
        this.stride = stride;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
