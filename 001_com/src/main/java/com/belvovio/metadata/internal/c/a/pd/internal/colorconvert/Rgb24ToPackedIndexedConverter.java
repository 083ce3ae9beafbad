/*
 * Maps 24-bit colour pixels to palette indices and packs several indices into each destination
 * byte, from the high bits down. Each pixel's three bytes form an opaque ARGB integer, which is
 * looked up in the palette. The resulting index is ORed into an accumulating byte at the current
 * shift, and the byte is written when it is full or the row ends. The shift starts each row at
 * bitShiftStart and restarts at bitShiftReset after every written byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.colorpalette.ColorPalette2;

public class Rgb24ToPackedIndexedConverter extends IndexedPackingConverter {
    /**
     * Holds the partly filled output byte between pixels. It is cleared each time it is written
     * out.
     */
    private byte currentByte;

    public Rgb24ToPackedIndexedConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent, ColorPalette2 colorPalette, int bitShiftReset) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent, colorPalette, bitShiftReset);
    }

    @Override
    protected void convertRowsPalette(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth, int bitShiftStart) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;
            int bitShift = bitShiftStart;
            int sourceIndexInRow = sourceIndex;

            for (int x = 0; x < width; x++) {
                // The first source byte goes to bits 16..23, the second to 8..15 and the third to
                // 0..7, with alpha fixed at 0xFF. Bytes 0x12,0x34,0x56 give 0xFF123456.
                int colorValue = 0xff000000
                        | (sourceBuffer[sourceIndexInRow++] & 0xFF) << 16
                        | (sourceBuffer[sourceIndexInRow++] & 0xFF) << 8
                        | sourceBuffer[sourceIndexInRow++] & 0xFF;
                int index = palette.getColorIndex(colorValue);

                // An index too large for destBitsPerSample bits is replaced with fallbackIndex so
                // it cannot spill into other samples.
                if (index > maxIndex)
                    index = fallbackIndex;

                // Example with destBitsPerSample 2 and a shift starting at 6: indices 3,1,2,0 land
                // at shifts 6,4,2,0, giving 0b11011000. The next subtraction makes the shift -2,
                // which triggers the write.
                this.currentByte = (byte) (currentByte| ((byte) (index << bitShift)));
                bitShift -= this.destBitsPerSample;

                // A row that does not fill its last byte still writes it, with the unused low bits
                // left at zero. This way each row begins on a fresh byte.
                if (bitShift < 0 || x + 1 == width) {
                    bitShift = bitShiftReset;
                    destinationBuffer[destIndex++] = currentByte;
                    this.currentByte = 0;
                }
            }
        }
    }
}
