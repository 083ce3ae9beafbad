/*
 * Writes the body of a file-header record with no record header in front of it. The body is the
 * index, the entry count, each header entry in array order and then the record's trailing bytes.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.FileHeader;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.FileHeaderRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structures.HeaderEntry;
import com.belvovio.metadata.internal.imaging.core.engine.internal.structwriters.EntryWriter;

public class CollectionWriter {
    public final boolean writeEntries(FileHeader entry, RecordOutput output) {
        // Throws ClassCastException if the argument is not a FileHeaderRecord.
        FileHeaderRecord fileHeader = (FileHeaderRecord)entry;
        new IntQuadWriter().write(output, fileHeader.getIndex());
        // The count comes from getCount, not from the array length, so nothing here ties the two
        // together.
        output.writeUInt32(fileHeader.getCount() & 0xffffffffL);
        HeaderEntry[] entries = fileHeader.getEntries();
        HeaderEntry[] entryArray = entries;
        int entryCount = entries.length;

        for(int i = 0; i < entryCount; ++i) {
            HeaderEntry headerEntry = entryArray[i];
            (new EntryWriter()).write(output, headerEntry);
        }

        output.writeBytes(fileHeader.getBytes());
        return true;
    }

    public CollectionWriter() {
    }
}
