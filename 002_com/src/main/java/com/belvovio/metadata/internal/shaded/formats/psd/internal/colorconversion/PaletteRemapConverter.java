/*
 * Remaps packed palette indices while keeping their bit depth and bit positions. The constructor
 * fills remapTable with the remapped value of every possible byte, and convertLine passes each
 * byte of a line through it.
 */
package com.belvovio.metadata.internal.shaded.formats.psd.internal.colorconversion;

import com.belvovio.metadata.internal.shaded.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.CachedPalette;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.shaded.formats.psd.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.shaded.formats.psd.internal.palette.Palette;

public final class PaletteRemapConverter extends LineConverter {

    private final byte[] remapTable;

    public PaletteRemapConverter(int offset, int y, int width, Palette sourcePalette, ChannelLayout sourceColorChannelLayout, PixelFormat sourcePixelFormat,
                             int bitsPerChannel, Palette destinationPalette, int paletteRemapMethod, ColorPalette palette, int maxpalette) {

        super(offset, y, width, sourceColorChannelLayout, sourcePixelFormat.copy(), sourceColorChannelLayout, bitsPerChannel);

        if (sourcePalette == null)
            throw new ArgumentNullException("sourcePalette");

        if (destinationPalette == null)
            throw new ArgumentNullException("destinationPalette");

        remapTable = new byte[256];

        // k indices fit in one field of destinationBitsPerPixel bits; i fields share a byte and m
        // masks one field.
        int k = (int) MathUtil.pow(2.0, destinationBitsPerPixel);
        CachedPalette cachedPalette = null;
        int i = 8 / destinationBitsPerPixel;
        int m = k - 1;

        // Method 2 maps each field through the table convertIndexed builds for palette and puts it
        // back at the same shift r. With 4-bit fields, byte 0x3A has field 3 remapped at r = 4 and
        // field A at r = 0.
        if (paletteRemapMethod == 2) {
            byte[] b = convertIndexed(palette, sourceColorChannelLayout, sourceColorChannelLayout, k, k);

            for (int n = 0; n < 256; n++) {
                int r = 8 - destinationBitsPerPixel;
                byte newByte = 0;
                for (int j = 0; j < i; j++) {
                    newByte = (byte) ((newByte & 0xFF) | (((int) b[(n >> r) & m] & 0xFF) << r & 0xFF));
                    r -= destinationBitsPerPixel;
                }
                remapTable[n] = newByte;
            }

            return;
        }

        // Other methods take each index's color from the source palette expanded to this depth and
        // pick the nearest destinationPalette index; results above m become maxpalette.
        int[] destinationPalette256 = expandTable(sourcePalette, destinationBitsPerPixel).getEntries();

        cachedPalette = new CachedPalette(destinationPalette);

        for (int n = 0; n < 256; n++) {
            int r = 8 - destinationBitsPerPixel;
            byte newByte = 0;
            for (int j = 0; j < i; j++) {
                int c = cachedPalette.getNearestColorIndex(destinationPalette256[(n >> r) & m]);
                if (c > m)
                    c = maxpalette;
                newByte = (byte) ((newByte & 0xFF) | ((c << r) & 0xFF));
                r -= destinationBitsPerPixel;
            }
            remapTable[n] = newByte;
        }
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceOffset, int sourceX, int width, int height, byte[] destData, int destOffset, int destStride) {
        // Bytes the line's bits span, with sourceX as a bit offset; fields stay in place, so
        // source and destination bytes match one to one.
        int byteWidth = ((sourceX + (width * destinationBitsPerPixel)) - 1) / 8 - (sourceX / 8) + 1;

        int sourceIndex, destIndex;
        for (int i = 0; i < height; i++) {
            sourceIndex = sourceOffset + (sourceLineSize * i);
            destIndex = (i * destStride) + destOffset;

            for (int n = 0; n < byteWidth; n++) {
                destData[destIndex + n] = remapTable[sourceData[sourceIndex + n] & 0xFF];
            }
        }
    }
}
