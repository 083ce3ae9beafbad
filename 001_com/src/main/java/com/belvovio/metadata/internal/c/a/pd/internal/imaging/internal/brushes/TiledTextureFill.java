/*
 * Paints a repeating tile into a target rectangle. The constructor scales the options' pixel tile
 * (left by right pixels) by ratio/100, resampling it when the ratio is not 1. render then fills
 * each requested rectangle by wrapping row and column indices into that tile, shifted by the
 * options' width and height offsets. It finally saves the pixels to the target.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PixelCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Graphics2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.imaging.internal.raster.Argb32Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resampling.ResizeProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;

public class TiledTextureFill implements FillRenderer
{
	private static final double Epsilon = 0.0001;
	private final Rectangle2 bounds = new Rectangle2();
	private final GradientOptions options;
	private final Graphics2 target;
	private final int tileWidth;
	private final int tileHeight;
	private int[] tilePixels;

	public TiledTextureFill(Graphics2 target, Rectangle2 area, GradientOptions options)
	{
		this(target, area, options, 6);
	}

	private TiledTextureFill(Graphics2 target, Rectangle2 area, GradientOptions options, int resamplingMode)
	{
		this.target = target;
		this.options = options;
		area.CloneTo(this.bounds);

		// An options ratio of 200 (2.0 here) turns a 2 by 3 tile into 4 by 6; within 0.0001 of 1.0
		// the pixels are copied unchanged.
		double ratio = this.options.getRatio() / 100.0;
		this.tileWidth = ValueConverter.doubleToInt(MathUtils.round(options.getLeft() * ratio));
		this.tileHeight = ValueConverter.doubleToInt(MathUtils.round(options.getRight() * ratio));
		if (MathUtils.abs(ratio - 1.0) > Epsilon)
		{
			Rectangle2 bound = new Rectangle2(0, 0, this.tileWidth, this.tileHeight);
			Argb32Image tileSurface = new Argb32Image(bound);
			try
			{
				// Resamples the left by right source pixels into the tile surface, then reads them
				// back as the scaled tile; the processor and the surface are both closed even if a
				// step throws.
				PixelSource input = new PixelSource(tileSurface);
				ResizeProcessor resizeProcessor = ResizeProcessor.create(
						resamplingMode,
						options.getLeft(), options.getRight(),
						this.tileWidth, this.tileHeight,
						input, MemoryScope.rootScope.createChildScope());
				try
				{
					this.tilePixels = new int[this.tileWidth * this.tileHeight];
					Rectangle2 source = new Rectangle2(0, 0, this.options.getLeft(), this.options.getRight());
					resizeProcessor.process(source.Clone(), this.options.getValues(), new Point2(), new Point2(source.getWidth(), source.getHeight()));
					PixelCollector writer = new PixelCollector();
					tileSurface.loadPartialArgb32Pixels(bound, writer);
					this.tilePixels = writer.getPixels();
				}
				finally
				{
					resizeProcessor.close();
				}
			}
			finally
			{
				tileSurface.close();
			}
		}
		else
		{
			// Just fast copying when sizes are the same.
			this.tilePixels = ArrayUtils.copyArray2(this.options.getValues());
		}
	}

	@Override
	public final void render(Rectangle2 rect)
	{
		int numRows = rect.getHeight();
		int numCols = rect.getWidth();
		int[] pixels = new int[numRows * numCols];
		int width = this.tileWidth;
		int height = this.tileHeight;
		// With a zero or negative tile size the buffer stays all zero and is still written to the
		// target.
		if (width > 0 && height > 0)
		{
			// Each offset is the tile size minus the options' width or height, and the pattern
			// restarts at each rect's own corner, since row and col are relative to rect.
			int left = width - options.getWidth();
			int top = height - options.getHeight();
			int[] tilePixels = this.tilePixels;
			for (int row = 0; row < numRows; row++)
			{
				// Math.floorMod wraps the index into the tile when the offset sum is negative,
				// since Java's % keeps the sign of the dividend.
				int rem = Math.floorMod(top + row, height);
				// A tile 4 wide with width offset 1 gives left 3, so col 0 reads tile column 3 and
				// col 1 wraps to column 0.
				for (int col = 0; col < numCols; col++)
					pixels[row * numCols + col] = tilePixels[rem * width + Math.floorMod(left + col, width)];
			}
		}

		target.saveArgb32Pixels(rect, pixels);
	}
}
