/*
 * Turns 4-byte pixels into packed palette indexes. Each pixel is read as blue, green, red and
 * alpha, assembled into an ARGB integer and looked up in the palette. Its index is written into
 * the current output byte at the bit position held in currentShift. A byte is stored when all its
 * slots are filled or the row range ends, so every row starts on a fresh output byte.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.core.formats.psd.internal.palettes.Palette;

public class PackedIndexedConverter extends BitPackedConverter {
    /**
     * Output byte under construction; as an instance field it carries bits from pixel to pixel and
     * is reset to 0 after each store.
     */
    private byte sourceByte;

    public PackedIndexedConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel, Palette destinationPalette, int transparentIndex) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel, destinationPalette, transparentIndex);
    }

    @Override
    protected void convertPacked(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow, int shift) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int sIndex = sourceLineOffset + (sourceLineSize * lineIndex);
            int dIndex = (lineIndex * destBytesPerRow) + destinationOffset;
            int currentShift = shift;

            for (int scanIndex = 0; scanIndex < scanLength; scanIndex++) {
                // Pixels are located from the row start using bytesPerPixel as the stride, not by
                // advancing sIndex.
                int fullIndex = scanIndex * bytesPerPixel + sIndex;
                int b = sourceData[fullIndex++] & 0xff;
                int g = sourceData[fullIndex++] & 0xff;
                int r = sourceData[fullIndex++] & 0xff;
                int a = sourceData[fullIndex] & 0xff;

                int color = (a << 24) | (r << 16) | (g << 8) | b;
                int paletteIndex = palette.indexOf(color);

                // A colour the palette cannot resolve, or one whose index does not fit in
                // sourceBitsPerPixel bits, is written as defaultIndex.
                if (paletteIndex < 0 || paletteIndex > maxIndex) {
                    paletteIndex = defaultIndex;
                }

                // Masking with 0xff after the byte cast keeps sign extension from setting high
                // bits when the slot is ORed into sourceByte.
                sourceByte = (byte) ((sourceByte & 0xff) | (((byte) (paletteIndex << currentShift)) & 0xff));

                // flush the packed byte when it is full or the line ends
                currentShift -= sourceBitsPerPixel;
                // With 4-bit indexes and a starting shift of 4, the first pixel fills bits 4..7
                // and the second fills bits 0..3; the shift then reaches -4 and the byte is
                // stored.
                if (currentShift < 0 || (scanIndex + 1) == scanLength) {
                    currentShift = initialShift;
                    destinationData[dIndex++] = sourceByte;
                    sourceByte = 0;
                }
            }
        }
    }
}
