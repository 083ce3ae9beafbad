/*
 * Maps an ARGB color to the index of a nearby palette entry by searching an octree built once from
 * the palette. If every entry is opaque, the tree splits on R, G and B bits and has 8 children per
 * node; otherwise it also splits on alpha and has 16. Each node keeps every entry whose path
 * passes through it. A lookup therefore descends as deep as the tree allows and then picks, among
 * the entries left, the one with the smallest summed RGB distance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.PositionList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntIntDictionary;

public class PaletteQuantizer 
{
	private interface ColorMatcher
	{
		void addColors(int[] entries);

		int getColorIndex(int value);
	}

	private static class RgbOctreeMatcher implements ColorMatcher
	{
		private static class RgbTreeNode
		{
			/**
			 * Depth 0 tests bit 7 of each channel and depth 7 tests bit 0.
			 */
			private final static int[] masks =  {0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
			private final RgbTreeNode[] children;
			private final IntIntDictionary colors;

			public RgbTreeNode()
			{
				children = new RgbTreeNode[8];
				colors = new IntIntDictionary();
			}

			/**
			 * Every node on the path records the entry, so the root holds the whole palette and a
			 * depth-8 node holds the entries with identical channels.
			 */
			public void addColor(int color, int index, int depth)
			{		
				colors.add(index, color);
			
				if (depth < 8)
				{
					int i = childIndex(color, depth);
					if (children[i] == null)
					{
						children[i] = new RgbTreeNode();
					}
					children[i].addColor(color, index, depth + 1);
				}
			}

			/**
			 * Returns the candidates of the deepest existing node on the color's path, meaning the
			 * entries that share the longest leading bit prefix with it.
			 */
			public IntIntDictionary getColors(int color, int depth)
			{
				IntIntDictionary matched = colors;

				if (depth < 8)
				{
					int i = childIndex(color, depth);
					if (children[i] != null)
					{
						matched = children[i].getColors(color, depth + 1);
					}
				}

				return matched;
			}

			private static int childIndex(int color, int depth)
			{
				// Example: for 0xFF8040 at depth 0, R's bit 7 is set (4) and G's is set (2), but
				// B's is clear (0), so the child is 6.
				return (((color >> 16) & masks[depth]) == masks[depth] ? 4 : 0) |
					(((color >> 8) & masks[depth]) == masks[depth] ? 2 : 0) |
					(((color) & masks[depth]) == masks[depth] ? 1 : 0);
			}
		}

		private final RgbTreeNode tree = new RgbTreeNode();

		@Override
		public void addColors(int[] entries)
		{
			for (int i = 0; i < entries.length; i++)
			{
				tree.addColor(entries[i], i, 0);
			}
		}

		@Override
		public int getColorIndex(int value)
		{
			int r = (value >> 16) & 0xff;
			int g = (value >> 8) & 0xff;
			int b = (value) & 0xff;
			int a = (value >> 24) & 0xff;

			// alpha should be scaled
			if (a == 0)
			{
				// A fully transparent input is matched as opaque black.
				r = g = b = 0;
				value = 0xff000000;
			}
			else if (a < 255)
			{
				r = ColorMath.scale(r, a);
				g = ColorMath.scale(g, a);
				b = ColorMath.scale(b, a);
				// The scaled channels are rebuilt into an opaque value, so the tree descent
				// follows them.
				value = 0xff000000 | (r << 16) | (g << 8) | b;
			}

			IntIntDictionary matched = tree.getColors(value, 0);

			// The start value of 1024 is above the largest possible distance of 3*255=765, so the
			// first candidate is always taken; every node holds at least one entry, so the result
			// is a valid index.
			int distance = 1024;
			int matchedIndex = -1;

			for (IntIntDictionary.Entry pair : matched)
			{
				int color = pair.getValue();
				int nd = MathUtils.abs(r - ((color >> 16) & 0xff)) +
					MathUtils.abs(g - ((color >> 8) & 0xff)) +
					MathUtils.abs(b - (color & 0xff));
				if (nd < distance)
				{
					distance = nd;
					matchedIndex = pair.getKey();
				}
			}

			return matchedIndex;
		}
	}

	private static class ArgbOctreeMatcher implements ColorMatcher
	{
		private static class ArgbTreeNode
		{
			/**
			 * 0x80 needs a cast because byte is signed; each mask is widened back with & 0xff
			 * before use.
			 */
			private final static byte[] masks =  {(byte)0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
			private final ArgbTreeNode[] children;
			private final IntIntDictionary colors;

			public ArgbTreeNode()
			{
				children = new ArgbTreeNode[16];
				colors = new IntIntDictionary();
			}

			public final void addColor(int color, int index, int depth)
			{
				colors.add(index, color);

				if (depth < 8)
				{
					int i = childIndex(color, depth);
					if (children[i] == null)
					{
						children[i] = new ArgbTreeNode();
					}
					children[i].addColor(color, index, depth + 1);
				}
			}

			public final IntIntDictionary getColors(int color, int depth)
			{
				IntIntDictionary matched = colors;

				if (depth < 8)
				{
					int i = childIndex(color, depth);
					if (children[i] != null)
					{
						matched = children[i].getColors(color, depth + 1);
					}
				}

				return matched;
			}

			private static int childIndex(int color, int depth)
			{
				// The alpha bit adds 8, which gives up to 16 children.
				return (((color >> 24) & (masks[depth] & 0xff)) == (masks[depth] & 0xff) ? 8 : 0) |
					(((color >> 16) & (masks[depth] & 0xff)) == (masks[depth] & 0xff) ? 4 : 0) |
					(((color >> 8) & (masks[depth] & 0xff)) == (masks[depth] & 0xff) ? 2 : 0) |
					(((color) & (masks[depth] & 0xff)) == (masks[depth] & 0xff) ? 1 : 0);
			}
		}

		private final ArgbTreeNode tree = new ArgbTreeNode();

		@Override
		public final void addColors(int[] entries)
		{
			for (int i = 0; i < entries.length; i++)
			{
				tree.addColor(entries[i], i, 0);
			}
		}

		@Override
		public final int getColorIndex(int value)
		{
			int a = (value >> 24) & 0xff;
			int r = (value >> 16) & 0xff;
			int g = (value >> 8) & 0xff;
			int b = (value) & 0xff;

			IntIntDictionary matched = tree.getColors(value, 0);

			// look for exact match with transparent color
			if (a == 0)
			{
				for (IntIntDictionary.Entry pair : matched)
				{
					int color = pair.getValue();
					if (((color >> 24) & 0xff) == 0)
					{
						return pair.getKey();
					}
				}
			}

			// look for exact color match with the minimal alpha noise appropriate
			int distance = 1024;
			int matchedIndex = -1;
			// Collects every index tied at the smallest RGB distance.
			PositionList matchedBackup = new PositionList(matched.size());

			for (IntIntDictionary.Entry pair : matched)
			{
				int color = pair.getValue();
				int nd = MathUtils.abs(r - ((color >> 16) & 0xff)) +
					MathUtils.abs(g - ((color >> 8) & 0xff)) +
					MathUtils.abs(b - (color & 0xff));

				if (nd < distance)
				{
					distance = nd;
					matchedBackup.clear();
					matchedBackup.add(matchedIndex = pair.getKey());
				}
				else if (nd == distance)
				{
					matchedBackup.add(pair.getKey());
				}
			}
			
			int matchedBackupSize = matchedBackup.size();
			// Ties are broken by closest alpha; for an input alpha of 128, tied entries with alpha
			// 255 and 100 differ by 127 and 28, so the alpha-100 entry wins.
			if (matchedBackupSize > 1)
			{
				distance = 1024;
				for (int i = 0; i < matchedBackupSize; i++)
				{
					int next = matchedBackup.get(i);
					int nd = MathUtils.abs(a - ((matched.getValue(next) >> 24) & 0xff));
					if (nd < distance)
					{
						distance = nd;
						matchedIndex = next;
					}
				}
			}

			return matchedIndex;
		}
	}

	private final ColorMatcher matcher;

	/**
	 Initializes a new instance of the {@link PaletteQuantizer} class.
	 @param entries The palette.
	 */
	public PaletteQuantizer(int[] entries)
	{
		if (entries == null)
		{
			throw new ArgumentNullException("entries");
		}

		if (entries.length == 0)
		{
			throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
		}

		boolean hasAlphaChannel = false;
		for (int entry : entries)
		{
			// Any entry whose alpha is not 0xFF, such as 0x80FF0000, selects the ARGB matcher.
			if ((entry & 0xff000000) != 0xff000000)
			{
				hasAlphaChannel = true;
				break;
			}
		}

		matcher = hasAlphaChannel ? new ArgbOctreeMatcher() : new RgbOctreeMatcher();
		matcher.addColors(entries);
	}

	/**
	 Returns the closest color.
	 @param value the color.
	 @return The closest color index.
	 */
	public int getColorIndex(int value)
	{
		return matcher.getColorIndex(value);
	}
}
