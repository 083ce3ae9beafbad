package com.belvovio.metadata.internal.c.a.cd.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Implements anchored fills resize.
 * This class works as follows: First it initializes internal draw buffer
 * to the requested color. Then when <see cref="draw" /> method is called
 * the given pixel rectangle is painted onto the buffer. After a part of the
 * buffer is filled it gets pushed down the stream.
 */
public class AnchoredFillResizer extends ResizeProcessor
{
	/**
	 * Holds the target-sized canvas being filled; it is swapped for a smaller buffer after each
	 * flush and becomes null once everything is pushed.
	 */
	private IntArraySource buffer;
	/**
	 * The source-space window copied into the target, placed by the anchor code; its size is
	 * always the target size.
	 */
	private final Rectangle region;
	private Rectangle currentRegion;
	private Rectangle currentLocalRegion;
	/**
	 * The cursor is the source-space top-left of the next part still to be filled and flushed.
	 */
	private int cursorX;
	private int cursorY;
	
	/**
	 * Initializes a new instance of the {@link AnchoredFillResizer} class.
	 * 
	 * @param resizeType
	 *            Resize type.
	 * @param sourceWidth
	 *            Source image width.
	 * @param sourceHeight
	 *            Source image height.
	 * @param targetWidth
	 *            Target image width.
	 * @param targetHeight
	 *            Target image height.
	 * @param fillColor
	 *            Fill color.
	 * @param resultSink
	 *            Result image data sink.
	 * @param sampler
	 *            Raster sampler used to allocate intermediate buffers.
	 */
	public AnchoredFillResizer(int resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
			Color fillColor, ImageDataSink resultSink, ArrayPool sampler)
	{
		super(sourceWidth, sourceHeight, targetWidth, targetHeight, resultSink, sampler);
		
		this.currentRegion = new Rectangle();
		this.currentLocalRegion =  new Rectangle();

		Rectangle roi = new Rectangle(0, 0, this.getTargetWidth(), this.getTargetHeight());
		// The buffer is pre-filled so parts of the target outside the source keep the fill colour.
		this.buffer = this.getSampler().allocate(roi, true);
		this.fillWithColor(fillColor);

		switch (resizeType)
		{
		case 1:
			this.region = new Rectangle(0, 0, this.getTargetWidth(), this.getTargetHeight());
			break;
		case 2:
			// Anchor at the right: the window's left edge is negative when the target is wider
			// than the source, which yields a border.
			this.region =
				new Rectangle(
					this.getSourceWidth() - this.getTargetWidth(),
					0,
					this.getTargetWidth(),
					this.getTargetHeight());
			break;
		case 3:
			this.region =
				new Rectangle(
					this.getSourceWidth() - this.getTargetWidth(),
					this.getSourceHeight() - this.getTargetHeight(),
					this.getTargetWidth(),
					this.getTargetHeight());
			break;
		case 4:
			this.region =
				new Rectangle(
					0,
					this.getSourceHeight() - this.getTargetHeight(),
					this.getTargetWidth(),
					this.getTargetHeight());
			break;
		case 5:
			// Centred anchor; integer division puts an odd leftover pixel on the right and bottom.
			this.region =
				new Rectangle(
					(this.getSourceWidth() - this.getTargetWidth()) / 2,
					(this.getSourceHeight() - this.getTargetHeight()) / 2,
					this.getTargetWidth(),
					this.getTargetHeight());
			break;
		default:
			throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
		}

		this.cursorX = this.region.getLeft();
		this.cursorY = this.region.getTop();
	}

