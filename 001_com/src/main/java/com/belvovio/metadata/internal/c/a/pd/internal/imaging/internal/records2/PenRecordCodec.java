/*
 * Reads and writes a pen record as int32 flags, int32 unit and a float width, followed by pen data
 * whose layout PenDataCodec derives from those same flags. The flags are therefore handled first
 * on both sides, and write must be given a record whose pen data matches its flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.PenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;

public final class PenRecordCodec {
    private PenRecordCodec() {
    }

    public static PenRecord read(BinaryReader reader) {
        PenRecord penRecord = new PenRecord();
        penRecord.setFlags(reader.readInt32());
        penRecord.setUnit(reader.readInt32());
        penRecord.setWidth(reader.readFloat());
        penRecord.setPenData(PenDataCodec.read(penRecord.getFlags(), reader));
        return penRecord;
    }

    public static void write(PenRecord penRecord, BinaryWriter writer) {
        writer.writeInt32(penRecord.getFlags());
        writer.writeInt32(penRecord.getUnit());
        writer.writeFloat(penRecord.getWidth());
        PenDataCodec.write(penRecord.getPenData(), penRecord.getFlags(), writer);
    }
}
