/*
 * Decodes a bitmap record that carries a destination rectangle as a corner plus an extent,
 * together with a source origin. It then draws using a source rectangle built from that origin and
 * the destination's size. read sets rect, point, image and rop. play normalizes negative extents
 * only on its own copy and leaves the stored fields untouched.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bp;

import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.bmp.BmpImage;
import com.belvovio.metadata.internal.c.a.e.internal.bi.ImageException2;
import com.belvovio.metadata.internal.c.a.e.internal.bj.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bytes.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Represents a bitmap record with a rectangle and a point.
 */
public final class RectPointSizeRecord extends AbstractRecord {
    Point point;
    Rectangle rect;
    BmpImage image;
    int rop;

    /** {@inheritDoc} */
    @Override
    public void read(byte[] binaryData, int pos, int recordSize) throws ImageException2, IOException {
        rop = BinaryUtils.readInt(binaryData, pos);
        pos += 4;
        short top = BinaryUtils.readShort(binaryData, pos);
        pos += 2;
        short left = BinaryUtils.readShort(binaryData, pos);
        pos += 2;

        // An 18-byte record has two extra bytes between the corner and the extent, which are
        // skipped; any other size reads the extent immediately.
        if (recordSize == 18) {
            pos += 2;
        }

        short height = BinaryUtils.readShort(binaryData, pos);
        pos += 2;
        short width = BinaryUtils.readShort(binaryData, pos);
        pos += 2;

        short srcY = BinaryUtils.readShort(binaryData, pos);
        pos += 2;
        short srcX = BinaryUtils.readShort(binaryData, pos);
        pos += 2;

        // Each stored pair puts y before x, so top and height become the y components.
        rect = new Rectangle(left, top, width, height);
        point = new Point(srcX, srcY);
        image = new BmpImage();
        // The bitmap follows the 16 or 18 bytes consumed so far, and its length is recordSize
        // minus the advanced position.
        image.setDib(binaryData, pos, recordSize - pos, false);
    }

    /** {@inheritDoc} */
    @Override
    public int getRecordType() {
        return 0x940;
    }

    /** {@inheritDoc} */
    @Override
    public void play(RenderContext2 context, Metafile metafile, int index) throws ImageException2 {
        // The source rectangle shares the destination's width and height, so a negative stored
        // extent carries over into it.
        Rectangle rectSrc = new Rectangle(point, rect.getSize());

        // A negative extent is flipped and the origin moved back by it; e.g. y 10 with height -5
        // becomes y 5 with height 5.
        if (rectSrc.height < 0) {
            rectSrc.height = -rectSrc.height;
            rectSrc.y -= rectSrc.height;
        }

        if (rectSrc.width < 0) {
            rectSrc.width = -rectSrc.width;
            rectSrc.x -= rectSrc.width;
        }

        // The normalized rectangle is passed third and the stored rect fourth, and rect itself may
        // still hold a negative size.
        context.drawImage(rop, image.getImage(), rectSrc, rect);
        super.play(context, metafile, index);
    }
}
