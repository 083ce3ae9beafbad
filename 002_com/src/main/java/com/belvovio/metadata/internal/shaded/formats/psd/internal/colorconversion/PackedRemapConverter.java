/*
 * Converts packed palette indices whose fields are destinationBitsPerPixel wide into packed fields
 * sourceBitsPerPixel wide, remapping each index on the way. The constructor does all palette work
 * once: for every possible input byte it stores the output bytes that byte expands into, as slices
 * of 256 entries in lookup. convertLine then needs only one table read per output byte.
 */
package com.belvovio.metadata.internal.shaded.formats.psd.internal.colorconversion;

import com.belvovio.metadata.internal.shaded.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.shaded.formats.psd.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.shaded.formats.psd.internal.palette.Palette;

public class PackedRemapConverter extends LineConverter {

    /**
     * Slice q, at entries q*256 to q*256+255, holds the q-th output byte for each input byte
     * value; subclasses read it directly.
     */
    protected final byte[] lookup;
    /**
     * Input bits covered by one output byte; convertLine divides sourceX by it to find the slice
     * where a line starts.
     */
    private final int indexShift;
    private int pixelsPerByte;

    public PackedRemapConverter(int offset, int y, int width, Palette sourcePalette, ChannelLayout sourceColorChannelLayout, PixelFormat sourcePixelFormat,
                             int sourceBitsPerChannel, Palette destinationPalette, ChannelLayout destinationColorChannelLayout,
                             int paletteRemapMethod, ColorPalette paletteFor32bitOperation, int maxPaletteIndex) {

        super(offset, y, width, sourceColorChannelLayout, sourcePixelFormat.copy(), destinationColorChannelLayout, sourceBitsPerChannel);

        if (sourcePalette == null)
            throw new ArgumentNullException("sourcePalette");

        if (destinationPalette == null)
            throw new ArgumentNullException("destinationPalette");

        // k is the count of input indices and n masks one input field; m is the largest index an
        // output field holds, and j is how many output fields fit in a byte.
        int k = (int) MathUtil.pow(2.0, destinationBitsPerPixel);
        int i = 8 / destinationBitsPerPixel;
        int n = k - 1;
        int m = (int) MathUtil.pow(2.0, sourceBitsPerPixel) - 1;
        int j = 8 / sourceBitsPerPixel;
        // Example: 1-bit input and 4-bit output give i = 8, j = 2 and pixelsPerByte = 4, so one
        // byte of eight pixels becomes four bytes of two pixels.
        pixelsPerByte = i / j;

        // Narrower output fields (4-bit in, 1-bit out: i = 2, j = 8) round the ratio to 0; one
        // output byte then takes all i input fields and is only partly filled.
        if (pixelsPerByte == 0) {
            pixelsPerByte = 1;
            j = i;
        }

        indexShift = 8 / pixelsPerByte;

        lookup = new byte[256 * pixelsPerByte];

        int destOffset, sourceIndex, r, d, n2;
        byte newByte;

        // Method 1 maps each index through the expanded source palette to the nearest
        // destinationPalette entry; indices too large for an output field become maxPaletteIndex.
        if (paletteRemapMethod == 1) {
            int[] destinationPalette256 = expandTable(sourcePalette, destinationBitsPerPixel).getEntries();

            for (sourceIndex = 0; sourceIndex < 256; sourceIndex++) {
                r = 8 - destinationBitsPerPixel;
                destOffset = 0;
                // r is not reset between slices, so each slice receives the next j input fields
                // from the most significant bits down, and d packs them from the top of the output
                // byte.
                for (int p = 0; p < i; p += j) {
                    newByte = 0;
                    d = 8 - sourceBitsPerPixel;
                    for (n2 = 0; n2 < j; n2++) {
                        int c = destinationPalette.getNearestColorIndex(destinationPalette256[(sourceIndex >> r) & n]);
                        if (c > m)
                            c = maxPaletteIndex;
                        newByte = (byte) ((newByte & 0xFF) | ((c << d) & 0xFF));
                        r -= destinationBitsPerPixel;
                        d -= sourceBitsPerPixel;
                    }
                    lookup[sourceIndex + destOffset] = newByte;
                    destOffset += 256;
                }
            }

            return;
        }

        // Method 0 keeps indices unchanged, clamping only too large ones.
        if (paletteRemapMethod == 0) {
            for (sourceIndex = 0; sourceIndex < 256; sourceIndex++) {
                r = 8 - destinationBitsPerPixel;
                destOffset = 0;
                for (int p = 0; p < i; p += j) {
                    newByte = 0;
                    d = 8 - sourceBitsPerPixel;
                    for (n2 = 0; n2 < j; n2++) {
                        int c = (sourceIndex >> r) & n;
                        if (c > m)
                            c = maxPaletteIndex;

                        newByte = (byte) ((newByte & 0xFF) | ((c << d) & 0xFF));
                        r -= destinationBitsPerPixel;
                        d -= sourceBitsPerPixel;
                    }
                    lookup[sourceIndex + destOffset] = newByte;
                    destOffset += 256;
                }
            }

            return;
        }

        // Any other method maps the k input indices through a table that convertIndexed builds
        // from paletteFor32bitOperation.
        byte[] indexed = convertIndexed(paletteFor32bitOperation, sourceColorChannelLayout, destinationColorChannelLayout, k, m + 1);

        for (sourceIndex = 0; sourceIndex < 256; sourceIndex++) {
            r = 8 - destinationBitsPerPixel;
            destOffset = 0;
            for (int p = 0; p < i; p += j) {
                newByte = 0;
                d = 8 - sourceBitsPerPixel;
                for (n2 = 0; n2 < j; n2++) {
                    newByte = (byte) ((newByte & 0xFF) | ((indexed[(sourceIndex >> r) & n] & 0xFF) << d) & 0xFF);
                    r -= destinationBitsPerPixel;
                    d -= sourceBitsPerPixel;
                }
                lookup[sourceIndex + destOffset] = newByte;
                destOffset += 256;
            }
        }
    }

