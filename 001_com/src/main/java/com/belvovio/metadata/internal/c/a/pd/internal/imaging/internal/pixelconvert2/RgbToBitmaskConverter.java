package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Converts 24-bit pixels to packed palette indices.
 */
public class RgbToBitmaskConverter extends IndexedPixelConverter {
    /**
     * Collects the indices for one output byte; it is cleared whenever that byte is written.
     */
    private byte byteAccumulator;

    /**
     * Initializes a new instance of the RgbToBitmaskConverter class.
     * @param srcLastLineByte Last line byte.
     * @param srcLineSize Line size in bytes.
     * @param srcComponentCount Component count.
     * @param srcColorModel Source color model.
     * @param rect Rectangle of desitnation image drawing.
     * @param destColorModel Destination color model.
     * @param destComponentCount Destination component count.
     * @param palette Palette.
     * @param firstSampleShift Index of first sample.
     */
    public RgbToBitmaskConverter(int srcLastLineByte, int srcLineSize, int srcComponentCount,
                                 PixelFormat2 srcColorModel, Rectangle2 rect, PixelFormat2 destColorModel,
                                 int destComponentCount, Palette palette, int firstSampleShift) {
        super(srcLastLineByte, srcLineSize, srcComponentCount, srcColorModel, rect.copy(), destColorModel,
                destComponentCount, palette, firstSampleShift);
    }

    /**
     * Converts part of a source image into destination image with offset.
     * @param srcData Source image data.
     * @param sourceIndex Pixel index of source to convert.
     * @param offsetX Offset of x.
     * @param width Width.
     * @param height Height.
     * @param dstData Destination image data.
     * @param destIndex Index of destination drawing image.
     * @param outStride Stride of drawing destination.
     * @param offsetShift Offset index of pixels.
     */
    @Override
    protected void convertRowsWithOffset(byte[] srcData, int sourceIndex, int offsetX, int width, int height,
                                         byte[] dstData, int destIndex, int outStride, int offsetShift) {
        for (int row = 0; row < height; row++) {
            int offset = sourceIndex + (srcLineSize * row);
            int destIdx = (row * outStride) + destIndex;
            // The shift starts at offsetShift on each row, so the first pixel of a row can start
            // partway into an output byte.
            int index = offsetShift;
            int srcIndex = offset;

            for (int col = 0; col < width; col++) {
                // Builds an opaque ARGB value from the three source bytes, taken in order as bits
                // 16-23, 8-15 and 0-7, to search the palette with.
                int color = 0xFF000000
                        | (int) (srcData[srcIndex++] & 0xFF) << 16
                        | (int) (srcData[srcIndex++] & 0xFF) << 8
                        | (int) (srcData[srcIndex++] & 0xFF);
                int sourceIndexValue = destinationPalette.indexOf(color);

                // An index too large for the output bit depth is replaced by fallbackIndex, so it
                // cannot spill into the neighbouring samples.
                if (sourceIndexValue > maxSampleValue) {
                    sourceIndexValue = fallbackIndex;
                }

                byteAccumulator |= (byte) ((sourceIndexValue << index) & 0xFF);
                // Moves down to the next lower slot. With 2-bit samples and a first shift of 6,
                // the shifts are 6, 4, 2, 0.
                index -= destComponentCount;

                // The byte is written once it is full, or at the end of the row, so a partial
                // final byte is still written and the next row starts in a new byte.
                if (index < 0 || (col + 1) == width) {
                    index = firstSampleShift;
                    dstData[destIdx++] = byteAccumulator;
                    byteAccumulator = 0;
                }
            }
        }
    }
}
