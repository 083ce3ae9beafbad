package com.belvovio.metadata.internal.arrayutil;

/**
 * Maps one index to another.
 */
public interface IndexMapper {

    /**
     * Maps an index.
     *
     * @param index The index to be mapped.
     * @return The mapped index.
     */
    int mapIndex(int index);
}
