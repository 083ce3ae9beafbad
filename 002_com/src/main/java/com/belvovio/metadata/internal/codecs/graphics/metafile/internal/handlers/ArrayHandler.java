/*
 * Parses a tile-array record. It wraps the incoming item as a TileArray and reads three header
 * fields in a fixed order. It then reads getCount() values with one of three readers, chosen by
 * the record's isPrimary and isSecondary tests, and stores the result back into the caller's
 * one-slot array.
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.TileArray;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.ArrayValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.ListValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.RawValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class ArrayHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        TileArray ret = new TileArray(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Read order follows the stream layout: an int, a short, then an int. Each read advances
        // the shared stream, so reordering these calls would shift every later field and the
        // values read after them.
        ret.setTypeA(reader.readInt());
        ret.setTypeB(reader.readShort());
        ret.setTypeC(reader.readInt());
        // isPrimary is tested before isSecondary, so a record answering true to both takes the
        // array reader; a record answering false to both falls through to the raw reader.
        if (ret.isPrimary()) {
            ret.setValue(SystemArray.wrap(ArrayValueReader.readArray(ret.getCount(), reader)));
        } else if (ret.isSecondary()) {
            ret.setValue(SystemArray.wrap(ListValueReader.readList(ret.getCount(), reader)));
        } else {
            ret.setValue(SystemArray.wrap(RawValueReader.readRaw(ret.getCount(), reader)));
        }
        item[0] = ret;

        return true;
    }
}
