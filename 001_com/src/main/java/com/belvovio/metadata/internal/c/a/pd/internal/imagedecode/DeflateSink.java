/*
 * Collects pixel rows, compresses them into an in-memory buffer, and later cuts the compressed
 * result into pieces written as TextChunk records to a PngDataReader. writeRow only feeds the
 * compressor, and nothing reaches the sink until finishChunks runs. finishChunks disposes both the
 * compressor and the buffer, so it is called once, after the last row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagedecode;

import com.belvovio.metadata.internal.c.a.pd.internal.deflate.DeflateOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ByteArrays;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.png.PngDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.pngchunks.TextChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imageio.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

class DeflateSink implements PixelWriter {
    private static final int CHUNK_SIZE = 32767;
    private final PngDataReader chunkSink;
    private Stream compression;
    private MemoryStream2 buffer;

    public DeflateSink(PngDataReader chunkSink2, int compressionLevel) {
        this.chunkSink = chunkSink2;
        this.buffer = new MemoryStream2();
        this.compression = new DeflateOutputStream(this.buffer, 0, compressionLevel, true);
    }

    // Closes the compressor and splits the compressed data into chunks written to the sink.
    public void finishChunks() {
        // The compressor is disposed before the buffer is rewound, so reading starts only after
        // compression has ended.
        this.compression.dispose();
        this.buffer.seek(0L, 0);
        // Pieces are at most 32767 bytes; 70000 compressed bytes give chunks of 32767, 32767 and
        // 4466.
        byte[] buff = ByteArrays.allocate(32767L);
        while (true) {
            int read = this.buffer.read(buff, 0, buff.length);
            if (read <= 0) {
                break;
            }
            // Each chunk gets an exact-length copy, since buff is reused on the next read.
            byte[] data1 = new byte[read];
            System.arraycopy(buff, 0, data1, 0, read);
            TextChunk chunk = new TextChunk();
            chunk.setData(data1);
            chunk.writeTo(this.chunkSink);
        }
        this.buffer.dispose();
    }

    @Override
    public void writeRow(ImageRectangle imageRectangle, byte[] data, ImageRegion imageRegion, ImageRegion imageRegion2) {
        // The rectangle and region arguments are ignored, and bytes are compressed in call order,
        // so the compressed stream follows the order in which rows arrive.
        this.compression.write(data, 0, data.length);
    }

    @Override
    public void writeRowWithProgress(ImageRectangle imageRectangle, byte[] data, ImageRegion imageRegion, ImageRegion imageRegion2, ColorInfo colorInfo) {
        throw new NotSupportedException3();
    }
}
