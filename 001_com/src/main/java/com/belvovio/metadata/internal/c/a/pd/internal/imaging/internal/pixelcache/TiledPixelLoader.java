/*
 * Reads and writes the 32-bit ARGB pixels of a CachedPixelRaster. The raster keeps its data either
 * in an IntBuffer2 (getPixelBuffer) or, when that is null, in a byte stream with 4 little-endian
 * bytes per pixel in row-major order. Loading goes from the adapter to loadTiled, which splits
 * oversized rectangles into row bands. loadTile then fills each buffer segment, snaps it to the
 * palette if there is one, and hands it to the processor. Saving uses one contiguous copy for
 * full-width blocks and copies row by row otherwise. Read failures become a CacheLoadError, which
 * is thrown at creation when cacheEnabled is set and otherwise returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.RawDataSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.DataStreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

import java.util.Iterator;

public final class TiledPixelLoader {

	/**
	 * Makes loadTiled available through DataLoader; only ARGB loading works, and the raw-data
	 * members throw NotSupportedException.
	 */
	private static class PixelLoaderAdapter implements DataLoader {

		private final TiledPixelLoader owner;

		PixelLoaderAdapter(TiledPixelLoader owner) {
			this.owner = owner;
		}

		@Override
		public final boolean isRawDataAvailable() {
			return false;
		}

		@Override
		public final RawDataSettings getRawDataSettings() {
			throw new NotSupportedException();
		}

		@Override
		public void loadPartialArgb32Pixels(Rectangle rectangle, PixelProcessor argbProcessor) {
			CacheLoadError err = owner.loadTiled(rectangle, argbProcessor);
			// An error can come back here only when cacheEnabled is false; it is raised so that
			// DataLoader callers still see the failure as an exception.
			if (err != null)
				err.raise();
		}

		@Override
		public void loadRawData(Rectangle rectangle, RawDataSettings dataSettings, BytePixelProcessor byteProcessor) {
			throw new NotSupportedException();
		}
	}

	/**
	 * Describes a failed cache read; when the raise flag is set in the constructor it throws at
	 * once instead of being returned.
	 */
	public static class CacheLoadError {

		public static final class LoadErrorKind extends EnumBase {
			public static final int OUT_OF_MEMORY = 0;
			public static final int IMAGE_ERROR = 1;

			private LoadErrorKind() {
			}

			/**
			 * Registers display names for the two error kinds with the EnumBase machinery.
			 */
			private static final class LoadErrorKindRegistrar extends EnumTypeBuilder {

				LoadErrorKindRegistrar() {
					super(LoadErrorKind.class, Integer.class);

					this.addConstant("OutOfMemoryException", 0L);
					this.addConstant("ImageException", 1L);
				}
			}

			static {
				register(new LoadErrorKindRegistrar());
			}
		}

		private final String message;

		private final int errorCode;

		CacheLoadError(String message, int errorCode, boolean raise) {
			this.message = message;
			this.errorCode = errorCode;

			if (raise)
				this.raise();
		}

		/**
		 * IMAGE_ERROR becomes InvalidArgumentException; any other code, including OUT_OF_MEMORY,
		 * becomes OutOfMemoryError.
		 */
		void raise() {
			if (errorCode == LoadErrorKind.IMAGE_ERROR)
				throw new InvalidArgumentException(message);
			else
				throw new OutOfMemoryError(message);
		}
	}

	/**
	 * Passed as the raise flag to every CacheLoadError this loader creates.
	 */
	private final boolean cacheEnabled;
	private final CachedPixelRaster source;

	TiledPixelLoader(boolean cacheEnabled, CachedPixelRaster source) {
		this.cacheEnabled = cacheEnabled;
		this.source = source;
	}

	DataLoader createAdapter() {
		return new PixelLoaderAdapter(this);
	}

	public CacheLoadError loadTiled(Rectangle rectangle, PixelProcessor argbProcessor) {
		final int kInitialTileCount = 4;

		CacheLoadError err = null;

		// pixels goes negative when width*height overflows int; bytes is computed in long so it
		// can be compared with Integer.MAX_VALUE.
		int pixels = rectangle.getWidth() * rectangle.getHeight();
		long bytes = ((long) rectangle.getWidth()) * rectangle.getHeight() * 4;

		boolean tooBig = false;

		int h = MathUtils.min(kInitialTileCount, rectangle.getHeight());
		int totalH = rectangle.getHeight();
		int w = rectangle.getWidth();
		int tileHeight = totalH;
		ObjectList<Rectangle> tiles = new ObjectList<Rectangle>();
		// split into more tiles until a single tile fits into an int-indexed buffer
		while (pixels < 0 || bytes > Integer.MAX_VALUE) {
			tooBig = true;
			// h counts tiles and doubles on each pass, capped at the total height so a tile never
			// shrinks below one row.
			h = MathUtils.min(h * 2, totalH);
			tileHeight = totalH / h;
			pixels = w * tileHeight;
			bytes = ((long) w) * tileHeight * 4;
		}
		if (tooBig) {
			int tileCount = h;
			for (int i = 0; i < tileCount; i++) {
				tiles.addItem(new Rectangle(rectangle.getX(), rectangle.getY() + i * tileHeight, w, tileHeight));
			}

			// Integer division can leave rows over; in the example above, 10001 - 8*1250 = 1 row
			// goes into one extra tile.
			int rest = totalH - h * tileHeight;
			if (rest > 0) {
				tiles.addItem(new Rectangle(rectangle.getX(), rectangle.getY() + h * tileHeight, w, rest));
			}
		} else {
			// The rectangle fits in one int-indexed buffer, so it is loaded as a single tile.
			tiles.addItem(rectangle.Clone());
		}

		Iterator<Rectangle> iterator = tiles.iterator();
		try {
			while (iterator.hasNext()) {
				// Stops at the first failing tile, so later tiles are never loaded and the
				// processor has seen only the earlier ones.
				err = loadTile(iterator.next(), argbProcessor);

				if (err != null)
					return err;
			}
		} finally {
			((Disposable) iterator).dispose();
		}

		return null;
	}

	public void savePixels(Rectangle rect, int[] argbArray) {
		int sourceWidth = source.getWidth();
		// rect is fitted to the raster and to the array length first; all bounds below come from
		// that result, not from rect.
		Rectangle bounds = Image.getFittingRectangle(rect, argbArray, sourceWidth, source.getHeight());

		int sourceX = bounds.getLeft();
		int endSourceX = bounds.getRight();
		int sourceY = bounds.getTop();
		int width = bounds.getWidth();
		int height = bounds.getHeight();

		IntBuffer2 cachedArrayData = source.getPixelBuffer();

		// Full-width rows are contiguous in the cache, so the block is copied in one go; width
		// equals sourceWidth here, so sourceY*width is the start index.
		if (sourceX == 0 && endSourceX == sourceWidth) {
			if (cachedArrayData != null) {
				IntBuffer2.copyFromIntArray(argbArray, 0, cachedArrayData, ((long) sourceY) * width,
						width * height);
			} else {
				writeRegion(argbArray, width * height * 4, sourceY, width);
			}
		} else {
			if (cachedArrayData != null) {
				// For partial rows, one copy is made per row: the destination advances by the
				// raster width and the source by the block width. E.g. x=10, y=2 in a 100-wide
				// raster starts at index 210.
				long destIndex = ((long) sourceY) * sourceWidth + sourceX;
				long sourceIndex = 0;
				for (long i = 0; i < height; i++) {
					IntBuffer2.copyFromIntArray(argbArray, sourceIndex, cachedArrayData, destIndex, (int) width);
					sourceIndex += width;
					destIndex += sourceWidth;
				}
			} else {
				writeRows(argbArray, sourceX, sourceY, width, height);
			}
		}
	}

	private static void mapToPalette(int[] pixels, Palette palette) {
		// CachedPalette finds the nearest entry for each pixel, and the pixel is overwritten in
		// place with that entry's ARGB value.
		CachedPalette cache = new CachedPalette(palette);
		int length = pixels.length;
		for (int i = 0; i < length; i++) {
			pixels[i] = palette.getArgb32Color(cache.getNearestColorIndex(pixels[i]));
		}
	}

	private CacheLoadError loadTile(Rectangle rectangle, PixelProcessor argbProcessor) {
		final int pixels = rectangle.getWidth() * rectangle.getHeight();
		// The sub-buffer splits the tile into segments; each segment is filled, mapped and handed
		// to the processor before the next one is read.
		IntBuffer2 pixelBuffer = source.getBufferAccessor().createSubBuffer(rectangle);
		try {
			CacheLoadError err = null;
			Iterator iterator = pixelBuffer.getRegions(false).iterator();
			try {
				while (iterator.hasNext()) {
					BufferSegment segment = (BufferSegment) iterator.next();
					int left = segment.bounds.getLeft();
					int top = segment.bounds.getTop();
					int height = segment.bounds.getHeight();
					int width = segment.bounds.getWidth();

					int[] pixelData = segment.getInts();

					// A segment that spans whole raster rows is contiguous, so it needs a single
					// copy or a single chunked stream read.
					if (left == 0 && width == source.getWidth()) {
						if (source.getPixelBuffer() != null) {
							IntBuffer2.copyToIntArray(source.getPixelBuffer(), ((long) top) * width,
									pixelData, 0, ((long) width) * height);

						} else {
							err = readRegion(pixelData, width * height * 4, top, width);
						}
					} else {
						if (source.getPixelBuffer() != null) {
							long sourceIndex = ((long) top) * source.getWidth() + left;
							long destinationIndex = 0;
							for (long i = 0; i < height; i++) {
								IntBuffer2.copyToIntArray(source.getPixelBuffer(), sourceIndex, pixelData,
										destinationIndex, width);
								sourceIndex += source.getWidth();
								destinationIndex += width;
							}
						} else {
							err = readRows(pixelData, left, top, width, height);
						}
					}

					if (err != null)
						return err;

					// With a palette, the loaded colours are snapped to palette entries before the
					// processor sees them.
					if (source.getPalette() != null) {
						mapToPalette(pixelData, source.getPalette());
					}

					// The end point is exclusive: it is left+width, top+height.
					argbProcessor.process(segment.bounds, pixelData, new Point(left, top),
							new Point(left + width, top + height));

				}
			} finally {
				// The iterator and the sub-buffer are both disposed even when a read error returns
				// early or the processor throws.
				if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		} finally {
			pixelBuffer.dispose();
		}
		return null;
	}

	private void writeRegion(int[] argbArray, int byteCount, int sourceY, int width) {
		// The stream is accessed in chunks of at most 1 MiB, so the byte buffer stays bounded
		// whatever the region size.
		int kMaxBufferSize = 1024 * 1024;

		int chunkSize = MathUtils.min(kMaxBufferSize, byteCount);

		byte[] buffer = new byte[chunkSize];

		// Full-width block, so the byte offset is row * width * 4; e.g. row 3 of a 100-wide raster
		// starts at byte 1200.
		long offset = ((long) sourceY) * width * 4;
		DataStreamContainer cacheStream = source.getDataStreamContainer();
		cacheStream.seek(offset, 0);

		int bytesCached = 0;
		while (byteCount > 0) {
			chunkSize = MathUtils.min(kMaxBufferSize, byteCount);
			// bytesCached/4 turns the bytes done so far into the next int index in argbArray.
			ByteArrayConverter.littleEndian.encodeInts(argbArray, bytesCached / 4, buffer, 0, chunkSize);
			cacheStream.write(buffer, 0, chunkSize);
			bytesCached += chunkSize;
			byteCount -= chunkSize;
		}
	}

	private void writeRows(int[] argbArray, int sourceX, int sourceY, int width, int height) {
		byte[] buffer = new byte[width * 4];
		DataStreamContainer cacheStream = source.getDataStreamContainer();

		for (int i = 0; i < height; i++) {
			ByteArrayConverter.littleEndian.encodeInts(argbArray, i * width, buffer, 0, buffer.length);

			// Each row is sought separately because the block's rows are not adjacent in the
			// stream; the offset is (row * rasterWidth + x) * 4.
			cacheStream.seek((((long) (sourceY + i)) * source.getWidth() + sourceX) * 4, 0);

			cacheStream.write(buffer, 0, buffer.length);
		}
	}

	private CacheLoadError readRegion(int[] argbArray, int byteCount, int sourceY, int width) {
		int kMaxBufferSize = 1024 * 1024;

		int chunkSize = MathUtils.min(kMaxBufferSize, byteCount);
		byte[] buffer = new byte[chunkSize];

		long offset = ((long) sourceY) * width * 4;
		DataStreamContainer cacheStream = source.getDataStreamContainer();
		cacheStream.seek(offset, 0);

		int bytesCached = 0;
		while (byteCount > 0) {
			chunkSize = MathUtils.min(kMaxBufferSize, byteCount);
			// A short read counts as a failure; with cacheEnabled it throws at once, otherwise the
			// error is returned up to loadTiled.
			if (cacheStream.read(buffer, 0, chunkSize) == chunkSize) {
				ByteArrayConverter.littleEndian.decodeInts(buffer, 0, argbArray, bytesCached / 4, chunkSize);
				bytesCached += chunkSize;
				byteCount -= chunkSize;
			} else {
				return new CacheLoadError("Cannot read the cached color data. Cannot continue execution.", 1,
						this.cacheEnabled);
			}
		}

		return null;
	}

	private CacheLoadError readRows(int[] argbArray, int sourceX, int sourceY, int width, int height) {
		byte[] buffer = new byte[width * 4];
		DataStreamContainer cacheStream = source.getDataStreamContainer();

		int sourceWidth = source.getWidth();

		for (int i = 0; i < height; i++) {
			// The offset is recomputed per row from the raster width, since a partial-width block
			// skips bytes between its rows.
			cacheStream.seek((((long) (sourceY + i)) * sourceWidth + sourceX) * 4, 0);

			if (cacheStream.read(buffer, 0, buffer.length) == buffer.length) {
				ByteArrayConverter.littleEndian.decodeInts(buffer, 0, argbArray, i * width, buffer.length);
			} else {
				return new CacheLoadError("Cannot read the cached color data. Cannot continue execution.", 1,
						this.cacheEnabled);
			}
		}

		return null;
	}
}
