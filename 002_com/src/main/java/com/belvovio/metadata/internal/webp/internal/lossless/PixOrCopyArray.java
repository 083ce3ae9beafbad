/*
 * Stores PixOrCopy tokens in an int buffer obtained from ImageOptions, two ints per token. The
 * first int holds the mode in bits 16 to 23 and the length in the low 16 bits, and the second
 * holds argbOrDistance. Reads build a fresh MemoryPixOrCopy from those words. Only its payload
 * setter writes back into the buffer, so mode and length are snapshots. The class implements
 * IndexedList so BackwardRefs can hold it. The buffer is released through releaseManagedResources.
 */
package com.belvovio.metadata.internal.webp.internal.lossless;

import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.buffers.Int32PixelWriter;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.buffers.IntBufferProxy;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.collections.IndexedList;
import com.belvovio.metadata.internal.imaging.engine.codecs.internal.iteration.ElementIterator;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;

public class PixOrCopyArray extends TextFormatBase implements IndexedList {
    private final IntBufferProxy buffer;
    /**
     * Counts tokens; the buffer holds twice this many ints.
     */
    private final long size;

    public PixOrCopyArray(long length, ImageOptions imageOptions) {
        this.size = length;
        this.buffer = imageOptions.allocateIntBuffer(length * 2);
    }

    @Override
    public final int size() {
        return (int) size;
    }

    @Override
    public final long longSize() {
        return size;
    }

    public final PixOrCopy getPixOrCopy(int index) {
        // Decodes the first word, for example 0x00020005 gives mode 2 and length 5.
        int mode_Length = buffer.getValue(index * 2);
        int argbOrDistance = buffer.getValue(index * 2 + 1);
        return new MemoryPixOrCopy((byte) ((mode_Length >> 16) & 0xff), (short) (mode_Length & 0xffff), argbOrDistance, buffer, index);
    }

    public final void setPixOrCopy(int index, PixOrCopy value) {
        // A copy token of length 5 packs to 0x00020005. The length is masked to 16 bits, and the
        // short cast on read restores a negative length.
        buffer.setValue(index * 2, ((value.getMode() & 0xff) << 16) | (value.getLength() & 0xffff));
        buffer.setValue(index * 2 + 1, value.getArgbOrDistance());
    }

    /**
     * Same layout as the int-indexed pair, but goes through the buffer's long-indexed accessors.
     */
    public final PixOrCopy getPixOrCopyAt(long index) {
        int mode_Length = buffer.getValueAt(index * 2);
        int argbOrDistance = buffer.getValueAt(index * 2 + 1);
        return new MemoryPixOrCopy((byte) ((mode_Length >> 16) & 0xff), (short) (mode_Length & 0xffff), argbOrDistance, buffer, index);
    }

    public final void setPixOrCopyAt(long index, PixOrCopy value) {
        buffer.setValueAt(index * 2, ((value.getMode() & 0xff) << 16) | (value.getLength() & 0xffff));
        buffer.setValueAt(index * 2 + 1, value.getArgbOrDistance());
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public Object getArray() {
        return this;
    }

    @Override
    public ElementIterator getIterator() {
        return null;
    }

    public static void copyRange(PixOrCopyArray src, long srcIndex, PixOrCopyArray dst, long dstItem, long length) {
        // Indexes and length are doubled so both words of every token move together.
        IntBufferProxy.copyBetween(src.buffer, srcIndex * 2, dst.buffer, dstItem * 2, length * 2);
    }

    @Override
    protected void releaseManagedResources() {
        // The buffer is disposed before the base class runs its own release.
        this.buffer.dispose();
        super.releaseManagedResources();
    }

    @Override
    public void set(long index, Object objectToPut) {
        this.setPixOrCopyAt(index, (PixOrCopy) objectToPut);
    }

    @Override
    public void set(int index, Object objectToPut) {
        this.setPixOrCopy(index, (PixOrCopy) objectToPut);
    }

    @Override
    public Object get(long index) {
        return this.getPixOrCopyAt(index);
    }

    @Override
    public Object get(int index) {
        return this.getPixOrCopy(index);
    }

    /**
     * Keeps the buffer and token index so that a payload change made through the returned object
     * reaches the stored token.
     */
    private static class MemoryPixOrCopy extends PixOrCopy {
        private final Int32PixelWriter memory;
        private final long index;

        public MemoryPixOrCopy(byte mode, short length, int argbOrDistance, Int32PixelWriter memory, long index) {
            super(mode, length, argbOrDistance);
            this.memory = memory;
            this.index = index;
        }

        @Override
        public int getArgbOrDistance() {
            return super.getArgbOrDistance();
        }

        @Override
        public void setArgbOrDistance(int value) {
            super.setArgbOrDistance(value);
            // index * 2 + 1 is the payload word in the two-int layout.
            this.memory.setValueAt(this.index * 2 + 1, value);
        }
    }
}
