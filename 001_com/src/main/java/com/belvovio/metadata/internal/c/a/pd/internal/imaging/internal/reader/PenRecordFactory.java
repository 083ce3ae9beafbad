/*
 * Reads a pen record: flags, unit, width, style, and a dash count followed by that many dash ints.
 * Then comes an instruction block whose form bit 1 chooses, and the optional extras that the same
 * flags select through FontFlagsReader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Instruction;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.records.Pen;

class PenRecordFactory {

    public static Pen createPen(BinaryReader Bfr) {
        Instruction instruction;
        Pen record = new Pen();

        record.setFlags(Bfr.readInt());
        record.setUnit(Bfr.readInt());
        record.setWidth(IntReader.readInt(Bfr));
        record.setStyle(PairReader.readPair(Bfr).getValue());
        record.setDashCount(Bfr.readInt());
        record.setDashes(IntReader.readInts(record.getDashCount(), Bfr));

        // Bit 1 picks the bounded reader, otherwise the counted reader. This has to come before
        // the extras because the stream is read in order.
        if ((record.getFlags() & 1) == 1)
            instruction = BoundedRecordReader.readBounded(Bfr);
        else
            instruction = CountedRecordReader.readCounted(Bfr);
        record.setInstruction(instruction);
        // The same flags value is reused, so bits 2, 4, 8 and 64 of the pen flags decide which
        // extras are read after the instruction.
        record.setExtras(new FontFlagsReader(record.getFlags()).readFontFlags(Bfr));
        return record;
    }
}
