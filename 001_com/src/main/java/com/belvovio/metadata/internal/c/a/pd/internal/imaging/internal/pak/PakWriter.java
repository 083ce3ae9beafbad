/*
 * Writes the layout PakReader parses: the ASCII signature, the current time as 8 bytes and the
 * entry count. Each entry then has the UTF-8 name length and name, the compressed size and the
 * compressed bytes. Each entry is compressed into memory first because its size comes before its
 * data in the output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pak;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.DeflateFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

import java.util.ArrayList;
import java.util.List;

/**
 * Writer of PAK files
 */
public class PakWriter {
    /**
     * Pak file format signature
     */
    public static final String SIGNATURE = "PAK";

    /**
     * Writes files from the specified filePaths into the stream with a current position
     * @param filePaths The file paths to compress
     * @param outputStream The output stream to write the file to.
     */
    public static void writeFiles(String[] filePaths, DataStream outputStream) {
        List<PakEntry> entries = new ArrayList<PakEntry>();
        try {
            // Every stream opened here is added to entries at once, so the finally block closes it
            // even if a later open or the write fails.
            for (String filePath : filePaths) {
                FileStream2 fileStream = FileUtils.openReadShared(filePath);
                // The entry name comes from DefaultStorage.getFileName of the path. Entries with
                // equal names are all written, and PakReader.findEntry returns the first of them.
                entries.add(new PakEntry(DefaultStorage.getFileName(filePath), fileStream));
            }

            writeEntries(entries, outputStream);
            outputStream.flush();
        } finally {
            for (PakEntry entry : entries) {
                entry.getData().close();
            }
        }
    }

    /**
     * Writes entries into the stream with a current position.
     * @param entries The entries.
     * @param outputStream The output stream to write the file to.
     */
    public static void writeEntries(List<PakEntry> entries, DataStream outputStream) {
        final byte[] signatureBuffer = CodePageEncoding.getAscii().getBytes(SIGNATURE);
        outputStream.write(signatureBuffer, 0, SIGNATURE.length());
        // The current time in milliseconds fills the 8-byte header field that the reader reads
        // past.
        final byte[] fileTimeBuffer = ByteConverter.getBytes(System.currentTimeMillis());
        outputStream.write(fileTimeBuffer, 0, 8);
        final byte[] entryCountBuffer = ByteConverter.getBytes(entries.size());
        outputStream.write(entryCountBuffer, 0, 4);
        for (PakEntry pakEntry : entries) {
            // the stored length is the byte count of the UTF-8 name, as the reader expects
            final byte[] fileNameBuffer = CodePageEncoding.getUtf8().getBytes(pakEntry.getEntryName());
            final byte[] fileNameLengthBuffer = ByteConverter.getBytes(fileNameBuffer.length);
            outputStream.write(fileNameLengthBuffer, 0, 4);

            outputStream.write(fileNameBuffer, 0, fileNameBuffer.length);

            writeEntry(pakEntry.getData(), outputStream);
        }

        outputStream.flush();
    }

    private static void writeEntry(DataStream inputStream, DataStream outputStream) {
        final MemoryStream2 buffer = new MemoryStream2();
        try {
            writeCompressed(inputStream, buffer);
            buffer.setPosition(0);
            // The size is taken after writeCompressed has closed its filter; the compressed entry
            // must fit in an int for this cast.
            final byte[] sizeBuffer = ByteConverter.getBytes((int)buffer.getLength());
            outputStream.write(sizeBuffer, 0, 4);
            // copyAll reads buffer.getLength() bytes, which matches the size just written because
            // the buffer was rewound.
            PakReader.copyAll(buffer, outputStream);
        } finally {
            buffer.close();
        }
    }

    private static void writeCompressed(DataStream inputStream, DataStream outputStream) {
        final DataStream deflateStream = new DeflateFilter(outputStream, 0, 9, true);
        try {
            // The whole input is read by its getLength(), so the input stream must be at its
            // start.
            PakReader.copyAll(inputStream, deflateStream);
        } finally {
            deflateStream.close();
        }
    }
}
