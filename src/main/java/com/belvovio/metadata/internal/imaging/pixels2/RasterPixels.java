/*
 * Converts between a BufferedImage and a flat int array of packed ARGB pixels (alpha in bits
 * 24-31, then red, green, blue) in row-major order, in both directions. getPixels, getPixelRow and
 * setPixels switch on the image type: the common int and byte layouts are handled by direct array
 * loops, while the remaining standard types fall back to the image's ColorModel one pixel at a
 * time. createPixelBuffer supplies the reusable element array that the ColorModel paths need.
 * copyDataBuffer and cloneRaster copy raster storage, taking a raw array copy when the buffers
 * match and element-wise copying otherwise.
 */
package com.belvovio.metadata.internal.imaging.pixels2;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Raster pixels.
 */
public abstract class RasterPixels
{
	/**
	 * Gets all the pixels from the bitmap.
	 *
	 * @param bitmap Source raster.
	 * @return Array of color pixels. ARGB.
	 */
	public static int[] getPixels(BufferedImage bitmap)
	{
		WritableRaster raster = bitmap.getRaster();
		int height = bitmap.getHeight();
		// Pixel (x, y) lands at index y * width + x, so a 3-pixel-wide image puts (1, 2) at index
		// 7.
		int[] pixels = new int[height * bitmap.getWidth()];
		switch (bitmap.getType())
		{
			// These types go through the ColorModel, which deals with premultiplied alpha, gray,
			// indexed, binary and 5/6-bit packed layouts; the remaining cases decode the backing
			// arrays directly.
			case BufferedImage.TYPE_CUSTOM:
			case BufferedImage.TYPE_INT_ARGB_PRE:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:
			case BufferedImage.TYPE_BYTE_GRAY:
			case BufferedImage.TYPE_USHORT_GRAY:
			case BufferedImage.TYPE_BYTE_BINARY:
			case BufferedImage.TYPE_BYTE_INDEXED:
			case BufferedImage.TYPE_USHORT_565_RGB:
			case BufferedImage.TYPE_USHORT_555_RGB:
				fillPixels(bitmap, pixels);
				break;
			case BufferedImage.TYPE_INT_RGB:
				unpackIntRaster(raster, pixels);
				break;
			case BufferedImage.TYPE_INT_ARGB:
				copyIntRaster(raster, pixels);
				break;
			case BufferedImage.TYPE_INT_BGR:
				unpackBgrIntRaster(raster, pixels);
				break;
			case BufferedImage.TYPE_3BYTE_BGR:
				unpackByteBgrRaster(raster, pixels);
				break;
			case BufferedImage.TYPE_4BYTE_ABGR:
				unpackByteArgbRaster(raster, pixels);
				break;
			default:
				throw new IllegalArgumentException(String.format("Unexpected image type %s", bitmap.getType()));
		}
		return pixels;
	}

	/**
	 * Returns the width entries that getPixels would place at row * width onward, choosing the
	 * decoder by image type in the same way; row is a y coordinate counted from 0.
	 */
	public static int[] getPixelRow(BufferedImage bitmap, int row)
	{
		WritableRaster raster = bitmap.getRaster();
		int[] pixels = new int[bitmap.getWidth()];
		switch (bitmap.getType())
		{
			case BufferedImage.TYPE_CUSTOM:
			case BufferedImage.TYPE_INT_ARGB_PRE:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:
			case BufferedImage.TYPE_BYTE_GRAY:
			case BufferedImage.TYPE_USHORT_GRAY:
			case BufferedImage.TYPE_BYTE_BINARY:
			case BufferedImage.TYPE_BYTE_INDEXED:
			case BufferedImage.TYPE_USHORT_565_RGB:
			case BufferedImage.TYPE_USHORT_555_RGB:
				fillPixelRow(bitmap, row, pixels);
				break;
			case BufferedImage.TYPE_INT_RGB:
				unpackIntRasterRow(raster, row, pixels);
				break;
			case BufferedImage.TYPE_INT_ARGB:
				copyIntRasterRow(raster, row, pixels);
				break;
			case BufferedImage.TYPE_INT_BGR:
				unpackBgrIntRasterRow(raster, row, pixels);
				break;
			case BufferedImage.TYPE_3BYTE_BGR:
				unpackByteBgrRasterRow(raster, row, pixels);
				break;
			case BufferedImage.TYPE_4BYTE_ABGR:
				unpackByteArgbRasterRow(raster, row, pixels);
				break;
			default:
				throw new IllegalArgumentException(String.format("Unexpected image type %s", bitmap.getType()));
		}
		return pixels;
	}

