/*
 * Holds the state of one block as plain fields: flags and modes, a quantizer value, 16 luma and 4
 * chroma sample bytes, a motion point, 16 sub-block points, x/y offsets and a partition byte. The
 * copy constructor reads every value through the public getters, so a subclass that overrides them
 * serves as the source with its own storage. The sample and sub-block arrays are handed out live,
 * while motion passes through IntPoint.copy() on both get and set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.BigEndianCodec;

public class MacroBlock {
    public static final int LUMA_SIZE = 16;

    public static final int CHROMA_SIZE = 4;

    public static final int SUB_BLOCK_COUNT = 16;

    private boolean skipped;
    private int qp;
    private byte intraMode;
    private int refIndex;
    private byte cbp;
    private byte transform;
    private final byte[] lumaSamples = new byte[LUMA_SIZE];
    private final byte[] chromaSamples = new byte[CHROMA_SIZE];
    private IntPoint motion = new IntPoint();
    /**
     * The array reference is final; sub-block values change only through its elements, for example
     * via copySubBlock or a caller writing into the array from getSubBlocks.
     */
    private final IntPoint[] subBlocks = (IntPoint[])SystemArray.wrap(SystemArray.newArray(TypeCast.getTypeDescriptor(IntPoint.class), SUB_BLOCK_COUNT));
    private int xOffset;
    private int yOffset;
    private byte partition;

    public MacroBlock() {
    }

    /**
     * Reading through getters rather than fields means a view subclass copies what its backing
     * storage holds, and this block ends up with its own arrays instead of sharing the other's; a
     * null argument throws NullPointerException.
     */
    public MacroBlock(MacroBlock other) {
        setSkipped(other.isSkipped());
        setQp(other.getQp());
        setIntraMode(other.getIntraMode());
        setRefIndex(other.getRefIndex());
        setCbp(other.getCbp());
        setTransform(other.getTransform());
        // Exactly LUMA_SIZE and CHROMA_SIZE bytes are copied, so a source array shorter than that
        // throws IndexOutOfBoundsException.
        System.arraycopy(other.getLumaSamples(), 0, lumaSamples, 0, LUMA_SIZE);
        System.arraycopy(other.getChromaSamples(), 0, chromaSamples, 0, CHROMA_SIZE);
        setMotion(other.getMotion());
        // Entries of the other block's sub-block array are copied into this block's own array
        // instead of adopting that array.
        SystemArray.copyRange(other.getSubBlocks(), 0, subBlocks, 0, SUB_BLOCK_COUNT);
        setXOffset(other.getXOffset());
        setYOffset(other.getYOffset());
        setPartition(other.getPartition());
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public int getQp() {
        return qp;
    }

    public void setQp(int qp) {
        this.qp = qp;
    }

    public byte getIntraMode() {
        return intraMode;
    }

    public void setIntraMode(byte intraMode) {
        this.intraMode = intraMode;
    }

    public int getRefIndex() {
        return refIndex;
    }

    public void setRefIndex(int refIndex) {
        this.refIndex = refIndex;
    }

    public byte getCbp() {
        return cbp;
    }

    public void setCbp(byte cbp) {
        this.cbp = cbp;
    }

    public byte getTransform() {
        return transform;
    }

    public void setTransform(byte transform) {
        this.transform = transform;
    }

    /**
     * Returns the live array, so writes into it change this block directly.
     */
    public byte[] getLumaSamples() {
        return lumaSamples;
    }

    public byte[] getChromaSamples() {
        return chromaSamples;
    }

    public IntPoint getMotion() {
        return motion.copy();
    }

    /**
     * Stores the result of value.copy(), so a null value throws NullPointerException.
     */
    public void setMotion(IntPoint value) {
        motion = value.copy();
    }

    public IntPoint[] getSubBlocks() {
        return subBlocks;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public byte getPartition() {
        return partition;
    }

    public void setPartition(byte partition) {
        this.partition = partition;
    }

    /**
     * i must be in 0..15, otherwise ArrayIndexOutOfBoundsException is thrown.
     */
    public void setLumaSample(int i, byte b) {
        lumaSamples[i] = b;
    }

    public void copyChromaFrom(MacroBlock other) {
        System.arraycopy(other.getChromaSamples(), 0, chromaSamples, 0, CHROMA_SIZE);
    }

    /**
     * Encodes i with BigEndianCodec.writeInt starting at byte 0, which covers all CHROMA_SIZE
     * bytes and replaces every chroma sample at once.
     */
    public void setChroma(int i) {
        BigEndianCodec.writeInt(chromaSamples, i, 0);
    }

    /**
     * The parameter named target is the source here: its value is copied into sub-block i (0..15)
     * through copyTo.
     */
    public void copySubBlock(int i, IntPoint target) {
        target.copyTo(subBlocks[i]);
    }
}
