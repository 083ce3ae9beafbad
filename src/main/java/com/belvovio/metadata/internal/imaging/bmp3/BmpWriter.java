/*
 * Encodes an image as an uncompressed BMP stream. write and writeWithAlpha cast to BufferedImage
 * and go through writeImage. On the non-alpha path, writeImage first redraws layouts that lack an
 * alpha raster or have fewer than three bands into ARGB. It then builds the info header with
 * createHeader, writes the 14-byte file header and the info header, and writes pixels through
 * write32Bit or write64Bit. Every pixel writer emits rows from the bottom row up, left to right.
 * The palette, stride and 1-, 4-, 8- and 24-bit writers are public helpers that writeImage does
 * not call.
 */
package com.belvovio.metadata.internal.imaging.bmp3;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * A set of static encoders whose only field is the lookup table, with a private constructor.
 */
class BmpWriter {
    // Maps an 8-bit channel level to the 0..8192 range used for 64-bit pixels
    private static final int[] levelLookup = new int[] {0,   2,   5,   7,   10,  12,  15,  17,  20,  22,  25,  27,  30,  33,  36,  39,
                                                        42,  46,  50,  53,  57,  61,  66,  70,  75,  80,  85,  90,  95,  101, 106, 112,
                                                        118, 125, 131, 138, 145, 152, 159, 166, 174, 182, 190, 198, 206, 215, 224, 233,
                                                        242, 252, 261, 271, 281, 292, 302, 313, 324, 335, 347, 358, 370, 382, 395, 407,
                                                        420, 433, 446, 460, 474, 488, 502, 516, 531, 546, 561, 576, 592, 608, 624, 641,
                                                        657, 674, 691, 709, 726, 744, 762, 781, 799, 818, 838, 857, 877, 897, 917, 937,
                                                        958, 979, 1001,1022,1044,1066,1088,1111,1134,1157,1181,1204,1228,1253,1277,1302,
                                                        1327,1353,1378,1404,1431,1457,1484,1511,1539,1566,1594,1623,1651,1680,1709,1739,
                                                        1768,1798,1829,1859,1890,1921,1953,1985,2017,2049,2082,2115,2148,2182,2216,2250,
                                                        2285,2320,2355,2390,2426,2462,2498,2535,2572,2610,2647,2685,2723,2762,2801,2840,
                                                        2880,2920,2960,3000,3041,3082,3124,3166,3208,3250,3293,3336,3380,3423,3467,3512,
                                                        3557,3602,3647,3693,3739,3785,3832,3879,3927,3974,4022,4071,4120,4169,4218,4268,
                                                        4318,4369,4419,4471,4522,4574,4626,4679,4732,4785,4838,4892,4947,5001,5056,5111,
                                                        5167,5223,5280,5336,5393,5451,5509,5567,5625,5684,5743,5803,5863,5923,5984,6045,
                                                        6106,6168,6230,6293,6356,6419,6482,6546,6611,6675,6740,6806,6871,6938,7004,7071,
                                                        7138,7206,7274,7342,7411,7480,7550,7619,7690,7760,7831,7903,7974,8047,8119,8192};

    /**
     * Masking turns a signed byte into an index from 0 to 255, so (byte)-1 looks up entry 255,
     * which is 8192.
     */
    public static int lookupLevel(byte c) {
        return levelLookup[c & 255];
    }

    private BmpWriter()
    {
    }

    /**
     * The image must be a BufferedImage.
     */
    public static void write(RenderedImage img, int xDpi, int yDpi, ImageOutputStream outputStream)
            throws IOException
    {
        // A RenderedImage that is not a BufferedImage fails here with ClassCastException.
        BmpWriter.writeImage((BufferedImage)img, xDpi, yDpi, outputStream, false);
    }

    /**
     * The image must be a BufferedImage with an alpha channel; every channel is widened to 16 bits
     * through levelLookup.
     */
    public static void writeWithAlpha(RenderedImage img, int xDpi, int yDpi, ImageOutputStream outputStream)
            throws IOException
    {
        BmpWriter.writeImage((BufferedImage)img, xDpi, yDpi, outputStream, true);
    }

