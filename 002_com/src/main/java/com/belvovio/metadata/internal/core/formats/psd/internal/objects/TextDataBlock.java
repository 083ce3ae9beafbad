/*
 * Record wrapping a RegionShape. Reading, length and writing all delegate to the shape, and apply
 * selects the shape object itself into the render context.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.objects;

import com.belvovio.metadata.internal.core.formats.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.formats.psd.internal.descriptors.RegionShape;
import com.belvovio.metadata.internal.core.formats.psd.internal.records.Record;

import java.io.IOException;

public final class TextDataBlock extends Record {
    RegionShape textData;

    public TextDataBlock() {
    }

    /**
     * The shape is stored as given, not copied.
     */
    public TextDataBlock(RegionShape textData) {
        this.textData = textData;
    }

    @Override
    public void read(byte[] data, int startIndex, int count) throws PsdFormatException, IOException {
        // The count argument is not used, and the shape's own read decides how far it reads.
        this.textData = new RegionShape();
        startIndex += this.textData.read(data, startIndex);
    }

    @Override
    public int getTypeCode() {
        return 1791;
    }

    @Override
    public int getDataLength() {
        // Stays in step with writeTo because both come from the same RegionShape.
        return this.textData.getSize();
    }

    @Override
    public int writeTo(byte[] dst, int startIndex) {
        return this.textData.write(dst, startIndex);
    }

    @Override
    public void apply(RenderContext context, Metafile targetMetafile, int renderingIntent) throws PsdFormatException {
        context.selectObject((Object) this.textData);
        super.apply(context, targetMetafile, renderingIntent);
    }
}
