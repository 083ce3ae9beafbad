/*
 * Reads a palette record: an IntegerCodec value, a byte count, and then that many raw bytes, all
 * stored on a PaletteRecord that replaces the generic block in slot 0 of the caller's array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PaletteRecord;

public class PaletteRecordHandler2 extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] recordArr, BinaryReader reader, ReadOptions readOptions) {
        PaletteRecord moveToRecord = new PaletteRecord(recordArr[0]);
        moveToRecord.add(IntegerCodec.read(reader));
        int num = reader.readInt();
        // A count larger than the record's size, such as 200 in a 64-byte record, throws
        // ImageReadException. A count of zero or less is stored, but no bytes are read.
        if (num > recordArr[0].getSize()) {
            throw new ImageReadException("Invalid palette size: " + num);
        }
        moveToRecord.add(num);
        if (num > 0) {
            moveToRecord.add(reader.readBytes(num));
        }
        recordArr[0] = moveToRecord;
        return true;
    }
}
