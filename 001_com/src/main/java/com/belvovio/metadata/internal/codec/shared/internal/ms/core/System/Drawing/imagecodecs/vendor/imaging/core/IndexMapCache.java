package com.belvovio.metadata.internal.codec.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.codec.shared.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.codec.shared.internal.runtime.BitMath;

/**
 * Caches index mapping for the backed {@link ColorPalette}.
 
*/
public final class IndexMapCache implements ColorPalette
{
	private final ColorPalette source;

	private final IndexMapperBase mapper;

	/**
	 * Initializes a new instance of the {@link IndexMapCache} class.
	 * 
	 * @param source The palette.
	 
*/
	public IndexMapCache(ColorPalette source)
	{
		// The cache is chosen by palette size. Up to 256 entries use a hash map. Up to 65536 use a
		// short table. Larger palettes use an int table. Both tables allocate 16,777,216 slots
		// plus a same-sized flag array.
		if (source.getEntriesCount() <= 256)
		{
			this.mapper = new MapIndexMapper(source);
		}
		else if (source.getEntriesCount() <= 65536)
		{
			this.mapper = new ShortTableIndexMapper(source);
		}
		else
		{
			this.mapper = new IntTableIndexMapper(source);
		}

		this.source = source;
	}

	/**
	 * Gets the number of entries in the palette.
	 * 
	 * @return The number of entries in the palette.
	 
*/
	public int getEntriesCount()
	{
		return this.source.getEntriesCount();
	}

	/**
	 * Gets the array of 32-bit {@link Integer} values that represent the entries of the palette.
	 * 
	 * @return An array of 32-bit {@link Integer} values that represent the entries of the palette.
	 
*/
	public int[] getEntries()
	{
		return this.source.getEntries();
	}

	/**
	 * Gets the palette index for the specified color; results are cached by the lower 24 bits of the color.
	 * 
	 * @param color The color.
	 * 
	 * @return The palette index.
	 
*/
	public int getNearestColorIndex(int color)
	{
		return this.mapper.mapIndex(color);
	}

	/**
	 * Delegates to the backed palette.
	 * 
	 * @param index The index.
	 * 
	 * @return The value returned by the backed palette.
	 
*/
	public int getEntry(int index)
	{
		return this.source.getEntry(index);
	}

	/**
	 * Keys on the full 32-bit color, so unlike the tables it keeps colors that differ in the top
	 * byte apart.
	 */
	private static class MapIndexMapper extends IndexMapperBase
	{
		private final java.util.Map<Integer, Integer> cache = new java.util.HashMap<Integer, Integer>();

		public MapIndexMapper(ColorPalette inner)
		{
			super(inner);
		}

		public int mapIndex(int color)
		{
			Integer value = this.cache.get(color);
			if (value == null)
			{
				value = this.inner.getNearestColorIndex(color);
				this.cache.put(color, value);
			}

			return value;
		}
	}

	private static class ShortTableIndexMapper extends IndexMapperBase
	{
		private final short[] shortValues;

		private final byte[] filled;

		public ShortTableIndexMapper(ColorPalette inner)
		{
			super(inner);
			this.shortValues = new short[16777216];
			this.filled = new byte[16777216];
		}

		public int mapIndex(int color)
		{
			// Only the low 24 bits form the key. Colors that differ only in the top byte share one
			// slot and get whichever result was cached first.
			int key = color & 0xFFFFFF;
			short value;
			// A separate flag marks filled slots because 0 is a valid cached index.
			if (BitMath.toInt(this.filled[key], 6) > 0)
			{
				value = this.shortValues[key];
			}
			else
			{
				value = BitMath.toShort(Integer.valueOf(this.inner.getNearestColorIndex(color)), 9);

				this.filled[key] = 1;
				this.shortValues[key] = value;
			}

			return value & 0xFFFF;
		}
	}

	private static class IntTableIndexMapper extends IndexMapperBase
	{
		private final int[] intValues;

		private final byte[] filled;

		public IntTableIndexMapper(ColorPalette inner)
		{
			super(inner);
			this.intValues = new int[16777216];
			this.filled = new byte[16777216];
		}

		public int mapIndex(int color)
		{
			int key = color & 0xFFFFFF;
			int value;
			if (BitMath.toInt(this.filled[key], 6) > 0)
			{
				value = this.intValues[key];
			}
			else
			{
				value = this.inner.getNearestColorIndex(color);

				this.filled[key] = 1;
				this.intValues[key] = value;
			}

			return value;
		}
	}

	private abstract static class IndexMapperBase
	{
		protected final ColorPalette inner;

		protected IndexMapperBase(ColorPalette inner)
		{
			this.inner = inner;
		}

		public abstract int mapIndex(int color);
	}
}
