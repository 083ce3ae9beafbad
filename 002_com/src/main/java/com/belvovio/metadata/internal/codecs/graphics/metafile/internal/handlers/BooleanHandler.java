/*
 * Parses a boolean-item record. Two ints are read into the BooleanItem that wraps the incoming
 * item. Then getLength() values are read, as a list when the record reports itself negated and as
 * raw data otherwise, and the result replaces item[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.BooleanItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.ListValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.RawValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class BooleanHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        BooleanItem ret = new BooleanItem(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Both header ints are read before isNegated() and getLength() are consulted, and each
        // read moves the stream, so the values begin right after the second int.
        ret.setTypeA(reader.readInt());
        ret.setTypeB(reader.readInt());
        if (ret.isNegated()) {
            ret.setValue(SystemArray.wrap(ListValueReader.readList(ret.getLength(), reader)));
        } else {
            ret.setValue(SystemArray.wrap(RawValueReader.readRaw(ret.getLength(), reader)));
        }

        item[0] = ret;
        return true;
    }
}
