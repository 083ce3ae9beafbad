/*
 * Parses a record holding one int code and one value, building a TileGrid from the incoming item;
 * isUnicode() picks SecondaryValueReader over PrimaryValueReader for the value.
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.TileGrid;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.PrimaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.SecondaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class NameHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        TileGrid ret = new TileGrid(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The code is read and set before the isUnicode() test, and the value starts right after
        // it in the stream.
        ret.setCode(reader.readInt());
        if (ret.isUnicode()) {
            ret.setValue(SecondaryValueReader.read(reader).getValue());
        } else {
            ret.setValue(PrimaryValueReader.read(reader).getValue());
        }
        item[0] = ret;
        return true;
    }
}
