/*
 * Renders an outer glow for an ARGB source image on a canvas padded by the glow size on every
 * side. process copies the source into the padded glow array and builds per-distance levels,
 * colors and a sine-shaped spread table. It then runs a row pass and a column pass that read alpha
 * from glow and write into a separate output array. GlowBlender smooths corners when smoothing is
 * on, and GlowJitter adds noise when it is above zero; both work in place on output. The source
 * must be set before process, and the result is read back through getOutput and getOutputBounds.
 */
package com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.outerglow;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.FillSettings;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.PixelProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.settings.DataPoint3;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.MathUtil;

public class OuterGlowRenderer implements PixelProcessor
{
	private int pixelCount = 0;
	
	/**
	 * Padded copy of the source; the passes only read it, so pixels written to output never become
	 * glow sources.
	 */
	private int[] glow;
	private int[] output;
	private int[] source;
	/**
	 * levels[d] is the alpha threshold for distance d, and colors[d] packs that alpha with the
	 * fill color's RGB.
	 */
	private int[] levels;
	private int[] colors;
	/**
	 * spread[r] is how far to each side of the scan line a transparent pixel with r steps
	 * remaining spreads.
	 */
	private int[] spread;
	
	private Rectangle outputBounds;
	private Rectangle canvasBounds;
	
	private ChangeSource sourceOne;
	private ChangeSource sourceTwo;
	
	private DataPoint3 settings;
	
	OuterGlowRenderer(DataPoint3 settings)
	{
		this.settings = settings;
	}
	
	public static OuterGlowRenderer create(DataPoint3 settings)
	{
		return new OuterGlowRenderer(settings);
	}
	
	public final int[] getOutput() {
		return output;
	}

	final void setOutput(int[] value) {
		output = value;
	}

	public final Rectangle getOutputBounds() {
		return outputBounds;
	}

	final void setOutputBounds(Rectangle value) {
		outputBounds = value;
	}

	public final Rectangle getCanvasBounds() {
		return canvasBounds;
	}

	final void setCanvasBounds(Rectangle value) {
		canvasBounds = value;
	}

	final int[] getSource() {
		return source;
	}
	
	public final void setSource(int[] value) {
		source = value;
	}

	final ChangeSource getSourceOne() {
		return sourceOne;
	}
	
	public final void setSourceOne(ChangeSource value) {
		sourceOne = value;
	}

	final ChangeSource getSourceTwo() {
		return sourceTwo;
	}
	
	public final void setSourceTwo(ChangeSource value) {
		sourceTwo = value;
	}

	@Override
	public final void process(Rectangle sourceBounds) 
    {
        // A 10 x 4 source with size 5 gives a 20 x 14 canvas whose output bounds start 5 pixels
        // left of and above the source.
        final int canvasWidth = sourceBounds.getWidth() + (settings.getSize() * 2);
        final int canvasHeight = sourceBounds.getHeight() + (settings.getSize() * 2);

        // Setup
        setCanvasBounds(new Rectangle(0, 0, canvasWidth, canvasHeight));
        computeLevels();

        setOutputBounds(new Rectangle(
            sourceBounds.getLeft() - settings.getSize(), 
            sourceBounds.getTop() - settings.getSize(), 
            canvasWidth, 
            canvasHeight));

        this.glow = new int[canvasWidth * canvasHeight];

        // Source pixel (x, y), read row-major, lands at (x + size, y + size), leaving a
        // transparent border size pixels wide.
        for (int x = 0; x < sourceBounds.getWidth(); x++)
        {
            for (int y = 0; y < sourceBounds.getHeight(); y++)
            {
                final int pixel = ((y + this.settings.getSize()) * canvasWidth) + (x + this.settings.getSize());
                final int pixelIndex = y * sourceBounds.getWidth() + x;

                this.glow[pixel] = this.getSource()[pixelIndex];
            }
        }

        this.pixelCount = this.glow.length;
        // Output starts fully transparent and receives only glow; the source pixels are not copied
        // into it.
        this.setOutput(new int[this.glow.length]);
        
        // Spread the glow along rows and along columns
        this.spreadPass(true);
        // The column pass sees the alpha already written by the row pass through applyLevel's
        // threshold test.
        this.spreadPass(false);

        // Smooth the glow edges
        if (this.settings.isSmooth())
        {
            final GlowBlender blender = new GlowBlender();

            blender.setBlendColors(this.colors);
            blender.setBlendLevels(this.levels);
            blender.apply(this.getCanvasBounds(), this.getOutput(), this.getSourceOne(), this.getSourceTwo());
        }

        // Apply noise
        if (this.settings.getNoise() > 0)
        {
            final GlowJitter jitter = new GlowJitter();

            jitter.setAmount(this.settings.getNoise());
            jitter.apply(this.getCanvasBounds(), this.getOutput(), this.getSourceOne(), this.getSourceTwo());
        }
    }
	
