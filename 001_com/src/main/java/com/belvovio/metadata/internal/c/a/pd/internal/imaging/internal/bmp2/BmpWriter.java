package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bmp2;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * A class with static methods to write BMP data to a data stream.
 */
public class BmpWriter {
    /**
     * Lookup table that maps a byte value (0..255) to a scaled value (0..8192).
     */
    private static final int[] scaleTable = new int[]
            {
                    0, 2, 5, 7, 10, 12, 15, 17, 20, 22, 25, 27, 30, 33, 36, 39,
                    42, 46, 50, 53, 57, 61, 66, 70, 75, 80, 85, 90, 95, 101, 106, 112,
                    118, 125, 131, 138, 145, 152, 159, 166, 174, 182, 190, 198, 206, 215, 224, 233,
                    242, 252, 261, 271, 281, 292, 302, 313, 324, 335, 347, 358, 370, 382, 395, 407,
                    420, 433, 446, 460, 474, 488, 502, 516, 531, 546, 561, 576, 592, 608, 624, 641,
                    657, 674, 691, 709, 726, 744, 762, 781, 799, 818, 838, 857, 877, 897, 917, 937,
                    958, 979, 1001, 1022, 1044, 1066, 1088, 1111, 1134, 1157, 1181, 1204, 1228, 1253, 1277, 1302,
                    1327, 1353, 1378, 1404, 1431, 1457, 1484, 1511, 1539, 1566, 1594, 1623, 1651, 1680, 1709, 1739,
                    1768, 1798, 1829, 1859, 1890, 1921, 1953, 1985, 2017, 2049, 2082, 2115, 2148, 2182, 2216, 2250,
                    2285, 2320, 2355, 2390, 2426, 2462, 2498, 2535, 2572, 2610, 2647, 2685, 2723, 2762, 2801, 2840,
                    2880, 2920, 2960, 3000, 3041, 3082, 3124, 3166, 3208, 3250, 3293, 3336, 3380, 3423, 3467, 3512,
                    3557, 3602, 3647, 3693, 3739, 3785, 3832, 3879, 3927, 3974, 4022, 4071, 4120, 4169, 4218, 4268,
                    4318, 4369, 4419, 4471, 4522, 4574, 4626, 4679, 4732, 4785, 4838, 4892, 4947, 5001, 5056, 5111,
                    5167, 5223, 5280, 5336, 5393, 5451, 5509, 5567, 5625, 5684, 5743, 5803, 5863, 5923, 5984, 6045,
                    6106, 6168, 6230, 6293, 6356, 6419, 6482, 6546, 6611, 6675, 6740, 6806, 6871, 6938, 7004, 7071,
                    7138, 7206, 7274, 7342, 7411, 7480, 7550, 7619, 7690, 7760, 7831, 7903, 7974, 8047, 8119, 8192
            };

    /**
     * Looks up a value in the scale table.
     *
     * @param index the index.
     * @return the value.
     */
    public static int lookupValue(byte index) {
        // Masking turns a signed byte into 0..255, so byte -1 reads entry 255 (8192) instead of a
        // negative index.
        return scaleTable[index & 0xff];
    }

    /**
     * The class holds only static methods and is not meant to be instantiated.
     */
    private BmpWriter() {
    }

    /**
     * Writes an image to the specified data stream in BMP format.
     *
     * @param image The image to write.
     * @param xPPI  The X resolution of the image in pixels per inch.
     * @param yPPI  The Y resolution of the image in pixels per inch.
     * @param out   The data stream to write.
     */
    public static void writeImage(
            RenderedImage image,
            int xPPI,
            int yPPI,
            ImageOutputStream out
    ) throws IOException {
        // A RenderedImage that is not a BufferedImage fails here with ClassCastException.
        writeImageData((BufferedImage) image, xPPI, yPPI, out, false);
    }

    /**
     * Writes an image with an alpha channel to the specified data stream in BMP format.
     *
     * @param image The image to write.
     * @param xPPI  The X resolution of the image in pixels per inch.
     * @param yPPI  The Y resolution of the image in pixels per inch.
     * @param out   The data stream to write.
     */
    public static void writeImageWithAlpha(
            RenderedImage image,
            int xPPI,
            int yPPI,
            ImageOutputStream out
    ) throws IOException {

        writeImageData((BufferedImage) image, xPPI, yPPI, out, true);

    }

