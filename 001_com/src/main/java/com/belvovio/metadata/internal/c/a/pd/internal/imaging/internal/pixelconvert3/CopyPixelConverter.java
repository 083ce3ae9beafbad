/*
 * Converter that leaves the pixel format unchanged: packed rows are copied byte for byte, and
 * planar data is interleaved straight into the output. It relies on PixelConverter.convert for
 * clipping, offsets and the row byte count, and it reads destFormat, which initialize sets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class CopyPixelConverter extends PixelConverter {

    @Override
    protected void convertRows(byte[] data,
                               int dataOffset,
                               int startBit,
                               int width,
                               int height,
                               byte[] outputData,
                               int outputDataOffset,
                               int rowBytes) {
        // Copies rowBytes * height bytes as one block, so source rows must already sit rowBytes
        // apart. When getRowByteCount returns destLineSize for a full-width, multi-row region, the
        // line padding is copied along with the pixels. startBit and width are not used.
        System.arraycopy(data, dataOffset, outputData, outputDataOffset, rowBytes * height);
    }

    /**
     * Interleaves the planes for the direct-copy pixel converter.
     *
     * @param rect             The source rectangle.
     * @param planes           The planes.
     * @param dataOffset       The data offset.
     * @param startBit         The start bit.
     * @param width            The width.
     * @param height           The height.
     * @param outputData       The output data.
     * @param outputDataOffset The output data offset.
     * @param rowBytes         The row bytes.
     * @param planeLineSize    The plane line size.
     */
    @Override
    protected void interleavePlanes(Rectangle2 rect,
                                    byte[][] planes,
                                    int dataOffset,
                                    int startBit,
                                    int width,
                                    int height,
                                    byte[] outputData,
                                    int outputDataOffset,
                                    int rowBytes,
                                    int planeLineSize) {
        // Unlike the base version, this writes straight into outputData with no work buffer. It
        // takes one byte per channel per pixel in channel order, so a 2-pixel, 3-channel row
        // yields p0c0 p0c1 p0c2 p1c0 p1c1 p1c2. Output rows are packed back to back with no
        // padding, and rowBytes, dataOffset and startBit are not used.
        int outPos = outputDataOffset;
        int channelsCount = destFormat.getChannelsCount();
        int bottom = rect.getBottom();
        int right = rect.getRight();
        int left = rect.getLeft();
        int top = rect.getTop();

        for (int row = top; row < bottom; row++) {
            // row and col are absolute rectangle coordinates, so each plane is indexed from the
            // start of that row plus col, not relative to rect.getLeft().
            int planeRowOffset = row * planeLineSize;

            for (int col = left; col < right; col++) {
                for (int channel = 0; channel < channelsCount; channel++) {
                    outputData[outPos++] = planes[channel][planeRowOffset + col];
                }
            }
        }
    }
}
