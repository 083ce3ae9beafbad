/*
 * Compresses and decompresses byte data by layering one of two codec streams, chosen by a method
 * code of 0 or 1, over a stream and copying bytes through it. The byte-array entry points wrap the
 * array in a ByteStream, delegate to the stream versions and dispose the wrapper afterwards.
 * Compression reads through a codec layered on the input. decodeInto and encodeInto write through
 * a codec layered on the caller's output and report how far that output's position moved. Any
 * other method code makes createCodecStream throw before any bytes are copied.
 */
package com.belvovio.metadata.internal.bitmap3;

import com.belvovio.metadata.internal.core.shared.net.internal.compression.DeflateStream;
import com.belvovio.metadata.internal.core.shared.net.internal.compression.LayoutHelper;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.internal.text.ImageOutput;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.InvalidOperationException;

public class CompressionUtils {
    private CompressionUtils() {
    }

    public static byte[] compressBytes(byte[] uncompressedData, int bytesToReadFromInput, int compressionMethod) {
        ByteStream input = new ByteStream(uncompressedData);
        try {
            return compress(input, bytesToReadFromInput, compressionMethod);
        } finally {
            if (input != null)
                input.dispose();
        }
    }

    public static byte[] compress(ImageOutput input, int bytesToReadFromInput, int compressionMethod) {
        // A count of 0 means the whole input length, so 0 with a 500-byte input gives 500; the
        // value goes only to the output ByteStream constructor, not to the copy.
        int inputLength = bytesToReadFromInput == 0 ? (int) input.getLength() : bytesToReadFromInput;
        ByteStream output = new ByteStream(inputLength);
        // Mode 1 here, while decodeInto and encodeInto pass 0. The codec wraps the input, so
        // copying from it pulls the input's bytes through the codec.
        ImageOutput codec = createCodecStream(compressionMethod, input, 1);
        try {
            BinaryHelper.copyStream(codec, output);
        } finally {
            if (codec != null)
                codec.dispose();
        }
        return output.toArray();
    }

    public static byte[] decompressBytes(byte[] compressedData, int compressionMethod) {
        ByteStream inputStream = new ByteStream(compressedData);
        try {
            return decompressToStream(inputStream, compressionMethod);
        } finally {
            if (inputStream != null)
                inputStream.dispose();
        }
    }

    public static byte[] decompressToStream(ImageOutput inputStream, int compressionMethod) {
        ByteStream outputStream = new ByteStream();
        try {
            decodeInto(inputStream, outputStream, compressionMethod);
            return outputStream.toArray();
        } finally {
            if (outputStream != null)
                outputStream.dispose();
        }
    }

    /**
     * Returns the bytes added to output as its position afterwards minus its position before. The
     * subtraction runs after the finally block, so anything the codec writes while being disposed
     * is counted. For example, an output at 100 that ends at 340 returns 240.
     */
    public static int decodeInto(ImageOutput compressedStream, ImageOutput output, int compressionMethod) {
        int baseAddress = (int) output.getPosition();
        ImageOutput codec = createCodecStream(compressionMethod, output, 0);
        try {
            BinaryHelper.copyStream(compressedStream, codec);
        } finally {
            if (codec != null)
                codec.dispose();
        }
        return (int) output.getPosition() - baseAddress;
    }

    /**
     * Measures its result the same way as decodeInto, but pushes count bytes from buffer, starting
     * at beginIndex, through the codec in one write.
     */
    public static int encodeInto(byte[] buffer, int beginIndex, int count, ImageOutput output, int compressionMethod) {
        int baseAddress = (int) output.getPosition();
        ImageOutput codec = createCodecStream(compressionMethod, output, 0);
        try {
            codec.write(buffer, beginIndex, count);
        } finally {
            if (codec != null)
                codec.dispose();
        }
        return (int) output.getPosition() - baseAddress;
    }

    /**
     * Method 0 gives DeflateStream and 1 gives LayoutHelper, each receiving compressionMode
     * unchanged; any other value throws InvalidOperationException.
     */
    private static ImageOutput createCodecStream(int compressionMethod, ImageOutput stream, int compressionMode) {
        switch (compressionMethod) {
            case 0:
                return new DeflateStream(stream, compressionMode, true);
            case 1:
                return new LayoutHelper(stream, compressionMode, true);
            default:
                throw new InvalidOperationException("Unknown compression method specified.");
        }
    }
}
