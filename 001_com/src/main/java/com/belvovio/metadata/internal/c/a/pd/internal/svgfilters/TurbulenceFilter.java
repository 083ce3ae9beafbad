/*
 * Generates procedural noise images: each pixel's four channels are sums of gradient noise over
 * several octaves. The noise uses four separate gradient tables filled from a seeded Park-Miller
 * sequence and one shuffled permutation table. renderPixels rebuilds the tables from the seed,
 * then evaluates columns through ParallelLoop, and the workers only read the tables. turbulence
 * sums either signed noise or its absolute value per octave and can adjust frequencies so the
 * result tiles across the region. noise2D does the per-cell gradient lookup and smooth
 * interpolation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.geometry.Matrix2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.MathHelper;

public class TurbulenceFilter extends FilterPrimitive
{
	/**
	 * These are the generator's constants, with modulus 2^31 - 1 and multiplier 16807. The
	 * quotient and remainder satisfy 2147483647 = 16807 * 127773 + 2836, as the Schrage step below
	 * needs.
	 */
	private static final int SEED_MODULUS = 2147483647;

	private static final int SEED_MULTIPLIER = 16807;

	private static final int SEED_QUOTIENT = 127773;

	private static final int SEED_REMAINDER = 2836;

	/**
	 * noise2D masks cell indices with TABLE_SIZE - 1, which wraps correctly only while this stays
	 * a power of two.
	 */
	private static final int TABLE_SIZE = 256;

	private static final int MAX_BYTE = 255;

	private static final int HALF_CELL_OFFSET = 4096;

	private static final int FRACTION_BITS = 12;

	private static final int FRACTION_MASK = 4095;

	/**
	 * Per-call tiling state. period is how many cells one tile spans at the current octave, and a
	 * cell index at or beyond limit is moved back by one period.
	 */
	private static class WrapRange
	{
		public int periodX;

		public int periodY;

		public int limitX;

		public int limitY;
	}

	/**
	 * Length 2 * 256 + 2, so permutation[permutation[b] + b'] stays in range: both indices are at
	 * most 255, giving at most 510.
	 */
	private int[] permutation;

	/**
	 * Indexed [channel][entry][x or y], where channels 0..3 are the red, green, blue and alpha
	 * passes in renderPixels.
	 */
	private double[][][] gradients;

	private float frequencyX;

	private float frequencyY;

	private int octaves;

	private boolean normalize;

	private boolean wrap;

	private int seed;

	public TurbulenceFilter(String result, float frequencyX, float frequencyY, int octaves, boolean normalize, boolean wrap, int seed, boolean linearRGB)
	{
		super(result, linearRGB);
		this.frequencyX = frequencyX;
		this.frequencyY = frequencyY;
		this.octaves = octaves;
		this.normalize = normalize;
		this.wrap = wrap;
		this.seed = seed;

		// The arrays are allocated here but hold only zeros until initGradients runs at render
		// time.
		int size = TABLE_SIZE * 2 + 2;
		this.permutation = new int[size];
		this.gradients = new double[4][][];
		for (int i = 0; i < gradients.length; i++)
		{
			gradients[i] = new double[size][];
			for (int j = 0; j < gradients[i].length; j++)
			{
				gradients[i][j] = new double[2];
			}
		}
	}

	@Override
	protected RasterImage2 buildPixelBuffer(FilterContext context, Region primitiveRegion, Region effectRegion)
	{
		// As in renderPixels, the regions are mapped by 1/scale in place before copies go to the
		// base class.
		if (context.getScaleX() != 1.0f || context.getScaleY() != 1.0f)
		{
			Matrix2 transformer = new Matrix2(1.0f / context.getScaleX(), 0, 0, 1.0f / context.getScaleY(), 0.0f, 0.0f);
			primitiveRegion.transform(transformer).copyTo(primitiveRegion);
			effectRegion.transform(new Matrix2(1.0f / context.getScaleX(), 0, 0, 1.0f / context.getScaleY(), 0.0f, 0.0f)).copyTo(effectRegion);
		}
		return super.buildPixelBuffer(context, primitiveRegion.copy(), effectRegion.copy());
	}

	@Override
	protected void renderPixels(FilterContext context, final Region primitiveRegion, final RasterImage2 image)
	{
		if (context.getScaleX() != 1.0f || context.getScaleY() != 1.0f)
		{
			Matrix2 transformer = new Matrix2(1.0f / context.getScaleX(), 0, 0, 1.0f / context.getScaleY(), 0.0f, 0.0f);
			primitiveRegion.transform(transformer).copyTo(primitiveRegion);
		}

		// The tables are rebuilt from the seed before the parallel loop starts. All columns
		// therefore read finished tables, and the same seed gives the same tables.
		initGradients(seed);
		// Work is split by column px. Each worker walks all rows of its column, so no two workers
		// write the same pixel.
		ParallelLoop.reserve(primitiveRegion.getWidth() * primitiveRegion.getHeight() * 4).forRange(
		primitiveRegion.getLeft(),
		primitiveRegion.getRight(),
		new Action<Integer>()
		{
			public void invoke(Integer px)
			{
				for (int py = primitiveRegion.getTop(); py < primitiveRegion.getBottom(); py++)
				{
					float cred = (float) turbulence(0, new double[] { px, py }, frequencyX, frequencyY, octaves, normalize, wrap,
					primitiveRegion.getLeft(), primitiveRegion.getTop(),
					primitiveRegion.getWidth(), primitiveRegion.getHeight());
					float cgreen = (float) turbulence(1, new double[] { px, py }, frequencyX, frequencyY, octaves, normalize, wrap,
					primitiveRegion.getLeft(), primitiveRegion.getTop(),
					primitiveRegion.getWidth(), primitiveRegion.getHeight());
					float cblue = (float) turbulence(2, new double[] { px, py }, frequencyX, frequencyY, octaves, normalize, wrap,
					primitiveRegion.getLeft(), primitiveRegion.getTop(),
					primitiveRegion.getWidth(), primitiveRegion.getHeight());
					float calpha = (float) turbulence(3, new double[] { px, py }, frequencyX, frequencyY, octaves, normalize, wrap,
					primitiveRegion.getLeft(), primitiveRegion.getTop(),
					primitiveRegion.getWidth(), primitiveRegion.getHeight());
					// This maps the signed sum with (c + 1) / 2; for example, -0.4 becomes 0.3 and
					// 0.6 becomes 0.8.
					if (normalize)
					{
						cred = (cred + 1.0f) / 2.0f;
						cgreen = (cgreen + 1.0f) / 2.0f;
						cblue = (cblue + 1.0f) / 2.0f;
						calpha = (calpha + 1.0f) / 2.0f;
					}

					image.writePixel(px, py, cred, cgreen, cblue, calpha);
				}
			}
		}
		);

		if (context.getScaleX() != 1.0f || context.getScaleY() != 1.0f)
		{
			image.resize(1.0f / context.getScaleX(), 1.0f / context.getScaleY());
		}
	}

	private long clampSeed(long seed)
	{
		// Non-positive seeds are folded into the positive range: 0 becomes 1 and -5 becomes 6.
		// Anything above 2^31 - 2 is capped there, so the generator never starts at the modulus.
		if (seed <= 0)
		{
			seed = -(seed % (SEED_MODULUS - 1)) + 1;
		}

		if (seed > SEED_MODULUS - 1)
		{
			seed = SEED_MODULUS - 1;
		}

		return seed;
	}

	// Park-Miller step computed with Schrage's method to avoid overflow
	private long nextRandom(long seed)
	{
		long result = SEED_MULTIPLIER * (seed % SEED_QUOTIENT) - SEED_REMAINDER * (seed / SEED_QUOTIENT);
		// A non-positive difference is brought back into range by adding the modulus, which keeps
		// the next state positive.
		if (result <= 0)
		{
			result += SEED_MODULUS;
		}

		return result;
	}

	private void initGradients(long seed)
	{
		int i = 0;
		int j = 0;
		int k = 0;
		long s = clampSeed(seed);
		// Random numbers are drawn in a fixed order: channel by channel and entry by entry, then
		// for the shuffle. Reordering any of these loops changes the image a given seed produces.
		for (k = 0; k < gradients.length; k++)
		{
			for (i = 0; i < TABLE_SIZE; i++)
			{
				// The identity fill repeats for every channel. The shuffle below runs once, after
				// the last pass.
				this.permutation[i] = i;
				for (j = 0; j < gradients[k][i].length; j++)
				{
					s = nextRandom(s);
					// s % 512 - 256, divided by 256, gives a component in -1..255/256, and the
					// pair is then scaled to unit length. For example, draws giving 384 and 256
					// yield (0.5, 0), then (1, 0).
					gradients[k][i][j] = ((int) (s % (TABLE_SIZE * 2)) - TABLE_SIZE) / (double) TABLE_SIZE;
				}

				double d = MathHelper.sqrt(
				gradients[k][i][0] * gradients[k][i][0] +
				gradients[k][i][1] * gradients[k][i][1]);

				gradients[k][i][0] /= d;
				gradients[k][i][1] /= d;
			}
		}

		// After the loops i equals TABLE_SIZE, so this swaps each entry from 255 down to 1 with a
		// random position 0..255.
		while (--i > 0)
		{
			k = permutation[i];
			s = nextRandom(s);
			j = ((int) s) % TABLE_SIZE;
			permutation[i] = permutation[j];
			permutation[j] = k;
		}

		// duplicate the tables so lookups of index + 1 never need wrapping
		for (i = 0; i < TABLE_SIZE + 2; i++)
		{
			// Entries 0..257 are copied to 256..513, filling both tables to their full length of
			// 514.
			permutation[TABLE_SIZE + i] = permutation[i];
			for (k = 0; k < 4; k++)
			{
				for (j = 0; j < 2; j++)
				{
					gradients[k][TABLE_SIZE + i][j] = gradients[k][i][j];
				}
			}
		}
	}

	/**
	 * Cubic ease 3t^2 - 2t^3 is 0 at t = 0, 1 at t = 1 and flat at both ends, so neighbouring
	 * cells join smoothly.
	 */
	private double smoothstep(double t)
	{
		return t * t * (3.0 - 2.0 * t);
	}

	private double lerp(double t, double a, double b)
	{
		return a + t * (b - a);
	}

	private double noise2D(int gradientIndex, double[] p, WrapRange wrapRange)
	{
		// Adding 4096 keeps coordinates above -4096 positive before they are split into an integer
		// cell and a fraction. For example, x = 3.25 gives cell 4099 (3 after masking), rx0 =
		// 0.25, rx1 = -0.75 and sx = 0.15625.
		double tx = p[0] + (1 << FRACTION_BITS);
		int bx0 = ValueConverter.toIntClamped(tx, 14);
		int bx1 = bx0 + 1;
		double rx0 = tx - (int) ValueConverter.toIntClamped(tx, 14);
		double rx1 = rx0 - 1;
		double ty = p[1] + (1 << FRACTION_BITS);
		int by0 = ValueConverter.toIntClamped(ty, 14);
		int by1 = by0 + 1;
		double ry0 = ty - (int) ValueConverter.toIntClamped(ty, 14);
		double ry1 = ry0 - 1;
		// When tiling, cells at or past the tile end are shifted back one period, so the far edges
		// sample the same gradients as the near ones.
		if (wrapRange != null)
		{
			if (bx0 >= wrapRange.limitX)
			{
				bx0 -= wrapRange.periodX;
			}

			if (bx1 >= wrapRange.limitX)
			{
				bx1 -= wrapRange.periodX;
			}

			if (by0 >= wrapRange.limitY)
			{
				by0 -= wrapRange.periodY;
			}

			if (by1 >= wrapRange.limitY)
			{
				by1 -= wrapRange.periodY;
			}
		}

		bx0 = bx0 & (TABLE_SIZE - 1);
		bx1 = bx1 & (TABLE_SIZE - 1);
		by0 = by0 & (TABLE_SIZE - 1);
		by1 = by1 & (TABLE_SIZE - 1);
		// Each corner's gradient index hashes x, then y, through the permutation table.
		int b00 = permutation[permutation[bx0] + by0];
		int b10 = permutation[permutation[bx1] + by0];
		int b01 = permutation[permutation[bx0] + by1];
		int b11 = permutation[permutation[bx1] + by1];
		double sx = smoothstep(rx0);
		double sy = smoothstep(ry0);
		// Each corner gradient is dotted with the offset from that corner to the point. The two x
		// pairs are blended by sx, and those results by sy.
		double u = rx0 * gradients[gradientIndex][b00][0] + ry0 * gradients[gradientIndex][b00][1];
		double v = rx1 * gradients[gradientIndex][b10][0] + ry0 * gradients[gradientIndex][b10][1];
		double a = lerp(sx, u, v);
		u = rx0 * gradients[gradientIndex][b01][0] + ry1 * gradients[gradientIndex][b01][1];
		v = rx1 * gradients[gradientIndex][b11][0] + ry1 * gradients[gradientIndex][b11][1];
		double b = lerp(sx, u, v);
		return lerp(sy, a, b);
	}

	private double turbulence(
					int gradientIndex,
					double[] p,
					double frequencyX,
					double frequencyY,
					int octaves,
					boolean normalize,
					boolean wrap,
					double left,
					double top,
					double width,
					double height)
	{
		WrapRange wrapRange = new WrapRange();
		WrapRange pWrapRange = null;
		// frequencyX and frequencyY here are parameters shadowing the fields, so any adjustment
		// stays local to this call and never reaches other columns running in parallel.
		if (wrap)
		{
			// adjust the base frequencies so the tile width and height hold a whole number of periods
			if (frequencyX != 0)
			{
				double lFreqX = MathHelper.floor(width * frequencyX) / width;
				double hFreqX = MathHelper.ceiling(width * frequencyX) / width;
				// The candidate closer in ratio wins. For example, width 100 and frequency 0.013
				// give candidates 0.01 and 0.02 with ratios 1.3 and about 1.54, so 0.01 is used.
				if (frequencyX / lFreqX < hFreqX / frequencyX)
				{
					frequencyX = lFreqX;
				}
				else
				{
					frequencyX = hFreqX;
				}
			}
			if (frequencyY != 0)
			{
				double lFreqY = MathHelper.floor(height * frequencyY) / height;
				double hFreqY = MathHelper.ceiling(height * frequencyY) / height;
				if (frequencyY / lFreqY < hFreqY / frequencyY)
				{
					frequencyY = lFreqY;
				}
				else
				{
					frequencyY = hFreqY;
				}
			}

			pWrapRange = wrapRange;
			// period is the rounded number of cells across the tile (1 in the example above).
			// limit is the first cell index past the tile, in the same 4096-shifted space noise2D
			// uses.
			wrapRange.periodX = ValueConverter.toIntClamped(width * frequencyX + 0.5, 14);
			wrapRange.limitX = ValueConverter.toIntClamped(left * frequencyX + (1 << FRACTION_BITS) + wrapRange.periodX, 14);
			wrapRange.periodY = ValueConverter.toIntClamped(height * frequencyY + 0.5, 14);
			wrapRange.limitY = ValueConverter.toIntClamped(top * frequencyY + (1 << FRACTION_BITS) + wrapRange.periodY, 14);
		}

		double sum = 0;
		double[] cp = new double[2];
		cp[0] = p[0] * frequencyX;
		cp[1] = p[1] * frequencyY;
		double ratio = 1;
		// Each octave doubles the sample frequency and halves its weight; octaves of 0 or less
		// give a sum of 0.
		for (int octave = 0; octave < octaves; octave++)
		{
			if (normalize)
			{
				sum += (double) noise2D(gradientIndex, cp, pWrapRange) / ratio;
			}
			else
			{
				// Without normalize, absolute values are summed, so the result is never negative.
				sum += (double) MathHelper.abs(noise2D(gradientIndex, cp, pWrapRange)) / ratio;
			}

			cp[0] *= 2;
			cp[1] *= 2;
			ratio *= 2.0;
			if (pWrapRange != null)
			{
				// Doubling the limit would also double the 4096 shift, so one 4096 is subtracted:
				// 2(Lf + 4096 + P) - 4096 = 2Lf + 4096 + 2P.
				wrapRange.periodX *= 2;
				wrapRange.limitX = wrapRange.limitX * 2 - 4096;
				wrapRange.periodY *= 2;
				wrapRange.limitY = wrapRange.limitY * 2 - 4096;
			}
		}

		return sum;
	}
}
