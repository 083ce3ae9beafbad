/*
 * Stores a fixed number of tagged entries in a pooled int buffer and exposes them through the
 * generic list interface. getEntry unpacks an entry into a PixelEntry bound to the same buffer,
 * setEntry packs one back, and copyEntries moves ranges between lists in bulk. The list never
 * grows or shrinks: every structural operation throws NotSupportedException, and the buffer is
 * disposed together with the list.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.collections.Generic.IGenericList;

// Each entry takes two ints in the buffer: kind and extra packed together, then the value.
class PixelList extends DisposableObject implements IGenericList {

    /**
     * Holds two ints per entry and is owned by this list until releaseManagedResources.
     */
    private final com.belvovio.metadata.internal.thirdparty.imaging.core.internal.buffers.IntArraySource data;
    private final int count;

    /**
     * Requests count * 2 ints from the pool, and the entry count stays fixed for the life of the
     * list.
     */
    public PixelList(int count, com.belvovio.metadata.internal.thirdparty.imaging.core.internal.pools.ArrayPool pool) {
        this.count = count;

        data = pool.allocate((long) (count * 2));
    }


    @Override
    public final int size() {
        return this.count;
    }

    /**
     * Reports read-only even though setEntry and set_Item overwrite entries; only operations that
     * change the size are refused.
     */
    @Override
    public final boolean isReadOnly() {
        return true;
    }


    /**
     * Kind comes from bits 16 to 23 and extra from the low 16 bits cast to short, so a stored
     * 0xFFFF reads back as -1. Only a later setValue on the returned entry reaches the buffer,
     * because kind and extra are passed as unpacked copies.
     */
    public final TaggedValue getEntry(int index) {
        int k = data.get(index * 2);
        int v = data.get(index * 2 + 1);

        return new PixelEntry((byte) ((k >> 16) & 0xFF), (short) (k & 0xFFFF), v, data, index);
    }

    /**
     * Packs kind into bits 16 to 23 and extra into the low 16 bits, so kind 3 with extra 0x1234
     * gives 0x00031234. The top byte stays zero and any higher bits of either input are dropped.
     */
    public final void setEntry(int index, TaggedValue value) {
        data.set(index * 2, ((value.getKind() & 0xFF) << 16) | (value.getExtra() & 0xFFFF));
        data.set(index * 2 + 1, value.getValue());
    }


    @Override
    public final IGenericEnumerator<TaggedValue> iterator() {
        throw new NotSupportedException();
    }


    public final void addEntry(TaggedValue item) {
        throw new NotSupportedException();
    }

    @Override
    public final void clear() {
        throw new NotSupportedException();
    }

    public final boolean containsEntry(TaggedValue item) {
        throw new NotSupportedException();
    }

    public final void copyToEntries(TaggedValue[] array, int arrayIndex) {
        throw new NotSupportedException();
    }

    public final boolean removeEntry(TaggedValue item) {
        throw new NotSupportedException();
    }


    public final int indexOfEntry(TaggedValue item) {
        throw new NotSupportedException();
    }

    public final void insertEntry(int index, TaggedValue item) {
        throw new NotSupportedException();
    }

    @Override
    public final void removeAt(int index) {
        throw new NotSupportedException();
    }


    /**
     * Indices and count are in entries and are doubled to ints for the buffer copy, so both ranges
     * must fit inside their lists.
     */
    public static void copyEntries(PixelList src, int srcIndex, PixelList dst, int dstIndex, int count) {
        com.belvovio.metadata.internal.thirdparty.imaging.core.internal.buffers.IntArraySource.copy(src.data, srcIndex * 2, dst.data, dstIndex * 2, count * 2);
    }


    /**
     * Disposes the buffer before the base cleanup, while entries handed out earlier still refer to
     * that buffer.
     */
    @Override
    protected void releaseManagedResources() {
        data.dispose();

        super.releaseManagedResources();
    }


    // Writes value changes back to the list's buffer.
    private static class PixelEntry extends TaggedValue {

        private final com.belvovio.metadata.internal.thirdparty.imaging.core.internal.buffers.PixelBuffer buffer;
        private final int index;

        public PixelEntry(byte kind, short extra, int value, com.belvovio.metadata.internal.thirdparty.imaging.core.internal.buffers.PixelBuffer buffer, int index) {
            super(kind, extra, value);

            this.buffer = buffer;
            this.index = index;
        }

        @Override
        public int getValue() {
            return super.getValue();
        }

        /**
         * Updates the cached value, then writes it to the second int of this entry's slot so the
         * list sees the change.
         */
        @Override
        public void setValue(int value) {
            super.setValue(value);

            buffer.set(index * 2 + 1, value);
        }
    }

    /**
     * The Object-typed interface methods below cast and forward to the typed ones, so a
     * non-TaggedValue argument fails with ClassCastException before any list work is done.
     */
    @Override
    public void set_Item(int index, Object value) {
        setEntry(index, (TaggedValue) value);
    }

    @Override
    public Object get_Item(int index) {
        return getEntry(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertEntry(index, (TaggedValue) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOfEntry((TaggedValue) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return removeEntry((TaggedValue) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyToEntries((TaggedValue[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((TaggedValue) item);
    }

    @Override
    public void addItem(Object item) {
        addEntry((TaggedValue) item);
    }
}
