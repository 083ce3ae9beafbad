/*
 * Chooses the MemoryBlock subclass from the owner's runtime array type, and uses ObjectMemoryBlock
 * for any other owner.
 */
package com.belvovio.metadata.internal.ms.core.memory;

class MemoryBlockFactory
{
    public static MemoryBlock create(final Object owner, final int key, final int offset)
    {
        if (owner != null && key >= 0 && offset >= 0)
        {
            if (owner instanceof byte[])
            {
                return new ByteArrayMemoryBlock((byte[])owner, key, offset);
            }

            if (owner instanceof short[])
            {
                return new ShortArrayMemoryBlock((short[])owner, key, offset);
            }

            if (owner instanceof int[])
            {
                return new IntArrayMemoryBlock((int[])owner, key, offset);
            }

            if (owner instanceof long[])
            {
                return new LongArrayMemoryBlock((long[])owner, key, offset);
            }

            return new ObjectMemoryBlock<Object>(owner, key, offset);
        }

        // A null owner or a negative key or offset gives a SentinelMemoryBlock. That is the case
        // when unpack finds a collected or unknown handle, and create(null, 0, 0) is the call
        // behind Empty.
        return new SentinelMemoryBlock(key, offset);
    }
}
