/*
 * Encodes a BufferedImage as an uncompressed BMP. writeImage builds the info header with
 * createInfoHeader, writes the 14-byte file header and the info header, then the pixels from the
 * bottom row up. Without alpha, each pixel goes out as four bytes taken from getRGB. With alpha,
 * the header says 64 bits and each of four raster samples is written as two bytes, low byte first.
 * Both public entry points cast their RenderedImage to BufferedImage, so any other implementation
 * throws ClassCastException.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public class BmpWriter {

    /**
     * Holds the same numbers, in the same order, as the keys of BmpReader.scaleMap, rising from 0
     * to 8192.
     */
    private final static int[] scaleValues = new int[]{0, 2, 5, 7, 10, 12, 15, 17, 20, 22, 25, 27, 30, 33, 36, 39, 42, 46, 50, 53, 57, 61, 66, 70, 75, 80, 85, 90, 95, 101, 106, 112, 118, 125, 131, 138, 145, 152, 159, 166, 174, 182, 190, 198, 206, 215, 224, 233, 242, 252, 261, 271, 281, 292, 302, 313, 324, 335, 347, 358, 370, 382, 395, 407, 420, 433, 446, 460, 474, 488, 502, 516, 531, 546, 561, 576, 592, 608, 624, 641, 657, 674, 691, 709, 726, 744, 762, 781, 799, 818, 838, 857, 877, 897, 917, 937, 958, 979, 1001, 1022, 1044, 1066, 1088, 1111, 1134, 1157, 1181, 1204, 1228, 1253, 1277, 1302, 1327, 1353, 1378, 1404, 1431, 1457, 1484, 1511, 1539, 1566, 1594, 1623, 1651, 1680, 1709, 1739, 1768, 1798, 1829, 1859, 1890, 1921, 1953, 1985, 2017, 2049, 2082, 2115, 2148, 2182, 2216, 2250, 2285, 2320, 2355, 2390, 2426, 2462, 2498, 2535, 2572, 2610, 2647, 2685, 2723, 2762, 2801, 2840, 2880, 2920, 2960, 3000, 3041, 3082, 3124, 3166, 3208, 3250, 3293, 3336, 3380, 3423, 3467, 3512, 3557, 3602, 3647, 3693, 3739, 3785, 3832, 3879, 3927, 3974, 4022, 4071, 4120, 4169, 4218, 4268, 4318, 4369, 4419, 4471, 4522, 4574, 4626, 4679, 4732, 4785, 4838, 4892, 4947, 5001, 5056, 5111, 5167, 5223, 5280, 5336, 5393, 5451, 5509, 5567, 5625, 5684, 5743, 5803, 5863, 5923, 5984, 6045, 6106, 6168, 6230, 6293, 6356, 6419, 6482, 6546, 6611, 6675, 6740, 6806, 6871, 6938, 7004, 7071, 7138, 7206, 7274, 7342, 7411, 7480, 7550, 7619, 7690, 7760, 7831, 7903, 7974, 8047, 8119, 8192};

    public static void write(RenderedImage image, int dpiX, int dpiY, ImageOutputStream ios) throws IOException {
        BufferedImage bufferedImage = (BufferedImage) image;
        writeImage(bufferedImage, dpiX, dpiY, ios, false);
    }

    public static void writeWithAlpha(RenderedImage image, int dpiX, int dpiY, ImageOutputStream ios) throws IOException {
        BufferedImage bufferedImage = (BufferedImage) image;
        writeImage(bufferedImage, dpiX, dpiY, ios, true);
    }

    private static void writeImage(BufferedImage bufferedImage, int dpiX, int dpiY, ImageOutputStream ios, boolean hasAlpha) throws IOException {
        AbsFunction infoHeader = createInfoHeader(bufferedImage, dpiX, dpiY, hasAlpha);
        // The 14 covers what writeFileHeader writes, two signature bytes plus three 4-byte ints.
        // The sum is also written as the offset of the pixel data.
        int headers = 14 + (int) infoHeader.headerSize;
        int bmpSize = headers + infoHeader.width * 4 * infoHeader.height;
        writeFileHeader(bmpSize, headers, ios);

        infoHeader.write(ios);
        if (!hasAlpha)
            writePixels(bufferedImage, ios);
        else
            writeRasterPixels(bufferedImage.getRaster(), ios);
    }

    /**
     * Width and height come from the image, and the bit count is 64 with alpha and 32 otherwise.
     * Both give colorCount 1 << 24, since depths of 32 and above are counted as 24 bits.
     */
    public static AbsFunction createInfoHeader(BufferedImage bufferedImage, int dpiX, int dpiY, boolean hasAlpha) {
        AbsFunction infoHeader = new AbsFunction();
        infoHeader.colorsImportant = 0;
        infoHeader.colorsUsed = 0;
        infoHeader.compression = 0;
        infoHeader.height = bufferedImage.getHeight();
        infoHeader.width = bufferedImage.getWidth();
        infoHeader.bitCount = hasAlpha ? 64 : ((short) 32);
        int bits = infoHeader.bitCount >= 32 ? 24 : infoHeader.bitCount;
        infoHeader.colorCount = 1 << bits;
        infoHeader.imageSize = 0;

        // dots per inch to pixels per meter
        if (dpiX != 0 && dpiY != 0) {
            infoHeader.xPixelsPerMeter = Math.round(dpiX / 25.4f * 1000);
            infoHeader.yPixelsPerMeter = Math.round(dpiY / 25.4f * 1000);
        }
        return infoHeader;
    }

    /**
     * Writes the signature bytes, the total length, four reserved zero bytes and the pixel data
     * offset; the ints use the stream's byte order.
     */
    public static void writeFileHeader(int length, int headers, ImageOutputStream ios) throws IOException {
        ios.writeByte(66);
        ios.writeByte(77);
        ios.writeInt(length);
        ios.writeInt(0);
        ios.writeInt(headers);
    }

    /**
     * getRGB returns packed ARGB, which is written as blue, green, red, alpha, so 0x80FF4020 goes
     * out as 20 40 FF 80. At four bytes per pixel every row stays 4-byte aligned, so no padding is
     * written.
     */
    public static void writePixels(BufferedImage image, ImageOutputStream ios) throws IOException {
        for (int y = image.getHeight() - 1; y >= 0; y--) {
            for (int x = 0; x < image.getWidth(); x++) {
                int value = image.getRGB(x, y);
                int r = value >> 16 & 255;
                int g = value >> 8 & 255;
                int b = value >> 0 & 255;
                int a = value >> 24 & 255;

                ios.writeByte(b);
                ios.writeByte(g);
                ios.writeByte(r);
                ios.writeByte(a);
            }
        }
    }

    /**
     * Bands 0 to 3 are taken as red, green, blue and alpha, and each is written as 16 bits, low
     * byte first, in blue, green, red, alpha order. A sample of 0x1234 writes 34 then 12, and bits
     * above 16 are dropped. The raster must have at least four bands.
     */
    public static void writeRasterPixels(Raster raster, ImageOutputStream ios) throws IOException {
        for (int y = raster.getHeight() - 1; y >= 0; y--) {
            for (int x = 0; x < raster.getWidth(); x++) {
                int r = raster.getSample(x, y, 0);
                int g = raster.getSample(x, y, 1);
                int b = raster.getSample(x, y, 2);
                int a = raster.getSample(x, y, 3);

                ios.writeByte(b & 0xFF);
                ios.writeByte((b >> 8) & 0xFF);
                ios.writeByte(g & 0xFF);
                ios.writeByte((g >> 8) & 0xFF);
                ios.writeByte(r & 0xFF);
                ios.writeByte((r >> 8) & 0xFF);
                ios.writeByte(a & 0xFF);
                ios.writeByte((a >> 8) & 0xFF);
            }
        }
    }
}
