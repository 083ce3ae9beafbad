/*
 * Mutable value that describes a slice of a byte array (data, offset, count) plus a tag, copied
 * and compared field by field. copyTo shares the same array reference, so duplicate and both clone
 * methods return segments that see each other's byte changes.
 */
package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.shared.vendor.imaging.internal.common.ValueStruct;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.ObjectTypes;
import java.util.Arrays;

public class ByteSegment extends ValueStruct {
	public byte[] data;
	public int offset;
	public int count;
	public String tag;

	public void copyTo(ByteSegment instance) {
		instance.data = this.data;
		instance.offset = this.offset;
		instance.count = this.count;
		instance.tag = this.tag;
	}

	public ByteSegment duplicate() {
		ByteSegment instance = new ByteSegment();
		copyTo(instance);
		return (instance);
	}

	public Object clone() {
		return duplicate();
	}

	private boolean valueEquals(ByteSegment byteSegmentP) {
		return (ObjectTypes.areEqual(byteSegmentP.data, this.data)
				&& byteSegmentP.offset == this.offset
				&& byteSegmentP.count == this.count
				&& ObjectTypes.areEqual(byteSegmentP.tag, this.tag));
	}

	public boolean equals(Object obj) {
		// With assertions enabled, equals(null) fails here instead of returning false.
		assert (obj != null);
		if (ObjectTypes.referenceEquals(null, obj))
			return false;

		if (ObjectTypes.referenceEquals(this, obj))
			return true;

		if (!(obj instanceof ByteSegment))
			return false;

		return (valueEquals((ByteSegment) obj));
	}

	public int hashCode() {
		int hashCode;
		// Hashes the array contents rather than its identity, then folds in offset, count and tag
		// with multiplier 31.
		hashCode = (this.data != null ? Arrays.hashCode(this.data) : 0);
		hashCode = (31 * hashCode) + this.offset;
		hashCode = (31 * hashCode) + this.count;
		hashCode = (31 * hashCode) + (this.tag != null ? this.tag.hashCode() : 0);
		return hashCode;
	}

	@Override
	public Object Clone() {
		return duplicate();
	}

	@Override
	public void CloneTo(Object instance) {
		copyTo((ByteSegment) instance);
	}
}
