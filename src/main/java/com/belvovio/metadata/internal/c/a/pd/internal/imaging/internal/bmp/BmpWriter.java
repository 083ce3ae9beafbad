/*
 * Writes a BufferedImage as an uncompressed BMP. writeImage may first redraw the image into ARGB,
 * then builds an info header with createHeader, writes the 14-byte file header and the info
 * header, and streams pixel rows from the bottom row up. The plain path writes 32-bit BGRA pixels,
 * while writeWithAlpha writes 64-bit pixels whose 16-bit channels come from the lookup table
 * through toUnsigned. The palette writer, the row-size helpers and the 1-, 4-, 8- and 24-bit row
 * writers are public helpers that writeImage does not call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bmp;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images in BMP format.
 */
class BmpWriter
{
	private BmpWriter()
	{}

	public static void write(RenderedImage renderedImage, int xdpi, int ydpi, ImageOutputStream imageOutputStream)
			throws IOException
	{
		// The cast throws ClassCastException for any RenderedImage that is not a BufferedImage.
		writeImage((BufferedImage) renderedImage, xdpi, ydpi, imageOutputStream, false);
	}

	public static void writeWithAlpha(RenderedImage renderedImage, int xdpi, int ydpi, ImageOutputStream imageOutputStream)
			throws IOException
	{
		// No conversion happens on this path, so the image must already have an alpha raster and
		// at least three bands.
		writeImage((BufferedImage) renderedImage, xdpi, ydpi, imageOutputStream, true);
	}

	private static void writeImage(BufferedImage bufferedImage, int xdpi, int ydpi, ImageOutputStream imageOutputStream)
			throws IOException
	{
		writeImage(bufferedImage, xdpi, ydpi, imageOutputStream, false);
	}

	private static void writeImage(BufferedImage bufferedImage, int xdpi, int ydpi, ImageOutputStream imageOutputStream, boolean transparencySupport)
			throws IOException
	{
		// The 32-bit writer needs three color bands and an alpha raster, so other layouts are
		// drawn into an ARGB image first.
		if (!transparencySupport
				&& (bufferedImage.getAlphaRaster() == null || bufferedImage.getRaster().getNumBands() < 3))
		{
			BufferedImage converted = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = converted.createGraphics();
			graphics.drawImage(bufferedImage, 0, 0, null);
			graphics.dispose();
			bufferedImage = converted;
		}

		BmpHeader header = createHeader(bufferedImage, xdpi, ydpi, transparencySupport);

		// Pixel data starts right after the 14-byte file header and the info header: 54 bytes for
		// the default 40-byte header.
		int offset = 14 + header.headerSize;
		// Counts 4 bytes per pixel plus the offset; a 10 by 5 image gives 10*4*5 + 54 = 254.
		int dataSize = header.width * 4 * header.height + offset;

		writeFileHeader(dataSize, offset, imageOutputStream);
		header.write(imageOutputStream);

		if (!transparencySupport)
		{
			write32Bit(bufferedImage.getRaster(), bufferedImage.getAlphaRaster(), imageOutputStream);
		}
		else
		{
			write64Bit(bufferedImage.getRaster(), bufferedImage.getAlphaRaster(), imageOutputStream);
		}
	}

	public static BmpHeader createHeader(BufferedImage image, int xdpi, int ydpi)
	{
		return createHeader(image, xdpi, ydpi, false);
	}

	public static BmpHeader createHeader(BufferedImage image, int xdpi, int ydpi, boolean transparencySupport)
	{
		BmpHeader header = new BmpHeader();

		header.colorsImportant = 0;
		header.colorsUsed = 0;
		header.compression = 0;
		header.height = image.getHeight();
		header.width = image.getWidth();
		// With alpha support the header claims 64 bits per pixel; otherwise it copies the color
		// model's pixel size, which is 32 for an image converted to ARGB.
		header.bitsPerPixel = transparencySupport ? (short) 64 : (short) image.getColorModel().getPixelSize();
		// Depths of 32 and more are capped at 24 because an int shift uses only the low five bits
		// of the count, so 1 << 64 would give 1; 8 bits gives 256.
		header.maxColors = 1 << (header.bitsPerPixel >= 32 ? (short) 24 : header.bitsPerPixel);
		header.imageSize = 0;

		// A zero resolution on either axis leaves both pixels-per-meter fields at 0.
		if (xdpi == 0 || ydpi == 0)
		{
			return header;
		}

		// Converts dots per inch to dots per meter through 25.4 millimetres per inch, so 72 dpi
		// gives 2834.6, rounded to 2835.
		header.xPixelsPerMeter = Math.round(xdpi / 25.4f * 1000.0f);
		header.yPixelsPerMeter = Math.round(ydpi / 25.4f * 1000.0f);

		return header;
	}

