/*
 * Pairs a source object with an int handle key and an offset, and converts between that pair and a
 * single long. forObjectAt registers the object in the weak handle table to get its key.
 * fromPackedKey looks the key up again, and release drops it from the table. The factory picks the
 * concrete segment class from the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;

public abstract class DataSegment
{
    private final Object source;
    private final int key;
    private final int offset;
    public static final DataSegment EMPTY;
    
    protected DataSegment(final Object source, final int key, final int offset) {
        this.source = source;
        this.key = key;
        this.offset = offset;
    }
    
    public Object getSource() {
        return this.source;
    }
    
    public int getKey() {
        return this.key;
    }
    
    public int getOffset() {
        return this.offset;
    }
    
    public long toPackedKey() {
        return packKey(this.getKey(), this.getOffset());
    }
    
    public abstract long byteLength();
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final DataSegment that = (DataSegment)o;
        // Equality needs the same class, the same offset and the very same source instance; the
        // key is not compared.
        return this.offset == that.offset && ((this.source != null) ? (this.source == that.source) : (that.source == null));
    }
    
    @Override
    public int hashCode() {
        // Uses identity hashing of the source, matching the identity test in equals.
        return 31 * System.identityHashCode(this.source) + this.offset;
    }
    
    public static long packKey(final int key, final int offset) {
        // The key goes in the high 32 bits and the offset in the low 32, so key 3 and offset 16
        // give 0x0000000300000010.
        return (long)key << 32 | (long)offset;
    }
    
    public static DataSegment fromPackedKey(final long packedKey) {
        // The arithmetic shift and the int truncation split the long back into the key and the
        // offset that packKey joined.
        final int key = (int)(packedKey >> 32);
        final int o = (int)packedKey;
        // If the object was collected or released, lookup gives null and the factory returns an
        // empty segment with the same key and offset.
        return SegmentFactory.create(WeakHandleTable.lookup(key), key, o);
    }
    
    public static DataSegment forObject(final Object object) {
        return forObjectAt(object, 0);
    }
    
    public static DataSegment forObjectAt(final Object object, final int startOffset) {
        // A null object skips registration and gets key 0, which leads to an empty segment.
        return SegmentFactory.create(object, (object == null) ? 0 : WeakHandleTable.store(object), startOffset);
    }
    
    public PixelBuffer toView() {
        return new PixelBuffer(this);
    }
    
    public void release() {
        WeakHandleTable.remove(this.key);
    }
    
    static {
        // An empty segment with key 0 and offset 0.
        EMPTY = forObject(null);
    }
}
