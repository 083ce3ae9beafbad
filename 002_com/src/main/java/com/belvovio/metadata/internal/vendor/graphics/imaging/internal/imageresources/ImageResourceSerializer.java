/*
 * Converts between a byte array and a run of image resource blocks laid end to end. Serializing
 * writes each block through ImageResourceIo in header, id, name, data order into an in-memory
 * stream. Parsing reads blocks back in the same order until the stream is used up. Both streams
 * start at position 0, so padding offsets count from the start of the array. Streams, readers,
 * writers and disposable iterators are released in finally blocks.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.io.ByteStream;

import java.util.Iterator;

public final class ImageResourceSerializer {
    /**
     * An empty sequence produces an empty array.
     */
    public static byte[] serializeBlocks(Enumerable<ImageResourceBlock> blocks) {
        if (blocks == null) {
            throw new ArgumentNullException("blocks");
        }

        ByteStream ms = new ByteStream();
        try {
            BinaryWriter writer = new BinaryWriter(ms);
            try {
                Iterator<ImageResourceBlock> blockIterator = blocks.getEnumerator();
                try {
                    while (blockIterator.hasNext()) {
                        writeBlock(writer, blockIterator.next());
                    }
                } finally {
                    if (ObjectConverter.isIteratorOf(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }
                // The bytes are copied out before the finally blocks dispose the writer and the
                // stream.
                return ms.toArray();
            } finally {
                writer.dispose();
            }
        } finally {
            ms.dispose();
        }
    }

    public static byte[] serializeBlock(ImageResourceBlock block) {
        if (block == null) {
            throw new ArgumentNullException("block");
        }

        // Wraps the block in a one-element list, so the output is the same as serializing that
        // list.
        return serializeBlocks(SystemArray.asList(new ImageResourceBlock[]{block}));
    }

    public static ObjectList<ImageResourceBlock> parseBlocks(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("bytes");
        }

        ByteStream ms = new ByteStream(data);
        try {
            BinaryReader reader = new BinaryReader(ms);
            try {
                return readBlocks(reader);
            } finally {
                reader.dispose();
            }
        } finally {
            ms.dispose();
        }
    }

    private static void writeBlock(BinaryWriter writer, ImageResourceBlock block) {
        ImageResourceIo.writeHeader(writer);
        ImageResourceIo.writeId(writer, block.getId());
        ImageResourceIo.writeName(writer, block.getName());
        ImageResourceIo.writeData(writer, block.getData());
    }

    private static ObjectList<ImageResourceBlock> readBlocks(BinaryReader reader) {
        ObjectList<ImageResourceBlock> blocks = new ObjectList<ImageResourceBlock>();
        // Any bytes left after a block are read as the start of another block. Trailing data
        // without the signature makes readHeader throw, and then no partial list is returned.
        while (reader.getBaseStream().getPosition() < reader.getBaseStream().getLength()) {
            blocks.addItem(readBlock(reader));
        }
        return blocks;
    }

    private static ImageResourceBlock readBlock(BinaryReader reader) {
        ImageResourceIo.readHeader(reader);
        short id = ImageResourceIo.readId(reader);
        String name = ImageResourceIo.readName(reader);
        byte[] data = ImageResourceIo.readData(reader);
        // The constructor's id check applies here, so a stored id outside 1000..10000 aborts the
        // whole parse.
        ImageResourceBlock block = new ImageResourceBlock(id, name, data);
        return block;
    }
}
