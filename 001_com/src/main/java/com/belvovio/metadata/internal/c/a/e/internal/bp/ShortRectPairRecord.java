/*
 * Decodes or constructs a bitmap record holding an operation code, a 16-bit color-usage value, a
 * destination rectangle and a source rectangle, followed by bitmap data given to BmpImage.setDib.
 * Records built with the three-argument constructor skip read and are ready to play. Records built
 * with the empty constructor must be read first.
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
 * Represents a bitmap record with a color usage value and two rectangles.
 */
public final class ShortRectPairRecord extends AbstractRecord {
    int rop;
    /**
     * Set only by read; the three-argument constructor leaves it at zero.
     */
    short colorUse;
    Rectangle dstRect;
    Rectangle srcRect;
    BmpImage image;

    /** Creates a new record. */
    public ShortRectPairRecord() {
    }

    /** Creates a new record.
     * <param name="image">Bitmap image to draw.</param>
     * <param name="dstRect">Destination rect.</param>
     * <param name="srcRect">Source rect.</param>
     */
    public ShortRectPairRecord(BmpImage image, Rectangle dstRect, Rectangle srcRect) {
        // The three-argument constructor always sets this fixed operation code, and a later read
        // replaces it with the stored value.
        rop = 0xCC0020;
        this.image = image;
        this.dstRect = dstRect;
        this.srcRect = srcRect;
    }

    /** {@inheritDoc} */
    @Override
    public void read(byte[] binaryData, int pos, int recordSize) throws ImageException2, IOException {
        // The fields have fixed widths: 4 bytes of operation code, 2 of color usage, 8 for the
        // destination and 8 for the source, so the bitmap begins 22 bytes after the original pos.
        rop = BinaryUtils.readInt(binaryData, pos);
        pos += 4;

        colorUse = BinaryUtils.readShort(binaryData, pos);
        pos += 2;

        // Each rectangle stores height at +0, width at +2, y at +4 and x at +6.
        dstRect = new Rectangle(
                BinaryUtils.readShort(binaryData, pos + 6),
                BinaryUtils.readShort(binaryData, pos + 4),
                BinaryUtils.readShort(binaryData, pos + 2),
                BinaryUtils.readShort(binaryData, pos));
        pos += 8;

        srcRect = new Rectangle(
                BinaryUtils.readShort(binaryData, pos + 6),
                BinaryUtils.readShort(binaryData, pos + 4),
                BinaryUtils.readShort(binaryData, pos + 2),
                BinaryUtils.readShort(binaryData, pos));
        pos += 8;

        image = new BmpImage();
        // With pos 0 on entry, the bitmap receives recordSize - 22 bytes.
        image.setDib(binaryData, pos, recordSize - pos, false);
    }

    /** {@inheritDoc} */
    @Override
    public int getRecordType() {
        return 0xF43;
    }

    /** {@inheritDoc} */
    @Override
    public void play(RenderContext2 context, Metafile metafile, int index) throws ImageException2 {
        // Unlike the other rectangle-pair records, this call passes the source rectangle before
        // the destination.
        context.drawImage(rop, image.getImage(), srcRect, dstRect);
        super.play(context, metafile, index);
    }
}
