/*
 * A block whose owner is a long array, created by MemoryBlockFactory.
 */
package com.belvovio.metadata.internal.ms.core.memory;

class LongArrayMemoryBlock extends ArrayMemoryBlock
{
    public LongArrayMemoryBlock(long[] array, int key, int offset)
    {
        super(array, key, offset);
    }
}
