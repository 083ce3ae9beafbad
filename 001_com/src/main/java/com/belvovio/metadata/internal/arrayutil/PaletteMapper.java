/*
 * Picks, for any ARGB color, the index of a nearby entry in a fixed palette. The constructor scans
 * the entries once: if every one has alpha 255 it builds an opaque matcher whose trie branches on
 * RGB bits, and otherwise an alpha-aware matcher whose trie also branches on alpha. Both tries
 * file each entry along the path of its color bits, most significant first. A lookup descends
 * along the query's bits as far as that path exists, then compares only the entries stored at that
 * node. findIndex and colorLookup both delegate to the same matcher.
 */
package com.belvovio.metadata.internal.arrayutil;

/// 
/// Maps ARGB colors to palette indexes.
/// 
public class PaletteMapper
{
	/// 
	/// Maps ARGB colors to palette indexes.
	/// 
	public IndexMapper colorLookup;

	/// 
	/// Initializes a new instance of the PaletteMapper class.
	/// 
	/// <param name="entries">The palette entries.</param>
	public PaletteMapper(int[] entries)
	{
		if (entries == null)
		{
			throw new com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException("entries");
		}
		if (entries.length == 0)
		{
			throw new com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentException("entries", "At least one palette entry should be specified.");
		}
		// A palette with any entry that is not fully opaque needs the alpha-aware matcher.
		boolean hasAlpha = false;
		for (final int entry : entries)
		{
			final int argb = entry;
			// The shift is arithmetic, so the final mask is what removes sign extension: for
			// 0x80FF0000 the shift gives 0xFFFFFF80 and the mask leaves 0x80.
			final int alpha = ((argb & 0xff000000) >> 24) & 0xFF;
			if (alpha != 255)
			{
				hasAlpha = true;
				break;
			}
		}
		// Opaque palettes get the three-channel trie, with eight children per node instead of
		// sixteen.
		matcher = hasAlpha ? new AlphaPaletteMatcher() : new OpaquePaletteMatcher();
		// The lookup reads the matcher when it is called, so it uses the palette loaded by the
		// next statement.
		colorLookup = new IndexMapper()
		{
            @Override
            public int mapIndex(int color)
            {
                return matcher.match(color);
            }
        };
		// Each entry is inserted with its array position as key, and that position is the index
		// that lookups return.
		matcher.setPalette(entries);
	}

	private final PaletteMatcher matcher;

	/// 
	/// Finds the palette index of the most suitable palette entry for the specified ARGB color.
	/// 
	/// <param name="argb">The ARGB color.</param>
	/// 
	/// <returns>The palette index of the most suitable palette entry for the specified ARGB color.</returns>
	public int findIndex(int argb)
	{
		return matcher.match(argb);
	}

	private static class AlphaPaletteMatcher implements PaletteMatcher
	{
		public AlphaPaletteMatcher()
		{
			root = new AlphaNode();
		}

		private final AlphaNode root;

		@Override
		public final void setPalette(int[] entries)
		{
			for (int i = 0; i < entries.length; ++i)
			{
				root.insert(entries[i], i, 0);
			}
		}

