/*
 * Reads a comment whose contents are not kept. It records the size and identifier, keeps at most
 * one extra int, and skips the rest of the comment data.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.SkippedCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;

public final class SkipCommentCodec {
    public static boolean read(EmfRecord[] records, EmfPlusReader stream, int commentDataSize, int dataSize) {
        SkippedCommentRecord commentRecord = new SkippedCommentRecord(records[0]);
        commentRecord.setDataSize(commentDataSize);
        commentRecord.setCommentId(dataSize);
        // bytes of the comment data already consumed
        long d = 4;
        // Only comments with more than 8 bytes of data carry the extra int. For example, a data
        // size of 12 reads it and skips 12 - 8 = 4 bytes, while a data size of 8 skips 4 bytes
        // without reading it.
        if (commentRecord.getDataSize() > 8) {
            commentRecord.setExtra(stream.readInt());
            d = 4 + 4;
        }
        stream.getStream().seek(commentRecord.getDataSize() - d, 1);
        records[0] = commentRecord;
        return true;
    }
}
