/*
 * Removes the canvas object at the index in value through deleteObject, then runs the base render;
 * the int constructor sets that index for records built in code.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.internal.recordbase.ShortRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.RenderContext2;

public final class WmfRecord496 extends ShortRecord
{
    @Override public int getType() { return 496; }

    public WmfRecord496() {}

    public WmfRecord496(int value) {
        super(value);
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 ctx, int cbOffsetToNextData) throws CodecException {
        canvas.deleteObject(value);
        super.render(canvas, ctx, cbOffsetToNextData);
    }
}
