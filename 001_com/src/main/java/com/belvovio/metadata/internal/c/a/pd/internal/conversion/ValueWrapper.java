package com.belvovio.metadata.internal.c.a.pd.internal.conversion;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Struct;

/**
 * Wraps a single value; equality, hash code and string form follow the wrapped value.
 */
public class ValueWrapper<T> extends Struct<T> {

	private T value;

	public ValueWrapper(T value) {
		this.value = value;
	}

	public T getValue() {
		return this.value;
	}

	@Override
	public void CloneTo(T memberwiseClone) {
		throw new IllegalStateException();
	}

	@Override
	public T Clone() {
		throw new IllegalStateException();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ValueWrapper))
			return false;
		ValueWrapper other = (ValueWrapper)obj;
		if (this.value == null) {
			return other.value == null;
		} else {
			// Compares wrapped values, so two wrappers around equal values are equal and share a
			// hash code.
			return this.value.equals(other.value);
		}
	}

	@Override
	public int hashCode() {
		return this.value != null ? this.value.hashCode() : 0;
	}

	@Override
	public String toString() {
		// Returns "null" when the wrapped value is null.
		return String.valueOf(this.value);
	}
}
