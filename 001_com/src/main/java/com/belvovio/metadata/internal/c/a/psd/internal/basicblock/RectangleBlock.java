package com.belvovio.metadata.internal.c.a.psd.internal.basicblock;

import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.BigEndianCodec;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * The rectangle structure block.
 */
public abstract class RectangleBlock extends BaseBlock {

    /**
     * The bounds.
     */
    protected Rectangle bounds;

    /**
     * Creates new empty instance of the block.
     */
    protected RectangleBlock() {
        // empty.
    }

    /**
     * Creates new instance of the block and setup initial bounds.
     *
     * @param bounds The incoming bounds.
     */
    public RectangleBlock(Rectangle bounds) {
        // The rectangle is kept by reference, so later changes to the caller's object show up
        // here.
        this.bounds = bounds;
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
        // Fields are stored in reverse order: bottom, right, top, left from offset upward.
        short left = BigEndianCodec.readInt16(data, offset + 6);
        short top = BigEndianCodec.readInt16(data, offset + 4);
        short right = BigEndianCodec.readInt16(data, offset + 2);
        short bottom = BigEndianCodec.readInt16(data, offset);

        // Top and bottom may come in either order; the smaller becomes y and the height is always
        // non-negative. For top 10, bottom 4: y 4, height 6. Width is not normalized, so right <
        // left yields a negative width.
        this.bounds = new Rectangle(
                left,
                (top < bottom) ? top : bottom,
                right - left,
                (top < bottom) ? (bottom - top) : (top - bottom)
        );
    }

    /**
     * Gets the length (bytes count) of the meaningful data within.
     *
     * @return The length of meaningful bytes within block data.
     */
    @Override
    public int bodyLength() {
        return 8;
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
        BigEndianCodec.writeRectangle(data, offset, this.bounds);
        // Advances by four 16-bit values, matching bodyLength of 8.
        return offset + 8;
    }

}