    private static void writeImage(
            BufferedImage image,
            int xPPI,
            int yPPI,
            ImageOutputStream out
    ) throws IOException {
        writeImageData(image, xPPI, yPPI, out, false);
    }

    private static void writeImageData(
            BufferedImage image,
            int xPPI,
            int yPPI,
            ImageOutputStream out,
            boolean alphaImage
    ) throws IOException {

        BmpInfoHeader iih = createInfoHeader(image, xPPI, yPPI, alphaImage);

        // The file header written by writeFileHeader is 14 bytes (2 signature, 4 size, 4 reserved,
        // 4 offset), so pixel data starts right after it and the info header.
        int offset = 14 + (int) iih.headerSize;
        // The row size works out to width * 4 bytes, one 32-bit word per pixel; for example, width
        // 10 and height 5 give 200 bytes after the offset. width * 32 overflows int above about 67
        // million pixels.
        int fileSize = offset + ((((iih.width * 32) + 31) / 32) * 4) * iih.height;
        // The order matters: the file header, then the info header, then the pixels, so that the
        // offset computed above points at the first pixel.
        writeFileHeader(fileSize, offset, out);
        iih.write(out);
        // Without alpha, each pixel is 4 bytes taken from getRGB; with alpha, each pixel is 8
        // bytes taken from the first four raster bands.
        if (!alphaImage)
            write32Bit(image, out);
        else
            write32BitRaster(image.getRaster(), out);

    }

    /**
     * Creates a <code>BitmapInfoHeader</code> instance.
     *
     * @param image The image to write.
     * @param xPPI  The X resolution of the image in pixels per inch.
     * @param yPPI  The Y resolution of the image in pixels per inch.
     * @return The information header of this image.
     */
    public static BmpInfoHeader createInfoHeader(BufferedImage image, int xPPI, int yPPI) {
        return createInfoHeader(image, xPPI, yPPI, false);
    }

    /**
     * Creates a <code>BitmapInfoHeader</code> instance.
     *
     * @param image     The image to write.
     * @param xPPI      The X resolution of the image in pixels per inch.
     * @param yPPI      The Y resolution of the image in pixels per inch.
     * @param alphaData Whether or not the image includes an alpha channel.
     * @return The information header of this image.
     */
    public static BmpInfoHeader createInfoHeader(BufferedImage image, int xPPI, int yPPI, boolean alphaData) {
        BmpInfoHeader iih = new BmpInfoHeader();
        iih.importantColors = 0;
        iih.colorsUsed = 0L;
        iih.compression = 0L;
        iih.height = image.getHeight();
        iih.width = image.getWidth();
        // Without alpha, the depth is 32, matching the 4 bytes per pixel that write32Bit emits;
        // with alpha it is fixed at 64, matching the 8 bytes per pixel that write32BitRaster emits.
        iih.bitsPerPixel = !alphaData ? (short) 32 : 64;
        // Depths below 32 give 2^bpp colors (8 gives 256); 32 and 64 are capped at 1 << 24 =
        // 16777216, the same as 24.
        iih.colorCount = (1 << ((iih.bitsPerPixel < 32) ? iih.bitsPerPixel : 24));
        iih.imageSize = 0L;
        // If either resolution is 0, both pixels-per-meter fields keep the header's defaults.
        if ((xPPI != 0) && (yPPI != 0)) {
            // There are 25.4 mm per inch, so PPI / 25.4 * 1000 is pixels per meter: 72 PPI gives
            // 2834.6, rounded to 2835, and 96 gives 3780.
            iih.xPixelsPerMeter = Math.round(((float) xPPI) / 25.4f * 1000f);
            iih.yPixelsPerMeter = Math.round(((float) yPPI) / 25.4f * 1000f);
        }

        return iih;
    }

    /**
     * Writes a palette.
     *
     * @param palette The palette to write.
     * @param out     The data stream to write.
     */
    public static void writePalette(
            IndexColorModel palette,
            ImageOutputStream out
    ) throws IOException {
        int size = palette.getMapSize();
        for (int i = 0; i < size; i++) {
            int color = palette.getRGB(i);
            // Bits 0-7 are written first, then 8-15, then 16-23, then a zero byte; for an ARGB
            // value from getRGB that is blue, green, red, reserved.
            int blue = (color >> 16) & 0xff;
            int green = (color >> 8) & 0xff;
            int red = (color >> 0) & 0xff;
            out.writeByte(red);
            out.writeByte(green);
            out.writeByte(blue);
            out.writeByte(0);
        }
        out.flush();
    }

