/*
 * Parses an object header record: three ints, a name read with PrimaryValueReader, and a block of
 * getBlockSize() read through BlockReader. Whatever is left of the record's data size after these
 * is kept as a raw trailer.
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ObjectHeader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.values.PrimaryValueReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.blocks.BlockReader;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public class ObjectHeaderHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        ObjectHeader ret = new ObjectHeader(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        // The position is taken before the first field, so the trailer length can be found from
        // how far the stream has moved.
        long startPosition = stream.getPosition();
        ret.setFieldA(reader.readInt());
        ret.setFieldB(reader.readInt());
        ret.setFieldC(reader.readInt());
        ret.setName(PrimaryValueReader.read(reader).getValue());
        ret.setBlock(BlockReader.readBlock(ret.getBlockSize(), reader));

        // The rest of the record after the parsed fields is kept as raw bytes.
        int readBytes = (int) (stream.getPosition() - startPosition);
        // Example: a data size of 64 with 52 bytes consumed by the fields leaves a 12-byte
        // trailer. The result is only non-negative when getDataSize() covers all the parsed
        // fields.
        ret.setTrailer(reader.readBytes(ret.getDataSize() - readBytes));

        item[0] = ret;
        return true;
    }
}
