/*
 * Holds a width-by-height raster of 32-bit pixels in one of three stores: an int array, a byte
 * array with four big-endian bytes per pixel, or a temporary cache stream. storePixels writes a
 * rectangle into whichever store exists. The nested PixelLoader, installed as the data loader,
 * reads a rectangle back, maps it through the palette when one is set, and passes it to a row
 * sink. Both sides use the same row-major layout: pixel (x, y) sits at index y*width+x, or at four
 * times that as a byte offset.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.raster;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.BufferException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.dataerrors.DataException;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.ColorMap;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelRowSink;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSource;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.AllocationGuard;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.AllocationLimiter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ColorMapper;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.EncodeOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelDataValidator;
import com.belvovio.metadata.internal.codec.psd.internal.buffers.Point2;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.RasterProcessor;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.TempStorage;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

/**
 * Pixel cache.
 */
public final class PixelCache extends RasterProcessor
{
	/**
	 * Controls which in-memory store allocateBuffers may try: only 0 lets it attempt the int
	 * array, and only 1 lets it attempt the byte array. The field is static, so it applies to
	 * every instance.
	 */
	private static int forcedCacheType = 0;
	
	private final int width;
	private final int height;
	
	/**
	 * allocateBuffers sets at most one of these arrays; when it sets neither, the cache stream
	 * holds the pixels.
	 */
	private byte[] bytePixels;
	private int[] intPixels;
	
	public PixelCache(int width, int height)
	{
		this.width = width;
		this.height = height;
		
		// The store is chosen once here, after the dimensions are set, because every size is
		// derived from width*height.
		allocateBuffers();
		
		setDataLoader(new PixelLoader(this));
	}
	
