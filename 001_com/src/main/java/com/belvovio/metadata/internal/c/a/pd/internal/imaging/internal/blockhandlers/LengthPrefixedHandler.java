/*
 * Handles a record laid out as two ints and then a chunk whose byte length is the first int. parse
 * uses that int to tell ChunkCodec how much to read, and serialize recomputes it from the encoded
 * chunk so the prefix matches the bytes written after it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockcodecs.ChunkCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LengthPrefixedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream;

public class LengthPrefixedHandler extends ElementHandler {

    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        LengthPrefixedRecord rec = new LengthPrefixedRecord(block[0]);
        rec.value(reader.readInt());
        rec.extra(reader.readInt());
        // rec.value() must already hold the length read above, so both int reads have to come
        // before the chunk read.
        rec.third(ChunkCodec.readChunk(reader, rec.value()));
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        LengthPrefixedRecord rec = ValueConverter.tryCast(block, LengthPrefixedRecord.class);
        // Stays null unless a chunk with at least one byte is present; in that case nothing
        // follows the two ints and the stored value is written as it is.
        byte[] serialized = null;
        if (rec.third() != null) {
            if (rec.third().bytes() != null) {
                if (rec.third().bytes().length > 0) {
                    // encode the chunk first so its size can be written ahead of it
                    MemoryStream stream = new MemoryStream();
                    try {
                        BinaryWriter binWriter = new BinaryWriter(stream);
                        try {
                            ChunkCodec.writeChunk(binWriter, rec.third());
                            // Flush before toArray so buffered bytes reach the stream; the finally
                            // blocks dispose the writer first, then the stream.
                            binWriter.flush();
                            serialized = stream.toArray();
                        } finally {
                            binWriter.dispose();
                        }
                    } finally {
                        stream.dispose();
                    }
                    // The record's value is overwritten as a side effect; for example a chunk that
                    // encodes to 12 bytes makes the prefix 12, followed by extra and those 12
                    // bytes.
                    rec.value(serialized.length);
                }
            }
        }
        writer.writeInt(rec.value());
        writer.writeInt(rec.extra());
        if (serialized != null) {
            writer.write(serialized, 0, serialized.length);
        }
    }
}
