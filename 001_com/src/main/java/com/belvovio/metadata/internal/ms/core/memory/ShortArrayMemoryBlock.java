/*
 * A block whose owner is a short array, created by MemoryBlockFactory.
 */
package com.belvovio.metadata.internal.ms.core.memory;

class ShortArrayMemoryBlock extends ArrayMemoryBlock
{
    public ShortArrayMemoryBlock(short[] array, int key, int offset)
    {
        super(array, key, offset);
    }
}