	/// <inheritdoc />
	@Override
	public void draw(Rectangle region, int[] argbPixels, Point srcFrameSize, Point dstFrameSize)
	{
		// A null buffer means all parts have been flushed, so later calls are ignored.
		if (this.buffer == null)
		{
			return;
		}

		// Repeat while the next part of the target region can still be
		// sampled from the given rectangle.
		boolean finalPassReached;
		do
		{
			finalPassReached = false;
			int sourceWidth = 0;
			// A new part is chosen only after the previous one was flushed.
			if (this.currentRegion.isEmpty())
			{
				sourceWidth = this.cursorX + this.buffer.getBounds().getWidth();
				// At the start of a full row span the part covers as many whole rows as the buffer
				// holds, capped at the region bottom.
				if (this.cursorX == this.region.getLeft() && sourceWidth == this.region.getRight())
				{
					sourceWidth = this.cursorY + this.buffer.getBounds().getHeight();
					if (sourceWidth > this.region.getBottom())
					{
						sourceWidth = this.region.getBottom();
					}

					this.currentRegion = new Rectangle(
						this.cursorX,
						this.cursorY,
						this.buffer.getBounds().getWidth(),
						sourceWidth - this.cursorY);
				}
				else
				{
					// Otherwise the part is the rest of one row, capped at the region's right
					// edge.
					int maxX = sourceWidth;
					if (maxX > this.region.getRight())
					{
						maxX = this.region.getRight();
					}

					this.currentRegion = new Rectangle(this.cursorX, this.cursorY, maxX - this.cursorX, 1);
				}

				this.currentLocalRegion = new Rectangle(
					this.currentRegion.getLeft() - this.region.getLeft(),
					this.currentRegion.getTop() - this.region.getTop(),
					this.currentRegion.getWidth(),
					this.currentRegion.getHeight());
			}

			// For the given rectangle's part that lies with the current target region 
			// copy pixels to the local sample buffer.
			Rectangle intersectionRect = Rectangle.intersect(region, this.currentRegion);
			if (intersectionRect.getWidth() > 0 && intersectionRect.getHeight() > 0)
			{
				Point intersectionRectLocation = intersectionRect.getLocation();

				// Offsets of the overlap within the incoming pixel rectangle, whose rows are
				// region.getWidth() long.
				int dx = intersectionRectLocation.getX() - region.getLeft();
				int dy = intersectionRectLocation.getY() - region.getTop();

				// After this shift the overlap is in part-local coordinates, matching the buffer
				// layout.
				intersectionRect.offset(-this.currentRegion.getLeft(), -this.currentRegion.getTop());

				int maxY = intersectionRect.getBottom();
				int minY = intersectionRect.getTop();
				int lineWidth = region.getWidth();
				int minX = intersectionRect.getLeft();
				int maxX = intersectionRect.getRight();
				int bufferWidth = this.currentLocalRegion.getWidth();
				for (int y = intersectionRect.getTop(); y < maxY; y++)
				{
					int pi = dx + (y + dy - minY) * lineWidth;
					for (int x = minX; x < maxX; x++)
					{
						this.buffer.setValue(x + (y * bufferWidth), argbPixels[pi++]);
					}
				}
			}

			// Check if the target area can be fully sampled from the given stream of pixels.
			Rectangle visibleFrameRect = Rectangle.intersect(
				new Rectangle(0, 0, this.getSourceWidth(), this.getSourceHeight()),
				this.currentRegion);
			// The part is flushed once it lies wholly outside the source or the incoming rectangle
			// reaches its right and bottom edges, so no later call can add to it.
			if (visibleFrameRect.getWidth() == 0 || visibleFrameRect.getHeight() == 0
				|| (visibleFrameRect.getRight() <= region.getRight() && visibleFrameRect.getBottom() <= region.getBottom()))
			{
				// Flush the current sample to the result sink.
				Iterator<?> iterator = this.buffer.getRegions(true).iterator();
				try
				{
					while (iterator.hasNext())
					{
						ArrayRegion subRegion = (ArrayRegion) iterator.next();
						Rectangle subRegionBounds = subRegion.bounds.Clone();
						// Only the part's own area is sent, clipped against each buffer
						// sub-region.
						subRegionBounds = Rectangle.intersect(subRegionBounds, this.currentLocalRegion);
						if (!subRegionBounds.isEmpty())
						{
							this.getSink().draw(
								subRegionBounds,
								subRegion.getInts(),
								subRegionBounds.getLocation(),
								new Point(subRegionBounds.getRight(), subRegionBounds.getBottom()));
						}
					}
				}
				finally
				{
					// The iterator is disposed even if the sink throws, when it supports disposal.
					if (TypeConverter.isIteratorOf(iterator, Disposable.class))
					{
						((Disposable) iterator).dispose();
					}
				}

				// Move to the next part.
				this.cursorX += this.currentRegion.getWidth();
				// Reaching the region's right edge wraps the cursor to the next row band.
				if (this.cursorX == this.region.getRight())
				{
					this.cursorY += this.currentRegion.getHeight();
					this.cursorX = this.region.getLeft();
				}

				Rectangle.getEmpty().CloneTo(this.currentRegion);

				// The next buffer covers all remaining rows from a row start, or just the rest of
				// the current row otherwise.
				Rectangle localRegion = null;
				if (this.cursorX == this.region.getLeft())
				{
					localRegion = new Rectangle(0, 0, this.region.getWidth(), this.region.getBottom() - this.cursorY);
				}
				else
				{
					localRegion = new Rectangle(0, 0, this.region.getRight() - this.cursorX, 1);
				}

				if (localRegion.getWidth() > 0 && localRegion.getHeight() > 0)
				{
					this.releaseBuffer();
					this.buffer = this.getSampler().allocate(localRegion, true);
					// The loop runs again when the next part may already be covered by this
					// rectangle, or when this is the last source rectangle.
					finalPassReached = (this.cursorY < region.getBottom() && this.cursorX < region.getRight())
						|| (region.getBottom() == this.getSourceHeight() && region.getRight() == this.getSourceWidth());
				}
				else
				{
					// Break the iteration loop.
					this.releaseBuffer();
					// With nothing left to fill, the buffer is released and later draw calls
					// return at once.
					break;
				}
			}
		}
		while (finalPassReached);
	}

	@Override
	protected void releaseManagedResources()
	{
		// The buffer is released before the base cleanup, and releasing twice is harmless because
		// it is set to null.
		this.releaseBuffer();
		super.releaseManagedResources();
	}

	private void releaseBuffer()
	{
		if (this.buffer != null)
		{
			this.buffer.dispose();
			this.buffer = null;
		}
	}

	/**
	 * Fills the buffer with the uniform color.
	 * 
	 * @param color
	 *            The color to fill with.
	 */
	private void fillWithColor(Color color)
	{
		int argb = color.toArgb();
		// A zero colour skips the fill, which relies on the newly allocated buffer already holding
		// zeros.
		if (argb == 0)
		{
			// A zero color value needs no fill.
			return;
		}

		int w = this.buffer.getLength();
		// Buffers without a backing array are filled one value at a time.
		if (!this.buffer.hasArray())
		{
			for (int i = 0; i < w; i++)
			{
				this.buffer.setValue(i, argb);
			}
		}
		else
		{
			Arrays.fill((int[])this.buffer.getArray(), argb);
		}
	}
}
