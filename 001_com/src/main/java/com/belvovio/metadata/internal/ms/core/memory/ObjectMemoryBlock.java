/*
 * Holds a non-null owner with a non-negative key and offset. The checks run after the super call,
 * which Java requires to come first, and zero passes both range checks despite the wording of the
 * messages.
 */
package com.belvovio.metadata.internal.ms.core.memory;

class ObjectMemoryBlock<T> extends MemoryBlock
{
    public ObjectMemoryBlock(T data, int key, int offset)
    {
        super(data, key, offset);

        if (data == null)
        {
            throw new com.belvovio.metadata.internal.common.runtime.ms.System.Holder("data");
        }

        if (key < 0)
        {
            throw new com.belvovio.metadata.internal.common.runtime.ms.System.BlobFunction("key should be positive");
        }

        if (offset < 0)
        {
            throw new com.belvovio.metadata.internal.common.runtime.ms.System.BlobFunction("offset should be positive");
        }
    }
}
