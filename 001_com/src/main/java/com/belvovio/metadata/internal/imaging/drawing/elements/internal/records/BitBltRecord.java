/*
 * Reads a 32-bit raster operation and a rectangle, then replays them as a block transfer with no
 * source bitmap.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRecord;
import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Bitblt Record
 */
public final class BitBltRecord extends AbstractRecord {

    Rectangle bounds;
    int flags;

    @Override
    public void read(byte[] data, int offset, int recordSize) throws ImageException2, IOException {
        // The flags come first and take 4 bytes, so the rectangle starts at offset + 4.
        this.flags = BinaryUtils.readInt(data, offset);
        offset += 4;
        // The four words are stored in reverse order: height at offset, width at +2, y at +4 and x
        // at +6.
        this.bounds = new Rectangle(BinaryUtils.readShort(data, offset + 6), BinaryUtils.readShort(data, offset + 4),
                BinaryUtils.readShort(data, offset + 2), BinaryUtils.readShort(data, offset));
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 0x061D;
    }

    @Override
    public void play(RenderContext2 dc, Metafile catalog, int index) throws ImageException2 {
        // The same rectangle is passed for both areas, together with a null source.
        dc.bitBlt(flags, null, bounds, bounds);
        super.play(dc, catalog, index);
    }
}
