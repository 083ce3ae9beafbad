/*
 * Stores a fixed count of PixOrCopy entries in a scope-allocated int buffer, two ints per entry:
 * mode and extra bits packed into the first, the ARGB value or distance in the second. Getters
 * unpack a slot into a new PixelView whose setArgbOrDistance writes back to that slot. The
 * Object-typed ArrayAccessor methods forward to the typed ones, and disposal releases the storage.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ArrayAccessor;

public class PixelBuffer extends DisposableBase implements ArrayAccessor {
    // Two ints per entry: mode and extra bits packed, then the ARGB value or distance
    private final IntBuffer2 storage;
    private final long count;

    /**
     * The buffer is sized once as count * 2 ints, so every index used later must stay below count.
     */
    public PixelBuffer(final long count, final MemoryScope scope) {
        this.count = count;
        this.storage = scope.allocateIntBuffer(count * 2);
    }

    @Override
    public final int size() {
        return (int) this.count;
    }

    @Override
    public final long longSize() {
        return this.count;
    }

    /**
     * Reads ints idx*2 and idx*2+1; bits 16 to 23 of the first give the mode, bits 0 to 15 the
     * extra bits, cast to short so 0x8000 and above come out negative, e.g. 0x00020005 gives mode
     * 2, extra bits 5.
     */
    public final PixOrCopy getPixel(final int idx) {
        final int b0 = this.storage.getInt(idx * 2);
        final int b1 = this.storage.getInt((idx * 2) + 1);
        return new PixelView((byte) ((b0 >> 16) & 0xFF), (short) (b0 & 0xFFFF), b1, this.storage, idx);
    }

    public final void setPixel(final int idx, final PixOrCopy pix) {

        // Mode and extra bits are masked to 8 and 16 bits so neither spills into the other, and
        // the top byte stays zero; mode 2 with extra bits 5 stores 0x00020005.
        this.storage.setInt(idx * 2, ((pix.getMode() & 0xFF) << 16) | (pix.getExtraBits() & 0xFFFF));
        this.storage.setInt((idx * 2) + 1, pix.getArgbOrDistance());
    }

    /**
     * Getter/setter accepting long index.
     */
    public final PixOrCopy getPixel(final long idx) {
        final int b0 = this.storage.getIntLong(idx * 2);
        final int b1 = this.storage.getIntLong((idx * 2) + 1);
        return new PixelView((byte) ((b0 >> 16) & 0xFF), (short) (b0 & 0xFFFF), b1, this.storage, idx);
    }

    public final void setPixel(final long idx, final PixOrCopy pix) {
        this.storage.setIntLong(idx * 2, ((pix.getMode() & 0xFF) << 16) | (pix.getExtraBits() & 0xFFFF));
        this.storage.setIntLong((idx * 2) + 1, pix.getArgbOrDistance());
    }

    @Override
    public boolean isArrayBacked() {
        return false;
    }

    @Override
    public Object getArray() {
        return this;
    }

    @Override
    public ArrayBase getFlatView() {
        return null; // not array-backed
    }

    @Override
    public void setPixel(final long index, final Object value) {
        this.setPixel(index, (PixOrCopy) value);
    }

    @Override
    public void setPixel(final int index, final Object value) {
        this.setPixel(index, (PixOrCopy) value);
    }

    @Override
    public Object getElement(final long index) {
        return this.getPixel(index);
    }

    @Override
    public Object getElement(final int index) {
        return this.getPixel(index);
    }

    /**
     * Bulk pixel copy between buffers via IntBuffer2.copyBlock.
     */
    public static void copyPixels(final PixelBuffer src, final long srcIndex, final PixelBuffer dst, final long dstIndex, final long count) {
        // Both indices and the count are doubled because each entry spans two ints; copying 3
        // entries from index 4 to index 0 moves ints 8 to 13 into ints 0 to 5.
        IntBuffer2.copyBlock(src.storage, srcIndex * 2, dst.storage, dstIndex * 2, count * 2);
    }

    @Override
    protected void releaseManagedResources() {
        this.storage.dispose();
        super.releaseManagedResources();
    }

    /**
     * Holds the storage and entry index so that setArgbOrDistance, the only setter overridden
     * here, also writes the second int of the entry's slot.
     */
    private static class PixelView extends PixOrCopy {
        private final IntStore sink;
        private final long offset;

        public PixelView(final byte mode, final short extraBits, final int argbOrDistance, final IntStore sink, final long idx) {
            super(mode, extraBits, argbOrDistance);
            this.sink = sink;
            this.offset = idx;
        }

        @Override
        public int getArgbOrDistance() {
            return super.getArgbOrDistance();
        }

        @Override
        public void setArgbOrDistance(final int value) {
            super.setArgbOrDistance(value);
            this.sink.setIntLong((this.offset * 2) + 1, value);
        }
    }
}
