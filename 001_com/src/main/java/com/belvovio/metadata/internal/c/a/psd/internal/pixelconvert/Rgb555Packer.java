package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;

// Converts four-byte pixels to 5 bits per channel, packed into a 16-bit little-endian word:
// third byte << 10 | second byte << 5 | first byte (each channel rounded from 8-bit to 5-bit).
class Rgb555Packer extends PixelConverter {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            for (int col = 0; col < width; col++) {
                // Four source bytes per pixel. The fourth byte is never read.
                int s = col * 4 + srcIdx;
                byte b = src[s++]; // B
                byte g = src[s++]; // G
                byte r = src[s];   // R

                // pack: first byte at bits 0-4, second at 5-9, third at 10-14, bit 15 unused
                // each channel rounded from 8-bit to 5-bit: value * 31/255
                int packed = (0x1F & ByteRounder.roundToInt((b & 0xFF) / 8.225806451612904 + 0.5))
                        | ((0x1F & ByteRounder.roundToInt((g & 0xFF) / 8.225806451612904 + 0.5)) << 5)
                        | ((0x1F & ByteRounder.roundToInt((r & 0xFF) / 8.225806451612904 + 0.5)) << 10);

                // little-endian output: low byte first
                dst[dstIdx++] = (byte) (packed & 0xFF);
                // Bit 15 is always 0, so the high byte is at most 0x7F.
                dst[dstIdx++] = (byte) ((packed & 0xFF00) >> 8);
            }
        }
    }
}
