/*
 * Holds a pen definition as a packed flags word, a width and a color, and converts between a
 * 10-byte record body, Pen and RenderKey inputs and a renderer object. read and write use the same
 * layout: flags, width, one more 16-bit word and a 4-byte color. Rendering builds a Pen from the
 * flags and width and adds it to the renderer's object table.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import java.awt.Color;
import java.io.IOException;

public final class ColorStyleRecord extends MetafileRecord2 {
    /**
     * Packed style bits: the pen's dash style combined with the join and cap bits set in the Pen
     * constructor.
     */
    short flags;
    short extent;
    Color color;

    ColorStyleRecord() {
    }

    /**
     * The key's style and weight are narrowed to short, so any bits above the low 16 are lost.
     */
    ColorStyleRecord(RenderKey key) {
        this.color = key.brush.color;
        this.flags = (short) key.style;
        this.extent = (short) key.weight;
    }

    public ColorStyleRecord(Color color) {
        this.color = color;
    }

    public ColorStyleRecord(com.belvovio.metadata.internal.imaging.core.graphics.internal.drawing.Pen pen) {
        this.color = Color2.toAwtColor(pen.getBrushTransform());
        // Join 0 sets bit 8192 and join 1 sets 4096; any other join adds no bit.
        int style1 = 0;
        switch (pen.getLineJoin()) {
        case 0:
            style1 |= 8192;
            break;
        case 1:
            style1 |= 4096;
            break;
        }
        int style2 = 0;
        // Cap 0 sets 512 and cap 1 sets 256; any other cap adds no bit.
        switch (pen.getEndCap()) {
        case 0:
            style2 |= 512;
            break;
        case 1:
            style2 |= 256;
            break;
        }
        // For example, dash style 1 with join 0 and cap 1 gives 1 | 8192 | 256 = 8449.
        this.flags = (short) (pen.getDashStyle() | style1 | style2);
        // The width is truncated toward zero, so 2.9 becomes 2.
        this.extent = (short) (int) pen.getWidth();
    }

    @Override
    public void read(byte[] bytes, int offset, int recordSize) throws MetafileException, IOException {
        this.flags = BinaryCodec.readShort(bytes, offset);
        offset += 2;
        this.extent = BinaryCodec.readShort(bytes, offset);
        // the width is followed by a second, unused word
        offset += 4;

        this.color = BinaryCodec.readColor(bytes, offset);
    }

    @Override
    public int getType() {
        return 762;
    }

    @Override
    public int getSize() {
        // Two flags bytes, plus two width words, plus a 4-byte color, gives 10, which matches what
        // write emits.
        return 10;
    }

    @Override
    public int write(byte[] bytes, int offset) {
        BinaryCodec.writeShort(bytes, offset, this.flags);
        offset += 2;
        BinaryCodec.writeShort(bytes, offset, this.extent);
        offset += 2;
        // The width is written a second time to fill the word that read skips.
        BinaryCodec.writeShort(bytes, offset, this.extent);
        offset += 2;
        BinaryCodec.writeColor(bytes, offset, this.color);
        offset += 4;
        return offset;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile wmf, int recordNumber) throws MetafileException {
        // The Pen is added to the renderer before the base render call.
        renderer.addObject(new Pen(Pen.createStroke(this.flags, this.extent), this.color));
        super.render(renderer, wmf, recordNumber);
    }
}
