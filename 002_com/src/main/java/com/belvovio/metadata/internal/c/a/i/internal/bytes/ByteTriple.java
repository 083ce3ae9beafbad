/*
 * Holds three mutable bytes, with value equality, copying and the BaseObject clone hooks.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bytes;

import com.belvovio.metadata.internal.c.a.i.internal.runtime.BaseObject;

public class ByteTriple extends BaseObject
{
    private byte first;
    private byte second;
    private byte third;

	public final byte getFirst()
	{
		return first;
	}

	public final void setFirst(byte first)
	{
		this.first = first;
	}

	public final byte getSecond()
	{
		return second;
	}

	public final void setSecond(byte second)
	{
		this.second = second;
	}

	public final byte getThird()
	{
		return third;
	}

	public final void setThird(byte third)
	{
		this.third = third;
	}

	public void copyTo(ByteTriple target)
	{
		target.setFirst(first);
		target.setSecond(second);
		target.setThird(third);
	}

	public ByteTriple copy()
	{
        ByteTriple newTriple = new ByteTriple();
        copyTo(newTriple);
        return newTriple;
	}

    /**
     * Compares second, then first, then third, and stops at the first mismatch. The result is true
     * only when all three bytes match.
     */
    private boolean fieldsEqual(ByteTriple byteTriple)
    {
		boolean flag = false;
        flag = this.second == byteTriple.second;
        if (flag)
        flag = this.first == byteTriple.first;
        if (flag)
        flag = this.third == byteTriple.third;
		return flag;
    }

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof ByteTriple))
			return false;
		return this.fieldsEqual((ByteTriple)obj);
	}

	@Override
	public int hashCode()
	{
		// Shifts bind tighter than & and ^, so this is (third & 255) ^ (second << 8) ^ (first <<
		// 16). For example, first=1, second=2, third=3 gives 0x010203 = 66051. Equal triples
		// always hash equal.
		return third & 255 ^ second << 8 ^ first << 16;
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		// Throws ClassCastException if target is not a ByteTriple.
		copyTo((ByteTriple)target);
	}

}
