package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 Creates graphics context for masked paint.

 */
class MaskedPaintContext implements PaintContext
{
	private final FillStyle clipPath;
	private final PaintContext baseContext;
	private Object pixelBuffer;
	private WritableRaster resultRaster;
	private WritableRaster scratchRaster;

	/**
	 * Passes on only the pixels of baseContext whose integer device coordinates fall inside
	 * clipPath.
	 */
	MaskedPaintContext(FillStyle clipPath, PaintContext baseContext)
	{
		this.clipPath = clipPath;
		this.baseContext = baseContext;
	}

	/**
	 Called to notify the PaintContext object that it is no longer needed.
	 This allows the PaintContext object to release any resources it has allocated
	 and references it has maintained.
	 */
	@Override
	public void dispose()
	{
		baseContext.dispose();
		pixelBuffer = null;
		resultRaster = null;
		scratchRaster = null;
	}

	/**
	 Returns the {@link ColorModel} of the output.
	 Note that this {@link ColorModel} might be different from the hint specified
	 in the Paint.createContext method.

	 @return The {@link ColorModel} being used.
	 */
	@Override
	public ColorModel getColorModel()
	{
		return baseContext.getColorModel();
	}

	/**
	 Returns a Raster containing the colors generated for the graphics operation. Only the pixels inside the clip path are filled.

	 @param x The x coordinate of the requested area of raster data, in device space.
	 @param y The y coordinate of the requested area of raster data, in device space.
	 @param w The width of the requested area of raster data
	 @param h The height of the requested area of raster data
	 @return A Raster object containing raster data for the specified area.
	 */
	@Override
	public Raster getRaster(final int x, final int y, final int w, final int h)
	{
		// Both rasters are reused while they are large enough, so the returned raster may be
		// bigger than w x h. scratchRaster is never written after allocation and so stays
		// zero-filled. Copying it over resultRaster clears the pixels left from the previous call.
		if (resultRaster == null || resultRaster.getWidth() < w || resultRaster.getHeight() < h)
		{
			resultRaster = getColorModel().createCompatibleWritableRaster(w, h);
			scratchRaster = getColorModel().createCompatibleWritableRaster(w, h);
		}
		else
		{
			resultRaster.setRect(scratchRaster);
		}

		for (int yi = y; yi < y + h; yi++)
		{
			for (int xi = x; xi < x + w; xi++)
			{
				if (clipPath.contains(xi, yi))
				{
					// Each pixel is fetched with its own 1x1 request. pixelBuffer is reused across
					// calls to avoid a new array per pixel.
					pixelBuffer = baseContext.getRaster(xi, yi, 1, 1).getDataElements(0, 0, 1, 1, pixelBuffer);
					// Converts device coordinates to raster-local ones, with (x,y) mapped to
					// (0,0).
					resultRaster.setDataElements(xi - x, yi - y, 1, 1, pixelBuffer);
				}
			}
		}

		return resultRaster;
	}
}
