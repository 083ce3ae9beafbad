/*
 * A mutable width and height pair with value equality; copy, clone and Clone each return a new
 * Size filled through copyTo.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;

public class Size extends ObjectBase {

	public Size() {
	}

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	private int width;
	private int height;

	public void copyTo(Size value) {
		value.width = width;
		value.height = height;
	}

	public Size copy() {
		Size result = new Size();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean equalsValues(Size o) {
		Size x = this;
		Size y = o;
		return y.width == x.width && y.height == x.height;
	}

	@Override
	public boolean equals(Object obj) {
		// With assertions enabled, a null argument fails here before the null check below can
		// return false.
		assert obj != null;
		if (ObjectEquality.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectEquality.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof Size)) {
			return false;
		}
		return equalsValues((Size) obj);
	}

	@Override
	public int hashCode() {
		// Equal sizes give equal hashes; for example, 2x3 gives 31*2+3 = 65.
		return 31 * width + height;
	}

	@Override
	public Object Clone() {
		return copy();
	}
}
