/*
 * Decides whether a color lies inside a gamut and hands the actual clipping to a pluggable
 * strategy. clip stores the caller's predicate and calls the strategy, whose in-gamut checks come
 * back through isInGamut. That method uses the stored predicate when there is one, and otherwise a
 * built-in test comparing a color's chroma with maxChroma. maxChroma and getCuspLightness
 * interpolate fixed tables indexed by hue in 10-degree steps and lightness in 5-unit steps. The
 * stored predicate is instance state that stays set after clip returns and is replaced by the next
 * clip call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l51p;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

class GamutClipper implements commands
{
	/**
	 * Clipping algorithm supplied by the caller; the constructor rejects null, so it is never null
	 * afterwards.
	 */
	private final Disposable strategy;
	/**
	 * Predicate from the latest clip call; null means isInGamut falls back to the table test.
	 */
	private GamutPredicate callback;
    /**
     * Maximum chroma, with 37 rows for hue 0 to 360 in 10-degree steps and 21 columns for
     * lightness. Column 0 is the minimum lightness and column j≥1 is lightness 5·j. The last row
     * repeats the first, so hue interpolation stays continuous across 360. Every row starts and
     * ends with 0.
     */
    private final float chromaTable[][] = 
	{
		{ 0F, 11F, 26F, 39F, 52F, 64F, 74F, 83F, 91F, 92F, 91F, 87F, 82F, 75F, 67F, 57F, 47F, 37F, 25F, 13F, 0F },
		{ 0F, 10F, 24F, 38F, 50F, 62F, 73F, 82F, 90F, 92F, 91F, 87F, 82F, 75F, 67F, 58F, 48F, 37F, 26F, 13F, 0F },
		{ 0F, 10F, 23F, 37F, 50F, 62F, 73F, 84F, 93F, 94F, 94F, 90F, 85F, 78F, 70F, 60F, 50F, 39F, 27F, 14F, 0F },
		{ 0F, 9F, 22F, 35F, 48F, 61F, 74F, 86F, 98F, 100F, 101F, 96F, 90F, 83F, 75F, 65F, 54F, 42F, 30F, 15F, 0F },
		{ 0F, 8F, 21F, 34F, 47F, 60F, 73F, 83F, 93F, 97F, 101F, 99F, 97F, 90F, 83F, 73F, 61F, 47F, 34F, 17F, 0F },
		{ 0F, 8F, 20F, 32F, 43F, 55F, 66F, 77F, 88F, 95F, 99F, 101F, 100F, 98F, 92F, 85F, 72F, 56F, 40F, 20F, 0F },
		{ 0F, 7F, 17F, 27F, 37F, 47F, 57F, 67F, 76F, 84F, 91F, 96F, 100F, 102F, 103F, 98F, 90F, 72F, 51F, 26F, 0F },
		{ 0F, 6F, 16F, 25F, 34F, 43F, 52F, 60F, 68F, 76F, 83F, 90F, 96F, 100F, 104F, 107F, 109F, 100F, 74F, 37F, 0F },
		{ 0F, 6F, 15F, 23F, 32F, 40F, 48F, 57F, 64F, 71F, 78F, 85F, 91F, 97F, 103F, 107F, 110F, 113F, 110F, 70F, 0F },
		{ 0F, 6F, 14F, 22F, 30F, 39F, 47F, 55F, 62F, 68F, 75F, 82F, 88F, 95F, 101F, 106F, 112F, 117F, 120F, 123F, 0F },
		{ 0F, 6F, 14F, 22F, 30F, 38F, 46F, 54F, 61F, 68F, 74F, 81F, 88F, 94F, 100F, 106F, 109F, 112F, 112F, 92F, 0F },
		{ 0F, 6F, 14F, 22F, 31F, 39F, 47F, 55F, 63F, 69F, 76F, 83F, 89F, 96F, 100F, 103F, 106F, 107F, 102F, 75F, 0F },
		{ 0F, 6F, 15F, 24F, 32F, 41F, 49F, 58F, 66F, 73F, 80F, 87F, 93F, 98F, 101F, 102F, 99F, 91F, 73F, 50F, 0F },
		{ 0F, 6F, 16F, 25F, 35F, 44F, 54F, 63F, 72F, 80F, 87F, 93F, 97F, 101F, 99F, 94F, 86F, 73F, 56F, 34F, 0F },
		{ 0F, 7F, 18F, 28F, 38F, 48F, 57F, 67F, 77F, 86F, 95F, 98F, 101F, 97F, 93F, 85F, 75F, 61F, 44F, 26F, 0F },
		{ 0F, 7F, 19F, 30F, 40F, 51F, 62F, 72F, 83F, 92F, 97F, 99F, 96F, 91F, 85F, 76F, 66F, 52F, 37F, 22F, 0F },
		{ 0F, 7F, 20F, 32F, 44F, 56F, 68F, 80F, 92F, 96F, 99F, 97F, 92F, 87F, 79F, 70F, 59F, 46F, 33F, 19F, 0F },
		{ 0F, 8F, 20F, 32F, 43F, 53F, 64F, 75F, 85F, 91F, 96F, 93F, 89F, 82F, 75F, 65F, 55F, 42F, 30F, 17F, 0F },
		{ 0F, 8F, 20F, 31F, 41F, 52F, 62F, 72F, 81F, 87F, 92F, 90F, 86F, 79F, 71F, 61F, 52F, 40F, 28F, 15F, 0F },
		{ 0F, 8F, 20F, 30F, 40F, 50F, 60F, 68F, 76F, 82F, 87F, 85F, 82F, 76F, 69F, 60F, 50F, 39F, 27F, 14F, 0F },
		{ 0F, 8F, 20F, 30F, 38F, 47F, 56F, 63F, 70F, 76F, 82F, 81F, 77F, 72F, 66F, 58F, 49F, 38F, 27F, 14F, 0F },
		{ 0F, 8F, 20F, 29F, 37F, 46F, 53F, 60F, 66F, 73F, 79F, 80F, 75F, 70F, 64F, 57F, 49F, 38F, 27F, 14F, 0F },
		{ 0F, 8F, 20F, 29F, 37F, 45F, 52F, 59F, 65F, 71F, 76F, 75F, 72F, 68F, 63F, 56F, 48F, 38F, 27F, 14F, 0F },
		{ 0F, 9F, 20F, 29F, 38F, 46F, 53F, 59F, 65F, 70F, 75F, 73F, 71F, 66F, 61F, 54F, 46F, 36F, 26F, 13F, 0F },
		{ 0F, 10F, 22F, 31F, 40F, 48F, 55F, 61F, 67F, 71F, 74F, 70F, 66F, 61F, 56F, 49F, 41F, 32F, 23F, 12F, 0F },
		{ 0F, 11F, 24F, 34F, 43F, 51F, 59F, 65F, 70F, 73F, 71F, 68F, 63F, 58F, 52F, 45F, 38F, 30F, 21F, 11F, 0F },
		{ 0F, 14F, 27F, 38F, 48F, 57F, 64F, 69F, 73F, 73F, 70F, 66F, 61F, 56F, 50F, 43F, 35F, 28F, 20F, 10F, 0F },
		{ 0F, 17F, 32F, 45F, 55F, 65F, 70F, 75F, 75F, 73F, 70F, 66F, 61F, 55F, 49F, 42F, 34F, 27F, 19F, 10F, 0F },
		{ 0F, 21F, 42F, 55F, 68F, 75F, 81F, 80F, 79F, 76F, 72F, 67F, 61F, 55F, 49F, 41F, 34F, 26F, 18F, 9F, 0F },
		{ 0F, 26F, 52F, 68F, 83F, 86F, 89F, 87F, 84F, 80F, 75F, 69F, 63F, 57F, 50F, 42F, 35F, 27F, 18F, 10F, 0F },
		{ 0F, 25F, 69F, 82F, 95F, 94F, 93F, 91F, 88F, 85F, 79F, 73F, 66F, 59F, 52F, 44F, 36F, 28F, 19F, 10F, 0F },
		{ 0F, 21F, 51F, 74F, 91F, 97F, 100F, 98F, 95F, 90F, 84F, 77F, 70F, 63F, 55F, 47F, 39F, 30F, 20F, 10F, 0F },
		{ 0F, 18F, 41F, 62F, 79F, 91F, 102F, 101F, 98F, 95F, 89F, 83F, 76F, 68F, 60F, 51F, 42F, 32F, 22F, 11F, 0F },
		{ 0F, 16F, 35F, 53F, 71F, 82F, 91F, 100F, 104F, 102F, 98F, 91F, 84F, 76F, 67F, 57F, 47F, 36F, 24F, 12F, 0F },
		{ 0F, 14F, 31F, 46F, 61F, 73F, 83F, 92F, 101F, 103F, 99F, 95F, 89F, 80F, 71F, 61F, 50F, 38F, 26F, 13F, 0F },
		{ 0F, 12F, 28F, 42F, 55F, 68F, 77F, 86F, 94F, 96F, 93F, 90F, 85F, 77F, 68F, 58F, 48F, 37F, 25F, 13F, 0F },
		{ 0F, 11F, 26F, 39F, 52F, 64F, 74F, 83F, 91F, 92F, 91F, 87F, 82F, 75F, 67F, 57F, 47F, 37F, 25F, 13F, 0F }
	};

    /**
     * Cusp lightness for each 10-degree hue step, 37 entries whose first and last values match so
     * the hue wraps at 360.
     */
    private final float cuspTable[] = 
	{ 
		45F, 45F, 50F, 50F, 50F, 55F, 70F, 80F, 85F, 95F, 90F, 85F, 75F, 65F, 60F, 55F, 50F, 50F, 50F, 50F, 50F, 55F, 50F, 50F, 50F, 45F, 45F, 40F, 30F, 30F, 20F, 30F, 30F, 40F, 45F, 45F, 45F
	};
    
	/**
	 * Throws ArgumentNullException when the strategy is null.
	 */
	public GamutClipper(Disposable strategy)
	{
		this.strategy = strategy;
		if (this.strategy == null)
		{
			throw new ArgumentNullException("clippingStrategy");
		}
	}

	public void clip(float[] xyz, GamutPredicate callback)
	{
		this.callback = callback;
		if (strategy != null) {
			// Routes the strategy's gamut checks through isInGamut so the stored predicate or the
			// table fallback decides, and passes this clipper along too.
			strategy.clip(xyz, new GamutPredicate() {
				@Override
				public boolean isInGamut(float[] lch) {
					return GamutClipper.this.isInGamut(lch);
				}
			}, this);
		}
	}

	public boolean isInGamut(float[] lch)
	{
		if (callback != null)
		{
			return callback.isInGamut(lch);
		}

		// Fall back to the built-in table check.
		return isInGamutDefault(lch);
	}

	/**
	 * Returns -1 when l is below getMinLightness or above 100. Otherwise it blends the four
	 * surrounding table cells bilinearly. For example, h=20 and l=50 give hueBin 2, lBin 10 and
	 * both fractions 0, so the result is chromaTable[2][10] = 94.
	 */
	public float maxChroma(float h, float l)
	{
		// Maximum chroma interpolated from the table; -1 when the lightness is out of range.
		if (l < this.getMinLightness() || l > this.getMaxLightness())
		{
			return -1;
		}

		int hueBin;
		int lBin;
		float hueFrac;
		float lFrac;

		// Make sure the hue is between [0,360).
		for (h = h; h < 0f; h = h + 360f)
		{
		}
		// After both loops the hue lies in [0,360), which keeps hueBin+1 within the table's 37
		// rows.
		for (h = h; h >= 360f; h = h - 360f)
		{
		}

		hueBin = ValueConverter.toIntClamped(h / this.getHueStep(), 13);
		hueFrac = (h - hueBin * this.getHueStep()) / this.getHueStep();

		// Below lightness 5 the span from the minimum lightness to 5 maps onto columns 0 and 1.
		if (l < this.getLightnessBreak())
		{
			lBin = 0;
			lFrac = (l - this.getMinLightness()) / (this.getLightnessBreak() - this.getMinLightness());
		}
		else if (l >= this.getMaxLightness())
		{
			// Reached only at l == 100, since larger values returned -1. It reads column 20, which
			// is 0 in every row.
			lBin = 19;
			lFrac = 1F;
		}
		else
		{
			// For lightness 5 up to 100 the bin is offset by one because column 0 holds the
			// minimum lightness. l=50 gives (50-5)/5 = 9, so lBin 10 and lFrac 0.
			lBin = ValueConverter.toIntClamped((l - this.getLightnessBreak()) / this.getLightnessBreak(), 13) + 1;
			lFrac = (l - lBin * this.getLightnessBreak()) / this.getLightnessBreak();
		}

		return ValueConverter.toFloat((chromaTable[hueBin][lBin] * (1.0 - lFrac) + chromaTable[hueBin][lBin + 1] * lFrac) * (1.0 - hueFrac) +
			(chromaTable[hueBin + 1][lBin] * (1.0 - lFrac) + chromaTable[hueBin + 1][lBin + 1] * lFrac) * hueFrac, 14);
	}

	/**
	 * Linear interpolation over cuspTable by hue. For example, h=90 gives bin 9 with fraction 0
	 * and returns 95.
	 */
	public float getCuspLightness(float h)
	{
		float hueFrac;

		// Make sure the hue is between [0,360).
		for (h = h; h < 0f; h = h + 360f)
		{
		}
		for (h = h; h >= 360f; h = h - 360f)
		{

		}

		int hueBin = ValueConverter.toIntClamped(h / this.getHueStep(), 13);
		hueFrac = (h - hueBin * this.getHueStep()) / this.getHueStep();

		return ValueConverter.toFloat(cuspTable[hueBin] * (1.0 - hueFrac) + cuspTable[hueBin + 1] * hueFrac, 14);
	}

	/**
	 * Copies the first three values of c, so c needs at least three elements. It converts them,
	 * then reads index 0 as lightness, 1 as chroma and 2 as hue. Out-of-range lightness (maxChroma
	 * -1) or chroma above the maximum means out of gamut.
	 */
	private boolean isInGamutDefault(float[] c)
	{
		// Convert to lch.
		float[] lch = new float[3];
		ManagedArray.copy(ManagedArray.wrap(c), ManagedArray.wrap(lch), lch.length);

		ColorTransformUtil.labToLch(lch);

		float[] xyz = ColorTransformUtil.labToLchArray(lch);

		// Get max chroma value for this hue/lightness.
		float tmpLch = maxChroma(xyz[2], xyz[0]);

		if (tmpLch < 0)
		{
			return false;
		}

		if (xyz[1] > tmpLch)
		{
			return false;
		}

		return true;
	}

	public float getHueStep()
	{
		return 10f;
	}

	/**
	 * Serves both as the lightness width of each table column and as the lightness of column 1.
	 */
	public float getLightnessBreak()
	{
		return 5;
	}

	public float getMinLightness()
	{
		return 3.1373F;
	}

	public float getMaxLightness()
	{
		return 100;
	}
}
