/*
 * Static helpers that read and write GIF color tables and GIF data sub-blocks. A color table is
 * stored as plain 3-byte RGB triples with no length prefix, so the caller supplies the entry
 * count. Sub-blocks are chunks of at most 255 bytes, each preceded by its length byte, and the
 * sequence ends with a zero byte. The OffsetStream overloads of the sub-block helpers pass the
 * stream's base DataStream, so positions and seeks there refer to the base stream. Reading
 * sub-blocks makes two passes: it first seeks past each chunk to total their sizes, then returns
 * to the start to copy the data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ArrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.GifFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class GifBlocks {

    /**
     * Each table entry is one red, one green and one blue byte.
     */
    private static final int bytesPerColor = 3;

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.Palette readPalette(OffsetStream stream, int palSize) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (palSize <= 0) {
            throw new NotSupportedException("palSize");
        }
        // For example, a 256-entry table needs 768 bytes.
        int size = bytesPerColor * palSize;
        int[] entries = ArrayHelper.createIntArray(palSize);
        byte[] rawData = new byte[size];
        // A short read throws rather than returning a partial palette.
        if (size != stream.read(rawData)) {
            throw new GifFormatException("Cannot load palette. Not enough bytes to read from the stream.");
        }

        for (int i = 0; i < palSize; i++) {
            // Masking with 0xFF turns signed Java bytes into 0-255 before they are packed, so 0xC8
            // stays 200 instead of -56.
            entries[i] = ColorUtils.colorFromPacked(ColorUtils.colorFromRgb(rawData[bytesPerColor * i] & 0xFF, rawData[(bytesPerColor * i) + 1] & 0xFF, rawData[(bytesPerColor * i) + 2] & 0xFF));
        }

        return new ArrayPalette(entries);
    }

    public static void writePalette(OffsetStream stream, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.Palette colors) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (colors == null) {
            throw new ArgumentNullException("palette");
        }
        int[] entries = colors.getEntries();
        byte[] rawData = new byte[bytesPerColor * entries.length];
        int i = 0;
        for (int color : entries) {
            // Only the low 24 bits are written, as 0xRRGGBB, and any higher bits are dropped:
            // 0xFF102030 becomes the bytes 0x10, 0x20, 0x30.
            byte red = (byte) ((color >> 16) & 0xFF);
            byte green = (byte) ((color >> 8) & 0xFF);
            byte blue = (byte) ((color >> 0) & 0xFF);
            rawData[i++] = red;
            rawData[i++] = green;
            rawData[i++] = blue;
        }

        // Only the triples are written, with no count or padding, so the packed flags must state a
        // matching table size.
        stream.write(rawData);
    }

    public static byte[] readBytes(OffsetStream streamContainer, int count) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        byte[] bytesRead = new byte[count];
        // Any read shorter than count throws, so the returned array is always completely filled.
        if (streamContainer.read(bytesRead) != count) {
            throw new GifFormatException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return bytesRead;
    }

    public static void writeSubBlocks(byte[] dat, OffsetStream stream) {
        GifBlocks.writeSubBlocks(dat, stream.getBaseStream());
    }

    public static void writeSubBlocks(byte[] dat, DataStream stream) {
        if (dat != null) {
            for (int i = 0; i < dat.length; ) {
                // For example, 600 bytes are written as chunks of 255, 255 and 90, followed by the
                // zero terminator.
                int blockSize = MathUtils.min(255, dat.length - i);
                stream.writeByte((byte) blockSize);
                stream.write(dat, i, blockSize);
                i += blockSize;
            }
        }

        // The terminator is always written, so a null or empty array produces a single zero byte.
        stream.writeByte((byte) 0);
    }

    public static byte[] readSubBlocks(OffsetStream stream) {
        return GifBlocks.readSubBlocks(stream.getBaseStream());
    }

    public static byte[] readSubBlocks(DataStream stream) {
        // The first pass moves the position, so the start is saved here for the second pass.
        long oldpos = stream.getPosition();
        int size = 0;
        int blockSize = stream.readByte();
        while (blockSize != 0) {
            size += blockSize;
            // Skip the block relative to the current position.
            stream.seek(blockSize, 1);
            blockSize = stream.readByte();
            // A -1 from readByte inside the first pass ends the scan, and a one-element zero array
            // is returned instead of an exception.
            if (blockSize == -1) {
                return new byte[]{0};
            }
        }

        // For example, chunks of 3 and 2 bytes give a 5-byte result.
        byte[] datCollected = new byte[size];
        // Go back to the saved absolute position.
        stream.seek(oldpos, 0);
        int i = 0;
        while (i < size) {
            blockSize = stream.readByte();
            // Each chunk's data is placed directly after the previous chunk's data, so the length
            // bytes are left out of the result.
            if (stream.read(datCollected, i, blockSize) != blockSize) {
                throw new GifFormatException("Cannot load application data. There is not enough bytes to read from stream.");
            }

            i += blockSize;
        }

        // Read the terminator.
        stream.readByte();
        return datCollected;
    }

}
