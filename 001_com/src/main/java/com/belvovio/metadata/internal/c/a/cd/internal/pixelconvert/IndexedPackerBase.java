/*
 * Sets up the palette and packing geometry for converters that write several palette indexes into
 * each byte. Each conversion is then passed to the subclass's convertPacked, along with the bit
 * shift for the first pixel. onInitialized must run before convertLine, because every field here
 * stays zero until then.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.ColorPalette2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Base class for converters that write palette indexes packed into bytes.
 */
abstract class IndexedPackerBase extends PixelConverter {
    /**
     * Max color index.
     */
    protected int maxIndex;

    /**
     * Shift at which each new output byte starts, after the previous byte has been stored.
     */
    protected int resetShift;
    protected int bytesPerPixel;

    protected int indexesPerByte;
    protected int indexesPerRow;

    protected ColorPalette2 palette;

    @Override
    protected void onInitialized() {
        if ((destBitsPerPixel > 8) || (destPalette != null)) {
            palette = new ColorPalette2(destPalette);
            // Example: destBitsPerPixel 4 gives maxIndex 15, indexesPerByte 2 and resetShift 4; a
            // 24-bit source then gives bytesPerPixel 3 and indexesPerRow 6.
            maxIndex = TypeConverter.toInt32(MathUtils.pow(2.0, destBitsPerPixel)) - 1;
            indexesPerByte = 8 / destBitsPerPixel;
            indexesPerRow = (sourceBitsPerPixel / destBitsPerPixel);
            bytesPerPixel = sourceBitsPerPixel / 8;
            resetShift = 8 - destBitsPerPixel;
        }
        else {
            throw new ArgumentNullException("DestinationColorPalette");
        }

    }

    protected abstract void convertPacked(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement, int initialPixelShift);

    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        int totalX = bitXOffset / sourceBitsPerPixel;
        // Example: 4-bit indexes from a 24-bit source with bitXOffset 24 give totalX 1 and shift
        // 0, which is the low half of the byte; with bitXOffset 0 the shift is 4.
        int shiftFactor = (indexesPerByte - (totalX % indexesPerByte) - 1) * destBitsPerPixel;
        convertPacked(data, xOffset, bitXOffset, width, height, result, resultOffset, strideInElement, shiftFactor);
    }
}
