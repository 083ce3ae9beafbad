/*
 * Pairs a byte array with an offset, a length and a name; copies assign each field, and equality
 * and hashing cover all four fields.
 */
package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.vendor.imaging.core.system.ObjectBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.ObjectEquality;
import java.util.Arrays;

public class NamedBuffer extends ObjectBase
{
	public byte[] data;
	public int offset;
	public int length;
	public String name;

	public void copyTo(NamedBuffer other)
	{
		// Only the array reference is assigned, so the copy and the source share one buffer and
		// writes through either show in both.
		other.data = this.data;
		other.offset = this.offset;
		other.length = this.length;
		other.name = this.name;
	}

	public NamedBuffer copy()
	{
		NamedBuffer output = new NamedBuffer();
		this.copyTo(output);
		return output;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	private boolean matches(NamedBuffer other)
	{
		return ObjectEquality.areEqual(other.data, this.data) && other.offset == this.offset && other.length == this.length && ObjectEquality.areEqual(other.name, this.name);
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;
		if (ObjectEquality.referenceEquals(null, obj))
			return false;
		if (ObjectEquality.referenceEquals(this, obj))
			return true;
		if ((obj instanceof NamedBuffer) == false)
			return false;
		return matches((NamedBuffer) obj);
	}

	@Override
	public int hashCode()
	{
		// The array part hashes its contents with Arrays.hashCode; with null data and name, offset
		// 1 and length 2 the result is 31*(31*(31*0+1)+2) = 1023.
		return ((31 * (31 * (31 * ((this.data != null ? Arrays.hashCode(this.data) : 0)) + this.offset) + this.length) + ((this.name != null ? this.name.hashCode() : 0))));
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}
}
