/*
 * Reads and writes a PaletteRecord as a start index, an entry count and that many 32-bit ARGB
 * entries. Read uses the count from the stream to size the readInts call. Write takes the count
 * from the length of the palette's entry array, so that array is what keeps count and entries
 * consistent. Write refuses a null entry array with ArgumentException, and both methods reject
 * objects that are not PaletteRecords.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.PaletteRecord;

public class PaletteEntriesCodec extends DxfTableCollection {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader binaryReader, MetafileContext metafileContext) {
        PaletteRecord record = ValueConverter.tryCast(imagingObject, PaletteRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName() }));
        }
        record.setStartIndex(binaryReader.readUnsignedShort());
        // The count is read unsigned, 0 to 65535; for example a count of 3 reads three ints,
        // twelve bytes, into the palette.
        int palEntries = binaryReader.readUnsignedShort();
        record.getPalette().setArgb32Entries(binaryReader.readInts(palEntries));
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter wmfWriter) {
        PaletteRecord record = ValueConverter.tryCast(imagingObject, PaletteRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName() }));
        }
        if (record.getPalette().getArgb32Entries() == null) {
            // The check comes before any write call, so a null array leaves nothing of this record
            // on the writer.
            throw new ArgumentException("wmfSetPalentries PaletteArgb32Entries not be null");
        }
        wmfWriter.writeUShort(record.getStartIndex());
        // The array length goes out as an unsigned short, so it must fit in 16 bits to be read
        // back as the same count.
        wmfWriter.writeUShort(record.getPalette().getArgb32Entries().length);
        wmfWriter.writeInt32Array(record.getPalette().getArgb32Entries());
    }
}
