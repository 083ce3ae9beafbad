/*
 * Holds a kind, row and column counts, depth, size, position and an extra value, plus exactly
 * three ImageInfo entries.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.structures;

public class Group {
    /**
     * Fixed at length 3 and filled by the constructor, so getInfos has no null slots unless a
     * caller writes one in.
     */
    private ImageInfo[] infos = new ImageInfo[3];
    private int kind;
    private int rows;
    private int cols;
    private int depth;
    private long size;
    private long pos;
    private long extra;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public long getExtra() {
        return extra;
    }

    public void setExtra(long extra) {
        this.extra = extra;
    }

    /**
     * Returns the internal array itself. There is no setter, so callers change the entries in
     * place.
     */
    public ImageInfo[] getInfos() {
        return infos;
    }

    /**
     * Makes a separate ImageInfo for each slot, so the three entries never share state.
     */
    public Group() {
        for (int i = 0; i < 3; i++) {
            infos[i] = new ImageInfo();
        }
    }
}
