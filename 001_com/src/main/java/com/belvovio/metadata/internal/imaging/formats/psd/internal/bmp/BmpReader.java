/*
 * Decodes uncompressed BMP pixel data into BufferedImage objects. The constructor reads the file
 * header and then the info header from the stream. Unless a thumbnail is requested, readImage then
 * reads a palette when the bit count is 8 or less, and readImageData passes control to the reader
 * for that bit count. Any other bit count, or any non-zero compression, rewinds the stream and
 * hands the whole file to ImageIO. Each per-depth reader first checks that the declared size fits
 * in the bytes left, then fills the image from its bottom row upwards. The stream must be consumed
 * in order: headers, then palette, then pixels.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.imageutils.PsdUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.imagefactory.BufferedImageFactory;

/**
 * Holds the result of one constructor read. The static methods can also be called on their own,
 * given a parsed header and a stream positioned at the palette or at the pixel data.
 */
public class BmpReader {

	/**
	 * Stays null when the constructor is asked for a thumbnail; otherwise it holds the result of
	 * readImage.
	 */
	private final BufferedImage decodedImage;
	
	/**
	 * Parsed in the constructor before any palette or pixel bytes are read; its width, height,
	 * bitCount and compression drive every reader below.
	 */
	private final BmpInfoHeader infoHeader;
		
	/**
	 * Reads header of bmp image from <code>ImageInputStream</code> with specified bmp file header.
	 * 
	 * @param input The <code>ImageInputStream</code> to read from.
	 * @param header The <code>BmpFileHeader</code>.
	 * 
	 * @throws IOException if any I/O related operation fails.
	 */
	public static BmpInfoHeader readInfoHeader(ImageInputStream input, BmpFileHeader header) throws IOException {
		// The stream must sit just past the 14-byte file header, which is where the constructor
		// leaves it after building the BmpFileHeader.
		return new BmpInfoHeader(input, header);
	}
    
	/**
	 * One four-byte palette entry, with the bytes kept in stream order. fillPalette treats byte 0
	 * as blue, byte 1 as green and byte 2 as red, and ignores byte 3.
	 */
	static class PaletteEntry
    {
		public int[] channels = new int[4];
        
		public PaletteEntry(ImageInputStream stream) throws IOException {
    		channels[0] = stream.readUnsignedByte();
    		channels[1] = stream.readUnsignedByte();
    		channels[2] = stream.readUnsignedByte();
			channels[3] = stream.readUnsignedByte();
    	}
    }
	
	/**
	 * Splits the entries into the separate red, green and blue arrays that IndexColorModel takes;
	 * each array must be at least palette.length long. A channel value such as 200 becomes the
	 * byte -56, which IndexColorModel reads back as the unsigned value 200.
	 */
	private static void fillPalette(PaletteEntry[] palette, byte[] rs, byte[] gs, byte[] bs) {
		for (int i = 0; i < palette.length; i++) {
			rs[i] = (byte)palette[i].channels[2];
			gs[i] = (byte)palette[i].channels[1];
			bs[i] = (byte)palette[i].channels[0];
		}
	}
	
	/**
	 * ImageInputStream.length() returns -1 when the length is unknown, so the bytes left are
	 * treated as unbounded; the size checks then pass and a short stream fails only when a read
	 * hits its end. With length 1000 and position 54 the result is 946.
	 */
	private static long remainingBytes(ImageInputStream stream) throws IOException {
		long length = stream.length();
		return length < 0 ? Long.MAX_VALUE : length - stream.getStreamPosition();
	}

	/**
	 * Rejects non-positive dimensions, then compares the unpadded row size times the height
	 * against the bytes left. Dividing the bytes left by the row size, instead of multiplying the
	 * row size by the height, avoids overflow. Example: width 10 at 24 bits gives (240 + 7) / 8 =
	 * 30 bytes per row, so with 946 bytes left a height of 31 passes and 32 fails.
	 */
	private static void checkImageSize(BmpInfoHeader header, ImageInputStream stream) throws IOException {
		if (header.width <= 0 || header.height <= 0) {
			throw new IOException("Invalid Bmp image size");
		}
		// The long cast keeps width times bitCount from overflowing int. Math.max keeps the
		// divisor at least 1 when bitCount is 0.
		long rowBytes = Math.max(1L, ((long) header.width * header.bitCount + 7) / 8);
		if (header.height > remainingBytes(stream) / rowBytes) {
			throw new IOException("Bmp image data is truncated");
		}
	}
	
