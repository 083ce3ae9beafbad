package com.belvovio.metadata.internal.c.a.psd.internal.huffman;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.structs.CloneableValue;

/**
 * Mutable bit buffer: bits holds the read-ahead bits, and bitCount is how many of its low bits are
 * still unread.
 */
class BitState extends CloneableValue {

	public int bits;
	public int bitCount;

	public BitState() {
	}

	/**
	 * Copies both fields into an existing instance, so callers can keep their reference while its
	 * contents change.
	 */
	public void copyTo(BitState item) {
		item.bits = bits;
		item.bitCount = bitCount;
	}

	/**
	 * Creates a copy of this bit state
	 * @return Cloned object
	 */
	public BitState copy() {
		BitState item = new BitState();
		copyTo(item);
		return item;
	}

	@Override
	public Object clone() {
		return copy();
	}

	/**
	 * Check whether given bitData equals to the current one
	 * @param other Instance to check
	 * @return true when every property match
	 */
	private boolean matches(BitState other) {
		return other.bits == bits && other.bitCount == bitCount;
	}

	/**
	 * Check whether given object equals to the current bitData instance. 
	 * Also checks reference equality
	 * 
	 * @param other Instance to check
	 * @return true when every property match or if both of these instances have reference equality
	 */
	@Override
	public boolean equals(Object other) {
		// With assertions on, a null argument fails here and never reaches the null check below.
		assert other != null;

		//(Semantical) null check, 'object.ReferenceEquals' check
		if (ObjectUtils.referenceEquals(null, other))
			return false;
		if (ObjectUtils.referenceEquals(this, other))
			return true;

		//Type-safe "is" check
		if (!(other instanceof BitState))
			return false;
		// Equal when both fields match; hashCode is not overridden, so these objects do not work
		// as hash keys.
		return matches((BitState)other);
	}

	@Override
	public Object Clone() { return copy(); }
}
