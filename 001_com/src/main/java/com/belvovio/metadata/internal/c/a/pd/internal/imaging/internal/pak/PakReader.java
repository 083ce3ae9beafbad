/*
 * Reads the layout that PakWriter produces: the ASCII signature, an 8-byte time value and a 4-byte
 * entry count. Each entry then has a 4-byte name length, the UTF-8 name, a 4-byte stored size and
 * that many stored bytes. readEntries loads every entry into memory, while findEntry walks the
 * headers and seeks past entries until a name matches. Stored bytes are copied into a buffer and
 * passed through a DeflateFilter, the counterpart of PakWriter's compression, into a second buffer
 * rewound to its start. extractAll writes loaded entries to files beneath an output directory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pak;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.DeflateFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reader of PAK files
 */
public class PakReader {
    /**
     * Writes the data of each entry to a file named after the entry in the output directory.
     * @param entries The entries want to extract
     * @param outputDirectory Output directory
     */
    public static void extractAll(List<PakEntry> entries, String outputDirectory) {
        // Each entry's target path is checked before its file is created; a rejected name stops
        // the loop after files for earlier entries have already been written.
        for (PakEntry pakEntry : entries) {
            FileStream2 outputFileStream = FileUtils.openCreate(resolveEntryPath(outputDirectory, pakEntry.getEntryName()));
            try {
                // copyAll reads getLength() bytes, so the entry stream must be at its start, as
                // readEntryData leaves it.
                copyAll(pakEntry.getData(), outputFileStream);
                outputFileStream.flush();
            } finally {
                outputFileStream.close();
            }
        }
    }

    /**
     * Reads the entries from the specified pak file stream.
     * @param inputStream A stream to read the PAK format from
     * @return Returns the extracted entries
     * @throws IllegalArgumentException
     */
    public static List<PakEntry> readEntries(DataStream inputStream) {
        // The input stream must be positioned at the signature; any other leading bytes raise
        // IllegalArgumentException.
        byte[] formatBuffer = new byte[PakWriter.SIGNATURE.length()];
        inputStream.read(formatBuffer, 0, PakWriter.SIGNATURE.length());
        final String format = CodePageEncoding.getAscii().getString(formatBuffer);
        if (!StringHelper.equalsNullSafe(PakWriter.SIGNATURE, format)) {
            throw new IllegalArgumentException("unknown format");
        }

        final byte[] fileTimeBuffer = new byte[8];
        inputStream.read(fileTimeBuffer, 0, 8);
        ByteConverter.readInt64(fileTimeBuffer, 0);

        final List<PakEntry> entries = new ArrayList<PakEntry>();

        final byte[] entryCountBuffer = new byte[4];
        inputStream.read(entryCountBuffer, 0, 4);
        // A count of zero or less yields an empty list.
        final int entryCount = ByteConverter.readInt32(entryCountBuffer, 0);
        for (int index = 0; index < entryCount; index++) {
            final byte[] nameLengthBuffer = new byte[4];
            inputStream.read(nameLengthBuffer, 0, 4);
            final int nameLength = ByteConverter.readInt32(nameLengthBuffer, 0);
            final byte[] fileNameBuffer = new byte[nameLength];
            inputStream.read(fileNameBuffer, 0, nameLength);
            final String fileName = CodePageEncoding.getUtf8().getString(fileNameBuffer);
            final byte[] fileSizeBuffer = new byte[4];
            inputStream.read(fileSizeBuffer, 0, 4);
            final int fileSize = ByteConverter.readInt32(fileSizeBuffer, 0);
            // fileSize is the stored size; the returned buffer may hold a different number of
            // bytes after the DeflateFilter pass.
            final MemoryStream2 buffer = readEntryData(inputStream, fileSize);
            entries.add(new PakEntry(fileName, buffer));
        }
        return entries;
    }

