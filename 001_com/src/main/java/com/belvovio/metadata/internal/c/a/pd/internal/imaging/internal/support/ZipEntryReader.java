/*
 * Reads a ZIP archive one entry at a time through java.util.zip.ZipInputStream. moveToNextEntry
 * advances, and then getEntryName, readEntry or copyEntryTo act on that entry. I/O failures are
 * rethrown as ArchiveIOException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.ArchiveIOException;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryReader {
    private final ZipInputStream zipStream;
    private ZipEntry currentEntry;

    public ZipEntryReader(DataStream stream) {
        this.zipStream = new ZipInputStream(stream.toInputStream());
    }

    public boolean moveToNextEntry() {
        try {
            this.currentEntry = this.zipStream.getNextEntry();
        } catch (IOException io) {
            throw new ArchiveIOException(io.getMessage(), io);
        }

        return this.currentEntry != null;
    }

    public String getEntryName() {
        // Valid only after moveToNextEntry has returned true; otherwise currentEntry is null and
        // this throws NullPointerException.
        return this.currentEntry.getName();
    }

    public MemoryStream2 readEntry() {
        MemoryStream2 result = new MemoryStream2();
        copyEntryTo(result);
        // Rewinds so that the caller reads the entry from its first byte.
        result.setPosition(0);

        return result;
    }

    public void copyEntryTo(DataStream stream) {
        final byte[] buffer = new byte[2048];
        int bytesRead = 0;

        // ZipInputStream.read returns -1 at the end of the current entry, not the whole archive,
        // so this loop copies exactly one entry in 2048-byte chunks.
        while (bytesRead != -1) {
            try {
                bytesRead = this.zipStream.read(buffer);
            } catch (IOException io) {
                throw new ArchiveIOException(io.getMessage(), io);
            }

            if (bytesRead > 0)
                stream.write(buffer, 0, bytesRead);
        }
    }
}
