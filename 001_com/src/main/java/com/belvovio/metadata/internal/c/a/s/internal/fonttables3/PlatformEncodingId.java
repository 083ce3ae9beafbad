/*
 * Pairs a platform id with an encoding id as an immutable value, with three predefined constants.
 * Equality compares both ids and needs the exact runtime type. Hashing packs the two ids into one
 * int, and compareWith subtracts those ints to order two pairs.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables3;

import com.belvovio.metadata.internal.c.a.s.internal.runtime.ClassTypes;
import com.belvovio.metadata.internal.c.a.s.internal.strings.TextBuilder;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtils;

public class PlatformEncodingId implements Comparable {
	public static final PlatformEncodingId WINDOWS_UNICODE = of(3, 1);
	public static final PlatformEncodingId WINDOWS_UNICODE_FULL = of(3, 10);
	public static final PlatformEncodingId MACINTOSH_ROMAN = of(1, 0);
	private final int platformId;
	private final int encodingId;

	public static PlatformEncodingId of(int platformId, int encodingId) {
		return new PlatformEncodingId(platformId, encodingId);
	}

	private PlatformEncodingId(int platformId, int encodingId) {
		this.platformId = platformId;
		this.encodingId = encodingId;
	}

	public final int getPlatformId() {
		return this.platformId;
	}

	public final int getEncodingId() {
		return this.encodingId;
	}

	/**
	 * Orders by platform and then encoding while encoding ids stay below 256: MACINTOSH_ROMAN
	 * (256) minus WINDOWS_UNICODE (769) gives -513. A null argument throws NullPointerException.
	 */
	public final int compareWith(PlatformEncodingId other) {
		return this.hashCode() - other.hashCode();
	}

	public final boolean isEqualTo(PlatformEncodingId other) {
		if (ObjectUtils.referenceEquals((Object)null, other)) {
			return false;
		} else if (ObjectUtils.referenceEquals(this, other)) {
			return true;
		} else {
			return other.platformId == this.platformId && other.encodingId == this.encodingId;
		}
	}

	/**
	 * WINDOWS_UNICODE, for example, prints as "pid = 3, eid = 1".
	 */
	@Override
	public String toString() {
		TextBuilder builder = new TextBuilder();
		builder.append("pid = ");
		builder.appendInt(this.platformId);
		builder.append(", eid = ");
		builder.appendInt(this.encodingId);
		return builder.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals((Object)null, obj)) {
			return false;
		} else if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		} else if (ObjectUtils.getType(obj) != ClassTypes.typeOf(PlatformEncodingId.class)) {
			return false;
		} else {
			return this.isEqualTo((PlatformEncodingId)obj);
		}
	}

	// platform id in the high bits, encoding id in the low byte
	@Override
	public int hashCode() {
		// (3, 1) gives 3 * 256 + 1 = 769 and (3, 10) gives 778.
		return this.platformId << 8 | this.encodingId;
	}

	@Override
	public int compareTo(Object obj) {
		// Any argument that is not a PlatformEncodingId throws ClassCastException from the cast.
		return this.compareWith((PlatformEncodingId)obj);
	}

}
