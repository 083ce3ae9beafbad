/*
 * Common base for the blocks whose owner is a primitive array, typed as Object.
 */
package com.belvovio.metadata.internal.ms.core.memory;

public abstract class ArrayMemoryBlock extends ObjectMemoryBlock<Object> {
    protected ArrayMemoryBlock(Object array, int key, int offset)
    {
        super(array, key, offset);
    }
}
