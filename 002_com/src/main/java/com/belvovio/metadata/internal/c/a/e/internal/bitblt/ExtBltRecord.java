/*
 * Decodes an extended bitmap-copy record holding a raster op, a flags word, source and destination
 * rectangles and a bitmap. It replays the record by drawing the bitmap from srcBounds into
 * destBounds with that raster op. An instance is either filled by parse after the no-argument
 * constructor or built directly from a bitmap and two rectangles.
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

public final class ExtBltRecord extends MetafileRecord {
    int rasterOp;
    short flags;
    Rectangle srcBounds;
    Rectangle destBounds;

    ImageData bitmap;

    public ExtBltRecord() {
    }

    /**
     * Builds a record without parsing: the raster op is fixed at 0xcc0020, flags stays 0, and the
     * bitmap and both rectangles are kept as the given references.
     */
    public ExtBltRecord(ImageData bitmap, Rectangle srcBounds, Rectangle destBounds) {
        this.rasterOp = 0xcc0020;
        this.bitmap = bitmap;
        this.srcBounds = srcBounds;
        this.destBounds = destBounds;
    }

    @Override
    public void parse(byte[] data, int off, int length) throws MetafileException, IOException {
        int n = off;

        this.rasterOp = ByteReader.readInt(data, n);
        n += 4;
        this.flags = ByteReader.readShort(data, n);
        n += 2;
        // Each rectangle is stored as four words in reverse order: height at +0, width at +2, y at
        // +4 and x at +6.
        this.srcBounds = new Rectangle(ByteReader.readShort(data, n + 6),
                ByteReader.readShort(data, n + 4),
                ByteReader.readShort(data, n + 2),
                ByteReader.readShort(data, n));
        n += 8;
        this.destBounds = new Rectangle(ByteReader.readShort(data, n + 6),
                ByteReader.readShort(data, n + 4),
                ByteReader.readShort(data, n + 2),
                ByteReader.readShort(data, n));
        // The fixed header ends here, 22 bytes past off.
        n += 8;
        this.bitmap = new ImageData();
        // length - n equals the bytes left only when off is 0. For example, length 100 with off 0
        // gives n 22, leaving 78 bytes for the bitmap.
        this.bitmap.read(data, n, length - n, false);
    }

    @Override
    public int recordType() {
        return 3907;
    }

    @Override
    public void play(CanvasRenderer canvasr, MetafileBase metafile, int state) throws MetafileException {
        canvasr.drawImageWithRop(this.rasterOp, this.bitmap.toBufferedImage(), this.destBounds, this.srcBounds);
        super.play(canvasr, metafile, state);
    }
}