    /**
     * Performs the actual conversion.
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
     */
    @Override
    protected void convertLine(byte[] sourceData, int sourceOffset, int sourceX, int width, int height, byte[] destData, int destOffset, int destStride) {
        int sourceISize, destISize, sourceIndex, destIndex, ds, ds2;
        byte data;
        // Input bytes the line spans, with sourceX as a bit offset: sourceX = 0, width = 10, 1-bit
        // input gives 2.
        int sourceByteWidth = ((sourceX + (width * destinationBitsPerPixel)) - 1) / 8 - (sourceX / 8) + 1;
        int destByteWidth = ((sourceX * pixelsPerByte) / 8);
        // Output bytes per line; the same example with pixelsPerByte = 4 gives (40 - 1) / 8 + 1 =
        // 5.
        int destByteWidth2 = ((sourceX + (width * destinationBitsPerPixel)) * pixelsPerByte - 1) / 8 - destByteWidth + 1;
        // Starting slice when a line begins mid-byte: sourceX = 4 with indexShift = 2 gives slice
        // 2.
        int last = (sourceX / indexShift) % pixelsPerByte;

        for (int i = 0; i < height; i++) {
            sourceIndex = sourceOffset + (sourceLineSize * i);
            destIndex = (i * destStride) + destOffset;

            sourceISize = last * 256;
            destISize = 0;
            ds = last;
            for (int n = 0; n < sourceByteWidth; n++) {
                data = sourceData[sourceIndex++];
                // each source byte yields up to pixelsPerByte output bytes, one 256-entry table slice per output byte
                ds2 = MathUtil.min(MathUtil.min(pixelsPerByte, pixelsPerByte - ds), destByteWidth2 - destISize);
                // In the example the two input bytes write 4 and then 1 output bytes, stopping at
                // destByteWidth2.
                for (int j = 0; j < ds2; j++) {
                    byte value = lookup[sourceISize + ((int) data & 0xFF)];
                    destData[destIndex + destISize++] = value;
                    sourceISize += 256;
                }
                sourceISize = 0;
                ds = 0;
            }
        }
    }
}
