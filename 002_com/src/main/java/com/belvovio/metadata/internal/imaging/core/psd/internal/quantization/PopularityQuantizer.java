/*
 * Each pixel goes both to the inherited histogram, which remap uses later, and to a dictionary
 * from bucket index to ColorBox. buildPalette sorts those boxes by population, takes their
 * averages up to the requested count and pads any shortfall.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.quantization;

import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.IndexedColorPalette;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.IntKeyDictionary;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Builds a palette from the most populated color boxes.
 * Pixels are grouped into boxes by the upper 6 bits of each RGB channel,
 * and each box contributes its average color.
 */
public class PopularityQuantizer extends ColorQuantizer
{
	/**
	 * Created by the first addColors call and kept across later calls, so buildPalette needs
	 * addColors or quantize to have run first.
	 */
	private IntKeyDictionary<ColorBox> boxes;

	@Override
	public ColorPalette quantize(int[] argb32Pixels, int colorCount)
	{
		this.addColors(argb32Pixels);
		return this.buildPalette(colorCount);
	}

	@Override
	public void addColors(int[] colors)
	{
		super.addColors(colors);

		if (this.boxes == null)
		{
			this.boxes = new IntKeyDictionary<ColorBox>();
		}

		ColorBox currentBox = null;
		for (int c : colors)
		{
			// The unsigned shift keeps alpha in 0..255; the other channels are masked to one byte.
			int a = (c >>> 24) & 0xFF;
			int r = (c >> 16) & 0xFF;
			int g = (c >> 8) & 0xFF;
			int b = (c) & 0xFF;

			int index = ColorBox.toBucketIndex(r, g, b);
			ColorBox[] outBox = new ColorBox[] {currentBox};
			// The one-element array serves as an out parameter; a hit adds the pixel to the
			// existing box, a miss starts a new box holding this pixel.
			boolean boxExists = this.boxes.tryGetValue(index, outBox);
			currentBox = outBox[0];

			if (boxExists)
			{
				currentBox.addPixel(a, r, g, b);
			}
			else
			{
				this.boxes.add(index, new ColorBox(a, r, g, b));
			}
		}
	}

	public ColorPalette buildPalette(int colorCount)
	{
		GenericList<ColorBox> sortedList = new GenericList<ColorBox>();
		sortedList.addAll(this.boxes.toList());
		// Sorting uses ColorBox ordering, which puts boxes with more pixels first.
		sortedList.sort();

		GenericList<Color2> colors = new GenericList<Color2>();

		int max = colorCount;
		if (colorCount == 256)
		{
			// A 256-entry palette takes four fewer colors from the boxes
			max -= 4;
		}

		Iterator<ColorBox> iterator = sortedList.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				ColorBox current = iterator.next();
				if (colors.size() < max)
				{
					colors.addItem(current.getAverageColor());
				}
				else
				{
					break;
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// A short palette is padded with copies of the first color; 5 boxes for 16 colors give 5
		// averages plus 11 duplicates.
		for (int i = colors.size(); i < colorCount; i++)
		{
			colors.addItem(colors.get_Item(0));
		}

		return new IndexedColorPalette(colors.toArray(new Color2[0]), false);
	}
}
