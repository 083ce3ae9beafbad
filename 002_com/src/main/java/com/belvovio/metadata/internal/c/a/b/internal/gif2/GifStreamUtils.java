package com.belvovio.metadata.internal.c.a.b.internal.gif2;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ArgbColorPalette;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.BitStreamWriter;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorUtils;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.runtime.InvalidOperationException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.ColorPalette;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.util.ArrayBase;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.util.MathUtil;

public class GifStreamUtils {

    /**
     * Reads the palette.
     *
     * @param stream  The stream.
     * @param palSize Number of palette entries.
     * @return ColorPalette.
     */
    public static ColorPalette readPalette(BitStreamWriter stream, int palSize) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Zero or negative sizes are rejected before anything is read.
        if (palSize <= 0) {
            throw new ImageException("palSize");
        }

        // Each entry is 3 bytes of RGB, so 256 entries read 768 bytes.
        int sizeInBytes = 3 * palSize;

        int[] palette = ArrayFactory.createIntArray(palSize);
        byte[] data = new byte[sizeInBytes];

        // A short read throws, and the stream has already advanced by the bytes that were read.
        if (sizeInBytes != stream.read(data)) {
            throw new InvalidOperationException(
                    "Cannot load palette. Not enough bytes to read from the stream.");
        }

        for (int i = 0; i < palSize; i++) {
            // reading RGB but storing as ARGB
            int rgb = ColorUtils.fromRgb(data[3 * i] & 0xFF, data[3 * i + 1] & 0xFF, data[3 * i + 2] & 0xFF);
            palette[i] = ColorUtils.toArgb(rgb);
        }

        return new ArgbColorPalette(palette);
    }

    /**
     * Writes the palette.
     *
     * @param stream  The stream.
     * @param palette The palette.
     */
    public static void writePalette(BitStreamWriter stream, ColorPalette palette) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        // Alpha is dropped. Exactly 3 bytes per entry are written, with no padding up to a power
        // of two.
        int[] color = palette.getEntries();
        byte[] data = new byte[color.length * 3];
        for (int i = 0, j = 0; i < color.length; i++) {
            int r = (color[i] >> 16) & 0xff;
            int g = (color[i] >> 8) & 0xff;
            int b = (color[i]) & 0xff;

            data[j++] = (byte) r;
            data[j++] = (byte) g;
            data[j++] = (byte) b;
        }

        stream.write(data);
    }

    /**
     * Reads the specified number of bytes into a new buffer.
     *
     * @param stream The stream container.
     * @param count  Data length.
     * @return The read data.
     */
    public static byte[] readBytes(BitStreamWriter stream, int count) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // A negative count fails at the array allocation.
        byte[] data = new byte[count];
        if (stream.read(data) != count) {
            throw new InvalidOperationException(
                    "Cannot load data. There is not enough bytes to read from stream.");
        }

        return data;
    }

    /**
     * Writes the data to specified stream by adding length before each 255-bytes block.
     *
     * @param data        The data.
     * @param destination The destination stream.
     */
    public static void writeSubBlocks(byte[] data, ByteArrayStream destination) {
        // Null data writes only the terminator.
        if (data != null) {
            int blockSize;
            // A block holds at most 255 bytes because its length is one byte. For example, 600
            // bytes are written as 255, 255 and 90, followed by 0.
            for (int i = 0; i < ArrayBase.wrap(data).getLength(); i += blockSize) {
                blockSize = MathUtil.min(255, ArrayBase.wrap(data).getLength() - i);
                destination.writeByte((byte) blockSize);
                destination.write(data, i, blockSize);
            }
        }

        // the ending '0' block!
        destination.writeByte((byte) 0);
    }

    /**
     * Reads the subblocks from specified container until eof bloack is found.
     *
     * @param decoder The image container.
     * @return Raw extension data.
     */
    public static byte[] readSubBlocks(BitStreamWriter decoder) {
        return readSubBlockData(decoder.getStream());
    }

    /**
     * Reads the subblocks from specified container until eof bloack is found.
     *
     * @param stream The block data.
     * @return Raw extension data.
     */
    public static byte[] readSubBlockData(ByteArrayStream stream) {
        // This takes two passes. The first walks the length bytes to total the size, and the
        // second rewinds and copies the data. The first byte read is used as the first block
        // length.
        long pos = stream.getPosition();
        int lzmMinCodeSize = stream.readByte();

        int bufSize = 0;

        // If the first byte is 0, the loop is skipped and an empty array is returned after the
        // terminator is consumed.
        int blockLength = lzmMinCodeSize;

        // reading sub-blocks
        while (blockLength != 0) {
            bufSize += blockLength;
            stream.seek(blockLength, 1); // move to next block size

            // next block size
            blockLength = stream.readByte();
            // At end of stream this returns a one-byte array holding 0, not an empty one, and
            // leaves the position mid-data.
            if (blockLength == -1) {
                // eof or error
                return new byte[]{(byte) 0};
            }
        }

        // reading actual data
        byte[] buf = new byte[bufSize];
        int idx = 0;
        stream.seek(pos, 0);
        while (idx < bufSize) {
            // next block size
            blockLength = stream.readByte();

            // read actual block data
            if (stream.read(buf, idx, blockLength) != blockLength) {
                throw new InvalidOperationException(
                        "Cannot load application data. There is not enough bytes to read from stream.");
            }

            idx += blockLength;
        }

        // the ending '0' block!
        stream.readByte();

        return buf;
    }
}
