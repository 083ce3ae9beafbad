/*
 * Represents an array target by an int handle, kept in offset, and an int position, kept in
 * length, and converts it to and from one long key. ofOffset registers the target with WeakHandles
 * to get the handle. ofPackedKey splits the key and resolves the handle again, and SegmentFactory
 * returns an EmptySegment when the target is gone.
 */
package com.belvovio.metadata.internal.c.a.e.internal.segments;

public abstract class ArraySegment {

    private final int offset;
    private final int length;
    /**
     * A null target makes the factory return an EmptySegment with handle and position both 0.
     */
    public static final ArraySegment EMPTY = ArraySegment.of(null);

    private Object target;

    protected ArraySegment(Object data, int offset, int length) {
        this.target = data;
        this.offset = offset;
        this.length = length;
    }

    public Object getTarget(){
        return target;
    }

    public int getOffset(){
        return offset;
    }

    public int getLength(){
        return length;
    }

    public long getPackedKey() {
        return pack(getOffset(), getLength());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        ArraySegment that = (ArraySegment) obj;
        // The handle is not compared, so segments of one target with equal length values are
        // equal; hashCode uses the same two inputs.
        return this.length == that.length
                && (
                this.target == null
                        ? that.target == null
                        : this.target == that.target
        );
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(target) + length;
    }

    public static long pack(int offset, int length) {
        // The first value fills the high 32 bits and a non-negative second value the low 32;
        // pack(3, 5) gives 12884901893.
        return (((long) offset) << Integer.SIZE) | length;
    }
    public static ArraySegment ofPackedKey(long key) {
        int weakHandle = (int) (key >> Integer.SIZE);
        int offset = (int) key;
        return SegmentFactory.create(
                WeakHandles.resolve(weakHandle),
                weakHandle,
                offset
        );
    }

    public static ArraySegment of(Object target) {
        return ArraySegment.ofOffset(target, 0);
    }

    public static ArraySegment ofOffset(Object target, int offset) {
        return SegmentFactory.create(
                target,
                target == null ? 0 : WeakHandles.register(target),
                offset
        );
    }
}
