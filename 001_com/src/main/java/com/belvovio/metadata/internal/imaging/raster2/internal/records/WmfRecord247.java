/*
 * Keeps a record body as an opaque byte array. read copies exactly length bytes, write copies them
 * back and returns the offset just past them, and getSize is the array length.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.internal.recordbase.BaseRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.RenderContext2;

import java.io.IOException;

public final class WmfRecord247 extends BaseRecord
{
    byte[] data;

    @Override public int getType() {
        return 247;
    }
    @Override public int getSize() {
        return data.length;
    }

    @Override
    public void read(byte[] bytes, int offset, int length) throws CodecException, IOException {
        // read rest of the data
        this.data = new byte[length];
        // Offset plus length must lie within bytes, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i=0; i < length; i++)
            this.data[i] = bytes[offset + i];
    }

    @Override
    public int write(byte[] bytes, int offset) {
        for (int i=0; i < this.data.length; i++)
            bytes[offset + i] = this.data[i];
        return offset + this.data.length;
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 ctx, int cbOffsetToNextData) throws CodecException {
        // The raw array itself is passed to addObject before the base render.
        canvas.addObject(data);
        super.render(canvas, ctx, cbOffsetToNextData);
    }
}
