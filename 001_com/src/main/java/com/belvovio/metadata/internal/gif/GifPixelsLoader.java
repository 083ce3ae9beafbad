/*
 * Decodes the LZW index data of one GIF frame and hands it to an ImageDataSink as ARGB32 pixels.
 * readRegion seeks the container to the frame's data and builds an LzwDecoder. LzwRegionSource
 * decodes each chunk of indices and passes the part that overlaps the request to IndexedPixelSink.
 * That sink builds a color table with the transparent entry zeroed and dispatches
 * PaletteRegionSource, which maps indices to colors for the consumer. The frame descriptor must be
 * set before reading, since both region sources take its array pool.
 */
package com.belvovio.metadata.internal.gif;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.GifImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.bitio.BitReader;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ByteArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DecodeResult;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.decoding.DecodeContext;
import com.belvovio.metadata.internal.c.a.cd.internal.gifblocks.GifFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.gifblocks.GraphicControl;
import com.belvovio.metadata.internal.c.a.cd.internal.lzw.LzwDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;

/**
 * Pixels data loader.
 */
public class GifPixelsLoader implements ImageDataSource {

	private final StreamContainer container;
	private final IColorPalette palette;
	private final int width;
	private final int height;
	private final boolean interlaced;
	/**
	 * Stream position where the frame's LZW data begins; each decode seeks back here, so the same
	 * region can be read again.
	 */
	private final long dataOffset;
	private GifFrame imageDescriptor;
	/**
	 * Starting LZW code size given to a new BitReader on every decode.
	 */
	private int minCodeSize;
	private final DecodeContext context;
	/**
	 * Written only through setDecoded; once true, later decodes pass false as the decoder's
	 * interlace flag.
	 */
	private boolean decoded;

	/**
	 * Rejects a null container or palette; context and code size are stored as given, and the
	 * descriptor stays null until setImageDescriptor is called.
	 */
	public GifPixelsLoader(StreamContainer container, long dataOffset,
			boolean interlaced, IColorPalette pixelsPalette, int width,
			int height, int initialCodeSize, DecodeContext context) {
		if (container == null) {
			throw new ArgumentNullException("loadPixelsDataStream");
		}
		if (pixelsPalette == null) {
			throw new ArgumentNullException("pixelsPalette");
		}
		this.dataOffset = dataOffset;
		this.container = container;
		this.palette = pixelsPalette;
		this.width = width;
		this.height = height;
		this.interlaced = interlaced;
		this.context = context;
		this.setMinCodeSize(initialCodeSize);
	}

	/**
	 * Gets a value indicating whether this <see cref="GifPixelsLoader"/>
	 * supports individual reading of pixel regions via <see
	 * cref="ImageDataSource.ReadRegion"/>.
	 * 
	 * @value <c>true</c> if supports region reading; otherwise, <c>false</c>.
	 */
	@Override
	public boolean supportsRegions() {
		return false;
	}

	@Override
	public ImagePalette getPixelFormat() {
		throw new NotImplementedException();
	}

	/**
	 * Gets the palette.
	 */
	public IColorPalette getPalette() {
		return this.palette;
	}

	public final GifFrame getImageDescriptor() {
		return imageDescriptor;
	}

	public final boolean isDecoded() {
		return decoded;
	}

	public final void setDecoded(boolean value) {
		decoded = value;
	}

	private DecodeContext getContext() {
		return context;
	}

	/**
	 * Reads the pixels data into the sink.
	 * 
	 * @param bounds
	 *            The region of the pixel data source to read.
	 * @param targetFormat
	 *            The target pixel format.
	 * @param ctx
	 *            The pixels data processor.
	 */
	@Override
	public void readPixels(Rectangle bounds, ImagePalette targetFormat,
			ImageDecodeOptions ctx) {
		throw new NotImplementedException();
	}

	/**
	 * Sets the image descriptor.
	 * 
	 * @param value
	 *            The image descriptor value.
	 */
	public void setImageDescriptor(GifFrame value) {
		this.imageDescriptor = value;
	}

	/**
	 * Reads the pixels data into the sink.
	 * 
	 * @param bounds
	 *            The region of the pixel data source to read.
	 * @param sink
	 *            The pixels data processor.
	 */
	@Override
	public void readRegion(Rectangle bounds, ImageDataSink sink) {
		this.DecodeRegion(bounds, sink);
	}

	/*
	 * Sets the Minimum code Size
	 */
	private void setMinCodeSize(int initialCodeSize) {
		this.minCodeSize = initialCodeSize;
	}

