package com.belvovio.metadata.internal.c.a.psd.internal.basicblock;

import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.BigEndianCodec;

import java.awt.Point;
import java.io.IOException;

/**
 * The block stores point value. Such as offset, position etc.
 */
public abstract class PointBlock extends BaseBlock {

    /**
     * The block position.
     */
    protected Point position;

    /**
     * Creates empty instance of the point block.
     */
    protected PointBlock() {
        // empty.
    }

    /**
     * Creates instance of the point block and setup initial position.
     *
     * @param x The X component part.
     * @param y The Y component part.
     */
    public PointBlock(int x, int y) {
        // Only this constructor sets position; the no-argument one leaves it null until parse
        // runs, and write needs it.
        this.position = new Point(x, y);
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
        // The stored order is Y first, then X, so X is read from offset + 2 and Y from offset.
        this.position = new Point(
                BigEndianCodec.readInt16(data, offset + 2),
                BigEndianCodec.readInt16(data, offset));
    }

    /**
     * Gets the length (bytes count) of the meaningful data within.
     *
     * @return The length of the meaningful bytes within the block data.
     */
    @Override
    public int bodyLength() {
        return 4;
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
        // Written in the same Y-then-X order that parse reads; coordinates outside the 16-bit
        // range wrap when cast.
        BigEndianCodec.writeInt16(data, offset, (short) this.position.y);
        offset += 2;
        BigEndianCodec.writeInt16(data, offset, (short) this.position.x);
        offset += 2;
        return offset;
    }

}
