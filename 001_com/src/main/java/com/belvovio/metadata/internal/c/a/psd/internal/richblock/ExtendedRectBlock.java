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
 * Block with a flag, two rectangles and an embedded bitmap image.
 */
public final class ExtendedRectBlock extends BaseBlock {

    /**
     * The no-argument constructor leaves every field unset until parse runs.
     */
    int tag;
    short flag;
    Rectangle firstBounds;
    Rectangle secondBounds;
    BmpImage inner;

    /**
     * Initializes a new instance of the class.
     */
    public ExtendedRectBlock() {
        // empty.
    }

    /**
     * Initializes a new instance of the class.
     *
     * @param inner        The inner image instance.
     * @param firstBounds  The first image bounds.
     * @param secondBounds The second image bounds.
     */
    public ExtendedRectBlock(BmpImage inner, Rectangle firstBounds, Rectangle secondBounds) {
        // Blocks built from an image get this fixed tag and a zero flag; the tag is also the draw
        // type passed to the canvas.
        this.tag = 13369376;
        // The image and rectangles are kept by reference, not copied.
        this.inner = inner;
        this.firstBounds = firstBounds;
        this.secondBounds = secondBounds;
    }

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
        // The 16-bit flag sits between the tag and the rectangles and is only stored and written
        // back.
        this.flag = BigEndianCodec.readInt16(data, offset);
        offset += 2;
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
        return 3907;
    }

    /**
     * Gets the length (bytes count) of the meaningful data within.
     *
     * @return The length of the meaningful bytes within the block data.
     */
    @Override
    public int bodyLength() {
        // Two 8-byte rectangles plus 6 bytes of tag and flag give 22 bytes before the image.
        return (2 * 8) + 6 + (this.inner.getSize());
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
        BigEndianCodec.writeInt16(data, current, this.flag);
        current += 2;
        // Each rectangle goes out as height, width, y, x, the layout parse reads back.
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
        current = this.inner.copyTo(data, current);
        return current;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int nextLayer) throws PsdException {
        // The second rectangle is the destination, the first the source area, as in DualRectBlock.
        canvas.drawImage(this.tag, this.inner.getImage(), this.secondBounds, this.firstBounds);
        super.render(canvas, state, nextLayer);
    }
}