    private void computeLevels()
    {
        this.buildThresholds();
        this.buildSpread();
    }
    
    private void buildThresholds()
    {
        // Prepare alpha levels and glow colors for each distance
        this.levels = new int[this.settings.getSize()];
        this.colors = new int[this.settings.getSize()];

        // With size 10, choke 20 and opacity 255: range 10, affected 2, start 225, step 112 and
        // mix 0. The levels begin 0, 112, 224, then 255 - 112 / 100 * 100 = 155 at i = 3, and 255
        // for every level after that.
        final double range = 100.0 / this.settings.getSize();

        int affected = TypeUtils.toInt(this.settings.getChoke() / range);
        int start = (this.settings.getOpacity() & 255) - 30;
        int step = affected > 0 ? start / affected : start;
        final int mix = Math.min(TypeUtils.toInt(this.settings.getChoke() % range), 10);

        for (int i = 0; i < this.settings.getSize(); i++)
        {
            if (i > affected + 1)
            {
                this.levels[i] = this.settings.getOpacity() & 255;
            }
            else if (i == affected + 1)
            {
                // step / 100 is integer division, so a step below 100 gives a remainder of 0 and
                // full opacity at this level.
                final int remainder = step / 100 * ((10 - mix) * 10);
                this.levels[i] = (this.settings.getOpacity() & 255) - remainder;
            }
            else
            {
                this.levels[i] = step * i;
            }

            this.colors[i] = (this.levels[i] << 24) | (((FillSettings)this.settings.getFillSettings()).getColor().getR() << 16) | (((FillSettings)this.settings.getFillSettings()).getColor().getG() << 8) | ((FillSettings)this.settings.getFillSettings()).getColor().getB();
        }
    }
    
    private void buildSpread()
    {
        // Prepare amount of pixels to spread lighting along a sine curve
        this.spread = new int[this.settings.getSize() + 1];

        double[] level = new double[this.spread.length];

        for (int i = 0; i <= this.settings.getSize(); i++)
        {
            // The angle runs from 0 to 100 degrees over the table, so the last entries come close
            // to size.
            final double theta = (100.0 / this.settings.getSize() * i) / 180.0 * Math.PI;

            double spread = this.settings.getSize() * MathUtil.sin(theta);

            if (i < this.settings.getSize() / 2)
            {
                // Example for size 4: about 0, 2.19, 3.06, 3.86 and 3.94.
                spread = spread + i / 2.0;
            }

            level[i] = spread;
        }

        for (int i = 0; i < this.settings.getSize(); i++)
        {
            if (level[i] > level[i + 1])
            {
                level[i + 1] = level[i];
            }
        }

        // Adds one where the next entry is more than a pixel higher; for size 4 this happens only
        // at i = 0. The last two entries never get the extra pixel.
        for (int i = this.settings.getSize(); i >= 0; i--)
        {
            if (i + 1 < this.settings.getSize())
            {
                if (level[i + 1] - level[i] > 1.0)
                {
                    this.spread[i] = TypeUtils.toInt(level[i]) + 1;
                }
                else
                {
                    this.spread[i] = TypeUtils.toInt(level[i]);
                }
            }
            else
            {
                this.spread[i] = TypeUtils.toInt(level[i]);
            }
        }
    }

    private void spreadPass(boolean processRows)
    {
        // Iterating over the canvas to spread highlights
        int minX;
        int maxX;

        if (processRows)
        {
            // minX is the length of a scan line and maxX the number of lines.
            minX = this.getCanvasBounds().getWidth();
            maxX = this.getCanvasBounds().getHeight();
        }
        else
        {
            minX = this.getCanvasBounds().getHeight();
            maxX = this.getCanvasBounds().getWidth();
        }

        for (int i = 0; i < maxX; i++)
        {
            int x = 0;
            int z = 0;

            for (int j = 0; j < minX; j++)
            {
                // Each line is walked from both ends at once, and each direction keeps its own
                // remaining count in x or z.
                final int x2 = minX - 1 - j;

                x = this.processPixel(x, j, i, processRows, false);
                z = this.processPixel(z, x2, i, processRows, true);
            }
        }
    }

