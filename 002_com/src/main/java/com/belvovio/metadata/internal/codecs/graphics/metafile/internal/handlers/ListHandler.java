/*
 * Parses a code-block record. Two shorts are read into the CodeBlock built from the incoming item,
 * then one value is read, with SecondaryValueReader when isLarge() holds and PrimaryValueReader
 * otherwise, and the record replaces item[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.CodeBlock;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.PrimaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.SecondaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class ListHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        CodeBlock ret = new CodeBlock(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        // Both counts are read before isLarge() is consulted. Each read moves the stream, so the
        // value begins right after them.
        ret.setCountA(reader.readShort());
        ret.setCountB(reader.readShort());
        if (ret.isLarge()) {
            ret.setValue(SecondaryValueReader.read(reader).getValue());
        } else {
            ret.setValue(PrimaryValueReader.read(reader).getValue());
        }

        item[0] = ret;
        return true;
    }
}
