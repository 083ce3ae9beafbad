/*
 * Packs named streams into the layout ResourcesReader reads. That layout is "PAK" in ASCII, an
 * eight-byte timestamp and the entry count, then for each entry its name length, the UTF-8 name, a
 * four-byte compressed length and zlib data. writeFiles opens files from disk for writeResources,
 * which compresses each entry fully in memory before writing it.
 */
package com.belvovio.metadata.internal.c.a.ms.core.resources;

import com.belvovio.metadata.internal.c.a.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.ms.System.IO.FileFactory;
import com.belvovio.metadata.internal.c.a.ms.System.IO.FileOutput;
import com.belvovio.metadata.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.ms.System.IO.PathUtil;
import com.belvovio.metadata.internal.c.a.ms.System.Text.Encodings;
import com.belvovio.metadata.internal.c.a.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.ms.core.compression.zlib.ZlibStream;

import java.util.ArrayList;
import java.util.List;

public class ResourcesWriter {

    public static final String Header = "PAK";

    public static void writeFiles(String[] files, Stream output) {
        List<ResourceFile> list = new ArrayList<ResourceFile>();

        try {
            for (String fName : files) {
                // The opened files are handed to writeResources and closed afterwards.
                FileOutput input = FileFactory.openRead(fName);
                // Only the file name is kept, so two paths ending in the same name give duplicate
                // entries, and readResource returns the first.
                list.add(new ResourceFile(PathUtil.getFileName(fName), input));
            }

            writeResources(list, output);
        } finally {
            for (ResourceFile file : list) {
                file.getData().close();
            }
        }

        output.flush();
    }

    public static void writeResources(List<ResourceFile> data, Stream output) {

        // write resource header
        output.write(Encodings.getASCII().getBytes(Header), 0, Header.length());

        // write time stamp
        long timeStamp = System.currentTimeMillis();
        // The reader only skips these eight bytes, so the value does not affect reading.
        output.write(BitConverter.getBytesInt64(timeStamp), 0, 8);

        // write count of packed files
        output.write(BitConverter.getBytesInt32(data.size()), 0, 4);

        for (ResourceFile file : data) {
            // The length written is the UTF-8 byte count of the name, followed by those bytes.
            byte[] nameBytes = Encodings.getUTF8().getBytes(file.getName());
            output.write(BitConverter.getBytesInt32(nameBytes.length), 0, 4);
            output.write(nameBytes, 0, nameBytes.length);
            writeData(file.getData(), output);
        }

        output.flush();
    }

    /**
     * The data is compressed into memory first because its length must be written before it. The
     * buffer is rewound to 0 before copying because copyStream reads from the current position.
     */
    private static void writeData(Stream data, Stream output) {
        MemoryStream compressed = new MemoryStream();
        try {
            compress(data, compressed);

            compressed.setPosition(0);
            output.write(BitConverter.getBytesInt32((int) (compressed.getLength())), 0, 4);
            ResourcesReader.copyStream(compressed, output);
        } finally {
            compressed.close();
        }
    }

    /**
     * Each input must be at its start, since copyStream copies getLength() bytes from the current
     * position. The ZlibStream is closed before writeData measures the compressed length.
     */
    private static void compress(Stream input, Stream output) {
        Stream compressingStream = new ZlibStream(output, 0, 9, true);
        try {
            ResourcesReader.copyStream(input, compressingStream);
        } finally {
            compressingStream.close();
        }
    }
}
