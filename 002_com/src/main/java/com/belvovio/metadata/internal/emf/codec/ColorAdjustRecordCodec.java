/*
 * Converts a colour-adjust record between its body, read and written as one size structure through
 * SizeCodec, and a ColorAdjustRecord.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.ColorAdjustRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.SizeCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ColorAdjustRecordCodec extends BaseRecordCodec {
    /**
     * Wraps record[0] as a ColorAdjustRecord and fills its colour-adjust value from
     * SizeCodec.readSize. It stores the typed record back into slot 0 and always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext ctx) {
        ColorAdjustRecord rec = new ColorAdjustRecord(record[0]);
        rec.setColorAdjust(SizeCodec.readSize(reader));

        record[0] = rec;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord record, BinaryWriter writer, WriteContext ctx) {
        SizeCodec.writeSize(writer, ObjectConverter.castTo(record, ColorAdjustRecord.class).getColorAdjust());
    }
}