    /**
     * Reads the entries from the specified compressed stream starting at the current stream position.
     * @param inputStream The input stream to read the data from
     * @param entryName The name of the entry to find. Match of having  the same name as an existing entry.
     * @return Returns the entry if found; otherwise, null.
     * @throws IllegalArgumentException
     */
    public static PakEntry findEntry(DataStream inputStream, String entryName) {
        // Header parsing repeats readEntries, so both methods must change together if the layout
        // changes.
        byte[] formatBuffer = new byte[PakWriter.SIGNATURE.length()];
        inputStream.read(formatBuffer, 0, PakWriter.SIGNATURE.length());
        final String format = CodePageEncoding.getAscii().getString(formatBuffer);
        if (!StringHelper.equalsNullSafe(PakWriter.SIGNATURE, format)) {
            throw new IllegalArgumentException("unknown format");
        }

        final byte[] fileTimeBuffer = new byte[8];
        inputStream.read(fileTimeBuffer, 0, 8);
        ByteConverter.readInt64(fileTimeBuffer, 0);

        final byte[] entryCountBuffer = new byte[4];
        inputStream.read(entryCountBuffer, 0, 4);
        final int entryCount = ByteConverter.readInt32(entryCountBuffer, 0);
        for (int index = 0; index < entryCount; index++) {
            final byte[] nameLengthBuffer = new byte[4];
            inputStream.read(nameLengthBuffer, 0, 4);
            final int nameLength = ByteConverter.readInt32(nameLengthBuffer, 0);
            final byte[] fileNameBuffer = new byte[nameLength];
            inputStream.read(fileNameBuffer, 0, nameLength);
            final String fileName = CodePageEncoding.getUtf8().getString(fileNameBuffer);
            final byte[] fileSizeBuffer = new byte[4];
            inputStream.read(fileSizeBuffer, 0, 4);
            final int fileSize = ByteConverter.readInt32(fileSizeBuffer, 0);

            // The first entry whose name equals entryName is returned, so a later entry with the
            // same name is never reached.
            if (StringHelper.equalsNullSafe(entryName, fileName)) {
                final MemoryStream2 buffer = readEntryData(inputStream, fileSize);
                return new PakEntry(fileName, buffer);
            } else {
                // Moving past the stored bytes is needed so the next loop pass reads the following
                // entry's name length.
                skipBytes(inputStream, fileSize);
            }
        }

        return null;
    }

    private static MemoryStream2 readEntryData(DataStream input, int size) {
        // The stored bytes are first copied into memory, so the DeflateFilter reads from a buffer
        // that ends with this entry and cannot run into the next header.
        final MemoryStream2 buffer = new MemoryStream2(size);
        copyBytes(input, buffer, size);
        // Rewound so the filter starts at the first stored byte.
        buffer.setPosition(0);
        final MemoryStream2 inflatedBuffer = new MemoryStream2(size);
        try {
            copyStream(buffer, inflatedBuffer);
        } finally {
            buffer.close();
        }

        // Rewound so callers read the entry from its start.
        inflatedBuffer.setPosition(0);
        return inflatedBuffer;
    }

    private static String resolveEntryPath(String outputDirectory, String entryName) {
        // Example: output directory out and entry ../x resolve to a sibling of out and are
        // rejected. Path.startsWith compares whole name elements, so out2/x is not treated as
        // inside out.
        String path = DefaultStorage.combinePath(outputDirectory, entryName);
        try {
            // A null or empty directory means the current directory.
            String baseName = (outputDirectory == null || outputDirectory.length() == 0) ? "." : outputDirectory;
            File base = new File(baseName).getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            // The target must lie strictly below the base, so an entry that resolves to the
            // directory itself, such as ".", is rejected as well.
            if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
                throw new IllegalArgumentException("entry name is outside the output directory: " + entryName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("invalid entry name: " + entryName, e);
        }
        return path;
    }

    private static void skipBytes(DataStream input, int skipSize) {
        input.seek(skipSize, 1);
    }

    private static void copyStream(DataStream source, DataStream destination) {
        final DataStream deflated = new DeflateFilter(source, 1, true);
        try {
            // Copies in 64 KiB chunks until the filter reports no more data.
            byte[] buffer = new byte[65536];
            int chunkSize;

            while ((chunkSize = deflated.read(buffer, 0, buffer.length)) > 0) {
                destination.write(buffer, 0, chunkSize);
            }
        } finally {
            deflated.close();
        }
    }

    static void copyAll(DataStream source, DataStream destination) {
        // Reads getLength() bytes in total regardless of the current position, so the source must
        // be at its start; the whole length is allocated as one buffer.
        int bytesToReadCount = (int)source.getLength();
        byte[] buffer = new byte[bytesToReadCount];
        int bytesRead;
        while ((bytesRead = source.read(buffer, 0, bytesToReadCount)) > 0) {
            destination.write(buffer, 0, bytesRead);
            bytesToReadCount -= bytesRead;
            // Stops as soon as the requested total is reached, so nothing past it is read.
            if (bytesToReadCount <= 0) {
                return;
            }
        }

        // Reached only when read returned 0 or less before the total was copied.
        if (bytesToReadCount > 0) {
            throw new IllegalArgumentException("input stream length less then Count");
        }
    }

    /**
     * Same loop as copyAll but with an explicit count from the current position, which lets
     * readEntryData take exactly one entry's stored bytes.
     */
    static void copyBytes(DataStream source, DataStream destination, int count) {
        int bytesToReadCount = count;
        byte[] buffer = new byte[bytesToReadCount];
        int bytesRead;
        while ((bytesRead = source.read(buffer, 0, bytesToReadCount)) > 0) {
            destination.write(buffer, 0, bytesRead);
            bytesToReadCount -= bytesRead;
            if (bytesToReadCount <= 0) {
                return;
            }
        }

        if (bytesToReadCount > 0) {
            throw new IllegalArgumentException("input stream length less then Count");
        }
    }
}