		@Override
		public final int match(int argb)
		{
			final int alpha = ((argb & 0xff000000) >> 24) & 0xFF;
			final int r = ((argb & 0xff0000) >> 16) & 0xFF;
			final int g = ((argb & 0xff00) >> 8) & 0xFF;
			final int b = (argb & 0xff) & 0xFF;
			// Yields the candidates of the deepest node on the color's bit path, keyed by palette
			// index with the entry color as value. It is never empty, because every node holds the
			// entries inserted through it and the constructor rejects an empty palette.
			final com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap entries = root.search(argb, 0);
			// A fully transparent query takes the first fully transparent candidate the map
			// yields, regardless of RGB.
			if (alpha == 0)
			{
				for (final com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap.Entry entry : entries)
				{
					final int entryAlpha = ((entry.getValue() & 0xff000000) >> 24) & 0xFF;
					if (entryAlpha == 0)
					{
						return entry.getKey();
					}
				}
			}
			// 1024 is above the largest RGB error, 3 * 255 = 765, so the first candidate always
			// sets index and -1 is never returned.
			int minError = 1024;
			int index = -1;
			// List of minimal deviation entries with different alpha-values.
			final com.belvovio.metadata.internal.imaging.raster2.internal.lists.IntList possibleEntries = new com.belvovio.metadata.internal.imaging.raster2.internal.lists.IntList(entries.size());
			for (final com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap.Entry entry : entries)
			{
				// The error is the sum of absolute channel differences, with alpha left out: query
				// (10, 20, 30) against entry (12, 18, 30) gives 2 + 2 + 0 = 4.
				final int error = com.belvovio.metadata.internal.imaging.raster2.internal.system.MathUtils.abs(r - (((entry.getValue() & 0xff0000) >> 16) & 0xFF)) + com.belvovio.metadata.internal.imaging.raster2.internal.system.MathUtils.abs(g - (((entry.getValue() & 0xff00) >> 8) & 0xFF)) + com.belvovio.metadata.internal.imaging.raster2.internal.system.MathUtils.abs(b - ((entry.getValue() & 0xff) & 0xFF));
				if (error < minError)
				{
					minError = error;
					index = entry.getKey();
					// A strictly smaller error restarts the tie list with this entry alone.
					possibleEntries.clear();
					possibleEntries.add(entry.getKey());
				}
				else if (error == minError)
				{
					possibleEntries.add(entry.getKey());
				}
			}
			// Ties are broken by the smallest alpha difference; since the test is strict, the
			// earliest of equal alpha differences stays.
			if (possibleEntries.size() > 1)
			{
				// There are several entries with minimal RGB-space deviation and different alpha-values.
				// Selection of the most appropriate.
				int minAlphaError = 1024;
				for (int i = 0; i < possibleEntries.size(); ++i)
				{
					final int entryIndex = possibleEntries.get(i);
					// The entry color is looked up again by palette index in the candidate map.
					final int alphaError = com.belvovio.metadata.internal.imaging.raster2.internal.system.MathUtils.abs(alpha - (((entries.get(entryIndex) & 0xff000000) >> 24) & 0xFF));
					if (alphaError < minAlphaError)
					{
						minAlphaError = alphaError;
						index = entryIndex;
					}
				}
			}
			return index;
		}

		/**
		 * Trie node over ARGB: at depth d it branches on bit 7 - d of all four channels, which
		 * gives 16 children. It stores every entry inserted through it, so the root holds the
		 * whole palette and depth 8 holds only identical colors.
		 */
		private static class AlphaNode
		{
			/**
			 * These are bytes, so 0x80 is negative; getChildIndex widens each mask with & 0xff
			 * before comparing.
			 */
			private static final byte[] bitMasks = new byte[] { (byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10, (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01 };

			public AlphaNode()
			{
				indices = new com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap();
				children = new AlphaNode[16];
			}

			private final com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap indices;
			private final AlphaNode[] children;

			public final void insert(int argb, int index, int bitIndex)
			{
				// The entry is recorded before descending, which lets search stop at any depth and
				// still find candidates.
				indices.add(index, argb);
				// Recursion stops after bit index 7, so each path is eight edges long.
				if (bitIndex < 8)
				{
					final int childIndex = getChildIndex(argb, bitIndex);
					if (children[childIndex] == null)
					{
						children[childIndex] = new AlphaNode();
					}
					children[childIndex].insert(argb, index, bitIndex + 1);
				}
			}

			public final com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap search(int argb, int bitIndex)
			{
				// This node's map is replaced only when the child for the next bit exists, so the
				// deepest node along the exact bit path wins.
				com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap argbIndices = indices;
				if (bitIndex < 8)
				{
					final int childIndex = getChildIndex(argb, bitIndex);
					if (children[childIndex] != null)
					{
						argbIndices = children[childIndex].search(argb, bitIndex + 1);
					}
				}
				return argbIndices;
			}

			/**
			 * Example: for 0x80FF0000 at bitIndex 0 (mask 0x80), alpha and red have the bit and
			 * green and blue do not, giving 8 | 4 = 12. The sign extension from >> 24 does not
			 * matter, since the mask keeps one low bit.
			 */
			private static int getChildIndex(int argb, int bitIndex)
			{
				// ARGB
				return ((((argb >> 24) & (bitMasks[bitIndex] & 0xff)) == (bitMasks[bitIndex] & 0xff)) ? 8 : 0) | ((((argb >> 16) & (bitMasks[bitIndex] & 0xff)) == (bitMasks[bitIndex] & 0xff)) ? 4 : 0) | ((((argb >> 8) & (bitMasks[bitIndex] & 0xff)) == (bitMasks[bitIndex] & 0xff)) ? 2 : 0) | (((argb & (bitMasks[bitIndex] & 0xff)) == (bitMasks[bitIndex] & 0xff)) ? 1 : 0);
			}
		}
	}

	/**
	 * Chosen only when every palette entry is opaque, so entry alpha is never compared.
	 */
	private static class OpaquePaletteMatcher implements PaletteMatcher
	{
		public OpaquePaletteMatcher()
		{
			root = new OpaqueNode();
		}

