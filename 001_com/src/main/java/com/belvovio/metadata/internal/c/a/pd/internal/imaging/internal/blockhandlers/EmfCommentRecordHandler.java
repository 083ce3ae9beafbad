/*
 * Reads and writes comment records by dispatching on the 32-bit tag that follows the data size.
 * Reading sends EMF_SPOOL, EMF_PLUS and public-comment tags to their own readers and sends every
 * other tag to the private-comment reader. Writing buffers the inner payload in memory and then
 * uses options.mode, which it sets per identifier, to decide whether to write a length-prefixed,
 * padded comment to the real writer. The mode is shared with the caller through the options
 * object, so the value left here also affects what the caller sees afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.CommentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPlusCommentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class EmfCommentRecordHandler extends ElementHandler {
    private static final int EMF_SPOOL = 0;
    private static final int EMF_PLUS = 726027589;
    private static final int PUBLIC_COMMENT = 1128875079;

    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        // The size and tag are consumed here, so every reader below starts at the first byte after
        // the tag.
        int size = reader.readInt32();
        int tag = reader.readInt32();
        switch (tag) {
            case EMF_SPOOL:
                return EmfSpoolCommentReader.read(blocks, reader, size, tag);
            case EMF_PLUS:
                return EmfPlusPayloadHandler.read(blocks, reader, size, tag, options);
            case PUBLIC_COMMENT:
                return CommentRecordDispatcher.readComment(blocks, reader, size, tag);
            default:
                // The default branch means no tag is rejected at this level, since unknown tags
                // are kept as private data.
                return PrivateCommentReader.read(blocks, reader, size, tag);
        }
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        CommentRecord cmnt = ValueConverter.tryCast(block, CommentRecord.class);

        int commentIdentifierForInnerBlock = 0;
        // The inner payload goes to a separate in-memory stream, because its length must be known
        // before the size prefix can be written.
        MemoryStream2 ms = new MemoryStream2();
        BinaryWriter wr = new BinaryWriter(ms);

        try {
            switch (cmnt.identifier()) {
                case EMF_SPOOL:
                    break;
                case EMF_PLUS:
                    // The EMF_PLUS payload is written first, and then the inner block's own
                    // identifier is taken to head the output.
                    EmfPlusPayloadHandler.write(block, wr, options);
                    commentIdentifierForInnerBlock = ValueConverter.tryCast(block, EmfPlusCommentRecord.class).identifier();
                    // Mode 0 is the only value that leads to output below. Public and other
                    // comments set mode 2 and write nothing here.
                    options.mode = 0;
                    break;
                case PUBLIC_COMMENT:
                    options.mode = 2;
                    break;
                default:
                    options.mode = 2;
                    break;
            }
        } finally {
            // The inner writer is disposed even if writing the payload throws. The buffered bytes
            // are read from ms afterwards.
            wr.dispose();
        }

        // EMF_SPOOL leaves options.mode as it was, so whether anything is written then depends on
        // the mode the caller set. In that case the buffer is empty and the result would be just a
        // size of 4 and an identifier of 0.
        if (options.mode == 0) {
            byte[] ret = ms.toArray();
            // the comment data is padded to a multiple of four bytes
            int remainder = ret.length % 4;
            int padding = 0;
            if (remainder != 0) {
                // For example, a 10-byte payload has remainder 2, so it gets 2 bytes of padding.
                padding = 4 - remainder;
            }

            // The size counts the identifier, the payload and the padding. For a 10-byte payload
            // that is 10 + 2 + 4 = 16.
            writer.writeInt32(ret.length + padding + 4);
            writer.writeInt32(commentIdentifierForInnerBlock);
            writer.write(ret, 0, ret.length);
            if (padding != 0) {
                writer.write(new byte[padding]);
            }
        }
    }
}
