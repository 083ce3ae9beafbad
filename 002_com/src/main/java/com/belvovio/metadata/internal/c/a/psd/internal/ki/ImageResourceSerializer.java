/*
 * Turns a list of image resource blocks into one byte array and back. writeBlocks sends each block
 * through ImageResourceIo, in list order, into an in-memory stream. readBlocks reads blocks from
 * the start of the array until the position reaches its length, using the same field order as
 * writeBlock.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ki;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.N;
import com.belvovio.metadata.internal.c.a.psd.internal.bV.e;
import com.belvovio.metadata.internal.c.a.psd.internal.bV.f;
import com.belvovio.metadata.internal.c.a.psd.internal.gK.b;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.d;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.i;

import java.util.Iterator;

/**
 * Provides image resources I/O operations.
 */

public final class ImageResourceSerializer {
    public static byte[] writeBlocks(d<ImageResourceBlock> blockList) {
        if (blockList == null) {
            throw new com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.d("blocks");
        }

        com.belvovio.metadata.internal.c.a.psd.system.io.d stream = new com.belvovio.metadata.internal.c.a.psd.system.io.d();
        try {
            f writer = new f(stream);
            try {
                Iterator iteratorLocal = blockList.iXo();
                try {
                    while (iteratorLocal.hasNext()) {
                        writeBlock(writer, (ImageResourceBlock) iteratorLocal.next());
                    }
                } finally {
                    if (b.a(iteratorLocal, N.class)) {
                        ((N) iteratorLocal).dispose();
                    }
                }

                // The array is taken before the finally blocks dispose the writer and the stream;
                // an empty list yields the array of an empty stream.
                return stream.toArray();
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    public static i<ImageResourceBlock> readBlocks(byte[] content) {
        if (content == null) {
            throw new com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.d("bytes");
        }

        com.belvovio.metadata.internal.c.a.psd.system.io.d stream = new com.belvovio.metadata.internal.c.a.psd.system.io.d(content);
        try {
            e reader = new e(stream);
            i<ImageResourceBlock> genericList;
            try {
                // The reader is disposed before the stream it wraps, in reverse order of creation.
                genericList = readBlockList(reader);
            } finally {
                reader.dispose();
            }
            return genericList;
        } finally {
            stream.dispose();
        }
    }

    private static void writeBlock(f writer, ImageResourceBlock block) {
        ImageResourceIo.writeSignature(writer);
        ImageResourceIo.writeBlockId(writer, block.getId());
        ImageResourceIo.writePascalString(writer, block.getName());
        ImageResourceIo.writeBlockData(writer, block.getData());
    }

    private static i<ImageResourceBlock> readBlockList(e reader) {
        i<ImageResourceBlock> blocks = new i<ImageResourceBlock>();

        // Empty content returns an empty list without reading. Otherwise each pass must consume a
        // whole block, and any failure in its fields ends the whole read with no partial list
        // returned.
        while (reader.jcS().getPosition() < reader.jcS().getLength()) {
            blocks.addItem(readBlock(reader));
        }
        return blocks;
    }

    private static ImageResourceBlock readBlock(e reader) {
        ImageResourceIo.checkSignature(reader);

        short id = ImageResourceIo.readBlockId(reader);
        String name = ImageResourceIo.readPascalString(reader);
        byte[] data = ImageResourceIo.readBlockData(reader);

        // ImageResourceBlock throws c for an id outside 1000 to 10000 and d for null data, so such
        // a block stops the read.
        return new ImageResourceBlock(id, name, data);
    }
}
