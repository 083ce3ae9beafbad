package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;

// Converts four-byte pixels to 5 bits per channel, packed into a 16-bit little-endian word:
// first byte << 10 | second byte << 5 | third byte (each channel rounded from 8-bit to 5-bit).
class Bgr555Packer extends PixelConverter {

    // Destination: R at bits 0-4, G at bits 5-9, B at bits 10-14, bit 15 unused
    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            for (int col = 0; col < width; col++) {
                int s = col * 4 + srcIdx;
                byte b = src[s++]; // B
                byte g = src[s++]; // G
                byte r = src[s];   // R
                // alpha is not read

                // round each channel from 8-bit to 5-bit: value * 31/255, rounded
                int rr = ByteRounder.roundToInt((r & 0xFF) / 8.225806451612904 + 0.5);
                int gg = ByteRounder.roundToInt((g & 0xFF) / 8.225806451612904 + 0.5);
                int bb = ByteRounder.roundToInt((b & 0xFF) / 8.225806451612904 + 0.5);

                // pack into 16-bit word: R | (G << 5) | (B << 10), little-endian
                int packed = 0x1F & rr | ((0x1F & gg) << 5) | ((0x1F & bb) << 10);
                // Little-endian output: the low byte is written first.
                dst[dstIdx++] = (byte) (packed & 0xFF);
                dst[dstIdx++] = (byte) ((packed & 0xFF00) >> 8);
            }
        }
    }
}
