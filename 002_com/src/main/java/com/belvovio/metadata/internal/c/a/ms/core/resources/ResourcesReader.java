/*
 * Unpacks a "PAK" container written by ResourcesWriter. The layout is a three-byte ASCII header,
 * an eight-byte timestamp and a four-byte entry count, then for each entry a four-byte name
 * length, the UTF-8 name, a four-byte compressed length and zlib data. readResources inflates
 * every entry into memory, while readResource stops at the first entry whose name matches and
 * skips the rest. extractFiles writes entries out as files.
 */
package com.belvovio.metadata.internal.c.a.ms.core.resources;

import com.belvovio.metadata.internal.c.a.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.ms.System.IO.FileFactory;
import com.belvovio.metadata.internal.c.a.ms.System.IO.FileOutput;
import com.belvovio.metadata.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.ms.System.IO.PathUtil;
import com.belvovio.metadata.internal.c.a.ms.System.Text.Encodings;
import com.belvovio.metadata.internal.c.a.ms.System.StringUtil;
import com.belvovio.metadata.internal.c.a.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.ms.core.compression.zlib.ZlibStream;

import java.util.ArrayList;
import java.util.List;

public class ResourcesReader {

    /**
     * Each entry goes to path joined with its name, and the writer is closed even when the copy
     * fails. copyStream copies getLength() bytes from the current position, so each data stream
     * must be at its start, as readData leaves it.
     */
    public static void extractFiles(List<ResourceFile> structure, String path) {
        for (ResourceFile file : structure) {
            FileOutput writer = FileFactory.create(PathUtil.combine(path, file.getName()));
            try {
                copyStream(file.getData(), writer);
                writer.flush();
            } finally {
                writer.close();
            }
        }
    }

    /**
     * The stream must sit at the header, and the timestamp is read only to move past it. For
     * example, one entry "a.txt" with 20 compressed bytes takes 3+8+4 header bytes plus 4+5+4+20
     * entry bytes, 48 in total.
     */
    public static List<ResourceFile> readResources(Stream stream) {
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
     * Names compare exactly, so with duplicate names the first one wins. On a match the stream is
     * left just after that entry's data; if nothing matches, it returns null.
     */
    public static ResourceFile readResource(Stream stream, String resourceName) {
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
     * Copies exactly the entry's compressed bytes into memory first, so the inflater sees only
     * this entry and the source ends at the next entry. The inflated result is rewound to 0 so
     * callers read it from its start.
     */
    private static MemoryStream readData(Stream stream, int fileLength) {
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
     * Passes over the compressed bytes with seek rather than reading them, so the source stream
     * must support seek.
     */
    private static void skipData(Stream stream, int fileLength) {
        stream.seek(fileLength, 1);
    }

    /**
     * Reads inflated bytes in 64 KiB chunks and writes them to output until read returns zero or
     * less. The ZlibStream is closed even if a read fails.
     */
    private static void decompress(Stream data, Stream output) {
        final int bufSize = 65536;

        Stream decompressingStream = new ZlibStream(data, 1, true);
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
     * The count comes from getLength(), cast to int, but reading starts at the current position.
     * It returns once the count is reached and throws if input runs dry first, so a stream that
     * was not rewound fails.
     */
    static void copyStream(Stream input, Stream output) {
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
     * Same loop for a count the caller gives, used to take one entry's compressed bytes without
     * reading past them.
     */
    static void copyStream(Stream input, Stream output, int count) {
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
