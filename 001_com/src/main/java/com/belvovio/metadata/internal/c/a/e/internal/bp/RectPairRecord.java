/*
 * Decodes and replays a bitmap record laid out as an operation code, a source rectangle and a
 * destination rectangle, followed by bitmap data loaded through BmpImage.setDib. play forwards
 * these to the render context and then calls the inherited play. The class is not final, so
 * subclasses inherit this layout.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bp;

import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.bmp.BmpImage;
import com.belvovio.metadata.internal.c.a.e.internal.bi.ImageException2;
import com.belvovio.metadata.internal.c.a.e.internal.bj.RenderContext2;
import com.belvovio.metadata.internal.c.a.e.internal.bytes.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Represents a bitmap record with a source and a destination rectangle.
 */
public class RectPairRecord extends AbstractRecord {
    int rop;
    Rectangle dstRect;
    Rectangle srcRect;
    BmpImage image;

    /** {@inheritDoc} */
    @Override
    public void read(byte[] binaryData, int pos, int recordSize) throws ImageException2, IOException {
        rop = BinaryUtils.readInt(binaryData, pos);
        pos += 4;

        // Width and height are taken straight from the stored values with no sign check, so a
        // negative stored extent yields a rectangle with a negative size.
        srcRect = new Rectangle(
                BinaryUtils.readShort(binaryData, pos + 6),
                BinaryUtils.readShort(binaryData, pos + 4),
                BinaryUtils.readShort(binaryData, pos + 2),
                BinaryUtils.readShort(binaryData, pos));
        pos += 8;

        dstRect = new Rectangle(
                BinaryUtils.readShort(binaryData, pos + 6),
                BinaryUtils.readShort(binaryData, pos + 4),
                BinaryUtils.readShort(binaryData, pos + 2),
                BinaryUtils.readShort(binaryData, pos));
        pos += 8;

        image = new BmpImage();
        // The length argument is recordSize minus the advanced position; with pos 0 on entry the
        // bitmap gets recordSize - 20 bytes, and the last argument is always false here.
        image.setDib(binaryData, pos, recordSize - pos, false);
    }

    /** {@inheritDoc} */
    @Override
    public int getRecordType() {
        return 0xB41;
    }

    /** {@inheritDoc} */
    @Override
    public void play(RenderContext2 context, Metafile metafile, int index) throws ImageException2 {
        // read must have run first; otherwise image and the rectangles are null and this line
        // throws NullPointerException.
        context.drawImage(rop, image.getImage(), dstRect, srcRect);
        super.play(context, metafile, index);
    }
}
