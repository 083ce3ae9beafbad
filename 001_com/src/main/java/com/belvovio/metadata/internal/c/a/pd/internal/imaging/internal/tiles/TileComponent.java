/*
 * Holds one tile component's tile and component corner coordinates, offsets, length, sample buffer
 * and index as mutable fields, each read and written through a plain getter and setter with no
 * checks or derived values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

/** Metadata for a single tile component. */
public class TileComponent {

    /**
     * Nothing here checks that X0 is at most X1 or Y0 at most Y1, so callers must keep that order.
     */
    private long tileX0;
    private long tileY0;
    private long tileX1;
    private long tileY1;
    /**
     * Component corners are stored apart from the tile corners, and the setters accept any long,
     * negatives included.
     */
    private long compX0;
    private long compY0;
    private long compX1;
    private long compY1;
    /**
     * Offsets and length are primitive fields, so they read as zero until set.
     */
    private long offsetX;
    private long offsetY;
    private long length;
    /**
     * The setter stores and the getter returns this same IntBuffer2 reference, with null until
     * set.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2 samples;
    /**
     * Defaults to zero, so an unset index reads the same as index zero.
     */
    private int index;

    public long getTileX0() { return tileX0; }

    public void setTileX0(long tileX0) { this.tileX0 = tileX0; }

    public long getTileY0() { return tileY0; }

    public void setTileY0(long tileY0) { this.tileY0 = tileY0; }

    public long getTileX1() { return tileX1; }

    public void setTileX1(long tileX1) { this.tileX1 = tileX1; }

    public long getTileY1() { return tileY1; }

    public void setTileY1(long tileY1) { this.tileY1 = tileY1; }

    public long getCompX0() { return compX0; }

    public void setCompX0(long compX0) { this.compX0 = compX0; }

    public long getCompY0() { return compY0; }

    public void setCompY0(long compY0) { this.compY0 = compY0; }

    public long getCompX1() { return compX1; }

    public void setCompX1(long compX1) { this.compX1 = compX1; }

    public long getCompY1() { return compY1; }

    public void setCompY1(long compY1) { this.compY1 = compY1; }

    public long getOffsetX() { return offsetX; }

    public void setOffsetX(long offsetX) { this.offsetX = offsetX; }

    public long getOffsetY() { return offsetY; }

    public void setOffsetY(long offsetY) { this.offsetY = offsetY; }

    public long getLength() { return length; }

    public void setLength(long length) { this.length = length; }

    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2 getSamples() { return samples; }

    public void setSamples(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2 samples) { this.samples = samples; }

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

}