    /**
     * Writes a BMP file header.
     *
     * @param fileSize        The size of the file.
     * @param bitmapDataStart The data offset from the start of the file.
     * @param out             The data stream to write.
     */
    public static void writeFileHeader(int fileSize, int bitmapDataStart, ImageOutputStream out) throws IOException {
        // writeInt follows the byte order set on the stream, so the caller decides how the three
        // 4-byte fields are laid out.
        out.writeByte('B');
        out.writeByte('M');
        out.writeInt(fileSize);
        out.writeInt(0);
        out.writeInt(bitmapDataStart);
    }

    /**
     * Computes the row size, aligned to 4 bytes, of a row with the given bit depth.
     *
     * @param width The number of pixels in each row.
     * @param bpp   The number of bits per pixel.
     * @return The number of bytes needed for each row.
     */
    public static int alignedRowSize(int width, int bpp) {
        // Bits per row are rounded up to a whole 32-bit word: width 3 at 24 bpp is 72 bits, giving
        // 8 + 4 = 12 bytes; width 5 at 1 bpp gives 4 bytes. width * bpp can overflow int for very
        // wide rows.
        return (width * bpp / 32) * 4 + (((width * bpp % 32) > 0) ? 4 : 0);
    }

    /**
     * Computes the row size of a 1-bits deep row.
     *
     * @param width The number of pixels in each row.
     * @return The number of bytes needed for each row.
     */
    public static int rowSize1Bit(int width) {
        return alignedRowSize(width, 1);
    }

    /**
     * Computes the row size of a 4-bits deep row.
     *
     * @param width The number of pixels in each row.
     * @return The number of bytes needed for each row.
     */
    public static int rowSize4Bit(int width) {
        return alignedRowSize(width, 4);
    }

    /**
     * Computes the row size of a 8-bits deep row.
     *
     * @param width The number of pixels in each row.
     * @return The number of bytes needed for each row.
     */
    public static int rowSize8Bit(int width) {
        return alignedRowSize(width, 8);
    }

    /**
     * Computes the row size of a 24-bits deep row.
     *
     * @param width The number of pixels in each row.
     * @return The number of bytes needed for each row.
     */
    public static int rowSize24Bit(int width) {
        return alignedRowSize(width, 24);
    }

    /**
     * Computes the row size of a given raster.
     *
     * @param width      The number of pixels in each row.
     * @param numSamples The factor the row size is multiplied by.
     * @param bpp        The number of bits per pixel.
     * @return The row size multiplied by <code>numSamples</code>, or 0 for an unsupported bit depth.
     */
    public static int rowSizeForBits(int width, int numSamples, int bpp) {
        int rowSize = 0;
        switch (bpp) {
            case 1:
                rowSize = rowSize1Bit(width);
                break;
            case 4:
                rowSize = rowSize4Bit(width);
                break;
            case 8:
                rowSize = rowSize8Bit(width);
                break;
            case 24:
                rowSize = rowSize24Bit(width);
                break;
            case 32:
                // 32-bit pixels are already a multiple of 4 bytes, so no padding is added.
                rowSize = (width) * 4;
                break;
            // Other depths, such as 16, leave rowSize at 0, so the result is 0 whatever numSamples
            // is.
            default:
                break;
        }
        return rowSize * numSamples;
    }

    /**
     * Writes a single-banded raster with one bit per pixel.
     */
    public static void write1Bit(
            Raster raster,
            ImageOutputStream out
    ) throws IOException {
        int rowSize = rowSize1Bit(raster.getWidth());
        byte[] rowBuf = new byte[rowSize];
        // BMP rows are stored bottom-up, so the last raster row is written first.
        for (int y = raster.getHeight() - 1; y >= 0; y--) {
            // The buffer is reused for every row and must be cleared, because the bits are only
            // ever ORed in.
            for (int x = 0; x < rowSize; x++) {
                rowBuf[x] = 0;
            }
            for (int x = 0; x < raster.getWidth(); x++) {
                int offset = x / 8;
                int shift = x % 8;
                if (raster.getSample(x, y, 0) == 0) {
                    rowBuf[offset] &= ~(1 << (7 - shift));
                } else {
                    // Pixel 0 takes bit 7 of its byte, the most significant bit first; any nonzero
                    // sample counts as 1.
                    rowBuf[offset] |= (1 << (7 - shift));
                }
            }
            out.write(rowBuf);
        }
        out.flush();
    }

