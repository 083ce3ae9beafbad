/*
 * Closed choice over a string value, where two instances are equal when their values compare equal
 * through StringHelper.equals, and hashing is left to the base class.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public class StringChoice extends ClosedChoice<String>
{
	public StringChoice(String value)
	{
		super(value);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)			
			return false;

		StringChoice that = com.belvovio.metadata.internal.c.a.ms.c.c.as(obj, StringChoice.class);			
		if (that == null)
			return false;
		
		return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(this.getValue(), that.getValue());
	}
			
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
