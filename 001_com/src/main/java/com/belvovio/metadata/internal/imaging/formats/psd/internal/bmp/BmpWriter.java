/*
 * Encodes a BufferedImage as an uncompressed BMP. writeBitmap builds an info header, then writes
 * the 14-byte file header, the info header and the pixel rows, bottom row first. Normal mode
 * writes 32-bit pixels as blue, green, red, alpha bytes taken from getRGB. Raw mode declares 64
 * bits per pixel and writes raster bands 0 to 3 as 16-bit little-endian values. Both public entry
 * points cast their RenderedImage to BufferedImage, so any other image type fails with
 * ClassCastException.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.bmp;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes and writes bmp image to <code>ImageOutputStream</code> object.
 * 
 */
public class BmpWriter {

	/**
	 * Holds 256 ascending values from 0 to 8192. This is the same sequence as the keys of
	 * BmpReader.thresholdIndex, where each value is mapped to its index.
	 */
	private static final int[] thresholdValues = new int[] { 0, 2, 5, 7, 10, 12, 15, 17, 20, 22,
			25, 27, 30, 33, 36, 39, 42, 46, 50, 53,
			57, 61, 66, 70, 75, 80, 85, 90, 95, 101,
			106, 112, 118, 125, 131, 138, 145, 152, 159, 166,
			174, 182, 190, 198, 206, 215, 224, 233, 242, 252,
			261, 271, 281, 292, 302, 313, 324, 335, 347, 358,
			370, 382, 395, 407, 420, 433, 446, 460, 474, 488,
			502, 516, 531, 546, 561, 576, 592, 608, 624, 641,
			657, 674, 691, 709, 726, 744, 762, 781, 799, 818,
			838, 857, 877, 897, 917, 937, 958, 979, 1001, 1022,
			1044, 1066, 1088, 1111, 1134, 1157, 1181, 1204, 1228, 1253,
			1277, 1302, 1327, 1353, 1378, 1404, 1431, 1457, 1484, 1511,
			1539, 1566, 1594, 1623, 1651, 1680, 1709, 1739, 1768, 1798,
			1829, 1859, 1890, 1921, 1953, 1985, 2017, 2049, 2082, 2115,
			2148, 2182, 2216, 2250, 2285, 2320, 2355, 2390, 2426, 2462,
			2498, 2535, 2572, 2610, 2647, 2685, 2723, 2762, 2801, 2840,
			2880, 2920, 2960, 3000, 3041, 3082, 3124, 3166, 3208, 3250,
			3293, 3336, 3380, 3423, 3467, 3512, 3557, 3602, 3647, 3693,
			3739, 3785, 3832, 3879, 3927, 3974, 4022, 4071, 4120, 4169,
			4218, 4268, 4318, 4369, 4419, 4471, 4522, 4574, 4626, 4679,
			4732, 4785, 4838, 4892, 4947, 5001, 5056, 5111, 5167, 5223,
			5280, 5336, 5393, 5451, 5509, 5567, 5625, 5684, 5743, 5803,
			5863, 5923, 5984, 6045, 6106, 6168, 6230, 6293, 6356, 6419,
			6482, 6546, 6611, 6675, 6740, 6806, 6871, 6938, 7004, 7071,
			7138, 7206, 7274, 7342, 7411, 7480, 7550, 7619, 7690, 7760,
			7831, 7903, 7974, 8047, 8119, 8192 };

	/**
	 * Writes <code>RenderedImage</code> object as bmp to
	 * <code>ImageOutputStream</code>.
	 * 
	 * @param image  The <code>RenderedImage</code> instance to write in bmp format.
	 * @param output The <code>ImageOutputStream</code> to write to.
	 * 
	 * @throws IOException if any I/O related operation fails during process.
	 */
	public static void write(RenderedImage image, int resX, int resY, ImageOutputStream output) throws IOException {
		writeBitmap((BufferedImage) image, resX, resY, output, false);
	}

	public static void writeRaw(RenderedImage image, int resX, int resY, ImageOutputStream output) throws IOException {
		// Raw mode reads samples from bands 0 to 3, so the raster needs at least four bands.
		writeBitmap((BufferedImage) image, resX, resY, output, true);
	}

