/*
 * Builds a metafile comment record from the comment and public identifiers already read by the
 * caller, then reads four 32-bit fields, one of them discarded, and repositions the stream by the
 * record's offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MetafileCommentRecord;

public final class MetafileCommentReader {
    private MetafileCommentReader() {
    }

    public static MetafileCommentRecord read(ByteBlock sibling, BinaryReader reader, int commentIdentifier, long publicIdentifier) {
        MetafileCommentRecord block = new MetafileCommentRecord(sibling);
        block.value(commentIdentifier);
        block.value(publicIdentifier);
        block.value(reader.readUInt32());
        // This 32-bit field is read only to move past it. Its value is not kept.
        reader.readUInt32();
        block.flags(reader.readInt32());
        block.length(reader.readInt32());
        block.count(reader.readInt32());
        // The stream is moved before returning, so the caller continues from the position this
        // seek leaves.
        reader.getStream().seek(block.offset(), 1);
        return block;
    }
}
