/*
 * Wraps a Region: reading, sizing and writing all delegate to it, and rendering adds the region to
 * the canvas objects before the base render.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.internal.objects.Region;
import com.belvovio.metadata.internal.imaging.raster2.internal.recordbase.BaseRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.RenderContext2;

import java.io.IOException;

public final class WmfRecord1791 extends BaseRecord
{
    Region font;

    public WmfRecord1791() {}

    /**
     * Used when a record is built in code for writing rather than parsed.
     */
    public WmfRecord1791(Region font) {
        this.font = font;
    }

    @Override
    public void read(byte[] bytes, int offset, int length) throws CodecException, IOException {
        this.font = new Region();
        // The length argument is not consulted; Region.read decides how many bytes it consumes and
        // reports that count.
        offset += this.font.read(bytes, offset);
    }

    @Override public int getType() { return 1791; }
    @Override public int getSize() { return this.font.getSize(); }

    @Override
    public int write(byte[] bytes, int offset) {
        return this.font.write(bytes, offset);
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 ctx, int cbOffsetToNextData) throws CodecException {
        canvas.addObject((Object) font);
        super.render(canvas, ctx, cbOffsetToNextData);
    }
}
