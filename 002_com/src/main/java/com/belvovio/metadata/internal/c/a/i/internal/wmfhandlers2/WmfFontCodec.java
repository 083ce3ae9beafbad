/*
 * Reads and writes a CreateBrushIndirectRecord whose brush is a 16-bit style, a colour and a
 * 16-bit hatch. read lets the base codec consume its part before the brush fields. write emits the
 * three brush fields in the same order read takes them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.CreateBrushIndirectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.typeutils.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfio.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class WmfFontCodec extends RecordCodecBase {
    @Override
    public void read(WmfRecord wmfRecord, DataReader dataReader, ReadContext readContext) {
        // Any record that is not a CreateBrushIndirectRecord leaves castTo null and raises
        // ArgumentException naming both runtime classes.
        CreateBrushIndirectRecord createBrushIndirectRecord = ObjectConverter.castTo(wmfRecord, CreateBrushIndirectRecord.class);
        if (createBrushIndirectRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't read object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // The base read runs first, so the style field starts wherever it stopped.
        super.read(createBrushIndirectRecord, dataReader, readContext);
        createBrushIndirectRecord.getBrush().setStyle(dataReader.readShort());
        // The colour sits between style and hatch. readColor and writeColor must agree on its
        // size, or the hatch is read from the wrong place.
        createBrushIndirectRecord.getBrush().setColor(dataReader.readColor());
        createBrushIndirectRecord.getBrush().setHatch(dataReader.readShort());
    }

    @Override
    public void write(WmfRecord wmfRecord, DataWriter dataWriter) {
        CreateBrushIndirectRecord createBrushIndirectRecord = ObjectConverter.castTo(wmfRecord, CreateBrushIndirectRecord.class);
        if (createBrushIndirectRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't write object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // Style and hatch are narrowed to short to match the 16-bit reads.
        dataWriter.write((short) createBrushIndirectRecord.getBrush().getStyle());
        dataWriter.writeColor(createBrushIndirectRecord.getBrush().getColor());
        dataWriter.write((short) createBrushIndirectRecord.getBrush().getHatch());
    }
}
