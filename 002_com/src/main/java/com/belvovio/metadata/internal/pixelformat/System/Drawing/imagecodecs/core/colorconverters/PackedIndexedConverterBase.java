package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

/// <summary>
/// Converter base for packed indexed conversions.
/// </summary>
public abstract class PackedIndexedConverterBase extends ColorConverter {
    /// <summary>
    /// The destination color palette
    /// </summary>
    protected final ColorPalette palette;

    /// <summary>
    /// The source number of bytes per pixel.
    /// </summary>
    protected final int bytesPerRow;

    /// <summary>
    /// The largest index that fits in the destination bits per pixel.
    /// </summary>
    protected final int indexMask;

    /// <summary>
    /// The default color index
    /// </summary>
    protected final int fallbackIndex;
    /// <summary>
    /// The bit shift at which each destination byte starts.
    /// </summary>
    protected final int bitShiftReset;

    /// <summary>
    /// The source size divided by the destination bits per pixel.
    /// </summary>
    protected final int indexCountPerRow;

    /// <summary>
    /// The number of destination pixels per byte.
    /// </summary>
    protected final int pixelsPerByte;


    /// <summary>
    /// Initializes a new instance of the {@link PackedIndexedConverterBase} class.
    /// </summary>
    protected PackedIndexedConverterBase(int sourceIntPtr, int sourceIntPtr1, int sourceIntPtr2, ColorModel2 sourceFormat, FrameContext destinationFrame, ColorModel2 destinationFormat, int reserved
            , ColorPalette destinationPalette, int defaultColorIndex) {
        super(sourceIntPtr, sourceIntPtr1, sourceIntPtr2, sourceFormat, destinationFrame.getPixelFormat(), destinationFormat, reserved);

        // A palette is required only when the destination is 8 bits per pixel or fewer; wider
        // formats may pass null.
        if (this.destBitsPerPixel <= 8 && (destinationPalette == null)) {
            throw new ArgumentNullException("destinationPalette");
        }

        this.palette = destinationPalette;
        // This is the largest index that fits: 4 bpp gives 15 and 8 bpp gives 255.
        this.indexMask = (int) MathHelper.pow(2.0, destBitsPerPixel) - 1;
        this.fallbackIndex = defaultColorIndex;
        // Integer division: 1 bpp gives 8 pixels per byte, 4 bpp gives 2 and 8 bpp gives 1.
        this.pixelsPerByte = 8 / destBitsPerPixel;
        this.indexCountPerRow = sourceScanlineSize / destBitsPerPixel;
        // sourceScanlineSize is treated here as source bits per pixel, so 32 gives 4 bytes per
        // pixel.
        this.bytesPerRow = sourceScanlineSize / 8;
        // This is the shift of the first, highest pixel in each byte: 4 bpp gives 4 and 1 bpp
        // gives 7.
        this.bitShiftReset = 8 - destBitsPerPixel;
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride) {
        // sourceBitOffset / sourceScanlineSize is the starting pixel, and its slot within a
        // destination byte picks the first shift. At 4 bpp with 32-bit input, offset 0 gives 4 and
        // offset 32 gives 0.
        int initialShift = ((pixelsPerByte - (((sourceBitOffset / sourceScanlineSize) % pixelsPerByte)) - 1) * destBitsPerPixel);
        this.packRow(source, sourceOffset, sourceBitOffset, scanlineWidth, byteCount, destination, destinationOffset, destinationStride, initialShift);
    }

    /// <summary>
    /// When overridden, performs the packing of the values to the destination stride.
    /// </summary>
    protected abstract void packRow(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride, int initialShift);
}
