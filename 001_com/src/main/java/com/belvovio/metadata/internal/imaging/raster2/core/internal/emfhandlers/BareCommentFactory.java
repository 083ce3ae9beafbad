/*
 * Builds a comment record that holds only the outer and inner comment identifiers, for the comment
 * type CommentDispatcher routes here.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.BareCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;

public final class BareCommentFactory {
    /**
     * identifier is the outer identifier the dispatcher was given, and publicCommentIdentifier is
     * the inner one it read. Nothing is read from the stream, so its position stays where the
     * dispatcher left it.
     */
    public static BareCommentRecord create(EmfRecord record, EmfPlusReader stream, int identifier, long publicCommentIdentifier) {
        BareCommentRecord output = new BareCommentRecord(record);
        output.setCommentId(identifier);
        output.setIdentifier(publicCommentIdentifier);
        return output;
    }
}
