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
 * Block with an embedded bitmap image. It contains 2 rectangles.
 */
public class DualRectBlock extends BaseBlock {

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
        // Layout: a 32-bit tag, two rectangles each stored as height, width, y, x, then a DIB
        // image.
        this.tag = BigEndianCodec.readInt32(data, offset);
        offset += 4;

        // Reading offset + 6 first gives x, then y, width and height, reversing the stored order.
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
        // The offset parameter has been advanced to the image start, so size minus offset is the
        // remaining length only when the block began at 0.
        this.inner.loadDib(data, offset, size - offset, false);
    }

    /**
     * Gets maximal possible size of the block object.
     *
     * @return Maximal size of the block object.
     */
    @Override
    public int size() {
        return 2881;
    }

    /**
     * Gets the length (bytes count) of the meaningful data within.
     *
     * @return The length of the meaningful bytes within the block data.
     */
    @Override
    public int bodyLength() {
        // 4 tag bytes plus two 8-byte rectangles, 20 bytes, before the image.
        return 4 + 8 + 8 + this.inner.getSize();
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

        // Each rectangle is written height first, the reverse of how parse builds it, so the two
        // stay in step.
        BigEndianCodec.writeInt16(data, current, (short) this.firstBounds.height);
        current += 2;
        BigEndianCodec.writeInt16(data, current, (short) this.firstBounds.width);
        current += 2;
        BigEndianCodec.writeInt16(data, current, (short) this.firstBounds.y);
        current += 2;
        BigEndianCodec.writeInt16(data, current, (short) this.firstBounds.x);
        current += 2;

        BigEndianCodec.writeInt16(data, current, (short) this.secondBounds.height);
        current += 2;
        BigEndianCodec.writeInt16(data, current, (short) this.secondBounds.width);
        current += 2;
        BigEndianCodec.writeInt16(data, current, (short) this.secondBounds.y);
        current += 2;
        BigEndianCodec.writeInt16(data, current, (short) this.secondBounds.x);
        current += 2;

        return this.inner.copyTo(data, current);
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int nextLayer) throws PsdException {
        // The second rectangle is the destination and the first the source area.
        canvas.drawImage(this.tag, this.inner.getImage(), this.secondBounds, this.firstBounds);
        super.render(canvas, state, nextLayer);
    }
}
