/*
 * Converts between ARGB pixels and the one-bit transparency mask of icon bitmaps, whose rows are
 * padded to 32 bits and stored bottom-up; IcoImageCodec uses rowBytes to size the mask,
 * toBitmapBytes when saving and readPixelBits when loading.
 */
package com.belvovio.metadata.internal.imagecodec;

/**
 * Utility class to work with packed pixel data.
 * It unpacks packed bits to byte arrays and vice versa.
 */
public final class PixelRowCodec {

    /**
     * A mask bit is set only when the pixel's top (alpha) byte is zero, and input row i is written
     * to mask row height-i-1, so the first row ends up last.
     */
    public static byte[] toBitmapBytes(int[] pixels, int width, int height) {
        int newRowPixels = PixelRowCodec.alignTo32(width);
        byte[] result = new byte[PixelRowCodec.rowBytes(width, height)];
        boolean[] newPixels = new boolean[newRowPixels];
        for (int i = 0; i < height; i++) {
            int startIndex = i * width;
            int reverseIndex = 0;
            for (int j = 0; j < width; j++, reverseIndex++) {
                newPixels[reverseIndex] = pixels[startIndex + j] >> 24 == 0;
            }
            int destOffset = (height - i - 1) * newRowPixels / 8;
            byte[] tempBuf = BitPacking.packBits(newPixels, true);
            System.arraycopy(tempBuf, 0, result, destOffset, newRowPixels / 8);
        }
        return result;
    }

    public static boolean[] readPixelBits(byte[] imageData, int width, int height) {
        int alignedRowPixelsCount = PixelRowCodec.alignTo32(width) * height;
        byte[] pixelBuffer = new byte[alignedRowPixelsCount / 8];
        // The mask is read from the end of imageData, e.g. width 20 and height 16 give 32*16 bits,
        // so the last 64 bytes.
        int startIndex = imageData.length - alignedRowPixelsCount / 8;
        System.arraycopy(imageData, startIndex, pixelBuffer, 0, pixelBuffer.length);

        boolean[] bmpPixels = BitPacking.unpackBytes(pixelBuffer);
        boolean[][] splittedRows = BitPacking.splitRows(bmpPixels, height, width);
        boolean[][] reversedRows = BitPacking.reverseRows(splittedRows);
        return BitPacking.concatRows(reversedRows);
    }

    public static int rowBytes(int width, int height) {
        int newRowPixels = PixelRowCodec.alignTo32(width);
        return newRowPixels * height / 8;
    }

    public static int alignTo32(int width) {
        // Rounds up one step at a time, e.g. 33 becomes 64.
        return width % 32 == 0 ? width : alignTo32(width + 1);
    }
}