	public PixelCache(int width, int height, int[] pixels)
	{
		this.width = width;
		this.height = height;
		
		// The caller's array becomes the store directly, with no allocation or copy here, so later
		// storePixels calls write into that array.
		this.intPixels = pixels;
		
		setDataLoader(new PixelLoader(this));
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

	/**
	 * isCached, cacheData and saveData always throw UnsupportedPixelFormatException.
	 */
	@Override
	public boolean isCached()
	{
		throw new UnsupportedPixelFormatException();
	}

	@Override
	public void cacheData()
	{
		throw new UnsupportedPixelFormatException();
	}

	@Override
	protected void saveData(Stream2 stream)
	{
		throw new UnsupportedPixelFormatException();
	}

	@Override
	protected void storePixels(Rectangle2 sourceArea, int[] pixels)
	{
		PixelDataValidator.create(sourceArea.getRectangle(), pixels, width, height).validate(sourceArea);
		
		int sourceX = sourceArea.getLeft();
		// getRight returns the right edge, so when the left edge is 0 it equals the rectangle's
		// width; the whole-row test below relies on that.
		int sourceWidth = sourceArea.getRight();
		
		int sourceY = sourceArea.getTop();
		
		int rows = sourceArea.getHeight();
		int columns = sourceArea.getWidth();
		
		// Whole-row rectangles are contiguous in every store, so one span is written. For width
		// 100 and rows 10 to 19, that span is 1000 ints from index 1000, or 4000 bytes from offset
		// 4000.
		if (sourceX == 0 && sourceWidth == width)
		{
			if (intPixels != null)
			{
				System.arraycopy(pixels, 0, intPixels, sourceY * sourceWidth, sourceWidth * rows);
			}
			else if (bytePixels != null)
			{
				int count = sourceWidth * rows;
				for (int i = 0, index = sourceY * sourceWidth * 4; i < count; i++, index += 4)
				{
					BigEndianConverter.writeInt(pixels[i], bytePixels, index);
				}
			}
			else
			{
				int count = sourceWidth * rows * 4;
				byte[] buffer = AllocationLimiter.allocateBytes(count);

				// The buffer length is rounded down to whole 4-byte pixels. If the buffer cannot
				// hold even one pixel, the write is abandoned.
				int chunkSize = (buffer.length / 4) * 4;
				if (chunkSize == 0)
				{
					throw new BufferException("The buffer allocated is too small to continue partial saving.");
				}

				int x = 0;
				int position = sourceY * sourceWidth * 4;
				// Writes in chunks and seeks before each write, with position advancing by the
				// bytes just written. x keeps counting through the source array across chunks.
				while (count > 0)
				{
					int actual = MathHelper.min(chunkSize, count);
					for (int i = 0; i < actual; i += 4)
					{
						int pixel = pixels[x++];
						BigEndianConverter.writeInt(pixel, buffer, i);
					}

					getCacheStream().seek(position, 0);
					getCacheStream().write(buffer, 0, actual);

					position += actual;
					count -= actual;
				}
			}
		}
		else
		{
			// Partial-width rectangles are copied row by row. Source rows are packed and columns
			// pixels long, while destination rows start width pixels apart.
			if (intPixels != null)
			{
				int index = sourceY * width + sourceX;

				for (int i = 0; i < rows; i++)
				{
					System.arraycopy(pixels, i * columns, intPixels, index, columns);
					index += width;
				}
			}
			else if (bytePixels != null)
			{
				int x = 0;
				for (int i = 0; i < rows; i++)
				{
					int index = ((sourceY + i) * width + sourceX) * 4;
					for (int j = 0; j < columns; j++, index += 4)
					{
						int pixel = pixels[x++];
						BigEndianConverter.writeInt(pixel, bytePixels, index);
					}
				}
			}
			else
			{
				// Each row is written on its own because rows are not adjacent in the stream. A
				// row longer than the buffer is split into chunks.
				int count = columns * 4;
				byte[] buffer = AllocationLimiter.allocateBytes(count);

				int chunkSize = (buffer.length / 4) * 4;
				if (chunkSize == 0)
				{
					throw new BufferException("The buffer allocated is too small to continue partial saving.");
				}

				int x = 0;
				for (int i = 0; i < rows; i++)
				{
					int actual, toRead = count;
					int position = ((sourceY + i) * width + sourceX) * 4;
					while (toRead > 0)
					{
						actual = MathHelper.min(toRead, chunkSize);
						for (int j = 0; j < actual; j += 4)
						{
							int pixel = pixels[x++];
							BigEndianConverter.writeInt(pixel, buffer, j);
						}

						getCacheStream().seek(position, 0);
						getCacheStream().write(buffer, 0, actual);

						position += actual;
						toRead -= actual;
					}
				}
			}
		}
	}
	
	private void allocateBuffers()
	{
		int pixelCount = width * height;
		// Mode 1 skips both arrays and keeps every pixel in temporary storage at four bytes per
		// pixel.
		if (TempStorage.getMode() == 1)
		{
			setCacheStream(TempStorage.allocate(pixelCount * 4));
		}
		else
		{
			try
			{
				if (forcedCacheType != 0)
					throw new BufferException();
				
				intPixels = new int[pixelCount];
			}
			catch (OutOfMemoryError error)
			{
			}

			if (intPixels == null)
			{
				int size = pixelCount * 4;
				try
				{
					// Unless forcedCacheType is 1, this throws and the catch swallows it, which
					// leaves bytePixels null so the cache stream is allocated below.
					if (forcedCacheType != 1)
						throw new BufferException();
					
					bytePixels = new byte[size];
				}
				catch (OutOfMemoryError | BufferException error)
				{
				}
				
				if (bytePixels == null)
				{
					setCacheStream(TempStorage.allocate(size));
				}
			}
		}
	}
	
	/**
	 * Class for pixel cache loading.
	 */
	private static class PixelLoader implements PixelSource
	{
		/**
		 * The cache whose stores are read; the loader keeps no pixel state of its own.
		 */
		private final PixelCache owner;
		
		public PixelLoader(PixelCache owner)
		{
			this.owner = owner;
		}
		
		@Override
		public boolean isRawDataAvailable()
		{
			// No raw encoded data is offered, so pixels come only through loadPixels;
			// getRawDataSettings and loadRawData both throw.
			return false;
		}
		
		@Override
		public EncodeOptions getRawDataSettings()
		{
			throw new UnsupportedPixelFormatException();
		}

		@Override
		public void loadPixels(Rectangle2 sourceArea, PixelRowSink sink)
		{
			int requiredSize = sourceArea.getWidth() * sourceArea.getHeight();
			// A positive AllocationGuard limit caps the pixel count of one request; a limit of 0
			// or less turns the check off.
			if (AllocationGuard.getLimit() > 0 && requiredSize > AllocationGuard.getLimit())
			{
				throw new BufferException();
			}
			
			int sourceX = sourceArea.getLeft();
			// sourceWidth and sourceHeight hold the right and bottom edges, and they are passed to
			// the sink as a Point2 at the end.
			int sourceWidth = sourceArea.getRight();
			
			int sourceY = sourceArea.getTop();
			int sourceHeight = sourceArea.getBottom();
			
			int rows = sourceArea.getHeight();
			int columns = sourceArea.getWidth();
			
			int[] pixels = new int[requiredSize];
			if (sourceX == 0 && sourceWidth == owner.width)
			{
				if (owner.intPixels != null)
				{
					System.arraycopy(owner.intPixels, sourceY * sourceWidth, pixels, 0, sourceWidth * rows);
				}
				else if (owner.bytePixels != null)
				{
					int count = sourceWidth * rows;
					
					for (int i = 0, index = sourceY * sourceWidth * 4; i < count; i++, index += 4)
					{
						pixels[i] = BigEndianConverter.readInt(owner.bytePixels, index);
					}
				}
				else
				{
					int count = sourceWidth * rows * 4;
					byte[] buffer = AllocationLimiter.allocateBytes(count);

					int chunkSize = (buffer.length / 4) * 4;
					if (chunkSize == 0)
					{
						throw new BufferException("The buffer allocated is too small to continue partial loading.");
					}

					int position = sourceY * sourceWidth * 4;
					int pixelIndex = 0;
					while (count > 0)
					{
						int actual = MathHelper.min(count, chunkSize);

						owner.getCacheStream().seek(position, 0);

						// A short read means the cache stream lacks the expected bytes, and the
						// load ends with a DataException.
						int read = owner.getCacheStream().read(buffer, 0, actual);
						if (read != actual)
						{
							throw new DataException("Cannot read the cached color data. Cannot continue execution.");
						}

						// chunkSize shrinks to actual so that unpacking covers only the bytes just
						// read; for example, a final chunk of 40 bytes yields 10 pixels.
						chunkSize = actual;
						position += actual;
						count -= actual;
						for (int i = 0; i < chunkSize; i += 4)
						{
							int pixel = BigEndianConverter.readInt(buffer, i);
							pixels[pixelIndex++] = pixel;
						}
					}
				}
			}
			else
			{
				if (owner.intPixels != null)
				{
					int index = sourceY * owner.width + sourceX;
					for (int i = 0; i < rows; i++)
					{
						System.arraycopy(owner.intPixels, index, pixels, i * columns, columns);
						index += owner.width;
					}
				}
				else if (owner.bytePixels != null)
				{
					int x = 0;
					for (int i = 0; i < rows; i++)
					{
						int index = ((sourceY + i) * owner.width + sourceX) * 4;
						for (int j = 0; j < columns; j++)
						{
							int pixel = BigEndianConverter.readInt(owner.bytePixels, index);
							pixels[x++] = pixel;
							index += 4;
						}
					}
				}
				else
				{
					int count = columns * 4;
					byte[] buffer = AllocationLimiter.allocateBytes(count);

					int chunkSize = (buffer.length / 4) * 4;
					if (chunkSize == 0)
					{
						throw new BufferException("The buffer allocated is too small to continue partial loading.");
					}

					int remaining, actual;
					int position, x = 0;
					for (int i = 0; i < rows; i++)
					{
						// actual is reset to chunkSize for each row, because the min below may
						// have shrunk it on the previous row's last chunk.
						actual = chunkSize;
						position = ((sourceY + i) * owner.width + sourceX) * 4;
						remaining = count;
						while (remaining > 0)
						{
							actual = MathHelper.min(remaining, actual);
							owner.getCacheStream().seek(position, 0);
							int read = owner.getCacheStream().read(buffer, 0, actual);
							if (read != actual)
							{
								throw new DataException("Cannot read the cached color data. Cannot continue execution.");
							}

							position += actual;
							remaining -= actual;

							for (int j = 0; j < actual; j += 4)
							{
								int pixel = BigEndianConverter.readInt(buffer, j);
								pixels[x++] = pixel;
							}
						}
					}
				}
			}
			
			// When a palette is set, every pixel is replaced by a palette color before delivery;
			// otherwise the stored values pass through unchanged.
			if (owner.getPalette() != null)
			{
				transformPixels(pixels);
			}
			
			// The sink receives the requested rectangle, the pixels, the bounds of the rectangle's
			// owner, and the right and bottom edges.
			sink.process(sourceArea.getRectangle(), pixels, sourceArea.getOwner().getBounds(), new Point2(sourceWidth, sourceHeight));
		}

		@Override
		public void loadRawData(Rectangle2 sourceArea, EncodeOptions newOptions, PixelSink sink)
		{
			throw new UnsupportedPixelFormatException();
		}
		
		/**
		 * Maps each pixel through the palette.
		 * 
		 * @param pixels the pixels
		 */
		private void transformPixels(int[] pixels)
		{
			ColorMap paletteRgb = owner.getPalette();
			// One ColorMapper is built per call. It finds each pixel's palette index, and that
			// entry's ARGB value replaces the pixel.
			ColorMapper paletteProvider = new ColorMapper(paletteRgb);
			for (int i = 0; i < pixels.length; i++)
			{
				pixels[i] = paletteRgb.getArgb(paletteProvider.getColorIndex(pixels[i]));
			}
		}
	}
}
