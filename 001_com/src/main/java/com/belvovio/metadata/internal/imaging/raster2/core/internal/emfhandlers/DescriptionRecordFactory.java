/*
 * Reads a description comment made of a header array, a character count, and that many UTF-16
 * characters decoded into a string.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.DescriptionRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.emfstructs.ArrayCodec;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.text.EncodingType;

public final class DescriptionRecordFactory {
    public static DescriptionRecord create(EmfRecord record, EmfPlusReader stream, int identifier, long publicCommentIdentifier) {
        DescriptionRecord output = new DescriptionRecord(record);
        // identifier is the outer comment identifier, and publicCommentIdentifier is the inner one
        // that CommentDispatcher read.
        output.setCommentId(identifier);
        output.setIdentifier(publicCommentIdentifier);
        output.setHeader(ArrayCodec.read(stream));
        int charCount = stream.readInt();
        // The raw count is stored beside the decoded text. For example, a count of 12 consumes 24
        // bytes.
        output.setCharCount(charCount);
        // two bytes per UTF-16 character
        byte[] bytes = stream.readBytes(charCount * 2);
        output.setDescription(EncodingType.getUnicode().getString(bytes));
        return output;
    }
}
