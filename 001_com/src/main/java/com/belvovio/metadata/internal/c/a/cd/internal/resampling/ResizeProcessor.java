package com.belvovio.metadata.internal.c.a.cd.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.external.imaging.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;

/**
 * Base for different resize processors.
 */
public abstract class ResizeProcessor extends DisposableObject implements ImageDataSink
{
	private final ImageDataSink sink;
	private final double scaleX;
	private final double scaleY;
	private final double inverseScaleX;
	private final double inverseScaleY;
	private final int sourceWidth;
	private final int sourceHeight;
	private final int targetWidth;
	private final int targetHeight;

	private final ArrayPool sampler;

	/**
	 * Initializes a new instance of the {@link ResizeProcessor} class.
	 * 
	 * @param sourceWidth
	 *            Source image width.
	 * @param sourceHeight
	 *            Source image height.
	 * @param targetWidth
	 *            Target image width.
	 * @param targetHeight
	 *            Target image height.
	 * @param sink
	 *            The sink.
	 * @param sampler
	 *            Raster sampler used to allocate intermediate buffers.
	 */
	protected ResizeProcessor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ImageDataSink sink, ArrayPool sampler)
	{
		this.sink = sink;
		this.sampler = sampler;
		this.sourceWidth = sourceWidth;
		this.sourceHeight = sourceHeight;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;

		// Retrieve the x and y scales.
		this.scaleX = (double)targetWidth / (double)sourceWidth;
		this.scaleY = (double)targetHeight / (double)sourceHeight;

		this.inverseScaleX = 1d / this.scaleX;
		this.inverseScaleY = 1d / this.scaleY;
	}

	public double getInverseScaleX()
	{
		return this.inverseScaleX;
	}

	public double getInverseScaleY()
	{
		return this.inverseScaleY;
	}

	public ImageDataSink getSink()
	{
		return this.sink;
	}

	public double getScaleX()
	{
		return this.scaleX;
	}

	public double getScaleY()
	{
		return this.scaleY;
	}

	public int getSourceWidth()
	{
		return this.sourceWidth;
	}
	
	public int getSourceHeight()
	{
		return this.sourceHeight;
	}
	
	public int getTargetWidth()
	{
		return this.targetWidth;
	}

	public int getTargetHeight()
	{
		return this.targetHeight;
	}

	/**
	 * Gets the internal pixel array sampler.
	 * 
	 * @return Raster sampler for allocating intermediate buffers.
	 */
	protected final ArrayPool getSampler()
	{
		return this.sampler;
	}

	/**
	 * Creates resize instance for the specified parameters.
	 * 
	 * @param resizeType Resize type.
	 * @param sourceFrameWidth Source image width.
	 * @param sourceFrameHeight Source image height.
	 * @param targetWidth Target image width.
	 * @param targetHeight Target image height.
	 * @param borderColor The border color.
	 * @param resultSink Result image data sink.
	 * @param alloc Raster sampler used to allocate intermediate buffers.
	 * @return Resize processor instance for the specified parameters.
	 */
	public static ResizeProcessor create(int resizeType, int sourceFrameWidth, int sourceFrameHeight, int targetWidth,
			int targetHeight, Color borderColor, ImageDataSink resultSink, ArrayPool alloc)
	{
		// Codes 1 to 5 crop or pad around an anchor, 7 is nearest neighbour and 11 to 16 share one
		// kernel resampler that receives the code; any other code throws.
		switch (resizeType)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			return new AnchoredFillResizer(
				resizeType,
				sourceFrameWidth, sourceFrameHeight, targetWidth, targetHeight,
				borderColor.Clone(),
				resultSink,
				alloc);
		case 6:
			return new BoxResampler(
				sourceFrameWidth, sourceFrameHeight,
				targetWidth, targetHeight,
				resultSink,
				alloc);
		case 8:
			return new LanczosResampler(
				sourceFrameWidth, sourceFrameHeight,
				targetWidth, targetHeight,
				resultSink,
				alloc);
		case 9:
			return new BilinearRenderer(
				sourceFrameWidth, sourceFrameHeight,
				targetWidth, targetHeight,
				resultSink,
				alloc);
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			return new KernelResampler(
				sourceFrameWidth, sourceFrameHeight,
				targetWidth, targetHeight,
				resultSink,
				resizeType,
				alloc);
		case 7:
			return new NearestNeighborResizer(
				sourceFrameWidth, sourceFrameHeight,
				targetWidth, targetHeight,
				resultSink,
				alloc);
		case 10:
			return new SimpleRasterRenderer(
				sourceFrameWidth, sourceFrameHeight,
				targetWidth, targetHeight,
				resultSink,
				alloc);
		default:
			throw new ArgumentOutOfRangeException("resizeType", "The resize type is not supported.");
		}
	}

	/**
	 * Draws image to the sink with respecting the specified constraining region.
	 * 
	 * @param region
	 *            Rectangle to draw.
	 * @param argbPixels
	 *            Pixel data of the specified rectangle.
	 * @param srcFrameSize
	 *            Top-left point of the drawn area.
	 * @param dstFrameSize
	 *            Bottom-right point of the drawn area.
	 *            <p>
	 *            The resize processor is assumed to map input coordinates to
	 *            output coordinates in accordance to its settings.
	 *            </p>
	 */
	@Override
	public abstract void draw(
		Rectangle region, int[] argbPixels, Point srcFrameSize, Point dstFrameSize);

	/**
	 * Scales the rectangle from the source space to the target space.
	 * 
	 * @param rectangle Rectangle to scale.
	 * @return Rectangle in the target space.
	 */
	protected final Rectangle scaleRectangle(Rectangle rectangle)
	{
		// Edges are rounded to the nearest target pixel, then nudged so the result covers exactly
		// the target pixels whose centres map back inside the source rectangle.
		int right = TypeConverter.toInt32(rectangle.getRight() * this.scaleX + 0.5);
		int left = TypeConverter.toInt32(rectangle.getLeft() * this.scaleX + 0.5);

		// If the left target pixel's centre maps before the source left edge, that pixel samples
		// outside the rectangle and is dropped.
		if ((int)((left + 0.5) * this.inverseScaleX) < rectangle.getLeft())
		{
			left++;
		}

		// If the pixel just left of it still maps onto the source left edge, it belongs to this
		// rectangle and is included.
		if (left > 0 && (int)((left - 0.5) * this.inverseScaleX) == rectangle.getLeft())
		{
			left--;
		}

		// The right edge is exclusive: a last pixel whose centre maps at or past the source right
		// edge is dropped.
		if ((int)((right - 0.5) * this.inverseScaleX) >= rectangle.getRight())
		{
			right--;
		}

		// A pixel whose centre still maps inside is added, but never beyond the target width.
		if (right < this.targetWidth && (int)((right + 0.5) * this.inverseScaleX) < rectangle.getRight())
		{
			right++;
		}

		// The vertical edges follow the same rules as the horizontal ones, bounded by the target
		// height.
		int bottom = TypeConverter.toInt32(rectangle.getBottom() * this.scaleY + 0.5);
		int top = TypeConverter.toInt32(rectangle.getTop() * this.scaleY + 0.5);

		if ((int)((top + 0.5) * this.inverseScaleY) < rectangle.getTop())
		{
			top++;
		}

		if (top > 0 && (int)((top - 0.5) * this.inverseScaleY) == rectangle.getTop())
		{
			top--;
		}

		if ((int)((bottom - 0.5) * this.inverseScaleY) >= rectangle.getBottom())
		{
			bottom--;
		}

		if (bottom < this.targetHeight && (int)((bottom + 0.5) * this.inverseScaleY) < rectangle.getBottom())
		{
			bottom++;
		}

		// Width or height can come out zero or negative for thin inputs; callers treat that as
		// nothing to draw.
		Rectangle newRegion = new Rectangle(left, top, right - left, bottom - top);
		return newRegion;
	}
}
