/*
 * Reads a PAK stream in order to find one named entry. The stream starts with a 3-byte ASCII "PAK"
 * signature, an 8-byte length and a 4-byte entry count. Each entry then has a 4-byte name length,
 * a UTF-8 name, a 4-byte data length and gzip-compressed data. On a match the data is copied into
 * memory, decompressed and returned rewound in a ResourceEntry. Entries that do not match are
 * skipped with a relative seek. The result is null when no entry matches, and the caller keeps
 * ownership of pakStream.
 */
package com.belvovio.metadata.internal.elements.internal.ms.core.resources;

import com.belvovio.metadata.internal.elements.internal.common.StringFormatter;
import com.belvovio.metadata.internal.elements.internal.compression.GZipInputStream;
import com.belvovio.metadata.internal.elements.internal.text.EncodingProvider;
import com.belvovio.metadata.internal.elements.system.BitConverter;
import com.belvovio.metadata.internal.elements.system.io.MemoryStream2;
import com.belvovio.metadata.internal.elements.system.io.Stream2;

public class PakReader {

    /**
     * The stream must sit at the signature and support relative seek. The first matching name
     * wins, and later entries are never read.
     */
    public static ResourceEntry findResource(Stream2 pakStream, String resourceName) {
        byte[] formatBuff = new byte["PAK".length()];
        pakStream.read(formatBuff, 0, "PAK".length());
        String format = EncodingProvider.getAsciiEncoding().getString(formatBuff);
        if (!StringFormatter.equals("PAK", format)) {
            throw new IllegalArgumentException("unknown format");
        }

        // This 8-byte field is consumed only to reach the entry count.
        byte[] lenBuff = new byte[8];
        pakStream.read(lenBuff, 0, 8);
        long len = BitConverter.toInt64(lenBuff, 0);

        byte[] numberEntriesBuff = new byte[4];
        pakStream.read(numberEntriesBuff, 0, 4);
        int numberEntries = BitConverter.toInt32(numberEntriesBuff, 0);

        for (int entiryIndex = 0; entiryIndex < numberEntries; entiryIndex++) {
            byte[] entryNameLenBuff = new byte[4];
            pakStream.read(entryNameLenBuff, 0, 4);
            int entryNameLen = BitConverter.toInt32(entryNameLenBuff, 0);

            byte[] entryNameBuff = new byte[entryNameLen];
            pakStream.read(entryNameBuff, 0, entryNameLen);

            String entryName = EncodingProvider.getUtf8Encoding().getString(entryNameBuff);

            byte[] entryLenBuff = new byte[4];
            pakStream.read(entryLenBuff, 0, 4);

            int entryLen = BitConverter.toInt32(entryLenBuff, 0);
            // The data length is read before the name comparison because both branches need it.
            if (StringFormatter.equals(resourceName, entryName)) {
                Stream2 inputStream = loadEntryStream(pakStream, entryLen);
                return new ResourceEntry(entryName, inputStream);
            } else {
                skipBytes(pakStream, entryLen);
            }
        }
        return null;
    }

    /**
     * Uses two in-memory stages: the raw compressed bytes, then the decompressed output. The
     * compressed copy is closed even if decompression throws.
     */
    private static MemoryStream2 loadEntryStream(Stream2 pakStream, int len) {
        MemoryStream2 compressedStream = new MemoryStream2(len);
        copyBytes(pakStream, compressedStream, len);
        // Rewound so decompression reads from the first compressed byte.
        compressedStream.setPosition(0);
        MemoryStream2 unzippedStream = new MemoryStream2(len);
        try {
            copyAll(compressedStream, unzippedStream);
        } finally {
            compressedStream.close();
        }
        // Rewound so the caller reads the data from its start.
        unzippedStream.setPosition(0);
        return unzippedStream;
    }

    private static void skipBytes(Stream2 stream, int bytesToSkip) {
        // origin 1: relative to the current position
        stream.seek(bytesToSkip, 1);
    }

    private static void copyAll(Stream2 src, Stream2 dst) {
        Stream2 gzipStream = new GZipInputStream(src, 1, true);
        try {
            byte[] buff = new byte[65536];
            int len;
            // Copies in 64 KiB chunks until read returns 0 or less.
            while ((len = gzipStream.read(buff, 0, buff.length)) > 0) {
                dst.write(buff, 0, len);
            }
        } finally {
            gzipStream.close();
        }
    }

    /**
     * Each read asks only for the bytes still needed, so the buffer never overflows. For count
     * 100, reads of 60 then 40 return normally. Reads of 60 then 0 throw with 40 still missing.
     */
    static void copyBytes(Stream2 src, Stream2 dst, int count) {
        byte[] buff = new byte[count];
        int len;
        while (true) {
            if ((len = src.read(buff, 0, count)) > 0) {
                dst.write(buff, 0, len);
                if ((count = count - len) <= 0)
                    return;
            } else {
                break;
            }
        }

        if (count > 0)
            throw new IllegalArgumentException("input stream length less then Count");
    }

}
