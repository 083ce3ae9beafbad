package com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements;

import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.eT.i;

/** 
 Represents a simple polygone element.
*/
public class ThreeDSPolygon extends i<ThreeDSPolygon> implements Cloneable
{
	/** 
	 Index in the vertex array of the first vertex
	*/
	private int a;

	/** 
	 Index in the vertex array of the second vertex
	*/
	private int b;

	/** 
	 Index in the vertex array of the third vertex
	*/
	private int c;

	/** 
	 Initializes a new instance of the ThreeDSPolygon;
	*/
	public ThreeDSPolygon()
	{
	}

	/** 
	 Initializes a new instance of the ThreeDSPolygon.
	 
	 @param a Index in the vertex array of the first vertex
	 @param b Index in the vertex array of the second vertex
	 @param c Index in the vertex array of the third vertex
	*/
	public ThreeDSPolygon(int a, int b, int c)
	{
		// Goes through the setters, so the instance is set up the same way as when the values are
		// set one by one.
		this.setA(a);
		this.setB(b);
		this.setC(c);
	}

	/** 
	 Gets or sets index in the vertex array of the first vertex
	*/
	public final int getA()
	{
		return this.a;
	}

	public final void setA(int value)
	{
		this.a = value;
	}

	/** 
	 Gets or sets index in the vertex array of the second vertex
	*/
	public final int getB()
	{
		return this.b;
	}

	public final void setB(int value)
	{
		this.b = value;
	}

	/** 
	 Gets or sets index in the vertex array of the third vertex
	*/
	public final int getC()
	{
		return this.c;
	}

	public final void setC(int value)
	{
		this.c = value;
	}

	/** 
	 Returns the three vertex indices as text.
	 
	 @return The vertex indices separated by semicolons
	*/
	@Override
	public String toString()
	{
		return aX.a("{0}; {1}; {2}", new Object[]{Integer.valueOf(this.getA()), Integer.valueOf(this.getB()), Integer.valueOf(this.getC())});
	}

	@Override
	public void CloneTo(ThreeDSPolygon target)
	{
		// Copies all three indices. A field added to this class must also be copied here, or Clone
		// and clone will leave it at its default.
		target.a = this.a;
		target.b = this.b;
		target.c = this.c;
	}

	@Override
	public ThreeDSPolygon Clone()
	{
		// Starts from the no-argument constructor, so every value in the copy comes from CloneTo.
		ThreeDSPolygon target = new ThreeDSPolygon();
		CloneTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return Clone();
	}

	private boolean isEqualTo(ThreeDSPolygon obj)
	{
		return obj.a == this.a && obj.b == this.b && obj.c == this.c;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof ThreeDSPolygon))
		{
			return false;
		}

		return isEqualTo((ThreeDSPolygon) obj);
	}

	@Override
	public int hashCode()
	{
		return (this.a * 31 + this.b) * 31 + this.c;
	}

	public static boolean isEquals(ThreeDSPolygon left, ThreeDSPolygon right)
	{
		// Calls equals on left, so left must not be null; right may be null.
		return left.equals(right);
	}
}
