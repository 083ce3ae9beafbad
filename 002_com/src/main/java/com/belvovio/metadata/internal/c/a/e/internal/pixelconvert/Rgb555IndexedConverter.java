/*
 * Maps two-byte 5-5-5 pixels to palette indices. Each channel is widened to 8 bits, the nearest
 * color is found through the inherited paletteMapper, and the indices are packed into bytes from
 * the high bits down. The partly filled byte is kept in outputByte.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.mime.internal.palette.Palette;

public class Rgb555IndexedConverter extends PaletteConverter {
    private byte outputByte;

    public Rgb555IndexedConverter(
            int width, int height,
            int bytesPerRow, PixelFormat sourcePixelFormat, Rectangle sourceRect,
            PixelFormat destinationPixelFormat, int destinationStride,
            Palette palette, int transparencyIndex) {
        super(width, height, bytesPerRow, sourcePixelFormat, sourceRect.copy(), destinationPixelFormat, destinationStride, palette, transparencyIndex);
    }

    @Override
    protected void convertRowsIndexed(
            byte[] sourceData, int sourceOffset, int sourceX, int width, int height,
            byte[] destinationData, int destinationOffset, int destinationStride,
            int startBitPosition
    ) {
        for (int y = 0; y < height; y++) {
            int lineSource = sourceOffset + (this.sourceStride * y);
            int lineDestination = (y * destinationStride) + destinationOffset;
            // The first pixel of each row starts at the startBitPosition argument; later bytes
            // restart at the startBitPosition field.
            int pixelPosition = startBitPosition;
            for (int x = 0; x < width; x++) {
                int index = (x * this.sourceBytesPerPixel) + lineSource;
                // The word is little-endian: bits 10 to 14 are red, 5 to 9 green and 0 to 4 blue.
                // Each channel is scaled by 255/31 with rounding, so 31 becomes 255.
                int value = ((int) sourceData[index] & 0xff) | ((int) sourceData[index + 1] & 0xff) << 8;

                int red = (value & 0x7c00) >> 10;
                int green = (value & 0x3e0) >> 5;
                int blue = value & 0x1f;

                red = (int) ((double) red * 8.225806451612904 + 0.5);
                green = (int) ((double) green * 8.225806451612904 + 0.5);
                blue = (int) ((double) blue * 8.225806451612904 + 0.5);

                int dstIndex = this.paletteMapper.getNearestColorIndex(0xff000000 | (int) red << 16
                        | (int) green << 8
                        | (int) blue);

                if (dstIndex > this.maxIndex) {
                    dstIndex = this.transparencyIndex;
                }

                this.outputByte = (byte) ((this.outputByte & 0xff) | ((byte) (dstIndex << pixelPosition) & 0xff));
                pixelPosition -= this.destBitsPerPixel;
                // A byte is flushed when no bit room is left or at the row's last pixel, so bits
                // never carry into the next row. With 4-bit indices and a start position of 4, two
                // pixels fill one byte.
                if (pixelPosition < 0 || x + 1 == width) {
                    pixelPosition = this.startBitPosition;
                    destinationData[lineDestination++] = this.outputByte;
                    this.outputByte = 0;
                }
            }
        }
    }
}
