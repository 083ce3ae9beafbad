/*
 * Shifts each written rectangle by the offset between the source image's origin and the region's
 * origin, then hands it to a target writer. In interlaced mode the writes must form a
 * top-to-bottom sequence of row bands of one width: gaps above a band are filled with zero bytes,
 * bands narrower than the region are padded to full width, and finish fills the rows left below.
 * When the source needs caching, the target is wrapped in a BufferingWriter, and releasing this
 * resource flushes that wrapper.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.formats.psd.ManagedResourceBase;
import com.belvovio.metadata.internal.imaging.formats.psd.PixelDataHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.Point;
import com.belvovio.metadata.internal.imaging.formats.psd.RasterImage;
import com.belvovio.metadata.internal.imaging.formats.psd.RawDataWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.Rectangle;
import com.belvovio.metadata.internal.imaging.formats.psd.WriteSettings;
import com.belvovio.metadata.internal.imaging.formats.psd.coreexceptions.ImageException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.UnsupportedPixelFormatException;

public class InterlacedWriter extends ManagedResourceBase implements RawDataWriter
{
	private int bytesPerPixel = 0;
	private int currentBottom = 0;
	private int rowWidth = -1;

	private final Rectangle bounds = new Rectangle();
	private final Point offset;
	private RawDataWriter target;
	private final boolean interlaced;

	public InterlacedWriter(RasterImage source, PixelDataHandler pixelHandler, Rectangle region, RawDataWriter target, boolean interlaced)
	{
		Rectangle fullBounds = source.getBounds();

		// Example: image bounds at (0,0) and a region at (10,20) give an offset of (-10,-20), so a
		// write at (10,20) is moved to (0,0), the region's top-left.
		int offsetX = fullBounds.getX() - region.getX();
		int offsetY = fullBounds.getY() - region.getY();
		offset = new Point(offsetX, offsetY);

		region.copyTo(bounds);

		// Interlacing is switched off when the region is the whole image, even if it was
		// requested.
		this.interlaced = !fullBounds.equals(region) && interlaced;

		initTarget(source, region, target, pixelHandler);
	}

	public InterlacedWriter(RasterImage source, PixelDataHandler pixelHandler, Rectangle region, RawDataWriter target)
	{
		this(source, pixelHandler, region, target, false);
	}

	@Override
	public void write(Rectangle region, byte[] buffer, Point channelMapIndex, Point channelMapSkip)
	{
		// The caller's rectangle is changed in place, not copied.
		region.setX(region.getX() + offset.getX());
		region.setY(region.getY() + offset.getY());

		if (interlaced)
		{
			// Bytes per pixel come from the buffer size, e.g. 4800 bytes for a 40x30 rectangle
			// gives 4; empty-row fills reuse this value.
			bytesPerPixel = buffer.length / (region.getWidth() * region.getHeight());

			beginPass(region);
			writeRows(region, buffer, channelMapIndex, channelMapSkip);
		}
		else
		{
			target.write(region, buffer, channelMapIndex, channelMapSkip);
		}
	}

	@Override
	public void write(Rectangle region, byte[] buffer, Point channelMapIndex, Point channelMapSkip, WriteSettings stride)
	{
		// Writes carrying write settings are rejected; only the four-argument form is handled.
		throw new UnsupportedPixelFormatException();
	}

	public void finish()
	{
		if (interlaced)
		{
			// Rows below the last band, down to the region height, are written as zero bytes.
			if (currentBottom < bounds.getHeight())
			{
				writeEmptyRegion(new Rectangle(0, currentBottom, bounds.getWidth(), bounds.getHeight() - currentBottom));
			}
		}
	}

	@Override
	protected void releaseManagedResources()
	{
		// A BufferingWriter target is flushed so it leaves the raster cache, then the reference is
		// dropped.
		if (target instanceof BufferingWriter)
		{
			((BufferingWriter)target).flush();
			target = null;
		}

		super.releaseManagedResources();
	}

	private void beginPass(Rectangle bounds)
	{
		// The first band fixes the width; any later band of a different width throws.
		if (rowWidth < 0)
		{
			rowWidth = bounds.getWidth();
		}
		else if (rowWidth != bounds.getWidth())
		{
			throw new ImageException("Support only interlaced processing.");
		}

		if (currentBottom < bounds.getY()) // Bottoms rows are empty, fill them.
		{
			writeEmptyRegion(new Rectangle(0, currentBottom, this.bounds.getWidth(), bounds.getY() - currentBottom));
		}
	}

	private void writeRows(Rectangle region, byte[] buffer, Point channelMapIndex, Point channelMapSkip)
	{
		// Gaps were already filled by beginPass, so a mismatch here means the band starts above
		// rows already written.
		if (currentBottom != region.getY())
		{
			throw new ImageException("Incorrect current bottom.");
		}

		int rowCount = region.getHeight();
		// A narrow band is copied row by row into a zero-filled full-width buffer. Example: region
		// width 100, band at x=10 with width 50, 4 bytes per pixel: each row skips 40 bytes,
		// copies 200, skips 160, making 400-byte rows.
		if (region.getWidth() < this.bounds.getWidth())
		{
			Rectangle rowsBounds = new Rectangle(0, currentBottom, this.bounds.getWidth(), rowCount);
			byte[] areaBuffer = new byte[rowsBounds.getWidth() * rowsBounds.getHeight() * bytesPerPixel];

			int xOffset = region.getX() * bytesPerPixel;
			int regionRowWidth = region.getWidth() * bytesPerPixel;
			int remainderWidth = (this.bounds.getWidth() - region.getRight()) * bytesPerPixel;

			int src = 0;
			int dst = 0;
			for (int y = 0; y < rowCount; ++y)
			{
				dst += xOffset;
				System.arraycopy(buffer, src, areaBuffer, dst, regionRowWidth);
				dst += regionRowWidth + remainderWidth;
				src += regionRowWidth;
			}

			// The channel-map arguments become the band's top-left and bottom-right corners.
			target.write(rowsBounds, areaBuffer, rowsBounds.getLocation(), new Point(rowsBounds.getRight(), rowsBounds.getBottom()));
		}
		else
		{
			target.write(region, buffer, channelMapIndex, channelMapSkip);
		}

		// currentBottom advances by the band height on both paths, ready for the check on the next
		// band.
		currentBottom += rowCount;
	}

	private void writeEmptyRegion(Rectangle region)
	{
		byte[] emptyBuffer = new byte[region.getWidth() * region.getHeight() * bytesPerPixel];
		target.write(region.copy(), emptyBuffer, region.getLocation(),
			new Point(region.getRight(), region.getBottom()));

		currentBottom += region.getHeight();
	}

	private void initTarget(RasterImage source, Rectangle region, RawDataWriter target, PixelDataHandler pixelHandler)
	{
		// The BufferingWriter wraps the caller's target, so cached regions use the region
		// rectangle as their bounds.
		if (CacheHelper.isCacheRequired(source))
		{
			this.target = new BufferingWriter(source, region, target, pixelHandler);
		}
		else
		{
			this.target = target;
		}
	}
}
