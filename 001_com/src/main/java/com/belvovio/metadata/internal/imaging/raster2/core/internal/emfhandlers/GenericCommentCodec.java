/*
 * Acts as the fallback for comments whose identifier MultiFormatHandler does not recognize,
 * keeping the whole comment data as an opaque byte array.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.GenericCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;

public final class GenericCommentCodec {
    public static boolean read(EmfRecord[] records, EmfPlusReader stream, int commentDataSize, int dataSize) {
        GenericCommentRecord commentRecord = new GenericCommentRecord(records[0]);
        commentRecord.setDataSize(commentDataSize);
        // commentDataSize includes the identifier, so it must be at least 4 for the four index
        // writes below to fit.
        byte[] buffer = new byte[commentDataSize];
        // the already consumed identifier becomes the first four bytes of the payload
        buffer[0] = (byte) (dataSize & 255);
        // Bytes go least significant first: for example, 0x12345678 gives 78 56 34 12.
        buffer[1] = (byte) ((dataSize >> 8) & 255);
        buffer[2] = (byte) ((dataSize >> 16) & 255);
        buffer[3] = (byte) ((dataSize >> 24) & 255);
        // Fills bytes 4 onward with the remaining commentDataSize - 4 bytes that follow the
        // identifier.
        stream.getStream().read(buffer, 4, buffer.length - 4);
        commentRecord.setPayload(buffer);
        records[0] = commentRecord;
        return true;
    }
}
