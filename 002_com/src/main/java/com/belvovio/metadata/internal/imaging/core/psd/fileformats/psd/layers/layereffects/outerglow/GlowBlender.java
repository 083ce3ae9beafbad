/*
 * Fills fully transparent pixels of an ARGB canvas that have two adjacent orthogonal neighbours at
 * a glow level and the other two lower or off the canvas. For each pixel in row-major order,
 * sampleNeighborhood collects the alpha of the pixel and its four neighbours, and processPixel
 * tries each level through matchPattern until one corner matches. Input and output are the same
 * array, so a pixel written earlier is already visible to later neighbourhoods. setBlendLevels and
 * setBlendColors must be called before apply.
 */
package com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layereffects.outerglow;

import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.Nullable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.SystemArray;

class GlowBlender implements ChangeListener
{
    private int pixelCount;

    private Canvas canvas;

    private int[] input;
	private int[] output;
	/**
	 * levels[i] is the alpha a neighbour must equal for level i, and colors[i] supplies the RGB
	 * written for that level.
	 */
	private int[] levels;
	private int[] colors;
	
	final int[] getBlendLevels() {
		return levels;
	}

	final void setBlendLevels(int[] value) {
		levels = value;
	}

	final int[] getBlendColors() {
		return colors;
	}

	final void setBlendColors(int[] value) {
		colors = value;
	}
	
	/**
	 * Two neighbours at 200 give 400 / 2.6 ≈ 153.8, which rounds to 154; this becomes the filled
	 * pixel's alpha.
	 */
	private static int blendOf(int a, int b) {
		return TypeUtils.toInt(MathUtil.round((a + b) / 2.6));
	}
	
	@Override
	public final void apply(Rectangle sourceBounds, int[] glow, ChangeSource sourceBefore, ChangeSource sourceAfter) 
	{
        // Both fields alias the caller's array, so results land directly in glow.
        this.output = glow;
        this.input = glow;

        // Only the size is taken from the canvas; glow must hold width times height pixels in
        // row-major order.
        this.canvas = new Canvas(sourceBounds.getWidth(), sourceBounds.getHeight());
        this.pixelCount = sourceBounds.getHeight() * sourceBounds.getWidth();

        for (int y = 0; y < this.canvas.getHeight(); y++)
        {
            for (int x = 0; x < this.canvas.getWidth(); x++)
            {
                this.processPixel(x, y);
            }
        }
	}
	
	private void processPixel(int x, int y)
    {
        final Nullable<Byte>[] neighbours = this.sampleNeighborhood(x, y);
        // Holds the last level tried, so a run of equal levels is matched only once.
        int max = -1;

        for (int i = 0; i < this.getBlendLevels().length; i++)
        {
            final int level = this.getBlendLevels()[i];

            if (max != level)
            {
                max = level;

                // Only pixels whose own alpha is zero are filled; any covered pixel is skipped for
                // every level.
                if (!neighbours[5].hasValue() || (neighbours[5].getValueOrDefault(byte.class) & 0xFF) != 0)
                {
                    continue;
                }

                final int idx = x + y * this.canvas.getWidth();

                // Each array is centre, then the two neighbours that must equal the level, then
                // the two that must be lower or absent: right and top, left and top, right and
                // bottom, left and bottom. The short-circuit stops at the first corner that
                // matches.
                boolean set = this.matchPattern(
                    new Nullable[] { neighbours[0], neighbours[1], neighbours[3], neighbours[2], neighbours[4] }, idx, i);
                set = set || this.matchPattern(
                    new Nullable[] { neighbours[0], neighbours[2], neighbours[3], neighbours[1], neighbours[4] }, idx, i);
                set = set || this.matchPattern(
                    new Nullable[] { neighbours[0], neighbours[1], neighbours[4], neighbours[2], neighbours[3] }, idx, i);
                set = set || this.matchPattern(
                    new Nullable[] { neighbours[0], neighbours[2], neighbours[4], neighbours[1], neighbours[3] }, idx, i);

                // The first matching level wins, so lower indexes take priority.
                if (set)
                    return;
            }
        }
    }
	
