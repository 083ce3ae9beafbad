/*
 * Performs the second-level dispatch for comments that MultiFormatHandler routes here. It reads an
 * inner 32-bit identifier and hands construction to the matching factory, which reads the rest of
 * the comment. The returned record replaces records[0] and receives the comment data size.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.CommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;

public final class CommentDispatcher {
    /**
     * dataSize actually holds the outer identifier and is passed on as the factories' identifier
     * argument. commentDataSize is the comment's byte count.
     */
    public static boolean read(EmfRecord[] records, EmfPlusReader stream, int commentDataSize, int dataSize) {
        int dataSize2 = dataSize;
        long publicCommentIdentifier = stream.readInt();
        CommentRecord record = null;
        // The int is widened to long when read, so negative identifiers stay negative, and the
        // cast back to int restores the original value for the switch.
        switch ((int) publicCommentIdentifier) {
            case -2147483647:
                record = VersionCommentFactory.create(records[0], stream, dataSize2, publicCommentIdentifier);
                break;
            case 2:
                record = DescriptionRecordFactory.create(records[0], stream, dataSize2, publicCommentIdentifier);
                break;
            case 3:
                record = BareCommentFactory.create(records[0], stream, dataSize2, publicCommentIdentifier);
                break;
            case 64:
            case 128:
                throw new ArgumentException2("This comment record is reserved and MUST NOT be used in an EMF metafile.");
            case 1073741828:
                record = ObjectTableCommentFactory.create(records[0], stream, dataSize2, publicCommentIdentifier);
                break;
            // Identifiers 64 and 128 and any unlisted value throw ArgumentException2 instead of
            // returning false, so an unknown inner identifier aborts the whole read.
            default:
                throw new ArgumentException2("PublicCommentIdentifier");
        }
        if (record != null) {
            records[0] = record;
            // The data size is set only after the factory returns, so factory code cannot read it
            // from the record.
            record.setDataSize(commentDataSize);
            return true;
        }
        return false;
    }
}
