/*
 * Reads a fixed-layout bitmap-drawing record and draws its embedded image at a destination point.
 * Fields are read from the caller's offset, while the two offset/size pairs resolve against a base
 * 8 bytes earlier, as in BitBltRecord. Both data ranges are always checked and wrapped, so draw
 * assumes read has run and bitmap is set.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.bitblt;

import com.belvovio.metadata.internal.core.graphics.shared.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.core.imaging.render.internal.canvas.RecordCanvas;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.MetafileImage;
import com.belvovio.metadata.internal.core.graphics.shared.internal.emfrecords.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.shared.internal.errors.FormatException;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class DrawBitmapRecord extends EmfRecord {
    Rectangle bounds;
    Rectangle frame;
    Point destPoint;
    AffineTransform transform;
    BmpImage bitmap;
    int pixelFormat;
    int colorSpace;
    int imageMode;

    @Override
    public void read(byte[] b, int offset, int size) throws FormatException, IOException {
        // Embedded data offsets are relative to this base
        offset -= 8;
        int index = offset + 8;
        bounds = BinaryReader.readRectangle(b, index);
        index += 16;
        destPoint = BinaryReader.readPoint(b, index);
        index += 8;
        Point src = BinaryReader.readPoint(b, index);
        index += 8;
        Dimension sz = BinaryReader.readSize(b, index);
        index += 8;
        // Only this rectangle's size is used when drawing; its position, read from the record, is
        // kept but not applied.
        frame = new Rectangle(src, sz);
        transform = BinaryReader.readTransform(b, index);
        index += 24;
        // Raw offset and size of image data
        int cbBitmapOffset = BinaryReader.readInt32(b, index);
        index += 4;
        int cbBitmapSize = BinaryReader.readInt32(b, index);
        index += 4;
        // Raw offset and size of image data
        int cbBitsOffset = BinaryReader.readInt32(b, index);
        index += 4;
        int cbBitsSize = BinaryReader.readInt32(b, index);
        index += 4;

        // These three values follow the data offsets in the record, so they must be read after
        // them for index to stay aligned.
        imageMode = BinaryReader.readInt32(b, index);
        index += 4;
        pixelFormat = BinaryReader.readInt32(b, index);
        index += 4;
        colorSpace = BinaryReader.readInt32(b, index);
        index += 4;
        // A zero offset with zero size still passes, so wrapDibData runs even for an empty range.
        checkRange(b, offset, cbBitmapOffset, cbBitmapSize);
        checkRange(b, offset, cbBitsOffset, cbBitsSize);
        int imageOffset = offset + cbBitmapOffset;
        int infoOffset = offset + cbBitsOffset;

        bitmap = new BmpImage();
        bitmap.wrapDibData(b, imageOffset, cbBitmapSize, infoOffset, cbBitsSize);
    }

    private static void checkRange(byte[] b, int base, int off, int len) throws IOException {
        long start = (long) base + off;
        if (off < 0 || len < 0 || start < 0 || start + len > b.length)
            throw new IOException("Bitmap data lies outside the record buffer");
    }

    @Override
    public int getRecordSize() {
        return 80;
    }

    @Override
    protected void draw(RecordCanvas rs, MetafileImage metafile, int dstCopyOffsetX) throws FormatException {
        // Every draw uses the same fixed raster-operation code, and the target is destPoint with
        // frame's size, not normalized, so a negative size reaches the canvas unchanged.
        rs.drawImageWithRop(13369376,
                bitmap.getImage(),
                new Rectangle(this.destPoint, this.frame.getSize()),
                null);
    }
}