	/**
	 * Requires imageDescriptor to be set, because its pool goes to LzwRegionSource; rows above
	 * bounds.getTop() are decoded too but never reach the sink.
	 */
	private void DecodeRegion(final Rectangle bounds, ImageDataSink sink) {
		// Sync the stream for possibly multi-threaded access
		LzwDecoder decoder;
		// The seek and reader setup share the container's sync root, so no other holder of that
		// root can move the position between them.
		synchronized (container.getSyncRoot()) {
			container.seek(dataOffset, 0);
			BitReader input = new BitReader(container, this.minCodeSize);
			input.initialize();
			// Width and height are masked to 16 bits, the size of GIF dimension fields.
			decoder = new LzwDecoder(input, width & 0xffff, height & 0xffff,
					interlaced && !isDecoded());
		}

		IndexedPixelSink indexedSink = new IndexedPixelSink(bounds, this, sink);
		LzwRegionSource lzwRegionSource = new LzwRegionSource(decoder, indexedSink, bounds, imageDescriptor.getPool());
		// LZW data is read only forward, so the dispatched area starts at row 0 and spans the full
		// width down to the requested bottom. Example: rows 40-49 of a 100-wide frame dispatch
		// (0,0)-(100,50), decoding 5000 indices of which only rows 40-49 overlap the request.
		CommandDispatcher.dispatch(Rectangle.fromLeftTopRightBottom(0, 0,
				width & 0xffff, bounds.getBottom()), lzwRegionSource,
				this.context);
	}

	/**
	 * decode takes no position, so each call consumes the next indices from the one decoder;
	 * chunks must come in row order, and dWidth serves as the row stride.
	 */
	private static class LzwRegionSource implements RegionDataSource {
		private final LzwDecoder decoder;
		private final ImageDecodeOptions sink;
		private final ArrayPool context;
		private final Rectangle bounds = new Rectangle();

		public LzwRegionSource(LzwDecoder decoder, ImageDecodeOptions sink,
				Rectangle bounds, ArrayPool pool) {
			bounds.CloneTo(this.bounds);
			this.decoder = decoder;
			this.sink = sink;
			this.context = pool;
		}

		@Override
		public final ArrayPool getContext() {
			return context;
		}

		@Override
		public final void setContext(ArrayPool value) {
			throw new NotSupportedException();
		}

		@Override
		public void decode(Rectangle bounds) {
			int dWidth = bounds.getWidth();
			int dHeight = bounds.getHeight();
			int len = dWidth * dHeight;
			// A positive size limit caps the index count of one chunk; going past it raises
			// OutOfMemoryError before the buffer is allocated.
			if (com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils.getSizeLimit() > 0
					&& len > com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils
							.getSizeLimit()) {
				throw new OutOfMemoryError();
			}

			Rectangle readbounds = Rectangle.intersect(bounds, this.bounds);
			byte[] dstData = new byte[len];
			byte[] obufPool = null;
			if (readbounds.getWidth() > 0 && readbounds.getHeight() > 0
					&& !readbounds.equals(bounds)) {
				obufPool = new byte[readbounds.getWidth()
						* readbounds.getHeight()];
			}

			// The decoder must fill dstData exactly; a short count or an incomplete result is
			// treated as inconsistent data.
			DecodeResult result = decoder.decode(new ByteArrayBuffer(dstData),
					dstData.length);
			int count = result.getCount();

			if (dstData.length != count || !result.isComplete()) {
				throw new GifImageException(
						"Found inconsistency in image data. The image data contained has incorrect pixels count.");
			}
			if (readbounds.getWidth() > 0 && readbounds.getHeight() > 0) {
				// r2 is the overlap relative to the chunk, used to cut it out of dstData, then
				// shifted back to frame coordinates. Example: chunk at (0,10) 100x10 and request
				// at (20,15) 30x20 overlap at (20,15) 30x5; r2 is (20,5) before the offset and
				// (20,15) after it.
				Rectangle r2 = new Rectangle(readbounds.getLeft()
						- bounds.getLeft(), readbounds.getTop() - bounds.getTop(),
						readbounds.getWidth(), readbounds.getHeight());
				byte[] sourceData = BufferUtils.copyRegion(dstData, dWidth, dHeight, obufPool, r2, false);

				r2.offset(bounds.getLocation());

				sink.writePixels(r2, sourceData, r2.getLocation(), new Point(
						r2.getRight(), r2.getBottom()));
			}
		}

