/*
 * Writes a list record. The body is the header, index, item count, two signed 32-bit fields and
 * flags, then every item in array order. Each item is written by a PositionedWriter tied to the
 * stream position where the record starts.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.ListRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structures.ExtItem;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structwriters.PositionedWriter;

public class ListRecordWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        // Captured before the header, so every item's PositionedWriter measures from the record's
        // first byte.
        long basePosition = output.getStream().getPosition();
        writeHeader(record, output);
        ListRecord list = (ListRecord)record;
        new IntQuadWriter().write(output, list.getIndex());
        // The count comes from getCount, not from the items array, and is masked to 32 unsigned
        // bits.
        output.writeUInt32(list.getCount() & 0xffffffffL);
        // These two fields are written signed, with no mask, unlike the count and flags around
        // them.
        output.writeInt32(list.getFieldA());
        output.writeInt32(list.getFieldB());
        output.writeUInt32(list.getFlags() & 0xffffffffL);
        ExtItem[] items = list.getItems();
        ExtItem[] itemArray = items;
        int itemCount = items.length;

        for(int i = 0; i < itemCount; ++i) {
            ExtItem item = itemArray[i];
            (new PositionedWriter(basePosition, true)).write(output, item);
        }

        return true;
    }
}
