/*
 * Decodes a bitmap record that gives a source rectangle and a destination point instead of a
 * second rectangle. play widens the point into a destination rectangle of the source's size before
 * drawing. read fills every field, so it must precede play.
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
 * Represents a bitmap record with a source rectangle and a destination point.
 */
public final class RectPointRecord extends AbstractRecord {
    Point dstPoint;
    Rectangle srcRect;
    int rop;
    BmpImage image;

    /** {@inheritDoc} */
    @Override
    public void read(byte[] binaryData, int pos, int recordSize) throws ImageException2, IOException {
        rop = BinaryUtils.readInt(binaryData, pos);
        pos += 4;
        // The four 16-bit values after the operation code are placed by offset, whatever the local
        // names say: +2 becomes the rectangle's x, +0 its y, +6 its width and +4 its height.
        short top = BinaryUtils.readShort(binaryData, pos + 2);
        short left = BinaryUtils.readShort(binaryData, pos);
        short bottom = BinaryUtils.readShort(binaryData, pos + 4 + 2);
        short right = BinaryUtils.readShort(binaryData, pos + 4);
        srcRect = new Rectangle(top, left, bottom, right);
        pos += 4 + 4;
        // The point's x comes from the second 16-bit value and its y from the first, and the
        // bitmap then starts 16 bytes after the original pos.
        bottom = BinaryUtils.readShort(binaryData, pos + 2);
        right = BinaryUtils.readShort(binaryData, pos);
        dstPoint = new Point(bottom, right);
        pos += 2 + 2;
        image = new BmpImage();
        // As in the other parseOs2 caller, the full recordSize is passed rather than a remaining
        // length.
        image.parseOs2(binaryData, pos, recordSize);
    }

    /** {@inheritDoc} */
    @Override
    public int getRecordType() {
        return 0x922;
    }

    /** {@inheritDoc} */
    @Override
    public void play(RenderContext2 context, Metafile metafile, int index) throws ImageException2 {
        // The destination takes the source's width and height, so no scaling is requested; e.g.
        // point (5, 7) with a 40x30 source gives a 40x30 rectangle at (5, 7).
        Rectangle dstRect = new Rectangle(dstPoint.x, dstPoint.y, srcRect.width, srcRect.height);
        context.drawImage(rop, image.getImage(), dstRect, srcRect);
        super.play(context, metafile, index);
    }
}
