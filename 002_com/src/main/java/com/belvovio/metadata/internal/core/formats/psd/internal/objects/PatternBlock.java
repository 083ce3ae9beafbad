/*
 * Record wrapping a TextStyle that is applied as a font selection and can report its pattern name.
 * When rawData is set, its bytes replace the TextStyle both for the reported length and for the
 * output, which keeps getDataLength and writeTo consistent.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.objects;

import com.belvovio.metadata.internal.core.formats.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.formats.psd.internal.descriptors.FontInfo;
import com.belvovio.metadata.internal.core.formats.psd.internal.descriptors.TextStyle;
import com.belvovio.metadata.internal.core.formats.psd.internal.records.Record;

import java.io.IOException;

public final class PatternBlock extends Record {
    TextStyle patternData;

    public PatternBlock() {
    }

    public PatternBlock(TextStyle patternData) {
        this.patternData = patternData;
    }

    /**
     * Verbatim bytes that take precedence on write; read leaves this field as it is.
     */
    byte[] rawData;

    @Override
    public void read(byte[] data, int startIndex, int count) throws PsdFormatException, IOException {
        this.patternData = new TextStyle();
        this.patternData.read(data, startIndex);
    }

    @Override
    public int getTypeCode() {
        return 763;
    }

    @Override
    public int getDataLength() {
        if (rawData != null)
            return rawData.length;
        else
            return patternData.getSize();
    }

    @Override
    public int writeTo(byte[] dst, int startIndex) {
        if (rawData != null) {
            // Returns the index just past the copied bytes, e.g. a start of 10 with 6 bytes gives
            // 16.
            System.arraycopy(rawData, 0, dst, startIndex, rawData.length);
            return startIndex + rawData.length;
        } else {
            return this.patternData.write(dst, startIndex);
        }
    }

    @Override
    public void apply(RenderContext context, Metafile targetMetafile, int renderingIntent) throws PsdFormatException {
        context.selectObject(new FontInfo(context, patternData));
        super.apply(context, targetMetafile, renderingIntent);
    }

    /**
     * Builds a new FontInfo from the given context on each call and returns its name, or null when
     * no TextStyle is held.
     */
    public String getPatternName(RenderContext context) {
        if (this.patternData != null) {
            FontInfo fontInfo = new FontInfo(context, patternData);
            return fontInfo.getName();
        }
        return null;
    }
}
