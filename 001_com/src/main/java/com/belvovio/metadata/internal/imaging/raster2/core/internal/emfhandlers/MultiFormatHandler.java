/*
 * Serves as the entry point for comment records. read takes the comment data size and a 32-bit
 * identifier, then routes to SkipCommentCodec, EmfPlusCommentCodec, CommentDispatcher or
 * GenericCommentCodec, and each of these replaces records[0] with its typed record. write
 * serializes only the nested-record variant, rendering the nested records into a memory buffer
 * first because the size written ahead of them depends on their length. counter.status carries the
 * decision whether anything gets written.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfPlusCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.MultiFormatCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.Counter;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.HandleTable;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.LittleEndianWriter;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.typeutils.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.MemoryStream2;

public class MultiFormatHandler extends RecordHandler {
    @Override
    public boolean read(EmfRecord[] record, EmfPlusReader stream, HandleTable handleTable) {
        EmfRecord[] emfRecordArr = record;
        // Both ints are consumed here, so every codec starts at the byte after the identifier and
        // receives the identifier as its fourth argument.
        int dataSize = stream.readInt();
        boolean handled = true;
        int publicCommentIdentifier = stream.readInt();
        switch (publicCommentIdentifier) {
            case 0:
                handled = SkipCommentCodec.read(emfRecordArr, stream, dataSize, publicCommentIdentifier);
                break;
            case 726027589:
                handled = EmfPlusCommentCodec.read(emfRecordArr, stream, dataSize, publicCommentIdentifier, handleTable);
                break;
            case 1128875079:
                handled = CommentDispatcher.read(emfRecordArr, stream, dataSize, publicCommentIdentifier);
                break;
            default:
                // An unrecognized identifier does not fail the read; the generic codec keeps the
                // raw bytes.
                handled = GenericCommentCodec.read(emfRecordArr, stream, dataSize, publicCommentIdentifier);
                break;
        }
        return handled;
    }

    @Override
    public void write(EmfRecord r, LittleEndianWriter stream, Counter counter) {
        MultiFormatCommentRecord output = ColorMath.cast(r, MultiFormatCommentRecord.class);
        int identifier = 0;
        MemoryStream2 memStream = new MemoryStream2();
        LittleEndianWriter writer = new LittleEndianWriter(memStream);
        try {
            // Only the identifier that read sends to EmfPlusCommentCodec produces output. For 0,
            // the buffer stays empty and counter.status keeps whatever value it came in with. Any
            // other id sets status 2, so nothing is written.
            switch (output.getCommentId()) {
                case 0:
                    break;
                case 726027589:
                    EmfPlusCommentCodec.write(r, writer, counter);
                    EmfPlusCommentRecord rawOutput = ColorMath.cast(r, EmfPlusCommentRecord.class);
                    // The identifier written back is the one read stored as the record's comment
                    // id.
                    identifier = rawOutput.getCommentId();
                    counter.status = 0;
                    break;
                default:
                    counter.status = 2;
                    break;
            }
        } finally {
            // Disposes the writer even when a nested write throws.
            writer.dispose();
        }
        if (counter.status == 0) {
            byte[] extra = memStream.toArray();
            // pad the comment data to a 4-byte boundary
            int padSize = extra.length % 4;
            if (padSize != 0) {
                padSize = 4 - padSize;
            }
            // The size counts the identifier, the data and the padding. For example, 10 data bytes
            // give padSize 2 and a size of 10 + 2 + 4 = 16.
            stream.writeInt(extra.length + padSize + 4);
            stream.writeInt(identifier);
            stream.write(extra, 0, extra.length);
            if (padSize != 0) {
                // The padding bytes come from a fresh array, so they are zeros.
                stream.write(new byte[padSize]);
            }
        }
    }
}