	/**
	 * ColorModel.getRGB returns non-premultiplied ARGB in the default sRGB model, so premultiplied
	 * and non-RGB sources come out in the same format as the direct paths.
	 */
	private static void fillPixels(BufferedImage bitmap, int[] pixels)
	{
		ColorModel model = bitmap.getColorModel();
		Raster data = bitmap.getRaster();
		Object pixelBuffer = createPixelBuffer(data);
		int pos = 0;
		int width = data.getWidth();
		int height = data.getHeight();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// The same pixelBuffer is refilled on every call, so the loop allocates no
				// per-pixel arrays.
				int argb = model.getRGB(data.getDataElements(x, y, pixelBuffer));
				pixels[pos++] = argb;
			}
		}
	}

	private static void fillPixelRow(BufferedImage bitmap, int row, int[] pixels)
	{
		ColorModel model = bitmap.getColorModel();
		Raster data = bitmap.getRaster();
		Object pixelBuffer = createPixelBuffer(data);
		int width = data.getWidth();
		for (int x = 0; x < width; x++)
		{
			pixels[x] = model.getRGB(data.getDataElements(x, row, pixelBuffer));
		}
	}

	/**
	 * TYPE_INT_RGB keeps no alpha, so the top byte is replaced with 0xFF: a stored 0x00112233
	 * becomes 0xFF112233.
	 */
	private static void unpackIntRaster(Raster raster, int[] dstPixels)
	{
		int[] srcPixels = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);
		for (int rgb = 0; rgb < srcPixels.length; rgb++)
		{
			int argb = srcPixels[rgb];
			int r = (argb >> 16) & 0xFF;
			int g = (argb >> 8) & 0xFF;
			int b = (argb) & 0xFF;
			dstPixels[rgb] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
	}

	private static void unpackIntRasterRow(Raster raster, int row, int[] dstPixels)
	{
		// The offset row * width reads the bank as width ints per row starting at index 0, with no
		// raster offset or stride applied.
		int[] srcPixels = ((DataBufferInt) raster.getDataBuffer()).getData();
		int width = raster.getWidth();
		int rgb = row * width;
		for (int x = 0; x < width; x++)
		{
			int argb = srcPixels[rgb++];
			int r = (argb >> 16) & 0xFF;
			int g = (argb >> 8) & 0xFF;
			int b = (argb) & 0xFF;
			dstPixels[x] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
	}

	private static void copyIntRaster(Raster raster, int[] dstPixels)
	{
		// This is a plain copy because TYPE_INT_ARGB already stores one ARGB int per pixel. It
		// copies the raster's own width * height ints.
		raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), dstPixels);
	}

	private static void copyIntRasterRow(Raster raster, int row, int[] dstPixels)
	{
		int width = raster.getWidth();
		// Copies dstPixels.length ints, which getPixelRow sets to the image width.
		System.arraycopy(((DataBufferInt) raster.getDataBuffer()).getData(), row * width, dstPixels, 0, dstPixels.length);
	}

	/**
	 * Swaps bytes 0 and 2 and forces opaque alpha: a stored 0x00332211 becomes 0xFF112233.
	 */
	private static void unpackBgrIntRaster(Raster raster, int[] dstPixels)
	{
		int[] srcPixels = (int[]) raster.getDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), null);
		for (int rgb = 0; rgb < srcPixels.length; rgb++)
		{
			int argb = srcPixels[rgb];
			int r = (argb) & 0xFF;
			int g = (argb >> 8) & 0xFF;
			int b = (argb >> 16) & 0xFF;
			dstPixels[rgb] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
	}

	private static void unpackBgrIntRasterRow(Raster raster, int row, int[] dstPixels)
	{
		int[] srcPixels = ((DataBufferInt) raster.getDataBuffer()).getData();
		int width = raster.getWidth();
		int rgb = row * width;
		for (int x = 0; x < width; x++)
		{
			int argb = srcPixels[rgb++];
			int r = (argb) & 0xFF;
			int g = (argb >> 8) & 0xFF;
			int b = (argb >> 16) & 0xFF;
			dstPixels[x] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
	}

	/**
	 * Reads the bank from index 0 as 3 bytes per pixel with no padding between rows.
	 */
	private static void unpackByteBgrRaster(Raster raster, int[] dstPixels)
	{
		byte[] srcPixels = ((DataBufferByte) raster.getDataBuffer()).getData();
		int width = raster.getWidth();
		int height = raster.getHeight();
		int src = 0;
		int dst = 0;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int r = srcPixels[src++] & 0xFF;
				int g = srcPixels[src++] & 0xFF;
				int b = srcPixels[src++] & 0xFF;
				// The first stored byte ends up in bits 0-7 and the third in bits 16-23: bytes
				// 0x33, 0x22, 0x11 give 0xFF112233.
				int argb = (255 << 24) | (b << 16) | (g << 8) | (r);
				dstPixels[dst++] = argb;
			}
		}
	}

	private static void unpackByteBgrRasterRow(Raster raster, int row, int[] dstPixels)
	{
		byte[] srcPixels = ((DataBufferByte) raster.getDataBuffer()).getData();
		int width = raster.getWidth();
		// Each pixel takes 3 bytes, so row 2 of a 10-pixel-wide image starts at byte 60.
		int rgb = row * width * 3;
		for (int x = 0; x < width; x++)
		{
			int r = srcPixels[rgb++] & 0xFF;
			int g = srcPixels[rgb++] & 0xFF;
			int b = srcPixels[rgb++] & 0xFF;
			dstPixels[x] = 0xFF000000 | (b << 16) | (g << 8) | (r);
		}
	}

	private static void unpackByteArgbRaster(Raster raster, int[] dstPixels)
	{
		// Reads 4 bytes per pixel from index 0, in stored order alpha, blue, green, red.
		byte[] srcPixels = ((DataBufferByte) raster.getDataBuffer()).getData();
		int width = raster.getWidth();
		int height = raster.getHeight();
		int src = 0;
		int dst = 0;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int a = srcPixels[src++] & 0xFF;
				int b = srcPixels[src++] & 0xFF;
				int g = srcPixels[src++] & 0xFF;
				int r = srcPixels[src++] & 0xFF;
				// Bytes 0x80, 0x33, 0x22, 0x11 give 0x80112233, so alpha is kept rather than
				// forced to 0xFF.
				int argb = (a << 24) | (r << 16) | (g << 8) | b;
				dstPixels[dst++] = argb;
			}
		}
	}

	private static void unpackByteArgbRasterRow(Raster raster, int row, int[] dstPixels)
	{
		byte[] srcPixels = ((DataBufferByte) raster.getDataBuffer()).getData();
		int width = raster.getWidth();
		// Each pixel takes 4 bytes, so row 2 of a 10-pixel-wide image starts at byte 80.
		int rgb = row * width * 4;
		for (int x = 0; x < width; x++)
		{
			int a = srcPixels[rgb++] & 0xFF;
			int b = srcPixels[rgb++] & 0xFF;
			int g = srcPixels[rgb++] & 0xFF;
			int r = srcPixels[rgb++] & 0xFF;
			dstPixels[x] = (a << 24) | (r << 16) | (g << 8) | b;
		}
	}

	/**
	 * Sets all pixels to the bitmap.
	 *
	 * @param pixels Array of pixels to copy from.
	 * @param bitmap Target raster.
	 */
	public static void setPixels(int[] pixels, BufferedImage bitmap)
	{
		WritableRaster raster = bitmap.getRaster();
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		// pixels must hold at least width * height ARGB ints in the row-major order getPixels
		// produces; each branch mirrors the matching decoder in getPixels.
		switch (bitmap.getType())
		{
			case BufferedImage.TYPE_CUSTOM:
			case BufferedImage.TYPE_INT_ARGB_PRE:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:
			case BufferedImage.TYPE_BYTE_GRAY:
			case BufferedImage.TYPE_USHORT_GRAY:
			case BufferedImage.TYPE_BYTE_BINARY:
			case BufferedImage.TYPE_BYTE_INDEXED:
			case BufferedImage.TYPE_USHORT_565_RGB:
			case BufferedImage.TYPE_USHORT_555_RGB:
				writePixels(bitmap, width, height, pixels);
				break;
			case BufferedImage.TYPE_INT_RGB:
			// Both types share one path because each stores one int per pixel with red, green and
			// blue in the same bits as the input; getPixels forces alpha to 0xFF when reading
			// TYPE_INT_RGB back.
			case BufferedImage.TYPE_INT_ARGB:
				copyToIntRaster(raster, pixels);
				break;
			case BufferedImage.TYPE_INT_BGR:
				packBgrIntRaster(raster, pixels);
				break;
			case BufferedImage.TYPE_3BYTE_BGR:
				packByteBgrRaster(raster, width, height, pixels);
				break;
			case BufferedImage.TYPE_4BYTE_ABGR:
				packByteArgbRaster(raster, width, height, pixels);
				break;
			default:
				throw new IllegalArgumentException(String.format("Unexpected image type %s", bitmap.getType()));
		}
	}

	/**
	 * Encodes each ARGB value into the model's native elements and stores them at (x, y), so
	 * premultiplication, palette lookup or gray conversion is left to the ColorModel.
	 */
	private static void writePixels(BufferedImage bitmap, int width, int height, int[] pixels)
	{
		ColorModel model = bitmap.getColorModel();
		WritableRaster data = bitmap.getRaster();
		Object pixelBuffer = createPixelBuffer(data);
		int pos = 0;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// getDataElements refills pixelBuffer in place, so no array is allocated per
				// pixel.
				Object rgb = model.getDataElements(pixels[pos++], pixelBuffer);
				data.setDataElements(x, y, rgb);
			}
		}
	}

	private static void copyToIntRaster(Raster raster, int[] srcPixels)
	{
		// Copies width * height ints into the raster's own region, so the caller's array must hold
		// at least that many.
		((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), srcPixels);
	}

	/**
	 * Builds the whole image in a temporary array and then stores it in one call, swapping bytes 0
	 * and 2 and forcing the top byte to 0xFF: input 0x80112233 is stored as 0xFF332211.
	 */
	private static void packBgrIntRaster(Raster raster, int[] srcPixels)
	{
		int[] dstPixels = new int[raster.getWidth() * raster.getHeight()];
		for (int rgb = 0; rgb < dstPixels.length; rgb++)
		{
			int argb = srcPixels[rgb];
			int r = (argb) & 0xFF;
			int g = (argb >> 8) & 0xFF;
			int b = (argb >> 16) & 0xFF;
			dstPixels[rgb] = (255 << 24) | (r << 16) | (g << 8) | b;
		}
		((WritableRaster) raster).setDataElements(raster.getMinX(), raster.getMinY(), raster.getWidth(), raster.getHeight(), dstPixels);
	}

	/**
	 * Writes 3 bytes per pixel from index 0 and drops alpha: input 0x80112233 is written as bytes
	 * 0x33, 0x22, 0x11.
	 */
	private static void packByteBgrRaster(Raster raster, int width, int height, int[] srcPixels)
	{
		byte[] dstPixels = ((DataBufferByte) raster.getDataBuffer()).getData();
		int src = 0;
		int dst = 0;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int rgb = srcPixels[src++];
				byte r = (byte) ((rgb >> 16) & 0xFF);
				byte g = (byte) ((rgb >> 8) & 0xFF);
				byte b = (byte) ((rgb) & 0xFF);
				dstPixels[dst++] = b;
				dstPixels[dst++] = g;
				dstPixels[dst++] = r;
			}
		}
	}

	/**
	 * Writes 4 bytes per pixel from index 0 in the order alpha, blue, green, red: input 0x80112233
	 * becomes bytes 0x80, 0x33, 0x22, 0x11.
	 */
	private static void packByteArgbRaster(Raster raster, int width, int height, int[] srcPixels)
	{
		byte[] dstPixels = ((DataBufferByte) raster.getDataBuffer()).getData();
		int src = 0;
		int dst = 0;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int rgb = srcPixels[src++];
				byte a = (byte) ((rgb >> 24) & 0xFF);
				byte r = (byte) ((rgb >> 16) & 0xFF);
				byte g = (byte) ((rgb >> 8) & 0xFF);
				byte b = (byte) ((rgb) & 0xFF);
				dstPixels[dst++] = a;
				dstPixels[dst++] = b;
				dstPixels[dst++] = g;
				dstPixels[dst++] = r;
			}
		}
	}

	/**
	 * Returns a primitive array that matches the buffer's data type and has one slot per band, for
	 * use as the reusable element array in the ColorModel paths; an unsupported data type throws
	 * IllegalArgumentException.
	 */
	public static Object createPixelBuffer(Raster raster)
	{
		final int dataType = raster.getDataBuffer().getDataType();
		switch (dataType)
		{
			case DataBuffer.TYPE_BYTE:
				return new byte[raster.getNumBands()];
			case DataBuffer.TYPE_USHORT:
				return new short[raster.getNumBands()];
			case DataBuffer.TYPE_INT:
				return new int[raster.getNumBands()];
			case DataBuffer.TYPE_FLOAT:
				return new float[raster.getNumBands()];
			case DataBuffer.TYPE_DOUBLE:
				return new double[raster.getNumBands()];
			default:
				throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
		}
	}

	/**
	 * Returns true only after a full raw copy. It returns false, leaving dst untouched, when the
	 * data types differ, either buffer has more than one bank, or the bank lengths differ.
	 */
	public static boolean copyDataBuffer(DataBuffer src, DataBuffer dst)
	{
		if (src.getDataType() != dst.getDataType() || src.getNumBanks() != 1 || dst.getNumBanks() != 1)
		{
			return false;
		}
		// Only single-bank buffers are copied, because getData() returns the first bank.
		switch (src.getDataType())
		{
			case DataBuffer.TYPE_BYTE:
			{
				DataBufferByte srcBuffer = (DataBufferByte) src;
				DataBufferByte dstBuffer = (DataBufferByte) dst;
				if (srcBuffer.getData().length != dstBuffer.getData().length)
				{
					return false;
				}
				// The whole bank array is copied regardless of the buffer's offset, so any data
				// outside the raster's region is copied too.
				System.arraycopy(srcBuffer.getData(), 0, dstBuffer.getData(), 0, srcBuffer.getData().length);
				return true;
			}
			case DataBuffer.TYPE_USHORT:
			{
				DataBufferUShort srcBuffer = (DataBufferUShort) src;
				DataBufferUShort dstBuffer = (DataBufferUShort) dst;
				if (srcBuffer.getData().length != dstBuffer.getData().length)
				{
					return false;
				}
				System.arraycopy(srcBuffer.getData(), 0, dstBuffer.getData(), 0, srcBuffer.getData().length);
				return true;
			}
			case DataBuffer.TYPE_INT:
			{
				DataBufferInt srcBuffer = (DataBufferInt) src;
				DataBufferInt dstBuffer = (DataBufferInt) dst;
				if (srcBuffer.getData().length != dstBuffer.getData().length)
				{
					return false;
				}
				System.arraycopy(srcBuffer.getData(), 0, dstBuffer.getData(), 0, srcBuffer.getData().length);
				return true;
			}
			case DataBuffer.TYPE_FLOAT:
			{
				DataBufferFloat srcBuffer = (DataBufferFloat) src;
				DataBufferFloat dstBuffer = (DataBufferFloat) dst;
				if (srcBuffer.getData().length != dstBuffer.getData().length)
				{
					return false;
				}
				System.arraycopy(srcBuffer.getData(), 0, dstBuffer.getData(), 0, srcBuffer.getData().length);
				return true;
			}
			case DataBuffer.TYPE_DOUBLE:
			{
				DataBufferDouble srcBuffer = (DataBufferDouble) src;
				DataBufferDouble dstBuffer = (DataBufferDouble) dst;
				if (srcBuffer.getData().length != dstBuffer.getData().length)
				{
					return false;
				}
				System.arraycopy(srcBuffer.getData(), 0, dstBuffer.getData(), 0, srcBuffer.getData().length);
				return true;
			}
		}
		// Data types with no case here, such as TYPE_SHORT, also report false, so the caller has
		// to copy some other way.
		return false;
	}

	/**
	 * Returns a new raster with the same size and sample model, anchored at (0, 0), holding a copy
	 * of the source's data.
	 */
	public static WritableRaster cloneRaster(Raster source)
	{
		WritableRaster dest = source.createCompatibleWritableRaster();
		if (!RasterPixels.copyDataBuffer(source.getDataBuffer(), dest.getDataBuffer()))
		{
			// Fallback when the raw copy is refused. setDataElements places the source's minimum
			// corner at (x + minX, y + minY), so passing the negated origin lands it at (0, 0): a
			// source at (10, 5) is written from (-10 + 10, -5 + 5).
			dest.setDataElements(-source.getMinX(), -source.getMinY(), source);
		}
		return dest;
	}
}
