package com.belvovio.metadata.internal.c.a.psd.internal.basicblock;

import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.BigEndianCodec;

import java.io.IOException;

/**
 * The "Value" layer structure block. It contains Int16 value only.
 */
public abstract class ShortValueBlock extends BaseBlock {

    /**
     * The block value.
     */
    protected short value;

    /**
     * Creates new empty instance of the value block.
     */
    protected ShortValueBlock() {
        // empty.
    }

    /**
     * Creates new instance of the value block and setup initial value.
     *
     * @param value The value.
     */
    protected ShortValueBlock(int value) {
        // The int is narrowed to 16 bits, so values outside -32768..32767 wrap; 40000 is stored as
        // -25536.
        this.value = (short) value;
    }

    /**
     * Parses the block data for the current instance.
     *
     * @param data   The block data.
     * @param offset The offset.
     * @param size   The required size.
     */
    @Override
    public void parse(byte[] data, int offset, int size) throws PsdException, IOException {
        // Only 2 bytes are read from offset; size is not consulted, so the caller must guarantee
        // at least 2 bytes remain.
        this.value = BigEndianCodec.readInt16(data, offset);
    }

    /**
     * Gets maximal possible size of the block object.
     *
     * @return Maximal size of the block object.
     */
    @Override
    public int size() {
        // This block reports no maximal size; only bodyLength gives its real footprint of 2 bytes.
        return 0;
    }

    /**
     * Gets the length (bytes count) of the meaningful data within.
     *
     * @return The length of the meaningful bytes within the block data.
     */
    @Override
    public int bodyLength() {
        return 2;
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
        BigEndianCodec.writeInt16(data, offset, this.value);
        // Returns the position just past the value, matching bodyLength of 2.
        return offset + 2;
    }

    /**
     * Gets the block value.
     *
     * @return The block value.
     */
    public short getValue() {
        return this.value;
    }
}
