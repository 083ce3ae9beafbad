/*
 * Parses an extended-struct record: two int identifiers, then a first value that is always read
 * with PrimaryValueReader, then a second value whose reader depends on isWide(). The filled
 * ExtendedStruct replaces item[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ExtendedStruct;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.PrimaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.SecondaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class ExtendedStructHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        ExtendedStruct result = new ExtendedStruct(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        result.setIdA(reader.readInt());
        result.setIdB(reader.readInt());
        result.setFirst(PrimaryValueReader.read(reader).getValue());
        // Only the second value switches readers; the first is read the same way whatever isWide()
        // returns. All reads share one reader, so the second value begins right where the first
        // ended.
        if (result.isWide()) {
            result.setSecond(SecondaryValueReader.read(reader).getValue());
        } else {
            result.setSecond(PrimaryValueReader.read(reader).getValue());
        }
        item[0] = result;
        return true;
    }
}
