package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle;

/**
 * Maps each RGB 555 pixel to the nearest destination palette index and packs the indices from the
 * high bits down.
 */
public class Rgb555ToIndexedConverter extends IndexedPixelConverter {

    /**
     * The byte being built. It is reset after each write, so no state carries over between lines.
     */
    private byte portionPixelValue;

    /// <summary>
    /// Initializes a new instance of the <see cref="Rgb555ToIndexedConverter"/> class.
    /// </summary>
    /// <param name="width">The width in pixels.</param>
    /// <param name="height">The height in pixels.</param>
    /// <param name="srcLineSize">Size of the the source data line in bytes.</param>
    /// <param name="srcPixelFormat">The source pixel format.</param>
    /// <param name="bounds">The source bounds.</param>
    /// <param name="destPixelFormat">The destination pixel format.</param>
    /// <param name="destLineSize">The destination line size.</param>
    /// <param name="destPalette">The destination palette.</param>
    /// <param name="defaultColorIndex">The index of the color in the destination palette used for instead not found source colors.</param>
    public Rgb555ToIndexedConverter(int width, int height, int srcLineSize, PixelFormat srcPixelFormat, Rectangle bounds, PixelFormat destPixelFormat, int destLineSize, Palette destPalette, int defaultColorIndex) {
        super(width, height, srcLineSize, srcPixelFormat, bounds.copy(), destPixelFormat, destLineSize, destPalette,
                defaultColorIndex);

    }

    @Override
    protected void convertLine(byte[] srcData, int srcOffset, int srcX, int width, int height, byte[] destData, int destOffset, int destLineSize, int firstSampleShift) {
        // process one line at a time
        for (int lineIndex = 0; lineIndex < height; lineIndex++) {
            // create offsets to process the current line
            int startOffset = srcOffset + (lineIndex * this.srcLineSize);
            int dstOffset = (lineIndex * destLineSize) + destOffset;
            int currShift = firstSampleShift;

            for (int pixelIndex = 0; pixelIndex < width; pixelIndex++) {
                int bytesOffset = pixelIndex * this.bytesPerPixel;
                // Convert an RGB 555 value (2 bytes) into an RGB 888 (3 bytes)

                int nP1 = 0XFF & srcData[startOffset + bytesOffset];
                int nP2 = 0XFF & srcData[startOffset + bytesOffset + 1];
                // Little-endian 16-bit pixel: red is bits 14-10, green 9-5, blue 4-0, and bit 15
                // is ignored.
                int nByte3, value = ((nP2 << 8) | nP1);
                // byte 3 (Red)

                nByte3 = (((value & 0x7C00) >> 10));

                byte Red = (byte) (255d / 31d * nByte3 + 0.5d);
                // byte 2 (Green)
                nByte3 = (((value & 0x03E0) >> 5));
                byte Green = (byte) (255d / 31d * nByte3 + 0.5d);
                // byte 1 (Blue)
                nByte3 = (value & 0x001F);
                byte Blue = (byte) (255d / 31d * nByte3 + 0.5d);

                // Opaque ARGB value for looking up the palette.
                int transformedColor = 255 << 24 | (Red & 0xFF) << 16 | (Green & 0xFF) << 8 | (Blue & 0xFF);
                int idx = this.destinationPalette.findIndex(transformedColor);

                // An index too large for the destination bit depth is replaced by the default
                // index.
                if (idx > this.maxSampleValue) {
                    idx = this.DefaultColorIndex;
                }

                this.portionPixelValue |= (byte) (idx << currShift);
                currShift -= this.destComponentCount;

                // Writes a full byte, or a partial byte at the end of the line so the next line
                // starts on a fresh byte.
                if (currShift < 0 || pixelIndex + 1 == width) // save only when finished with the current byte or when we are at the end of the line
                {
                    currShift = this.startShift;

                    destData[dstOffset++] = this.portionPixelValue;
                    this.portionPixelValue = (byte) 0;
                }
            }
        }
    }


}
