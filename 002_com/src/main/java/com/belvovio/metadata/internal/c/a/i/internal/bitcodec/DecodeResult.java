/*
 * Mutable holder for one readBits outcome: a status code, an optional message and the bits that
 * were read. copy, clone, Clone and CloneTo all produce or fill a field-by-field copy. Equality
 * and hashing both use all three fields, so equal results hash alike.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitcodec;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.lookup.BaseObject;

/**
 * Contains result of bits block decoding operation.
 */
public class DecodeResult extends BaseObject {
	/**
	 * Result code of the decoding operation.
	 */
	public int status;

	/**
	 * Error message.
	 */
	public String message;

	/**
	 * Value of the decoded bits.
	 */
	public int value;

	public void copyTo(DecodeResult target) {
		target.status = this.status;
		target.message = this.message;
		target.value = this.value;
	}

	public DecodeResult copy() {
		DecodeResult clone = new DecodeResult();
		this.copyTo(clone);

		return clone;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	private boolean fieldsEqual(DecodeResult other) {
		return ((other.status == this.status
			&& (AnnotationTypeMatcher.areEqual(other.message, this.message))) && other.value == this.value);
	}

	@Override
	public boolean equals(Object obj) {
		// The assert fires only when assertions are enabled.
		assert (obj != null);
        if (AnnotationTypeMatcher.isSame(null, obj)) {
            return false;
        }
        if (AnnotationTypeMatcher.isSame(this, obj)) {
            return true;
        }
        if (!(obj instanceof DecodeResult)) {
            return false;
        }

        return this.fieldsEqual(((DecodeResult) obj));
    }

    @Override
	public int hashCode() {
        // Example: status 0, a null message and value 5 give 31 * (31 * 0 + 0) + 5 = 5.
        return 31 
				* (31 * Integer.hashCode(this.status) + (this.message != null ? this.message.hashCode() : 0))
                + Integer.hashCode(this.value);
    }

	@Override
	public Object Clone() {
		return this.copy();
	}

	@Override
	public void CloneTo(Object o) {
		// An argument that is not a DecodeResult throws ClassCastException.
		this.copyTo((DecodeResult)o);
	}
}
