/*
 * Decodes LZW-compressed palette indices stored at a fixed stream offset and delivers them to a
 * PixelProcessor as ARGB32 tiles. loadPartialArgb32Pixels seeks the shared stream under its sync
 * root, starts an LzwBlockReader, wraps it in a SubBlockDecoder, and renders through
 * CompressedPixelSource. That source decodes each requested strip of indices and passes the part
 * inside the requested rectangle to PaletteRowProcessor. PaletteRowProcessor applies transparency
 * to the palette entries and renders through IndexedPixelSource, which looks up colours and hands
 * them to the caller's sink. setGraphicControl must be called with a non-null frame before
 * loading, because the decode path reads its pixel format.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelSource2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2.LzwBlockReader;
import com.belvovio.metadata.internal.c.a.pd.internal.io.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.GifFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.GraphicControlExtension;

public class IndexedImageLoader implements DataLoader
{
	private final DataStream pixelDataStream;
	private final Palette palette;
	private final boolean hasAlpha;
	/**
	 * Absolute position of the LZW data; it is seeked to at the start of every decode, so repeated
	 * loads start from the same point.
	 */
	private final long dataOffset;
	/**
	 * Shared by the decode path and PaletteRowProcessor, which read its pixel format and
	 * transparency settings.
	 */
	private GifFrame graphicControl;
	private int lzwMinCodeSize;
	/**
	 * Passed to every DrawingUtils.render call, both the outer render of compressed strips and the
	 * inner render of coloured tiles.
	 */
	private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderSettings renderSettings;
	/**
	 * When true, the decoder's final flag is false whatever hasAlpha is.
	 */
	private boolean interlaced;
	/**
	 * The dimensions are masked to 16 bits where they are used, so they are treated as unsigned
	 * 16-bit values.
	 */
	private final int width;
	private final int height;

	/**
	 * Only the stream and palette are checked for null. The dimensions, offset and code size are
	 * stored as given.
	 */
	public IndexedImageLoader(
			DataStream pixelDataStream,
			long dataOffset,
			boolean hasAlpha,
			Palette palette,
			int width,
			int height,
			int lzwMinCodeSize,
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderSettings renderSettings)
	{
		if (pixelDataStream == null)
		{
			throw new ArgumentNullException("loadPixelsDataStream");
		}
		if (palette == null)
		{
			throw new ArgumentNullException("pixelsPalette");
		}
		this.dataOffset = dataOffset;
		this.pixelDataStream = pixelDataStream;
		this.palette = palette;
		this.width = width;
		this.height = height;
		this.hasAlpha = hasAlpha;
		this.renderSettings = renderSettings;
		// Decoder parameters definition.
		setLzwMinCodeSize(lzwMinCodeSize);
	}

	/**
	 * Reports no raw access; getRawDataSettings and loadRawData throw NotImplementedException.
	 */
	@Override
	public boolean isRawDataAvailable()
	{
		return false;
	}

	@Override
	public RawDataSettings2 getRawDataSettings()
	{
		throw new NotImplementedException();
	}
	public Palette getPalette()
	{
		return palette;
	}

	public final GifFrame getGraphicControl()
	{
		return graphicControl;
	}
	public final boolean isInterlaced()
	{
		return interlaced;
	}
	public final void setInterlaced(boolean value)
	{
		interlaced = value;
	}
	private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderSettings getRenderSettings()
	{
		return renderSettings;
	}
	@Override
	public void loadRawData(
			Rectangle2 rectangle,
			RawDataSettings2 settings,
			BytePixelProcessor pixelsProcessor)
	{
		throw new NotImplementedException();
	}

	public void setGraphicControl(GifFrame value)
	{
		graphicControl = value;
	}

	/**
	 * The only supported pixel path; ARGB32 output goes to pixelsProcessor in tiles clipped to
	 * rectangle.
	 */
	@Override
	public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixelsProcessor)
	{
		decodePixels(rectangle, pixelsProcessor);
	}
	private void setLzwMinCodeSize(int value)
	{
		lzwMinCodeSize = value;
	}

	private void decodePixels(Rectangle2 rectangle, PixelProcessor pixelsProcessor)
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.SubBlockDecoder decoder;
		// Setup decoder
		synchronized (pixelDataStream.getSyncRoot())
		{
			// Seeking and starting the reader inside the sync-root block keeps another user of the
			// same stream from moving its position in between.
			pixelDataStream.seek(dataOffset, 0);
			LzwBlockReader reader = new LzwBlockReader(pixelDataStream, lzwMinCodeSize);
			reader.start();
			// Masking maps a negative int onto 0..65535; for example, -1 becomes 65535.
			decoder = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.SubBlockDecoder(reader, (width & 0xFFFF), (height & 0xFFFF), hasAlpha && !isInterlaced());
		}

		// Эта штука с сырыми данными и палитрой выполняет непосредственное поблочное разжатие и возврат блоков пикселей
		PaletteRowProcessor processor = new PaletteRowProcessor(rectangle, this, pixelsProcessor);
		// A single decoder serves every fetch of this render, so each fetch continues from where
		// the previous one stopped.
		CompressedPixelSource source = new CompressedPixelSource(decoder, processor, rectangle, graphicControl.getPixelFormat());
		// The render area starts at row 0 and spans the full width, because the decoder yields
		// pixels from the start of the data onward. For example, rectangle (10,50)-(30,80) on a
		// 100-wide image renders (0,0)-(100,80), and rows 0-49 are decoded and then discarded.
		DrawingUtils.render(Rectangle2.fromLeftTopRightBottom(0, 0, (width & 0xFFFF), rectangle.getBottom()), source, renderSettings);
	}

	/**
	 * Receives index tiles already clipped to the requested rectangle and turns them into ARGB32
	 * output for the sink.
	 */
	private static class PaletteRowProcessor implements BytePixelProcessor
	{
		private PixelProcessor sink;
		private IndexedImageLoader owner;
		/**
		 * Copy of the requested rectangle; the inner render is limited to it.
		 */
		private Rectangle2 bounds = new Rectangle2();

		PaletteRowProcessor(Rectangle2 rect, IndexedImageLoader imagePixelLoader, PixelProcessor pixelsLoader)
		{
			rect.CloneTo(bounds);
			owner = imagePixelLoader;
			sink = pixelsLoader;
		}

		@Override
		public void process(Rectangle2 tile, byte[] tilePixels, Point2 startPoint, Point2 endPoint)
		{
			// The transparent index is written into this array.
			int[] palette = owner.palette.getArgb32Entries();

			if (owner.graphicControl != null)
			{
				GraphicControlExtension ext = owner.graphicControl.getGraphicControl();
				if (ext != null && ext.hasTransparency())
				{
					// Masked so the stored byte is read as an unsigned index from 0 to 255.
					int transparentColor = ext.getTransparentIndex() & 0xff;
					// An index beyond the palette is ignored. For example, index 20 with a
					// 16-entry palette leaves every colour unchanged.
					if (transparentColor < palette.length)
					{
						// Прозрачный цвет - четыре ноля
						palette[transparentColor] = 0;
					}
				}
			}

			// The tile's indices are laid out with the tile's width as row stride, which matches
			// how IndexedPixelSource indexes them.
			IndexedPixelSource source = new IndexedPixelSource(tilePixels, tile, palette, sink, owner.getGraphicControl().getPixelFormat());
			DrawingUtils.render(bounds, source, owner.getRenderSettings());
		}

		@Override
		public void process(
			Rectangle2 tile,
			byte[] tilePixels,
			Point2 startPoint,
			Point2 endPoint,
			LoadOptions2 loadOptions)
		{
			// The overload that takes load options is not supported.
			throw new NotImplementedException();
		}
	}

	/**
	 * Pixel source that decodes raw indices for each strip the renderer asks for and forwards the
	 * part overlapping bounds to the consumer.
	 */
	private static class CompressedPixelSource implements PixelSource2
	{
		private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.SubBlockDecoder decoder;
		private final BytePixelProcessor consumer;
		private final Rectangle2 bounds = new Rectangle2();
		private final MemoryScope pixelFormat;

		public CompressedPixelSource(
				com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.SubBlockDecoder decoder,
				BytePixelProcessor consumer, Rectangle2 bounds, MemoryScope pixelFormat)
		{
			bounds.CloneTo(this.bounds);
			this.decoder = decoder;
			this.consumer = consumer;
			this.pixelFormat = pixelFormat;
		}

		@Override
		public final MemoryScope getPixelFormat()
		{
			return pixelFormat;
		}

		@Override
		public final void setPixelFormat(MemoryScope value)
		{
			throw new NotSupportedException();
		}

		@Override
		public void fetchPixels(Rectangle2 rect)
		{
			// Exactly w*h indices are decoded for every fetch, including pixels outside bounds, so
			// that the decoder stays in step with the rendered area.
			int w = rect.getWidth();
			int h = rect.getHeight();
			int pixelCount = w * h;
			// When a positive allocation limit is configured, oversized strips fail before any
			// buffer is allocated. For example, a limit of 1,000,000 rejects a 2000x600 strip.
			if (BufferUtils.getMaxAllocation() > 0 && pixelCount > BufferUtils.getMaxAllocation())
				throw new OutOfMemoryError();

			Rectangle2 common = Rectangle2.intersect(rect, bounds);
			// Allocated only for a partial, non-empty overlap; it stays null when the overlap
			// equals rect or is empty.
			byte[] tumb = null;
			byte[] decodedPixels = new byte[pixelCount];
			if (common.getWidth() > 0 && common.getHeight() > 0 && !common.equals(rect))
				tumb = new byte[common.getWidth() * common.getHeight()];

		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteArray buffer = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteArray(decodedPixels);

		// fetch pixels from the stream
		DecodeResult decodeResult = decoder.decode(buffer, decodedPixels.length);
			
			// Getting fewer indices than requested, or an incomplete decode, is treated as corrupt
			// image data.
			int decodedCount = decodeResult.getDecodedCount();

			if (decodedPixels.length != decodedCount || !decodeResult.isComplete())
				throw new InvalidDataException("Found inconsistency in image data. The image data contained has incorrect pixels count.");

			// region from fetched data
			if (common.getWidth() > 0 && common.getHeight() > 0)
			{
				// The overlap is expressed relative to rect for extraction. For example, rect
				// (0,40,100,10) and bounds (10,30)-(30,80) give a common area (10,40,20,10) and
				// rcDst (10,0,20,10).
				Rectangle2 rcDst = new Rectangle2(
					common.getLeft() - rect.getLeft(),
					common.getTop() - rect.getTop(),
					common.getWidth(),
					common.getHeight());

				byte[] arrTile = BufferUtils.extractRegion(decodedPixels, w, h, tumb, rcDst, false);
				// Shifts back to image coordinates, (10,40) in the example, before handing the
				// tile to the consumer.
				rcDst.offset(rect.getLocation());
				consumer.process(rcDst, arrTile, rcDst.getLocation(), new Point2(rcDst.getRight(), rcDst.getBottom()));
			}
		}

		@Override
		public final long getByteSize(Rectangle2 rectangle)
		{
			// The long cast on the first operand keeps the product from overflowing int.
			long result = (long) rectangle.getWidth() * rectangle.getHeight() * getBytesPerPixel();
			return result;
		}

		@Override
		public final long getStride(Rectangle2 rectangle)
		{
			long result = rectangle.getWidth() * getBytesPerPixel();
			return result;
		}

		@Override
		public final long getBytesPerPixel()
		{
			return 2;
		}
	}

	/**
	 * Pixel source that turns a tile of palette indices into ARGB32 colours for a sink, limited to
	 * the overlap between bounds and each requested tile.
	 */
	private static class IndexedPixelSource implements PixelSource2
	{

		/**
		 * Row-major indices whose row stride is bounds width.
		 */
		private byte[] indices;
		private PixelProcessor consumer;
		private int[] palette;
		private final MemoryScope pixelFormat;
		private Rectangle2 bounds = new Rectangle2();

		public IndexedPixelSource(byte[] data, Rectangle2 bounds, int[] palette, PixelProcessor consumer, MemoryScope pixelFormat)
		{
			this.palette = palette;
			this.indices = data;
			bounds.CloneTo(this.bounds);
			this.consumer = consumer;
			this.pixelFormat = pixelFormat;
		}

		@Override
		public final MemoryScope getPixelFormat()
		{
			return pixelFormat;
		}

		@Override
		public final void setPixelFormat(MemoryScope value)
		{
			throw new NotSupportedException();
		}

		@Override
		public void fetchPixels(Rectangle2 tile)
		{
			// Only the overlap is converted; when it is empty, the consumer is not called.
			Rectangle2 rectangleCommon = Rectangle2.intersect(bounds, tile);
			if (!rectangleCommon.isEmpty() && rectangleCommon.getHeight() > 0 && rectangleCommon.getWidth() > 0)
			{
				int[] tilePixels = new int[rectangleCommon.getWidth() * rectangleCommon.getHeight()];
				for (int row = rectangleCommon.getTop(); row < rectangleCommon.getBottom(); row++)
				{
					// Row start in the index array, computed from the row's distance below bounds
					// top.
					int offset = (row - bounds.getTop()) * bounds.getWidth();
					int tilePixelsOffset = (row - rectangleCommon.getTop()) * rectangleCommon.getWidth();
					for (int col = 0; col < rectangleCommon.getWidth(); col++)
					{
						// The unsigned mask makes a byte of -1 look up entry 255 rather than a
						// negative slot.
						tilePixels[col + tilePixelsOffset] = palette[indices[col + offset] & 0xFF];
					}
				}
				consumer.process(rectangleCommon,
					tilePixels,
					rectangleCommon.getLocation(),
					new Point2(rectangleCommon.getRight(), rectangleCommon.getBottom()));
			}
		}

		@Override
		public final long getByteSize(Rectangle2 rectangle)
		{
			// Height times the stride, which here is four bytes per pixel.
			long result = rectangle.getHeight() * getStride(rectangle);
			return result;
		}

		@Override
		public final long getStride(Rectangle2 rectangle)
		{
			long result = rectangle.getWidth() * (getBytesPerPixel());
			return result;
		}

		@Override
		public final long getBytesPerPixel()
		{
			// One packed ARGB int per pixel.
			return 4;
		}
	}
}
