/*
 * A block whose owner is an int array, created by MemoryBlockFactory.
 */
package com.belvovio.metadata.internal.ms.core.memory;

class IntArrayMemoryBlock extends ArrayMemoryBlock
{
    public IntArrayMemoryBlock(int[] array, int key, int offset)
    {
        super(array, key, offset);
    }
}
