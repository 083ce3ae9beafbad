/*
 * Reads and writes a font record as a fixed sequence: a header field, the size as a float, unit
 * and style as int32, an int32 that is discarded on read and written as zero, and then a
 * count-prefixed family name. write derives the count from the encoded name, so both sides agree
 * on its unit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.EmfPlusFontRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.StreamArrayUtils;

public final class HeaderRecordCodec {
    private HeaderRecordCodec() {
    }

    public static EmfPlusFontRecord read(BinaryReader reader) {
        EmfPlusFontRecord font = new EmfPlusFontRecord();
        font.setHeader(StringFieldCodec.read(reader));
        font.setSize(reader.readFloat());
        font.setUnit(reader.readInt32());
        font.setStyle(reader.readInt32());
        // skipped field, written back as 0
        reader.readInt32();
        // The count goes to readString. write stores it as half the encoded byte length, so it
        // counts 2-byte units rather than bytes.
        font.setFamilyName(StreamArrayUtils.readString(reader.readInt32(), reader));
        return font;
    }

    public static void write(EmfPlusFontRecord font, BinaryWriter writer) {
        StringFieldCodec.write(font.getHeader(), writer);
        writer.writeFloat(font.getSize());
        writer.writeInt32(font.getUnit());
        writer.writeInt32(font.getStyle());
        writer.writeInt32(0);
        byte[] array = StreamArrayUtils.toBytes(font.getFamilyName());
        Trace.assertTrue(array.length % 2 == 0);
        // For example, a 10-byte encoded name is written with count 5; an odd byte length fails
        // the assertion above.
        writer.writeInt32(array.length / 2);
        writer.write(array, 0, array.length);
    }
}
