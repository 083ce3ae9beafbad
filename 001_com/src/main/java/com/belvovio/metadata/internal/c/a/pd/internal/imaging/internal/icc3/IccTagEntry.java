package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.common.CloneableBase;

// 
// * Represents an IccTagEntry.
// 
public class IccTagEntry extends CloneableBase
{
	/**
	 * These three fields are the whole state; equals, hashCode and copyTo each cover exactly them
	 * and must stay in step.
	 */
	int signature;

	long offset;

	long size;

	// *Gets a tag signature that represents the element data type.
	public int getSignature()
	{
		return signature;
	}

	// *Sets a tag signature that represents the element data type.
	public void setSignature(int value)
	{
		signature = value;
	}

	// *Gets the offset of the element.
	public long getOffset()
	{
		return offset;
	}

	// *Sets the offset of the element.
	public void setOffset(long value)
	{
		offset = value;
	}

	// *Gets the size of the element.
	public long getSize()
	{
		return size;
	}

	// *Sets the size of the element.
	public void setSize(long value)
	{
		size = value;
	}

	@Override
	public String toString()
	{
		TextBuilder builder = new TextBuilder();
		// The name comes from TagSignature; a value shared by two tag names cannot show which of
		// them was meant.
		builder.append("[TagSignature={0};", TagSignature.getName(TagSignature.class, signature));
		builder.append(" Offset={0};", offset);
		builder.append(" Size={0}]", size);
		return builder.toString();
	}

	public void copyTo(IccTagEntry reciever)
	{
		reciever.signature = this.signature;
		reciever.offset = this.offset;
		reciever.size = this.size;
	}

	public IccTagEntry copy()
	{
		IccTagEntry reciver = new IccTagEntry();
		copyTo(reciver);
		return reciver;
	}

	private boolean sameAs(IccTagEntry tagInfo)
	{
		return tagInfo.signature == this.signature && tagInfo.offset == this.offset && tagInfo.size == this.size;
	}

	@Override
	public boolean equals(Object tagInfo)
	{
		if (this == tagInfo)
		{
			return true;
		}
		if (!(tagInfo instanceof IccTagEntry))
		{
			return false;
		}

		return sameAs((IccTagEntry)tagInfo);
	}

	@Override
	public int hashCode()
	{
		// Equal entries hash equally because all three fields feed in. The long XOR is cut to its
		// low 32 bits before the OR with the signature.
		return (int)(this.offset ^ this.size) | this.signature;
	}

	/**
	 * Throws NullPointerException when arg1 is null; a null arg2 just yields false.
	 */
	public static boolean equal(IccTagEntry arg1, IccTagEntry arg2)
	{
		return arg1.equals(arg2);
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object o)
	{
		// Throws ClassCastException when o is not an IccTagEntry.
		copyTo((IccTagEntry)o);
	}
}
