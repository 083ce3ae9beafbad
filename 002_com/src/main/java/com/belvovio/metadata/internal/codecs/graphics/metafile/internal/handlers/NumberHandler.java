/*
 * Parses a marker record into a MarkerHandler built from the incoming item. It reads an int code,
 * then two shorts stored as width and height, then one value, using SecondaryValueReader when
 * isPacked() holds and PrimaryValueReader otherwise.
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.MarkerHandler;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.PrimaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.SecondaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class NumberHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        MarkerHandler result = new MarkerHandler(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        result.setCode(reader.readInt());
        result.setWidth(reader.readShort());
        result.setHeight(reader.readShort());
        // The branch runs only after all three header fields are read, so the value always starts
        // right after the height in the stream.
        if (result.isPacked()) {
            result.setValue(SecondaryValueReader.read(reader).getValue());
        } else {
            result.setValue(PrimaryValueReader.read(reader).getValue());
        }
        item[0] = result;

        return true;
    }
}
