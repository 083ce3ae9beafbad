/*
 * Converts int pixels into packed byte arrays at 8, 16, 24 or 32 bits per pixel, giving each pixel
 * a fixed slot at its index times the slot size. Every method starts from
 * ByteConverter.getBytesInt32 of the pixel and keeps its first byte, its first three bytes, all of
 * its bytes, or a 5-bit-per-channel mix of the first three.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelcodec;

import com.belvovio.metadata.internal.c.a.i.internal.util.ByteConverter;

public final class ColorPacker {
    public static byte[] pack8(int[] pixels) {
        byte[] bytes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            // Keeps only the first byte returned for each pixel.
            bytes[i] = ByteConverter.getBytesInt32(pixels[i])[0];
        }

        return bytes;
    }

    public static byte[] pack16(int[] pixels, boolean hasAlpha) {
        byte[] bytes = new byte[pixels.length * 2];
        for (int i = 0; i < pixels.length; i++) {
            byte[] pixelBuffer = ByteConverter.getBytesInt32(pixels[i]);
            int offset = i * 2;
            // Packs 5 bits per channel from the top of each of the first three bytes, with bit 15
            // set when hasAlpha; e.g. bytes 0xFF,0x80,0x08 give 0x001F|0x0200|0x0400 = 0x061F.
            byte[] pixelBytes = ByteConverter.getBytesUInt16(((hasAlpha ? 32768 : 0) | ((pixelBuffer[2] & 255) >> 3 << 10) | ((pixelBuffer[1] & 255) >> 3 << 5) | ((pixelBuffer[0] & 255) >> 3)) & 0xffff);
            // Copies the bytes of the 16-bit value into this pixel's two-byte slot starting at i *
            // 2.
            for (int k = 0; k < pixelBytes.length; ++k) {
                bytes[offset + k] = pixelBytes[k];
            }
        }

        return bytes;
    }

    public static byte[] pack24(int[] pixels) {
        byte[] bytes = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            byte[] pixelBuffer = ByteConverter.getBytesInt32(pixels[i]);
            int offset = i * 3;
            // Stops one short of the end, so the last byte returned for each pixel is dropped.
            for (int k = 0; k < pixelBuffer.length - 1; ++k) {
                bytes[offset + k] = pixelBuffer[k];
            }
        }

        return bytes;
    }

    public static byte[] pack32(int[] pixels) {
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            byte[] pixelBuffer = ByteConverter.getBytesInt32(pixels[i]);
            int offset = i * 4;
            // All returned bytes are copied, so the four-byte slot size depends on getBytesInt32
            // returning that many.
            for (int k = 0; k < pixelBuffer.length; ++k) {
                bytes[offset + k] = pixelBuffer[k];
            }
        }

        return bytes;
    }
}
