/*
 * Turns a Bitmap's pixel data into an int array with one packed value per pixel, in row-major
 * order. decodePixels picks a decoding routine from the bitmap's pixel format code. Every routine
 * locks the whole bitmap area and copies the locked rows into a byte array in one read. It then
 * finds each pixel's byte offset from the row length and the per-pixel size, and unlocks the
 * region before returning. Packed values hold r in bits 0-7, g in 8-15, b in 16-23 and alpha,
 * where one is set, in 24-31; indexed formats instead take each value from the bitmap's palette.
 */
package com.belvovio.metadata.internal.pixeldecoder;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.ported.common.graphics.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.ported.common.graphics.ms.System.ByteConverter;
import com.belvovio.metadata.internal.ported.common.graphics.ms.System.MathHelper;
import com.belvovio.metadata.internal.ported.common.graphics.ms.System.MemoryPointer;

public class PixelDecoder
{
	/**
	 * Returns an array of width times height packed pixels, where pixel (x, y) sits at index y *
	 * width + x.
	 */
	public static int[] decodePixels(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// The case labels are format codes compared with getPixelFormat(); two codes share the
		// 64-bit path, and any code not listed goes to decodeRgba32.
		switch (bitmap.getPixelFormat())
		{
			case 135173:
				pixels = decodeRgb555(bitmap);
				break;
			case 135174:
				pixels = decodeRgb565(bitmap);
				break;
			case 397319:
				pixels = decodeRgb555Alpha1(bitmap);
				break;
			case 139273:
				pixels = decodeBgra32(bitmap);
				break;
			case 1052676:
				pixels = decodeGrayscale16(bitmap);
				break;
			case 196865:
				pixels = decodeIndexed1(bitmap);
				break;
			case 197634:
				pixels = decodeIndexed4(bitmap);
				break;
			case 198659:
				pixels = decodeIndexed8(bitmap);
				break;
			case 137224:
				pixels = decodeRgb24(bitmap);
				break;
			case 1060876:
				pixels = decodeRgb48(bitmap);
				break;
			case 1851406:
			case 3424269:
				pixels = decodeRgba64(bitmap);
				break;
			default:
				pixels = decodeRgba32(bitmap);
				break;
		}

		return pixels;
	}

