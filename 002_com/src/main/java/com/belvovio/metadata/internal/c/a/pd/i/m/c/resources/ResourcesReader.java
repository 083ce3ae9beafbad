/*
 * Reads the "PAK" container that ResourcesWriter produces. The layout is a three-byte ASCII
 * header, an eight-byte timestamp and a four-byte entry count, then for each entry a four-byte
 * name length, the UTF-8 name, a four-byte compressed length and zlib data. readResources inflates
 * all entries into memory streams, and readResource returns only the first entry with a matching
 * name. extractFiles writes a list of entries to disk.
 */
package com.belvovio.metadata.internal.c.a.pd.i.m.c.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ByteStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.Encodings;
import com.belvovio.metadata.internal.c.a.pd.internal.zlib.ZlibStream;

import java.util.ArrayList;
import java.util.List;

public class ResourcesReader {

    /**
     * Writes each entry to path joined with its name and closes the writer even on failure. The
     * entry's data must be at position 0, because copyStream copies getLength() bytes from the
     * current position; readData leaves streams that way.
     */
    public static void extractFiles(List<ResourceFile> structure, String path) {
        for (ResourceFile file : structure) {
            FileWriter writer = FileFactory.create(PathUtil.combine(path, file.getName()));
            try {
                copyStream(file.getData(), writer);
                writer.flush();
            } finally {
                writer.close();
            }
        }
    }

    /**
     * The stream must start at the header, and the timestamp is read only to skip it. For example,
     * one entry "a.txt" with 20 compressed bytes uses 15 header bytes and 4+5+4+20 = 33 entry
     * bytes.
     */
    public static List<ResourceFile> readResources(ByteStream stream) {
        byte[] buffer = new byte[ResourcesWriter.Header.length()];
        stream.read(buffer, 0, ResourcesWriter.Header.length());
        String tmp = Encodings.getASCII().getString(buffer);
        if (!StringUtil.equals(ResourcesWriter.Header, tmp)) {
            throw new IllegalArgumentException("unknown format");
        }

        buffer = new byte[8];
        stream.read(buffer, 0, 8);
        long timeStamp = BitConverter.toInt64(buffer, 0);

        List<ResourceFile> resources = new ArrayList<ResourceFile>();

        buffer = new byte[4];
        stream.read(buffer, 0, 4);
        int num = BitConverter.toInt32(buffer, 0);
        for (int i = 0; i < num; i++) {
            buffer = new byte[4];
            stream.read(buffer, 0, 4);
            int count = BitConverter.toInt32(buffer, 0);

            buffer = new byte[count];
            stream.read(buffer, 0, count);
            String fName = Encodings.getUTF8().getString(buffer);

            buffer = new byte[4];
            stream.read(buffer, 0, 4);
            int fLen = BitConverter.toInt32(buffer, 0);
            MemoryStream fData = readData(stream, fLen);
            resources.add(new ResourceFile(fName, fData));
        }

        return resources;
    }

    /**
     * Names are compared exactly, and entries before the match are skipped by seek. After a match
     * the stream rests just past that entry's data. It returns null once all entries are passed
     * without a match.
     */
    public static ResourceFile readResource(ByteStream stream, String resourceName) {

        byte[] buffer = new byte[ResourcesWriter.Header.length()];
        stream.read(buffer, 0, ResourcesWriter.Header.length());
        String tmp = Encodings.getASCII().getString(buffer);
        if (!StringUtil.equals(ResourcesWriter.Header, tmp)) {
            throw new IllegalArgumentException("unknown format");
        }

        buffer = new byte[8];
        stream.read(buffer, 0, 8);
        long timeStamp = BitConverter.toInt64(buffer, 0);


        buffer = new byte[4];
        stream.read(buffer, 0, 4);
        int num = BitConverter.toInt32(buffer, 0);
        for (int i = 0; i < num; i++) {
            buffer = new byte[4];
            stream.read(buffer, 0, 4);
            int count = BitConverter.toInt32(buffer, 0);

            buffer = new byte[count];
            stream.read(buffer, 0, count);
            String fName = Encodings.getUTF8().getString(buffer);

            buffer = new byte[4];
            stream.read(buffer, 0, 4);
            int fLen = BitConverter.toInt32(buffer, 0);
            if (StringUtil.equals(resourceName, fName)) {
                final MemoryStream fData = readData(stream, fLen);
                return new ResourceFile(fName, fData);
            } else {
                skipData(stream, fLen);
            }
        }
        return null;
    }

    /**
     * Copies exactly fileLength compressed bytes into memory first. That way the inflater cannot
     * read into the next entry, and the source is left at the next entry's name length. The
     * inflated stream is rewound to 0 before it is returned.
     */
    private static MemoryStream readData(ByteStream stream, int fileLength) {
        MemoryStream fData = new MemoryStream(fileLength);
        copyStream(stream, fData, fileLength);
        fData.setPosition(0);

        MemoryStream unComp = new MemoryStream(fileLength);
        try {
            decompress(fData, unComp);
        } finally {
            fData.close();
        }
        unComp.setPosition(0);
        return unComp;
    }

    /**
     * Skips the entry's compressed bytes without reading them, which needs a stream that supports
     * seek.
     */
    private static void skipData(ByteStream stream, int fileLength) {
        stream.seek(fileLength, 1);
    }

    /**
     * Inflates data through a ZlibStream in 64 KiB chunks until read returns zero or less, and
     * closes the ZlibStream in every case.
     */
    private static void decompress(ByteStream data, ByteStream output) {
        final int bufSize = 65536;

        ByteStream decompressingStream = new ZlibStream(data, 1, true);
        try {
            byte[] buffer = new byte[bufSize];
            int n = 0;
            while ((n = decompressingStream.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, n);
            }
        } finally {
            decompressingStream.close();
        }
    }

    /**
     * Takes the count from input's getLength(), cast to int, and reads from the current position
     * with one buffer of that size. It throws if input ends before the count is reached, so input
     * must first be rewound to its start.
     */
    static void copyStream(ByteStream input, ByteStream output) {
        int count = (int) input.getLength();
        byte[] buffer = new byte[count];
        int read = 0;
        while ((read = input.read(buffer, 0, count)) > 0) {
            output.write(buffer, 0, read);
            count -= read;
            if (count <= 0) return;
        }

        if (count > 0) {
            throw new IllegalArgumentException("input stream length less then Count");
        }
    }

    /**
     * Same loop with a caller-given count, so only one entry's compressed bytes are taken from a
     * longer stream.
     */
    static void copyStream(ByteStream input, ByteStream output, int count) {
        byte[] buffer = new byte[count];
        int read = 0;
        while ((read = input.read(buffer, 0, count)) > 0) {
            output.write(buffer, 0, read);
            count -= read;
            if (count <= 0) return;
        }

        if (count > 0) {
            throw new IllegalArgumentException("input stream length less then Count");
        }
    }
}
