package com.belvovio.metadata.internal.c.a.psd.internal.richblock;

import com.belvovio.metadata.internal.c.a.psd.internal.basicblock.BaseBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.imaging.core.psd.internal.render.RenderState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.canvas.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.internal.codec.BigEndianCodec;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Block with bounds, a reference point and an embedded bitmap image.
 */
public final class ReferenceBlock extends BaseBlock {
    /**
     * All four fields are set only by parse; bodyLength, write and render assume it ran first.
     */
    Point reference;
    Rectangle bounds;
    int type;
    BmpImage inner;

    /**
     * Parses the block data.
     *
     * @param data   The data array.
     * @param offset The offset of the block data.
     * @param size   The size of the block.
     */
    @Override
    public void parse(byte[] data, int offset, int size) throws PsdException, IOException {
        int current = offset;
        // Layout: a 32-bit type, then bounds as y, x, height, width, then the reference point as
        // y, x, then the raw rows.
        this.type = BigEndianCodec.readInt32(data, current);
        current += 4;
        this.bounds = new Rectangle(
                BigEndianCodec.readInt16(data, current + 2),
                BigEndianCodec.readInt16(data, current),
                BigEndianCodec.readInt16(data, current + 6),
                BigEndianCodec.readInt16(data, current + 4));

        current += 8;
        // The reference point is stored Y first, then X.
        this.reference = new Point(
                BigEndianCodec.readInt16(data, current + 2),
                BigEndianCodec.readInt16(data, current));
        current += 4;

        this.inner = new BmpImage();
        // The full block size is passed, not the bytes left after the 16-byte header.
        this.inner.readRawRows(data, current, size);
    }

    /**
     * Gets maximal possible size of the block object.
     *
     * @return Maximal size of the block object.
     */
    @Override
    public int size() {
        return 2338;
    }

    /**
     * Gets the length (bytes count) of the meaningful data within.
     *
     * @return The length of the meaningful bytes within the block data.
     */
    @Override
    public int bodyLength() {
        // A 32-bit type and six 16-bit words (four bounds, two reference) make 16 bytes before the
        // pixel data.
        return 4 + 6 * 2 + this.inner.getPixelDataSize();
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
        BigEndianCodec.writeInt32(data, current, this.type);
        current += 4;
        BigEndianCodec.writePoint(data, current, this.bounds.getLocation());
        // The location and size are written with writePoint and writeSize, in the order that parse
        // reads them: location, then size.
        current += 2 * 2;
        BigEndianCodec.writeSize(data, current, this.bounds.getSize());
        current += 2 * 2;
        BigEndianCodec.writePoint(data, current, this.reference);
        current += 2 * 2;
        // Ends with the bitmap's core header written by writeCoreHeader.
        current = this.inner.writeCoreHeader(data, current);
        return current;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int nextLayer) throws PsdException {
        // The destination takes its origin from the reference point and its extent from bounds;
        // bounds itself is passed as the source area.
        canvas.drawImage(this.type, this.inner.getImage(),
                new Rectangle(this.reference.x, this.reference.y, this.bounds.width, this.bounds.height),
                this.bounds);
        super.render(canvas, state, nextLayer);
    }
}
