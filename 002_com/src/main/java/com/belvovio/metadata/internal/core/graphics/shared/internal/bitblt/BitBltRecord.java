/*
 * Parses a fixed-layout bit-block-transfer record from a byte buffer and draws it on a record
 * canvas. read walks the body with a running index. It stores bounds, destination rectangle,
 * raster operation, source point, transform, background colour and colour space. It then reads two
 * offset/size pairs that locate embedded bitmap data. When the first offset is nonzero, both
 * ranges are bounds-checked and wrapped into a BmpImage. draw then paints that image with the
 * raster operation; with no bitmap, it fills the destination for four specific raster-operation
 * codes and ignores any other.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.bitblt;

import com.belvovio.metadata.internal.core.graphics.shared.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.core.imaging.render.internal.canvas.GraphicsCanvas;
import com.belvovio.metadata.internal.core.imaging.render.internal.canvas.RecordCanvas;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.MetafileImage;
import com.belvovio.metadata.internal.core.graphics.shared.internal.emfrecords.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.shared.internal.errors.FormatException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class BitBltRecord extends EmfRecord {
    Rectangle bounds;
    /**
     * Taken straight from the record's point and size, so width or height may be negative; only
     * the bitmap path of draw normalizes it, while the fill path passes it as read.
     */
    Rectangle destRect;
    Point srcPoint;
    int rasterOp;
    int colorSpace;
    BmpImage bitmap;
    AffineTransform transform;
    Color bkColor;

    @Override
    public void read(byte[] b, int offset, int size) throws FormatException, IOException {
        // Base offset for the embedded bitmap offsets
        offset -= 8;
        // Field reads start at the caller's offset again, while offset stays 8 bytes earlier as
        // the base for the data offsets; a passed offset of 100 reads fields from 100 and resolves
        // a data offset of 76 to index 168.
        int index = offset + 8;
        bounds = BinaryReader.readRectangle(b, index);
        index += 16;
        Point src = BinaryReader.readPoint(b, index);
        index += 8;
        Dimension sz = BinaryReader.readSize(b, index);
        index += 8;
        destRect = new Rectangle(src, sz);
        rasterOp = BinaryReader.readInt32(b, index);
        index += 4;
        srcPoint = BinaryReader.readPoint(b, index);
        index += 8;
        transform = BinaryReader.readTransform(b, index);
        index += 24;
        bkColor = BinaryReader.readColor(b, index);
        index += 4;
        colorSpace = BinaryReader.readInt32(b, index);
        index += 4;
        // Raw offset and size of image data
        int cbData32Offset = BinaryReader.readInt32(b, index);
        index += 4;
        int cbData32Size = BinaryReader.readInt32(b, index);
        index += 4;
        // Raw offset and size of image data
        int cbData16Offset = BinaryReader.readInt32(b, index);
        index += 4;
        int cbData16Size = BinaryReader.readInt32(b, index);
        index += 4;

        int imageOffset = offset + cbData32Offset;
        int infoOffset = offset + cbData16Offset;

        // A zero first offset means no bitmap: both checks and the wrap are skipped and this call
        // does not assign bitmap, so draw takes the fill path.
        if (cbData32Offset != 0)
        {
            checkRange(b, offset, cbData32Offset, cbData32Size);
            checkRange(b, offset, cbData16Offset, cbData16Size);
            bitmap = new BmpImage();
            bitmap.wrapDibData(b, imageOffset, cbData32Size, infoOffset, cbData16Size);
        }
    }

    /**
     * Works in long so base plus off cannot overflow, and rejects negative inputs or a range
     * ending past the buffer; base 92, off 76 and len 40 end at 208, which throws for a 200-byte
     * buffer, while an end of exactly 200 passes.
     */
    private static void checkRange(byte[] b, int base, int off, int len) throws IOException {
        long start = (long) base + off;
        if (off < 0 || len < 0 || start < 0 || start + len > b.length)
            throw new IOException("Bitmap data lies outside the record buffer");
    }

    @Override
    public int getRecordSize() {
        // A constant, independent of the size passed to read and of the embedded bitmap length.
        return 76;
    }

    @Override
    public void draw(RecordCanvas rs, MetafileImage metafile, int dstCopyOffsetX) throws FormatException {
        Rectangle rect;
        BufferedImage img = null;

        if (this.bitmap != null) {
            img = this.bitmap.getImage();
            rect = normalize(this.destRect);

            rs.drawImageWithRop(this.rasterOp, img, rect, null);

            return;
        }

        // Without a bitmap, only a few raster operations are drawn
        if (this.rasterOp == 15728673)
            rs.fillShapeOnly(this.destRect);
        else if (this.rasterOp == 5898313)
            rs.fillWithComposite(GraphicsCanvas.blendHardLight, this.destRect);
        else if (this.rasterOp == 10485961)
            rs.fillWithComposite(GraphicsCanvas.blendScreen, this.destRect);
        else if (this.rasterOp == 11141161)
            rs.fillWithComposite(GraphicsCanvas.blendXor, this.destRect);
    }

    /**
     * Flips negative sizes so the rectangle runs from its smaller corner; x 10 with width -4
     * becomes x 6 with width 4, and the same instance is returned when neither size is negative.
     */
    private Rectangle normalize(Rectangle r) {
        int h = r.height;
        int w = r.width;
        if (h >= 0 && w >= 0) return r;

        int x = r.x;
        int y = r.y;
        if (h < 0) {
            h = -h;
            y -= h;
        }

        if (w < 0) {
            w = -w;
            x -= w;
        }

        return new Rectangle(x, y, w, h);
    }
}
