/*
 * Holds one precinct's state as a PrecinctSource: x/y bounds, code-block start and end
 * coordinates, a band count, flags, and three fixed-size arrays of Dimensions, lengths and
 * offsets. reset zeroes the scalar fields only. clone builds a copy with the same scalars,
 * independent lengths and offsets arrays, and a sizes array taken from ArrayCopier.cloneArray.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.PrecinctSource;

public class Precinct implements PrecinctSource {
    private long minX;

    private long minY;

    private long maxX;

    private long maxY;

    private long cbStartX;

    private long cbStartY;

    private long cbEndX;

    private Dimensions[] sizes;

    private long cbEndY;

    private long numBands;

    private long[] lengths;

    private long[] offsets;

    private long flags;

    public Precinct() {
        // Array sizes are fixed here, 0x61 slots for sizes and 0x21 each for lengths and offsets,
        // all from AllocatorFactory.get(1); nothing in this class grows them.
        this.sizes = AllocatorFactory.get(1).createObjectArray(Dimensions.class, 0x61);
        this.lengths = (long[]) AllocatorFactory.get(1).createArray(long.class, 0x21);
        this.offsets = (long[]) AllocatorFactory.get(1).createArray(long.class, 0x21);
    }

    public long getMinX() {
        return minX;
    }

    public void setMinX(long minX) {
        this.minX = minX;
    }

    public long getMinY() {
        return minY;
    }

    public void setMinY(long minY) {
        this.minY = minY;
    }

    public long getMaxX() {
        return maxX;
    }

    public void setMaxX(long maxX) {
        this.maxX = maxX;
    }

    public long getMaxY() {
        return maxY;
    }

    public void setMaxY(long maxY) {
        this.maxY = maxY;
    }

    public long getCbStartX() {
        return cbStartX;
    }

    public void setCbStartX(long cbStartX) {
        this.cbStartX = cbStartX;
    }

    public long getCbStartY() {
        return cbStartY;
    }

    public void setCbStartY(long cbStartY) {
        this.cbStartY = cbStartY;
    }

    public long getCbEndX() {
        return cbEndX;
    }

    public void setCbEndX(long cbEndX) {
        this.cbEndX = cbEndX;
    }

    public Dimensions[] getSizes() {
        return sizes;
    }

    public void setSizes(Dimensions[] sizes) {
        this.sizes = sizes;
    }

    public long getCbEndY() {
        return cbEndY;
    }

    public void setCbEndY(long cbEndY) {
        this.cbEndY = cbEndY;
    }

    public long getNumBands() {
        return numBands;
    }

    public void setNumBands(long numBands) {
        this.numBands = numBands;
    }

    public long[] getLengths() {
        return lengths;
    }

    public void setLengths(long[] lengths) {
        this.lengths = lengths;
    }

    public long[] getOffsets() {
        return offsets;
    }

    public void setOffsets(long[] offsets) {
        this.offsets = offsets;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    /**
     * Zeroes all ten scalar fields but keeps the sizes, lengths and offsets arrays and their
     * contents, so a reused precinct still carries old array values until they are overwritten.
     */
    public void reset() {
        this.cbStartX = 0;
        this.maxY = 0;
        this.maxX = 0;
        this.minX = 0;
        this.flags = 0;
        this.cbEndY = 0;
        this.minY = 0;
        this.cbEndX = 0;
        this.numBands = 0;
        this.cbStartY = 0;
    }

    @Override
    public Object clone() {
        // copyState copies every field, including the three array references, so until the next
        // lines run the clone shares arrays with this precinct.
        Precinct clone = (Precinct) this.copyState();
        // Replaces the shared references with Java array clones, so writing clone.getOffsets()[0]
        // no longer changes this precinct's offsets.
        clone.offsets = (long[]) offsets.clone();
        clone.lengths = (long[]) lengths.clone();
        clone.sizes = ArrayCopier.cloneArray(sizes);
        return clone;
    }

    /**
     * new Precinct() allocates three arrays that the assignments below discard; the returned
     * object shares all three arrays with this one.
     */
    protected Object copyState() {
        Precinct clone = new Precinct();
        clone.cbStartX = this.cbStartX;
        clone.maxY = this.maxY;
        clone.maxX = this.maxX;
        clone.minX = this.minX;
        clone.flags = this.flags;
        clone.cbEndY = this.cbEndY;
        clone.minY = this.minY;
        clone.offsets = this.offsets;
        clone.lengths = this.lengths;
        clone.cbEndX = this.cbEndX;
        clone.numBands = this.numBands;
        clone.sizes = this.sizes;
        clone.cbStartY = this.cbStartY;
        return clone;
    }
}
