/*
 * Assembles raw pixel bytes for bounds into one buffer of lineSize times bounds height bytes,
 * using the line size and pixel format from the settings. A block equal to bounds is adopted by
 * reference. A full-width block is copied in one run. Narrower blocks are copied row by row after
 * bits per pixel convert pixel columns to byte columns. The five-argument process ignores its load
 * options.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class PartialRawDataLoader implements BytePixelProcessor
{
	/// <summary>
	/// Region to be selected expressed via rectangle structure.
	/// </summary>
	private final Rectangle2 bounds = new Rectangle2();

	/// <summary>
	/// Raw Data settings
	/// </summary>
	private final RawDataSettings2 rawDataSettings;

	/// <summary>
	/// Raw Data container.
	/// </summary>
	private byte[] rawData;

	/**
	 * rawDataSettings must not be null; bounds is copied into this object's own rectangle.
	 */
	public PartialRawDataLoader(Rectangle2 bounds, RawDataSettings2 rawDataSettings)
	{
		if (rawDataSettings == null)
		{
			throw new ArgumentNullException("rawDataSettings");
		}

		bounds.CloneTo(this.bounds);
		this.rawDataSettings = rawDataSettings;

	}

	public final Rectangle2 getBounds()
	{
		return bounds;
	}

	public byte[] getRawData()
	{
		return rawData;
	}

	@Override
	public void process(Rectangle2 rect, byte[] rawData, Point2 factor, Point2 offset)
	{
		// Adopts the block's array by reference when it covers exactly the bounds.
		if (rect.equals(bounds))
		{
			this.rawData = rawData;
			return;
		}

		Rectangle2 intersection = Rectangle2.intersect(bounds, rect);
		int h = intersection.getHeight();
		int w = intersection.getWidth();
		if ((w <= 0) || (h <= 0))
		{
			return;
		}

		if (this.rawData == null)
		{
			// Rejects a buffer size that does not fit into a non-negative int before the int
			// multiplication below could overflow.
			if ((((long)rawDataSettings.getLineSize() * bounds.getHeight()) & 0xFFFFFFFF80000000l) != 0)
			{
				throw new InvalidDataException2("Cannot allocate so many bytes. Use loadPartialRawData instead.");
			}

			try
			{
				this.rawData = new byte[rawDataSettings.getLineSize() * bounds.getHeight()];
			}
			catch (OutOfMemoryError e)
			{
				throw new InvalidDataException2("Cannot allocate so many bytes. Use loadPartialRawData instead.");
			}
		}

		// row is the byte offset of the block's top row in the buffer. A negative value means the
		// block starts above bounds, and its magnitude becomes the source offset that skips those
		// rows. Example: rect top 2, bounds top 5 and lineSize 100 give row -300, so subCol
		// becomes 300 and row 0.
		if ((rect.getLeft() == bounds.getLeft()) && (rect.getRight() == bounds.getRight()))
		{
			int subCol = 0;
			int row = (rect.getTop() - bounds.getTop()) * rawDataSettings.getLineSize();
			if (row < 0)
			{
				subCol = row * -1;
				row = 0;
			}

			// Source rows are taken to be lineSize bytes long, the same as the buffer's.
			System.arraycopy(rawData, subCol, this.rawData, row, (rawDataSettings.getLineSize()) * h);
		}
		else
		{
			// Byte columns are derived from pixel columns. Example: 4 bits per pixel, rect left 3
			// and right 10 give srcCol 12 / 8 = 1 and last byte (40 - 1) / 8 = 4, so srcStride is
			// 4 bytes per source row.
			int bitsPerPixel = rawDataSettings.getPixelDataFormat().getBitsPerPixel();
			int srcCol = (rect.getLeft() * bitsPerPixel) / 8;
			int srcStride = (((rect.getRight() * bitsPerPixel) - 1) / 8) - srcCol + 1;
			int dstCol = (bounds.getLeft() * bitsPerPixel) / 8;
			int stride = (((intersection.getRight() * bitsPerPixel) - 1) / 8) - ((intersection.getLeft() * bitsPerPixel) / 8) + 1;
			int srcRow = 0;
			// destRow counts rows here, not bytes; it is multiplied by lineSize inside the loop.
			int destRow = (rect.getTop() - bounds.getTop());

			// When the block starts above bounds, whole source rows are skipped by advancing
			// srcRow.
			if (destRow < 0)
			{
				srcRow = (bounds.getTop() - rect.getTop()) * srcStride;
				destRow = 0;
			}

			// A positive exceed shifts the destination right by that many bytes. A negative one is
			// added to the source offset instead. Example: srcCol 1 and dstCol 3 give exceed -2,
			// so two leading source bytes are skipped and exceed becomes 0.
			int exceed = srcCol - dstCol;
			if (exceed < 0)
			{
				srcRow += (exceed * -1);
				exceed = 0;
			}

			// Each of the h rows copies stride bytes from srcRow + i * srcStride into the buffer
			// at destRow * lineSize + exceed.
			for (int i = 0; i < h; i++)
			{
				int srcRowWrap = (srcRow + (i * srcStride));
				int destRowWrap = (destRow++ * rawDataSettings.getLineSize()) + (exceed);
				System.arraycopy(rawData, srcRowWrap, this.rawData, destRowWrap, stride);
			}
		}
	}

	@Override
	public void process(Rectangle2 rect, byte[] rawData, Point2 factor, Point2 offset, LoadOptions2 loadOptions)
	{
		// The load options are dropped and the four-argument overload does all the work.
		process(rect, rawData, factor, offset);
	}
}
