/*
 * Holds a flag, a count and a label as public mutable fields, with value equality over all three
 * and copies that duplicate the field values into a fresh or given instance.
 */
package com.belvovio.metadata.internal.c.a.e.internal.memcache;

import com.belvovio.metadata.internal.vendor.imaging.core.system.ObjectBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.ObjectEquality;

public class LabelState extends ObjectBase
{
	public boolean flag;
	public int count;
	public String label;

	public void copyTo(LabelState other)
	{
		other.flag = this.flag;
		other.count = this.count;
		other.label = this.label;
	}

	public LabelState copy()
	{
		LabelState output = new LabelState();
		this.copyTo(output);
		return output;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	private boolean matches(LabelState other)
	{
		return other.flag == this.flag && other.count == this.count && ObjectEquality.areEqual(other.label, this.label);
	}

	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;
		if (ObjectEquality.referenceEquals(null, obj))
			return false;
		if (ObjectEquality.referenceEquals(this, obj))
			return true;
		if ((obj instanceof LabelState) == false)
			return false;
		return matches((LabelState) obj);
	}

	@Override
	public int hashCode()
	{
		// The fields are mixed with factor 31, so flag true, count 2 and a null label give
		// 31*(31*1+2)+0 = 1023; the hash changes whenever a field is reassigned.
		return ((31 * (31 * ((this.flag ? 1 : 0)) + this.count)) + ((this.label != null ? this.label.hashCode() : 0)));
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}
}