	public static void writePalette(IndexColorModel palette, ImageOutputStream imageOutputStream) throws IOException
	{
		int paletteSize = palette.getMapSize();

		for (int i = 0; i < paletteSize; i++)
		{
			// getRGB returns packed ARGB; the alpha byte is dropped and each entry is written as
			// blue, green, red and a zero byte.
			int pixel = palette.getRGB(i);
			int red = (pixel >> 16) & 0xFF;
			int green = (pixel >> 8) & 0xFF;
			int blue = pixel & 0xFF;

			imageOutputStream.writeByte(blue);
			imageOutputStream.writeByte(green);
			imageOutputStream.writeByte(red);
			imageOutputStream.writeByte(0);
		}

		imageOutputStream.flush();
	}

	public static void writeFileHeader(int dataSize, int offset, ImageOutputStream imageOutputStream)
			throws IOException
	{
		imageOutputStream.writeByte('B'); // signature
		imageOutputStream.writeByte('M'); // signature
		imageOutputStream.writeInt(dataSize); // file size
		imageOutputStream.writeInt(0); // reserved
		imageOutputStream.writeInt(offset); // offset
	}

	public static int alignedRowBytes(int width, int bitsPerPixel)
	{
		// Rounds the row up to a multiple of 4 bytes: width 10 at 24 bits is 240 bits, which is 7
		// whole 32-bit words (28 bytes) plus 4 bytes for the remaining 16 bits, giving 32.
		return 4 * (width * bitsPerPixel / 32) + (width * bitsPerPixel % 32 > 0 ? 4 : 0);
	}

	public static int rowBytes1Bit(int width)
	{
		return alignedRowBytes(width, 1);
	}

	public static int rowBytes4Bit(int width)
	{
		return alignedRowBytes(width, 4);
	}

	public static int rowBytes8Bit(int width)
	{
		return alignedRowBytes(width, 8);
	}

	public static int rowBytes24Bit(int width)
	{
		return alignedRowBytes(width, 24);
	}

	public static int imageDataSize(int width, int height, int bitDepth)
	{
		int rowSize = 0;

		switch (bitDepth)
		{
			case 1:
				rowSize = rowBytes1Bit(width);
				break;
			case 4:
				rowSize = rowBytes4Bit(width);
				break;
			case 8:
				rowSize = rowBytes8Bit(width);
				break;
			case 24:
				rowSize = rowBytes24Bit(width);
				break;
			case 32:
				// 32-bit rows are always a multiple of 4 bytes, so no padding is added; any
				// unlisted depth leaves rowSize at 0 and the result is 0.
				rowSize = width * 4;
				break;
			default:
				break;
		}

		return rowSize * height;
	}

	public static void write1Bit(Raster raster, ImageOutputStream imageOutputStream) throws IOException
	{
		int rowWidth = rowBytes1Bit(raster.getWidth());
		byte[] row = new byte[rowWidth];

		int imageHeight = raster.getHeight();
		int imageWidth = raster.getWidth();

		// Rows run from the bottom of the raster up, the order BMP uses for a positive height.
		for (int y = imageHeight - 1; y >= 0; y--)
		{
			for (int i = 0; i < rowWidth; i++)
			{
				// The row buffer is reused, so it is cleared before each row and padding bits past
				// the last pixel stay zero.
				row[i] = 0;
			}

			for (int x = 0; x < imageWidth; x++)
			{
				int rbyte = x / 8;
				int rbit = x % 8;
				int pixel = raster.getSample(x, y, 0);

				if (pixel == 0)
				{
					// Shift binds looser than subtraction, so the mask is 1 << (7 - rbit): the
					// leftmost pixel takes the high bit, and x = 10 sets bit 0x20 of byte 1.
					row[rbyte] &= ~(1 << 7 - rbit);
				}
				else
				{
					row[rbyte] |= 1 << 7 - rbit;
				}
			}

			imageOutputStream.write(row);
		}

		imageOutputStream.flush();
	}

