/*
 * Packs 3-byte color pixels into palette indices of destComponentCount bits each, filling each
 * destination byte from its high bits down. Each pixel is read as blue, green, red, turned into an
 * opaque 0xFFRRGGBB value and looked up in destinationPalette. The index is OR-ed into bitBuffer
 * at the current bit offset. A byte is written once the offset drops below zero or the row ends,
 * and then the buffer clears and the offset restarts at initialBitOffset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

public class MonochromePacker extends IndexedPixelConverter {

    /**
     * Holds the output byte while it is being filled. It lives on the instance, but the flush on
     * each row's last pixel leaves it at zero between rows.
     */
    private byte bitBuffer = 0;

    public MonochromePacker(int srcComponentCount, int destComponentCount,
                               int srcLineSize,
                               PixelFormat srcFormat, Rectangle srcRectangle,
                               PixelFormat destFormat,
                               int destLineBits, Palette colorPalette, int maxSampleValue) {
        super(srcComponentCount, destComponentCount,
                srcLineSize,
                srcFormat, srcRectangle.copy(),
                destFormat, destLineBits, colorPalette, maxSampleValue);

    }

    @Override
    protected void convertRowsWithOffset(
            byte[] srcData,
            int srcOffset,
            int srcStride,
            int pixelCount, int lines,
            byte[] destData,
            int destOffset, int destStride,
            int freeBitsStartingBitOffset) {
        // for each scan line..
        for (int y = 0; y < lines; y++) {
            int p = srcOffset + y * srcRowStride;
            int p_ = y * destStride + destOffset;
            // Only the first byte of a row starts at freeBitsStartingBitOffset. Every later byte
            // restarts from initialBitOffset.
            int bitOffset = freeBitsStartingBitOffset;
            int i = p;
            // for each pixel..
            for (int x = 0; x < pixelCount; x++) {
                {
                    byte bBlue = srcData[i];
                    byte bGreen = srcData[i + 1];
                    byte bRed = srcData[i + 2];

                    int val = 0xff << 24 | (bRed & 0xff) << 16 | (bGreen & 0xff) << 8 | bBlue & 0xFF;

                    int idx = destinationPalette.indexOf(val);
                    // Any index above colorsCount is replaced by maxPaletteIndex.
                    if (idx > colorsCount) {
                        idx = maxPaletteIndex;
                    }
                    bitBuffer |= (byte) (idx << bitOffset) & 0xff;
                }
                // Example with 1-bit indices starting at offset 7: eight pixels land on bits 7
                // down to 0. The eighth drops the offset to -1, which triggers the write.
                bitOffset -= destComponentCount;
                if (bitOffset < 0 || x + 1 == pixelCount) {
                    //Flush accumulated bits to the DestData
                    bitOffset = initialBitOffset;
                    destData[p_++] = bitBuffer;
                    // reset value
                    bitBuffer = 0;
                }
                // The source moves by srcBytesPerPixel, so in a wider pixel any bytes after the
                // first three are skipped.
                i += srcBytesPerPixel;
            }
        }
    }
}