    /**
     * Same as the public write, without the cast.
     */
    private static void writeImage(BufferedImage img, int xDpi, int yDpi, ImageOutputStream outputStream)
            throws IOException
    {
        BmpWriter.writeImage(img, xDpi, yDpi, outputStream, false);
    }

    private static void writeImage(BufferedImage img, int xDpi, int yDpi, ImageOutputStream outputStream, boolean isWithAlpha)
            throws IOException
    {
        // write32Bit needs three color bands and an alpha raster, so other layouts are drawn into
        // an ARGB image first.
        if(!isWithAlpha && (img.getAlphaRaster() == null || img.getRaster().getNumBands() < 3))
        {
            BufferedImage converted = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = converted.createGraphics();
            graphics.drawImage(img, 0, 0, null);
            graphics.dispose();
            img = converted;
        }
        BmpInfoHeader header = BmpWriter.createHeader(img, xDpi, yDpi, isWithAlpha);
        // The 14-byte file header plus the info header; with the default 40-byte header, pixels
        // start at offset 54.
        int bmpHeadersSize = 14 + header.headerSize;
        // The size field counts 4 bytes per pixel: a 10 by 10 image gives 54 + 400 = 454.
        BmpWriter.writeFileHeader(bmpHeadersSize + header.width * 4 * header.height, bmpHeadersSize, outputStream);
        header.write(outputStream);
        // Both paths pass the alpha raster, which must be present because both writers read band 0
        // of it.
        if (!isWithAlpha)
            BmpWriter.write32Bit(img.getRaster(), img.getAlphaRaster(), outputStream);
        else
            BmpWriter.write64Bit(img.getRaster(), img.getAlphaRaster(), outputStream);
    }

    public static BmpInfoHeader createHeader(BufferedImage img, int xDpi, int yDpi)
    {
        return BmpWriter.createHeader(img, xDpi, yDpi, false);
    }

    /**
     * Builds an uncompressed header from the image's size and pixel depth plus a resolution given
     * in dots per inch.
     */
    public static BmpInfoHeader createHeader(BufferedImage img, int xDpi, int yDpi, boolean isWithAlpha)
    {
        BmpInfoHeader header = new BmpInfoHeader();
        header.colorsImportant = 0;
        header.colorsUsed = 0;
        header.compression = 0;
        header.height = img.getHeight();
        header.width = img.getWidth();
        // The alpha path always declares 64 bits; otherwise the color model's pixel size is used,
        // which is 32 for an ARGB int image.
        header.bitCount = isWithAlpha ? 64 : (short)img.getColorModel().getPixelSize();
        // Java shift distances wrap modulo 32, so 1 << 32 would be 1; depths of 32 and above are
        // therefore capped at 2^24. Example: 8 bits gives 256.
        header.colorCount = 1 << (header.bitCount >= 32 ? 24 : header.bitCount);
        header.imageSize = 0;
        // If either resolution is zero, both pixel-per-metre fields stay 0.
        if(xDpi != 0.0 && yDpi != 0.0)
        {
            // Converts dots per inch to pixels per metre: 72 / 25.4 * 1000 = 2834.6, rounded to
            // 2835.
            header.xPixelsPerMeter = Math.round((float)xDpi / 25.4F * 1000.0F);
            header.yPixelsPerMeter = Math.round((float)yDpi / 25.4F * 1000.0F);
        }
        return header;
    }

    /**
     * Writes one 4-byte entry per color map slot, so a 256-entry map takes 1024 bytes.
     */
    public static void writePalette(IndexColorModel icm, ImageOutputStream outputStream)
            throws IOException
    {
        int mapSize = icm.getMapSize();
        for(int index = 0; index < mapSize; index++)
        {
            int rgb = icm.getRGB(index);
            int red = rgb >> 16 & 255;
            int green = rgb >> 8 & 255;
            int blue = rgb & 255;
            // Entry order is blue, green, red, then a zero reserved byte; the map's alpha is
            // dropped.
            outputStream.writeByte(blue);
            outputStream.writeByte(green);
            outputStream.writeByte(red);
            outputStream.writeByte(0);
        }

        outputStream.flush();
    }

