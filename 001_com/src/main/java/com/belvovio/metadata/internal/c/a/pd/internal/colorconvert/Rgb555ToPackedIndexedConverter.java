/*
 * Maps 16-bit pixels with five bits per channel to palette indices and packs several indices into
 * each destination byte, from the high bits down. Each little-endian pixel is expanded to an
 * opaque ARGB integer with 8-bit channels and looked up in the palette. The index is ORed into an
 * accumulating byte at the current shift, and that byte is written once it is full or the row
 * ends. The shift starts each row at bitShiftStart and returns to bitShiftReset after every
 * written byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.colorpalette.ColorPalette2;

public class Rgb555ToPackedIndexedConverter extends IndexedPackingConverter {
    /**
     * Carries the partly filled output byte from one pixel to the next. It is reset to zero after
     * each write.
     */
    private byte currentByte;

    public Rgb555ToPackedIndexedConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent, ColorPalette2 colorPalette, int bitShiftReset) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent, colorPalette, bitShiftReset);
    }

    @Override
    protected void convertRowsPalette(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth, int bitShiftStart) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;
            int bitShift = bitShiftStart;

            for (int x = 0; x < width; x++) {
                // The pixel's two bytes sit at BytesPerPixel times x from the row start, low byte
                // first.
                int pixelValue = (sourceBuffer[sourceIndex + BytesPerPixel * x] & 0xFF) |
                        ((sourceBuffer[sourceIndex + BytesPerPixel * x + 1] & 0xFF) << 8);

                // scale the 5-bit channels to 0..255
                double red = 8.225806451612904 * ((pixelValue & 0x7C00) >> 10);
                double green = 8.225806451612904 * ((pixelValue & 0x03E0) >> 5);
                double blue = 8.225806451612904 * (pixelValue & 0x001F);
                // Adding 0.5 before each int cast rounds the scaled field. A pixel 0x7C10 has
                // fields 31, 0, 16 and becomes 0xFFFF0084 (255, 0, 132).
                int colorValue = 0xff000000 | ((int) (red + 0.5) << 16) | ((int) (green + 0.5) << 8) | (int) (blue + 0.5);
                int index = palette.getColorIndex(colorValue);

                // An index that cannot fit in destBitsPerSample bits is replaced with
                // fallbackIndex so it does not spill into neighbouring bits.
                if (index > maxIndex)
                    index = fallbackIndex;

                // Example with destBitsPerSample 4 and a shift starting at 4: the first index
                // fills the high nibble and the second the low nibble. The shift then drops to -4,
                // and the byte is written.
                this.currentByte = (byte) (currentByte | ((byte) (index << bitShift)));
                bitShift -= this.destBitsPerSample;

                // Writing at the end of the row, even when the byte is only partly filled, makes
                // the next row start a new byte with zeroed low bits.
                if (bitShift < 0 || x + 1 == width) {
                    bitShift = bitShiftReset;
                    destinationBuffer[destIndex++] = currentByte;
                    currentByte = 0;
                }
            }
        }
    }

}
