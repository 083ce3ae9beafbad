package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelio.ByteArrayReaderWriter;

/**
 * The RgbToGrayConverter class. It is converter for RGB
 */
public class RgbToGrayConverter extends PixelConverterBase
{
    /**
     * Converts a single row of pixels.
     *
     * @param src      Source buffer.
     * @param srcIndex Index in the source buffer to start reading from. The index must be pointing to a valid position in the source buffer.
     * @param srcX     X coordinate of the source row.
     * @param width    Row width.
     * @param height   Row height.
     * @param dest     Destination buffer.
     * @param destIndex Index in the destination buffer to start writing to. The index must be pointing to a valid position in the destination buffer.
     * @param destWidth Destination buffer width.
     */
    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcX, int width, int height, byte[] dest, int destIndex, int destWidth) {
        // The source is read as 4 bytes per pixel, with the fourth skipped. The output index also
        // advances 4 bytes per pixel.
        for (int y = 0; y < height; y++) {
            int srcInd = srcIndex + srcLineSize * y;
            int destInd = destIndex + y * destWidth;
            for (int x = 0; x < width; x++) {
                // These are the Rec. 709 luma weights; the first three bytes are blue, green, red.
                float converted =
                        0.0722F * (src[srcInd++] & 0xFF)
                                + 0.7152F * (src[srcInd++] & 0xFF)
                                + 0.2126F * (src[srcInd++] & 0xFF);
                srcInd++;
                ByteArrayReaderWriter.grayWriter.write(converted, dest, destInd);
                destInd = destInd + 4;
            }
        }
    }
}
