/*
 * Converts between indexed palette sizes and bit depths using two fixed tables covering powers of
 * two from 2 entries (1 bit) to 256 entries (8 bits).
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.quantization;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.IntIntDictionary;

public final class PaletteDepth
{
	private static final IntIntDictionary indexByCount = new IntIntDictionary();

	private static final IntIntDictionary countByIndex;

	/**
	 * Each pair in the second table mirrors one in the first, so the two lookups stay inverses of
	 * each other.
	 */
	static
	{
		indexByCount.add(2, 1);
		indexByCount.add(4, 2);
		indexByCount.add(8, 3);
		indexByCount.add(16, 4);
		indexByCount.add(32, 5);
		indexByCount.add(64, 6);
		indexByCount.add(128, 7);
		indexByCount.add(256, 8);

		countByIndex = new IntIntDictionary();
		countByIndex.add(1, 2);
		countByIndex.add(2, 4);
		countByIndex.add(3, 8);
		countByIndex.add(4, 16);
		countByIndex.add(5, 32);
		countByIndex.add(6, 64);
		countByIndex.add(7, 128);
		countByIndex.add(8, 256);
	}

	/**
	 * A 16-entry palette maps to depth 4; a null palette yields 0.
	 */
	public static int getBitDepth(ColorPalette palette)
	{
		if (palette != null)
		{
			return indexByCount.get(palette.getEntriesCount());
		}

		return 0;
	}

	/**
	 * Inverse lookup: depth 4 gives 16 entries.
	 */
	public static int getPaletteSize(int bitDepth)
	{
		return countByIndex.get(bitDepth);
	}
}
