/*
 * Shared base for records made of two 16-bit fields, style and flags, followed by a raw bitmap;
 * subclasses supply only the type number. read loads the bitmap from the bytes after the 4-byte
 * prefix, and getSize and write reproduce that same layout. render turns the bitmap into a texture
 * brush and adds it to the canvas objects.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.codec.ByteCodec;
import com.belvovio.metadata.internal.imaging.raster2.internal.drawing.BmpImage;
import com.belvovio.metadata.internal.c.a.i.internal.bitmap.TexturePaintBrush;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.internal.recordbase.BaseRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.RenderContext2;

import java.io.IOException;

public abstract class PathRecord extends BaseRecord
{
    short style;
    short flags;
    BmpImage path;

    PathRecord() { }

    @Override
    public void read(byte[] bytes, int offset, int length) throws CodecException, IOException {
        style = ByteCodec.readShort(bytes, offset);
        offset += 2;
        flags = ByteCodec.readShort(bytes, offset);
        offset += 2;
        path = new BmpImage();
        // The bitmap gets the record length minus the 4 bytes already taken by style and flags.
        path.loadRaw(bytes, offset, length - 4, false);
    }

    @Override
    public int getSize() {
        return 4 + path.getDataLength();
    }

    @Override
    public int write(byte[] bytes, int offset) {
        ByteCodec.writeShort(bytes, offset, style); offset += 2;
        ByteCodec.writeShort(bytes, offset, flags); offset += 2;
        // The returned offset is whatever copyDataTo reports after copying the bitmap bytes.
        return path.copyDataTo(bytes, offset);
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 ctx, int cbOffsetToNextData) throws CodecException {
        // The brush is added before the base render runs.
        canvas.addObject(new TexturePaintBrush(path.getImage()));
        super.render(canvas, ctx, cbOffsetToNextData);
    }
}
