/*
 * Mutable holder with three four-entry arrays (flags, counts, offsets) and five integers, all
 * starting false or zero. The getters return the stored arrays themselves, so callers share and
 * change this object's state through them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.decodestate;

class ModelState {
    private boolean[] flags;
    private int bitCount;
    private int[] counts;
    private int[] offsets;
    private int lastIndex;
    private int depth;
    private int width;
    private int height;


    /**
     * Indexes 0 to 3 of each array are valid until a setter replaces the array.
     */
    public ModelState() {
        setFlags(new boolean[]{false, false, false, false});
        setCounts(new int[]{0, 0, 0, 0});
        setOffsets(new int[]{0, 0, 0, 0});
        setBitCount(0);
        setLastIndex(0);
        setDepth(0);
        setWidth(0);
        setHeight(0);
    }

    /**
     * Writing into the returned array changes this object's flags directly.
     */
    public boolean[] getFlags() {
        return flags;
    }

    /**
     * Only the reference is stored, with no length check, so a replacement array can change which
     * indexes callers may use.
     */
    public void setFlags(boolean[] flags) {
        this.flags = flags;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public int[] getCounts() {
        return counts;
    }

    public void setCounts(int[] counts) {
        this.counts = counts;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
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

}
