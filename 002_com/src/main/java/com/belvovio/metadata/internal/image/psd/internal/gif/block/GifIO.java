/*
 * Static helpers for two raw GIF byte layouts: colour tables stored as packed RGB triplets, and
 * chains of length-prefixed sub-blocks ended by a zero byte. readPalette and writePalette convert
 * between triplets and packed ARGB ints. writeDataBlocks splits a buffer into such a chain, and
 * readDataBlock reassembles one in two passes over a seekable stream.
 */
package com.belvovio.metadata.internal.image.psd.internal.gif.block;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.BoundedStream;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.ColorPacker;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.IndexedPalette;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.pixels.Palette;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.formaterrors.GifFormatException;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

public class GifIO {

    public static Palette readPalette(BoundedStream stream, int palSize) {
        if(stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        if(palSize <= 0)
        {
            throw new NotSupportedException("palSize");
        }

        // Three bytes per entry, so 256 entries need 768 bytes; a short read throws rather than
        // returning a partial table.
        int size = palSize * 3;
        int[] resultPalette = ArrayFactory.createIntArray(palSize);
        byte[] palBytes = new byte[size];
        if(size != stream.read(palBytes)){
            throw new GifFormatException("Cannot load palette. Not enough bytes to read from the stream.");
        }
        for (int i = 0; i < palSize; i++) {
            // Masking with 0xff turns signed bytes into 0..255, so 0xC8 becomes 200 rather than
            // -56.
            resultPalette[i] = ColorPacker.toArgb(ColorPacker.fromRgb(palBytes[3 * i] & 0xff, palBytes[3 * i + 1] & 0xff, palBytes[3 * i + 2] & 0xff));
        }
        return new IndexedPalette(resultPalette);
    }

    public static void writePalette(BoundedStream stream, Palette palette) {
        if(stream == null){
            throw new ArgumentNullException("stream");
        }
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        int[] colors = palette.getColors();
        byte[] bytes = new byte[colors.length * 3];
        int idx = 0;

        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            // Only the low 24 bits are written and alpha is dropped, so 0xFF102030 produces the
            // bytes 0x10, 0x20, 0x30.
            byte r = (byte) ((color >> 16) & 0xff);
            byte g = (byte) ((color >> 8) & 0xff);
            byte b = (byte) (color & 0xff);
            bytes[idx++] = r;
            bytes[idx++] = g;
            bytes[idx++] = b;
        }
        stream.write(bytes);
    }

    public static byte[] readBytes(BoundedStream streamContainer, int size) {
        if(streamContainer == null){
            throw new ArgumentNullException("streamContainer");
        }

        byte[] bytes = new byte[size];
        if(streamContainer.read(bytes) != size){
            throw new GifFormatException("Cannot load data. There is not enough bytes to read from stream.");
        }

        return bytes;
    }

    public static void writeDataBlocks(byte[] dataStream, Stream2 stream){

        if(dataStream != null) {
            // sub-blocks of at most 255 bytes, each preceded by its length
            for (int pos = 0; pos < dataStream.length;) {
                // For a 600-byte buffer this emits blocks of 255, 255 and 90 bytes.
                int len = MathUtil.min(255, (dataStream.length - pos));
                stream.writeByte((byte) len);
                stream.write(dataStream, pos, len);
                pos += len;
            }
        }

        // The zero-length block ends the chain; a null or empty buffer yields just this single
        // byte.
        stream.writeByte((byte) 0);
    }

    public static byte[] readDataBlocks(BoundedStream stream) {
       return readDataBlock(stream.getBaseStream());
    }

    public static byte[] readDataBlock(Stream2 stream) {
        byte[] data;
        // The start position is kept so the second pass can seek back after the first pass has
        // only measured the chain.
        long pos = stream.getPosition();
        int len = stream.readByte();
        int sum = 0;
        int rb;

        // first pass: sum up the sub-block lengths
        while (len != 0)
        {
            sum += len;
            // Skips over the payload without copying it; only the lengths are summed in this pass.
            stream.seek(len, 1);
            rb = stream.readByte();

            if (rb == -1)
            {
                // Reaching the end of the stream before the terminator returns a one-byte array
                // holding 0 instead of throwing.
                return new byte[]{0};
            }

            len = rb;
        }

        data = new byte[sum];
        stream.seek(pos, 0);

        int l;

        for (int i = 0; i < sum;)
        {
            // In the second pass each length byte is read again and its payload is appended at
            // offset i. For the chain 3,a,b,c,2,d,e,0 the sum is 5 and data ends as abcde.
            l = stream.readByte();
            if (stream.read(data, i, l) != l)
            {
                throw new GifFormatException("Cannot load application data. There is not enough bytes to read from stream.");
            }
            i += l;
        }
        // Consumes the zero terminator so the stream is left just past the chain.
        stream.readByte();

        return data;
    }


}