	private static void writeBitmap(BufferedImage image, int resX, int resY, ImageOutputStream output, boolean raw)
			throws IOException {
		BmpInfoHeader infoHeader = createInfoHeader(image, resX, resY, raw);
		// The pixel data offset is the 14-byte file header plus the info header's headerSize; no
		// palette is written between them.
		int fileSize = 14 + (int) infoHeader.headerSize;

		// The total size adds four bytes per pixel. For a 10 by 2 image with a 40-byte info
		// header, that is 54 + 80 = 134.
		writeFileHeader(fileSize + infoHeader.width * 4 * infoHeader.height, fileSize, output);
		infoHeader.write(output);

		if (!raw) {
			writePixels(image, output);
		} else {
			writeRasterPixels(image.getRaster(), output);
		}
	}

	public static BmpInfoHeader createInfoHeader(BufferedImage image, int resX, int resY, boolean raw) {
		BmpInfoHeader infoHeader = new BmpInfoHeader();
		infoHeader.colorsImportant = 0;
		infoHeader.colorsUsed = 0;
		infoHeader.compression = 0;
		infoHeader.height = image.getHeight();
		infoHeader.width = image.getWidth();
		// Raw output is always declared 64-bit; otherwise 32-bit, as writePixels writes four
		// bytes per pixel.
		infoHeader.bitCount = raw ? 64 : 32;
		// With bitCount fixed at 32 or 64, the shift is always 24, giving 16777216.
		infoHeader.paletteSize = 1 << ((infoHeader.bitCount < 32) ? infoHeader.bitCount : 24);
		infoHeader.imageSize = 0;
		if (resX != 0 && resY != 0) {
			// Converts dots per inch to pixels per metre: 72 gives 72 / 25.4 * 1000 = 2834.6,
			// rounded to 2835. If either resolution is 0, both fields keep the BmpInfoHeader
			// defaults.
			infoHeader.xPelsPerMeter = Math.round((resX / 25.4f) * 1000f);
			infoHeader.yPelsPerMeter = Math.round((resY / 25.4f) * 1000f);
		}

		return infoHeader;
	}

	/**
	 * Writes exactly 14 bytes. writeInt follows the byte order set on the output stream, which
	 * decides how the size and offset bytes are laid out.
	 */
	public static void writeFileHeader(int fileSize, int fileOffset, ImageOutputStream output) throws IOException {

		// Magic bytes
		output.writeByte('B');
		output.writeByte('M');

		// Total file size
		output.writeInt(fileSize);

		// Two reserved short values. Should be zero.
		output.writeInt(0);

		// Offset of the pixel data
		output.writeInt(fileOffset);

	}

	/**
	 * getRGB returns each pixel as default ARGB, which is split and written as blue, green, red,
	 * alpha; 0x80FF0000 becomes the bytes 00 00 FF 80. At four bytes per pixel, rows need no
	 * padding.
	 */
	public static void writePixels(BufferedImage image, ImageOutputStream stream) throws IOException {
		int w = image.getWidth();

		for (int j = image.getHeight() - 1; j >= 0; j--) {
			for (int i = 0; i < w; i++) {
				int c = image.getRGB(i, j);
				int a = (c >> 24) & 0xFF;
				int r = (c >> 16) & 0xFF;
				int g = (c >> 8) & 0xFF;
				int b = (c >> 0) & 0xFF;
				stream.writeByte((byte) b);
				stream.writeByte((byte) g);
				stream.writeByte((byte) r);
				stream.writeByte((byte) a);
			}
		}
	}

	/**
	 * Each sample is written low byte first, in b, g, r, a order, keeping only its lowest 16 bits;
	 * a sample of 0x1234 becomes 34 12. Rows are eight bytes per pixel with no padding.
	 */
	public static void writeRasterPixels(Raster src, ImageOutputStream stream) throws IOException {
		int w = src.getWidth();

		for (int j = src.getHeight() - 1; j >= 0; j--) {
			for (int i = 0; i < w; i++) {
				int r = src.getSample(i, j, 0);
				int g = src.getSample(i, j, 1);
				int b = src.getSample(i, j, 2);
				int a = src.getSample(i, j, 3);
				stream.writeByte((byte) (b & 0xff));
				stream.writeByte((byte) ((b >> 8) & 0xff));
				stream.writeByte((byte) (g & 0xff));
				stream.writeByte((byte) ((g >> 8) & 0xff));
				stream.writeByte((byte) (r & 0xff));
				stream.writeByte((byte) ((r >> 8) & 0xff));
				stream.writeByte((byte) (a & 0xff));
				stream.writeByte((byte) ((a >> 8) & 0xff));
			}
		}
	}
}
