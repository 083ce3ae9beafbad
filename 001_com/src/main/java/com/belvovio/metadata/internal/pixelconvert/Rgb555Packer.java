package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Packs 4-byte pixels into 16-bit little-endian 5-5-5 values, bit 15 left 0.
 */
public class Rgb555Packer extends PixelConverter {

    private static final int maxChannelValue = 31;              // Max value for 5 bits
    private static final int bytesPerPixel = 4;                 // Number of bytes per pixel in input

    public Rgb555Packer(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset,
                               int requiredBottomZoom) {

        for (int row = 0; row < requiredBottomIndent; row++) {
            int sourceRowOffset = sourceOffset + sourceStride * row;         // Start of current input row
            int destinationRowOffset = row * requiredBottomZoom + destinationOffset;   // Start of current output row

            int destIndex = destinationRowOffset;

            for (int column = 0; column < requiredZoom; column++) {
                // Get source index for current pixel (4 bytes per pixel)
                int sourceIndex = sourceRowOffset + bytesPerPixel * column;

                // Convert each 8-bit channel to 5-bit (0-31)
                int r = (int) (0x1F & (int) ((double) (source[sourceIndex++] & 255) / 8.225806451612904 + 0.5));
                int g = (int) (0x1F & (int) ((double) (source[sourceIndex++] & 255) / 8.225806451612904 + 0.5));
                int b = (int) (0x1F & (int) ((double) (source[sourceIndex] & 255) / 8.225806451612904 + 0.5));

                // Pack into a 16-bit value with 5 bits per channel
                int packedValue = 0x1F & r | (0x1F & g) << 5 | (0x1F & b) << 10;


                // Low byte first, so the output is little-endian.
                destination[destIndex++] = (byte) (packedValue & 255);
                destination[destIndex++] = (byte) ((packedValue & '\uFF00') >> 8);
            }
        }
    }
}