		private final OpaqueNode root;

		@Override
		public void setPalette(int[] entries)
		{
			for (int i = 0; i < entries.length; ++i)
			{
				root.insert(entries[i], i, 0);
			}
		}

		@Override
		public int match(int argb)
		{
			int r = (argb & 0xFF0000) >> 16;
			int g = (argb & 0x00FF00) >> 8;
			int b = argb & 0x0000FF;
			int alpha = (argb >> 24) & 0xFF;
			// A transparent query is searched and measured as opaque black.
			if (alpha == 0)
			{
				r = g = b = 0;
				argb = 0xFF000000;
			}
			else if (alpha < 255)
			{
				// A partly transparent query goes through ChannelMath.applyAlpha channel by
				// channel and is rebuilt as opaque, so the trie path and the error use the same
				// adjusted values.
				r = ChannelMath.applyAlpha(r, alpha);
				g = ChannelMath.applyAlpha(g, alpha);
				b = ChannelMath.applyAlpha(b, alpha);
				argb = 0xFF000000 | (r << 16) | (g << 8) | b;
			}
			com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap entries = root.search(argb, 0);
			int minError = 1024;
			int index = -1;
			// Only strictly smaller errors replace the best, so among ties the first entry the map
			// yields wins.
			for (final com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap.Entry entry : entries)
			{
				int entryArgb = entry.getValue();
				// Calculates the deviation of palette entries in RGB space.
				int error = com.belvovio.metadata.internal.imaging.raster2.internal.system.MathUtils.abs(r - ((entryArgb & 0xFF0000) >> 16)) + com.belvovio.metadata.internal.imaging.raster2.internal.system.MathUtils.abs(g - ((entryArgb & 0x00FF00) >> 8)) + com.belvovio.metadata.internal.imaging.raster2.internal.system.MathUtils.abs(b - (entryArgb & 0x0000FF));
				if (error < minError)
				{
					minError = error;
					index = entry.getKey();
				}
			}
			return index;
		}

		/**
		 * Laid out like AlphaNode but over three channels, so each node has eight children.
		 */
		private static class OpaqueNode
		{
			private static final int[] bitMasks = new int[] { 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };

			public OpaqueNode()
			{
				indices = new com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap();
				children = new OpaqueNode[8];
			}

			private final com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap indices;
			private final OpaqueNode[] children;

			public void insert(int argb, int index, int bitIndex)
			{
				indices.add(index, argb);
				// Example: 0xFF804000 at bitIndex 0 (mask 0x80) sets only red's bit, giving child
				// 4; at bitIndex 1 (mask 0x40) only green's, giving child 2.
				if (bitIndex < 8)
				{
					// RGB
					int childIndex = ((((argb & 0xFF0000) >> 16) & bitMasks[bitIndex]) == bitMasks[bitIndex] ? 4 : 0) | ((((argb & 0x00FF00) >> 8) & bitMasks[bitIndex]) == bitMasks[bitIndex] ? 2 : 0) | (((argb & 0x0000FF) & bitMasks[bitIndex]) == bitMasks[bitIndex] ? 1 : 0);
					if (children[childIndex] == null)
					{
						children[childIndex] = new OpaqueNode();
					}
					children[childIndex].insert(argb, index, bitIndex + 1);
				}
			}

			public com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap search(int argb, int bitIndex)
			{
				com.belvovio.metadata.internal.imaging.raster2.internal.collections.IntMap argbIndices = indices;
				if (bitIndex < 8)
				{
					// This must pick children exactly as insert does, or a search would follow a
					// different path from the one its entries were filed under.
					int childIndex = (((argb & 0xFF0000) >> 16) & bitMasks[bitIndex]) == bitMasks[bitIndex] ? 4 : 0;
					childIndex |= (((argb & 0x00FF00) >> 8) & bitMasks[bitIndex]) == bitMasks[bitIndex] ? 2 : 0;
					childIndex |= ((argb & 0x0000FF) & bitMasks[bitIndex]) == bitMasks[bitIndex] ? 1 : 0;
					OpaqueNode c = children[childIndex];
					if (c != null)
					{
						argbIndices = c.search(argb, bitIndex + 1);
					}
				}
				return argbIndices;
			}
		}
	}

	/**
	 * setPalette fills an implementation once, before any call to match; match returns a palette
	 * index.
	 */
	private interface PaletteMatcher
	{
		void setPalette(int[] entries);

		int match(int argb);
	}
}
