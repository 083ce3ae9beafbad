/*
 * Holds an image as a row-major byte buffer of four bytes per pixel, in the order PixelCodec uses
 * (blue, green, red, alpha), and converts it to and from Bitmap through one shared codec picked
 * when the class loads. fromBitmap hands the bitmap to the codec and then stores its resolutions,
 * and toBitmap asks the codec for a bitmap and reapplies them. A cached alpha state (-1 unknown, 0
 * opaque, 1 has alpha) is set by the codecs or by detectAlpha, and it picks the output bitmap's
 * pixel format. BulkCodec copies locked pixel memory in blocks. DibCodec, the fallback, parses an
 * encoded stream when reading and writes pixel by pixel through PixelCodec.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Arrays;

import com.belvovio.metadata.internal.tablestyles.internal.drawing.AbstractImageWriter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Canvas;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.Encoder;
import com.belvovio.metadata.internal.tablestyles.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.logging.Logger2;
import com.belvovio.metadata.internal.tablestyles.internal.structs.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.utils.BitmapResolutions;
import com.belvovio.metadata.internal.tablestyles.internal.utils.Hashing;
import com.belvovio.metadata.internal.tablestyles.ms.System.ByteConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

class FormatBuilder
{
	private final int width;
	private final int height;
	/**
	 * Both resolutions stay 0 unless fromBitmap sets them, and toBitmap ignores them when either
	 * one is 0.
	 */
	private float horizontalResolution;
	private float verticalResolution;
	/**
	 * Holds width*height*4 bytes, allocated once in the constructor. getPixels returns this same
	 * array, so a caller's writes change the image, and the cached alpha state may then be out of
	 * date.
	 */
	private final byte[] pixels;
	/**
	 * -1 means not yet checked, 0 means every alpha byte is 255, and 1 means at least one is not;
	 * hasAlpha counts -1 as having alpha.
	 */
	private int alphaState = -1;
	/**
	 * Chosen once by createCodec and shared by every instance.
	 */
	private static final ImageCodec codec = createCodec();

	/**
	 * Returns true for both 1 and -1, so a buffer nobody has checked counts as having alpha. Call
	 * detectAlpha first for a definite answer.
	 */
	public final boolean hasAlpha()
	{
		return alphaState != 0;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final byte[] getPixels()
	{
		return pixels;
	}

	/**
	 * Returns at once if the state is already known, including a state forced by markAlpha or
	 * markOpaque. Otherwise it checks the alpha byte of each pixel (index 3, 7, 11, ...) and stops
	 * at the first one that is not 255. Call resetAlphaState after editing pixels to force a new
	 * scan.
	 */
	public final void detectAlpha()
	{
		if (alphaState >= 0)
		{
			return;
		}

		for (int index = 0; index < pixels.length; index += 4)
		{
			if ((pixels[index + 3] & 0xFF) != 255)
			{
				alphaState = 1;
				return;
			}
		}

		alphaState = 0;
	}

	public final void markAlpha()
	{
		alphaState = 1;
	}

	public final void markOpaque()
	{
		alphaState = 0;
	}

	public final void resetAlphaState()
	{
		alphaState = -1;
	}

	/**
	 * The new buffer is all zero, so every alpha byte reads 0 until it is written; alphaState
	 * stays -1.
	 */
	public FormatBuilder(int width, int height)
	{
		this.width = width;
		this.height = height;
		pixels = new byte[(width * height * 4)];
	}

	/**
	 * Runs once during class initialization. A trial read of a 16x16 bitmap in format 2498570
	 * decides whether BulkCodec works; if it throws NotSupportedException2, the error is logged
	 * and DibCodec is used instead. This method catches no other exception.
	 */
	private static ImageCodec createCodec()
	{
		ImageCodec selected;
		try
		{
			BulkCodec bulk = new BulkCodec();
			bulk.toPixelImage(new Bitmap(16, 16, 2498570));
			selected = bulk;
		}
		catch (com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException2 e)
		{
			Logger2.log(e);
			selected = new DibCodec();
		}

		return selected;
	}

	/**
	 * The codec builds the pixels, and the resolutions are then read from the caller's bitmap, not
	 * from any converted copy the codec made.
	 */
	public static FormatBuilder fromBitmap(Bitmap bitmap)
	{
		FormatBuilder result = codec.toPixelImage(bitmap);
		result.horizontalResolution = BitmapResolutions.getHorizontalResolution(bitmap);
		result.verticalResolution = BitmapResolutions.getVerticalResolution(bitmap);
		return result;
	}

	public final Bitmap toBitmap()
	{
		Bitmap bitmap = codec.toBitmap(this);
		// A zero on either axis, as on an instance made with the constructor, leaves the new
		// bitmap's own resolution untouched.
		if (this.horizontalResolution != 0f && this.verticalResolution != 0f)
		{
			bitmap.setResolution(this.horizontalResolution, this.verticalResolution);
		}

		return bitmap;
	}

	private static abstract class ImageCodec // NOSONAR
	{
		abstract FormatBuilder toPixelImage(Bitmap bitmap);

		abstract Bitmap toBitmap(FormatBuilder builder);

		/**
		 * Returns the input itself when it already has the format. Otherwise it draws the source
		 * onto a new bitmap of the same size and resolution, after setting the canvas color to
		 * transparent, and disposes the canvas before returning.
		 */
		static Bitmap convertPixelFormat(Bitmap bitmap, int pixelFormat)
		{
			if (bitmap.getPixelFormat() == pixelFormat)
			{
				return bitmap;
			}

			Bitmap converted = new Bitmap(bitmap.getWidth10(), bitmap.getHeight8(), pixelFormat);
			converted.setResolution(BitmapResolutions.getHorizontalResolution(bitmap), BitmapResolutions.getVerticalResolution(bitmap));
			com.belvovio.metadata.internal.tablestyles.internal.drawing.Canvas canvas = Canvas.fromImage(converted);
			canvas.setColor(ColorValue.getTransparent().toColorValue());
			canvas.setFillMode(1);
			canvas.drawImage(bitmap, 0, 0);
			canvas.dispose();
			return converted;
		}
	}

	private static class BulkCodec extends ImageCodec // NOSONAR
	{
		@Override
		FormatBuilder toPixelImage(Bitmap bitmap)
		{
			// The target is 2498570 when isPremultipliedBit reports true for the source format,
			// else 139273. A source at 3 bytes per pixel is kept and widened below. Any other
			// source not in the target format is redrawn and then read at 4 bytes per pixel.
			int targetFormat = AbstractImageWriter.isPremultipliedBit(bitmap.getPixelFormat()) ? 2498570 : 139273;
			int bytesPerPixel = AbstractImageWriter.getBitsPerPixel(bitmap.getPixelFormat()) / 8;
			if (bitmap.getPixelFormat() != targetFormat && bytesPerPixel != 3)
			{
				bitmap = ImageCodec.convertPixelFormat(bitmap, targetFormat);
				bytesPerPixel = 4;
			}

			com.belvovio.metadata.internal.tablestyles.internal.imaging.PixelRegion region = bitmap.lockRegion(
					new Rectangle2(0, 0, bitmap.getWidth10(), bitmap.getHeight8()), 1, bitmap.getPixelFormat());
			FormatBuilder result = new FormatBuilder(bitmap.getWidth10(), bitmap.getHeight8());
			// padding is the number of extra bytes at the end of each row, and byteCount covers
			// all rows including that padding. For example, width 5 at 3 bytes gives 15 row bytes,
			// and a stride of 16 would leave a padding of 1.
			int rowBytes = (bitmap.getWidth10() * bytesPerPixel);
			int padding = (region.getStride() - rowBytes);
			int byteCount = (region.getStride() * region.getRowCount());
			byte[] bytes;
			if (padding == 0)
			{
				bytes = result.pixels;
			}
			else
			{
				bytes = new byte[byteCount];
			}

			BlockCopy.readBytes(region.getPointer(), bytes, 0, byteCount);
			bitmap.unlockRegion(region);
			// Widens 3-byte pixels to 4 in place, walking backwards so no source byte is
			// overwritten before it is read. For width 4, height 1: k=15 moves bytes 9-11 to
			// 12-14, k=11 moves 6-8 to 8-10, and k=3 copies 0-2 onto themselves; each alpha byte
			// becomes 255.
			if (padding == 0 && bytesPerPixel == 3)
			{
				for (int k = bytes.length - 1; k > 0; k -= 4)
				{
					int src = ((k + 1) * bytesPerPixel / 4) - 1;
					bytes[k] = -1;
					bytes[k - 1] = bytes[src];
					bytes[k - 2] = bytes[src - 1];
					bytes[k - 3] = bytes[src - 2];
				}
			}

			// Repacks each row from the scratch array. The first three bytes of each pixel are
			// copied, the fourth comes from the source at 4 bytes per pixel or is set to 255 at 3,
			// and the row's padding is skipped.
			if (padding > 0)
			{
				int src = 0;
				int dst = 0;

				for (int row = 0; row < result.height; ++row)
				{
					for (int col = 0; col < result.width; ++col)
					{
						result.pixels[dst] = bytes[src];
						result.pixels[dst + 1] = bytes[src + 1];
						result.pixels[dst + 2] = bytes[src + 2];
						if (bytesPerPixel == 4)
						{
							result.pixels[dst + 3] = bytes[src + 3];
						}
						else
						{
							result.pixels[dst + 3] = -1;
						}

						dst += 4;
						src += bytesPerPixel;
					}

					src += padding;
				}
			}

			return result;
		}

		@Override
		Bitmap toBitmap(FormatBuilder builder)
		{
			// After detectAlpha the state is 0 or 1, unless it was already forced. The format is
			// 139273 only for state 0, and 2498570 otherwise.
			builder.detectAlpha();
			Bitmap bitmap = new Bitmap(builder.width, builder.height, builder.hasAlpha() ? 2498570 : 139273);
			com.belvovio.metadata.internal.tablestyles.internal.imaging.PixelRegion region = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth10(),
					bitmap.getHeight8()), 2, bitmap.getPixelFormat());
			BlockCopy.writeBytes(builder.pixels, 0, region.getPointer(), builder.pixels.length);
			bitmap.unlockRegion(region);
			return bitmap;
		}
	}

	/**
	 * Moves one pixel at a time through getPixel and setPixel; DibCodec also uses it to write
	 * bitmaps.
	 */
	private static class PixelCodec extends ImageCodec // NOSONAR
	{
		@Override
		FormatBuilder toPixelImage(Bitmap bitmap)
		{
			int width = bitmap.getWidth10();
			int height = bitmap.getHeight8();
			FormatBuilder result = new FormatBuilder(width, height);
			boolean premultiplied = AbstractImageWriter.isPremultipliedBit(bitmap.getPixelFormat());
			int index = 0;

			for (int y = 0; y < height; ++y)
			{
				for (int x = 0; x < width; ++x)
				{
					ColorValue color = bitmap.getPixel(x, y).toColorValue();
					result.pixels[index] = color.getBlue();
					result.pixels[index + 1] = color.getGreen();
					result.pixels[index + 2] = color.getRed();
					// Alpha is kept only for formats that pass isPremultipliedBit. All others get
					// 255 and are marked opaque below, so no later scan is needed.
					result.pixels[index + 3] = premultiplied ? color.getAlpha() : -1;
					index += 4;
				}
			}

			if (!premultiplied)
			{
				result.markOpaque();
			}

			return result;
		}

		@Override
		Bitmap toBitmap(FormatBuilder builder)
		{
			int width = builder.width;
			int height = builder.height;
			builder.detectAlpha();
			Bitmap bitmap = new Bitmap(width, height, builder.hasAlpha() ? 2498570 : 139273);
			int index = 0;
			// & 0xFF turns each signed byte into 0..255 for the color factories. The opaque branch
			// ignores the alpha byte.
			if (builder.hasAlpha())
			{
				for (int y = 0; y < height; ++y)
				{
					for (int x = 0; x < width; ++x)
					{
						bitmap.setPixel(x, y, ColorValue.fromArgb(builder.pixels[index + 3] & 0xFF, builder.pixels[index + 2] & 0xFF,
								builder.pixels[index + 1] & 0xFF, builder.pixels[index] & 0xFF).toColorValue());
						index += 4;
					}
				}
			}
			else
			{
				for (int y = 0; y < height; ++y)
				{
					for (int x = 0; x < width; ++x)
					{
						bitmap.setPixel(x, y, ColorValue.fromRgb(builder.pixels[index + 2] & 0xFF, builder.pixels[index + 1] & 0xFF,
								builder.pixels[index] & 0xFF).toColorValue());
						index += 4;
					}
				}
			}

			return bitmap;
		}
	}

	private static class DibCodec extends ImageCodec // NOSONAR
	{
		private static final PixelCodec pixelCodec = new PixelCodec();

		/**
		 * Fills headerRef[0] from its data: the ints at 18 and 22 become width and height, and the
		 * int at 10 is the base of the pixel data. The stride is rounded up to a multiple of 4
		 * (width 5 at 3 bytes: 15 becomes 16). dataOffset points at the last stored row, base +
		 * (height-1)*stride.
		 */
		private void parseHeader(DibData[] headerRef, int bytesPerPixel)
		{
			headerRef[0].width = ByteConverter.readInt32(headerRef[0].data, 18);
			headerRef[0].height = ByteConverter.readInt32(headerRef[0].data, 22);
			headerRef[0].stride = (headerRef[0].width * bytesPerPixel);
			if (headerRef[0].stride % 4 > 0)
			{
				headerRef[0].stride += (4 - headerRef[0].stride % 4);
			}

			headerRef[0].dataOffset = ByteConverter.readInt32(headerRef[0].data, 10) + ((headerRef[0].height - 1) * headerRef[0].stride);
		}

		@Override
		FormatBuilder toPixelImage(Bitmap bitmap)
		{
			// Sources that fail isPremultipliedBit are brought to format 137224 and read at 3
			// bytes per pixel; the others are brought to 2498570 and read at 4.
			int targetFormat = AbstractImageWriter.isPremultipliedBit(bitmap.getPixelFormat()) ? 2498570 : 137224;
			if (bitmap.getPixelFormat() != targetFormat)
			{
				bitmap = ImageCodec.convertPixelFormat(bitmap, targetFormat);
			}

			if (bitmap.getPixelFormat() == 2498570)
			{
				FormatBuilder result = new FormatBuilder(bitmap.getWidth10(), bitmap.getHeight8());
				DibData dib = new DibData();
				MemoryStream2 stream = new MemoryStream2();

				try
				{
					bitmap.saveToStream(stream, Encoder.getDefaultEncoder());
					dib.data = stream.toArray();
					// The array holds dib itself, so parseHeader fills dib's fields in place.
					DibData[] headerRef = new DibData[]{dib};
					parseHeader(headerRef, 4);
					headerRef[0].copyInto(dib);
					stream.close();
				}
				finally
				{
					if (stream != null)
					{
						stream.dispose();
					}
				}

				for (int row = 0; row < bitmap.getHeight8(); ++row)
				{
					// Output row 0 reads the last stored row, and each later row steps one stride
					// back. Each 4-byte group is copied in reverse order into the blue, green, red
					// and alpha slots.
					int src = dib.dataOffset - (dib.stride * row);
					int rowEnd = (row + 1) * result.width * 4;

					for (int dst = row * result.width * 4; dst < rowEnd; src += 4)
					{
						result.pixels[dst] = dib.data[src + 3];
						result.pixels[dst + 1] = dib.data[src + 2];
						result.pixels[dst + 2] = dib.data[src + 1];
						result.pixels[dst + 3] = dib.data[src];
						dst += 4;
					}
				}

				return result;
			}
			else
			{
				FormatBuilder result = new FormatBuilder(bitmap.getWidth10(), bitmap.getHeight8());
				result.markOpaque();
				DibData dib = new DibData();
				MemoryStream2 stream = new MemoryStream2();

				try
				{
					bitmap.saveToStream(stream, Encoder.getDefaultEncoder());
					dib.data = stream.toArray();
					DibData[] headerRef = new DibData[]{dib};
					parseHeader(headerRef, 3);
					headerRef[0].copyInto(dib);
					stream.close();
				}
				finally
				{
					if (stream != null)
					{
						stream.dispose();
					}
				}

				for (int row = 0; row < bitmap.getHeight8(); ++row)
				{
					// Same walk at 3 bytes per source pixel: the three bytes are reversed and
					// alpha is set to 255, which matches the markOpaque call above.
					int src = dib.dataOffset - (dib.stride * row);
					int rowEnd = (row + 1) * result.width * 4;

					for (int dst = row * result.width * 4; dst < rowEnd; src += 3)
					{
						result.pixels[dst] = dib.data[src + 2];
						result.pixels[dst + 1] = dib.data[src + 1];
						result.pixels[dst + 2] = dib.data[src];
						result.pixels[dst + 3] = -1;
						dst += 4;
					}
				}

				return result;
			}
		}

		@Override
		Bitmap toBitmap(FormatBuilder builder)
		{
			return pixelCodec.toBitmap(builder);
		}

		/**
		 * Holds the parsed header values and the encoded bytes. copyInto and copy assign the same
		 * data array rather than duplicating it, while equals and hashCode compare data by
		 * content.
		 */
		private static class DibData extends ChartRendererBase
		{
			int width;
			int height;
			int stride;
			int dataOffset;
			byte[] data;

			public DibData()
			{
			}

			public void copyInto(DibData copy)
			{
				copy.width = width;
				copy.height = height;
				copy.stride = stride;
				copy.dataOffset = dataOffset;
				copy.data = data;
			}

			public DibData copy()
			{
				DibData result = new DibData();
				copyInto(result);
				return result;
			}

			@Override
			public Object clone()
			{
				return copy();
			}

			private boolean sameAs(DibData other)
			{
				return other.width == width && other.height == height && other.stride == stride && other.dataOffset == dataOffset
						&& ObjectUtil.arrayEquals(other.data, data);
			}

			@Override
			public int hashCode()
			{
				return (31 * Hashing.combineHash(width, height, stride, dataOffset)) + Arrays.hashCode(data);
			}

			@Override
			public boolean equals(Object obj)
			{
				if (ObjectUtil.referenceEquals(null, obj))
				{
					return false;
				}

				if (ObjectUtil.referenceEquals(this, obj))
				{
					return true;
				}

				if (!(obj instanceof DibData))
				{
				    return false;
				}

				return sameAs((DibData)obj);
			}

			@Override
			public Object Clone()
			{
				return copy();
			}
		}
	}
}