		@Override
		public final long estimateRegionSize(Rectangle bounds) {
			return (long) bounds.getWidth() * bounds.getHeight() * this.getBytesPerPixel();
		}

		@Override
		public final long estimateRowSize(Rectangle bounds) {
			return bounds.getWidth() * this.getBytesPerPixel();
		}

		@Override
		public final long getBytesPerPixel() {
			return 2;
		}
	}

	/**
	 * Turns each block of indices into colors, limited to the region first requested.
	 */
	private static class IndexedPixelSink implements ImageDecodeOptions {
		private ImageDataSink consumer;
		private GifPixelsLoader loader;
		private Rectangle bounds = new Rectangle();

		IndexedPixelSink(Rectangle bounds, GifPixelsLoader loader,
				ImageDataSink consumer) {
			bounds.CloneTo(this.bounds);
			this.loader = loader;
			this.consumer = consumer;
		}

		@Override
		public void writePixels(Rectangle bounds, byte[] pixels,
				com.belvovio.metadata.internal.c.a.cd.Point location,
				com.belvovio.metadata.internal.c.a.cd.Point step) {
			// Just dump pixels data into the consumer, transforming indexed
			// data into RGB32
			int[] imageData = loader.palette.getArgb32Entries();

			// The transparent index comes from the graphic control extension, masked to 0-255, and
			// is zeroed only inside the table; index 200 with a 128-entry table leaves every color
			// unchanged.
			GifFrame ld = loader.imageDescriptor;
			if (ld != null) {
				GraphicControl gce = ld.getGraphicControl();
				if ((gce != null) && gce.hasTransparency()) {
					int tranparentIndex = gce.getTransparentIndex() & 0xff;
					if (tranparentIndex < imageData.length)
						imageData[tranparentIndex] = 0;
				}
			}

			// Dispatches over the requested region; PaletteRegionSource clips each chunk to the
			// block just received.
			PaletteRegionSource ids = new PaletteRegionSource(pixels, bounds,
					imageData, consumer, loader.getImageDescriptor().getPool());
			CommandDispatcher.dispatch(this.bounds, ids, loader.getContext());
		}

		@Override
		public void writePixels(Rectangle region, byte[] pixels,
				Point location, Point step, ColorMap colorMap) {
			throw new NotImplementedException();
		}
	}

	/**
	 * bounds is the block's place in frame coordinates, and its width is the row stride of
	 * indices.
	 */
	private static class PaletteRegionSource implements RegionDataSource {
		private byte[] indices;
		private ImageDataSink consumer;
		private int[] palette;
		private final ArrayPool context;
		private Rectangle bounds = new Rectangle();

		public PaletteRegionSource(byte[] array, Rectangle bounds,
				int[] imageData, ImageDataSink consumer, ArrayPool pool) {
			this.palette = imageData;
			this.indices = array;
			bounds.CloneTo(this.bounds);
			this.consumer = consumer;
			this.context = pool;
		}

		@Override
		public final ArrayPool getContext() {
			return context;
		}

		@Override
		public final void setContext(ArrayPool value) {
			throw new NotSupportedException();
		}

		@Override
		public void decode(Rectangle bounds) {
			Rectangle r = Rectangle.intersect(this.bounds, bounds);
			// Chunks that miss the block return without calling the consumer.
			if (r.isEmpty() || r.getHeight() <= 0 || r.getWidth() <= 0) {
				return;
			}
			int[] data = new int[r.getWidth() * r.getHeight()];

			for (int y = r.getTop(); y < r.getBottom(); y++) {
				// srcY is the row start in indices relative to the block's top; dstY is the row
				// start in the output buffer.
				int srcY = (y - this.bounds.getTop()) * this.bounds.getWidth();
				int dstY = (y - r.getTop()) * r.getWidth();

				for (int x = 0; x < r.getWidth(); x++) {
					// Indices are signed bytes, so masking with 0xff yields 0-255 before the
					// lookup.
					data[x + dstY] = palette[indices[x + srcY] & 0xff];
				}
			}
			consumer.writePixels(r, data, r.getLocation(), new Point(r
					.getRight(), r.getBottom()));
		}

		@Override
		public final long estimateRegionSize(Rectangle bounds) {
			return bounds.getHeight() * estimateRowSize(bounds);
		}

		@Override
		public final long estimateRowSize(Rectangle bounds) {
			return bounds.getWidth() * getBytesPerPixel();
		}

		@Override
		public final long getBytesPerPixel() {
			// One int ARGB32 value per output pixel.
			return 4;
		}
	}
}
