/*
 * Holds one symbol of the run-length encoding of code lengths. code is a literal length or a
 * repeat code, and extra is the repeat count offset. The copy and clone methods all produce a node
 * with the same two fields.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.huffman2;

import com.belvovio.metadata.internal.compat.System.CloneableValue;

public class RleSymbol extends CloneableValue implements Cloneable
{
    private byte code;
    private byte extra;

	public final byte getCode() {
		return code;
	}

	public final void setCode(byte value) {
		code = value;
	}

	public final byte getExtra() {
		return extra;
	}

	public final void setExtra(byte value) {
		extra = value;
	}

	/**
	 * Copies both fields into an existing symbol; CloneTo relies on this.
	 */
	public void copyTo(RleSymbol other) {
		other.code = code;
		other.extra = extra;
    }

	/**
	 * Returns a new symbol with the same code and extra; both clone and Clone delegate here.
	 */
	public RleSymbol copy() {
		RleSymbol retval = new RleSymbol();
		this.copyTo(retval);
		return retval;
	}

	private boolean isEqualTo(RleSymbol otherInstance) {
		return true;
	}

	@Override
    public Object clone() {
		return copy();
	}

	@Override
    public boolean equals(Object otherInstance) {
		if (this == otherInstance)
			return true;
		if (!(otherInstance instanceof RleSymbol))
			return false;

		return isEqualTo((RleSymbol) otherInstance);
	}

	@Override
    public int hashCode() {
		return super.hashCode();
	}

    public static boolean areEqual(RleSymbol left, RleSymbol right)
    {
        return left.equals(right);
    }
	
    @Override
    public Object Clone()
    {
           return copy();
    }

    @Override
    public void CloneTo(Object targetObj)
    {
           copyTo((RleSymbol) targetObj);

    }
}
