/*
 * Flattens arrays of packed int pixels into byte arrays with 1, 2, 3 or 4 bytes per pixel. Every
 * method takes each pixel's bytes from ByteConverter.toBytes and writes them at offset index times
 * the output size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;

public final class ArgbBytes {
    /**
     * Keeps only the byte at index 0 of each pixel's converted bytes.
     */
    public static byte[] takeFirstBytes(int[] pixels) {
        byte[] result = new byte[pixels.length];
        for(int index = 0; index < pixels.length; ++index) {
            result[index] = ByteConverter.toBytes(pixels[index])[0];
        }
        return result;
    }

    public static byte[] toRgb555Bytes(int[] pixels, boolean setHighBit) {
        byte[] result = new byte[pixels.length * 2];
        for (int index = 0; index < pixels.length; index++) {
            byte rgb[] = ByteConverter.toBytes(pixels[index]);
            int interval = index * 2;
            // first three bytes packed as 5-5-5 bits, optionally with the top bit set
            short color = (short) ((setHighBit ? 0x8000 : 0) | ((rgb[2] & 0xff) >> 3 << 10) | ((rgb[1] & 0xff) >> 3 << 5) | ((rgb[0] & 0xff) >> 3));
            byte convectedColor[] = ByteConverter.toSwappedBytes(color & 0xffff);
            for (int j = 0; j < convectedColor.length; j++) {
                result[interval + j] = convectedColor[j];
            }
        }

        return result;
    }

    public static byte[] toRgb24Bytes(int[] pixels) {
        byte[] result = new byte[pixels.length * 3];
        for(int index = 0; index < pixels.length; ++index) {
            byte[] pixelBytes = ByteConverter.toBytes(pixels[index]);
            int offset = index * 3;
            // Copies all but the last converted byte, so the byte at the highest index is dropped.
            for(int byteIndex = 0; byteIndex < pixelBytes.length - 1; ++byteIndex) {
                result[offset + byteIndex] = pixelBytes[byteIndex];
            }
        }
        return result;
    }

    public static byte[] toArgb32Bytes(int[] pixels) {
        byte[] result = new byte[pixels.length * 4];
        for(int index = 0; index < pixels.length; ++index) {
            byte[] pixelBytes = ByteConverter.toBytes(pixels[index]);
            int offset = index * 4;
            for(int byteIndex = 0; byteIndex < pixelBytes.length; ++byteIndex) {
                result[offset + byteIndex] = pixelBytes[byteIndex];
            }
        }
        return result;
    }

    private ArgbBytes() {
    }
}
