/*
 * Wraps a BitmapData payload as record type 2610: reading, sizing and writing all delegate to it,
 * and render draws it on the canvas.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.bitmap.BitmapData;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.BaseRecord;
import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.rendering.RenderContext2;

import java.io.IOException;

/**
 * ImageDataRecord stores the image data.
 */
public final class ImageDataRecord extends BaseRecord {
    BitmapData data;

    @Override
    public void read(byte[] buffer, int recordOffset, int recordSize) throws CodecException, IOException {
        // A fresh BitmapData is made on each read. getSize, write and render all use it, so they
        // need a prior read, or the field is still null.
        this.data = new BitmapData();
        this.data.read(buffer, recordOffset, recordSize);
    }

    @Override
    public int getType() {
        return 2610;
    }

    @Override
    public int getSize() {
        return this.data.getSize();
    }

    @Override
    public int write(byte[] buffer, int offset) {
        return this.data.write(buffer, offset);
    }

    @Override
    public void render(Canvas2 graphics, RenderContext2 context, int recordOffset) throws CodecException {
        // The bitmap is passed with the render context and the constant arguments 2, 0f and 0f,
        // and the base render follows.
        graphics.drawBitmap(context, this.data, 2, 0f, 0f);
        super.render(graphics, context, recordOffset);
    }
}
