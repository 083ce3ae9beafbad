package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

/**
 * Converts 16-bit source pixels into 16-bit RGB pixels with 5 bits per channel.
 *
 *
 * @hidden
 */
public class Rgb16PixelConverter extends PixelConverter {
    /**
     * Source pixels are read 2 bytes apart, and only the first byte of each pair is used.
     */
    private static final int SOURCE_BYTES_PER_PIXEL = 2;
    /**
     * Keeps each channel to 5 bits, so the three fields never overlap when they are shifted
     * together.
     */
    private static final int MASK_5BIT = 0x1F;

    /**
     * Initializes a new instance of the {@link Rgb16PixelConverter} class.
     *
     * @param sourceWidth           Width of the source image.
     * @param sourceHeight          Height of the source image.
     * @param sourcePixelBitOffset  Bit offset of the source image's first pixel of each row.
     * @param sourceFormat          Color format of the source image.
     * @param destinationSink        Sink which will receive the converted pixels.
     * @param targetFormat          Color format of the destination image.
     * @param targetSizeInBytes     Target size passed on to the base converter.
     */
    public Rgb16PixelConverter(int sourceWidth,
                               int sourceHeight,
                               int sourcePixelBitOffset,
                               ColorFormat sourceFormat,
                               ByteSink destinationSink,
                               ColorFormat targetFormat,
                               int targetSizeInBytes) {
        super(sourceWidth, sourceHeight, sourcePixelBitOffset
                , sourceFormat, destinationSink.lineSize(),
                targetFormat, targetSizeInBytes);
    }

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int sourcePixelBitOffset, int sourceWidth, int sourceHeight,
                              byte[] destination, int destinationOffset, int destinationLineSize) {
        // Each row starts at a whole line offset. The source uses its base line size, and the
        // destination uses the line size passed in.
        for (int y = 0; y < sourceHeight; y++) {
            int sourceLineOffset = sourceOffset + sourceLineSize * y;
            int destinationLineOffset = y * destinationLineSize + destinationOffset;

            for (int x = 0; x < sourceWidth; x++) {
                byte pixelLowByte = source[x * SOURCE_BYTES_PER_PIXEL + sourceLineOffset];

                // Scales the 8-bit value (0..255) down to 5 bits (0..31): 255 / 31 = 8.225806451612904,
                // and adding 0.5 before truncating rounds to the nearest value.
                int r = MASK_5BIT & (int) ((pixelLowByte & 255) / 8.225806451612904d + 0.5d);
                // All three fields are scaled from the same source byte, so the result is always
                // gray. For example, byte 128 gives 128 / 8.2258 + 0.5 = 16.06, so every channel
                // is 16 and the pixel is 16 | 16<<5 | 16<<10 = 0x4210.
                int g = (MASK_5BIT & (int) ((pixelLowByte & 255) / 8.225806451612904d + 0.5d)) << 5;
                int b = (MASK_5BIT & (int) ((pixelLowByte & 255) / 8.225806451612904d + 0.5d)) << 10;
                // Blue sits at bits 10..14 and red at bits 0..4. Bit 15 is always 0.
                int pixelMemberRGB = r | g | b;

                // The 16-bit value is written low byte first. For 0x4210, that is 0x10 and then
                // 0x42.
                destination[destinationLineOffset++] = (byte) (pixelMemberRGB & 255);
                // 65280 is 0xFF00, which selects the high byte before the shift.
                destination[destinationLineOffset++] = (byte) ((pixelMemberRGB & 65280) >> 8);
            }
        }
    }

}
