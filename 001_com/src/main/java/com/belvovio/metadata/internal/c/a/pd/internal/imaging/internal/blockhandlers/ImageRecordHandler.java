/*
 * Reads an image record in order: a 32-bit value, an extended record read by ExtendedRecordReader,
 * flags, a size, and then a byte payload whose length comes from the record. Writing puts no bytes
 * on the stream. It only sets options.mode to 2 for the caller to act on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ExtendedRecordReader;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImageRecord;

public class ImageRecordHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        ImageRecord block = new ImageRecord(blocks[0]);
        block.value(reader.readInt32());
        // value is called three times with different argument types, so the record keeps each
        // through a separate overload.
        block.value(ExtendedRecordReader.read(reader));
        block.flags(reader.readInt32());
        block.size(reader.readInt32());
        // The payload is read only when length() is positive, so a zero or negative length skips
        // the byte read.
        if (block.length() > 0) {
            block.value(reader.readBytes(block.length()));
        }

        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Nothing is written for this record. Only the shared mode is changed, and the caller sees
        // it through the options object.
        options.mode = 2;
    }
}
