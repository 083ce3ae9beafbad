package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.ByteArrayView;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip.DeflateCompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression.RawDeflateStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import java.util.Arrays;

/**
 * Deflate codec.
 */
public final class DeflateCodec {
    /**
     * Unpacks the deflate compressed data.
     *
     * @param compressed The compressed data.
     * @param count The initial capacity of the output, or 0 to use the compressed length.
     * @param method The data compression method. Supported methods are <see cref="F:CompressionMethod.Deflate"/> and <see cref="F:CompressionMethod.Zlib"/>.
     * @return Uncompressed byte array.
     */
    public static byte[] decompressBytes(byte[] compressed, int count, int method) {
        MemoryStream2 stream = new MemoryStream2(compressed);
        try {
            return decompressStream(stream, count, method);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Unpacks the deflate compressed data.
     *
     * @param compressed The compressed data stream.
     * @param count The initial capacity of the output, or 0 to use the compressed length.
     * @param method The data compression method. Supported methods are <see cref="F:CompressionMethod.Deflate"/> and <see cref="F:CompressionMethod.Zlib"/>.
     * @return Uncompressed byte array.
     */
    public static byte[] decompressStream(DataStream compressed, int count, int method) {
        // With count 0 the compressed length is used as the starting output capacity; the output
        // still grows as needed.
        if (count == 0) {
            count = (int) compressed.getLength();
        }

        MemoryStream2 stream = new MemoryStream2(count);
        // Mode 1 wraps the input for decompression; mode 0 wraps the output for compression.
        DataStream codec = createCodec(method, compressed, 1);
        try {
            DataDecoder.copyStream(codec, stream);
        } finally {
            // Disposing the codec in finally releases it even if decoding fails midway; the source
            // stream stays open because the codec is built with the leave-open flag true.
            codec.dispose();
        }

        // toArray returns only the bytes written, not the full preallocated capacity.
        return stream.toArray();
    }

    /**
     * Packs the data using deflate methods.
     *
     * @param buffer The byte buffer.
     * @param method The data compression method. Supported methods are <see cref="F:CompressionMethod.Deflate"/> and <see cref="F:CompressionMethod.Zlib"/>.
     * @return Compressed data byte array.
     */
    public static byte[] compressBytes(byte[] buffer, int method) {
        MemoryStream2 stream = new MemoryStream2(buffer);
        try {
            return compressStream(stream, method);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Packs the data using deflate methods.
     *
     * @param buffer The data stream.
     * @param method The data compression method. Supported methods are <see cref="F:CompressionMethod.Deflate"/> and <see cref="F:CompressionMethod.Zlib"/>.
     * @return Compressed data byte array.
     */
    public static byte[] compressStream(DataStream buffer, int method) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            copyCompressed(buffer, stream, method);
            return stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Packs the data into the output stream using deflate methods.
     *
     * @param buffer The data stream to compress.
     * @param stream The output stream.
     * @param method The data compression method. Supported methods are <see cref="F:CompressionMethod.Deflate"/> and <see cref="F:CompressionMethod.Zlib"/>.
     * @return Number of bytes written to the output stream.
     */
    public static int copyCompressed(DataStream buffer, DataStream stream, int method) {
        // Start position is recorded so the return value counts only bytes this call appended;
        // positions beyond int range would overflow the casts.
        int position = (int) stream.getPosition();
        DataStream codec = createCodec(method, stream, 0);
        try {
            DataDecoder.copyStream(buffer, codec);
        } finally {
            // Compressed data is flushed on dispose, so the position must be read only after this
            // finally runs.
            codec.dispose();
        }

        return (int) stream.getPosition() - position;
    }

    /**
     * Compresses the buffer into the output stream using deflate methods
     *
     * @param buffer The byte buffer.
     * @param offset The offset in a buffer to start reading data from.
     * @param count A number of bytes to read into the output stream.
     * @param stream The output stream to which data must be written.
     * @param method The data compression method. Supported methods are
     * <see cref="F:CompressionMethod.Deflate"/> and <see cref="F:CompressionMethod.Zlib"/>.
     * @return Number of bytes written to the output stream.
     */
    public static int compressToStream(byte[] buffer, int offset, int count, DataStream stream, int method) {
        if (method == 0) {
            MemoryStream2 data = new MemoryStream2(Arrays.copyOfRange(buffer, offset, offset + count));
            try {
                return copyCompressed(data, stream, method);
            } finally {
                data.dispose();
            }
        }

        ByteArrayView buff = new ByteArrayView(buffer);
        return compressChunk(buff, offset, count, stream, method);
    }

    /**
     * The cast requires the zlib method; with method 0 the raw deflate stream is not a
     * DeflateCompressor and a ClassCastException is thrown.
     */
    public static int compressChunk(ByteArrayView buffer, int offset, int count, DataStream stream, int method) {
        int position = (int) stream.getPosition();
        DataStream codec = createCodec(method, stream, 0);
        try {
            ((DeflateCompressor) codec).write(buffer, offset, count);
        } finally {
            codec.dispose();
        }

        return (int) stream.getPosition() - position;
    }

    private static DataStream createCodec(int method, DataStream stream, int mode) {
        switch (method) {
            case 0:
                // Method 0 is raw deflate without a header, method 1 the zlib-framed format; the
                // last argument keeps the underlying stream open after dispose.
                return new RawDeflateStream(stream, mode, true);

            case 1:
                return new DeflateCompressor(stream, mode, true);

            default:
                throw new InvalidOperationException("Unknown compression method specified.");
        }
    }

    private DeflateCodec() {
    }
}
