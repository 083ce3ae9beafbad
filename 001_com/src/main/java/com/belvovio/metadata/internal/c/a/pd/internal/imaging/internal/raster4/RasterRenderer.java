/*
 * Decodes a TIFF region from its strips into an int pixel array and passes it to a PixelProcessor.
 * The constructor seeks a StripReader to the strip that holds the rectangle's first row, then
 * builds the decoder through DecoderFactory. renderRegion decodes the rectangle once and passes it
 * to DrawingUtils.drawRegion with the image's executor. BufferRegionProcessor serves each
 * rectangle it is handed from that single decoded array. The size methods derive buffer sizes from
 * the rectangle at a fixed pixel size of 16.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RunLengthDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt.DecoderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt.StripDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiledTiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;

public class RasterRenderer implements PixelSource2 {
	protected final PixelProcessor processor;
	protected final StripDecoder pixelSource;
	private final LoadOptions2 executor;
	private MemoryScope target;

	public RasterRenderer(TiledTiffImage tiff, ImageSource stream, PixelProcessor processor, Rectangle2 rectangle) {
		this.processor = processor;

		final int rowStrideBytes = tiff.getRowBytes();
		StripReader stripReader = new StripReader(stream, tiff.getOptions(), tiff.getHeight(), tiff.getStripOffsets(), tiff.getStripByteCounts(), rowStrideBytes);

		// Start row for decoding, found by seeking to the strip that holds the rectangle's first row.
		final int startLine = stripReader.seekToStrip(rectangle.getY());

		RunLengthDecoder decoder = new RunLengthDecoder(rectangle, tiff.getWidth(), startLine, tiff.getOptions().getPlanarConfiguration() != 1);
		this.executor = tiff.getExecutor();
		this.pixelSource = DecoderFactory.create(tiff, stripReader, rectangle, decoder);
	}

	@Override
	public final MemoryScope getTarget() {
		return this.target;
	}

	@Override
	public final void setTarget(MemoryScope value) {
		this.target = value;
	}

	@Override
	public void renderRegion(Rectangle2 rectangle) {
		// Decodes the whole rectangle once into a row-major array whose stride is the rectangle's
		// width. Every sub-rectangle the drawing call hands back is cut from this array.
		int[] data = this.pixelSource.decodeInts(rectangle);
		FillRenderer renderer = new BufferRegionProcessor(data, this.processor, rectangle);
		DrawingUtils.drawRegion(rectangle, renderer, executor);
	}

	@Override
	public final long getDataSize(Rectangle2 rectangle) {
		// Computed in long, since getRowStride returns long. A 10 by 4 rectangle gives a row
		// stride of 10 * 16 = 160 and a data size of 4 * 160 = 640.
		return rectangle.getHeight() * this.getRowStride(rectangle);
	}

	@Override
	public final long getRowStride(Rectangle2 rectangle) {
		return rectangle.getWidth() * this.getPixelSize();
	}

	@Override
	public final long getPixelSize() {
		return 16;
	}

	private static class BufferRegionProcessor implements FillRenderer {
		private final PixelProcessor processor;
		private final Rectangle2 bounds = new Rectangle2();
		private final int[] pixels;

		public BufferRegionProcessor(int[] pixels, PixelProcessor processor, Rectangle2 bounds) {
			this.processor = processor;
			this.pixels = pixels;
			bounds.CloneTo(this.bounds);
		}

		@Override
		public final void processRegion(Rectangle2 rectangle) {
			// A rectangle equal to the decoded bounds is processed straight from the shared array,
			// without copying.
			if (Rectangle2.op_Equality(rectangle, bounds)) {
				this.processor.process(rectangle, this.pixels, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
			} else {
				int stride = rectangle.getWidth();
				int[] tmp = new int[stride * rectangle.getHeight()];
				int srcStride = bounds.getWidth();
				// Row of the shared array where this rectangle starts: a bounds top of 100 and a
				// rectangle top of 120 give row 20.
				int srcLine = rectangle.getTop() - this.bounds.getTop();
				if (rectangle.getLeft() == this.bounds.getLeft() && rectangle.getRight() == this.bounds.getRight()) {
					// Full-width rows are contiguous in the source, so one copy of width times
					// height ints from that row is enough.
					System.arraycopy(this.pixels, srcLine * srcStride, tmp, 0, tmp.length);
				} else {
					final int startX = rectangle.getLeft() - this.bounds.getLeft();
					for (int i = 0, Stop = rectangle.getHeight(); i < Stop; i++) {
						// Narrower rectangles are copied row by row. With a bounds left of 10, a
						// bounds width of 50 and a rectangle left of 30, startX is 20 and row i is
						// read from offset (srcLine + i) * 50 + 20.
						System.arraycopy(this.pixels, srcLine++ * srcStride + startX, tmp, i * stride, stride);
					}
				}
				this.processor.process(rectangle, tmp, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
			}
		}
	}
}
