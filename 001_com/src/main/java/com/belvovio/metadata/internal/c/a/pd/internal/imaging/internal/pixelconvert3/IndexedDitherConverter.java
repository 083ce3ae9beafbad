package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts 3-byte pixels to an N-bit paletted image using the
 * {@link com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette}
 * nearest-color lookup. Indices that exceed the palette mask fall back to
 * {@code this.fallbackIndex}.
 *
 * <p><b>Note:</b> This converter is <em>not</em> thread-safe; it carries
 * a stateful pending byte that is flushed as bit-packed row data.
 */
class IndexedDitherConverter extends PaletteConverterBase {

    private byte pendingByte;

    /**
     * The pending byte is a field, so bits left unwritten at the end of a call stay on this
     * instance.
     */
    @Override
    protected void convertRowAt(
            byte[] source, int sourceOffset,
            int xOffset, int width, int height,
            byte[] output, int outOffset, int linesToDecode, int startShift) {
        for (int i = 0; i < height; i++) {
            int line = sourceOffset + (i * this.sourceStride);
            int lineOffset = outOffset + (i * linesToDecode);
            int bit = startShift;
            int sourceIndex = line;

            for (int j = 0; j < width; j++) {
                // Reads 3 bytes per pixel with no alpha byte. Adding 256 before masking does not
                // change the result; it gives the unsigned value 0..255.
                int r = (256 + source[sourceIndex++]) & 0xFF;
                int g = (256 + source[sourceIndex++]) & 0xFF;
                int b = (256 + source[sourceIndex++]) & 0xFF;
                // Packs the pixel as opaque ARGB, with the alpha bits all set, for the palette
                // lookup.
                int color = (((-16777216) | (r << 16)) | (g << 8)) | b;

                int mappedColor = this.colorMapper.getNearestColorIndex(color);
                // Indices that do not fit in bitsPerPixel bits are replaced with fallbackIndex.
                if (mappedColor > this.mask) {
                    mappedColor = this.fallbackIndex;
                }

                this.pendingByte = (byte) (256 + (this.pendingByte & 0xFF) | (mappedColor << bit));
                bit -= this.bitsPerPixel;
                // Flushes when the byte is full or at the end of the row, so every row starts a
                // fresh byte. A partially filled last byte keeps zeros in its unused low bits.
                if (bit < 0 || j + 1 == width) {
                    bit = this.shift;
                    output[lineOffset++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }
}
