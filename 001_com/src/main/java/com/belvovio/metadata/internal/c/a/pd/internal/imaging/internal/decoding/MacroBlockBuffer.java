/*
 * Stores many blocks in three flat buffers instead of one object each, and hands out views that
 * read and write a block's slots in place. Per block, lumaBuffer holds 25 bytes (0–15 luma, 16–19
 * chroma, 20 skipped, 21 intra mode, 22 cbp, 23 transform, 24 partition), chromaBuffer holds 4
 * ints (qp, ref index, x offset, y offset) and motionBuffer holds 17 points (motion first, then 16
 * sub-blocks). A block's slots start at its index times each stride. writeBlock fills those slots
 * from any MacroBlock, and copyBlocks moves ranges between buffers and plain arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.accessors.ArrayAccessors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.LazyBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.BigEndianCodec;

public class MacroBlockBuffer extends DisposableBase implements ArrayAccessor {
    private static final int LUMA_STRIDE = 25;
    private static final int CHROMA_STRIDE = 4;
    private static final int MOTION_STRIDE = 17;

    private static final int SKIPPED_OFFSET = 20;

    private static final int QP_OFFSET = 0;

    private static final int INTRA_MODE_OFFSET = 21;

    private static final int REF_INDEX_OFFSET = 1;

    private static final int CBP_OFFSET = 22;

    private static final int TRANSFORM_OFFSET = 23;

    private static final int LUMA_ORIGIN = 0;

    private static final int CHROMA_SAMPLE_OFFSET = 16;

    private static final int QP_SLOT = 0;

    private static final int REF_INDEX_SLOT = 1;

    private static final int X_OFFSET_SLOT = 2;

    private static final int Y_OFFSET_SLOT = 3;

    private static final int PARTITION_OFFSET = 24;

    private final int count;
    private final ByteMemoryBuffer lumaBuffer;
    private final IntBuffer2 chromaBuffer;
    private final LazyBuffer<IntPoint> motionBuffer;

    public MacroBlockBuffer(int count, MemoryScope scope) {
        this.count = count;
        // Byte and int buffer sizes are computed in long, so the stride times count product is not
        // limited to int range.
        this.lumaBuffer = scope.allocateByteBuffer(LUMA_STRIDE * (long)this.count, true);
        this.chromaBuffer = scope.allocateIntBuffer(CHROMA_STRIDE * (long)this.count, true);
        this.motionBuffer = scope.allocateLazyBuffer(IntPoint.class, MOTION_STRIDE * this.count, true);
    }

    /**
     * Counts blocks, not bytes or slots.
     */
    @Override
    public final int size() {
        return count;
    }

    @Override
    public final long longSize() {
        return count;
    }

    /**
     * Returns a live view rather than a copy: setters on it write straight into this buffer's
     * slots.
     */
    public final MacroBlock getBlock(int i) {
        return new MacroBlockView(this, i);
    }

    public final void setBlock(int i, MacroBlock block) {
        writeBlock(i, block);
    }

    /**
     * The long index is cast to int before the stride offsets are computed.
     */
    public final MacroBlock getBlockAt(long l) {
        return new MacroBlockView(this, (int) l);
    }

    public final void setBlockAt(long l, MacroBlock block) {
        writeBlock((int) l, block);
    }

    /**
     * Picks one of four paths from isArrayBacked: array to array copies elements, array to buffer
     * writes each block's fields, buffer to array builds detached blocks, and buffer to buffer
     * copies raw slot ranges. Any side that is not array-backed is cast to MacroBlockBuffer, so
     * another accessor type there throws ClassCastException; a count of zero or less copies
     * nothing.
     */
    public static void copyBlocks(ArrayAccessor<MacroBlock> source, int sourceOffset, ArrayAccessor<MacroBlock> target, int targetOffset, int count) {
        if (source.isArrayBacked() && target.isArrayBacked()) {
            SystemArray.copyRange(source.getArray(), sourceOffset, target.getArray(), targetOffset, count);
        } else if (source.isArrayBacked()) {
            final MacroBlockBuffer targetBuffer = (MacroBlockBuffer)target;
            final MacroBlock[] sourceArray = (MacroBlock[])source.getArray();
            while (count-- > 0) {
                targetBuffer.setBlock(targetOffset++, sourceArray[sourceOffset++]);
            }
        } else if (target.isArrayBacked()) {
            final MacroBlockBuffer sourceBuffer = (MacroBlockBuffer)source;
            final MacroBlock[] targetArray = (MacroBlock[])target.getArray();
            while (count-- > 0) {
                // The copy constructor reads through the view's overridden getters, so each array
                // element gets its own fields and does not alias this buffer's storage.
                targetArray[targetOffset++] = new MacroBlock(sourceBuffer.getBlock(sourceOffset++));
            }
        } else {
            final MacroBlockBuffer sourceBuffer = (MacroBlockBuffer)source;
            final MacroBlockBuffer targetBuffer = (MacroBlockBuffer)target;
            // All three ranges are scaled by their own strides, e.g. copying 2 blocks from index 3
            // moves luma bytes 75..124, ints 12..19 and points 51..84.
            ByteMemoryBuffer.copy(sourceBuffer.lumaBuffer, LUMA_STRIDE * (long)sourceOffset, targetBuffer.lumaBuffer, LUMA_STRIDE * (long)targetOffset, LUMA_STRIDE * (long)count);
            IntBuffer2.copyBlock(sourceBuffer.chromaBuffer, CHROMA_STRIDE * (long)sourceOffset, targetBuffer.chromaBuffer, CHROMA_STRIDE * (long)targetOffset, CHROMA_STRIDE * (long)count);
            BufferUtils.copyBuffer(sourceBuffer.motionBuffer, MOTION_STRIDE * (long)sourceOffset, targetBuffer.motionBuffer, MOTION_STRIDE * (long)targetOffset, MOTION_STRIDE * (long)count);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Views handed out earlier still point at this owner; only the three buffers are disposed
        // before the base cleanup.
        lumaBuffer.dispose();
        chromaBuffer.dispose();
        motionBuffer.dispose();
        super.releaseManagedResources();
    }

    /**
     * Reads the block only through its getters, so a plain MacroBlock or a view over another
     * buffer can be stored alike; e.g. index 3 puts skipped at byte 95, y offset at int 15 and the
     * first sub-block at point 52.
     */
    private void writeBlock(int index, MacroBlock block) {
        final int lumaOffset = LUMA_STRIDE * index;
        final int chromaOffset = CHROMA_STRIDE * index;
        final int motionOffset = MOTION_STRIDE * index;

        lumaBuffer.writeByte(lumaOffset + SKIPPED_OFFSET, (byte) (block.isSkipped() ? 1 : 0));
        chromaBuffer.setInt(chromaOffset + QP_SLOT, block.getQp());
        lumaBuffer.writeByte(lumaOffset + INTRA_MODE_OFFSET, block.getIntraMode());
        chromaBuffer.setInt(chromaOffset + REF_INDEX_SLOT, block.getRefIndex());
        lumaBuffer.writeByte(lumaOffset + CBP_OFFSET, block.getCbp());
        lumaBuffer.writeByte(lumaOffset + TRANSFORM_OFFSET, block.getTransform());
        // The block's byte array is wrapped in ByteArray so the same buffer-copy routine serves
        // both plain arrays and buffers.
        ByteMemoryBuffer.copy(new ByteArray(block.getLumaSamples()), LUMA_ORIGIN, lumaBuffer, lumaOffset + LUMA_ORIGIN, MacroBlock.LUMA_SIZE);
        ByteMemoryBuffer.copy(new ByteArray(block.getChromaSamples()), CHROMA_ORIGIN, lumaBuffer, lumaOffset + CHROMA_SAMPLE_OFFSET, MacroBlock.CHROMA_SIZE);
        motionBuffer.setElement(motionOffset + MOTION_ORIGIN, block.getMotion());
        // Sub-blocks go to points 1..16 of the block, after the motion point at 0.
        BufferUtils.copyBuffer(ArrayAccessors.wrap(block.getSubBlocks()), MOTION_ORIGIN, motionBuffer, motionOffset + SUB_BLOCKS_ORIGIN, MacroBlock.SUB_BLOCK_COUNT);
        chromaBuffer.setInt(chromaOffset + X_OFFSET_SLOT, block.getXOffset());
        chromaBuffer.setInt(chromaOffset + Y_OFFSET_SLOT, block.getYOffset());
        lumaBuffer.writeByte(lumaOffset + PARTITION_OFFSET, block.getPartition());
    }

    /**
     * Returns a view that reads and writes the block at the given index directly in the buffers.
     */
    public MacroBlock viewBlock(int i) {
        return new MacroBlockView(this, i);
    }

    public void putBlock(int i, MacroBlock block) {
        setBlock(i, block);
    }

    public MacroBlock viewBlockAt(long l) {
        return new MacroBlockView(this, (int) l);
    }

    public void putBlockAt(long l, MacroBlock block) {
        setBlockAt(l, block);
    }
    
    /**
     * copyBlocks relies on false here to take a buffer path and cast this object to
     * MacroBlockBuffer.
     */
    @Override
    public boolean isArrayBacked() {
        return false;
    }
    
    @Override
    public Object getArray() {
        // Callers must check isArrayBacked before asking for an array, since none exists.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase getFlatView() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void setElement(long l, Object o) {
        // Any object that is not a MacroBlock throws ClassCastException on this cast.
        putBlockAt(l, (MacroBlock) o);
    }
    
    @Override
    public void setElement(int i, Object o) {
        putBlock(i, (MacroBlock) o);
    }
    
    @Override
    public Object getElement(long l) {
        // Element reads return a live view, not a snapshot.
        return viewBlockAt(l);
    }
    
    @Override
    public Object getElement(int i) {
        return viewBlock(i);
    }

    /**
     * Block whose fields are read and written in place in the owner's buffers.
     */
    private static class MacroBlockView extends MacroBlock {
        /**
         * The view keeps only its owner and three base offsets; each getter and setter goes to the
         * owner's buffers.
         */
        private final MacroBlockBuffer owner;
        private final int lumaBase;
        private final int chromaBase;
        private final int motionBase;

        /**
         * Bases are computed once: index 2 gives luma 50, int 8 and point 34.
         */
        public MacroBlockView(MacroBlockBuffer owner, int index) {
            this.owner = owner;
            lumaBase = LUMA_STRIDE * index;
            chromaBase = CHROMA_STRIDE * index;
            motionBase = MOTION_STRIDE * index;
        }

        @Override
        public boolean isSkipped() {
            // The mask makes any nonzero byte read as true, including values above 127 that are
            // negative as a signed byte.
            return (owner.lumaBuffer.readByte(lumaBase + SKIPPED_OFFSET) & 0xff) > 0;
        }

        @Override
        public void setSkipped(boolean value) {
            owner.lumaBuffer.writeByte(lumaBase + SKIPPED_OFFSET, (byte) (value ? 1 : 0));
        }

        @Override
        public int getQp() {
            return owner.chromaBuffer.getInt(chromaBase + QP_SLOT);
        }

        @Override
        public void setQp(int value) {
            owner.chromaBuffer.setInt(chromaBase + QP_SLOT, value);
        }

        @Override
        public byte getIntraMode() {
            return owner.lumaBuffer.readByte(lumaBase + INTRA_MODE_OFFSET);
        }

        @Override
        public void setIntraMode(byte value) {
            owner.lumaBuffer.writeByte(lumaBase + INTRA_MODE_OFFSET, value);
        }

        @Override
        public int getRefIndex() {
            return owner.chromaBuffer.getInt(chromaBase + REF_INDEX_SLOT);
        }

        @Override
        public void setRefIndex(int value) {
            owner.chromaBuffer.setInt(chromaBase + REF_INDEX_SLOT, value);
        }

        @Override
        public byte getCbp() {
            return owner.lumaBuffer.readByte(lumaBase + CBP_OFFSET);
        }

        @Override
        public void setCbp(byte value) {
            owner.lumaBuffer.writeByte(lumaBase + CBP_OFFSET, value);
        }

        @Override
        public byte getTransform() {
            return owner.lumaBuffer.readByte(lumaBase + TRANSFORM_OFFSET);
        }

        @Override
        public void setTransform(byte value) {
            owner.lumaBuffer.writeByte(lumaBase + TRANSFORM_OFFSET, value);
        }

        /**
         * Unlike the base class, this returns a fresh copy of the 16 bytes, so writes into it do
         * not reach the buffer; use setLumaSample instead.
         */
        @Override
        public byte[] getLumaSamples() {
            final byte[] bs = new byte[LUMA_SIZE];
            ByteMemoryBuffer.copy(owner.lumaBuffer, lumaBase + LUMA_ORIGIN, new ByteArray(bs), LUMA_ORIGIN, MacroBlock.LUMA_SIZE);
            return bs;
        }

        @Override
        public byte[] getChromaSamples() {
            // Also a fresh copy of bytes 16..19; change stored chroma with copyChromaFrom or
            // setChroma.
            final byte[] bs = new byte[CHROMA_SIZE];
            ByteMemoryBuffer.copy(owner.lumaBuffer, lumaBase + CHROMA_SAMPLE_OFFSET, new ByteArray(bs), CHROMA_ORIGIN, MacroBlock.CHROMA_SIZE);
            return bs;
        }

        @Override
        public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.IntPoint getMotion() {
            // Returns what the motion buffer holds at slot 0 directly, without the copy() call the
            // base class makes.
            return owner.motionBuffer.getElement(motionBase + MOTION_ORIGIN);
        }

        @Override
        public void setMotion(IntPoint value) {
            // Stores the given point without the copy() call the base class makes.
            owner.motionBuffer.setElement(motionBase + MOTION_ORIGIN, value);
        }

        @Override
        public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.IntPoint[] getSubBlocks() {
            // Built as a new array on each call, so changes to its entries are not written back;
            // use copySubBlock to store one.
            final IntPoint[] subBlocks = (IntPoint[])(IntPoint[])SystemArray.wrap(SystemArray.newArray(TypeCast.getTypeDescriptor(IntPoint.class), SUB_BLOCK_COUNT));
            BufferUtils.copyBuffer(owner.motionBuffer, motionBase + SUB_BLOCKS_ORIGIN, ArrayAccessors.wrap(subBlocks), MOTION_ORIGIN, MacroBlock.SUB_BLOCK_COUNT);
            return subBlocks;
        }

        @Override
        public int getXOffset() {
            return owner.chromaBuffer.getInt(chromaBase + X_OFFSET_SLOT);
        }

        @Override
        public void setXOffset(int value) {
            owner.chromaBuffer.setInt(chromaBase + X_OFFSET_SLOT, value);
        }

        @Override
        public int getYOffset() {
            return owner.chromaBuffer.getInt(chromaBase + Y_OFFSET_SLOT);
        }

        @Override
        public void setYOffset(int value) {
            owner.chromaBuffer.setInt(chromaBase + Y_OFFSET_SLOT, value);
        }

        @Override
        public byte getPartition() {
            return owner.lumaBuffer.readByte(lumaBase + PARTITION_OFFSET);
        }

        @Override
        public void setPartition(byte value) {
            owner.lumaBuffer.writeByte(lumaBase + PARTITION_OFFSET, value);
        }

        @Override
        public void setLumaSample(int i, byte b) {
            owner.lumaBuffer.writeByte(lumaBase + LUMA_ORIGIN + i, b);
        }

        @Override
        public void copyChromaFrom(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.MacroBlock other) {
            // Reads the other block's chroma through its getter, so either a plain block or a view
            // can be the source.
            ByteMemoryBuffer.copy(new ByteArray(other.getChromaSamples()), CHROMA_ORIGIN, owner.lumaBuffer, lumaBase + CHROMA_SAMPLE_OFFSET, MacroBlock.CHROMA_SIZE);
        }

        @Override
        public void setChroma(int i) {
            // Encodes into a temporary 4-byte array and then copies it to bytes 16..19, giving the
            // same bytes the base class writes into its own array.
            final byte[] bs = new byte[CHROMA_SIZE];
            BigEndianCodec.writeInt(bs, i, 0);
            ByteMemoryBuffer.copy(new ByteArray(bs), CHROMA_ORIGIN, owner.lumaBuffer, lumaBase + CHROMA_SAMPLE_OFFSET, MacroBlock.CHROMA_SIZE);
        }

        @Override
        public void copySubBlock(int i, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.IntPoint target) {
            // Sub-block i lands at point 1 + i, so the motion point at 0 is never touched; i must
            // stay in 0..15, since 16 would reach the next block's motion slot.
            owner.motionBuffer.setElement(motionBase + SUB_BLOCKS_ORIGIN + i, target);
        }
    }

    /**
     * Slot of the motion point within a block's 17 points, also used as the start index in the
     * plain sub-block arrays.
     */
    private static final int MOTION_ORIGIN = 0;

    private static final int SUB_BLOCKS_ORIGIN = 1;

    /**
     * Start index in the temporary chroma arrays, whose 4 bytes map to luma-buffer bytes 16..19.
     */
    private static final int CHROMA_ORIGIN = 0;
}
