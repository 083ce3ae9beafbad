/*
 * Encodes a BufferedImage as an uncompressed BMP. Output is either 32 bits per pixel with 8-bit
 * channels, or 64 bits per pixel with 16-bit channels copied from the raster. writeImage builds a
 * Holder header, writes the 14-byte file header with total size and pixel offset, lets the Holder
 * write itself, then streams pixel rows bottom to top. The pixel byte order matches what
 * BmpReader's 32-bit and 64-bit decoders read back.
 */
package com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

public class BmpWriter {
    /**
     * Holds the same 256 rising values as the keys of BmpReader.levelIndex, so position i holds
     * the key that map sends to i.
     */
    private static final int[] levelValues =
            {0, 2, 5, 7, 10, 12, 15, 17, 20, 22, 25, 27, 30, 33, 36, 39, 42, 46, 50, 53, 57, 61, 66, 70, 75, 80, 85, 90,
                    95, 101, 106, 112, 118, 125, 131, 138, 145, 152, 159, 166, 174, 182, 190, 198, 206, 215, 224, 233,
                    242, 252, 261, 271, 281, 292, 302, 313, 324, 335, 347, 358, 370, 382, 395, 407, 420, 433, 446, 460,
                    474, 488, 502, 516, 531, 546, 561, 576, 592, 608, 624, 641, 657, 674, 691, 709, 726, 744, 762, 781,
                    799, 818, 838, 857, 877, 897, 917, 937, 958, 979, 1001, 1022, 1044, 1066, 1088, 1111, 1134, 1157,
                    1181, 1204, 1228, 1253, 1277, 1302, 1327, 1353, 1378, 1404, 1431, 1457, 1484, 1511, 1539, 1566, 1594,
                    1623, 1651, 1680, 1709, 1739, 1768, 1798, 1829, 1859, 1890, 1921, 1953, 1985, 2017, 2049, 2082,
                    2115, 2148, 2182, 2216, 2250, 2285, 2320, 2355, 2390, 2426, 2462, 2498, 2535, 2572, 2610, 2647, 2685,
                    2723, 2762, 2801, 2840, 2880, 2920, 2960, 3000, 3041, 3082, 3124, 3166, 3208, 3250, 3293, 3336,
                    3380, 3423, 3467, 3512, 3557, 3602, 3647, 3693, 3739, 3785, 3832, 3879, 3927, 3974, 4022, 4071, 4120,
                    4169, 4218, 4268, 4318, 4369, 4419, 4471, 4522, 4574, 4626, 4679, 4732, 4785, 4838, 4892, 4947, 5001,
                    5056, 5111, 5167, 5223, 5280, 5336, 5393, 5451, 5509, 5567, 5625, 5684, 5743, 5803, 5863, 5923, 5984,
                    6045, 6106, 6168, 6230, 6293, 6356, 6419, 6482, 6546, 6611, 6675, 6740, 6806, 6871, 6938, 7004, 7071,
                    7138, 7206, 7274, 7342, 7411, 7480, 7550, 7619, 7690, 7760, 7831, 7903, 7974, 8047, 8119, 8192};

    /**
     * Casts to BufferedImage, so any other RenderedImage raises ClassCastException.
     */
    public static void write(RenderedImage img, int dpiX, int dpiY, ImageOutputStream out) throws IOException {
        writeImage((BufferedImage) img, dpiX, dpiY, out, false);
    }

    /**
     * 64-bit variant that copies raw raster samples instead of converted ARGB values.
     */
    public static void writeRaw(RenderedImage img, int dpiX, int dpiY, ImageOutputStream out) throws IOException {
        writeImage((BufferedImage) img, dpiX, dpiY, out, true);
    }

