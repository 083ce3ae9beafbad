/*
 * Reads a version comment: a 16-bit version, a discarded 16-bit value, then count, flags and total
 * size, after which it skips forward by the record's skip length.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.VersionCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;

public final class VersionCommentFactory {
    public static VersionCommentRecord create(EmfRecord record, EmfPlusReader stream, int identifier, long publicCommentIdentifier) {
        VersionCommentRecord output = new VersionCommentRecord(record);
        output.setCommentId(identifier);
        output.setIdentifier(publicCommentIdentifier);
        output.setVersion(stream.readShort());
        // second 16-bit value is read and discarded
        stream.readShort();
        output.setCount(stream.readInt());
        output.setFlags(stream.readInt());
        output.setTotalSize(stream.readInt());
        // Seeks from the current position with origin 1, the same relative skip SkipCommentCodec
        // uses, so the stream ends past whatever the record reports through getSkipLength.
        stream.getStream().seek(output.getSkipLength(), 1);
        return output;
    }
}