    public static void writeFileHeader(int bmpSize, int startPixPos, ImageOutputStream outputStream)
            throws IOException
    {
        // The two bytes are the ASCII 'B' and 'M' signature. The three ints that follow use the
        // stream's byte order, with a zero reserved word between the size and the pixel offset.
        outputStream.writeByte(66);
        outputStream.writeByte(77);
        outputStream.writeInt(bmpSize);
        outputStream.writeInt(0);
        outputStream.writeInt(startPixPos);
    }

    public static int rowStride(int width, int bpp)
    {
        // Rounds the bits per row up to a multiple of 32 and expresses the result in bytes.
        // Example: width 10 at 24 bpp is 240 bits, which is 7 whole words (28 bytes) plus a 16-bit
        // remainder, giving 32.
        return (width * bpp) / 32 * 4 + (width * bpp % 32 > 0 ? 4 : 0);
    }

    public static int rowStride1(int width)
    {
        return rowStride(width, 1);
    }

    public static int rowStride4(int width)
    {
        return rowStride(width, 4);
    }

    public static int rowStride8(int width)
    {
        return rowStride(width, 8);
    }

    public static int rowStride24(int width)
    {
        return rowStride(width, 24);
    }

    /**
     * Returns the byte size of a full pixel array for the given depth; any depth other than 1, 4,
     * 8, 24 or 32 gives 0.
     */
    public static int bitmapStride(int width, int height, int bitCount)
    {
        int stride = 0;
        switch(bitCount)
        {
            case 1:
                stride = rowStride1(width);
                break;
            case 4:
                stride = rowStride4(width);
                break;
            case 8:
                stride = rowStride8(width);
                break;
            case 24:
                stride = rowStride24(width);
                break;
            case 32:
                // Four bytes per pixel are always word-aligned, so no rounding is needed.
                stride = width * 4;
                break;
        }
        return stride * height;
    }

    public static void write1Bit(Raster raster, ImageOutputStream outputStream)
            throws IOException
    {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int bytesPerLine = BmpWriter.rowStride1(width);
        // One buffer is reused for every row, so it is zeroed at the start of each row.
        byte[] line = new byte[bytesPerLine];

        for(int currentScanLine = height - 1; currentScanLine >= 0; currentScanLine--)
        {
            for(int currentRasterPosition = 0; currentRasterPosition < bytesPerLine; currentRasterPosition++)
            {
                line[currentRasterPosition] = 0;
            }

            for(int currentRasterPosition = 0; currentRasterPosition < raster.getWidth(); currentRasterPosition++)
            {
                // Pixels are packed most significant bit first: x = 10 lands in byte 1 under mask
                // 1 << 5.
                int currentByteInLine = currentRasterPosition / 8;
                int currentBitInLine = currentRasterPosition % 8;
                int sample = raster.getSample(currentRasterPosition, currentScanLine, 0);
                // Any nonzero sample sets the bit; only 0 clears it.
                if(sample == 0)
                {
                    line[currentByteInLine] &= (byte)~(1 << 7 - currentBitInLine);
                }
                else
                {
                    line[currentByteInLine] |= (byte)(1 << 7 - currentBitInLine);
                }
            }
            outputStream.write(line);
        }
        outputStream.flush();
    }

    public static void write4Bit(Raster raster, ImageOutputStream outputStream)
            throws IOException
    {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int bytesPerLine = BmpWriter.rowStride4(width);
        byte[] line = new byte[bytesPerLine];
        for(int currentScanLine = height - 1; currentScanLine >= 0; currentScanLine--)
        {
            for(int currentRasterPosition = 0; currentRasterPosition < bytesPerLine; currentRasterPosition++)
                line[currentRasterPosition] = 0;

            for(int currentRasterPosition = 0; currentRasterPosition < width; currentRasterPosition++)
            {
                int currentByteInLine = currentRasterPosition / 2;
                int currentBitInLine = currentRasterPosition % 2;
                int sample = raster.getSample(currentRasterPosition, currentScanLine, 0);
                // The even pixel goes to the high nibble (shift 4) and the odd pixel to the low
                // nibble, so samples must be 0 to 15 to fit their nibble.
                line[currentByteInLine] |= (byte)(sample << (1 - currentBitInLine) * 4);
            }
            outputStream.write(line);
        }
        outputStream.flush();
    }

