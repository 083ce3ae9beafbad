/*
 * Marks a block with no usable owner; all instances share one owner object, so equal offsets mean
 * equal blocks.
 */
package com.belvovio.metadata.internal.ms.core.memory;

class SentinelMemoryBlock extends MemoryBlock
{
    private static final Object sentinelOwner = new Object();

    public SentinelMemoryBlock(int key, int offset)
    {
        super(sentinelOwner, key, offset);
    }
}
