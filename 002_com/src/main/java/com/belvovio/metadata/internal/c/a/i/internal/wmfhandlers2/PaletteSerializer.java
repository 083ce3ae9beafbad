/*
 * Reads and writes a palette creation record. After the base handler's part come a 16-bit marker
 * that must be 0x0300, a 16-bit count and the palette data. Reading checks the marker and hands
 * the count to readByteArray. Writing emits the marker, the data length and the data.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.FormatException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.CreatePaletteRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class PaletteSerializer extends Attribute {
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext state) {
        CreatePaletteRecord palette = ObjectConverter.castTo(record, CreatePaletteRecord.class);
        if (palette == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't read object ", AnnotationTypeMatcher.getType(record).getName()}));
        }
        super.readRecord(record, reader, state);
        // Any marker other than 0x0300 aborts with a FormatException before the palette is
        // touched, so a rejected record leaves its palette data unchanged.
        if (reader.readUInt16() != 0x300) {
            throw new FormatException("Palette start mast be 0x0300");
        }
        // The count is read as unsigned, so it lies in 0..65535 and is never negative.
        int paletteSize = reader.readUInt16();
        palette.getPalette().setData(reader.readByteArray(paletteSize));
    }

    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        CreatePaletteRecord palette = ObjectConverter.castTo(record, CreatePaletteRecord.class);
        if (palette == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't write object ", AnnotationTypeMatcher.getType(record).getName()}));
        }
        writer.writeInt16((short) 0x300);
        // The count field is taken from the data array's length rather than kept as a separate
        // value.
        writer.writeUInt16(palette.getPalette().getData().length);
        writer.writeBytes(palette.getPalette().getData());
    }
}