    public static void write8Bit(Raster raster, ImageOutputStream outputStream)
            throws IOException
    {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int bytesPerLine = BmpWriter.rowStride8(width);
        for(int currentScanLine = height - 1; currentScanLine >= 0; currentScanLine--)
        {
            for(int currentRasterPosition = 0; currentRasterPosition < width; currentRasterPosition++)
            {
                int sample = raster.getSample(currentRasterPosition, currentScanLine, 0);
                outputStream.writeByte(sample);
            }
            // Pads each row to the stride with zeros: width 10 has a stride of 12, so two padding
            // bytes.
            for(int index = width; index < bytesPerLine; index++)
            {
                outputStream.writeByte(0);
            }
        }
        outputStream.flush();
    }

    public static void write24Bit(Raster raster, ImageOutputStream outputStream)
            throws IOException
    {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int bytesPerLine = BmpWriter.rowStride24(width);
        for(int currentScanLine = height - 1; currentScanLine >= 0; currentScanLine--)
        {
            for(int currentRasterPosition = 0; currentRasterPosition < width; currentRasterPosition++)
            {
                int red = raster.getSample(currentRasterPosition, currentScanLine, 0);
                int green = raster.getSample(currentRasterPosition, currentScanLine, 1);
                int blue = raster.getSample(currentRasterPosition, currentScanLine, 2);
                // Samples are read as red, green, blue but written in blue, green, red order.
                outputStream.writeByte(blue);
                outputStream.writeByte(green);
                outputStream.writeByte(red);
            }
            // Padding counts from the 3 bytes already written per pixel: width 10 writes 30 bytes
            // and pads 2 to reach 32.
            for(int index = width * 3; index < bytesPerLine; index++)
            {
                outputStream.writeByte(0);
            }
        }
        outputStream.flush();
    }

    public static void write32Bit(Raster r, Raster alpha, ImageOutputStream outputStream)
            throws IOException
    {
        int width = r.getWidth();
        int height = r.getHeight();
        // There is no padding loop because each row is width * 4 bytes and already a multiple of
        // 4.
        for(int y = height - 1; y >= 0; y--)
        {
            for(int x = 0; x < width; x++)
            {
                int red = r.getSample(x, y, 0);
                int green = r.getSample(x, y, 1);
                int blue = r.getSample(x, y, 2);
                // The alpha raster has its single band read as band 0.
                int alpha_chanel = alpha.getSample(x, y, 0);
                outputStream.writeByte(blue);
                outputStream.writeByte(green);
                outputStream.writeByte(red);
                outputStream.writeByte(alpha_chanel);
            }
        }
        outputStream.flush();
    }

    public static void write64Bit(Raster r, Raster alpha, ImageOutputStream outputStream)
            throws IOException
    {
        int width = r.getWidth();
        int height = r.getHeight();
        for(int y = height - 1; y >= 0; y--)
        {
            for(int x = 0; x < width; x++)
            {
                int red = r.getSample(x, y, 0);
                int green = r.getSample(x, y, 1);
                int blue = r.getSample(x, y, 2);
                int alpha_chanel = alpha.getSample(x, y, 0);
                // The (byte) cast keeps the low 8 bits of each sample before lookupLevel maps it
                // into 0 to 8192.
                int blue16  = lookupLevel((byte)blue);
                int green16 = lookupLevel((byte)green);
                int red16   = lookupLevel((byte)red);
                int alpha16 = lookupLevel((byte)alpha_chanel);
                // Each channel goes out as two bytes, low byte first, in blue, green, red, alpha
                // order; 8192 becomes 0x00 then 0x20.
                outputStream.writeByte(blue16  & 0xff);
                outputStream.writeByte(blue16 >> 8 & 0xff);
                outputStream.writeByte(green16 & 0xff);
                outputStream.writeByte(green16 >> 8 & 0xff);
                outputStream.writeByte(red16   & 0xff);
                outputStream.writeByte(red16 >> 8 & 0xff);
                outputStream.writeByte(alpha16 & 0xff);
                outputStream.writeByte(alpha16 >> 8 & 0xff);
            }
        }
    }
}
