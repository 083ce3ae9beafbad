/*
 * Builds the "PAK" container that ResourcesReader parses. The layout is an ASCII header, an
 * eight-byte timestamp and the entry count, then for each entry its name length, the UTF-8 name, a
 * four-byte compressed length and zlib data. writeFiles opens files from disk and hands them to
 * writeResources, which compresses each entry in memory so its length can be written first.
 */
package com.belvovio.metadata.internal.c.a.pd.i.m.c.resources;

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

public class ResourcesWriter {

    public static final String Header = "PAK";

    public static void writeFiles(String[] files, ByteStream output) {
        List<ResourceFile> list = new ArrayList<ResourceFile>();

        try {
            for (String fName : files) {
                // The opened files go into writeResources and are closed once it returns.
                FileWriter input = FileFactory.openRead(fName);
                // Directories are dropped from the stored name, so two paths ending in the same
                // file name give duplicate entries, and readResource returns only the first.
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

    public static void writeResources(List<ResourceFile> data, ByteStream output) {

        // write resource header
        output.write(Encodings.getASCII().getBytes(Header), 0, Header.length());

        // write time stamp
        long timeStamp = System.currentTimeMillis();
        // ResourcesReader reads these eight bytes only to skip them, so reading never depends on
        // this value.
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
     * Compresses into memory first because the four-byte length must come before the data. The
     * buffer is rewound to 0 since copyStream reads from the current position.
     */
    private static void writeData(ByteStream data, ByteStream output) {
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
     * copyStream copies getLength() bytes from the current position, so the input must be at its
     * start. Closing the ZlibStream here comes before writeData reads the compressed length.
     */
    private static void compress(ByteStream input, ByteStream output) {
        ByteStream compressingStream = new ZlibStream(output, 0, 9, true);
        try {
            ResourcesReader.copyStream(input, compressingStream);
        } finally {
            compressingStream.close();
        }
    }
}
