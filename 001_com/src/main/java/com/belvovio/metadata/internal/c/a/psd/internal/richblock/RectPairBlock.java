package com.belvovio.metadata.internal.c.a.psd.internal.richblock;

import com.belvovio.metadata.internal.c.a.psd.internal.basicblock.BaseBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.render.RenderState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.canvas.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.BigEndianCodec;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Block with two rectangles and an embedded bitmap image.
 */
public final class RectPairBlock extends BaseBlock {
    /**
     * All fields are set only by parse; the other methods assume it ran first.
     */
    int tag;
    Rectangle firstBounds;
    Rectangle secondBounds;
    BmpImage inner;

    /**
     * Initializes the block.
     *
     * @param data   The data array.
     * @param offset The offset of the block data.
     * @param size   The size of the block.
     */
    @Override
    public void parse(byte[] data, int offset, int size) throws PsdException, IOException {
        this.tag = BigEndianCodec.readInt32(data, offset);
        offset += 4;

        // Each rectangle is read from its 8 bytes in reverse order, x at offset + 6 down to height
        // at offset.
        this.firstBounds = new Rectangle(
                BigEndianCodec.readInt16(data, offset + 6),
                BigEndianCodec.readInt16(data, offset + 4),
                BigEndianCodec.readInt16(data, offset + 2),
                BigEndianCodec.readInt16(data, offset));
        offset += 8;

        this.secondBounds = new Rectangle(
                BigEndianCodec.readInt16(data, offset + 6),
                BigEndianCodec.readInt16(data, offset + 4),
                BigEndianCodec.readInt16(data, offset + 2),
                BigEndianCodec.readInt16(data, offset));
        offset += 8;

        this.inner = new BmpImage();
        // Unlike DualRectBlock this reads raw rows and passes the full block size, not the
        // remainder.
        this.inner.readRawRows(data, offset, size);
    }

    /**
     * Gets maximal possible size of the block object.
     *
     * @return Maximal size of the block object.
     */
    @Override
    public int size() {
        return 2851;
    }

    /**
     * Gets the length (bytes count) of the meaningful data within.
     *
     * @return The length of the meaningful bytes within the block data.
     */
    @Override
    public int bodyLength() {
        // A 4-byte tag and two 8-byte rectangles: (2 + 8) * 2 = 20 header bytes, then the pixel
        // data.
        return (2 + 8) * 2 + this.inner.getPixelDataSize();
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
        int current = offset;
        BigEndianCodec.writeInt32(data, current, this.tag);
        current += 4;
        // Rectangles are written via writeRectangle, while parse reads four raw words in reverse
        // order.
        BigEndianCodec.writeRectangle(data, current, this.firstBounds);
        current += 4 * 2;
        BigEndianCodec.writeRectangle(data, current, this.secondBounds);
        current += 4 * 2;
        // Finishes with the bitmap's core header, mirroring ReferenceBlock.
        current = this.inner.writeCoreHeader(data, current);
        return current;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int nextLayer) throws PsdException {
        canvas.drawImage(this.tag, this.inner.getImage(), this.secondBounds, this.firstBounds);
        super.render(canvas, state, nextLayer);
    }
}
