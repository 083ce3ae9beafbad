/*
 * Compresses every byte array passed to write into an in-memory buffer through a Deflater at the
 * level given to the constructor. Nothing goes to the OutputWriter until finish is called. finish
 * ends the compressed stream, cuts the buffered result into pieces of at most 32767 bytes, wraps
 * each piece in a ChunkBlock and writes it to the OutputWriter. All writes must come before
 * finish, because finish completes and closes the compressor.
 */
package com.belvovio.metadata.internal.c.a.s.internal.deflate;

import com.belvovio.metadata.internal.c.a.s.internal.errors.MessageException;
import com.belvovio.metadata.internal.c.a.s.internal.output.OutputWriter;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.chunks.ChunkBlock;
import com.belvovio.metadata.internal.c.a.s.internal.sinks.WriteSink;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.ModuleMapper;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Point2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflateWriter implements WriteSink {
    private final OutputWriter sink;
    private ByteArrayOutputStream buffer;
    private DeflaterOutputStream deflaterStream;
    private int level;

    public DeflateWriter(OutputWriter outputWriter, int compressionLevel) {
        this.sink = outputWriter;
        this.level = compressionLevel;
        this.buffer = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(compressionLevel);
        this.deflaterStream = new DeflaterOutputStream(this.buffer, deflater);
    }

    @Override
    public void write(IntRect region, byte[] data, Point2 position, Point2 extent) {
        try {
            // Nothing reaches the sink here; the bytes stay in the compressor and its buffer until
            // finish.
            this.deflaterStream.write(data, 0, data.length);
        } catch (IOException exception) {
            throw new MessageException("Could not write data");
        }
    }

    // compresses everything written so far and passes it to the sink in chunks
    public void finish() {
        try {
            // Finishing before the buffer is read makes sure the last compressed bytes and the end
            // of the stream are in it.
            this.deflaterStream.finish();
            this.deflaterStream.close();
        } catch (IOException exception) {
            throw new MessageException("Could not close DeflaterOutputStream");
        }

        MemoryStream2 memoryStream = new MemoryStream2(this.buffer.toByteArray());
        memoryStream.seek(0L, 0);
        int chunkSize = 32767;
        byte[] readBuffer = ModuleMapper.createByteArray(chunkSize);
        int bytesRead;
        while ((bytesRead = memoryStream.read(readBuffer, 0, readBuffer.length)) > 0) {
            // A fresh array is needed for each chunk because readBuffer is reused on the next
            // pass. For 70000 compressed bytes the loop emits chunks of 32767, 32767 and 4466
            // bytes.
            byte[] chunk = new byte[bytesRead];
            System.arraycopy(readBuffer, 0, chunk, 0, bytesRead);
            ChunkBlock chunkBlock = new ChunkBlock();
            chunkBlock.setData(chunk);
            chunkBlock.writeTo(this.sink);
        }

        memoryStream.dispose();
    }
}
