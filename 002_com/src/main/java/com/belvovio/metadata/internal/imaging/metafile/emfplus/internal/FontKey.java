/*
 * Immutable key pairing font metrics with a font byte array for use in hash-based lookups.
 * Equality and hashing combine metrics equality with a byte-wise comparison and hash of the bytes,
 * so two keys with equal metrics but different bytes differ. Keys built from metrics alone carry
 * the array returned by EmptyBytes.
 */
package com.belvovio.metadata.internal.imaging.metafile.emfplus.internal;

public final class FontKey {
	private final byte[] bytes;
	private final FontMetrics metrics;

	public FontKey(FontSource fontSource, byte[] fontBytes) {
		this(resolveInfo(fontSource), fontBytes);
	}

	public FontKey(FontMetrics fontInfo) {
		this(fontInfo, EmptyBytes.get());
	}

	public FontKey(FontMetrics fontInfo, byte[] fontBytes) {
		metrics = fontInfo;
		bytes = ArrayUtil.copy(fontBytes);
	}

	public final byte[] getBytes() {
		return ArrayUtil.copy(this.bytes);
	}

	public final FontMetrics getMetrics() {
		return this.metrics;
	}

	/**
	 * Resolves metrics from the source, then rewraps their width, height and offsets in a
	 * ScaleModel bound to that same source.
	 */
	private static FontMetrics resolveInfo(FontSource fontSource) {
		FontMetrics fontInfo = FontResolver.resolve(fontSource);
		return new ScaleModel(fontSource, fontInfo.getWidth(), fontInfo.getHeight(), fontInfo.getOffsetX(), fontInfo.getOffsetY());
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof FontKey)) {
			return false;
		}

		return metrics.equals(((FontKey)obj).metrics)
			   && ArrayUtil.sameBytes(bytes, ((FontKey)obj).bytes);
	}

	@Override
	public final int hashCode() {
		return metrics.hashCode() + 37 * ArrayUtil.hashBytes(bytes);
	}
}
