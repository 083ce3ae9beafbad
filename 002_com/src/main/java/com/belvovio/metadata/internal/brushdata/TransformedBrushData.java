/*
 * Pairs an optional transform record with an integer mode as sized brush data, and compares both
 * for equality. Its size is 4 bytes, plus the transform's own size when one is set.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class TransformedBrushData extends SizedData
{
	private RecordBase transform;
	private int mode;

	public final RecordBase getTransform() {
		return this.transform;
	}

	public final void setTransform(RecordBase value) {
		this.transform = value;
	}

	public final int getMode() {
		return this.mode;
	}

	public final void setMode(int value) {
		this.mode = value;
	}

	protected final boolean sameAs(TransformedBrushData other) {
		return this.mode == other.mode && ObjectUtil.areEqual(this.transform, other.transform);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtil.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}
		// Requires the exact same runtime class, so a subclass instance is never equal to a base
		// instance.
		if (ObjectUtil.getType(obj) != ObjectUtil.getType(this)) {
			return false;
		}

		return sameAs((TransformedBrushData) obj);
	}

	@Override
	public int hashCode() {
		// Mode times 397, XORed with the transform hash, which is 0 when no transform is set.
		return (this.mode * 397) ^ (this.transform != null ? this.transform.hashCode() : 0);
	}

	@Override
	public int getByteSize() {
		// A null transform leaves only the 4 fixed bytes; a 24-byte transform gives 28.
		return this.getTransform() != null ? 4 + this.getTransform().getByteSize() : 4;
	}
}
