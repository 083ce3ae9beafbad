/*
 * A block whose owner is a byte array, created by MemoryBlockFactory.
 */
package com.belvovio.metadata.internal.ms.core.memory;

class ByteArrayMemoryBlock extends ArrayMemoryBlock
{
    public ByteArrayMemoryBlock(byte[] array, int key, int offset)
    {
        super(array, key, offset);
    }
}
