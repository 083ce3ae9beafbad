/*
 * Builds the values of a bitmap info header and writes a palette and pixel rows to an
 * ImageOutputStream in bitmap layout. All methods are static and keep no state. Row lengths come
 * from getRowSize, which pads each row to a multiple of four bytes; the 1, 4, 8 and 24 bit writers
 * use it to size or pad their rows, while the 32 bit writer needs no padding. Every writer emits
 * rows from the bottom of the raster to the top and flushes the stream when done.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.barcode.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

class BitmapRowWriter {
    private static final int[] cumulativeTable = {
        0, 2, 5, 7, 10, 12, 15, 17, 20, 22, 25, 27, 30, 33, 36, 39, 42, 46, 50, 53,
        57, 61, 66, 70, 75, 80, 85, 90, 95, 101, 106, 112, 118, 125, 131, 138, 145,
        152, 159, 166, 174, 182, 190, 198, 206, 215, 224, 233, 242, 252, 261, 271,
        281, 292, 302, 313, 324, 335, 347, 358, 370, 382, 395, 407, 420, 433, 446,
        460, 474, 488, 502, 516, 531, 546, 561, 576, 592, 608, 624, 641, 657, 674,
        691, 709, 726, 744, 762, 781, 799, 818, 838, 857, 877, 897, 917, 937, 958,
        979, 1001, 1022, 1044, 1066, 1088, 1111, 1134, 1157, 1181, 1204, 1228, 1253,
        1277, 1302, 1327, 1353, 1378, 1404, 1431, 1457, 1484, 1511, 1539, 1566, 1594,
        1623, 1651, 1680, 1709, 1739, 1768, 1798, 1829, 1859, 1890, 1921, 1953, 1985,
        2017, 2049, 2082, 2115, 2148, 2182, 2216, 2250, 2285, 2320, 2355, 2390, 2426,
        2462, 2498, 2535, 2572, 2610, 2647, 2685, 2723, 2762, 2801, 2840, 2880, 2920,
        2960, 3000, 3041, 3082, 3124, 3166, 3208, 3250, 3293, 3336, 3380, 3423, 3467,
        3512, 3557, 3602, 3647, 3693, 3739, 3785, 3832, 3879, 3927, 3974, 4022, 4071,
        4120, 4169, 4218, 4268, 4318, 4369, 4419, 4471, 4522, 4574, 4626, 4679, 4732,
        4785, 4838, 4892, 4947, 5001, 5056, 5111, 5167, 5223, 5280, 5336, 5393, 5451,
        5509, 5567, 5625, 5684, 5743, 5803, 5863, 5923, 5984, 6045, 6106, 6168, 6230,
        6293, 6356, 6419, 6482, 6546, 6611, 6675, 6740, 6806, 6871, 6938, 7004, 7071,
        7138, 7206, 7274, 7342, 7411, 7480, 7550, 7619, 7690, 7760, 7831, 7903, 7974,
        8047, 8119, 8192};

    /**
     * Same as buildHeader with use64Bits false, so the bit depth comes from the image's color
     * model.
     */
    public static AngleRange createHeader(BufferedImage image, int xDpi, int yDpi) {
        return BitmapRowWriter.buildHeader(image, xDpi, yDpi, false);
    }

    // Fills a bitmap info header; the resolution is converted from dots per inch to pixels per meter.
    public static AngleRange buildHeader(BufferedImage image, int xDpi, int yDpi, boolean use64Bits) {
        AngleRange header = new AngleRange();
        header.colorsImportant = 0;
        header.colorsUsed = 0;
        header.compression = 0;
        header.height = image.getHeight();
        header.width = image.getWidth();
        header.bitsPerPixel = use64Bits ? (short) 64 : (short) image.getColorModel().getPixelSize();
        // The shift is capped at 24 for depths of 32 or more. So 8 bits give 256, 24 bits give
        // 16777216, and 32 or 64 bits give the same 16777216.
        header.colorCount = 1 << (header.bitsPerPixel >= 32 ? (short) 24 : header.bitsPerPixel);
        header.imageSize = 0;
        // If either resolution is zero, both fields keep whatever AngleRange starts with.
        // Otherwise 300 dpi gives 300 / 25.4 * 1000 = 11811.02, stored as 11811.
        if (xDpi != 0 && yDpi != 0) {
            header.horizontalResolution = Math.round((float) xDpi / 25.4f * 1000.0f);
            header.verticalResolution = Math.round((float) yDpi / 25.4f * 1000.0f);
        }
        return header;
    }

    // Writes each palette entry as blue, green, red and a zero byte.
    public static void writePalette(IndexColorModel color, ImageOutputStream res) throws IOException {
        int size = color.getMapSize();
        for (int i = 0; i < size; ++i) {
            int rgb = color.getRGB(i);
            // The low byte of getRGB is blue, so it is written first; the alpha in the top byte is
            // dropped.
            int red = rgb >> 16 & 0xFF;
            int green = rgb >> 8 & 0xFF;
            res.writeByte(rgb & 0xFF);
            res.writeByte(green);
            res.writeByte(red);
            res.writeByte(0);
        }
        res.flush();
    }

    // Row size in bytes, padded to a multiple of four bytes.
    public static int getRowSize(int width, int bitsPerPixel) {
        // Rows are counted in whole 32 bit words. Width 10 at 1 bit is 10 bits, no full word plus
        // one partial, so 4 bytes. Width 10 at 24 bits is 240 bits, 7 words plus a partial, so 32
        // bytes. The int product width * bitsPerPixel overflows for very large images.
        return width * bitsPerPixel / 32 * 4 + (width * bitsPerPixel % 32 > 0 ? 4 : 0);
    }

    public static int getRowSize1Bit(int width) {
        return BitmapRowWriter.getRowSize(width, 1);
    }

    public static int getRowSize4Bit(int width) {
        return BitmapRowWriter.getRowSize(width, 4);
    }

    public static int getRowSize8Bit(int width) {
        return BitmapRowWriter.getRowSize(width, 8);
    }

    public static int getRowSize24Bit(int width) {
        return BitmapRowWriter.getRowSize(width, 24);
    }

    public static int getImageSize(int width, int height, int bitsPerPixel) {
        int rowSize = 0;
        // Depths other than 1, 4, 8, 24 and 32 leave rowSize at 0, so the size returned is 0. The
        // 32 bit case needs no padding because each pixel already takes four bytes.
        switch (bitsPerPixel) {
            case 1: {
                rowSize = BitmapRowWriter.getRowSize1Bit(width);
                break;
            }
            case 4: {
                rowSize = BitmapRowWriter.getRowSize4Bit(width);
                break;
            }
            case 8: {
                rowSize = BitmapRowWriter.getRowSize8Bit(width);
                break;
            }
            case 24: {
                rowSize = BitmapRowWriter.getRowSize24Bit(width);
                break;
            }
            case 32: {
                rowSize = width * 4;
            }
        }
        return rowSize * height;
    }

    // Pixel writers emit rows bottom-up, as bitmaps store them.
    public static void write1BitPixels(Raster raster, ImageOutputStream res) throws IOException {
        int rowSize = BitmapRowWriter.getRowSize1Bit(raster.getWidth());
        byte[] row = new byte[rowSize];
        int y = raster.getHeight() - 1;
        while (y >= 0) {
            // The row buffer is reused for every line, so it is zeroed first. Bits go most
            // significant first, so pixel 9 lands in byte 1 under mask 0x40. A zero sample clears
            // the bit and any other sample sets it.
            for (int i = 0; i < rowSize; ++i) {
                row[i] = 0;
            }
            for (int i = 0; i < raster.getWidth(); ++i) {
                int byteIndex = i / 8;
                int bitIndex = i % 8;
                if (raster.getSample(i, y, 0) == 0) {
                    row[byteIndex] = (byte) (row[byteIndex] & ~(1 << 7 - bitIndex));
                } else {
                    row[byteIndex] = (byte) (row[byteIndex] | 1 << 7 - bitIndex);
                }
            }
            res.write(row);
            --y;
        }
        res.flush();
    }

    public static void write4BitPixels(Raster raster, ImageOutputStream res) throws IOException {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int rowSize = BitmapRowWriter.getRowSize4Bit(width);
        byte[] row = new byte[rowSize];
        int y = height - 1;
        while (y >= 0) {
            for (int i = 0; i < rowSize; ++i) {
                row[i] = 0;
            }
            for (int i = 0; i < width; ++i) {
                int byteIndex = i / 2;
                int nibbleIndex = i % 2;
                int sample = raster.getSample(i, y, 0);
                // Even pixels fill the high nibble and odd pixels the low one, so pixel 3 goes
                // into the low four bits of byte 1. OR-ing relies on the row having been zeroed
                // for this line.
                row[byteIndex] |= sample << (1 - nibbleIndex) * 4;
            }
            res.write(row);
            --y;
        }
        res.flush();
    }

    public static void write8BitPixels(Raster raster, ImageOutputStream res) throws IOException {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int rowSize = BitmapRowWriter.getRowSize8Bit(width);
        int y = height - 1;
        while (y >= 0) {
            int x = 0;
            while (x < width) {
                res.writeByte(raster.getSample(x, y, 0));
                ++x;
            }
            // Pads the row with zero bytes from width up to rowSize: width 5 gives rowSize 8 and
            // three padding bytes.
            x = width;
            while (x < rowSize) {
                res.writeByte(0);
                ++x;
            }
            --y;
        }
        res.flush();
    }

    public static void write24BitPixels(Raster raster, ImageOutputStream res) throws IOException {
        int i;
        int width = raster.getWidth();
        int height = raster.getHeight();
        int rowSize = BitmapRowWriter.getRowSize24Bit(width);
        for (int y = height - 1; y >= 0; --y) {
            for (i = 0; i < width; ++i) {
                // Bands 0, 1 and 2 are read as red, green and blue and written in reverse order.
                int red = raster.getSample(i, y, 0);
                int green = raster.getSample(i, y, 1);
                int blue = raster.getSample(i, y, 2);
                res.writeByte(blue);
                res.writeByte(green);
                res.writeByte(red);
            }
            // Padding starts after width * 3 bytes: width 5 writes 15 bytes, and a rowSize of 16
            // adds one zero.
            for (i = width * 3; i < rowSize; ++i) {
                res.writeByte(0);
            }
        }
        res.flush();
    }

    /**
     * Each pixel is written as blue, green, red and then band 0 of alphaRaster, which must cover
     * every position of raster. Four bytes per pixel keep each row a multiple of four, so no
     * padding is written.
     */
    public static void write32BitPixels(Raster raster, Raster alphaRaster, ImageOutputStream res) throws IOException {
        int width = raster.getWidth();
        int y = raster.getHeight() - 1;
        while (y >= 0) {
            int i = 0;
            while (i < width) {
                int red = raster.getSample(i, y, 0);
                int green = raster.getSample(i, y, 1);
                int blue = raster.getSample(i, y, 2);
                int alpha = alphaRaster.getSample(i, y, 0);
                res.writeByte(blue);
                res.writeByte(green);
                res.writeByte(red);
                res.writeByte(alpha);
                ++i;
            }
            --y;
        }
        res.flush();
    }
}
