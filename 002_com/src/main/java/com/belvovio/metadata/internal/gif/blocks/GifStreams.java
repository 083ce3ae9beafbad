/*
 * Static helpers for the byte-level GIF structures used by the block classes. Color tables are
 * stored as packed 3-byte RGB triples, and data is stored as length-prefixed sub-blocks ending in
 * a zero byte. Palette and exact-length reads throw InvalidDataException when the stream holds
 * fewer bytes than requested.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.c.a.e.internal.palette.ArrayHelper;
import com.belvovio.metadata.internal.imaging.common.core.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.imaging.common.core.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.imaging.common.core.internal.raster.ModuleMapper;
import com.belvovio.metadata.internal.imaging.common.core.internal.raster.PaletteData;
import com.belvovio.metadata.internal.imaging.common.core.internal.raster.StreamSource;
import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.imaging.common.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.core.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.common.core.system.io.ByteStream;

public class GifStreams {
    public static Palette readPalette(StreamSource stream, int palSize) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (palSize <= 0) {
            throw new NotSupportedException2("palSize");
        }
        // Each entry takes three bytes in R, G, B order, so 256 entries need 768 bytes, all taken
        // by a single read call.
        int len = palSize * 3;
        int[] palBaseData = ArrayHelper.newIntArray(palSize);
        byte[] paldata = new byte[len];
        if (len != stream.read(paldata)) {
            throw new InvalidDataException("Cannot load palette. Not enough bytes to read from the stream.");
        }
        for (int i = 0; i < palSize; i++) {
            // The & 0xFF turns each signed byte into 0..255 before the RGB triple is mapped to an
            // ARGB value.
            palBaseData[i] = ModuleMapper.toArgb(ModuleMapper.fromRgb(paldata[3 * i] & 0xFF, paldata[3 * i + 1] & 0xFF, paldata[3 * i + 2] & 0xFF));
        }
        return new PaletteData(palBaseData);
    }

    public static void writePalette(StreamSource stream, Palette palette) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }
        int[] dd = palette.getArgb32Entries();
        // Output holds three bytes per entry, with no padding to a power-of-two size.
        byte[] d = new byte[dd.length * 3];
        int j = 0;
        for (int i = 0; i < dd.length; i++) {
            int e = dd[i];
            // Alpha in bits 24..31 is dropped; 0xFF112233 is written as 0x11, 0x22, 0x33.
            byte p1 = (byte) ((e >> 16) & 0xFF);
            byte p2 = (byte) ((e >> 8) & 0xFF);
            byte p3 = (byte) (e & 0xFF);

            d[j++] = p1;
            d[j++] = p2;
            d[j++] = p3;
        }
        stream.write(d);
    }

    public static byte[] readExactBytes(StreamSource streamContainer, int length) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        byte[] data = new byte[length];
        // Only one read call is made, so a stream that returns fewer bytes at once also fails.
        if (streamContainer.read(data) != length) {
            throw new InvalidDataException("Cannot load data. There is not enough bytes to read from stream.");
        }
        return data;
    }

    public static void writeSubBlocks(byte[] data, ByteStream stream) {
        if (data != null) {
            int offset = 0;
            // Chunks are at most 255 bytes because the length must fit in one byte; 600 bytes go
            // out as 255, 255 and 90, each after its length byte.
            while (offset < SystemArray.wrap(data).getLength()) {
                int chunkSize = MathHelper.min(255, SystemArray.wrap(data).getLength() - offset);
                stream.writeByte((byte) chunkSize);
                stream.write(data, offset, chunkSize);
                offset += chunkSize;
            }
        }
        // The zero-length terminator is written even for null or empty data, so those produce a
        // single 0 byte.
        stream.writeByte((byte) 0); // write EoB
    }

    public static byte[] readDataBlocks(StreamSource streamContainer) {
        return readSubBlockData(streamContainer.getStream());
    }

    public static byte[] readSubBlockData(ByteStream stream) {
        // Two passes: the first sums the chunk lengths by seeking over their data, and the second
        // returns to this position and copies them; sizes 3 and 2 followed by 0 give a 5-byte
        // result.
        long origPos = stream.getPosition();
        // define total size of the data
        int chunkSize = stream.readByte();
        int size = 0;

        while (chunkSize != 0) {
            size += chunkSize;
            // skip data of a chunk (origin 1: relative to the current position)
            stream.seek(chunkSize, 1);
            // read next chunk size
            chunkSize = stream.readByte();
            // A -1 from readByte while scanning ends the call with a one-byte array holding 0
            // instead of the gathered data.
            if (chunkSize == -1) {
                return new byte[]{0};
            }
        }

        byte[] data = new byte[size];

        // read data (origin 0: from the beginning of the stream)
        stream.seek(origPos, 0);
        int offset = 0;

        while (offset < size) {
            chunkSize = stream.readByte();

            // A short read here throws; the length bytes are read again from the stream, not
            // reused from the first pass.
            if (stream.read(data, offset, chunkSize) != chunkSize) {
                throw new InvalidDataException("Cannot load application data. There is not enough bytes to read from stream.");
            }

            offset += chunkSize;
        }

        // Consumes the terminator so the stream is left just after the sub-block sequence.
        stream.readByte(); // read EoB
        return data;
    }
}
