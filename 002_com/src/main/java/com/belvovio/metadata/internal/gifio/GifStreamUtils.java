/*
 * Static helpers for GIF stream I/O. They convert palettes between packed RGB triples and opaque
 * ARGB integers, and they read a fixed number of bytes, failing on a short read. They also encode
 * and decode data sub-blocks, where each chunk is a length byte followed by up to 255 bytes and a
 * zero byte ends the sequence.
 */
package com.belvovio.metadata.internal.gifio;

import com.belvovio.metadata.internal.external.media.imaging.ArgbPalette;
import com.belvovio.metadata.internal.external.media.imaging.ColorMap;
import com.belvovio.metadata.internal.external.media.imaging.OffsetStream;
import com.belvovio.metadata.internal.external.media.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.external.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.media.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.external.media.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public final class GifStreamUtils {
    public static ColorMap readPalette(OffsetStream stream, int paletteSize) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else if (paletteSize <= 0) {
            throw new NotSupportedException2("palSize");
        } else {
            int byteCount = paletteSize * 3;
            byte[] buffer = new byte[byteCount];
            // A short read throws only while the position is still before the end; at end of
            // stream it is tolerated, and the unread entries stay zero, which decodes as opaque
            // black. For example, 4 entries need 12 bytes.
            if (byteCount != stream.read(buffer) && stream.getPosition() < stream.getLength()) {
                throw new ImageFormatException("Failed to load palette. Unexpected end of file.");
            }
            int[] entries = new int[paletteSize];
            // This mask sets the alpha byte to 0xFF, so every entry is fully opaque.
            int opaqueAlpha = -16777216;
            for (int i = 0; i < paletteSize; i++) {
                // Adding 256 and masking with 255 turns each signed byte into 0 to 255 before it
                // is shifted into the red, green or blue position.
                entries[i] = (opaqueAlpha | (((256 + buffer[i * 3]) & 255) << 16)) | (((256 + buffer[(i * 3) + 1]) & 255) << 8) | ((256 + buffer[(i * 3) + 2]) & 255);
            }
            return new ArgbPalette(entries);
        }
    }

    public static void writePalette(OffsetStream stream, ColorMap palette) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        } else if (palette == null) {
            throw new ArgumentNullException("palette");
        } else {
            // Alpha is dropped; each entry becomes 3 bytes in red, green, blue order.
            int[] argb32Entries = palette.getArgb32Entries();
            byte[] bytes = new byte[(argb32Entries.length * 3)];
            int offset = 0;
            for (int argb : argb32Entries) {
                byte red = (byte) ((argb >> 16) & 255);
                byte green = (byte) ((argb >> 8) & 255);
                byte blue = (byte) (argb & 255);
                int greenOffset = offset + 1;
                bytes[offset] = red;
                int blueOffset = greenOffset + 1;
                bytes[greenOffset] = green;
                bytes[blueOffset] = blue;
                offset = blueOffset + 1;
            }
            stream.write(bytes);
        }
    }

    public static byte[] readBytes(OffsetStream stream, int count) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }
        byte[] bytes = new byte[count];
        if (stream.read(bytes) == count) {
            return bytes;
        }
        throw new ImageFormatException("Cannot load data. There is not enough bytes to read from stream.");
    }

    /**
     * Splits data into chunks of at most 255 bytes; for example, 600 bytes are written as 255, 255
     * and 90. Null or empty data writes only the terminator.
     */
    public static void writeSubBlocks(byte[] data, Stream2 stream) {
        int chunkSize;
        if (data != null) {
            int offset = 0;
            while (offset < data.length) {
                chunkSize = MathHelper.min(255, data.length - offset);
                stream.writeByte((byte) chunkSize);
                stream.write(data, offset, chunkSize);
                offset += chunkSize;
            }
        }
        // block terminator
        stream.writeByte((byte) 0);
    }

    public static byte[] readSubBlocksFrom(OffsetStream stream) {
        return readSubBlocks(stream.getBaseStream());
    }

    /**
     * Works in two passes. The first walks the length bytes, skipping each chunk, to total the
     * payload size. The second seeks back and copies the chunks into one array. Hitting end of
     * stream (-1) during the first pass returns a one-byte array holding 0 instead of throwing.
     */
    public static byte[] readSubBlocks(Stream2 stream) {
        long position = stream.getPosition();
        int totalLength = 0;
        int blockSize = stream.readByte();
        // first pass: sum the sub-block sizes up to the terminator
        while (blockSize != 0) {
            if (blockSize == -1) {
                return new byte[]{0};
            }
            // For example, lengths 3, 2 and then 0 give a total of 5.
            totalLength += blockSize;
            stream.seek((long) blockSize, 1);
            blockSize = stream.readByte();
            if (blockSize == -1) {
                return new byte[]{0};
            }
        }
        byte[] data = new byte[totalLength];
        stream.seek(position, 0);
        int offset = 0;
        while (offset < totalLength) {
            int chunkSize = stream.readByte();
            // chunkSize <= 0 also catches an end-of-stream -1; each chunk must fit in the
            // remaining space and be read in full.
            if (chunkSize <= 0 || chunkSize > totalLength - offset || stream.read(data, offset, chunkSize) != chunkSize) {
                throw new ImageFormatException("Cannot load application data. There is not enough bytes to read from stream.");
            }
            offset += chunkSize;
        }
        // After the payload, the next byte must be the zero terminator; anything else is rejected.
        if (stream.readByte() == 0) {
            return data;
        }
        throw new ImageFormatException("Cannot load application data. The block terminator is expected after a sequence of data sub-blocks.");
    }
}
