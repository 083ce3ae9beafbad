package com.belvovio.metadata.internal.shaded.formats.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.shaded.formats.psd.internal.palette.Palette;

/**
 * Matches 15-bit RGB pixels to the nearest palette entry and packs the indices at
 * sourceBitsPerPixel bits each.
 */
public class Rgb555PaletteConverter extends BitPackedConverter {

    /**
     * Accumulator for the output byte being packed; cleared after every write.
     */
    private byte newByte;

    public Rgb555PaletteConverter(int offset, int y, int width, ChannelLayout sourceColorChannelLayout, PixelFormat sourcePixelFormat,
                                  ChannelLayout destinationColorChannelLayout, int bitsPerChannel, Palette palette, int maxPaletteIndex) {
        super(offset, y, width, sourceColorChannelLayout, sourcePixelFormat.copy(), destinationColorChannelLayout, bitsPerChannel, palette, maxPaletteIndex);
    }

    /**
     * Performs the conversion from a packed pixel format.
     *
     * @param sourceData Source image data in bytes
     * @param sourceOffset Source data offset in bytes
     * @param sourceX Relative X coordinate of a line in the source data
     * @param width Line width to be converted
     * @param height Line height to be converted. If greater than 1, next lines will follow
     * the current one in memory with all the same properties
     * @param destData Destination pointer for the converted data
     * @param destOffset Destination data offset in bytes
     * @param destStride Length of the destination line in bytes, including padding
     * @param bitsOffset Offset within the current byte represented as a number of bits
     * (required for the first pixel only in each line)
     */
    @Override
    protected void convertPacked(byte[] sourceData, int sourceOffset, int sourceX, int width, int height,
                              byte[] destData, int destOffset, int destStride, int bitsOffset) {

        int destIndex, sourceIndex, jj;
        int r, g, b;
        int pixel, index;

        for (int i = 0; i < height; i++) {
            sourceIndex = sourceOffset + (sourceLineSize*i);
            destIndex = destOffset + (destStride*i);

            jj = bitsOffset;
            for (int j = 0; j < width; j++) {
                int k = j * bytesPerPixel;
                // Little-endian 16-bit pixel: low byte first, with red in bits 10-14, green in 5-9
                // and blue in 0-4.
                pixel = ((int)sourceData[sourceIndex+k] & 0xFF) | (((int)sourceData[sourceIndex+k+1] & 0xFF) << 8);
                // 8.2258... is 255/31, so a 5-bit value 0..31 becomes 0..255; 31 gives 255 and 16
                // gives 132 after rounding.
                r = (int)(8.225806451612904 * ((pixel & 0x7C00) >> 10) + 0.5);
                g = (int)(8.225806451612904 * ((pixel & 0x03E0) >> 5) + 0.5);
                b = (int)(8.225806451612904 * (pixel & 0x001F) + 0.5);
                // Opaque ARGB is built because getNearestColorIndex takes a packed colour.
                pixel = (255 << 24) | (r << 16) | (g << 8) | (b);
                index = palette.getNearestColorIndex(pixel);
                // Indices that do not fit the packed field width fall back to defaultIndex.
                if (index > maxPaletteIndex) index = defaultIndex;
                newByte = (byte)((newByte & 0xFF) | ((index << jj) & 0xFF));
                jj -= sourceBitsPerPixel;
                // The byte is emitted when its fields are full or at the last pixel, so a row
                // never leaves bits for the next row.
                if (jj < 0 || j+1 == width) {
                    jj = initialShift;
                    destData[destIndex++] = newByte;
                    newByte = 0;
                }
            }
        }
    }
}
