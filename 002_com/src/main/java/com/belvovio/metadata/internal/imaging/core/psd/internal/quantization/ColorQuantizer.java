/*
 * Holds the shared machinery for palette quantizers: a histogram keyed by distinct ARGB value, a
 * nearest-palette-color search and in-place remapping. Subclasses build a palette in quantize;
 * remap then points every histogram entry at its nearest palette color and rewrites the caller's
 * pixels through that table. The histogram persists across calls, so colors added earlier are
 * remapped again later.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.quantization;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.IntKeyDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;

import java.util.Iterator;

public abstract class ColorQuantizer
{
	/**
	 * Method 0 yields null rather than a quantizer, 1 a popularity quantizer, and any other value
	 * throws.
	 */
	public static ColorQuantizer create(int method)
	{
		switch (method)
		{
			case 0:
				return null;
			case 1:
				return new PopularityQuantizer();
			default:
				throw new InvalidValueException("Not supported");
		}
	}

	public static boolean isValidPaletteSize(ColorPalette palette)
	{
		int colorsCount = palette.getEntriesCount();
		// Accepts powers of two from 2 to 256: 16 & 15 is 0 so 16 passes, while 12 & 11 is 8 so 12
		// fails.
		return colorsCount >= 2 && colorsCount <= 256 && (colorsCount & colorsCount - 1) == 0;
	}

	private final IntKeyDictionary<ColorNode> histogram = new IntKeyDictionary<ColorNode>();

	private int distanceMode;

	public abstract ColorPalette quantize(int[] argb32Pixels, int colorCount);

	public void addColors(int[] colors)
	{
		this.collectColors(colors, true);
	}

	/**
	 * With updateExistingNodes false the array is scanned only while the histogram is still empty;
	 * in both cases a color already present keeps its existing node.
	 */
	protected void collectColors(int[] colors, boolean updateExistingNodes)
	{
		if (this.histogram.getCount() == 0 || updateExistingNodes)
		{
			for (int color : colors)
			{
				if (!this.histogram.containsKey(color))
				{
					this.histogram.add(color, new ColorNode(color));
				}
			}
		}
	}

	/**
	 * Keeps the first palette entry with the smallest distance; an exact match returns at once,
	 * and an empty palette returns the input color unchanged.
	 */
	public int findNearestColor(int argb32, ColorPalette palette)
	{
		int minimalDistance = Integer.MAX_VALUE;
		int paletteColor = argb32;
		for (int color : palette.getArgb32Entries())
		{
			int distance = colorDistance(argb32, color, this.distanceMode);
			if (distance == 0)
			{
				return argb32;
			}

			if (distance < minimalDistance)
			{
				minimalDistance = distance;
				paletteColor = color;
			}
		}

		return paletteColor;
	}

	public int getMappedColor(int color)
	{
		if (this.histogram.containsKey(color))
		{
			return this.histogram.get(color).getColor();
		}

		return color;
	}

	public int[] remap(int[] colors, ColorPalette palette, int distanceMode)
	{
		// Passing false reuses an already filled histogram as is, so colors first seen here get no
		// node and pass through getMappedColor unchanged.
		this.collectColors(colors, false);

		Iterator<IntKeyDictionary.Entry<ColorNode>> iterator = this.histogram.iterator();
		try
		{
			while (iterator.hasNext())
			{
				IntKeyDictionary.Entry<ColorNode> entry = iterator.next();
				entry.getValue().setColor(this.findNearestColor(entry.getValue().getColor(), palette));
			}
		}
		finally
		{
			if (TypeUtils.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		this.distanceMode = distanceMode;

		// The caller's array is overwritten in place and the same array is returned.
		for (int i = 0; i < colors.length; i++)
		{
			colors[i] = this.getMappedColor(colors[i]);
		}

		return colors;
	}

	/**
	 * Mode 0 sums squared differences over all four channels, at most 4 × 255² = 260100, within
	 * int range; opaque black against opaque red gives 255² = 65025. Any other mode throws.
	 */
	private static int colorDistance(int argb32Color1, int argb32Color2, int distanceMode)
	{
		if (distanceMode == 0)
		{
			//Squared Euclidean distance
			int alpha = (byte)(argb32Color1 >> 24) & 0xFF;
			int red = (byte)(argb32Color1 >> 16 & 0xFF) & 0xFF;
			int green = (byte)(argb32Color1 >> 8 & 0xFF) & 0xFF;
			int blue = (byte)(argb32Color1 & 0xFF) & 0xFF;

			int alpha2 = (byte)(argb32Color2 >> 24) & 0xFF;
			int red2 = (byte)(argb32Color2 >> 16 & 0xFF) & 0xFF;
			int green2 = (byte)(argb32Color2 >> 8 & 0xFF) & 0xFF;
			int blue2 = (byte)(argb32Color2 & 0xFF) & 0xFF;

			int deltaAlpha = alpha - alpha2;
			int deltaRed = red - red2;
			int deltaGreen = green - green2;
			int deltaBlue = blue - blue2;

			return deltaAlpha * deltaAlpha + deltaRed * deltaRed + deltaGreen * deltaGreen + deltaBlue * deltaBlue;
		}
		else
		{
			throw new UnsupportedFeatureException();
		}
	}
}
