/*
 * Decodes an uncompressed BMP from an image input stream into a BufferedImage. The constructor
 * reads the file header, then the info header (an AbsFunction), reports whether its bit count is
 * 64, and, unless j20Code is set, calls readImage. readImage reads a palette for depths of 8 bits
 * or less. decodeImage then checks the size against the bytes left in the stream and picks a
 * reader for the depth. Every reader fills rows from the bottom row up, and the result goes
 * through Sample16Scaler when the header's samplesScaled flag is false; only compression 0 is
 * accepted.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

import com.belvovio.metadata.internal.imaging.awt.codecs.internal.scaling.Sample16Scaler;
import com.belvovio.metadata.internal.imaging.awt.codecs.internal.factory.BufferedImageFactory;

public class BmpReader {
    private final AbsFunction infoHeader;
    /**
     * Decoded image, or null when the constructor was given j20Code = true.
     */
    private final BufferedImage image;
    /**
     * Sorted lookup whose keys rise from 0 to 8192 while the values count up from 0 to 255, one
     * key per value.
     */
    static SortedMap<Integer, Integer> scaleMap = new TreeMap<>();
    static SortedMap<Integer, Integer> reverseScaleMap = new TreeMap<>();

    static {
        scaleMap.put(0, 0);
        scaleMap.put(2, 1);
        scaleMap.put(5, 2);
        scaleMap.put(7, 3);
        scaleMap.put(10, 4);
        scaleMap.put(12, 5);
        scaleMap.put(15, 6);
        scaleMap.put(17, 7);
        scaleMap.put(20, 8);
        scaleMap.put(22, 9);
        scaleMap.put(25, 10);
        scaleMap.put(27, 11);
        scaleMap.put(30, 12);
        scaleMap.put(33, 13);
        scaleMap.put(36, 14);
        scaleMap.put(39, 15);
        scaleMap.put(42, 16);
        scaleMap.put(46, 17);
        scaleMap.put(50, 18);
        scaleMap.put(53, 19);
        scaleMap.put(57, 20);
        scaleMap.put(61, 21);
        scaleMap.put(66, 22);
        scaleMap.put(70, 23);
        scaleMap.put(75, 24);
        scaleMap.put(80, 25);
        scaleMap.put(85, 26);
        scaleMap.put(90, 27);
        scaleMap.put(95, 28);
        scaleMap.put(101, 29);
        scaleMap.put(106, 30);
        scaleMap.put(112, 31);
        scaleMap.put(118, 32);
        scaleMap.put(125, 33);
        scaleMap.put(131, 34);
        scaleMap.put(138, 35);
        scaleMap.put(145, 36);
        scaleMap.put(152, 37);
        scaleMap.put(159, 38);
        scaleMap.put(166, 39);
        scaleMap.put(174, 40);
        scaleMap.put(182, 41);
        scaleMap.put(190, 42);
        scaleMap.put(198, 43);
        scaleMap.put(206, 44);
        scaleMap.put(215, 45);
        scaleMap.put(224, 46);
        scaleMap.put(233, 47);
        scaleMap.put(242, 48);
        scaleMap.put(252, 49);
        scaleMap.put(261, 50);
        scaleMap.put(271, 51);
        scaleMap.put(281, 52);
        scaleMap.put(292, 53);
        scaleMap.put(302, 54);
        scaleMap.put(313, 55);
        scaleMap.put(324, 56);
        scaleMap.put(335, 57);
        scaleMap.put(347, 58);
        scaleMap.put(358, 59);
        scaleMap.put(370, 60);
        scaleMap.put(382, 61);
        scaleMap.put(395, 62);
        scaleMap.put(407, 63);
        scaleMap.put(420, 64);
        scaleMap.put(433, 65);
        scaleMap.put(446, 66);
        scaleMap.put(460, 67);
        scaleMap.put(474, 68);
        scaleMap.put(488, 69);
        scaleMap.put(502, 70);
        scaleMap.put(516, 71);
        scaleMap.put(531, 72);
        scaleMap.put(546, 73);
        scaleMap.put(561, 74);
        scaleMap.put(576, 75);
        scaleMap.put(592, 76);
        scaleMap.put(608, 77);
        scaleMap.put(624, 78);
        scaleMap.put(641, 79);
        scaleMap.put(657, 80);
        scaleMap.put(674, 81);
        scaleMap.put(691, 82);
        scaleMap.put(709, 83);
        scaleMap.put(726, 84);
        scaleMap.put(744, 85);
        scaleMap.put(762, 86);
        scaleMap.put(781, 87);
        scaleMap.put(799, 88);
        scaleMap.put(818, 89);
        scaleMap.put(838, 90);
        scaleMap.put(857, 91);
        scaleMap.put(877, 92);
        scaleMap.put(897, 93);
        scaleMap.put(917, 94);
        scaleMap.put(937, 95);
        scaleMap.put(958, 96);
        scaleMap.put(979, 97);
        scaleMap.put(1001, 98);
        scaleMap.put(1022, 99);
        scaleMap.put(1044, 100);
        scaleMap.put(1066, 101);
        scaleMap.put(1088, 102);
        scaleMap.put(1111, 103);
        scaleMap.put(1134, 104);
        scaleMap.put(1157, 105);
        scaleMap.put(1181, 106);
        scaleMap.put(1204, 107);
        scaleMap.put(1228, 108);
        scaleMap.put(1253, 109);
        scaleMap.put(1277, 110);
        scaleMap.put(1302, 111);
        scaleMap.put(1327, 112);
        scaleMap.put(1353, 113);
        scaleMap.put(1378, 114);
        scaleMap.put(1404, 115);
        scaleMap.put(1431, 116);
        scaleMap.put(1457, 117);
        scaleMap.put(1484, 118);
        scaleMap.put(1511, 119);
        scaleMap.put(1539, 120);
        scaleMap.put(1566, 121);
        scaleMap.put(1594, 122);
        scaleMap.put(1623, 123);
        scaleMap.put(1651, 124);
        scaleMap.put(1680, 125);
        scaleMap.put(1709, 126);
        scaleMap.put(1739, 127);
        scaleMap.put(1768, 128);
        scaleMap.put(1798, 129);
        scaleMap.put(1829, 130);
        scaleMap.put(1859, 131);
        scaleMap.put(1890, 132);
        scaleMap.put(1921, 133);
        scaleMap.put(1953, 134);
        scaleMap.put(1985, 135);
        scaleMap.put(2017, 136);
        scaleMap.put(2049, 137);
        scaleMap.put(2082, 138);
        scaleMap.put(2115, 139);
        scaleMap.put(2148, 140);
        scaleMap.put(2182, 141);
        scaleMap.put(2216, 142);
        scaleMap.put(2250, 143);
        scaleMap.put(2285, 144);
        scaleMap.put(2320, 145);
        scaleMap.put(2355, 146);
        scaleMap.put(2390, 147);
        scaleMap.put(2426, 148);
        scaleMap.put(2462, 149);
        scaleMap.put(2498, 150);
        scaleMap.put(2535, 151);
        scaleMap.put(2572, 152);
        scaleMap.put(2610, 153);
        scaleMap.put(2647, 154);
        scaleMap.put(2685, 155);
        scaleMap.put(2723, 156);
        scaleMap.put(2762, 157);
        scaleMap.put(2801, 158);
        scaleMap.put(2840, 159);
        scaleMap.put(2880, 160);
        scaleMap.put(2920, 161);
        scaleMap.put(2960, 162);
        scaleMap.put(3000, 163);
        scaleMap.put(3041, 164);
        scaleMap.put(3082, 165);
        scaleMap.put(3124, 166);
        scaleMap.put(3166, 167);
        scaleMap.put(3208, 168);
        scaleMap.put(3250, 169);
        scaleMap.put(3293, 170);
        scaleMap.put(3336, 171);
        scaleMap.put(3380, 172);
        scaleMap.put(3423, 173);
        scaleMap.put(3467, 174);
        scaleMap.put(3512, 175);
        scaleMap.put(3557, 176);
        scaleMap.put(3602, 177);
        scaleMap.put(3647, 178);
        scaleMap.put(3693, 179);
        scaleMap.put(3739, 180);
        scaleMap.put(3785, 181);
        scaleMap.put(3832, 182);
        scaleMap.put(3879, 183);
        scaleMap.put(3927, 184);
        scaleMap.put(3974, 185);
        scaleMap.put(4022, 186);
        scaleMap.put(4071, 187);
        scaleMap.put(4120, 188);
        scaleMap.put(4169, 189);
        scaleMap.put(4218, 190);
        scaleMap.put(4268, 191);
        scaleMap.put(4318, 192);
        scaleMap.put(4369, 193);
        scaleMap.put(4419, 194);
        scaleMap.put(4471, 195);
        scaleMap.put(4522, 196);
        scaleMap.put(4574, 197);
        scaleMap.put(4626, 198);
        scaleMap.put(4679, 199);
        scaleMap.put(4732, 200);
        scaleMap.put(4785, 201);
        scaleMap.put(4838, 202);
        scaleMap.put(4892, 203);
        scaleMap.put(4947, 204);
        scaleMap.put(5001, 205);
        scaleMap.put(5056, 206);
        scaleMap.put(5111, 207);
        scaleMap.put(5167, 208);
        scaleMap.put(5223, 209);
        scaleMap.put(5280, 210);
        scaleMap.put(5336, 211);
        scaleMap.put(5393, 212);
        scaleMap.put(5451, 213);
        scaleMap.put(5509, 214);
        scaleMap.put(5567, 215);
        scaleMap.put(5625, 216);
        scaleMap.put(5684, 217);
        scaleMap.put(5743, 218);
        scaleMap.put(5803, 219);
        scaleMap.put(5863, 220);
        scaleMap.put(5923, 221);
        scaleMap.put(5984, 222);
        scaleMap.put(6045, 223);
        scaleMap.put(6106, 224);
        scaleMap.put(6168, 225);
        scaleMap.put(6230, 226);
        scaleMap.put(6293, 227);
        scaleMap.put(6356, 228);
        scaleMap.put(6419, 229);
        scaleMap.put(6482, 230);
        scaleMap.put(6546, 231);
        scaleMap.put(6611, 232);
        scaleMap.put(6675, 233);
        scaleMap.put(6740, 234);
        scaleMap.put(6806, 235);
        scaleMap.put(6871, 236);
        scaleMap.put(6938, 237);
        scaleMap.put(7004, 238);
        scaleMap.put(7071, 239);
        scaleMap.put(7138, 240);
        scaleMap.put(7206, 241);
        scaleMap.put(7274, 242);
        scaleMap.put(7342, 243);
        scaleMap.put(7411, 244);
        scaleMap.put(7480, 245);
        scaleMap.put(7550, 246);
        scaleMap.put(7619, 247);
        scaleMap.put(7690, 248);
        scaleMap.put(7760, 249);
        scaleMap.put(7831, 250);
        scaleMap.put(7903, 251);
        scaleMap.put(7974, 252);
        scaleMap.put(8047, 253);
        scaleMap.put(8119, 254);
        scaleMap.put(8192, 255);
    }

    /**
     * isAlphaPrimary works as an out-parameter: the caller must pass an array of length at least
     * one, and slot 0 is set to whether the info header's bit count is 64. The stream is consumed
     * in order, file header first, so it must sit at the start of the BMP.
     */
    public BmpReader(ImageInputStream imageIstream, boolean readAlphaChannel, boolean[] isAlphaPrimary, boolean j20Code) throws IOException {
        BmpFileHeader fileHeader = new BmpFileHeader(imageIstream);
        infoHeader = readInfoHeader(imageIstream, fileHeader);
        isAlphaPrimary[0] = (infoHeader.bitCount) == 64;
        // With j20Code true only the headers are read, the stream stays where info header parsing
        // stopped, and getImage returns null.
        image = j20Code ? null : readImage(infoHeader, imageIstream, readAlphaChannel);
    }

    public BufferedImage getImage() {
        return image;
    }

    /**
     * Parses the info header from the current stream position by delegating to the AbsFunction
     * constructor, which also receives the already parsed file header.
     */
    public static AbsFunction readInfoHeader(ImageInputStream iis, BmpFileHeader fileHeader) throws IOException {
        return new AbsFunction(iis, fileHeader);
    }

    /**
     * Splits palette entries into the separate red, green and blue arrays that IndexColorModel
     * takes. Entries hold channel 0 as blue, 1 as green and 2 as red, so the order is reversed
     * here, and channel 3 is not used. The three arrays must be at least as long as the palette.
     */
    private static void fillPalette(PaletteEntry[] palette, byte[] r, byte[] g, byte[] b) {
        for (int i = 0; i < palette.length; i++) {
            r[i] = (byte) palette[i].channels[2];
            g[i] = (byte) palette[i].channels[1];
            b[i] = (byte) palette[i].channels[0];
        }
    }

    /**
     * Reads colorCount four-byte entries straight from the stream. The count must lie between 0
     * and 2^bitCount, so up to 16 for 4 bits and up to 256 for 8 bits; anything else throws before
     * any entry is read. A count of zero yields an empty array.
     */
    private static PaletteEntry[] readPalette(AbsFunction infoHeader, ImageInputStream iis) throws IOException {
        if (infoHeader.colorCount < 0 || infoHeader.colorCount > (1 << infoHeader.bitCount)) {
            throw new IOException("Invalid palette size: " + infoHeader.colorCount + " for bits=" + infoHeader.bitCount);
        }
        PaletteEntry[] paletteEntries = new PaletteEntry[infoHeader.colorCount];

        for (int i = 0; i < infoHeader.colorCount; i++) {
            paletteEntries[i] = new PaletteEntry(iis);
        }
        return paletteEntries;
    }

    /**
     * Palette and pixels are read straight on from the current stream position; nothing here seeks
     * to the file header's data offset. For depths above 8 the palette stays null, and the indexed
     * readers, reached only for 1, 4 and 8 bits, always get the array read here.
     */
    public static BufferedImage readImage(AbsFunction infoHeader, ImageInputStream iis, boolean readAlphaChannel) throws IOException {
        PaletteEntry[] palette = null;
        if (infoHeader.bitCount <= 8) {
            palette = readPalette(infoHeader, iis);
        }

        return decodeImage(infoHeader, iis, palette, readAlphaChannel);
    }

    /**
     * Width and height must both be positive, so a negative height fails here, and their product
     * must fit in an int; it is computed in long so it cannot overflow. When the stream length is
     * known (length() gives -1 otherwise), each row is width*bitCount bits rounded up to whole
     * 4-byte words. Width 10 at 24 bits gives (240+31)/32*4 = 32 bytes, so height 5 needs 160
     * bytes left after the current position.
     */
    private static void checkImageSize(AbsFunction infoHeader, ImageInputStream iis) throws IOException {
        if (infoHeader.width <= 0 || infoHeader.height <= 0
                || (long) infoHeader.width * infoHeader.height > Integer.MAX_VALUE) {
            throw new IOException("Invalid image size: " + infoHeader.width + "x" + infoHeader.height);
        }
        long length = iis.length();
        if (length >= 0 && infoHeader.bitCount > 0) {
            long bytesPerScanline = ((long) infoHeader.width * infoHeader.bitCount + 31) / 32 * 4;
            if (bytesPerScanline * infoHeader.height > length - iis.getStreamPosition()) {
                throw new IOException("Image data is shorter than " + infoHeader.width + "x" + infoHeader.height);
            }
        }
    }

    /**
     * Runs the size check first, so every reader may assume positive dimensions and, when the
     * stream length is known, enough remaining bytes. Any pair of bit count and compression not
     * listed below throws an IOException naming both values.
     */
    public static BufferedImage decodeImage(AbsFunction infoHeader, ImageInputStream iis, PaletteEntry[] palette, boolean readAlphaChannel) throws IOException {
        BufferedImage image = null;

        checkImageSize(infoHeader, iis);

        if ((infoHeader.bitCount == 1) && (infoHeader.compression == 0L)) {
            image = readMonochrome(infoHeader, iis, palette);
        } else if ((infoHeader.bitCount == 4) && (infoHeader.compression == 0L)) {
            image = read16ColorImage(infoHeader, iis, palette);
        } else if ((infoHeader.bitCount == 8) && (infoHeader.compression == 0L)) {
            image = read256ColorImage(infoHeader, iis, palette);
        } else if ((infoHeader.bitCount == 24) && (infoHeader.compression == 0L)) {
            image = read24BitImage(infoHeader, iis);
        } else if ((infoHeader.bitCount == 32) && (infoHeader.compression == 0L)) {
            image = read32BitImage(infoHeader, iis, readAlphaChannel);
        } else if ((infoHeader.bitCount == 64) && (infoHeader.compression == 0L)) {
            image = read64BitImage(infoHeader, iis);
        } else {
            throw new IOException("Unknown format: bits=" + infoHeader.bitCount + ", compression=" + infoHeader.compression);
        }
        // When the header reports that samples are not yet scaled, the decoded image is replaced
        // by what Sample16Scaler.scale returns.
        if (!infoHeader.samplesScaled) {
            image = Sample16Scaler.scale(image);
        }
        return image;
    }

    /**
     * Builds a two-entry indexed image (type 12, TYPE_BYTE_BINARY) and unpacks one bit per pixel,
     * most significant bit first. Pixel x comes from byte x/8, bit 7 - x%8, so x = 9 reads bit 6
     * of byte 1. The color model always has two entries, whatever colorCount says.
     */
    public static BufferedImage readMonochrome(AbsFunction infoHeader, ImageInputStream iis, PaletteEntry[] palette) throws IOException {
        byte[] r = new byte[palette.length];
        byte[] g = new byte[palette.length];
        byte[] b = new byte[palette.length];

        fillPalette(palette, r, g, b);

        IndexColorModel icm = new IndexColorModel(1, 2, r, g, b);

        BufferedImage bi = new BufferedImage(infoHeader.width, infoHeader.height, 12, icm);

        WritableRaster raster = bi.getRaster();

        int padding = 0;
        // Rounds the row length in bits up to a multiple of 32, so width 33 becomes 64 bits, which
        // is 8 bytes per row.
        int bitPad = infoHeader.width;
        if (bitPad % 32 != 0) {
            bitPad = (bitPad / 32 + 1) * 32;
        }
        padding = (bitPad - infoHeader.width) / 8;

        int bytesPerScanline = bitPad / 8;
        int[] tmp = new int[bytesPerScanline];

        // The whole padded row is read into tmp before unpacking, which also consumes its pad
        // bytes.
        for (int y = infoHeader.height - 1; y >= 0; y--) {
            for (int i = 0; i < bytesPerScanline; i++)
                tmp[i] = iis.readUnsignedByte();


            for (int x = 0; x < infoHeader.width; x++) {
                // Shift binds tighter than &, so this is (byte >> (7 - x%8)) & 1.
                raster.setSample(x, y, 0, tmp[x / 8] >> 7 - x % 8 & 0x1);
            }

        }

        return bi;
    }

    /**
     * Follows the monochrome path but packs two pixels per byte, high nibble first. The color
     * model takes colorCount entries at 4 bits each, and a row is width*4 bits rounded up to 32,
     * so width 9 (36 bits) reads 8 bytes.
     */
    public static BufferedImage read16ColorImage(AbsFunction infoHeader, ImageInputStream iis, PaletteEntry[] palette) throws IOException {
        byte[] r = new byte[palette.length];
        byte[] g = new byte[palette.length];
        byte[] b = new byte[palette.length];

        fillPalette(palette, r, g, b);

        IndexColorModel icm = new IndexColorModel(4, infoHeader.colorCount, r, g, b);

        BufferedImage bi = new BufferedImage(infoHeader.width, infoHeader.height, 12, icm);

        WritableRaster raster = bi.getRaster();

        int bitPad = infoHeader.width * 4;
        if (bitPad % 32 != 0) {
            bitPad = (bitPad / 32 + 1) * 32;
        }

        int bytesPerScanline = bitPad / 8;
        int[] tmp = new int[bytesPerScanline];

        for (int y = infoHeader.height - 1; y >= 0; y--) {
            for (int i = 0; i < bytesPerScanline; i++)
                tmp[i] = iis.readUnsignedByte();


            for (int x = 0; x < infoHeader.width; x++) {
                int i = x / 2;
                int j = x % 2;

                // For byte 0xA3, an even x (j = 0) shifts by 4 and gets 0xA, and an odd x shifts
                // by 0 and gets 3.
                raster.setSample(x, y, 0, tmp[i] >> 4 * (1 - j) & 0xF);
            }

        }

        return bi;
    }

    /**
     * Reads one byte per pixel into a TYPE_BYTE_INDEXED image (type 13). Rows are padded to 4
     * bytes, and the pad is skipped after each row: width 5 rounds to 8, so 3 bytes are skipped.
     */
    public static BufferedImage read256ColorImage(AbsFunction infoHeader, ImageInputStream iis, PaletteEntry[] palette) throws IOException {
        byte[] r = new byte[palette.length];
        byte[] g = new byte[palette.length];
        byte[] b = new byte[palette.length];

        fillPalette(palette, r, g, b);

        IndexColorModel icm = new IndexColorModel(8, infoHeader.colorCount, r, g, b);

        BufferedImage bi = new BufferedImage(infoHeader.width, infoHeader.height, 13, icm);

        WritableRaster raster = bi.getRaster();

        int padding = 0;
        int bitPad = infoHeader.width;
        if (bitPad % 4 != 0) {
            bitPad = (bitPad / 4 + 1) * 4;
        }
        padding = bitPad - infoHeader.width;

        for (int y = infoHeader.height - 1; y >= 0; y--) {
            for (int x = 0; x < infoHeader.width; x++) {
                raster.setSample(x, y, 0, iis.readUnsignedByte());
            }
            iis.skipBytes(padding);
        }

        return bi;
    }

    /**
     * Builds a TYPE_INT_RGB image (type 1). Each stored pixel is blue, green, red, while bands 0,
     * 1 and 2 of that raster are red, green and blue, hence the reordering. A row of width 5 holds
     * 15 bytes and is padded to 16, so one byte is skipped per row.
     */
    public static BufferedImage read24BitImage(AbsFunction infoHeader, ImageInputStream iis) throws IOException {
        BufferedImage bi = new BufferedImage(infoHeader.width, infoHeader.height, 1);

        WritableRaster raster = bi.getRaster();

        int padding = 0;
        int bytesPerScanline = infoHeader.width * 3;
        int bitPad = bytesPerScanline;
        if (bitPad % 4 != 0) {
            bitPad = (bitPad / 4 + 1) * 4;
        }
        padding = bitPad - bytesPerScanline;

        for (int y = infoHeader.height - 1; y >= 0; y--) {
            for (int x = 0; x < infoHeader.width; x++) {
                int b = iis.readUnsignedByte();
                int g = iis.readUnsignedByte();
                int r = iis.readUnsignedByte();
                raster.setSample(x, y, 0, r);
                raster.setSample(x, y, 1, g);
                raster.setSample(x, y, 2, b);
            }
            iis.skipBytes(padding);
        }

        return bi;
    }

    /**
     * Packs each pixel's four bytes into one int with the first byte lowest, so bytes 10 20 30 40
     * (hex) give 0x40302010. setDataElements receives it as a single int, so the factory's image
     * type must store one int per pixel. At four bytes per pixel, rows stay 4-byte aligned and no
     * padding is skipped. readAlphaChannel only chooses which factory image type is requested.
     */
    public static BufferedImage read32BitImage(AbsFunction infoHeader, ImageInputStream iis, boolean readAlphaChannel) throws IOException {
        int imageType = readAlphaChannel ? 2498570 : 139273;
        BufferedImage bi = BufferedImageFactory.createImage(infoHeader.width, infoHeader.height, imageType);
        WritableRaster raster = bi.getRaster();
        int[] tmp = new int[1];
        for (int y = infoHeader.height - 1; y >= 0; y--) {
            for (int x = 0; x < infoHeader.width; x++) {
                int b0 = iis.readUnsignedByte();
                int b1 = iis.readUnsignedByte();
                int b2 = iis.readUnsignedByte();
                int b3 = iis.readUnsignedByte();

                tmp[0] = b3 << 24 | b2 << 16 | b1 << 8 | b0;

                raster.setDataElements(x, y, tmp);
            }
        }
        return bi;
    }

    /**
     * Reads four shorts per pixel, eight bytes in the stream's byte order, with no row padding.
     * They go into the four bands of the image from createRgba32Image.
     */
    public static BufferedImage read64BitImage(AbsFunction infoHeader, ImageInputStream iis) throws IOException {
        BufferedImage bi = BufferedImageFactory.createRgba32Image(infoHeader.width, infoHeader.height);
        WritableRaster raster = bi.getRaster();
        for (int y = infoHeader.height - 1; y >= 0; y--) {
            for (int x = 0; x < infoHeader.width; x++) {
                short a0 = iis.readShort();
                short b1 = iis.readShort();
                short g2 = iis.readShort();
                short r3 = iis.readShort();

                raster.setSample(x, y, 0, g2);
                raster.setSample(x, y, 1, b1);
                raster.setSample(x, y, 2, a0);
                raster.setSample(x, y, 3, r3);
            }
        }
        return bi;
    }

    /**
     * Convenience entry that decodes the whole bitmap and discards the 64-bit flag.
     */
    public static BufferedImage readBitmap(ImageInputStream iis, boolean readAlphaChannel) throws IOException {
        return new BmpReader(iis, readAlphaChannel, new boolean[1], false).getImage();
    }

    /**
     * One four-byte palette entry, read unsigned in stream order, so each channel holds 0 to 255.
     */
    static class PaletteEntry {
        public int[] channels = new int[4];

        public PaletteEntry(ImageInputStream iis) throws IOException {
            this.channels[0] = iis.readUnsignedByte();
            this.channels[1] = iis.readUnsignedByte();
            this.channels[2] = iis.readUnsignedByte();
            this.channels[3] = iis.readUnsignedByte();
        }
    }
}
