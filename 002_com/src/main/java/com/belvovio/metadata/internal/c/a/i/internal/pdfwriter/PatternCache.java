/*
 * Holds bitmap-brush patterns keyed by the brush's content, so an identical bitmap brush can reuse
 * an existing pattern. The contains, put and get calls all build a key through createKey, which
 * throws for any brush type other than 2, so callers check isSupported first. Callers check
 * contains before put, because put rejects a key that is already present. Entries are never
 * removed.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.buffers.BufferReader;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.collections.Hashtable;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.drawing.BitmapSource;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteFormatter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

class PatternCache {

	/**
	 * Maps each key to an entry that wraps the same key and its pattern.
	 */
	private final Hashtable cache = new Hashtable();

	// Only bitmap brushes (type 2) are cached.
	public static boolean isSupported(Brush brush) {
		return 2 == brush.getType();
	}

	public boolean contains(Brush brush) {
		return cache.containsKey(createKey(brush));
	}

	/**
	 * Throws for unsupported types and for duplicates, leaving the cache unchanged in both cases.
	 */
	public void put(Brush brush, BrushPattern element) {
		if (2 != brush.getType()) {
			throw new NotSupportedException2(StringHelper.format("{0} is not supported for caching.", new Object[] {brush.getType()}));
		}
		CacheKey key = createKey(brush);
		if (cache.containsKey(key)) {
			throw new ArgumentException("An element with the same key already exists.");
		}
		cache.add(key, new CacheEntry(key, element));
	}

	/**
	 * Returns null when no matching key exists; unsupported brush types throw instead.
	 */
	public BrushPattern get(Brush brush) {
		CacheKey key = createKey(brush);
		if (cache.containsKey(key)) {
			CacheEntry entry = (CacheEntry) cache.get(key);
			return entry.getValue();
		}
		return null;

	}

	private static CacheKey createKey(Brush brush) {
		if (2 == brush.getType()) {
			return new BrushKey((BitmapSource) brush);

		}
		throw new NotSupportedException2(StringHelper.format("{0} is not supported for caching.", new Object[] {brush.getType()}));
	}

	private interface CacheKey {
	}

	private static class CacheEntry {
		private final CacheKey key;
		private final BrushPattern value;

		public CacheEntry(CacheKey key, BrushPattern value) {
			this.key = key;
			this.value = value;
		}

		public BrushPattern getValue() {
			return value;
		}

		@Override
		public int hashCode() {
			return key.hashCode();
		}

		/**
		 * Lets an entry compare equal both to a bare key and to another entry holding an equal
		 * key.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof CacheKey)
				return key.equals(obj);
			if (obj instanceof CacheEntry)
				return key.equals(((CacheEntry) obj).key);
			return false;
		}
	}

	/**
	 * Cache key for a BitmapSource, hashed from its properties and the bytes of its buffer.
	 * Keys are equal when their hashes are equal.
	 */
	private static class BrushKey implements CacheKey {
		private int hash;

		/**
		 * Every component is folded as hash = 13*hash ^ value, starting from 0x89, with int
		 * overflow wrapping. For example, buffer bytes with int values 1 and 2 give 137 →
		 * 1781^1=1780 → 23140^2=23142.
		 */
		public BrushKey(BitmapSource brush) {
			int imageHash = 0;
			int rectHash = 0;
			int streamHash = 0x89;
			int matrixHash = 0;
			int numberOfTilesHash = 0;
			// Stays -1 when there is no palette, so a missing palette hashes differently from an
			// empty one (0x89).
			int paletteHash = -1;

			imageHash = brush.getImage().hashCode();
			{
				BufferReader stream = new BufferReader();
				try {
					// The whole buffer is read and hashed, so building a key costs time
					// proportional to the buffer size.
					byte[] bytes = stream.readBytes(brush.getBuffer());
					for (byte aByte : bytes) {
						streamHash = (13 * streamHash) ^ ByteFormatter.toInt(aByte);
					}
				} finally {
					stream.dispose();
				}
			}
			rectHash = FloatHelper.getHashCode(brush.getScale());

			matrixHash = brush.getTransform().hashCode();

			numberOfTilesHash = brush.getNumberOfTiles();
			if (brush.getPalette() != null) {
				paletteHash = 0x89;
				for (Color2 color : brush.getPalette()) {
					paletteHash = (13 * paletteHash) ^ color.hashCode();
				}
			}

			hash = 0x89;
			hash = (13 * hash) ^ imageHash;
			hash = (13 * hash) ^ streamHash;
			hash = (13 * hash) ^ rectHash;
			hash = (13 * hash) ^ matrixHash;
			hash = (13 * hash) ^ numberOfTilesHash;
			hash = (13 * hash) ^ paletteHash;
		}

		@Override
		public int hashCode() {
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof BrushKey))
				return false;
			BrushKey brush = (BrushKey) obj;
			return hash == brush.hash;
		}
	}
}
