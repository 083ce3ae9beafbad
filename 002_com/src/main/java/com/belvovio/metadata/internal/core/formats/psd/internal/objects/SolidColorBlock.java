/*
 * Record that describes a pen as a 16-bit blendMode word, a 16-bit opacityValue and a 4-byte
 * color, 10 bytes in all. It can be filled from bytes, from a bare color or from a ShapeStroke.
 * apply turns the word, the value and the color into a PenObject selected into the render context.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.objects;

import com.belvovio.metadata.internal.core.formats.psd.internal.paints.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;
import com.belvovio.metadata.internal.core.formats.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.core.formats.psd.internal.graphics.PenObject;
import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.formats.psd.internal.binary.BinaryIO;
import com.belvovio.metadata.internal.core.formats.psd.internal.records.Record;

import java.awt.Color;
import java.io.IOException;

public final class SolidColorBlock extends Record {
    short blendMode;
    short opacityValue;
    Color color;

    public SolidColorBlock() {
    }

    public SolidColorBlock(Color color) {
        this.color = color;
    }

    public SolidColorBlock(ShapeStroke p) {
        this.color = Color2.toColor(p.getBrushSource());
        // Join and cap codes 0 and 1 map to distinct flag bits, and any other code adds no bits.
        int join = 0;
        switch (p.getLineJoin()) {
            case 0:
                join = 0x2000;
                break;
            case 1:
                join = 0x1000;
                break;
        }

        int cap = 0;
        switch (p.getEndCap()) {
            case 0:
                cap = 0x200;
                break;
            case 1:
                cap = 0x100;
                break;
        }

        // Packs join, cap and dash style into one word, e.g. join 1, cap 0 and dash 2 give 0x1000
        // | 0x200 | 2 = 0x1202.
        this.blendMode = (short) (join | cap | (p.getDashStyle()));
        // The width is truncated toward zero, so 3.7 becomes 3.
        this.opacityValue = (short) (int) p.getWidth();
    }

    @Override
    public void read(byte[] data, int startIndex, int count) throws PsdFormatException, IOException {
        this.blendMode = BinaryIO.readInt16(data, startIndex);
        startIndex += 2;
        this.opacityValue = BinaryIO.readInt16(data, startIndex);
        // Skips the second copy of the value that writeTo emits, so the color starts 6 bytes in.
        startIndex += 4;
        this.color = BinaryIO.readColor(data, startIndex);
    }

    @Override
    public int getTypeCode() {
        return 762;
    }

    @Override
    public int getDataLength() {
        return 10;
    }

    @Override
    public int writeTo(byte[] dst, int startIndex) {
        BinaryIO.writeInt16(dst, startIndex, this.blendMode);
        startIndex += 2;
        BinaryIO.writeInt16(dst, startIndex, this.opacityValue);
        startIndex += 2;
        // The value is written twice, filling the 4 bytes between the style word and the color.
        BinaryIO.writeInt16(dst, startIndex, this.opacityValue);
        startIndex += 2;
        BinaryIO.writeColor(dst, startIndex, this.color);
        startIndex += 4;
        return startIndex;
    }

    @Override
    public void apply(RenderContext context, Metafile targetMetafile, int renderingIntent) throws PsdFormatException {
        context.selectObject(new PenObject(PenObject.createStyle(blendMode, this.opacityValue), this.color));
        super.apply(context, targetMetafile, renderingIntent);
    }
}
