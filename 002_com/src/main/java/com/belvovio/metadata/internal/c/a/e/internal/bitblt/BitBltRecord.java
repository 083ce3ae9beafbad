/*
 * Decodes a bitmap-copy record and replays it through the canvas renderer's raster-op image draw.
 * parse reads the raster op, a bounds rectangle, an origin point and the bitmap, and play draws
 * from those fields, so parse must run first. The drawn area takes its position from origin and
 * its size from bounds.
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

/**
 * A record that copies a bitmap whose 32-bit raster op is read from the first two words.
 */
public final class BitBltRecord extends MetafileRecord {
    int rasterOp;
    /**
     * Also sizes the rectangle built at origin in play.
     */
    Rectangle bounds;
    Point origin;
    ImageData bitmap;

    @Override
    public void parse(byte[] data, int off, int length) throws MetafileException, IOException {
        int n = off;
        this.rasterOp = ByteReader.readInt(data, n);
        n += 4;
        // Words are read out of order: the shorts at +2 and +0 become x and y, and those at +6 and
        // +4 become width and height.
        this.bounds = new Rectangle(ByteReader.readShort(data, n + 2),
                ByteReader.readShort(data, n),
                ByteReader.readShort(data, n + 6),
                ByteReader.readShort(data, n + 4));
        n += 8;
        // Uses the same y-before-x word order as bounds.
        this.origin = new Point(ByteReader.readShort(data, n + 2), ByteReader.readShort(data, n));
        n += 4;
        this.bitmap = new ImageData();
        // The full record length is passed, not the bytes left after the 16-byte header.
        this.bitmap.read(data, n, length);
    }

    @Override
    public int recordType() {
        return 2338;
    }

    @Override
    public void play(CanvasRenderer canvasr, MetafileBase metafile, int state) throws MetafileException {
        // The rectangle at origin with the width and height of bounds goes in the slot where
        // ExtBltRecord passes destBounds, and bounds goes in the source slot. The base play runs
        // only after the draw.
        canvasr.drawImageWithRop(this.rasterOp, this.bitmap.toBufferedImage(),
                new Rectangle(this.origin.x, this.origin.y, this.bounds.width, this.bounds.height), this.bounds);
        super.play(canvasr, metafile, state);
    }
}
