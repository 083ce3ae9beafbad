/*
 * Builds a palette whose entries take their alpha byte from the given array, index by index,
 * keeping each entry's RGB bits; entries past the array's end keep their alpha.
 */
package com.belvovio.metadata.internal.imaging.alpha;

import com.belvovio.metadata.internal.codecs.imaging.core.Argb32Palette;
import com.belvovio.metadata.internal.codecs.imaging.core.ArgbPalette;

public final class AlphaApplier {
	public static ArgbPalette applyAlpha(ArgbPalette palette, byte[] alpha) {
		int[] entries = palette.getArgb32Entries();
		int count = Math.min(alpha.length, entries.length);
		for (int i = 0; i < count; ++i)
			entries[i] = (alpha[i] & 0xFF) << 24 | entries[i] & 0xFFFFFF;

		return new Argb32Palette(entries);
	}
}