    /**
     * Writes a single-banded raster with four bits per pixel and only
     * valid for at most a 4-bits deep palette.
     */
    public static void write4Bit(
            Raster raster,
            ImageOutputStream out
    ) throws IOException {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int rowSize = rowSize4Bit(width);
        byte[] rowBuf = new byte[rowSize];
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < rowSize; x++) {
                rowBuf[x] = 0;
            }
            for (int x = 0; x < width; x++) {
                int offset = x / 2;
                int shift = x % 2;
                int sample = raster.getSample(x, y, 0);
                // Even x goes in the high nibble and odd x in the low nibble (x = 3 gives byte 1,
                // low nibble). Samples must be 0..15, or they spill into the neighboring nibble.
                rowBuf[offset] |=
                        sample << (4 * (1 - shift));
            }
            out.write(rowBuf);
        }
        out.flush();
    }

    /**
     * Writes a single-banded raster with eight bits per pixel and only
     * valid for at most a 8-bits deep palette.
     */
    public static void write8Bit(
            Raster raster,
            ImageOutputStream out
    ) throws IOException {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int rowSize = rowSize8Bit(width);
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++) {
                // writeByte keeps only the low 8 bits of the sample.
                out.writeByte(raster.getSample(x, y, 0));
            }
            // Pads each row to a multiple of 4: width 5 gives rowSize 8, so 3 zero bytes.
            for (int x = width; x < rowSize; x++) {
                out.writeByte(0);
            }
        }
        out.flush();
    }

    /**
     * Writes a 3-banded raster with 8 bits per band.
     */
    public static void write24Bit(
            Raster raster,
            ImageOutputStream out
    ) throws IOException {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int rowSize = rowSize24Bit(width);
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++) {
                int r = raster.getSample(x, y, 0);
                int g = raster.getSample(x, y, 1);
                int b = raster.getSample(x, y, 2);
                // BMP stores each pixel as blue, green, red, while the raster bands are read in 0,
                // 1, 2 order.
                out.writeByte(b);
                out.writeByte(g);
                out.writeByte(r);
            }
            // Width 5 writes 15 pixel bytes; rowSize is 16, so one zero byte follows.
            for (int x = width * 3; x < rowSize; x++) {
                out.writeByte(0);
            }
        }
        out.flush();
    }

    /**
     * Writes a BufferedImage as 32-bit pixels in blue, green, red, alpha order.
     */
    public static void write32Bit(BufferedImage b, ImageOutputStream out) throws IOException {
        // Rows need no padding here because every pixel takes 4 bytes. Unlike the other writers,
        // this method does not flush.
        int mask = 0xff;
        int width = b.getWidth();
        int height = b.getHeight();
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++) {
                // getRGB converts to default sRGB ARGB whatever the image's own color model.
                int rgb = b.getRGB(x, y);
                int alpha = (rgb >> 24) & mask;
                int red = (rgb >> 16) & mask;
                int green = (rgb >> 8) & mask;
                int blue = (rgb >> 0) & mask;
                out.writeByte(blue);
                out.writeByte(green);
                out.writeByte(red);
                out.writeByte(alpha);
            }
        }
    }

    /**
     * Writes a 4-banded raster with 16 bits per sample.
     */
    public static void write32BitRaster(Raster b, ImageOutputStream out) throws IOException {
        int width = b.getWidth();
        int height = b.getHeight();
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++) {
                // Bands 0..3 are taken as red, green, blue and alpha, so the raster needs at least
                // four bands; bits above 16 are dropped.
                int red = b.getSample(x, y, 0);
                int green = b.getSample(x, y, 1);
                int blue = b.getSample(x, y, 2);
                int alpha = b.getSample(x, y, 3);
                // Each sample is written as two bytes, low byte first.
                out.writeByte(blue & 0xff);
                out.writeByte((blue >> 8) & 0xff);
                out.writeByte(green & 0xff);
                out.writeByte((green >> 8) & 0xff);
                out.writeByte(red & 0xff);
                out.writeByte((red >> 8) & 0xff);
                out.writeByte(alpha & 0xff);
                out.writeByte((alpha >> 8) & 0xff);
            }
        }
    }

}
