/*
 * Decodes a rectangle of a strip-organised TIFF image into ARGB pixels and hands them to a load
 * context. readRegion builds a StripSink, and the region iterator calls its process method for
 * each sub-rectangle. process finds the strip that holds each row, reads that strip's bytes
 * through a Watch reader and feeds them to the strip decoder. The decoder can hold pixels back
 * between calls; process places them first when the next rectangle starts on the same top row as
 * the one before. If a strip fails and the colour key has a non-zero mode, that strip's rows are
 * filled with the background colour instead of throwing.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.decoding;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.numeric.IntFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelBuffer;

import java.awt.Color;

public class TiffStripRaster extends com.belvovio.metadata.internal.shaded.core.psd.internal.tiff.compositingMode
{
	/**
	 * Colour key given to each sink. When it is null or in mode 0, a strip failure throws.
	 * Otherwise its colour fills the rows of failed strips.
	 */
	private final com.belvovio.metadata.internal.c.a.psd.internal.imaging.ColorKey transparency;
	// Upper bound for the pixels of one request; 0 disables the check.
	private static int maxPixels;

	public TiffStripRaster(com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions options, int width, int height, com.belvovio.metadata.internal.c.a.psd.internal.imaging.ColorKey transparency)
	{
		super(options, width, height);
		this.transparency = transparency;
	}

	@Override
	public void readRegion(com.belvovio.metadata.internal.shaded.core.psd.internal.sources.ByteSource source, com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat pixelFormat, com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.PixelLoadContext rowTarget)
	{
		// A new sink is made on every call, so previousStrip and nextStripStart last only for one
		// region read.
		TiffStripRaster.StripSink stripSink = new TiffStripRaster.StripSink(this, source, rowTarget, pixelFormat.getRectangle());
		com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.RegionIterator.iterate(pixelFormat.getRectangle(), stripSink);
	}

	static class StripSink implements com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.RowWriter
	{
		private final com.belvovio.metadata.internal.shaded.core.psd.internal.sources.ByteSource source;
		/**
		 * File offset of each strip. It is masked to an unsigned 32-bit value when the read
		 * position is computed.
		 */
		private final long[] stripOffsets;
		private final com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.PixelLoadContext rowTarget;
		/**
		 * Maps a strip index to its first row. It is built from rows per strip, strip count and
		 * image height, and queried with offsetAt and findSegment.
		 */
		private final com.belvovio.metadata.internal.c.a.psd.internal.segments.OffsetTable stripRows;
		private final int bytesPerRow;
		private final com.belvovio.metadata.internal.shaded.core.psd.internal.segments.StripDecoder decoder;
		private final com.belvovio.metadata.internal.c.a.psd.internal.imaging.ColorKey alpha;
		private final int imageWidth;
		private final int lastRow;
		private final int firstRow;
		private final int lastByteIndex;
		private int backgroundColor = Color.WHITE.getRGB();
		/**
		 * Top row of the last rectangle processed, starting at 0. A match with the next
		 * rectangle's top means the decoder's pending pixels belong to it.
		 */
		private int previousStrip;
		/**
		 * First row after the most recently failed strip. Rows below it are filled with the
		 * background colour.
		 */
		private int nextStripStart;

		public StripSink(TiffStripRaster owner, com.belvovio.metadata.internal.shaded.core.psd.internal.sources.ByteSource source, com.belvovio.metadata.internal.shaded.core.psd.internal.pipeline.PixelLoadContext rowTarget, com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat pixelFormat)
		{
			this.firstRow = pixelFormat.getLeft();
			this.lastRow = pixelFormat.getRight();
			this.rowTarget = rowTarget;
			this.source = source;
			this.stripOffsets = owner.getOptions().getStripOffsets();
			this.stripRows = new com.belvovio.metadata.internal.c.a.psd.internal.segments.OffsetTable(owner.getRowsPerStrip(), this.stripOffsets.length, owner.getHeight());
			int[][] tables = com.belvovio.metadata.internal.shaded.core.psd.internal.tiff.TiffTables.read(owner.getOptions());
			this.decoder = owner.createDecoder(owner.getOptions(), tables, pixelFormat.getRectangle());
			// imageWidth receives the bits-per-pixel value, and every byte offset below is derived
			// from it.
			this.imageWidth = owner.getOptions().getBitsPerPixel();
			// Rounds up to whole bytes. For example, 1 bit per pixel at width 10 gives (10+7)/8 =
			// 2 bytes per row.
			this.bytesPerRow = (this.imageWidth * owner.getWidth() + 7) / 8;
			this.alpha = owner.transparency;
			// Index of the byte that holds the last bit of a full row. For example, 24 bits at
			// width 4 gives (96-1)/8 = 11.
			this.lastByteIndex = (this.imageWidth * owner.getWidth() - 1) / 8;
			// The white default stays unless a key with a non-zero mode supplies its own colour.
			if (this.alpha != null)
			{
				if (this.alpha.getMode() != 0)
				{
					this.backgroundColor = this.alpha.getColor();
				}
			}
		}

		@Override
		public void process(com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat pixelFormat)
		{
			int width = pixelFormat.getWidth();
			int left = pixelFormat.getLeft();
			int height = pixelFormat.getHeight();
			int bottom = pixelFormat.getRight();
			int top = pixelFormat.getTop();
			int limit = pixelFormat.getBottom();
			int pixelCount = width * height;
			if (TiffStripRaster.maxPixels > 0 && pixelCount > TiffStripRaster.maxPixels)
			{
				throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.OutOfMemoryException();
			}
			int filled = 0;
			int[] pixels = com.belvovio.metadata.internal.shaded.core.psd.internal.util.ArrayFactory.newIntArray(pixelCount);
			// Pixels the decoder held back continue the same rows, so they go first and filled
			// moves past them.
			if (this.previousStrip == top)
			{
				int[] cursor = new int[] { 0 };
				this.decoder.takePending(pixels, cursor);
				filled = cursor[0];
			}

			if (filled < pixelCount)
			{
				// Byte offset of the first needed pixel within a row. For example, 24 bits, left 2
				// and filled 0 give 48/8 = 6.
				int rowOffset = this.imageWidth * (left + filled) / 8;
				// Last byte needed in a row, computed from bottom, which holds the rectangle's
				// right edge.
				int lastByte = (this.imageWidth * bottom - 1) / 8;
				int bytesSpan = lastByte - rowOffset + 1;
				int stripIndex = 0;
				// Row 0 always lies in strip 0, so the lookup is skipped.
				if (top > 0)
				{
					stripIndex = this.stripRows.findSegment(top);
				}

				int row = top;
				while (filled < pixelCount && row < limit)
				{
					// Step to the next strip when the row reaches its first row.
					if (row == this.stripRows.offsetAt(stripIndex + 1))
					{
						++stripIndex;
					}

					// Rows of a strip that failed to decode are filled with the background color.
					if (row < this.nextStripStart)
					{
						int[] cursor = new int[] { filled };
						this.fillBackground(pixels, top, width, cursor);
						filled = cursor[0];
						row = filled / width + top;
						continue;
					}

					// The decoder is told about a new row only when the rectangle starts at the
					// stored firstRow edge.
					if (left == this.firstRow)
					{
						this.decoder.startRow(left, row);
					}

					// Adds the strip start, the whole rows already passed in this strip and the
					// offset within the row. For example, a strip at 1000, 3 rows in, 30 bytes per
					// row and rowOffset 6 give 1096.
					long stripPos = (this.stripOffsets[stripIndex] & 4294967295L) + (row - this.stripRows.offsetAt(stripIndex)) * this.bytesPerRow + rowOffset;
					int rowsInStrip = 1;
					// Only when the region covers whole rows are the rest of the strip's rows,
					// capped by the region bottom, read in one pass.
					if (rowOffset == 0 && lastByte == this.lastByteIndex)
					{
						rowsInStrip = MathUtil.min(this.stripRows.offsetAt(stripIndex + 1) - row, limit - row);
					}

					// Pixel index at which the rows read in this pass are complete. Decoding keeps
					// pulling buffers until filled reaches it.
					long rowEnd = (row + rowsInStrip - top) * width;
					// Reads rowsInStrip times bytesSpan bytes, starting at stripPos.
					com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.Watch watch = new com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.Watch(this.source.getStream(), stripPos, rowsInStrip * bytesSpan);

					while (true)
					{
						PixelBuffer buffer = watch.getReader().read();
						// A non-zero count is treated as a failed read, and buffer.name carries
						// the detail.
						if (buffer.count != 0)
						{
							if (this.alpha == null || this.alpha.getMode() == 0)
							{
								String[] messageParts = new String[] { "TiffImageException: Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ", buffer.name };
								throw new com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ImageFormatException(StringFormatter.concatAll(messageParts));
							}

							// Records where the failed strip ends, so its later rows are filled
							// with background in this call and in later ones.
							this.nextStripStart = this.stripRows.offsetAt(stripIndex + 1);
							int[] cursor = new int[] { filled };
							this.fillBackground(pixels, top, width, cursor);
							filled = cursor[0];
						}
						else
						{
							int[] cursor = new int[] { filled };
							this.decoder.decode(buffer.data, buffer.offset, pixels, cursor);
							filled = cursor[0];
							if (filled < rowEnd)
							{
								continue;
							}
						}

						// All rowsInStrip rows are consumed, whether they were decoded or filled.
						row += rowsInStrip;
						break;
					}
				}
			}

			// Stored only after loading, so the next rectangle compares its top with this one.
			this.previousStrip = top;
			this.rowTarget.load(pixelFormat.getRectangle(), pixels, pixelFormat.getSourceInfo().getColorInfo(), new com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelList(pixelFormat.getRight(), pixelFormat.getBottom()));
		}

		/**
		 * Writes background up to the end of the failed strip, measured from top, but never past
		 * the array end, and advances cursor in place. For example, top 0, width 10,
		 * nextStripStart 8 and cursor 30 fill indices 30 to 79.
		 */
		private void fillBackground(int[] pixels, int top, int width, int[] cursor)
		{
			int total = width * (this.nextStripStart - top);
			int count = MathUtil.min(pixels.length - cursor[0], total - cursor[0]);

			for (int index = 0; index < count; ++index)
			{
				pixels[cursor[0]++] = this.backgroundColor;
			}

		}
	}
}
