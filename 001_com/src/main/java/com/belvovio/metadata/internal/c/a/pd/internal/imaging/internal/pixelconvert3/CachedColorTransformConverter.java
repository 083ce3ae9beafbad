/*
 * Converts pixels by passing each pixel's channels through a ColorTransform: bytes are scaled to
 * 0..1, transformed as a double vector and scaled back by 255. initProfiles must run first,
 * because both conversion methods throw ArgumentNullException while colorConverter is null.
 * getTransform returns either a direct call or transformCached, which stores the result for each
 * exact input vector in transformCache. The chosen delegate is held through a weak reference, so
 * it is rebuilt after setCacheEnabled or after it is collected.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions.Action2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorprofile.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemDictionary;

import java.lang.ref.WeakReference;

public class CachedColorTransformConverter extends PixelConverter
{
	/**
	 * Keys and values are cloned arrays compared element by element, so each distinct input color
	 * is transformed once; the cache grows by one entry for each new input.
	 */
	private final ItemDictionary<double[], double[]> transformCache = new ItemDictionary<double[], double[]>(new DoubleArrayComparer());
	private boolean cacheEnabled = true;
	private ColorTransform colorConverter;
	private WeakReference<Action2<double[], double[]>> cachedTransform = new WeakReference<Action2<double[], double[]>>(null);
	
	public final boolean isCacheEnabled()
	{
		return this.cacheEnabled;
	}
	
	public final void setCacheEnabled(boolean value)
	{
		// Dropping the stored delegate makes the next getTransform build one that matches the new
		// setting.
		this.cacheEnabled = value;
		// reset cachedTransform
		this.cachedTransform = new WeakReference<Action2<double[], double[]>>(null);
	}
	
	protected final Action2<double[], double[]> getTransform()
	{
		// The delegate is held weakly, so it may have been collected; it is then rebuilt.
		Action2<double[], double[]> action2 = this.cachedTransform.get();
		if (action2 != null)
		{
			return action2;
		}
		Action2<double[], double[]> transform;
		if (this.cacheEnabled)
		{
			transform = new Action2<double[], double[]>()
			{
				@Override
				public void invoke(double[] src, double[] dest)
				{
					CachedColorTransformConverter.this.transformCached(src, dest);
				}
			};
		}
		else
		{
			transform = new Action2<double[], double[]>()
			{
				@Override
				public void invoke(double[] src, double[] dest)
				{
					CachedColorTransformConverter.this.colorConverter.transform(src, dest);
				}
			};
		}
		this.cachedTransform = new WeakReference<Action2<double[], double[]>>(transform);
		return transform;
	}
	
	public final void initProfiles(DataStream imageColorPalette, DataStream sourceColorPalette, boolean useHdProfile, boolean useSrgb)
	{
		// A profile read that throws ColorProfileException is replaced by a table profile: the
		// default tables for the image palette and the fallback tables for the source palette.
		this.colorConverter = new ColorTransform(true, useHdProfile, useSrgb);
		try
		{			
			this.colorConverter.setProfile(imageColorPalette.getProfile());
		}
		catch (ColorProfileException ex)
		{
			this.colorConverter.setProfile(ColorTables.getDefaultTables().getProfile());
		}
		try
		{
			this.colorConverter.setProfile(sourceColorPalette.getProfile());
		}
		catch (ColorProfileException ex)
		{
			this.colorConverter.setProfile(ColorTables.getFallbackTables().getProfile());
		}
		this.cacheEnabled = true;
	}
	
	@Override
	protected void convertRows(byte[] srcBytes, int srcOffset, int srcBitOffset, int width, int yCount, byte[] destBytes, int destOffset, int destStride)
	{
		if (this.colorConverter == null)
		{
			throw new ArgumentNullException("converter");
		}
		
		int inChannels = this.sourceFormat.getChannelsCount();
		int outChannels = this.destinationFormat.getChannelsCount();
		
		// One scratch array per side is reused for every pixel, so transformCached clones them
		// before storing.
		double[] inputChannels = new double[inChannels];
		double[] outputChannels = new double[outChannels];
		
		// Rows advance by sourceStride in the source and by destStride in the destination. Each
		// pixel reads inChannels bytes and writes outChannels bytes; for example, byte 128 becomes
		// 128 / 255 ≈ 0.502.
		int startY = srcOffset;
		int yDest = destOffset;
		
		Action2<double[], double[]> transform = getTransform();
		
		for (int y = 0; y < yCount; y++)
		{
			int xSource = startY;
			int xDest = yDest;
			for (int x = 0; x < width; x++)
			{
				for (int k = 0; k < inChannels; k++)
				{
					inputChannels[k] = ((int)srcBytes[xSource++]&255) / 255.0;
				}
				
				transform.invoke(inputChannels, outputChannels);
				
				for (int k2 = 0; k2 < outChannels; k2++)
				{
					destBytes[xDest++] = ValueConverter.doubleToByteMasked(outputChannels[k2] * 255.0);
				}
			}
			
			startY += sourceStride;
			yDest += destStride;
		}
	}
	
	@Override
	protected void convertRegion(Rectangle2 rect, byte[][] components, int componentStride, int bitsPerComponent, int maxComponentValue, int height, byte[] buffer, int bufferOffset, int frameWidth, int componentsCount)
	{
		if (this.colorConverter == null)
		{
			throw new ArgumentNullException("The converter is null");
		}
		
		int inChannels = this.sourceFormat.getChannelsCount();
		int outChannels = this.destinationFormat.getChannelsCount();
		
		double[] inputChannels = new double[inChannels];
		double[] outputChannels = new double[outChannels];
		
		// Input is planar: components[k] holds channel k, and a pixel's index is startY + x.
		// startY starts at componentStride + top * componentsCount and grows by componentsCount
		// per row, while output rows step by frameWidth.
		int startY = componentStride + rect.getTop() * componentsCount;
		int yDest = bufferOffset;
		int x2 = rect.getRight();
		int x = rect.getLeft();
		
		Action2<double[], double[]> transform = getTransform();
		
		for (int y = 0; y < height; y++)
		{
			int xDest = yDest;
			for (int xSource = x; xSource < x2; xSource++)
			{
				int sourceComponentIndex = startY + xSource;
				for (int k = 0; k < inChannels; k++)
				{
					inputChannels[k] = ((int)components[k][sourceComponentIndex]&255) / 255.0;
				}
				
				transform.invoke(inputChannels, outputChannels);
				
				for (int k2 = 0; k2 < outChannels; k2++)
				{
					buffer[xDest++] = ValueConverter.doubleToByteMasked(outputChannels[k2] * 255.0);
				}
			}
			startY += componentsCount;
			yDest += frameWidth;
		}
	}
	
	private void transformCached(double[] inputChannels, double[] outputChannels)
	{
		
		double[][] value = new double[][] { null };
		// On a hit, tryGetValue fills value[0].
		boolean tryGetValue = this.transformCache.tryGetValue(inputChannels, value);
		double[] result = value[0];
		
		if (tryGetValue)
		{
			System.arraycopy(result, 0, outputChannels, 0, result.length);
		}
		else
		{
			this.colorConverter.transform(inputChannels, outputChannels);
			// Clones are needed because both conversion methods reuse the same arrays for every
			// pixel; storing those arrays would change a key after insertion.
			ItemDictionary<double[], double[]> transformCache2 = this.transformCache;
			((ItemDictionary) transformCache2).set_Item(inputChannels.clone(), outputChannels.clone());
		}
	}
	
	/**
	 * Arrays of different length never match, and elements are compared by doubleToLongBits, so
	 * NaN matches NaN and 0.0 differs from -0.0. The hash folds each element's
	 * DoubleFormatter.hash with factor 31, and both interface method pairs share these helpers.
	 */
	private static class DoubleArrayComparer implements Disposable<double[]>
	{
		@Override
		public boolean equals(Object y, Object x)
		{
			return valuesEqual((double[]) y, (double[]) x);
		}
		
		@Override
		public int hashCode(Object obj)
		{
			return hashValues((double[]) obj);
		}
		
		public final boolean valuesEqual(double[] left, double[] right)
		{
			if (left.length != right.length)
			{
				return false;
			}
			
			for (int i = 0; i < left.length; i++)
			{
				if (Double.doubleToLongBits(left[i]) != Double.doubleToLongBits(right[i]))
				{
					return false;
				}
			}
			
			return true;
		}
		
		public final int hashValues(double[] values)
		{
			int result = 1;
			double[] elements = values;
			int len0 = elements.length;
			for (int index = 0; index < len0; ++index)
			{
				double current = (double) elements[index];
				result = 31 * result + DoubleFormatter.hash(current);
			}
			return result;
		}
		
		@Override
		public int hashCodeT(Object x)
		{
			return hashValues((double[]) x);
		}
		
		@Override
		public boolean equalsT(Object x, Object y)
		{
			return valuesEqual((double[]) x, (double[]) y);
		}
	}
}
