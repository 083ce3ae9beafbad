/*
 * Holds a full width-by-height raster of 32-bit pixels in one of three stores: an int array, a
 * byte array with four bytes per pixel, or a backing stream set up in allocateBuffer. savePixels
 * writes a region into the store, and the nested CacheLoader reads a region back. Both index pixel
 * (x, y) at y * width + x, multiplied by 4 for byte offsets. When the owner has a color table,
 * loaded pixels pass through it before reaching the sink. The remaining cache operations throw
 * NotSupportedException2.
 */
package com.belvovio.metadata.internal.pixelcache;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.caching.CacheReadException;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.ColorTable;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.PartialProgress;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.PixelCacheLoader;
import com.belvovio.metadata.internal.core.api.imaging.internal.palette.PixelSink;
import com.belvovio.metadata.internal.buffers.BackingStreamManager;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.IntBytes;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.LoadLimits;
import com.belvovio.metadata.internal.buffers.MemoryAllocator;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.PaletteMapper;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.PixelCacheBase;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.PixelData;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.RasterConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.core.api.imaging.internal.raster.Size2;
import com.belvovio.metadata.internal.core.api.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream2;

/**
 *  Raster cache to use for partial buffer processing.
 */
public final class PartialRasterCache extends PixelCacheBase
{
	/**
	 * Chooses which in-memory store allocateBuffer tries; at 0, as set here, it tries an int array
	 * first.
	 */
	private static int bufferType = 0;

	private final int width;
	private final int height;

	/**
	 * At most one of byteData and intData is set. When both are null, pixels are read and written
	 * through getStream() at byte offset (y * width + x) * 4.
	 */
	private byte[] byteData;
	private int[] intData;

	public PartialRasterCache(int width, int height)
	{
		this.width = width;
		this.height = height;

		allocateBuffer();

		setLoader(new CacheLoader(this));
	}

	/**
	 * Wraps the caller's array as the int store without allocating; its length is not checked
	 * against width * height.
	 */
	public PartialRasterCache(int width, int height, int[] data)
	{
		this.width = width;
		this.height = height;
		intData = data;

		setLoader(new CacheLoader(this));
	}

