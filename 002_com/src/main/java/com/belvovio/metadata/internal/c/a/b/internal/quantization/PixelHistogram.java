/*
 * Counts how often each quantized value occurs at one block position and tracks the smallest and
 * largest quantized value. Values are doubled and turned into integer keys. The histogram can then
 * be merged into coarser buckets, mapped back to half-value points with an offset, or used to
 * bound the quantization range through computeLimit.
 */
package com.belvovio.metadata.internal.c.a.b.internal.quantization;

import com.belvovio.metadata.internal.imaging.core.shared.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.core.shared.internal.collections.MapEntry;
import com.belvovio.metadata.internal.imaging.core.shared.internal.collections.PointList;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.imaging.core.shared.internal.system.MathUtils;

import java.util.Iterator;

/**
 Statistics for the pixel
 */
class PixelHistogram
{
	private int minValue;
	private int maxValue;
	private IntKeyMap<Integer, Integer> histogram;
	private int index;

	/**
	 Values histogram
	 */
	public final IntKeyMap<Integer, Integer> getHistogram()
	{
		return this.histogram;
	}

	private void setHistogram( IntKeyMap<Integer, Integer> value)
	{
		this.histogram = value;
	}

	/**
	 Pixel index
	 */
	public final int getIndex()
	{
		return this.index;
	}

	private void setIndex( int value)
	{
		this.index = value;
	}

	public PixelHistogram( int ext)
	{
		this.setHistogram(new IntKeyMap<Integer, Integer>());
		this.setIndex(ext);
		// The extremes start inverted, so the first added key sets both of them.
		this.minValue = Integer.MAX_VALUE;
		this.maxValue = Integer.MIN_VALUE;
	}

	public final int addValue( double value)
	{
		// The returned key is the doubled value, so 1.5 is counted under key 3.
		int key = quantize(value);
		if (getHistogram().containsKey(Integer.valueOf(key)))
		{
			getHistogram().set(Integer.valueOf(key), getHistogram().get(Integer.valueOf(key)) + 1);
		}
		else
		{
			getHistogram().add(Integer.valueOf(key), 1);
		}

		if (this.maxValue < key)
		{
			this.maxValue = key;
		}

		if (this.minValue > key)
		{
			this.minValue = key;
		}

		return key;
	}

	public final IntKeyMap<Integer, Integer> downscaleHistogram( int divider)
	{
		IntKeyMap<Integer, Integer> histogram = new IntKeyMap<Integer, Integer>();
		Iterator<MapEntry<Integer, Integer>> iterator = getHistogram().entryIterator();
		try
		{
			while (iterator.hasNext())
			{
				MapEntry<Integer, Integer> pair = iterator.next();
				// Integer division truncates toward zero: with divider 2, keys 3 and -3 both land
				// in bucket 0 and key 5 lands in bucket 1, and the counts in each bucket add up.
				// Divider 0 throws ArithmeticException.
				int keyDown = pair.getKey() / (divider << 1);
				if (histogram.containsKey(Integer.valueOf(keyDown)))
				{
					histogram.set(Integer.valueOf(keyDown), histogram.get(Integer.valueOf(keyDown)) + pair.getValue());
				}
				else
				{
					histogram.add(Integer.valueOf(keyDown), pair.getValue());
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it is a CloseableIterator, and this happens even
			// if the loop throws.
			if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class))
			{
				((CloseableIterator)iterator).dispose();
			}
		}

		return histogram;
	}

	public final PointList<Double> computeOffsets( double offset)
	{
		PointList<Double> histogram = new PointList<Double>();
		Iterator<MapEntry<Integer, Integer>> iterator = getHistogram().entryIterator();
		try
		{
			while (iterator.hasNext())
			{
				MapEntry<Integer, Integer> pair = iterator.next();
				// Halving undoes the doubling, then the offset pushes each point away from zero:
				// key 3 with offset 0.25 gives 1.75, key -3 gives -1.75, and key 0 gets +offset.
				// One point is added per distinct key, whatever its count.
				histogram.add(pair.getKey() / 2.0 + (pair.getKey() >= 0 ? offset : -offset));
			}
		}
		finally
		{
			if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class))
			{
				((CloseableIterator)iterator).dispose();
			}
		}

		return histogram;
	}

	public final int computeLimit( int escape, int maxValue)
	{
		// Only position 0 caps escape at maxValue; other positions use escape as it is.
		int limit = getIndex() == 0 && escape > maxValue ? maxValue : escape;
		// span of the quantized values seen so far
		int max = MathUtils.abs(this.maxValue);
		// The span covers both signs, so keys from -4 to 6 give 10; with escape 20 at position 3
		// the method then returns 10.
		if (this.minValue < 0)
		{
			max -= this.minValue;
		}

		// A histogram holding only key 0 gets span 1, so the result is the smaller of the limit
		// and 1 rather than 0.
		if (max == 0)
		{
			max++;
		}

		return limit > max ? max : limit;
	}

	public final int identity( int escape)
	{
		return escape;
	}

	private int quantize( double value) {
		// Both branches give 2 × value; the sign test does not change the result.
		return ObjectConverter.toInt((value >= 0 ? 1 * 2.0 * value : -1 * 2.0 * -value), 14);
	}
}
