/*
 * Static helpers that push data through one of two codecs chosen by an integer method code. The
 * two range methods read through a codec built in mode 1 over the source and collect its output in
 * an in-memory stream. The other three write input through a codec built in mode 0 over the
 * target. Every method disposes its codec or in-memory stream on success and on exception, then
 * returns or rethrows.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.common.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.compression.DeflateStream;
import com.belvovio.metadata.internal.c.a.pd.internal.compression.ZlibDeflateStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class CompressionUtils {
    private CompressionUtils() {
    }

    /**
     * Wraps data in a memory stream and delegates to decompressStreamRange. Length sets the size
     * given to the output memory stream, and 0 means use the input's full length.
     */
    public static byte[] decompressRange(byte[] data, int length, int method) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            byte[] result = decompressStreamRange(memoryStream, length, method);
            if (memoryStream != null) {
                memoryStream.dispose();
            }
            return result;
        } catch (Throwable t) {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
            throw t;
        }
    }

    public static byte[] decompressStreamRange(Stream stream, int length, int method) {
        // With length 0 the output stream is created with the input's total length, for example
        // 4096 for a 4096-byte input.
        if (length == 0) {
            length = (int) stream.getLength();
        }
        MemoryStream2 memoryStream = new MemoryStream2(length);
        // The codec is read from, so it is built in mode 1 over the source stream.
        Stream codec = createCodec(method, stream, 1);
        try {
            AlignmentHelper.copyStream(codec, memoryStream);
            if (codec != null) {
                codec.dispose();
            }
            // The output holds everything copyStream pulled out of the codec before it was
            // disposed.
            return memoryStream.toArray();
        } catch (Throwable t) {
            if (codec != null) {
                codec.dispose();
            }
            throw t;
        }
    }

    /**
     * Wraps data in a memory stream for decompressStream and disposes that wrapper even when the
     * call throws.
     */
    public static byte[] decompress(byte[] data, int method) {
        MemoryStream2 memoryStream = new MemoryStream2(data);
        try {
            byte[] result = decompressStream(memoryStream, method);
            if (memoryStream != null) {
                memoryStream.dispose();
            }
            return result;
        } catch (Throwable t) {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
            throw t;
        }
    }

    public static byte[] decompressStream(Stream stream, int method) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            // copyCompressed has already disposed its codec when it returns, so toArray also sees
            // any bytes the codec wrote during disposal.
            copyCompressed(stream, memoryStream, method);
            byte[] array = memoryStream.toArray();
            if (memoryStream != null) {
                memoryStream.dispose();
            }
            return array;
        } catch (Throwable t) {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
            throw t;
        }
    }

    /**
     * Returns how many bytes the target grew by, measured from its position. For example, a target
     * at position 100 that ends at 160 gives 60.
     */
    public static int copyCompressed(Stream source, Stream target, int method) {
        int position = (int) target.getPosition();
        Stream codec = createCodec(method, target, 0);
        try {
            AlignmentHelper.copyStream(source, codec);
            if (codec != null) {
                codec.dispose();
            }
            // Position is read after disposal, so output written on dispose is counted.
            return ((int) target.getPosition()) - position;
        } catch (Throwable t) {
            if (codec != null) {
                codec.dispose();
            }
            throw t;
        }
    }

    /**
     * Same measurement as copyCompressed, but the input is the slice buffer[offset, offset+count)
     * written in a single call.
     */
    public static int writeCompressed(byte[] buffer, int offset, int count, Stream stream, int method) {
        int position = (int) stream.getPosition();
        Stream codec = createCodec(method, stream, 0);
        try {
            codec.write(buffer, offset, count);
            if (codec != null) {
                codec.dispose();
            }
            return ((int) stream.getPosition()) - position;
        } catch (Throwable t) {
            if (codec != null) {
                codec.dispose();
            }
            throw t;
        }
    }

    /**
     * Method 0 selects ZlibDeflateStream and 1 selects DeflateStream. Any other value throws
     * InvalidOperationException2 before any data moves. The mode value passes through unchanged.
     */
    private static Stream createCodec(int method, Stream stream, int mode) {
        switch (method) {
            case 0:
                return new ZlibDeflateStream(stream, mode, true);
            case 1:
                return new DeflateStream(stream, mode, true);
            default:
                throw new InvalidOperationException2("Unknown compression method specified.");
        }
    }
}
