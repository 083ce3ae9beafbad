/*
 * Decodes a stretch-copy record holding a raster op, a source position, an optional extra word, a
 * size, a destination position and a bitmap. play draws the bitmap from bounds into an area at
 * origin with the same size. Before drawing, play flips negative sizes so the destination
 * rectangle has non-negative width and height.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bitblt;

import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.objects.ImageData;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.io.ByteReader;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class StretchBltRecord extends MetafileRecord {
    int rasterOp;
    Rectangle bounds;
    Point origin;
    ImageData bitmap;

    @Override
    public void parse(byte[] data, int off, int length) throws MetafileException, IOException {
        int n = off;
        this.rasterOp = ByteReader.readInt(data, n);
        n += 4;
        // Each field comes y before x: source y, source x, then height, width, destination y and
        // destination x.
        int srcy = ByteReader.readShort(data, n);
        n += 2;
        int srcx = ByteReader.readShort(data, n);
        n += 2;
        // An 18-byte record carries one extra word to skip here
        if (length == 0x12) { 
            n += 2;
        }
        // With length 18 and off 0, n ends at 18, so the bitmap read gets 0 bytes. For any other
        // length, the header ends 16 bytes past off.
        int ysize = ByteReader.readShort(data, n);
        n += 2;
        int xsize = ByteReader.readShort(data, n);
        n += 2;
        int desty = ByteReader.readShort(data, n);
        n += 2;
        int destx = ByteReader.readShort(data, n);
        n += 2;
        this.bounds = new Rectangle(srcx, srcy, xsize, ysize);
        this.origin = new Point(destx, desty);
        this.bitmap = new ImageData();
        this.bitmap.read(data, n, length - n, false);
    }

    @Override
    public int recordType() {
        return 2368;
    }

    @Override
    public void play(CanvasRenderer canvasr, MetafileBase metafile, int state) throws MetafileException {
        // This rectangle is sized from bounds, so a negative source extent gives a negative
        // destination extent here.
        Rectangle dstRect = new Rectangle(this.origin, this.bounds.getSize());

        // Normalize negative extents
        if (dstRect.height < 0) {
            // For y 100 and height -30, this gives height 30 and y 70, which covers the same rows.
            dstRect.height = -dstRect.height;
            dstRect.y -= dstRect.height;
        }

        if (dstRect.width < 0) {
            // For x 50 and width -20, this gives width 20 and x 30.
            dstRect.width = -dstRect.width;
            dstRect.x -= dstRect.width;
        }

        // bounds is passed unchanged, so its width and height may still be negative.
        canvasr.drawImageWithRop(this.rasterOp, this.bitmap.toBufferedImage(), dstRect, this.bounds);
        super.play(canvasr, metafile, state);
    }
}
