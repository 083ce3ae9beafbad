/*
 * Selects a clip region on the canvas using the index held in the inherited ShortRecord value.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.internal.recordbase.ShortRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.RenderContext2;

public final class WmfRecord300 extends ShortRecord
{
    @Override public int getType() { return 300; }

    @Override
    public void render(Canvas2 canvas, RenderContext2 ctx, int cbOffsetToNextData) throws CodecException {
        // getRegion resolves the index first, and its result goes straight to selectClipRegion.
        canvas.selectClipRegion(canvas.getRegion(this.value));
        super.render(canvas, ctx, cbOffsetToNextData);
    }
}
