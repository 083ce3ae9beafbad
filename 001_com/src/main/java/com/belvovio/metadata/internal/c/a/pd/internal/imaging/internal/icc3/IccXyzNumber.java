package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.common.CloneableBase;

// 
// * Represents an Iccxyznumber.
// 
public class IccXyzNumber extends CloneableBase
{
	float x;

	float y;

	float z;

	// *Gets the CIE X coordinate.
	public float getX()
	{
		return x;
	}

	// *Gets the CIE Y coordinate.
	public float getY()
	{
		return y;
	}

	// *Gets the CIE Z coordinate.
	public float getZ()
	{
		return z;
	}

	// *Sets the CIE X coordinate.
	public void setX(float value)
	{
		x = value;
	}

	// *Sets the CIE Y coordinate.
	public void setY(float value)
	{
		y = value;
	}

	// *Sets the CIE Z coordinate.
	public void setZ(float value)
	{
		z = value;
	}

	// *Compares two IccXyzNumber values for equality.
	public static boolean valuesEqual(IccXyzNumber a, IccXyzNumber b)
	{
		// Uses float ==, so a NaN coordinate never matches, not even itself, while 0.0 and -0.0 do
		// match. Throws NullPointerException if either argument is null.
		return a.x == b.x && a.y == b.y && a.z == b.z;
	}

	// *Compares two IccXyzNumber values for inequality.
	public static boolean valuesNotEqual(IccXyzNumber a, IccXyzNumber b)
	{
		return !valuesEqual(a, b);
	}

	@Override
	public boolean equals(Object obj)
	{
		// The identity check lets an instance holding NaN still equal itself.
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof IccXyzNumber))
		{
			return false;
		}

		return valuesEqual((IccXyzNumber)obj, this);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	// *Returns the coordinates in readable string format.
	@Override
	public String toString()
	{
		TextBuilder builder = new TextBuilder();
		builder.append("[X={0:F4};", x);
		builder.append(" Y={0:F4};", y);
		builder.append(" Z={0:F4}]", z);
		return builder.toString();
	}

	public void copyTo(IccXyzNumber receiver)
	{
		receiver.x = this.x;
		receiver.y = this.y;
		receiver.z = this.z;
	}

	public IccXyzNumber copy()
	{
		IccXyzNumber receiver = new IccXyzNumber();
		copyTo(receiver);
		return receiver;
	}

	public static boolean equal(IccXyzNumber arg1, IccXyzNumber arg2)
	{
		// Throws NullPointerException when arg1 is null; a null arg2 yields false.
		return arg1.equals(arg2);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object receiver)
	{
		// Throws ClassCastException when receiver is not an IccXyzNumber.
		copyTo((IccXyzNumber)receiver);
	}
}
