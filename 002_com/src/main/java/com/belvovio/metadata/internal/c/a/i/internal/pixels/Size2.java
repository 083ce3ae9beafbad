/*
 * Holds an integer width and height with value equality; copy, clone, Clone and CloneTo each
 * produce or fill a separate instance with the same two fields.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixels;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.shared.libs.imaging.system.ValueType;

@ValueType
public class Size2 extends BaseObject {
	private static final Size2 EMPTY = new Size2();
	private int width;
	private int height;

	public Size2() {
	}

	public Size2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	@Override
	public boolean equals(Object obj) {
		// Any argument that is not a Size2, including null, compares unequal.
		if (!(obj instanceof Size2)) return false;
		Size2 sz = (Size2) obj;
		return sz.width == this.width && sz.height == this.height;
	}

	@Override
	public int hashCode() {
		// Swapped sizes collide: 3×5 and 5×3 both hash to 6, and every square hashes to 0.
		return this.width ^ this.height;
	}

	@Override
	public String toString() {
		return StringHelper.formatWith(CultureInfo2.getDefaultCulture(), "{{Width={0}, Height={1}}}", new Object[]{this.width, this.height});
	}

	/**
	 * Overwrites the target's fields; a null target throws NullPointerException.
	 */
	public void copyTo(Size2 obj) {
		obj.width = this.width;
		obj.height = this.height;
	}

	public Size2 copy() {
		Size2 r = new Size2();
		this.copyTo(r);
		return r;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object obj) {
		// An argument that is not a Size2 throws ClassCastException from the cast.
		copyTo((Size2)obj);
	}
}
