/*
 * Wraps a palette so that repeated nearest-color lookups come from a per-instance map instead of
 * asking the wrapped palette again. The constructor picks one cache strategy from the entry count
 * and whether any entry is translucent. Only the two nearest-index methods go through that cache;
 * every other Palette member forwards to the original palette. Each cache class holds the wrapped
 * palette, computes the index on a miss, stores it and returns it. Their other Palette members
 * throw NotImplementedException, so they are only reached through getNearestColorIndex(int).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntKeyByteHashMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntShortDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;

/**
 * Palette wrapper that caches nearest color index lookups.
 */
public final class CachedPalette implements Palette {
	private final Palette source;
	private final Palette cache;

	public CachedPalette(Palette palette) {
		// A palette counts as having alpha when any entry's top byte is not 0xFF; for example a
		// single 0x80FF0000 entry is enough, and the scan stops at the first such entry.
		boolean hasAlpha = false;
		for (int argb : palette.getArgb32Entries()) {
            if ((argb & 0xFF000000) != 0xFF000000) {
                hasAlpha = true;
                break;
            }
        }
		// The entry count picks the width of the stored index: up to 256 entries use byte-sized
		// storage, up to 65536 use shorts, and larger palettes use ints. Palettes with alpha get
		// caches keyed by the exact ARGB value, while opaque ones get bucketed caches keyed by the
		// flattened color.
		if (palette.getEntriesCount() <= 256) {
			if (hasAlpha) {
                // tryCreate can hand back the uncached palette itself, so cache may be the same
                // object as source.
                cache = ByteIndexCache.tryCreate(palette);
            } else {
                cache = new BucketedIndexCache(palette);
            }
		} else if (palette.getEntriesCount() <= 65536) {
            if (hasAlpha) {
                cache = ShortIndexCache.tryCreate(palette);
            } else {
                cache = new BucketedShortCache(palette);
            }
		} else {
            if (hasAlpha) {
                cache = IntIndexCache.tryCreate(palette);
            } else {
                cache = new BucketedIntCache(palette);
            }
        }
		this.source = palette;
	}

	@Override
	public int getEntriesCount() {
		return source.getEntriesCount();
	}

	@Override
	public int[] getArgb32Entries() {
		return source.getArgb32Entries();
	}

	@Override
	public Color[] getEntries() {
		return source.getEntries();
	}

	@Override
	public boolean isCompactPalette() {
		return source.isCompactPalette();
	}

	@Override
	public int getNearestColorIndex(int argb32) {
		return cache.getNearestColorIndex(argb32);
	}

	/**
	 * Same lookup as getNearestColorIndex(int); both share the chosen cache.
	 */
	public int getCachedNearestIndex(int argb32) {
		return cache.getNearestColorIndex(argb32);
	}

	@Override
	public int getNearestColorIndex(Color color) {
		// Converting to ARGB first lets Color lookups share cache entries with int lookups.
		return getNearestColorIndex(color.toArgb());
	}

	@Override
	public int getArgb32Color(int index) {
		return source.getArgb32Color(index);
	}

	@Override
	public Color getColor(int index) {
		return source.getColor(index);
	}

	/**
	 * Base for the cache strategies: it keeps the palette that answers cache misses and leaves
	 * only the int lookup to subclasses.
	 */
	private static abstract class PaletteBase implements Palette {
		protected final Palette palette;

		protected PaletteBase(Palette palette) {
			this.palette = palette;
		}

		@Override
		public abstract int getNearestColorIndex(int argb);

		@Override
		public int getEntriesCount() {
			throw new NotImplementedException();
		}

		@Override
		public int[] getArgb32Entries() {
			throw new NotImplementedException();
		}

		@Override
		public Color[] getEntries() {
			throw new NotImplementedException();
		}

		@Override
		public boolean isCompactPalette() {
			throw new NotImplementedException();
		}

		@Override
		public int getNearestColorIndex(Color color) {
			throw new NotImplementedException();
		}

		@Override
		public int getArgb32Color(int index) {
			throw new NotImplementedException();
		}

		@Override
		public Color getColor(int index) {
			throw new NotImplementedException();
		}

		// Scales the color channels by alpha and drops the alpha channel; fully transparent maps to 0.
		protected static int flattenArgb(int argb) {
			// Example: 0xFF102030 is opaque and returns 0x102030, while any color with alpha 0
			// returns 0, the same key as opaque black.
			int a = (argb >> 24) & 0xFF;
			if (a == 0) {
                return 0;
            }
			if (a < 255) {
				int r = (argb >> 16) & 0xFF;
				int g = (argb >> 8) & 0xFF;
				int b = argb & 0xFF;
				r = ColorMath.scaleByAlpha(r, a);
				g = ColorMath.scaleByAlpha(g, a);
				b = ColorMath.scaleByAlpha(b, a);
				return (r << 16) | (g << 8) | b;
			}
			return argb & 0xFFFFFF;
		}

    }