	public static void write4Bit(Raster raster, ImageOutputStream imageOutputStream) throws IOException
	{
		int imageWidth = raster.getWidth();
		int imageHeight = raster.getHeight();
		int rowWidth = rowBytes4Bit(imageWidth);
		byte[] row = new byte[rowWidth];

		for (int y = imageHeight - 1; y >= 0; y--)
		{
			for (int i = 0; i < rowWidth; i++)
			{
				row[i] = 0;
			}

			for (int x = 0; x < imageWidth; x++)
			{
				int pos = x / 2;
				int bit = x % 2;
				int value = raster.getSample(x, y, 0);
				// Even x fills the high nibble and odd x the low nibble; because |= is used, the
				// row must be cleared first or the previous row's nibbles would remain.
				row[pos] |= value << 4 * (1 - bit);
			}

			imageOutputStream.write(row);
		}

		imageOutputStream.flush();
	}

	public static void write8Bit(Raster raster, ImageOutputStream imageOutputStream) throws IOException
	{
		int imageWidth = raster.getWidth();
		int imageHeight = raster.getHeight();
		int rowWidth = rowBytes8Bit(imageWidth);

		for (int y = imageHeight - 1; y >= 0; y--)
		{
			for (int x = 0; x < imageWidth; x++)
			{
				int pixel = raster.getSample(x, y, 0);
				imageOutputStream.writeByte(pixel);
			}

			// Pads with zero bytes up to the aligned width, so width 5 gives rowWidth 8 and three
			// padding bytes.
			for (int x = imageWidth; x < rowWidth; x++)
			{
				imageOutputStream.writeByte(0);
			}
		}

		imageOutputStream.flush();
	}

	public static void write24Bit(Raster raster, ImageOutputStream imageOutputStream) throws IOException
	{
		int imageWidth = raster.getWidth();
		int imageHeight = raster.getHeight();
		int rowWidth = rowBytes24Bit(imageWidth);

		for (int y = imageHeight - 1; y >= 0; y--)
		{
			for (int x = 0; x < imageWidth; x++)
			{
				int pixelR = raster.getSample(x, y, 0);
				int pixelG = raster.getSample(x, y, 1);
				int pixelB = raster.getSample(x, y, 2);
				// Bands 0 to 2 are read as red, green and blue, and written in reverse order, blue
				// first.
				imageOutputStream.writeByte(pixelB);
				imageOutputStream.writeByte(pixelG);
				imageOutputStream.writeByte(pixelR);
			}

			// Padding starts after 3 bytes per pixel; width 5 gives 15 data bytes and rowWidth 16,
			// so one zero byte is added.
			for (int x = imageWidth * 3; x < rowWidth; x++)
			{
				imageOutputStream.writeByte(0);
			}
		}

		imageOutputStream.flush();
	}

	public static void write32Bit(Raster raster, Raster alphaRaster, ImageOutputStream imageOutputStream) throws IOException
	{
		int imageWidth = raster.getWidth();
		int imageHeight = raster.getHeight();

		for (int y = imageHeight - 1; y >= 0; y--)
		{
			for (int x = 0; x < imageWidth; x++)
			{
				int pixelR = raster.getSample(x, y, 0);
				int pixelG = raster.getSample(x, y, 1);
				int pixelB = raster.getSample(x, y, 2);
				// Alpha comes from band 0 of the separate alpha raster; 4 bytes per pixel keep
				// every row 4-byte aligned, so no padding is written.
				int pixelA = alphaRaster.getSample(x, y, 0);
				imageOutputStream.writeByte(pixelB);
				imageOutputStream.writeByte(pixelG);
				imageOutputStream.writeByte(pixelR);
				imageOutputStream.writeByte(pixelA);
			}
		}

		imageOutputStream.flush();
	}

