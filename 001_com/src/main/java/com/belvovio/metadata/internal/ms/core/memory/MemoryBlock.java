/*
 * Describes a position inside an owner object as an integer handle key plus an offset, and
 * converts that pair to and from a single long. wrap registers the owner in WeakHandleRegistry to
 * get the key, and unpack looks the owner back up. A block unpacked after its owner was collected
 * therefore comes out as a SentinelMemoryBlock.
 */
package com.belvovio.metadata.internal.ms.core.memory;

public abstract class MemoryBlock
{
    private Object owner;
    private final int key;
    private final int offset;

    protected MemoryBlock(Object owner, int key, int offset)
    {
        this.owner = owner;
        this.key = key;
        this.offset = offset;
    }

    public Object getOwner()
    {
        return owner;
    }

    public int getKey()
    {
        return key;
    }

    public int getOffset()
    {
        return offset;
    }

    /**
     * wrap(null) skips registration and uses key 0, so the factory returns a SentinelMemoryBlock
     * with key 0 and offset 0.
     */
    public static final MemoryBlock Empty = wrap(null);

    public long toPackedLong()
    {
        return pack(getKey(), getOffset());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        MemoryBlock other = (MemoryBlock)o;
        // The key is not compared: blocks of the same class are equal when their offsets match and
        // their owners are the same object, so every SentinelMemoryBlock with offset 0 equals
        // Empty.
        return offset == other.offset && (owner == null ? other.owner == null : owner == other.owner);
    }

    @Override
    public int hashCode()
    {
        return 31 * System.identityHashCode(owner) + offset;
    }

    // Key in the upper 32 bits, offset in the lower 32 bits
    public static long pack(int key, int offset)
    {
        // Example: key 3 and offset 5 give 0x0000000300000005; unpack shifts right by 32 to get 3
        // back and truncates to int to get 5.
        return ((long)key << 32) | offset;
    }

    public static MemoryBlock unpack(long value)
    {
        int key = (int)(value >> 32);
        return MemoryBlockFactory.create(WeakHandleRegistry.get(key), key, (int)value);
    }

    public static MemoryBlock wrap(Object data)
    {
        return wrap(data, 0);
    }

    public static MemoryBlock wrap(Object data, int offset)
    {
        return MemoryBlockFactory.create(
            data,
            data == null ? 0 : WeakHandleRegistry.store(data),
            offset);
    }
}