	/**
	 * Reads 8 bytes per pixel as four 16-bit channels in r, g, b, a order and packs each one into
	 * a byte.
	 */
	private static int[] decodeRgba64(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Locks the full rectangle in the bitmap's own format, so the stride and scan0 that follow
		// describe the stored rows unchanged.
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		// The value MathHelper.getBitsPerPixel returns for the stride is used as the byte length
		// of one row, both here to size the buffer for all rows and below as the row offset.
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;
				// Each row starts at y times the row length, and each pixel takes 8 bytes after
				// that.
				int j = y * MathHelper.getBitsPerPixel(stride) + x * 8;
				
				// Shifting right by 5 and then keeping the low 8 bits gives, for example, 0x1FE0
				// >> 5 = 255; for 0xFFFF, 0xFFFF >> 5 = 2047, and masking leaves 255.
				byte r = (byte)(((ByteConverter.readUInt16(data, j) & 0xFFFF) >> 5) & 0xFF);
				j += 2;
				byte g = (byte)(((ByteConverter.readUInt16(data, j) & 0xFFFF) >> 5) & 0xFF);
				j += 2;
				byte b = (byte)(((ByteConverter.readUInt16(data, j) & 0xFFFF) >> 5) & 0xFF);
				j += 2;
				byte a = (byte)(((ByteConverter.readUInt16(data, j) & 0xFFFF) >> 5) & 0xFF);

				// The byte masks stop sign extension, so a channel byte such as (byte) 0xFF adds
				// 0xFF and not -1 to the packed value.
				pixels[i] = (a & 0xFF) << 24 | (b & 0xFF) << 16 | (g & 0xFF) << 8 | (r & 0xFF);
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * Same as the 64-bit path, but with 6 bytes per pixel and no alpha channel, so the top byte of
	 * each result is 0.
	 */
	private static int[] decodeRgb48(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;
				int j = y * MathHelper.getBitsPerPixel(stride) + x * 6;

				byte r = (byte)(((ByteConverter.readUInt16(data, j) & 0xFFFF) >> 5) & 0xFF);
				j += 2;
				byte g = (byte)(((ByteConverter.readUInt16(data, j) & 0xFFFF) >> 5) & 0xFF);
				j += 2;
				byte b = (byte)(((ByteConverter.readUInt16(data, j) & 0xFFFF) >> 5) & 0xFF);

				// With no alpha term, bits 24-31 stay 0.
				pixels[i] = (b & 0xFF) << 16 | (g & 0xFF) << 8 | (r & 0xFF);
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * Takes 4 bytes per pixel in r, g, b, a order and copies them into the packed value without
	 * conversion; also used for every format code not listed in decodePixels.
	 */
	private static int[] decodeRgba32(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;
				int j = y * MathHelper.getBitsPerPixel(stride) + x * 4;

				byte r = data[j];
				j++;
				byte g = data[j];
				j++;
				byte b = data[j];
				j++;
				byte a = data[j];

				// For example, bytes 0x10 0x20 0x30 0x40 give 0x40302010.
				pixels[i] = (a & 0xFF) << 24 | (b & 0xFF) << 16 | (g & 0xFF) << 8 | (r & 0xFF);
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * Reads and packs bytes in the same order as decodeRgba32, so both give the same output for
	 * the same bytes.
	 */
	private static int[] decodeBgra32(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;
				int j = y * MathHelper.getBitsPerPixel(stride) + x * 4;

				byte r = data[j];
				j++;
				byte g = data[j];
				j++;
				byte b = data[j];
				j++;
				byte a = data[j];

				pixels[i] = (a & 0xFF) << 24 | (b & 0xFF) << 16 | (g & 0xFF) << 8 | (r & 0xFF);
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * Reads 3 bytes per pixel, so the packed result has 0 in its top byte.
	 */
	private static int[] decodeRgb24(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;
				int j = y * MathHelper.getBitsPerPixel(stride) + x * 3;

				byte r = data[j];
				j++;
				byte g = data[j];
				j++;
				byte b = data[j];

				// For example, bytes 0x10 0x20 0x30 give 0x00302010.
				pixels[i] = (b & 0xFF) << 16 | (g & 0xFF) << 8 | (r & 0xFF);
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * Splits two bytes per pixel into three 5-bit channels and a 1-bit flag; the flag sets alpha
	 * to 0xFF, and otherwise alpha stays 0.
	 */
	private static int[] decodeRgb555Alpha1(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;
				int j = y * MathHelper.getBitsPerPixel(stride) + x * 2;

				byte r = (byte)(((data[j] & 0xFF) >> 3) & 0xFF);
				// g joins the low 3 bits of the first byte with the top 2 bits of the second; with
				// bytes 0xFF 0xFE, r = 31, g = (7 << 2) | 3 = 31 and b = 31.
				byte g = (byte)((((data[j] & 0xFF) & 0x07) << 2 | (data[j + 1] & 0xFF) >> 6) & 0xFF);
				byte b = (byte)((((data[j + 1] & 0xFF) >> 1) & 0x1F) & 0xFF);
				// The lowest bit of the second byte is the flag, so 0xFE gives 0 and 0xFF gives 1.
				byte a = (byte)((data[j + 1] & 0xFF) & 0x01);

				long color = (b & 0xFF) << 16 | (g & 0xFF) << 8 | (r & 0xFF);

				if ((a & 0xFF) != 0)
				{
					// 0xFF << 24 is a negative int, and it is sign-extended when OR-ed into the
					// long; the mask on the next line keeps only the low 32 bits.
					color = ((0xFF << 24) | color);
				}
				pixels[i] = (int)(color & 0xFFFFFFFFL);
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * Channels stay at their stored widths (5, 6 and 5 bits) and are not scaled up to 0-255.
	 */
	private static int[] decodeRgb565(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];

		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;
				int j = y * MathHelper.getBitsPerPixel(stride) + x * 2;

				byte r = (byte)(((data[j] & 0xFF) >> 3) & 0xFF);
				// g takes the low 3 bits of the first byte and the top 3 bits of the second; bytes
				// 0xF8 0x1F give r = 31, g = 0 and b = 31.
				byte g = (byte)((((data[j] & 0xFF) & 0x07) << 3 | (data[j + 1] & 0xFF) >> 5) & 0xFF);
				byte b = (byte)(((data[j + 1] & 0xFF) & 0x1F) & 0xFF);

				// Alpha is never set, so every result has 0 in its top byte.
				pixels[i] = (b & 0xFF) << 16 | (g & 0xFF) << 8 | (r & 0xFF);
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * Extracts the bits exactly as decodeRgb555Alpha1 does but drops the last bit of the second
	 * byte, so no alpha is produced.
	 */
	private static int[] decodeRgb555(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			int i;
			int j;
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				i = y * bitmap.getWidth() + x;
				j = y * MathHelper.getBitsPerPixel(stride) + x * 2;

				byte r = (byte)(((data[j] & 0xFF) >> 3) & 0xFF);
				// g is (first byte & 7) << 2 joined with second byte >> 6; for example, bytes 0x08
				// 0x40 give r = 1, g = 1 and b = 0.
				byte g = (byte)((((data[j] & 0xFF) & 0x07) << 2 | (data[j + 1] & 0xFF) >> 6) & 0xFF);
				byte b = (byte)(((((data[j + 1] & 0xFF) >> 1) & 0x1F)) & 0xFF);

				pixels[i] = (b & 0xFF) << 16 | (g & 0xFF) << 8 | (r & 0xFF);
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * Reads one 16-bit value per pixel and puts its high byte, the gray level, into all three color bytes.
	 */
	private static int[] decodeGrayscale16(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;
				int j = y * MathHelper.getBitsPerPixel(stride) + x * 2;
				int origColor = ByteConverter.readUInt16(data, j);

				// For example, 0x8040 gives gray 0x80 and the pixel 0x00808080; the low byte is
				// dropped and alpha stays 0.
				int gray = ((origColor & 0xFFFF) >> 8) & 0xFF;

				pixels[i] = gray << 16 | gray << 8 | gray;
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * One byte per pixel is used as an index into the palette entries, so the palette must have
	 * more entries than the largest index in the data.
	 */
	private static int[] decodeIndexed8(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;
				int j = y * MathHelper.getBitsPerPixel(stride) + x;
				byte origColor = data[j];

				// Masking with 0xFF keeps the index in 0-255 even for bytes the JVM reads as
				// negative.
				pixels[i] = bitmap.getPalette().getEntries()[origColor & 0xFF].toArgb();
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * Each byte holds two 4-bit palette indices, and the even-x pixel uses the high nibble.
	 */
	private static int[] decodeIndexed4(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;

				// For x = 5, j = 2 and k = 1, so the pixel is in byte 2 of the row.
				int j = x / 2;
				int k = x % 2;
				int l = y * MathHelper.getBitsPerPixel(stride) + j;
				byte origColor = data[l];

				// The shift 4 * (1 - k) is 4 for k = 0, which takes the high nibble, and 0 for k =
				// 1, which takes the low nibble; the 0x0F mask keeps the index in 0-15.
				origColor = (byte)((((origColor & 0xFF) >> 4 * (1 - k)) & 0x0F) & 0xFF);

				pixels[i] = bitmap.getPalette().getEntries()[origColor].toArgb();
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}

	/**
	 * Each byte holds eight 1-bit palette indices, and the leftmost pixel is in the most
	 * significant bit.
	 */
	private static int[] decodeIndexed1(Bitmap bitmap)
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		PixelRegion pixelRegion = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
		int stride = pixelRegion.getStride();
		MemoryPointer scan0 = pixelRegion.getScan0();
		byte[] data = new byte[MathHelper.getBitsPerPixel(stride) * bitmap.getHeight()];
		BlockCopy.readBytes(scan0, data, 0, data.length);

		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			for (int x = 0; x < bitmap.getWidth(); x++)
			{
				int i = y * bitmap.getWidth() + x;

				int j = x / 8;
				int k = x % 8;
				int l = y * MathHelper.getBitsPerPixel(stride) + j;
				byte origColor = data[l];

				// For x = 10, the pixel is in byte j = 1 with k = 2; the mask is 0x01 << 5 = 0x20,
				// and shifting back by 5 gives index 0 or 1.
				int color = (origColor & 0xFF & (0x01 << (7 - k))) >> (7 - k);

				// Only palette entries 0 and 1 can be looked up, so the palette needs at least two
				// entries.
				pixels[i] = bitmap.getPalette().getEntries()[color].toArgb();
			}
		}

		bitmap.unlockRegion(pixelRegion);

		return pixels;
	}
}
