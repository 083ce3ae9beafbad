/*
 * Carries a FontDescriptor that is read and written in its compact form. Rendering wraps it in a
 * FontInfo bound to the canvas and adds that to the canvas objects. getText resolves the family
 * name the same way.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;
import com.belvovio.metadata.internal.font.records.FontDescriptor;
import com.belvovio.metadata.internal.font.records.FontInfo;
import com.belvovio.metadata.internal.imaging.raster2.internal.recordbase.BaseRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.RenderContext2;

import java.io.IOException;

public final class WmfRecord763 extends BaseRecord // META_CREATEFONT
{
    FontDescriptor text;

    public WmfRecord763() {}

    public WmfRecord763(FontDescriptor text) {
        this.text = text;
    }

    byte[] rawData;

    @Override
    public void read(byte[] bytes, int offset, int length) throws CodecException, IOException {
        this.text = new FontDescriptor();
        // The length argument is not used; readCompact decides how far it reads.
        this.text.readCompact(bytes, offset);
    }

    @Override public int getType() { return 763; }

    @Override public int getSize() {
        // When rawData is set, getSize and write use those bytes as they are instead of the
        // compact encoding, so the two methods stay consistent.
        if (rawData != null) return rawData.length;
        return text.compactSize();
    }

    @Override
    public int write(byte[] bytes, int offset) {
        if (rawData != null)
        {
            System.arraycopy(rawData, 0, bytes, offset, rawData.length);
            return offset + rawData.length;
        }
        return text.writeCompact(bytes, offset);
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 ctx, int cbOffsetToNextData) throws CodecException {
        canvas.addObject(new FontInfo(canvas, text));
        super.render(canvas, ctx, cbOffsetToNextData);
    }

    public String getText(Canvas2 canvas) {
        if (text != null)
            return (new FontInfo(canvas, text).getFamilyName());
        return null;
    }
}
