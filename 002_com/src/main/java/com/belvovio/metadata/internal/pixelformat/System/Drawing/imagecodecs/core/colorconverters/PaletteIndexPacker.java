/*
 * Maps 16-bit little-endian pixels to palette indices and packs several indices into each output
 * byte, earlier pixels in higher bits. Each pixel's three 5-bit fields are expanded to an opaque
 * ARGB color, with bits 10-14 in the red position, and the palette returns the nearest index.
 * Indices above _maxPaletteIndex are replaced by _fallbackIndex. A byte is written whenever the
 * shift goes negative or a row ends.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.lib.ms.core.System.Drawing.imagecodecs.core.interfaces.ColorPalette;

public class PaletteIndexPacker extends MarkerHandler
{
    /**
     * Cleared after every write. Every row with at least one pixel ends with a write, so no bits
     * carry from one row into the next.
     */
    private byte _pendingByte;

    public PaletteIndexPacker(int outputBitsPerPixel, int inputLineSize, int writeMarkerPosition, ColorModel2 sourceColorModel, FrameContext frame, ColorModel2 targetColorModel, int endianness, ColorPalette colorPalette, int maxPaletteIndex)
    {
        super(outputBitsPerPixel,  inputLineSize,  writeMarkerPosition,  sourceColorModel,  frame.getFrameInfo(),  targetColorModel, endianness, colorPalette, maxPaletteIndex);
    }

    @Override
    protected void convertRows(byte[] input, int inputOffset, int x, int width, int rows, byte[] result, int strideOffset, int stride, int startShift)
    {
        for (int y = 0; y < rows; y++)
        {
            int inputIdx = inputOffset + _inputLineSize * y;
            int resultOffset = (y * stride) + strideOffset;
            int shift = startShift;

            for (int i = 0; i < width; i++)
            {
                int idx = (i * _inputBytesPerPixel);
                int pixel = ((input[inputIdx + idx] & 0xFF)) |
                    ((input[inputIdx + idx + 1] & 0xFF) << 8);
                // 5-bit channels are expanded to 8 bits (factor 255 / 31).
                int paletteIdx = _colorPalette.getNearestColorIndex(0xFF000000 |
                    ((int)(8.225806451612904 * ((pixel & (0x1F << 10)) >>> 10) + 0.5) << 16) |
                    ((int)(8.225806451612904 * ((pixel & (0x1F << 5)) >>> 5) + 0.5) << 8) |
                    ((int)(8.225806451612904 * (pixel & 0x1F) + 0.5)));

                if (paletteIdx > _maxPaletteIndex)
                    paletteIdx = _fallbackIndex;

                // The index is shifted into place and masked to 8 bits before being ORed in. If
                // destBitsPerPixel is 4 and the shift starts at 4, indices 3 and 5 give 0x30, then
                // 0x35, which is written once the shift drops to -4.
                _pendingByte = (byte)((_pendingByte & 0x000000FF) | ((paletteIdx << shift) & 0x000000FF));
                shift -= destBitsPerPixel;

                if (shift < 0 || i + 1 == width)
                {
                    shift = _currentBitShift;
                    result[resultOffset++] = _pendingByte;
                    _pendingByte = 0;
                }
            }
        }
    }
}