	public static void write64Bit(Raster raster, Raster alphaRaster, ImageOutputStream imageStream) throws IOException
	{
		int iw = raster.getWidth();
		int h = raster.getHeight();

		for (int y = h - 1; y >= 0; y--)
		{
			for (int x = 0; x < iw; x++)
			{
				int r = raster.getSample(x, y, 0);
				int g = raster.getSample(x, y, 1);
				int b = raster.getSample(x, y, 2);
				int a = alphaRaster.getSample(x, y, 0);

				// The byte cast keeps only the low 8 bits of each sample, which toUnsigned then
				// maps through the lookup table to a 16-bit value.
				int rWord = toUnsigned((byte) r);
				int gWord = toUnsigned((byte) g);
				int bWord = toUnsigned((byte) b);
				int aWord = toUnsigned((byte) a);

				// Each 16-bit channel is written low byte first, in blue, green, red, alpha order,
				// 8 bytes per pixel.
				imageStream.writeByte(bWord & 0xFF);
				imageStream.writeByte((bWord >> 8) & 0xFF);
				imageStream.writeByte(gWord & 0xFF);
				imageStream.writeByte((gWord >> 8) & 0xFF);
				imageStream.writeByte(rWord & 0xFF);
				imageStream.writeByte((rWord >> 8) & 0xFF);
				imageStream.writeByte(aWord & 0xFF);
				imageStream.writeByte((aWord >> 8) & 0xFF);
			}
		}
	}

	// Maps an 8-bit channel value to a 16-bit sample value (8192 at the top of the range).
	private static final int[] lookup = {0, 2, 5, 7, 10, 12, 15, 17, 20, 22, 25, 27, 30, 33, 36, 39, 42, 46, 50, 53, 57, 61,
			66, 70, 75, 80, 85, 90, 95, 101, 106, 112, 118, 125, 131, 138, 145, 152, 159, 166, 174, 182, 190, 198, 206,
			215, 224, 233, 242, 252, 261, 271, 281, 292, 302, 313, 324, 335, 347, 358, 370, 382, 395, 407, 420, 433,
			446, 460, 474, 488, 502, 516, 531, 546, 561, 576, 592, 608, 624, 641, 657, 674, 691, 709, 726, 744, 762,
			781, 799, 818, 838, 857, 877, 897, 917, 937, 958, 979, 1001, 1022, 1044, 1066, 1088, 1111, 1134, 1157, 1181,
			1204, 1228, 1253, 1277, 1302, 1327, 1353, 1378, 1404, 1431, 1457, 1484, 1511, 1539, 1566, 1594, 1623, 1651,
			1680, 1709, 1739, 1768, 1798, 1829, 1859, 1890, 1921, 1953, 1985, 2017, 2049, 2082, 2115, 2148, 2182, 2216,
			2250, 2285, 2320, 2355, 2390, 2426, 2462, 2498, 2535, 2572, 2610, 2647, 2685, 2723, 2762, 2801, 2840, 2880,
			2920, 2960, 3000, 3041, 3082, 3124, 3166, 3208, 3250, 3293, 3336, 3380, 3423, 3467, 3512, 3557, 3602, 3647,
			3693, 3739, 3785, 3832, 3879, 3927, 3974, 4022, 4071, 4120, 4169, 4218, 4268, 4318, 4369, 4419, 4471, 4522,
			4574, 4626, 4679, 4732, 4785, 4838, 4892, 4947, 5001, 5056, 5111, 5167, 5223, 5280, 5336, 5393, 5451, 5509,
			5567, 5625, 5684, 5743, 5803, 5863, 5923, 5984, 6045, 6106, 6168, 6230, 6293, 6356, 6419, 6482, 6546, 6611,
			6675, 6740, 6806, 6871, 6938, 7004, 7071, 7138, 7206, 7274, 7342, 7411, 7480, 7550, 7619, 7690, 7760, 7831,
			7903, 7974, 8047, 8119, 8192};

	public static int toUnsigned(byte b)
	{
		// Masking with 0xFF turns the signed byte into an index from 0 to 255, so (byte) 200 is
		// -56 but still indexes entry 200.
		return lookup[b & 0xFF];
	}
}