    /**
     * A pixel with any alpha in glow resets the count to size; each transparent pixel after it
     * takes level remaining and lowers the count by one. With size 3 and a source at position 5,
     * positions 6, 7 and 8 get levels 3, 2 and 1, and nothing lies beyond.
     */
    private int processPixel(int remaining, int x, int y, boolean isRow, boolean scanFromFirst)
    {
        if (!isRow)
        {
            // Swap coordinates to walk along columns
            final int t = x;

            x = y;
            y = t;
        }

        final int t = y * this.getCanvasBounds().getWidth() + x;
        int pixel = (byte)(this.glow[t] >> 24 & 255) & 255;

        if (pixel >= 1)
        {
            remaining = this.settings.getSize();
        }

        if (pixel < 1 && remaining > 0)
        {
            this.spreadAt(x, y, remaining, isRow, scanFromFirst);

            remaining--;
        }

        return remaining;
    }
    
    /**
     * Spreads across the scan direction, for spread[level] pixels each side. The distance passed
     * is s minus the size of the offset, so the scan line itself gets s and the outermost pixels
     * get 0.
     */
    private void spreadAt(int x, int y, int level, boolean isRow, boolean scanFromFirst)
    {
        // At full strength also mark the next two pixels along the scan
        this.markEdge(x, y, level, isRow, scanFromFirst);

        final int s = this.spread[level];
        int target = 0;

        // Spread lights from source pixel to affected neighbors based on spread curve
        for (int i = -s; i <= s; i++)
        {
            if (isRow && y + i >= 0 && y + i < this.getCanvasBounds().getHeight())
            {
                target = (y + i) * this.getCanvasBounds().getWidth() + x;
            }
            else if (x + i >= 0 && x + i < this.getCanvasBounds().getWidth())
            {
                target = y * this.getCanvasBounds().getWidth() + x + i;
            }

            // Out-of-range offsets reuse the previous target
            this.applyLevel(target, level, (i > 0) ? s - i : s + i);
        }
    }
    
    /**
     * Fires only for the first transparent pixel after a source pixel; the forward scan targets
     * lower indexes and the backward scan higher ones. applyLevel's range check is the only bound
     * on these targets.
     */
    private void markEdge(int x, int y, int level, boolean isRow, boolean scanFromFirst)
    {
        if (level == this.settings.getSize())
        {
            // Mark pixels around this one for further feathering
            for (int i = 1; i <= 2; i++)
            {
                int target = 0;

                if (isRow)
                {
                    if (scanFromFirst)
                    {
                        target = y * this.getCanvasBounds().getWidth() + x + i;
                    }
                    else
                    {
                        target = y * this.getCanvasBounds().getWidth() + x - i;
                    }
                }
                else
                {
                    if (scanFromFirst)
                    {
                        target = ((y + i) * this.getCanvasBounds().getWidth()) + x;
                    }
                    else
                    {
                        target = ((y - i) * this.getCanvasBounds().getWidth()) + x;
                    }
                }

                applyLevel(target, level, this.settings.getSize());
            }
        }
    }

    /**
     * Writes only when the pixel's alpha is below levels[adjusted], where adjusted is the smaller
     * of level and spreadDistance, capped at size - 1. The new pixel takes colors[adjusted - 1],
     * or colors[1] in the knockout cases.
     */
    private void applyLevel(int pixelIdx, int level, int spreadDistance)
    {
        // Update pixel based on glow level and distance from the spread edge
        if (pixelIdx >= 0 && pixelIdx < this.pixelCount)
        {
            int pixel = this.getOutput()[pixelIdx];
            byte setting = (byte)(pixel >> 24 & 255);
            int adjusted = (level < spreadDistance) ? level : spreadDistance;

            if (adjusted >= this.settings.getSize())
            {
                adjusted = this.settings.getSize() - 1;
            }

            if ((setting & 255) < this.levels[adjusted])
            {
                // Knockout picks colors[1] for a zero spread distance, or for level 1 when
                // smoothing is on and noise is off.
                if (spreadDistance == 0 && this.settings.isKnockout())
                {
                    pixel = this.colors[1];
                }
                else if (level == 1 && this.settings.getNoise() == 0 && this.settings.isSmooth() && this.settings.isKnockout())
                {
                    pixel = this.colors[1];
                }
                else
                {
                    pixel = this.colors[adjusted - 1];
                }
            }

            this.getOutput()[pixelIdx] = pixel;
        }
    }
}
