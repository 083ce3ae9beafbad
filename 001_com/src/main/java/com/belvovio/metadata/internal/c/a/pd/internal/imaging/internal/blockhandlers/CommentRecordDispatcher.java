/*
 * Picks the reader for a public comment record by the 32-bit identifier that follows the comment
 * tag. It hands off to the metafile, begin-group, end-group or multi-formats comment readers and
 * rejects every other identifier. The reader it picks turns the generic block into a typed record,
 * which then receives the comment's declared size and replaces the block in the caller's array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PublicCommentRecord;

public final class CommentRecordDispatcher {
    private static final int WINDOWS_METAFILE = -2147483647;
    private static final int BEGIN_GROUP = 2;
    private static final int END_GROUP = 3;
    private static final int UNICODE_STRING = 64;
    private static final int UNICODE_END = 128;
    private static final int MULTI_FORMATS = 1073741828;

    private CommentRecordDispatcher() {
    }

    /**
     * Here size is the comment data size and tag is the comment identifier, both already read by
     * the caller. Both are passed on to the chosen reader or stored on the resulting record.
     */
    public static boolean readComment(ByteBlock[] blocks, BinaryReader reader, int size, int tag) {
        // The identifier is widened to long for the readers but cast back to int for the switch,
        // so a negative constant such as WINDOWS_METAFILE still matches.
        long publicIdentifier = reader.readInt32();
        PublicCommentRecord block;
        switch ((int) publicIdentifier) {
            case WINDOWS_METAFILE:
                block = MetafileCommentReader.read(blocks[0], reader, tag, publicIdentifier);
                break;
            case BEGIN_GROUP:
                block = BeginGroupCommentReader.read(blocks[0], reader, tag, publicIdentifier);
                break;
            case END_GROUP:
                block = EndGroupCommentReader.read(blocks[0], reader, tag, publicIdentifier);
                break;
            case UNICODE_STRING:
            case UNICODE_END:
                // These two identifiers are recognised but refused with an exception rather than
                // treated as unknown.
                throw new ArgumentOutOfRangeException("This comment record is reserved and MUST NOT be used in an EMF metafile.");
            case MULTI_FORMATS:
                block = MultiFormatsCommentReader.read(blocks[0], reader, tag, publicIdentifier);
                break;
            default:
                // Any identifier not listed ends the read with an exception, so this method never
                // returns a record of unknown type.
                throw new ArgumentOutOfRangeException("PublicCommentIdentifier");
        }

        // A null from a reader leaves the caller's block untouched and returns false. A non-null
        // record gets the comment's data size before being handed back.
        if (block != null) {
            blocks[0] = block;
            block.size(size);
            return true;
        }
        return false;
    }
}
