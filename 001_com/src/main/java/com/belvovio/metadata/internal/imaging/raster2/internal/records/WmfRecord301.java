/*
 * Makes the canvas object at the index in value current through selectObject, then runs the base
 * render; the int constructor sets that index for records built in code.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.internal.recordbase.ShortRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.RenderContext2;

public final class WmfRecord301 extends ShortRecord
{
    public WmfRecord301() {}

    public WmfRecord301(int value) {
        super(value);
    }

    @Override public int getType() { return 301; }

    @Override
    public void render(Canvas2 canvas, RenderContext2 ctx, int cbOffsetToNextData) throws CodecException {
        canvas.selectObject(this.value);
        super.render(canvas, ctx, cbOffsetToNextData);
    }
}
