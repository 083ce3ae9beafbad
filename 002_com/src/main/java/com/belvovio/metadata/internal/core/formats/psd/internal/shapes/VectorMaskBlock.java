/*
 * Record whose content is an ExtendedTextRun. Reading, length and writing all delegate to the run,
 * and apply draws it into the target metafile the same way PathPointRecord draws its run.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.shapes;

import com.belvovio.metadata.internal.core.formats.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.formats.psd.internal.graphics.ExtendedTextRun;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.formats.psd.internal.records.Record;

import java.io.IOException;

public final class VectorMaskBlock extends Record {

    /**
     * Null until read runs, so getDataLength, writeTo and apply need read to be called first. The
     * implicit default constructor is the only constructor.
     */
    ExtendedTextRun data;

    @Override
    public void read(byte[] data, int startIndex, int count) throws PsdFormatException, IOException {
        this.data = new ExtendedTextRun();
        // Unlike PathPointRecord, the run reads itself using the full count of bytes.
        this.data.read(data, startIndex, count);
    }

    @Override
    public int getTypeCode() {
        return 2610;
    }

    @Override
    public int getDataLength() {
        return this.data.getSize();
    }

    @Override
    public int writeTo(byte[] dst, int startIndex) {
        return this.data.write(dst, startIndex);
    }

    @Override
    public void apply(RenderContext context, Metafile targetMetafile, int renderingIntent) throws PsdFormatException {
        context.drawText(targetMetafile, data, 2, 0.0F, 0.0F);
        super.apply(context, targetMetafile, renderingIntent);
    }
}
