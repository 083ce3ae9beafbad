package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 * Converts 32-bit pixels, alpha ignored, into packed palette indexes, several indexes per byte when the target
 * depth is below 8 bits.
 */
class Rgb24PalettePacker extends IndexedPixelPackerBase {
    /**
     * Bits of the byte being filled. It is a field, so it lives across calls, and it is zeroed
     * after every byte it writes.
     */
    private byte packBuffer;

    /**
     * Initializes a new instance of the {@link Rgb24PalettePacker} class.
     *
     * @param width                   The width in pixels.
     * @param height                  The height in pixels.
     * @param alignedStride           The aligned stride.
     * @param sourceModel             The color information about the source pixels.
     * @param sourceBitsPerComponent  The bits count per color channel of the source pixels.
     * @param destinationModel        The color information about the target pixels.
     * @param destinationBitsComponent The bits count per color channel of the target pixels.
     * @param destinationPalette      The destination colorTable
     * @param destinationColor        The color used to replace unknown colors in the destination palette.
     */
    public Rgb24PalettePacker(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBitsPerComponent,
                              ColorModel2 destinationModel, int destinationBitsComponent, ColorPalette destinationPalette,
                              int destinationColor) {
        super(width, height, alignedStride, sourceModel, sourceBitsPerComponent.copy(), destinationModel,
                destinationBitsComponent, destinationPalette, destinationColor);
    }

    @Override
    protected void packRows(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target, int targetOffset,
                            int targetStride, int resetShift) {
        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;
            // Every row starts at the first bit position given by resetShift, which is derived
            // from srcX.
            int shift = resetShift;
            int i = sourceRowStart;

            for (int x = 0; x < width; x++) {
                // Java evaluates the operands left to right, so the first byte goes to bits 16-23.
                // Alpha is forced opaque. For example, bytes 0x30, 0x20, 0x10 give 0xFF302010.
                int color = 0xFF000000 | ((source[i++] & 0xFF) << 16) | ((source[i++] & 0xFF) << 8) | (source[i++] & 0xFF);
                i++;

                int index = destinationPalette.getNearestColorIndex(color);
                // An index that does not fit in targetBpc bits would spill into the neighbouring
                // fields, so it is replaced by the fallback index.
                if (index > maxIndex) {
                    index = fallbackIndex;
                }

                // Places the index at the current bit position, filling the byte from its high
                // bits down.
                packBuffer |= (byte) (((byte) index << shift) & 0xff);
                shift -= targetBpc;
                // Writes the byte when it is full, and also at the end of the row so that a
                // partial byte is not carried into the next row.
                if (shift < 0 || x + 1 == width) {
                    shift = this.resetShift;
                    target[targetRowStart++] = packBuffer;
                    packBuffer = 0;
                }
            }
        }
    }

}
