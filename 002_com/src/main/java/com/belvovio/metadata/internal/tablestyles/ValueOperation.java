/*
 * Holds an int value beside the range given to the parent constructor, and equals only another
 * ValueOperation with the same range and value.
 */
package com.belvovio.metadata.internal.tablestyles;

public class ValueOperation extends ExtendedHeaderSet implements IValueOperation {
	ValueOperation(int range) {
		super(range);
	}

	@Override
	public final int getValue() {
		return this.value;
	}

	@Override
	public final void setValue(int value) {
		this.value = value;
	}

	@Override
	boolean equalsTo(IEquatable obj) {
		if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isInstanceOf(obj, ValueOperation.class)) {
			return sameValue((IValueOperation)obj);
		} else {
			return false;
		}
	}

	final boolean sameValue(IValueOperation obj) {
		if (obj == null) {
			return false;
		}

		// The cast holds when called from equalsTo, which checks the type first.
		ValueOperation op = (ValueOperation)obj;
		return this.range == op.range && this.value == op.value;
	}

	private int value;
}
