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
 * Block with a version, bounds, a reference point and an embedded bitmap image.
 */
public final class TransformBlock extends BaseBlock {

    /**
     * All fields are set only by parse; the other methods assume it ran first.
     */
    Point point;
    Rectangle bounds;
    BmpImage inner;
    int version;

    /**
     * Initializes the block.
     *
     * @param data   The data array.
     * @param offset The offset of the block data.
     * @param size   The size of the block.
     */
    @Override
    public void parse(byte[] data, int offset, int size) throws PsdException, IOException {
        int current = offset;
        // The header begins with a 32-bit version, which render also passes to the canvas as the
        // draw type.
        this.version = BigEndianCodec.readInt32(data, current);
        current += 4;

        short top = BigEndianCodec.readInt16(data, current);
        current += 2;
        short left = BigEndianCodec.readInt16(data, current);
        current += 2;
        // An 18-byte block carries an extra zero word here.
        if (size == 18) {
            current += 2;
        }
        short bottom = BigEndianCodec.readInt16(data, current);
        current += 2;
        short right = BigEndianCodec.readInt16(data, current);
        current += 2;
        short referenceY = BigEndianCodec.readInt16(data, current);
        current += 2;
        short referenceX = BigEndianCodec.readInt16(data, current);
        current += 2;

        // The stored right and bottom values are used directly as width and height, matching
        // write, which emits width and height in those positions.
        this.bounds = new Rectangle(left, top, right, bottom);
        this.point = new Point(referenceX, referenceY);

        this.inner = new BmpImage();
        // The length passed is size minus current; current includes offset, so this is the
        // remaining length only when offset is 0.
        this.inner.loadDib(data, current, size - current, false);
    }

    /**
     * Gets maximal possible size of the block object.
     *
     * @return Maximal size of the block object.
     */
    @Override
    public int size() {
        return 2368;
    }

    /**
     * Gets the length (bytes count) of the meaningful data within.
     *
     * @return The length of the meaningful bytes within the block data.
     */
    @Override
    public int bodyLength() {
        int innerSize = this.inner.getSize();
        if (innerSize == 0) {
            // An empty image gives the 18-byte form: 4 version bytes plus 7 words, the extra one
            // being the zero pad.
            return 18;
        }

        // 4 version bytes, six 16-bit words, then the image; 16 bytes of header before it.
        return 4 + 6 * 2 + innerSize;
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
        int size = this.inner.getSize();

        BigEndianCodec.writeInt32(data, current, this.version);
        current += 4;
        BigEndianCodec.writeInt16(data, current, (short) this.bounds.y);
        current += 2;
        BigEndianCodec.writeInt16(data, current, (short) this.bounds.x);
        current += 2;
        if (size == 0) {
            BigEndianCodec.writeInt16(data, current, (short) 0);
            current += 2;
        }
        BigEndianCodec.writeInt16(data, current, (short) this.bounds.height);
        current += 2;
        BigEndianCodec.writeInt16(data, current, (short) this.bounds.width);
        current += 2;
        BigEndianCodec.writeInt16(data, current, (short) this.point.y);
        current += 2;
        BigEndianCodec.writeInt16(data, current, (short) this.point.x);
        current += 2;

        // The method's return value is the position after the copied image.
        return this.inner.copyTo(data, current);
    }

    @Override
    public void render(ImageCanvas canvas, RenderState state, int nextLayer) throws PsdException {
        // Place the image at the reference point with the bounds' extent before flipping signs.
        Rectangle transform = new Rectangle(this.point, this.bounds.getSize());
        // Normalize negative extents.
        if (transform.height < 0) {
            transform.height = -transform.height;
            transform.y -= transform.height;
        }
        if (transform.width < 0) {
            transform.width = -transform.width;
            transform.x -= transform.width;
        }

        canvas.drawImage(this.version, this.inner.getImage(), transform, this.bounds);

        super.render(canvas, state, nextLayer);
    }
}
