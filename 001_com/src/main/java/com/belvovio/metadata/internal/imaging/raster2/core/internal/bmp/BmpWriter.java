/*
 * Writes a BufferedImage as an uncompressed BMP. writeImage builds the info header with
 * createHeader, writes the 14-byte file header, then the info header, then the pixel rows
 * bottom-up with no row padding. Without alpha each pixel is four bytes B, G, R, A taken from
 * getRGB. With alpha each pixel is eight bytes, where four raster samples are each written as a
 * low byte then a high byte. The bit count in the header follows the same withAlpha choice, so
 * header and pixel layout stay matched.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public class BmpWriter {
    private static final int[] levelTable = new int[]{0, 2, 5, 7, 10, 12, 15, 17, 20, 22, 25,
    27, 30, 33, 36, 39, 42, 46, 50, 53, 57, 61, 66, 70, 75,
    80, 85, 90, 95, 101, 106, 112, 118, 125, 131, 138, 145, 152,
    159, 166, 174, 182, 190, 198, 206, 215, 224, 233, 242, 252,
    261, 271, 281, 292, 302, 313, 324, 335, 347, 358, 370, 382,
    395, 407, 420, 433, 446, 460, 474, 488, 502, 516, 531, 546,
    561, 576, 592, 608, 624, 641, 657, 674, 691, 709, 726, 744,
    762, 781, 799, 818, 838, 857, 877, 897, 917, 937, 958, 979,
    1001, 1022, 1044, 1066, 1088, 1111, 1134, 1157, 1181, 1204, 1228,
    1253, 1277, 1302, 1327, 1353, 1378, 1404, 1431, 1457, 1484, 1511,
    1539, 1566, 1594, 1623, 1651, 1680, 1709, 1739, 1768, 1798, 1829,
    1859, 1890, 1921, 1953, 1985, 2017, 2049, 2082, 2115, 2148, 2182,
    2216, 2250, 2285, 2320, 2355, 2390, 2426, 2462, 2498, 2535, 2572,
    2610, 2647, 2685, 2723, 2762, 2801, 2840, 2880, 2920, 2960, 3000,
    3041, 3082, 3124, 3166, 3208, 3250, 3293, 3336, 3380, 3423, 3467,
    3512, 3557, 3602, 3647, 3693, 3739, 3785, 3832, 3879, 3927, 3974,
    4022, 4071, 4120, 4169, 4218, 4268, 4318, 4369, 4419, 4471, 4522,
    4574, 4626, 4679, 4732, 4785, 4838, 4892, 4947, 5001, 5056, 5111,
    5167, 5223, 5280, 5336, 5393, 5451, 5509, 5567, 5625, 5684, 5743,
    5803, 5863, 5923, 5984, 6045, 6106, 6168, 6230, 6293, 6356, 6419,
    6482, 6546, 6611, 6675, 6740, 6806, 6871, 6938, 7004, 7071, 7138,
    7206, 7274, 7342, 7411, 7480, 7550, 7619, 7690, 7760, 7831, 7903,
    7974, 8047, 8119, 8192};
    /**
     * The RenderedImage is cast to BufferedImage, so any other implementation fails with
     * ClassCastException.
     */
    public static void write(RenderedImage image, int dpiX, int dpiY, ImageOutputStream outputStream) throws IOException {
        BufferedImage bi = (BufferedImage) image;
        writeImage(bi, dpiX, dpiY, outputStream, false);
    }

    public static void writeWithAlpha(RenderedImage image, int dpiX, int dpiY, ImageOutputStream outputStream)
            throws IOException {
        BufferedImage bi = (BufferedImage) image;
        writeImage(bi, dpiX, dpiY, outputStream, true);
    }

    private static void writeImage(BufferedImage image, int dpix, int dpiy, ImageOutputStream outputStream,
            boolean withAlpha) throws IOException {
        AbsFunction header = createHeader(image, dpix, dpiy, withAlpha);
        // 14-byte file header followed by the info header
        int pixelOffset = 14 + (int) header.headerSize;
        // The file-size field counts 4 bytes per pixel. Example: a 10 by 10 image with offset 54
        // gives 54 + 400 = 454.
        int sz = pixelOffset + header.width * 4 * header.height;
        writeFileHeader(sz, pixelOffset, outputStream);
        // The info header must follow the file header and come before the pixels, so the offset
        // written above points at the first pixel row.
        header.write(outputStream);
        if (!withAlpha)
            writePixels24(image, outputStream);
        else
            writePixels64(image.getRaster(), outputStream);
    }

    /**
     * withAlpha forces 64 bits per pixel. Otherwise 32 bits, as writePixels24 writes four bytes
     * per pixel.
     */
    public static AbsFunction createHeader(BufferedImage image, int dpiX, int dpiY, boolean withAlpha) {
        AbsFunction header = new AbsFunction();
        header.colorsImportant = 0;
        header.colorsUsed = 0;
        header.compression = 0;

        header.height = image.getHeight();
        header.width = image.getWidth();

        // The choice here must agree with the writePixels24 or writePixels64 branch in writeImage.
        header.bitCount = withAlpha ? 64 : (short) 32;

        // Both 32 and 64 bits clamp to a 24-bit shift, so colorCount is 16777216.
        header.colorCount = 1 << (header.bitCount >= 32 ? 24 : header.bitCount);
        header.imageSize = 0;
        if (dpiX != 0 && dpiY != 0) {
            // dots per inch to pixels per meter
            header.xPixelsPerMeter = Math.round(dpiX / 25.4f * 1000);
            header.yPixelsPerMeter = Math.round(dpiY / 25.4f * 1000);
        }
        return header;
    }

    /**
     * Emits 14 bytes: the two signature bytes, the size, a zero for the reserved fields, and the
     * pixel offset. writeInt follows the stream's byte order, so these fields come out
     * little-endian only if the caller has set that order.
     */
    public static void writeFileHeader(int sz, int pixelOffset, ImageOutputStream outputStream) throws IOException {
        outputStream.writeByte(0x42); // 'B'
        outputStream.writeByte(0x4D); // 'M'
        outputStream.writeInt(sz);
        outputStream.writeInt(0);

        outputStream.writeInt(pixelOffset);
    }

    /**
     * Despite the name, this writes four bytes per pixel, matching the 32-bit header. getRGB
     * returns default ARGB. Example: 0x80FF0000 is written as 00 00 FF 80.
     */
    public static void writePixels24(BufferedImage bitmap, ImageOutputStream outputStream) throws IOException {
        int width = bitmap.getWidth();
        for (int row = bitmap.getHeight() - 1; row >= 0; row--)
            for (int i = 0; i < width; i++) {
                int argb = bitmap.getRGB(i, row);

                int a = argb >> 24 & 0xFF;
                int r = argb >> 16 & 0xFF;
                int g = argb >> 8 & 0xFF;
                int b = argb >> 0 & 0xFF;

                outputStream.writeByte(b);
                outputStream.writeByte(g);
                outputStream.writeByte(r);
                outputStream.writeByte(a);
            }
    }

    /**
     * The raster must have at least four bands. Each sample is split by hand into a low byte then
     * a high byte, regardless of the stream's byte order. Example: r = 0x1234 is written as 34 12.
     */
    public static void writePixels64(Raster data, ImageOutputStream outputStream) throws IOException {
        int width = data.getWidth();
        for (int row = data.getHeight() - 1; row >= 0; row--)
            for (int i = 0; i < width; i++) {
                int r = data.getSample(i, row, 0);
                int g = data.getSample(i, row, 1);
                int b = data.getSample(i, row, 2);
                int a = data.getSample(i, row, 3);

                outputStream.writeByte((int) b & 0xFF);
                outputStream.writeByte((int) b >> 8 & 0xFF);
                outputStream.writeByte((int) g & 0xFF);
                outputStream.writeByte((int) g >> 8 & 0xFF);
                outputStream.writeByte((int) r & 0xFF);
                outputStream.writeByte((int) r >> 8 & 0xFF);
                outputStream.writeByte((int) a & 0xFF);
                outputStream.writeByte((int) a >> 8 & 0xFF);
            }
    }
}