	/**
	 * Matches only when the centre is also below the blended alpha; with both neighbours at 200
	 * the blend is 154, so a transparent centre passes.
	 */
	private boolean matchPattern(Nullable<Byte>[] neighbours, int pos, int level)
    {
        final int alpha = this.getBlendLevels()[level];
        final int color = this.getBlendColors()[level];

        int replace = -1;
        boolean isMatch = false;

        if (neighbours[0].hasValue() && neighbours[1].hasValue() && (neighbours[1].getValue() & 0xFF) == alpha &&
            neighbours[2].hasValue() && (neighbours[2].getValue() & 0xFF) == alpha &&
            (!neighbours[3].hasValue() || (neighbours[3].hasValue() && (neighbours[3].getValue() & 0xFF) < alpha)) &&
            (!neighbours[4].hasValue() || (neighbours[4].hasValue() && (neighbours[4].getValue() & 0xFF) < alpha)))
        {
            replace = blendOf((neighbours[1].getValue() & 0xFF), (neighbours[2].getValue() & 0xFF));

            if (neighbours[0].hasValue() && (neighbours[0].getValueOrDefault(byte.class) & 0xFF) < replace)
                  isMatch = true;
        }

        if (isMatch)
        {
            // Alpha comes from the blend and RGB from the level's color; the level color's own
            // alpha byte is dropped.
            this.output[pos] = ((byte)(replace & 0xFF) & 0xFF) << 24 |
                              ((byte)(color >> 16 & 0xFF) & 0xFF) << 16 |
                              ((byte)(color >> 8 & 0xFF) & 0xFF) << 8 |
                              ((byte)(color >> 0 & 0xFF) & 0xFF);
        }

        return isMatch;
    }
    
    /**
     * Slots 0 to 4 hold the alpha of the centre, right, left, top and bottom pixels, empty where a
     * neighbour lies off the canvas.
     */
    private Nullable<Byte>[] sampleNeighborhood(int x, int y)
    {
        // Elements come pre-initialized so that they can be copied into
        final Nullable<Byte>[] neighborhood = (Nullable<Byte>[]) SystemArray.toJavaArray(
            SystemArray.createInstance(TypeUtils.toType(Nullable.class), 6));

        final int key = x + y * this.canvas.getWidth();

        // Alpha of current pixel
        neighborhood[5] = new Nullable<>((byte)(this.input[key] >> 24 & 255));

        // Sample current pixel, right, left, top and bottom
        sampleByte(new Nullable<>(key)).copyTo(neighborhood[0]);
        sampleByte(this.pixelIndex(x + 1, y).copy()).copyTo(neighborhood[1]);
        sampleByte(this.pixelIndex(x - 1, y).copy()).copyTo(neighborhood[2]);
        sampleByte(this.pixelIndex(x, y - 1).copy()).copyTo(neighborhood[3]);
        sampleByte(this.pixelIndex(x, y + 1).copy()).copyTo(neighborhood[4]);

        return neighborhood;
    }
    
    /**
     * An empty result for coordinates outside the canvas means edge pixels see absent neighbours
     * instead of wrapping into the next row.
     */
    private Nullable<Integer> pixelIndex(int x, int y)
    {
        Nullable<Integer> result = new Nullable<>();

        if (x >= 0 && x < this.canvas.getWidth() && y >= 0 && y < this.canvas.getHeight())
        {
            result = new Nullable<>(x + y * this.canvas.getWidth());
        }

        return result;
    }
    
    /**
     * An empty index, or one outside 0 to pixelCount - 1, gives an empty result; otherwise the
     * pixel's top byte is read from output.
     */
    private Nullable<Byte> sampleByte(Nullable<Integer> index)
    {
        Nullable<Byte> result = new Nullable<>();

        boolean flag1 = index.hasValue() && index.getValueOrDefault(int.class) >= 0;
        boolean flag2 = index.hasValue() && index.getValueOrDefault(int.class) < this.pixelCount;

        if (index.hasValue() && flag1 && flag2)
        {
            final int key = index.getValue();

            result = new Nullable<>((byte)(this.output[key] >> 24 & 255));
        }

        return result;
    }
}