	@Override
	public int getWidth()
	{
		return width;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public boolean isCacheable()
	{
		throw new NotSupportedException2();
	}

	@Override
	public void flushCache()
	{
		throw new NotSupportedException2();
	}

	@Override
	protected void writeTo(Stream2 target)
	{
		throw new NotSupportedException2();
	}

	@Override
	protected void savePixels(RasterImage2 region, int[] pixels)
	{
		RasterConverter.create(region.getPixels(), pixels, width, height).applyTo(region);

		int reqX = region.getX();
		int reqWidth = region.getWidth();
		int reqY = region.getY();
		int stride = region.getStride();
		int reqHeight = region.getHeight();

		// A full-width region is one contiguous run, so it is copied in one piece. For example,
		// width 100, y 10 and height 5 fill ints 1000..1499, or bytes from offset 4000 in the byte
		// store.
		if (reqX == 0 && reqWidth == width)
		{
			if (intData != null)
			{
				System.arraycopy(pixels, 0, intData, reqY * reqWidth, reqWidth * reqHeight);
			}
			else if (byteData != null)
			{
				int len = reqWidth * reqHeight;
				int pos = reqY * reqWidth * 4;
				for (int i = 0; i < len; i++)
				{

					IntBytes.writeInt(pixels[i], byteData, pos);
					pos += 4;
				}
			}
			else
			{
				int len = reqWidth * reqHeight * 4;
				byte[] partBuffer = MemoryAllocator.allocateBytes(len);
				// The allocator may return fewer bytes than requested. Rounding down to a multiple
				// of 4 keeps every chunk to whole pixels; for example, 1022 bytes give chunks of
				// 1020.
				int allocated = (partBuffer.length / 4) * 4;
				if (allocated == 0)
					throw new InvalidOperationException2("The buffer allocated is too small to continue partial saving.");
				int pos = reqY * reqWidth * 4;
				int index = 0;
				while (len > 0)
				{
					int count = MathUtils.min(allocated, len);
					for (int i = 0; i < count; i += 4)
					{
						IntBytes.writeInt(pixels[index++], partBuffer, i);
					}
					getStream().seek(pos, 0);
					getStream().write(partBuffer, 0, count);
					pos += count;
					len -= count;
				}
			}
		}
		else
		{
			// Partial rows are not contiguous, so each row is copied separately and the target
			// moves by the full width. For example, width 100, x 20 and y 10 start at 1020, then
			// 1120.
			if (intData != null)
			{
				int pos = reqY * width + reqX;
				int index = 0;
				// The source advances by stride per row, so consecutive rows in pixels are stride
				// ints apart.
				int len = stride;

				for (int y = 0; y < reqHeight; y++)
				{
					System.arraycopy(pixels, index, intData, pos, len);
					index += stride;
					pos += width;
				}
			}
			else if (byteData != null)
			{
				int index = 0;
				for (int iy = 0; iy < reqHeight; iy++)
				{
					int pos = ((reqY + iy) * width + reqX) * 4;
					for (int i = 0, bufferPos = pos; i < stride; i++, bufferPos += 4)
					{
						IntBytes.writeInt(pixels[index++], byteData, bufferPos);
					}
				}
			}
			else
			{
				int index = 0;
				// One row's worth of bytes is requested; each row is then sought and written in
				// chunks of the rounded allocation.
				int totalLength = stride * 4;
				byte[] partBuffer = MemoryAllocator.allocateBytes(totalLength);
				int allocated = (partBuffer.length / 4) * 4;
				if (allocated == 0)
					throw new InvalidOperationException2("The buffer allocated is too small to continue partial saving.");
				for (int iy = 0; iy < reqHeight; iy++)
				{
					int pos = ((reqY + iy) * width + reqX) * 4;
					int len = totalLength;
					while (len > 0)
					{
						int count = MathUtils.min(allocated, len);
						for (int i = 0; i < count; i += 4)
						{
							IntBytes.writeInt(pixels[index++], partBuffer, i);
						}
						getStream().seek(pos, 0);
						getStream().write(partBuffer, 0, count);
						pos += count;
						len -= count;
					}
				}
			}
		}
	}

	// Tries an int array first, then a byte array, then a backing stream.
	private void allocateBuffer()
	{
		// The pixel count uses int arithmetic, so products beyond Integer.MAX_VALUE wrap; the same
		// applies to the times-4 byte size.
		int len = width * height;
		// In mode 1 no array is tried, and the stream is sized at four bytes per pixel.
		if (BackingStreamManager.getMode() == 1)
		{
			setBacking(BackingStreamManager.create(len * 4));
		}
		else
		{
			try
			{
				if (bufferType != 0) throw new InvalidOperationException2();
				intData = new int[len];
			}
			catch (OutOfMemoryError e)
			{
			}

			// With bufferType 0, an OutOfMemoryError above leaves intData null. The byte-array
			// attempt then throws and is caught, and the pixels go to a backing stream of len * 4
			// bytes.
			if (intData == null)
			{
				len *= 4;
				try
				{
					// Like an out-of-memory error, this exception is caught and falls through to
					// the backing stream.
					if (bufferType != 1) throw new InvalidOperationException2();
					byteData = new byte[len];
				}
				catch (OutOfMemoryError | InvalidOperationException2 e)
				{
				}

				if (byteData == null)
				{
					setBacking(BackingStreamManager.create(len));
				}
			}
		}
	}

	/**
	 * Reads regions back out of its owner's store. It reports itself as not loadable and supports
	 * only loadPixels.
	 */
	private static class CacheLoader implements PixelCacheLoader
	{
		private final PartialRasterCache owner;

		public CacheLoader(PartialRasterCache owner)
		{
			this.owner = owner;
		}

		@Override
		public boolean isLoadable()
		{
			return false;
		}

		@Override
		public PixelData createPixelData()
		{
			throw new NotSupportedException2();
		}

		@Override
		public void loadPixels(RasterImage2 region, PixelSink sink)
		{
			int stride = region.getStride();
			int height = region.getHeight();

			int len = stride * height;

			// A positive LoadLimits.getMaxPixels caps the request size; zero or less disables the
			// cap.
			if (LoadLimits.getMaxPixels() > 0 && len > LoadLimits.getMaxPixels())
				throw new InvalidOperationException2();

			int reqX = region.getX();
			int reqWidth = region.getWidth();
			int reqY = region.getY();
			int totalHeight = region.getTotalHeight();
			int reqHeight = region.getHeight();
			int reqStride = region.getStride();

			// The result buffer always holds stride * height ints, whichever store is read.
			int[] data = new int[len];
			// Follows the same layout rules as savePixels: one contiguous copy for full-width
			// regions, row-by-row copies otherwise.
			if (reqX == 0 && reqWidth == owner.width)
			{
				if (owner.intData != null)
				{
					System.arraycopy(owner.intData, reqY * reqWidth, data, 0, reqWidth * reqHeight);
				}
				else if (owner.byteData != null)
				{
					len = reqWidth * reqHeight;
					int pos = reqY * reqWidth * 4;
					for (int i = 0; i < len; i++)
					{
						data[i] = IntBytes.readInt(owner.byteData, pos);
						pos += 4;
					}
				}
				else
				{
					len = reqWidth * reqHeight * 4;
					byte[] partBuffer = MemoryAllocator.allocateBytes(len);
					int allocated = (partBuffer.length / 4) * 4;
					if (allocated == 0)
						throw new InvalidOperationException2("The buffer allocated is too small to continue partial loading.");
					int pos = reqY * reqWidth * 4;
					int index = 0;
					while (len > 0)
					{
						int count = MathUtils.min(len, allocated);
						owner.getStream().seek(pos, 0);
						// A short read means the stream holds less than the cache expects, so
						// loading stops with CacheReadException.
						if (owner.getStream().read(partBuffer, 0, count) != count)
							throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");
						// allocated shrinks to the bytes just read so that only those are decoded;
						// the last chunk may be shorter than the earlier ones.
						allocated = count;
						pos += count;
						len -= count;
						for (int i = 0; i < allocated; i += 4)
						{
							data[index++] = IntBytes.readInt(partBuffer, i);
						}
					}
				}
			}
			else
			{
				if (owner.intData != null)
				{
					int pos = reqY * owner.width + reqX;
					int index = 0;
					int rowLen = reqStride;
					for (int y = 0; y < reqHeight; y++)
					{
						System.arraycopy(owner.intData, pos, data, index, rowLen);
						index += stride;
						pos += owner.width;
					}
				}
				else if (owner.byteData != null)
				{
					int index = 0;
					for (int iy = 0; iy < reqHeight; iy++)
					{
						int pos = ((reqY + iy) * owner.width + reqX) * 4;
						for (int i = 0; i < reqStride; i++)
						{

							int color = IntBytes.readInt(owner.byteData, pos);
							data[index++] = color;
							pos += 4;
						}
					}
				}
				else
				{
					int totalLength = stride * 4;
					byte[] partBuffer = MemoryAllocator.allocateBytes(totalLength);
					int allocated = (partBuffer.length / 4) * 4;
					if (allocated == 0)
						throw new InvalidOperationException2("The buffer allocated is too small to continue partial loading.");
					int index = 0;
					for (int iy = 0; iy < reqHeight; iy++)
					{
						// allocatedLoop restarts from the full chunk size on each row, since the
						// previous row's last chunk may have shrunk it.
						int allocatedLoop = allocated;
						int pos = ((reqY + iy) * owner.width + reqX) * 4;
						int len0 = totalLength;
						while (len0 > 0)
						{
							int count = MathUtils.min(len0, allocatedLoop);
							owner.getStream().seek(pos, 0);
							if (owner.getStream().read(partBuffer, 0, count) != count)
								throw new CacheReadException("Cannot read the cached color data. Cannot continue execution.");
							pos += count;
							len0 -= count;
							allocatedLoop = count;
							for (int i = 0; i < allocatedLoop; i += 4)
							{
								data[index++] = IntBytes.readInt(partBuffer, i);
							}
						}
					}
				}
			}

			// When a color table is set, pixels are mapped through the palette before delivery.
			if (owner.getColorTable() != null)
			{
				convertColors(data);
			}

			// The sink gets the region's full height through getTotalHeight, not only the rows
			// read here.
			sink.accept(region.getPixels(), data, region.getFormat().getPixelType(), new Size2(reqWidth, totalHeight));
		}

		@Override
		public void loadPixelsPartial(RasterImage2 region, PixelData pixelData, PartialProgress progress)
		{
			throw new NotSupportedException2();
		}

		private void convertColors(int[] data)
		{
			ColorTable palette = owner.getColorTable();
			PaletteMapper mapper = new PaletteMapper(palette);
			// Each pixel is replaced by palette.lookup of the PaletteMapper's result for it, so
			// every delivered pixel comes from the palette's lookup.
			for (int i = 0; i < data.length; i++)
			{
				data[i] = palette.lookup(mapper.map(data[i]));
			}
		}
	}
}
