package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.palettes.ColorPalette2;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Base class for converters that write palette indices below 8 bits, several to a byte; it derives
 * the packing geometry from the source and destination bit depths.
 */
public abstract class PackedPaletteConverter extends PixelConverter {
    protected final ColorPalette2 palette;        // Palette used for index lookup
    protected final int rowBytes;                 // Number of bytes per pixel in input buffer
    protected final int indexMask;                // Largest valid palette index
    protected final int padBits;                  // Shift of the first index in a packed byte
    protected final int option;                   // Used as fallback palette index
    protected final int packedRowBytes;           // Ratio of source to destination bits per pixel
    protected final int pixelsPerByte;            // How many pixels fit into a single byte in output format

    protected PackedPaletteConverter(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers,
                                     Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex,
                                     ColorPalette2 colorPalette, int option) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);

        // A palette is needed only for destinations of 8 bits or fewer per pixel; wider formats
        // may pass null.
        if (destinationBitsPerPixel <= 8 && colorPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        palette = colorPalette;
        // 2^bpp - 1; for example 4 bpp gives 15, the largest index that fits one slot.
        indexMask = (int) MathUtils.pow(2.0, destinationBitsPerPixel) - 1;   // Mask for bounds checking (e.g., 0xF for 4bpp)
        this.option = option;
        // Assumes destinationBitsPerPixel divides 8 (1, 2, 4 or 8); zero would throw on this
        // division.
        pixelsPerByte = 8 / destinationBitsPerPixel;                        // Pixels per byte in destination
        // Integer division, so with 32-bit source and 4-bit destination this is 8.
        packedRowBytes = sourceBitsPerPixel / destinationBitsPerPixel;      // Source bits per destination bit
        rowBytes = sourceBitsPerPixel / 8;                                  // Number of bytes per pixel in input
        // The first index goes in the top bits: 8 - 4 = 4 for 4 bpp, 7 for 1 bpp.
        padBits = 8 - destinationBitsPerPixel;                              // Shift of the first index in each output byte
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset,
                               int requiredBottomZoom) {
        // Bit shift of the first pixel within its packed destination byte
        int initialShift = (pixelsPerByte - requiredRightZoom / sourceBitsPerPixel % pixelsPerByte - 1) * destinationBitsPerPixel;
        this.convertPacked(source, sourceOffset, requiredRightZoom, requiredZoom, requiredBottomIndent,
                destination, destinationOffset, requiredBottomZoom, initialShift);
    }

    protected abstract void convertPacked(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                                          int requiredBottomIndent, byte[] destination, int destinationOffset,
                                          int requiredBottomZoom, int initialShift);
}