    private static void writeImage(BufferedImage img, int dpiX, int dpiY, ImageOutputStream out, boolean isRaw)
            throws IOException {
        Holder header = buildHeader(img, dpiX, dpiY, isRaw);

        // The 14 is the size of what writeFileHeader emits: two signature bytes plus three 4-byte
        // ints. A 10 by 10 non-raw image adds 400 pixel bytes, and no row padding is needed
        // because rows of 4- or 8-byte pixels stay 4-byte aligned.
        int headerLen = 14 + (int) header.headerSize;
        // raw pixels take 8 bytes each, others 4
        writeFileHeader(headerLen + header.width * (isRaw ? 8 : 4) * header.height, headerLen, out);

        // The info header must come right after the file header, because offsetToData assumes the
        // pixels start at headerLen.
        header.write(out);
        if (!isRaw) {
            writePixels(img, out);
        } else {
            writeRasterPixels(img.getRaster(), out);
        }
    }

    /**
     * Describes only uncompressed 32- or 64-bit output; colorCount always comes out as 1 << 24,
     * because both depths are at least 32.
     */
    public static Holder buildHeader(BufferedImage img, int dpiX, int dpiY, boolean isRaw) {
        Holder header = new Holder();
        header.colorsImportant = 0;
        header.colorsUsed = 0;
        header.compression = 0;
        header.height = img.getHeight();
        header.width = img.getWidth();
        header.bitsPerPixel = (isRaw ? 64 : (short) 32);

        header.colorCount = 1 << (header.bitsPerPixel >= 32 ? 24 : header.bitsPerPixel);

        header.imageSize = 0;
        // DPI becomes pixels per metre by dividing by 25.4 mm per inch and multiplying by 1000: 96
        // dpi gives 3779.53, rounded to 3780. If either DPI is 0, both resolution fields keep what
        // Holder's constructor set.
        if (dpiX != 0 && dpiY != 0) {
            header.xPixelsPerMeter = Math.round(dpiX / 25.4F * 1000.0F);
            header.yPixelsPerMeter = Math.round(dpiY / 25.4F * 1000.0F);
        }
        return header;
    }

    /**
     * Writes the two signature bytes, then the total file size, a zero reserved int and the pixel
     * offset, each int in the stream's current byte order.
     */
    public static void writeFileHeader(int fileSize, int offsetToData, ImageOutputStream out) throws IOException {
        out.writeByte(66);
        out.writeByte(77);
        out.writeInt(fileSize);
        out.writeInt(0);
        out.writeInt(offsetToData);
    }

    /**
     * getRGB yields packed ARGB in the default colour space; channels go out as blue, green, red,
     * alpha, the order read32BitImage reads them back.
     */
    public static void writePixels(BufferedImage img, ImageOutputStream out) throws IOException {
        int w = img.getWidth();
        for (int y = img.getHeight() - 1; y >= 0; --y) {
            for (int x = 0; x < w; ++x) {
                int argb = img.getRGB(x, y);
                int a = argb >> 24 & 0xFF;
                int r = argb >> 16 & 0xFF;
                int g = argb >> 8 & 0xFF;
                int b = argb >> 0 & 0xFF;
                out.writeByte(b);
                out.writeByte(g);
                out.writeByte(r);
                out.writeByte(a);
            }
        }
    }

    /**
     * Needs at least four bands, taken as red, green, blue, alpha. Each sample is written as two
     * bytes, low byte first, in blue, green, red, alpha order, so bits above 16 are dropped.
     */
    public static void writeRasterPixels(Raster raster, ImageOutputStream out) throws IOException {
        int w = raster.getWidth();
        for (int y = raster.getHeight() - 1; y >= 0; --y) {
            for (int x = 0; x < w; ++x) {
                int r = raster.getSample(x, y, 0);
                int g = raster.getSample(x, y, 1);
                int b = raster.getSample(x, y, 2);
                int a = raster.getSample(x, y, 3);
                out.writeByte(b & 0xFF);
                out.writeByte(b >> 8 & 0xFF);
                out.writeByte(g & 0xFF);
                out.writeByte(g >> 8 & 0xFF);
                out.writeByte(r & 0xFF);
                out.writeByte(r >> 8 & 0xFF);
                out.writeByte(a & 0xFF);
                out.writeByte(a >> 8 & 0xFF);
            }
        }
    }
}
