/*
 * A small value record of four fields (kind, flag bits, count, extra), with copying and
 * field-by-field equality.
 */
package com.belvovio.metadata.internal.compression2;

import com.belvovio.metadata.internal.core.shared.base.internal.types.StructBase;
import com.belvovio.metadata.internal.core.shared.base.ms.System.ObjectHelper;

class EncodingState extends StructBase {

	public byte kind;

	public byte flagBits;

	public int count;

	public int extra;

	public EncodingState() {
	}

	/**
	 * Copies the four fields into dest; copy and both clone variants create a fresh instance and
	 * fill it through this method.
	 */
	public void copyTo(EncodingState dest) {
		if (dest == null) {
			dest = new EncodingState();
		}
		dest.kind = kind;
		dest.flagBits = flagBits;
		dest.count = count;
		dest.extra = extra;
	}

	public EncodingState copy() {
		EncodingState dest = new EncodingState();
		copyTo(dest);
		return dest;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean isSameAs(EncodingState obj) {
		if (obj.kind == kind && obj.flagBits == flagBits && obj.count == count && obj.extra == extra) {
			return true;
		}
		return false;
	}

	/**
	 * Null and other types are unequal and the same reference is equal; otherwise two instances
	 * are equal only when all four fields match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (ObjectHelper.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof EncodingState)) {
			return false;
		}
		return isSameAs((EncodingState) obj);
	}

	@Override
	public Object Clone() {
		return copy();
	}
}
