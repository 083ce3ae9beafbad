/*
 * Reads and writes a record made of an IntegerCodec value, a 32-bit byte length, and chunks that
 * ChunkCodec encodes in that many bytes. Writing first encodes the chunks into a MemoryStream to
 * learn their byte count, because the length field must be written before the chunk bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ChunkCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.StreamBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.MemoryStream;

public class StreamCompressHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] block, BinaryReader r, ReadOptions opt) {
        StreamBlock tmp = new StreamBlock(block[0]);
        tmp.setValue(IntegerCodec.read(r));
        tmp.setDataLength(r.readInt32());

        // The stored length tells ChunkCodec how many bytes belong to the chunks. It is not
        // checked against the block size here.
        tmp.setChunks(ChunkCodec.read(r, tmp.getDataLength()));

        block[0] = tmp;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter w, WriteOptions opt) {
        StreamBlock tmp = ValueConverter.tryCast(block, StreamBlock.class);

        MemoryStream ms = new MemoryStream();
        byte[] arr;
        try
        {
            BinaryWriter tmpWriter = new BinaryWriter(ms);
            try
            {
                ChunkCodec.write(tmpWriter, tmp.getChunks());
                tmpWriter.flush(); //flush to the underlying stream
                // The array is taken after the flush and before either object is disposed, so it
                // holds every encoded byte.
                arr = ms.toArray();
            }
            finally
            {
                tmpWriter.dispose();
            }
        }
        finally
        {
            ms.dispose();
        }

        // The block's length is overwritten with the real encoded size, so a stale length left
        // over from reading or editing never reaches the output.
        tmp.setDataLength(arr.length);
        IntegerCodec.write(w, tmp.getValue());
        w.writeInt32(tmp.getDataLength());
        w.write(arr, 0, arr.length);
    }
}