    private static class ByteIndexCache extends PaletteBase {
        private final IntKeyByteHashMap byteMap = new IntKeyByteHashMap();

        public ByteIndexCache(Palette palette) {
            super(palette);
        }

		/**
		 * Catching OutOfMemoryError also covers allocating the map in the field initializer; on
		 * that path the palette is returned unwrapped, so lookups go straight to it.
		 */
		public static Palette tryCreate(Palette palette) {
			try {
				return new ByteIndexCache(palette);
			} catch (OutOfMemoryError memError) {
				return palette;
			}
		}

		@Override
		public int getNearestColorIndex(int argb) {
            // The one-element array serves as the out parameter for tryGetValue.
            byte[] index = new byte[]{0};
			if (!byteMap.tryGetValue(argb, index)) {
                index[0] = (byte) palette.getNearestColorIndex(argb);
				byteMap.add(argb, index[0]);
			}
			// Masking undoes sign extension of the stored byte: index 200 is stored as -56 and
			// read back as 200.
			return index[0] & 0xFF;
		}
    }

    private static class ShortIndexCache extends PaletteBase {
        private final IntShortDictionary shortMap = new IntShortDictionary();

        public ShortIndexCache(Palette palette) {
            super(palette);
        }

		public static Palette tryCreate(Palette palette) {
			try {
				return new ShortIndexCache(palette);
			} catch (OutOfMemoryError memError) {
				return palette;
			}
		}

		@Override
		public int getNearestColorIndex(int argb) {
            short[] index = new short[]{0};
			if (!shortMap.tryGetValue(argb, index)) {
                index[0] = (short) palette.getNearestColorIndex(argb);
				shortMap.add(argb, index[0]);
			}
			// Masking with 0xFFFF gives back indices above 32767; for example, 40000 is stored as
			// a negative short and read back as 40000.
			return index[0] & 0xFFFF;
		}
    }

    private static class IntIndexCache extends PaletteBase {
        private final IntIntDictionary intMap = new IntIntDictionary();

        private IntIndexCache(Palette palette) {
            super(palette);
        }

		public static Palette tryCreate(Palette palette) {
			try {
				return new IntIndexCache(palette);
			} catch (OutOfMemoryError memError) {
				return palette;
			}
		}

		@Override
		public int getNearestColorIndex(int argb) {
            int[] index = new int[]{0};
			if (!intMap.tryGetValue(argb, index)) {
                index[0] = palette.getNearestColorIndex(argb);
				intMap.add(argb, index[0]);
			}
			return index[0];
		}
    }

    private static class BucketedIndexCache extends PaletteBase {
        private final IntIntDictionary intMap = new IntIntDictionary(16);

        public BucketedIndexCache(Palette palette) {
            super(palette);
        }

		@Override
		public int getNearestColorIndex(int argb32) {
			// The key is the flattened color, so inputs that flatten alike share one entry. On a
			// miss the original argb32 is still sent to the palette, so the stored index is the
			// one computed for the first input that produced the key.
			int argb = PaletteBase.flattenArgb(argb32);
            int index;
            int[] result = new int[]{0};
			if (!intMap.tryGetValue(argb, result)) {
				// The index is masked to 0..255, the range of the palettes of up to 256 entries
				// that this cache is chosen for.
				index = palette.getNearestColorIndex(argb32) & 0xFF;
				intMap.add(argb, index);
			} else {
                index = result[0];
			}
			return index;
		}
    }

    private static class BucketedShortCache extends PaletteBase {
        private final IntShortDictionary shortMap = new IntShortDictionary();

        public BucketedShortCache(Palette palette) {
            super(palette);
        }

		@Override
		public int getNearestColorIndex(int argb32) {
			int argb = PaletteBase.flattenArgb(argb32);
            short index;
            short[] result = new short[]{0};
			boolean succeed = shortMap.tryGetValue(argb, result);
			// result is read before the hit check, and on a miss it is overwritten with the
			// computed index.
			index = result[0];
			if (!succeed) {
                index = (short) palette.getNearestColorIndex(argb32);
                shortMap.add(argb, index);
            }
			return index & 0xFFFF;
		}
    }

    private static class BucketedIntCache extends PaletteBase {
        private final IntIntDictionary intMap = new IntIntDictionary();

        public BucketedIntCache(Palette palette) {
            super(palette);
        }

		@Override
		public int getNearestColorIndex(int argb32) {
			int argb = PaletteBase.flattenArgb(argb32);
            int index;
            int[] result = new int[]{0};
			boolean succeed = intMap.tryGetValue(argb, result);
			index = result[0];
			if (!succeed) {
				index = palette.getNearestColorIndex(argb32);
				intMap.add(argb, index);
			}
			return index;
		}
	}
}
