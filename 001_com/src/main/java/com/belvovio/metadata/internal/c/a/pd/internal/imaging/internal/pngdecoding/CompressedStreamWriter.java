/*
 * Collects pixel rows, deflates them into an in-memory buffer, and on finish splits the compressed
 * bytes into data chunks written to a big-endian output stream. The four-argument write passes
 * each data array whole to the deflater; the rectangle and points do not affect the output. The
 * five-argument write throws NotImplementedException. Callers make all writes first and call
 * finish once at the end, because finish disposes both the deflater and the buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.DeflateOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.DataChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.BigEndianStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Compression pixel sink.
 * 
 */
class CompressedStreamWriter implements PixelSink2 {
    /**
     * Largest payload of one emitted data chunk; for example, 70000 compressed bytes become chunks
     * of 32767, 32767 and 4466 bytes.
     */
    private static final int CHUNK_SIZE = 32767;
    private final BigEndianStream output;
    /**
     * The deflater writes into buffer; both are created together in the constructor and both are
     * disposed by finish.
     */
    private DeflateOutputStream deflater;
    private MemoryStream2 buffer;

    /**
     * Initializes a new instance of the {@see CompressedStreamWriter} class.
     * 
     * @param output
     *            Output data stream.
     * @param level
     *            Compression level.
     */
    public CompressedStreamWriter(BigEndianStream output, int level) {
        this.output = output;

        buffer = new MemoryStream2();
        deflater = new DeflateOutputStream(buffer, level, true, true);
    }

    /**
     * Finish compression.
     */
    public void finish() {
        // The deflater is disposed before the buffer is rewound and read, so reading starts only
        // once no more compressed bytes will be written into it.
        deflater.dispose();

        buffer.seek(0L, 0);
        byte[] array = BufferAllocator.allocateBytes(CHUNK_SIZE);

        // Each block of compressed data is written out as its own data chunk.
        while (true) {
            int read = buffer.read(array, 0, array.length);

            if (read <= 0) {
                break;
            }

            // Copies exactly read bytes, so the final, shorter block carries no stale bytes left
            // in array from the previous read.
            byte[] dataArray = new byte[read];
            System.arraycopy(array, 0, dataArray, 0, read);
            DataChunk dataChunk = new DataChunk();
            dataChunk.setData(dataArray);
            dataChunk.writeTo(output);
        }

        buffer.dispose();
    }

    /**
     * Compresses the specified data.
     * 
     * @param rectangle
     *            Area of the pixel data.
     * @param data
     *            Pixel data to compress.
     * @param start
     *            Start point.
     * @param end
     *            End point.
     */
    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {
        // Compresses the whole array regardless of rectangle, start and end.
        deflater.write(data, 0, data.length);
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end, ProgressListener observer) {
        throw new NotImplementedException();
    }
}