	private static PaletteEntry[] readPalette(BmpInfoHeader info, ImageInputStream stream) throws IOException {
		// The count is validated before the array is allocated, so a corrupt header cannot request
		// more entries than the stream could hold; 256 entries need 1024 bytes.
		if (info.paletteSize < 0 || (long) info.paletteSize * 4 > remainingBytes(stream)) {
			throw new IOException("Invalid Bmp palette size");
		}
		PaletteEntry[] palette = new PaletteEntry[info.paletteSize];
		for (int i = 0; i < info.paletteSize; i++) {
			palette[i] = new PaletteEntry(stream);
		}
		return palette;
	}
	
	 /**
     * Reads bmp image from specified <code>ImageInputStream</code> with specified bmp header.
     * 
     * @param header The <code>BmpInfoHeader</code>.
     * @param stream The <code>ImageInputStream</code> to read from.
     * 
     * @throws IOException if any I/O related operation fails.
     */
    public static BufferedImage readImage(BmpInfoHeader header, ImageInputStream stream, boolean fixAlpha) throws IOException {
    	// Stays null above 8 bits per pixel; only the 1-, 4- and 8-bit readers use a palette.
    	PaletteEntry[] palette = null;
    	// This also runs for compressed images of 8 bits or less. That is harmless, because the
    	// ImageIO fallback seeks back to position 0 anyway.
    	if (header.bitCount <= 8) {
    		palette = readPalette(header, stream);
    	}
    	return readImageData(header, stream, palette, fixAlpha);
    }
    
    /**
     * For the direct paths the stream must be at the start of the pixel data. Only compression 0
     * with bit counts 1, 4, 8, 24, 32 or 64 is decoded here; for example, a 16-bit image goes to
     * ImageIO.
     */
    public static BufferedImage readImageData(BmpInfoHeader header, ImageInputStream stream, PaletteEntry[] palette, boolean fixAlpha) throws IOException {
    	BufferedImage image;
        if (header.bitCount == 1 && header.compression == 0) {
            //1 bit encoded images
            image = read1BitImage(header, stream, palette);
        } else if (header.bitCount == 4 && header.compression == 0) {
            //4 bits encoded images
            image  = read4BitImage(header, stream, palette);
        } else if (header.bitCount == 8 && header.compression == 0) {
            //8 bits encoded images
        	image = read8BitImage(header, stream, palette);
        } else if (header.bitCount == 24 && header.compression == 0) {
            //24 bits encoded images
            image = read24BitImage(header, stream);
        } else if (header.bitCount == 32 && header.compression == 0) {
        	// fixAlpha only changes this 32-bit path.
        	image = read32BitImage(header, stream, fixAlpha);
		} else if (header.bitCount == 64 && header.compression == 0) {
			image = read64BitImage(header, stream);
		} else {
            //Other bit counts and compressions are left to ImageIO
            stream.seek(0);
            // The headers and palette have already been consumed, so the stream is rewound to let
            // ImageIO see the file from its signature on. ImageIO.read returns null when no
            // registered reader accepts the stream.
            image = ImageIO.read(stream);
        }
        // Normalization also applies to images decoded by ImageIO, and runs only when the header
        // does not flag needsConversion.
        if (!header.needsConversion) {
        	image = PsdUtils.normalize(image);
        }
        return image;
    }
    
    /**
     * Reads 1-bit encoded image from specified <code>ImageInputStream</code> with specified bmp header.
     * 
     * @param header The <code>BmpInfoHeader</code>.
     * @param stream The <code>ImageInputStream</code> to read from.
     * 
     * @throws IOException if any I/O related operation fails.
     */
	public static BufferedImage read1BitImage(BmpInfoHeader header, ImageInputStream stream, PaletteEntry[] palette) throws IOException {
        // The palette must be non-null, because IndexColorModel is built with two entries and
        // reads indices 0 and 1 from each colour array.
        checkImageSize(header, stream);
        byte[] rs = new byte[palette.length];
        byte[] gs = new byte[palette.length];
        byte[] bs = new byte[palette.length];
        
        fillPalette(palette, rs, gs, bs);

        IndexColorModel colorMap = new IndexColorModel(1, 2, rs, gs, bs);
        BufferedImage image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_BYTE_BINARY, colorMap);
        WritableRaster raster = image.getRaster();

