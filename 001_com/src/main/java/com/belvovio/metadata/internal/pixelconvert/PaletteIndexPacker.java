package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.palettes.ColorPalette2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Maps each BGRA pixel to a palette index and packs indices MSB-first into bytes of
 * destinationBitsPerPixel bits each.
 */
public class PaletteIndexPacker extends PackedPaletteConverter {

    /**
     * This is a field, so a partial byte would carry over between calls; it is always cleared
     * after each flush, and every row ends with a flush.
     */
    private byte packedBuffer;     // Temporary byte buffer for packing multiple pixels

    public PaletteIndexPacker(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex, ColorPalette2 colorPalette, int option) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex, colorPalette, option);
    }

    @Override
    protected void convertPacked(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                                 int requiredBottomIndent, byte[] destination, int destinationOffset,
                                 int requiredBottomZoom, int initialShift) {

        for (int row = 0; row < requiredBottomIndent; row++) {
            int rowStart = sourceOffset + sourceStride * row;         // Start of current row in source
            int destinationRowStart = row * requiredBottomZoom + destinationOffset;   // Start of current row in destination
            int shift = initialShift;                                   // Bit position of the next index in the packed byte
            int destinationIndex = destinationRowStart;                                 // Pointer to current position in destination row

            for (int column = 0; column < requiredZoom; column++) {
                // The pixel step is rowBytes, the source bits per pixel / 8, taken from the format
                // and not a fixed 4.
                int pixelOffset = column * rowBytes + rowStart;      // Offset of current source pixel
                // Read BGRA values into integer components
                byte blue = source[pixelOffset++];
                byte green = source[pixelOffset++];
                byte red = source[pixelOffset++];
                byte alpha = source[pixelOffset];

                // Combine into a single integer representing the color
                int pixelValue = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);

                // Get the palette index for the pixel value
                int paletteIndex = palette.getColorIndex(pixelValue);

                // An index too wide for the output bit depth is replaced by option so it cannot
                // spill into the neighbouring packed slots.
                if (paletteIndex > indexMask) {
                    paletteIndex = option;  // If exceeds valid range, use specified option
                }
                // Pack the index into the buffer at the current shift position
                packedBuffer = (byte) ((packedBuffer & 0xFF) | ((byte) (paletteIndex << shift)) & 0xFF);


                // Example at 4 bpp: shift goes 4 then 0, then -4 flushes the byte, and later bytes
                // restart at padBits 4.
                shift -= destinationBitsPerPixel;   // Move to the next packed slot
                // If all bits are packed or this is the last pixel in the row
                if (shift < 0 || column + 1 == requiredZoom) {
                    shift = padBits;                // Reset shift and push the packed byte
                    destination[destinationIndex++] = packedBuffer;
                    packedBuffer = 0;
                }
            }
        }
    }
}
