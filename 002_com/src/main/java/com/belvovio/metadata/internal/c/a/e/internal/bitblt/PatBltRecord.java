/*
 * Decodes a record laid out like MaskBltRecord: a raster op, a source rectangle, a destination
 * rectangle and a bitmap. play draws the bitmap from bounds into destBounds with the raster op,
 * then runs the base play. Unlike the other record classes here, this class is not final.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bitblt;

import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.objects.ImageData;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.io.ByteReader;
import com.belvovio.metadata.internal.imaging.metafile.wmf.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import java.awt.Rectangle;
import java.io.IOException;

public class PatBltRecord extends MetafileRecord {
    int rasterOp;
    Rectangle bounds;
    Rectangle destBounds;
    ImageData bitmap;

    @Override
    public void parse(byte[] data, int off, int length) throws MetafileException, IOException {
        int n = off;
        this.rasterOp = ByteReader.readInt(data, n);
        n += 4;
        // Four words are read from the end back: height at +0, width at +2, y at +4 and x at +6.
        this.bounds = new Rectangle(ByteReader.readShort(data, n + 6),
                ByteReader.readShort(data, n + 4),
                ByteReader.readShort(data, n + 2),
                ByteReader.readShort(data, n));
        n += 8;
        this.destBounds = new Rectangle(ByteReader.readShort(data, n + 6),
                ByteReader.readShort(data, n + 4),
                ByteReader.readShort(data, n + 2),
                ByteReader.readShort(data, n));
        n += 8;
        this.bitmap = new ImageData();
        // With off 0 and length 60, n is 20 and the bitmap gets 40 bytes. The false flag matches
        // ExtBltRecord and StretchBltRecord.
        this.bitmap.read(data, n, length - n, false);
    }

    @Override
    public int recordType() {
        return 2881;
    }

    @Override
    public void play(CanvasRenderer canvasr, MetafileBase metafile, int state) throws MetafileException {
        canvasr.drawImageWithRop(this.rasterOp, this.bitmap.toBufferedImage(), this.destBounds, this.bounds);
        super.play(canvasr, metafile, state);
    }
}
