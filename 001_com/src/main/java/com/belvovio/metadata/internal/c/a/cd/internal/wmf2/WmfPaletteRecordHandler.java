/*
 * Reads and writes a palette record after the base sized-record data. The layout is a 16-bit start
 * value that must equal 0x0300, a 16-bit entry count, then that many 32-bit entries. Write emits
 * the same three parts and takes the count from the length of the entry array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.external.drawing.cad.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.external.drawing.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.external.drawing.cad.internal.lang.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.BiffRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfPaletteRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfRecordHeader;

public class WmfPaletteRecordHandler extends WmfSizedRecordHandler {
    /**
     * This fixed start word is checked on read and written unchanged on write.
     */
    public static final int PALETTE_SIGNATURE = 0x0300;

    @Override
    public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {

        WmfPaletteRecord paletteRecord = TypeConverter.cast(record, WmfPaletteRecord.class);
        if (paletteRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't read object ", ObjectExtensions.getType(record).getName()}));

        // The base read runs first, so the start word is read where it stops.
        super.read(record, reader, header);


        // The word is read unsigned, so the comparison with 0x0300 is not affected by sign.
        if (reader.readUInt16() != PALETTE_SIGNATURE)
            throw new ImageLoadException("Palette start mast be 0x0300");

        // The count is read unsigned, so from 0 to 65535 entries follow.
        int count = reader.readUInt16();
        paletteRecord.getPalette().setEntries(reader.readInt32Array(count));
    }

    @Override
    public void write(BiffRecord record, RecordWriter writer) {
        WmfPaletteRecord paletteRecord = TypeConverter.cast(record, WmfPaletteRecord.class);
        if (paletteRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't write object ", ObjectExtensions.getType(record).getName()}));

        writer.writeShort((short) PALETTE_SIGNATURE);
        // The count comes from the array itself, so it matches the number of entries written on
        // the next line.
        writer.writeWord(paletteRecord.getPalette().getEntries().length);
        writer.writeInts(paletteRecord.getPalette().getEntries());
    }

}
