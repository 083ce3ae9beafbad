/*
 * Holds a 16-bit flags word, a 16-bit value and a color, and reads or writes them as a fixed
 * 10-byte body: three shorts, then a 4-byte color. An instance can start empty, from a color
 * alone, or from a StrokeContext whose join, cap, style and width are packed into flags and value.
 * render rebuilds a stroke from flags and value and adds it to the canvas together with the color.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.styles.ColorConverter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.styles.StrokeContext;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bitmap.StrokeInfo;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.render.ImageCanvas;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.context.RenderState;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.core.BaseBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;

import java.awt.Color;
import java.io.IOException;

/**
 * Record holding stroke flags, a value and a color.
 */
public final class ColorOverlayRecord extends BaseBlock {

    /**
     * Packs the stroke style with cap bits 8 to 9 and join bits 12 to 13, as built by the
     * StrokeContext constructor.
     */
    short flags;
    short value;
    Color color;

    public ColorOverlayRecord() {
    }

    /**
     * Creates new instance of ColorOverlayRecord object.
     * @param color Overlay color.
     */
    public ColorOverlayRecord(Color color) {
        this.color = color;
    }

    /**
     * Creates new instance of ColorOverlayRecord object.
     * @param strokeCtx StrokeContext to set.
     */
    public ColorOverlayRecord(final StrokeContext strokeCtx) {

        this.color = ColorConverter.toAwtColor(strokeCtx.getColor());

        // Join 0 sets bit 13 (0x2000) and join 1 sets bit 12 (0x1000). Any other join sets no bit.
        int joinStyles = 0;
        switch (strokeCtx.getLineJoin()) {
            case 0: joinStyles |= (1 << 13); break;
            case 1: joinStyles |= (1 << 12); break;
            default: break;
        }

        // Cap 0 sets bit 9 (0x200) and cap 1 sets bit 8 (0x100). Any other cap sets no bit.
        int capStyles = 0;
        switch (strokeCtx.getLineCap()) {
            case 0: capStyles |= (1 << 9); break;
            case 1: capStyles |= (1 << 8); break;
            default: break;
        }

        // For example, style 0, cap 1 and join 0 give 0x100 | 0x2000 = 0x2100. Style bits that
        // overlap the cap or join bits merge with them, and the cast keeps only the low 16 bits.
        this.flags = (short)(strokeCtx.getStyle() | capStyles | joinStyles);
        // Width is narrowed to a short, so only its low 16 bits survive.
        this.value = (short)strokeCtx.getWidth();
    }

    @Override
    public void parse(byte[] data, int offset, int bytesLeft) throws PsdException, IOException {

        this.flags = BigEndianCodec.readShort(data, offset);
        offset += 2;
        this.value = BigEndianCodec.readShort(data, offset);
        offset += 2;
        // The third short is skipped on read, while write fills that slot with value.
        offset += 2; // val2
        this.color = BigEndianCodec.readColor(data, offset);
    }

    @Override
    public int size() {
        return 762;
    }

    @Override
    public int bodyLength() {
        // Two flags bytes, two value bytes, two bytes for the third short and four color bytes.
        return 2 + 2 + 2 + 4;
    }

    @Override
    public int write(byte[] buf, int offset) {

        BigEndianCodec.writeShort(buf, offset, this.flags);
        offset += 2;
        BigEndianCodec.writeShort(buf, offset, this.value);
        offset += 2;
        // Writes value a second time, into the third short slot.
        BigEndianCodec.writeShort(buf, offset, this.value);
        offset += 2;
        BigEndianCodec.writeColor(buf, offset, this.color);
        offset += 4;
        // Returns the offset just past the 10 bytes written.
        return offset;
    }

    @Override
    public void render(ImageCanvas canvas, RenderState rstate, int pass) throws PsdException {
        canvas.addStroke(new StrokeInfo(StrokeInfo.createStroke(this.flags, this.value), this.color));
        super.render(canvas, rstate, pass);
    }
}
