/*
 * Converts lists of ImageResourceBlock to and from one contiguous byte array. serialize passes
 * each block in iteration order to writeBlock, which hands every field to ImageResourceIo.
 * deserialize calls readBlock repeatedly until the stream position reaches its length, so the
 * input must be nothing but back-to-back blocks. Padding depends on absolute stream position, so
 * reading must see the same offsets that writing produced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

public final class ImageResourceBlockCodec
{
    private ImageResourceBlockCodec()
    {
    }

    /**
     * Serializes image resource block list.
     *
     * @param blocks Image resource blocks.
     */
    public static byte[] serialize(Enumerable<ImageResourceBlock> blocks)
    {
        if (blocks == null) throw new ArgumentNullException("blocks");

        MemoryStream2 stream = new MemoryStream2();
        try
        {
            BinaryWriter writer = new BinaryWriter(stream);
            try
            {
                Iterator iterator = blocks.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        writeBlock(writer, (ImageResourceBlock) iterator.next());
                    }
                }
                finally
                {
                    // The iterator is disposed in finally, and only when it implements Disposable,
                    // so an exception from writeBlock still releases it.
                    if (TypeCast.isInstance(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
                // The bytes are taken here, while the stream is still open. The enclosing finally
                // blocks then dispose the writer first and the stream second.
                return stream.toArray();
            }
            finally
            {
                writer.dispose();
            }
        }
        finally
        {
            stream.dispose();
        }
    }

    /**
     * Serializes image resource block.
     *
     * @param block Image resource block
     */
    public static byte[] serializeBlock(ImageResourceBlock block)
    {
        if (block == null) throw new ArgumentNullException("block");

        // Same as serialize on a one-element list, so the output is that block's bytes, including
        // its trailing padding.
        return serialize(SystemArray.asList(new ImageResourceBlock[]{block}));
    }

    /**
     * Deserializes image resource block list from byte array.
     *
     * @param bytes Image resource bytes.
     * @return List of deserialized blocks.
     */
    public static ObjectList<ImageResourceBlock> deserialize(byte[] bytes)
    {
        if (bytes == null) throw new ArgumentNullException("bytes");

        MemoryStream2 stream = new MemoryStream2(bytes);
        try
        {
            BinaryReader reader = new BinaryReader(stream);
            try
            {
                // A malformed block throws out of readBlocks, and the finally blocks still dispose
                // the reader and the stream.
                return readBlocks(reader);
            }
            finally
            {
                reader.dispose();
            }
        }
        finally
        {
            stream.dispose();
        }
    }

    /**
     * Writes image resource block.
     *
     * @param writer The writer.
     * @param block  Image resource block.
     */
    private static void writeBlock(BinaryWriter writer, ImageResourceBlock block)
    {
        // The order of these four writes is the layout readBlock expects. A block with a null name
        // throws ArgumentNullException in writeName.
        ImageResourceIo.writeSignature(writer);
        ImageResourceIo.writeResourceId(writer, block.getResourceId());
        ImageResourceIo.writeName(writer, block.getName());
        ImageResourceIo.writeData(writer, block.getData());
    }

    /**
     * Reads image resource blocks from binary reader.
     *
     * @param reader The reader.
     * @return List of blocks.
     */
    private static ObjectList<ImageResourceBlock> readBlocks(BinaryReader reader)
    {
        ObjectList<ImageResourceBlock> blocks = new ObjectList<ImageResourceBlock>();

        // An empty array yields an empty list. Trailing bytes that do not start with the signature
        // make validateSignature throw.
        while (reader.getStream().getPosition() < reader.getStream().getLength())
        {
            blocks.addItem(readBlock(reader));
        }
        return blocks;
    }

    /**
     * Reads image resource block.
     *
     * @param reader The reader.
     * @return Image resource block.
     */
    private static ImageResourceBlock readBlock(BinaryReader reader)
    {
        // The signature is checked first. Java evaluates constructor arguments left to right, so
        // id, name and data are read in stream order. The constructor then rejects an out-of-range
        // id with ArgumentException.
        ImageResourceIo.validateSignature(reader);
        return new ImageResourceBlock(
                ImageResourceIo.readResourceId(reader),
                ImageResourceIo.readName(reader),
                ImageResourceIo.readData(reader));
    }
}
