/*
 * Describes a pen as style bits, a width and a color. A record can be parsed from a 10-byte body,
 * built from a color alone (style and width stay 0), or built from LineEndSettings by packing line
 * join, end cap and dash style into one style word. Rendering builds a Pen from these values and
 * adds it to the canvas objects.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.codec.ByteCodec;
import com.belvovio.metadata.internal.c.a.i.internal.bitmap.Pen;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.Color2;
import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.LineEndSettings;
import com.belvovio.metadata.internal.imaging.raster2.internal.recordbase.BaseRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.RenderContext2;

import java.awt.Color;
import java.io.IOException;

public final class WmfRecord762 extends BaseRecord // create pen
{
    short style;
    short width;
    Color color;

    public WmfRecord762() {}

    public WmfRecord762(Color color) {
        this.color = color;
    }

    public WmfRecord762(LineEndSettings lineEndSettings)
    {
        color = Color2.toColor(lineEndSettings.getColor());

        // pen style flags
        int dash = 0;
        // Line join 0 sets 0x2000 and line join 1 sets 0x1000; any other value adds no bits.
        switch (lineEndSettings.getLineJoin())
        {
            case 0:
                dash = (short)0x2000;
                break;
            case 1:
                dash = (short)0x1000;
                break;
        }

        int endcap = 0;
        // End cap 0 sets 0x0200 and end cap 1 sets 0x0100; any other value adds no bits.
        switch (lineEndSettings.getEndCap())
        {
            case 0:
                endcap = (short)0x0200;
                break;
            case 1:
                endcap = (short)0x0100;
                break;
        }

        int join = (short)lineEndSettings.getDashStyle();

        // For example, line join 1, end cap 0 and dash style 2 give 0x1000 | 0x0200 | 0x0002 =
        // 0x1202.
        style =  (short)(dash | endcap | join);
        // The width is truncated to 16 bits.
        width = (short)lineEndSettings.getWidth();
    }

    @Override
    public void read(byte[] bytes, int offset, int length) throws CodecException, IOException {
        style = ByteCodec.readShort(bytes, offset);
        offset += 2;
        width = ByteCodec.readShort(bytes, offset);
        // Skips 4 bytes: the short after width is not stored, so the color starts at byte 6 of the
        // body.
        offset += 4;
        color = ByteCodec.readColor(bytes, offset);
    }

    @Override public int getType() { return 762; }
    @Override public int getSize() { return 10; }

    @Override
    public int write(byte[] bytes, int offset) {
        ByteCodec.writeShort(bytes, offset, style); offset += 2;
        ByteCodec.writeShort(bytes, offset, width); offset += 2;
        // The width is written a second time to fill the skipped short, which keeps the body at
        // the 10 bytes getSize reports.
        ByteCodec.writeShort(bytes, offset, width); offset += 2;
        ByteCodec.writeColor(bytes, offset, color); offset += 4;
        return offset;
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 ctx, int cbOffsetToNextData) throws CodecException {
        canvas.addObject(new Pen(Pen.createStroke(style, width), color));
        super.render(canvas, ctx, cbOffsetToNextData);
    }
}
