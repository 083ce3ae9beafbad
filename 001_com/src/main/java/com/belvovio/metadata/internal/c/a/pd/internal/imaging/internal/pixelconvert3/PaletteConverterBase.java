package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette;

/**
 * Shared base class for indexed-pixel converters that map pixel input to a
 * palette index using the {@link CachedPalette} nearest-color lookup.
 *
 * <p>
 * Subclasses provide a bit-packing strategy by implementing
 * {@link #convertRowAt}. Initialization is shared: builds
 * the color mapper, computes mask/rowBytes, etc.
 */
abstract class PaletteConverterBase extends PixelConverter {

    protected CachedPalette colorMapper;
    protected int mask;
    protected int pixelsPerByte;
    protected int rowBytes;

    /** Starting bit position of each new output byte (8 - bitsPerPixel). */
    protected int shift;

    /**
     * Requires a destination palette whenever bitsPerPixel is 8 or less. With bitsPerPixel 4, mask
     * is 15, shift is 4 and two pixels share each output byte.
     */
    @Override
    protected void initialize() {
        if (this.bitsPerPixel <= 8 && this.destinationPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }
        this.colorMapper = new CachedPalette(this.destinationPalette);
        this.mask = (1 << this.bitsPerPixel) - 1;
        this.pixelsPerByte = this.width / this.bitsPerPixel;
        this.rowBytes = this.width / 8;
        this.shift = 8 - this.bitsPerPixel;
    }

    @Override
    protected void convertRow(
            byte[] source, int sourceOffset,
            int xOffset, int width, int height,
            byte[] output, int outOffset, int linesToDecode) {
        // Bit position of the first pixel in its output byte. For example, with pixelsPerGroup 2,
        // bitsPerPixel 4 and an even group index, the result is (2 - 0 - 1) * 4 = 4, which is the
        // high nibble.
        int startShift = (((this.pixelsPerGroup - (xOffset / this.width) % this.pixelsPerGroup) - 1) * this.bitsPerPixel);
        convertRowAt(source, sourceOffset, xOffset, width, height, output, outOffset, linesToDecode, startShift);
    }

    /**
     * Per-row inner loop. {@code startShift} is the initial bit position
     * within the first output byte of the row.
     */
    protected abstract void convertRowAt(
            byte[] source, int sourceOffset,
            int xOffset, int width, int height,
            byte[] output, int outOffset, int linesToDecode, int startShift);
}
