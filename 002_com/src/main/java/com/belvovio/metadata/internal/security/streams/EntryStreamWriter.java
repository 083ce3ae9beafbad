/*
 * Writes named entries into an archive on a seekable target stream. Construct it, call writeEntry
 * once per entry, then call finish once to complete the archive. Each entry copies its source up
 * to end of stream and is stamped with the current time.
 */
package com.belvovio.metadata.internal.security.streams;

import com.belvovio.metadata.internal.shapes.CalendarDate;
import com.belvovio.metadata.internal.core.shared.system.archive.DataWriter;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;

public class EntryStreamWriter {

    private final DataWriter archiveWriter;

    public EntryStreamWriter(SeekableStream targetStream) throws Exception {
        archiveWriter = new DataWriter(targetStream);
        archiveWriter.setFlags(0);
    }

    /**
     * Reads the source from its current position and doesn't close it, so the caller still owns
     * sourceStream.
     */
    public void writeEntry(String entryName, SeekableStream sourceStream) throws Exception {
        archiveWriter.putNextEntry(entryName).setLastModified(CalendarDate.now());

        int bytesRead;
        byte[] chunk = new byte[1024];
        // Only the bytes actually read are written; the loop ends when a read returns no bytes
        // (0 or -1), which marks end of stream.
        while ((bytesRead = sourceStream.read(chunk, 0, chunk.length)) > 0) {
            archiveWriter.write(chunk, 0, bytesRead);
        }

        archiveWriter.flush();
        archiveWriter.closeEntry();
    }

    public void finish() throws Exception {
        archiveWriter.flush();
        archiveWriter.finish();
    }

    public void setCompressionLevel(int level) {
        archiveWriter.setLevel(level);
    }

}
