/*
 * Mutable value holding a flag, a count and a label, with field-by-field copy, equality and hash.
 * duplicate and both clone methods return a fresh instance filled by copyTo; CloneTo fills an
 * existing one and throws ClassCastException if it is not a CopyableState.
 */
package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.shared.vendor.imaging.internal.common.ValueStruct;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.ObjectTypes;

public class CopyableState extends ValueStruct {
	public boolean flag;
	public int count;
	public String label;

	public void copyTo(CopyableState instance) {
		instance.flag = this.flag;
		instance.count = count;
		instance.label = label;
	}

	public CopyableState duplicate() {
		CopyableState instance = new CopyableState();
		copyTo(instance);
		return instance;
	}

	public Object clone() {
		return duplicate();
	}

	private boolean valueEquals(CopyableState copyableStateP) {
		return (copyableStateP.flag == flag && copyableStateP.count == count && ObjectTypes.areEqual(copyableStateP.label, label));
	}

	public boolean equals(Object obj) {
		assert obj != null;
		if (ObjectTypes.referenceEquals(null, obj))
			return false;
		if (ObjectTypes.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof CopyableState))
			return false;
		return valueEquals((CopyableState) obj);
	}

	public int hashCode() {
		// Example: flag true, count 2, null label gives 1*31+2 = 33, then 33*31+0 = 1023.
		int hashCode = (flag ? 1 : 0);
		hashCode = (31 * hashCode) + count;
		hashCode = 31 * hashCode + (label != null ? label.hashCode() : 0);
		return hashCode;
	}

	@Override
	public Object Clone() {
		return duplicate();
	}

	@Override
	public void CloneTo(Object instance) {
		copyTo((CopyableState) instance);
	}
}
