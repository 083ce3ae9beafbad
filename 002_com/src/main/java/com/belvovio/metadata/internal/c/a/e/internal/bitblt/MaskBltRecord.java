/*
 * Decodes a record holding a raster op, a source rectangle, a destination rectangle and a bitmap.
 * It replays the record by drawing the bitmap from bounds into destBounds with that raster op.
 * parse fills every field that play reads, so it must run first.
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

public final class MaskBltRecord extends MetafileRecord {
    int rasterOp;
    Rectangle bounds;
    Rectangle destBounds;
    ImageData bitmap;

    @Override
    public void parse(byte[] data, int off, int length) throws MetafileException, IOException {
        int n = off;
        this.rasterOp = ByteReader.readInt(data, n);
        n += 4;
        // Words are read in reverse order: height at +0, width at +2, y at +4 and x at +6.
        // destBounds uses the same layout.
        this.bounds = new Rectangle(ByteReader.readShort(data, n + 6),
                ByteReader.readShort(data, n + 4),
                ByteReader.readShort(data, n + 2),
                ByteReader.readShort(data, n));
        n += 8;
        this.destBounds = new Rectangle(ByteReader.readShort(data, n + 6),
                ByteReader.readShort(data, n + 4),
                ByteReader.readShort(data, n + 2),
                ByteReader.readShort(data, n));
        // The bitmap starts 20 bytes past off. Unlike PatBltRecord, the full record length is
        // passed on rather than length minus n.
        n += 8;
        this.bitmap = new ImageData();
        this.bitmap.read(data, n, length);
    }

    @Override
    public int recordType() {
        return 2851;
    }

    @Override
    public void play(CanvasRenderer canvasr, MetafileBase metafile, int state) throws MetafileException {
        canvasr.drawImageWithRop(this.rasterOp, this.bitmap.toBufferedImage(), this.destBounds, this.bounds);
        super.play(canvasr, metafile, state);
    }
}
