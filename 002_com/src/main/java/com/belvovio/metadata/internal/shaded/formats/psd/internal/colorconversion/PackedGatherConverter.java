package com.belvovio.metadata.internal.shaded.formats.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.shaded.formats.psd.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.shaded.formats.psd.internal.palette.Palette;

/**
 * Packs several source bytes into one output byte using slice 0 of the inherited lookup; the
 * inverse direction of PackedRemapConverter's expansion.
 */
public class PackedGatherConverter extends PackedRemapConverter {

    /**
     * Partially filled output byte; kept in a field so it persists between calls.
     */
    private byte newByte;

    public PackedGatherConverter(int offset, int y, int width, Palette sourcePalette, ChannelLayout sourceColorChannelLayout,
                                 PixelFormat sourcePixelFormat, int bitsPerChannel, Palette destinationPalette,
                                 ChannelLayout destinationColorChannelLayout, int paletteRemapMethod, ColorPalette paletteFor32BitOperation, int maxPaletteIndex) {

        super(offset, y, width, sourcePalette, sourceColorChannelLayout, sourcePixelFormat.copy(), bitsPerChannel, destinationPalette, destinationColorChannelLayout,
                paletteRemapMethod, paletteFor32BitOperation, maxPaletteIndex);

    }

    /**
     * Performs the actual conversion.
     *
     * @param sourceData   Source image data in bytes
     * @param sourceOffset Source data offset in bytes
     * @param sourceX      Relative X coordinate of a line in the source data
     * @param width        Line width to be converted
     * @param height       Line height to be converted. If greater than 1, next lines will follow
     *                     the current one in memory with all the same properties
     * @param destData     Destination pointer for the converted data
     * @param destOffset   Destination data offset in bytes
     * @param destStride   Length of the destination line in bytes, including padding
     */
    @Override
    protected void convertLine(byte[] sourceData, int sourceOffset, int sourceX, int width, int height,
                                  byte[] destData, int destOffset, int destStride) {

        int dps = (sourceX + width * destinationBitsPerPixel - 1) / 8;
        int sourceByteWidth = dps - sourceX / 8 + 1;

        // Source bytes merged into one output byte, e.g. 8-bit to 4-bit gives 2.
        int pixelsPerByteD = destinationBitsPerPixel / sourceBitsPerPixel;
        int shift = pixelsPerByteD * 8;
        int k = 8 / pixelsPerByteD;
        // Position within the output byte where sourceX falls, so a line starting mid-byte
        // continues in the right slot.
        int n = sourceX % shift / 8;
        int row, sourceIndex, destIndex, jj, data;
        boolean incompleteDestByte = (dps == (sourceRect.getWidth() * destinationBitsPerPixel - 1) / 8);

        for (int i = 0; i < height; i++) {
            sourceIndex = sourceOffset + (sourceLineSize * i);
            destIndex = (i * destStride) + destOffset;

            jj = n;
            for (row=0; row<sourceByteWidth; row++) {
                data = sourceData[sourceIndex++] & 0xFF;
                // Each looked-up value is shifted down by k bits per slot already filled, placing
                // it in the next lower field.
                data = (byte)((lookup[data] & 0xFF) >> k * jj);
                newByte |= data & 0xFF;
                jj++;
                // A full output byte is written and the accumulator cleared.
                if (jj == pixelsPerByteD) {
                    jj = 0;
                    destData[destIndex++] = newByte;
                    newByte = 0;
                }
            }

            // A trailing partial byte is flushed only when the line reaches the last byte of the
            // whole image; otherwise it is kept in newByte for the next call to finish.
            if (incompleteDestByte && jj > 0) {
                destData[destIndex] = newByte;
                newByte = 0;
            }
        }
    }
}
