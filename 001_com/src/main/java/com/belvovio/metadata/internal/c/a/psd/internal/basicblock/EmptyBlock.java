package com.belvovio.metadata.internal.c.a.psd.internal.basicblock;

import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdException;

import java.io.IOException;

/**
 * Represents the empty block object.
 */
public abstract class EmptyBlock extends BaseBlock {

    /**
     * Parses the block data for the current instance.
     *
     * @param data   The block data.
     * @param offset The offset.
     * @param size   The required size.
     */
    @Override
    public void parse(byte[] data, int offset, int size) throws PsdException, IOException {
        // empty.
    }

    /**
     * Gets the length (bytes count) of the meaningful data within.
     *
     * @return The length of the meaningful bytes within the block data.
     */
    @Override
    public int bodyLength() {
        // With no body, totalLength is just the 6 framing bytes.
        return 0;
    }

    /**
     * Saves the current instance of the object into the specified buffer.
     *
     * @param data   The destination buffer.
     * @param offset The specified position within the buffer.
     * @return The end of writing data.
     */
    @Override
    public int write(byte[] data, int offset) {
        // empty.
        return offset;
    }

}