        // Holds a bit count: the width in bits, rounded up to a multiple of 32, so that every
        // stored row is a whole number of 4-byte units. Width 10 gives 32 bits.
        int bytesPerRow = header.width;
        if (bytesPerRow % 32 != 0)
            bytesPerRow = (bytesPerRow / 32 + 1) * 32;

        int paddingSize = (bytesPerRow - header.width) / 8;
        // The buffer spans a whole stored row, padding included, so reading it fully leaves the
        // stream at the next row. Width 10 gives 4 bytes.
        int[] buffer = new int[bytesPerRow / 8];
        // Rows are stored bottom-up, so the first row read fills the last raster row.
        for (int j = header.height - 1; j >= 0; j--)
        {
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = stream.readUnsignedByte();
			}
            
            for (int i = 0; i < header.width; i++)
                raster.setSample(i, j, 0, (buffer[i / 8] >> (7 - (i % 8))) & 0x01);
        }
        return image;
    }
    
    /**
     * Reads 4-bit encoded image from specified <code>ImageInputStream</code> with specified bmp header.
     * 
     * @param header The <code>BmpInfoHeader</code>.
     * @param stream The <code>ImageInputStream</code> to read from.
     * 
     * @throws IOException if any I/O related operation fails.
     */
    public static BufferedImage read4BitImage(BmpInfoHeader header, ImageInputStream stream, PaletteEntry[] palette) throws IOException {
        // The colour model takes header.paletteSize entries, so the colour arrays, and therefore
        // the palette, must hold at least that many.
        checkImageSize(header, stream);
        byte[] rs = new byte[palette.length];
        byte[] gs = new byte[palette.length];
        byte[] bs = new byte[palette.length];
        
        fillPalette(palette, rs, gs, bs);

        IndexColorModel colorMap = new IndexColorModel(4, header.paletteSize, rs, gs, bs);
        BufferedImage image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_BYTE_BINARY, colorMap);
        WritableRaster raster = image.getRaster();

        // Also a bit count: 4 bits per pixel, rounded up to 32. Width 5 gives 20 bits, rounded to
        // 32, which is 4 bytes read per row.
        int bytesPerRow = header.width * 4;
        if (bytesPerRow % 32 != 0)
            bytesPerRow = (bytesPerRow / 32 + 1) * 32;
        
        int[] buffer = new int[bytesPerRow / 8];
        for (int j = header.height - 1; j >= 0; j--)
        {
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = stream.readUnsignedByte();
			}
            
            for (int i = 0; i < header.width; i++) {
            	// Each byte holds two pixels with the first one in the high nibble. Pixel 3 is in
            	// byte 1 with m = 1, so the shift is 0 and the low nibble is used.
            	int n = i / 2;
				int m = i % 2;
				raster.setSample(i, j, 0, (buffer[n] >> (4 * (1 - m)))  & 0x0F);
            }
        }
        return image;
    }
    
    /**
     * Reads 8-bit encoded image from specified <code>ImageInputStream</code> with
     * specified bmp header.
     * 
     * @param header The <code>BmpInfoHeader</code>.
     * @param stream The <code>ImageInputStream</code> to read from.
     * 
     * @throws IOException if any I/O related operation fails.
     */
    public static BufferedImage read8BitImage(BmpInfoHeader header, ImageInputStream stream, PaletteEntry[] palette) throws IOException {
        // One palette index per byte, with each stored row padded to a multiple of 4 bytes.
        checkImageSize(header, stream);
        byte[] rs = new byte[palette.length];
        byte[] gs = new byte[palette.length];
        byte[] bs = new byte[palette.length];
        
        fillPalette(palette, rs, gs, bs);
        
        IndexColorModel colorMap = new IndexColorModel(8, header.paletteSize, rs, gs, bs);
        BufferedImage image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_BYTE_INDEXED, colorMap);
        WritableRaster raster = image.getRaster();

        int bytesPerRow = header.width;
        if (bytesPerRow % 4 != 0)
            bytesPerRow = (bytesPerRow / 4 + 1) * 4;

        // Width 10 gives a 12-byte stored row, so 2 padding bytes are skipped after each row.
        int paddingSize = bytesPerRow - header.width;
        
        for (int j = header.height - 1; j >= 0; j--) {
        	for (int i = 0; i < header.width; i++) {
            	// Indices are written straight into the raster. Skipping the padding after each
            	// row keeps the next row aligned.
            	raster.setSample(i, j, 0, stream.readUnsignedByte());
			}

            //skip file's padding
            stream.skipBytes(paddingSize);
        }
        return image;
    }
    
    /**
     * Reads 24-bit encoded image from specified <code>ImageInputStream</code> with
     * specified bmp header.
     * 
     * @param header The <code>BmpInfoHeader</code>.
     * @param stream The <code>ImageInputStream</code> to read from.
     * 
     * @throws IOException if any I/O related operation fails.
     */
	public static BufferedImage read24BitImage(BmpInfoHeader header, ImageInputStream stream) throws IOException {
        // Pixels are stored as three bytes in blue, green, red order, with rows padded to 4 bytes.
        checkImageSize(header, stream);
        BufferedImage image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_INT_RGB);
        WritableRaster raster = image.getRaster();

        int bytesPerRow = header.width * 3;
        if (bytesPerRow % 4 != 0)
            bytesPerRow = (bytesPerRow / 4 + 1) * 4;

        // Width 10 needs 30 bytes, padded to 32, so 2 bytes are skipped per row.
        int paddingSize = bytesPerRow - header.width * 3;
        int b1, b2;
        for (int j = header.height - 1; j >= 0; j--)
        {
            for (int i = 0; i < header.width; i++)
            {
                // The first byte (blue) goes to band 2, the second (green) to band 1, and the
                // third (red) to band 0, which matches the red, green, blue band order of
                // TYPE_INT_RGB.
                b1 = stream.readUnsignedByte();
				b2 = stream.readUnsignedByte();
                raster.setSample(i, j, 0, stream.readUnsignedByte());
                raster.setSample(i, j, 1, b2);
                raster.setSample(i, j, 2, b1);
            }
            //skip file's padding
            stream.skipBytes(paddingSize);
        }
        return image;
    }
    
		public static BufferedImage read32BitImage(BmpInfoHeader header, ImageInputStream stream, boolean fixAlpha)
				throws IOException {
			// Rows of 4 bytes per pixel are always a multiple of 4 bytes, so no padding is
			// skipped. The image type code passed to BufferedImageFactory is chosen by fixAlpha.
			checkImageSize(header, stream);
			// image type codes passed to BufferedImageFactory
			int imageType = fixAlpha ? 2498570 : 139273;
			BufferedImage image = BufferedImageFactory.createImage(header.width, header.height, imageType);
			WritableRaster raster = image.getRaster();

			for (int j = header.height - 1; j >= 0; j--) {
				for (int i = 0; i < header.width; i++) {
					int b0 = stream.readUnsignedByte();
					int b1 = stream.readUnsignedByte();
					int b2 = stream.readUnsignedByte();
					int b3 = stream.readUnsignedByte();

					// The four bytes are packed little-endian into one int: bytes 0x11, 0x22,
					// 0x33, 0x44 give 0x44332211. setDataElements with an int array needs the
					// factory's raster to take one int element per pixel.
					int[] p = new int[] { (int) b3 << 24 | (int) b2 << 16 | (int) b1 << 8 | (int) b0 };
					raster.setDataElements(i, j, p);
				}
			}
			return image;
		}

		public static BufferedImage read64BitImage(BmpInfoHeader header, ImageInputStream stream) throws IOException {
			// Each pixel is four 16-bit values read with readShort, so the byte order set on the
			// stream decides how they are assembled.
			checkImageSize(header, stream);
			BufferedImage image = BufferedImageFactory.createRgba64Image(header.width, header.height);
			WritableRaster raster = image.getRaster();

			for (int j = header.height - 1; j >= 0; j--) {
				for (int i = 0; i < header.width; i++) {
					short b0 = stream.readShort();
					short b1 = stream.readShort();
					short b2 = stream.readShort();
					short b3 = stream.readShort();

					// The first value goes to band 2, the second to band 1, the third to band 0
					// and the fourth to alpha band 3. This is the same order in which
					// BmpWriter.writeRasterPixels writes the b, g, r and a samples.
					raster.setSample(i, j, 0, b2);
					raster.setSample(i, j, 1, b1);
					raster.setSample(i, j, 2, b0);
					raster.setSample(i, j, 3, b3);
				}
			}
			return image;
		}

	/**
	 * Maps each of 256 ascending keys, from 0 to 8192, to its position 0 through 255. The keys are
	 * the same sequence as BmpWriter.thresholdValues. It is filled once in the static initializer
	 * below.
	 */
	static SortedMap<Integer, Integer> thresholdIndex;
	static SortedMap<Integer, Integer> reverseTable = new TreeMap<>();
	
	static {
		thresholdIndex = new TreeMap<>();
		thresholdIndex.put(0, 0);
		thresholdIndex.put(2, 1);
		thresholdIndex.put(5, 2);
		thresholdIndex.put(7, 3);
		thresholdIndex.put(10, 4);
		thresholdIndex.put(12, 5);
		thresholdIndex.put(15, 6);
		thresholdIndex.put(17, 7);
		thresholdIndex.put(20, 8);
		thresholdIndex.put(22, 9);
		thresholdIndex.put(25, 10);
		thresholdIndex.put(27, 11);
		thresholdIndex.put(30, 12);
		thresholdIndex.put(33, 13);
		thresholdIndex.put(36, 14);
		thresholdIndex.put(39, 15);
		thresholdIndex.put(42, 16);
		thresholdIndex.put(46, 17);
		thresholdIndex.put(50, 18);
		thresholdIndex.put(53, 19);
		thresholdIndex.put(57, 20);
		thresholdIndex.put(61, 21);
		thresholdIndex.put(66, 22);
		thresholdIndex.put(70, 23);
		thresholdIndex.put(75, 24);
		thresholdIndex.put(80, 25);
		thresholdIndex.put(85, 26);
		thresholdIndex.put(90, 27);
		thresholdIndex.put(95, 28);
		thresholdIndex.put(101, 29);
		thresholdIndex.put(106, 30);
		thresholdIndex.put(112, 31);
		thresholdIndex.put(118, 32);
		thresholdIndex.put(125, 33);
		thresholdIndex.put(131, 34);
		thresholdIndex.put(138, 35);
		thresholdIndex.put(145, 36);
		thresholdIndex.put(152, 37);
		thresholdIndex.put(159, 38);
		thresholdIndex.put(166, 39);
		thresholdIndex.put(174, 40);
		thresholdIndex.put(182, 41);
		thresholdIndex.put(190, 42);
		thresholdIndex.put(198, 43);
		thresholdIndex.put(206, 44);
		thresholdIndex.put(215, 45);
		thresholdIndex.put(224, 46);
		thresholdIndex.put(233, 47);
		thresholdIndex.put(242, 48);
		thresholdIndex.put(252, 49);
		thresholdIndex.put(261, 50);
		thresholdIndex.put(271, 51);
		thresholdIndex.put(281, 52);
		thresholdIndex.put(292, 53);
		thresholdIndex.put(302, 54);
		thresholdIndex.put(313, 55);
		thresholdIndex.put(324, 56);
		thresholdIndex.put(335, 57);
		thresholdIndex.put(347, 58);
		thresholdIndex.put(358, 59);
		thresholdIndex.put(370, 60);
		thresholdIndex.put(382, 61);
		thresholdIndex.put(395, 62);
		thresholdIndex.put(407, 63);
		thresholdIndex.put(420, 64);
		thresholdIndex.put(433, 65);
		thresholdIndex.put(446, 66);
		thresholdIndex.put(460, 67);
		thresholdIndex.put(474, 68);
		thresholdIndex.put(488, 69);
		thresholdIndex.put(502, 70);
		thresholdIndex.put(516, 71);
		thresholdIndex.put(531, 72);
		thresholdIndex.put(546, 73);
		thresholdIndex.put(561, 74);
		thresholdIndex.put(576, 75);
		thresholdIndex.put(592, 76);
		thresholdIndex.put(608, 77);
		thresholdIndex.put(624, 78);
		thresholdIndex.put(641, 79);
		thresholdIndex.put(657, 80);
		thresholdIndex.put(674, 81);
		thresholdIndex.put(691, 82);
		thresholdIndex.put(709, 83);
		thresholdIndex.put(726, 84);
		thresholdIndex.put(744, 85);
		thresholdIndex.put(762, 86);
		thresholdIndex.put(781, 87);
		thresholdIndex.put(799, 88);
		thresholdIndex.put(818, 89);
		thresholdIndex.put(838, 90);
		thresholdIndex.put(857, 91);
		thresholdIndex.put(877, 92);
		thresholdIndex.put(897, 93);
		thresholdIndex.put(917, 94);
		thresholdIndex.put(937, 95);
		thresholdIndex.put(958, 96);
		thresholdIndex.put(979, 97);
		thresholdIndex.put(1001, 98);
		thresholdIndex.put(1022, 99);
		thresholdIndex.put(1044, 100);
		thresholdIndex.put(1066, 101);
		thresholdIndex.put(1088, 102);
		thresholdIndex.put(1111, 103);
		thresholdIndex.put(1134, 104);
		thresholdIndex.put(1157, 105);
		thresholdIndex.put(1181, 106);
		thresholdIndex.put(1204, 107);
		thresholdIndex.put(1228, 108);
		thresholdIndex.put(1253, 109);
		thresholdIndex.put(1277, 110);
		thresholdIndex.put(1302, 111);
		thresholdIndex.put(1327, 112);
		thresholdIndex.put(1353, 113);
		thresholdIndex.put(1378, 114);
		thresholdIndex.put(1404, 115);
		thresholdIndex.put(1431, 116);
		thresholdIndex.put(1457, 117);
		thresholdIndex.put(1484, 118);
		thresholdIndex.put(1511, 119);
		thresholdIndex.put(1539, 120);
		thresholdIndex.put(1566, 121);
		thresholdIndex.put(1594, 122);
		thresholdIndex.put(1623, 123);
		thresholdIndex.put(1651, 124);
		thresholdIndex.put(1680, 125);
		thresholdIndex.put(1709, 126);
		thresholdIndex.put(1739, 127);
		thresholdIndex.put(1768, 128);
		thresholdIndex.put(1798, 129);
		thresholdIndex.put(1829, 130);
		thresholdIndex.put(1859, 131);
		thresholdIndex.put(1890, 132);
		thresholdIndex.put(1921, 133);
		thresholdIndex.put(1953, 134);
		thresholdIndex.put(1985, 135);
		thresholdIndex.put(2017, 136);
		thresholdIndex.put(2049, 137);
		thresholdIndex.put(2082, 138);
		thresholdIndex.put(2115, 139);
		thresholdIndex.put(2148, 140);
		thresholdIndex.put(2182, 141);
		thresholdIndex.put(2216, 142);
		thresholdIndex.put(2250, 143);
		thresholdIndex.put(2285, 144);
		thresholdIndex.put(2320, 145);
		thresholdIndex.put(2355, 146);
		thresholdIndex.put(2390, 147);
		thresholdIndex.put(2426, 148);
		thresholdIndex.put(2462, 149);
		thresholdIndex.put(2498, 150);
		thresholdIndex.put(2535, 151);
		thresholdIndex.put(2572, 152);
		thresholdIndex.put(2610, 153);
		thresholdIndex.put(2647, 154);
		thresholdIndex.put(2685, 155);
		thresholdIndex.put(2723, 156);
		thresholdIndex.put(2762, 157);
		thresholdIndex.put(2801, 158);
		thresholdIndex.put(2840, 159);
		thresholdIndex.put(2880, 160);
		thresholdIndex.put(2920, 161);
		thresholdIndex.put(2960, 162);
		thresholdIndex.put(3000, 163);
		thresholdIndex.put(3041, 164);
		thresholdIndex.put(3082, 165);
		thresholdIndex.put(3124, 166);
		thresholdIndex.put(3166, 167);
		thresholdIndex.put(3208, 168);
		thresholdIndex.put(3250, 169);
		thresholdIndex.put(3293, 170);
		thresholdIndex.put(3336, 171);
		thresholdIndex.put(3380, 172);
		thresholdIndex.put(3423, 173);
		thresholdIndex.put(3467, 174);
		thresholdIndex.put(3512, 175);
		thresholdIndex.put(3557, 176);
		thresholdIndex.put(3602, 177);
		thresholdIndex.put(3647, 178);
		thresholdIndex.put(3693, 179);
		thresholdIndex.put(3739, 180);
		thresholdIndex.put(3785, 181);
		thresholdIndex.put(3832, 182);
		thresholdIndex.put(3879, 183);
		thresholdIndex.put(3927, 184);
		thresholdIndex.put(3974, 185);
		thresholdIndex.put(4022, 186);
		thresholdIndex.put(4071, 187);
		thresholdIndex.put(4120, 188);
		thresholdIndex.put(4169, 189);
		thresholdIndex.put(4218, 190);
		thresholdIndex.put(4268, 191);
		thresholdIndex.put(4318, 192);
		thresholdIndex.put(4369, 193);
		thresholdIndex.put(4419, 194);
		thresholdIndex.put(4471, 195);
		thresholdIndex.put(4522, 196);
		thresholdIndex.put(4574, 197);
		thresholdIndex.put(4626, 198);
		thresholdIndex.put(4679, 199);
		thresholdIndex.put(4732, 200);
		thresholdIndex.put(4785, 201);
		thresholdIndex.put(4838, 202);
		thresholdIndex.put(4892, 203);
		thresholdIndex.put(4947, 204);
		thresholdIndex.put(5001, 205);
		thresholdIndex.put(5056, 206);
		thresholdIndex.put(5111, 207);
		thresholdIndex.put(5167, 208);
		thresholdIndex.put(5223, 209);
		thresholdIndex.put(5280, 210);
		thresholdIndex.put(5336, 211);
		thresholdIndex.put(5393, 212);
		thresholdIndex.put(5451, 213);
		thresholdIndex.put(5509, 214);
		thresholdIndex.put(5567, 215);
		thresholdIndex.put(5625, 216);
		thresholdIndex.put(5684, 217);
		thresholdIndex.put(5743, 218);
		thresholdIndex.put(5803, 219);
		thresholdIndex.put(5863, 220);
		thresholdIndex.put(5923, 221);
		thresholdIndex.put(5984, 222);
		thresholdIndex.put(6045, 223);
		thresholdIndex.put(6106, 224);
		thresholdIndex.put(6168, 225);
		thresholdIndex.put(6230, 226);
		thresholdIndex.put(6293, 227);
		thresholdIndex.put(6356, 228);
		thresholdIndex.put(6419, 229);
		thresholdIndex.put(6482, 230);
		thresholdIndex.put(6546, 231);
		thresholdIndex.put(6611, 232);
		thresholdIndex.put(6675, 233);
		thresholdIndex.put(6740, 234);
		thresholdIndex.put(6806, 235);
		thresholdIndex.put(6871, 236);
		thresholdIndex.put(6938, 237);
		thresholdIndex.put(7004, 238);
		thresholdIndex.put(7071, 239);
		thresholdIndex.put(7138, 240);
		thresholdIndex.put(7206, 241);
		thresholdIndex.put(7274, 242);
		thresholdIndex.put(7342, 243);
		thresholdIndex.put(7411, 244);
		thresholdIndex.put(7480, 245);
		thresholdIndex.put(7550, 246);
		thresholdIndex.put(7619, 247);
		thresholdIndex.put(7690, 248);
		thresholdIndex.put(7760, 249);
		thresholdIndex.put(7831, 250);
		thresholdIndex.put(7903, 251);
		thresholdIndex.put(7974, 252);
		thresholdIndex.put(8047, 253);
		thresholdIndex.put(8119, 254);
		thresholdIndex.put(8192, 255);
	}

	/**
	 * The stream must start at the BMP signature; the file header and then the info header are
	 * read in that order. needFix is a one-element out parameter, set to true only for 64-bit
	 * images. With thumbnail set, no pixels are decoded and the stream is left just past the info
	 * header.
	 */
	public BmpReader(ImageInputStream inputStream, boolean fixAlpha, boolean[] needFix, boolean thumbnail) throws IOException {
		infoHeader = BmpReader.readInfoHeader(inputStream, new BmpFileHeader(inputStream));
		needFix[0] = infoHeader.bitCount == 64;
		decodedImage = thumbnail == true ? null : BmpReader.readImage(infoHeader, inputStream, fixAlpha);
	}

	/**
	 * Returns null when the reader was built for a thumbnail.
	 */
	public BufferedImage getImage() {
		return decodedImage;
	}

	public static BufferedImage decode(ImageInputStream imageInputStream, boolean fixAlpha) throws IOException {
		// Passes a throwaway needFix array, so the 64-bit flag is not reported to the caller.
		return new BmpReader(imageInputStream, fixAlpha, new boolean[] { false }, false).getImage();
	}
}
