/*
 * Resizes each incoming pixel rectangle by nearest-neighbor sampling. draw maps the source
 * rectangle into target space with the inherited scaleRectangle, then takes, for every target
 * pixel, the source pixel under its center by using the inverse scales. It forwards the filled
 * block to the sink given at construction. No state is kept between draw calls beyond the base
 * class's size and scale fields.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.RasterBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;

/**
 * Implements nearest neighbor resizing.
 */
public class NearestNeighborResizer extends ResizeProcessor
{
	/// Initializes a new instance of the <see cref="NearestNeighborResizer" /> class.
	/// 
	/// <param name="sourceWidth">Source image width.</param>
	/// <param name="sourceHeight">Source image height.</param>
	/// <param name="targetWidth">Target image width.</param>
	/// <param name="targetHeight">Target image height.</param>
	/// <param name="resultSink">Result image data sink.</param>
	/// <param name="sampler">Raster sampler used to allocate intermediate buffers.</param>
	public NearestNeighborResizer(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ImageDataSink resultSink, ArrayPool sampler)
		{
		// Only forwards to the base constructor, which derives the scale and inverse scale factors
		// that draw relies on.
		super(sourceWidth, sourceHeight, targetWidth, targetHeight, resultSink, sampler);
	}

	/// <inheritdoc />
	@Override
	public void draw(final Rectangle region, int[] argbPixels, final Point srcFrameSize, final Point dstFrameSize)
	{
		Rectangle newRegion = this.scaleRectangle(region.Clone()).Clone();
		// A rectangle whose scaled width or height is zero, such as a thin strip that rounds away
		// when downscaling, gives no output.
		if (newRegion.getWidth() <= 0 || newRegion.getHeight() <= 0)
		{
			// The result is empty - do nothing.
			return;
		}

		double dx = this.getInverseScaleX();
		double dy = this.getInverseScaleY();
		int maxWidth = newRegion.getWidth();
		int maxHeight = newRegion.getHeight();
		int left = newRegion.getLeft();
		int top = newRegion.getTop();
		// The block is sized from the scaled region, so when its width and height equal that
		// region's, the first strip covers every pixel and the loop ends after one pass.
		RasterBlock outputBlock = ArrayFactory.getFactory(0).createBlock(int.class, maxWidth, maxHeight);
		int processedPixels = 0;
		int totalPixels = newRegion.getWidth() * newRegion.getHeight();
		int sourceWidth = region.getWidth();
		int currentOutputRegionWidth = outputBlock.getWidth();
		int currentOutputRegionHeight = outputBlock.getHeight();
		int x = 0;
		int y = 0;
		ImageDataSink sink = this.getSink();

		while (processedPixels < totalPixels)
		{
			// Clip the strip so it never reaches past the scaled region's right or bottom edge.
			if (left + x + currentOutputRegionWidth > newRegion.getRight())
			{
				currentOutputRegionWidth -= (left + x + currentOutputRegionWidth) - newRegion.getRight();
			}
	
			if (top + y + currentOutputRegionHeight > newRegion.getBottom())
			{
				currentOutputRegionHeight -= (top + y + currentOutputRegionHeight) - newRegion.getBottom();
			}
	
			int okx = 0;
			int oky = 0;
	
			// Rows are written at a stride of the strip width, matching the rectangle handed to
			// the sink.
			int[] argb = (int[])outputBlock.getData();
			for (int ix = 0; ix < currentOutputRegionHeight; ix++)
			{
				for (int iy = 0; iy < currentOutputRegionWidth; iy++)
				{
					// Map the target pixel center back to source space, relative to the given
					// rectangle; with inverse scale 2, target column 3 gives toInt32(7.0) = 7
					// before region.getLeft() is subtracted.
					int x1 = TypeConverter.toInt32(dx * (iy + left + x + 0.5)) - region.getLeft();
					int y1 = TypeConverter.toInt32(dy * (ix + top + y + 0.5)) - region.getTop();
					// argbPixels is read with the given rectangle's width as its row stride.
					argb[iy + okx] = argbPixels[x1 + y1 * sourceWidth];
				}
			
				oky += currentOutputRegionWidth;
				okx = oky;
			}
		
			Rectangle drawRectangle = new Rectangle(left + x, top + y, currentOutputRegionWidth, currentOutputRegionHeight);
			sink.draw(drawRectangle.Clone(), argb, drawRectangle.getLocation().Clone(), new Point(drawRectangle.getRight(), drawRectangle.getBottom()));
			processedPixels += currentOutputRegionWidth * currentOutputRegionHeight;
			// A strip taller than one row used up whole rows, so move down. Single-row strips
			// instead advance across and wrap to the next row at the region's width.
			if (currentOutputRegionHeight > 1)
			{
				y += currentOutputRegionHeight;
				continue;
			}
	
			x += currentOutputRegionWidth;
			if (x >= newRegion.getWidth())
			{
				x = 0;
				y++;
				currentOutputRegionWidth = outputBlock.getWidth();
			}
		}
	
		this.getSampler().release();
	}
}
