/*
 * Parses a value record. One int is set as the record kind, then getLength() values are read by
 * ArrayValueReader, ListValueReader or RawValueReader depending on isTypeA() and isTypeB(). The
 * wrapped sequence is stored on the ValueRecord that replaces item[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ValueRecord;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.ArrayValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.ListValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.RawValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class ValueRecordHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        ValueRecord ret = new ValueRecord(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        ret.setKind(reader.readInt());
        // isTypeA() is checked first, so a record answering true to both tests is read as an
        // array; one answering false to both falls through to the raw reader.
        if (ret.isTypeA()) {
            ret.setValue(SystemArray.wrap(ArrayValueReader.readArray(ret.getLength(), reader)));
        } else if (ret.isTypeB()) {
            ret.setValue(SystemArray.wrap(ListValueReader.readList(ret.getLength(), reader)));
        } else {
            ret.setValue(SystemArray.wrap(RawValueReader.readRaw(ret.getLength(), reader)));
        }

        item[0] = ret;
        return true;
    }
}
