package com.belvovio.metadata.core;

/**
 * Represents value interpreter that exposes the first item of an array value.
 */
class ArrayValueInterpreter extends ValueInterpreter
{

	/**
	 * Gets interpreted value type.
	 * Represents the item type of the corresponding array type.
	 * 
	 * @return Interpreted value type.
	 */
	@Override
	public MetadataPropertyType getInterpretedValueType()
	{
		// A null original value, or any type other than these four array types, reports Empty.
		if (getOriginalValue() != null)
		{
			switch (getOriginalValue().getType())
			{
				case LongArray:
					return MetadataPropertyType.Long;
				case IntegerArray:
					return MetadataPropertyType.Integer;
				case DoubleArray:
					return MetadataPropertyType.Double;
				case StringArray:
					return MetadataPropertyType.String;
				default:
					return MetadataPropertyType.Empty;
			}
		}
		
		return MetadataPropertyType.Empty;
	}
	
	/**
	 * Unwraps the first item of a non-empty array value.
	 * 
	 * @param arrayValue Source array value.
	 * @return Unwrapped value.
	 */
	@Override
	PropertyValue unwrapArray(PropertyValue arrayValue)
	{
		// Only the first item is exposed. For example, long[]{7, 9} becomes a Long value 7. A null
		// or empty array gives null.
		if (isNonEmptyArray(arrayValue.getRawValue())) {
			switch (arrayValue.getType()) {
				case LongArray: return new PropertyValue(com.belvovio.metadata.internal.c.a.ms.lang.c.o(arrayValue.getRawValue(), long[].class)[0]);
				case IntegerArray: return new PropertyValue(com.belvovio.metadata.internal.c.a.ms.lang.c.o(arrayValue.getRawValue(), int[].class)[0]);
				case DoubleArray: return new PropertyValue(com.belvovio.metadata.internal.c.a.ms.lang.c.o(arrayValue.getRawValue(), double[].class)[0]);
				case StringArray: return new PropertyValue(com.belvovio.metadata.internal.c.a.ms.lang.c.o(arrayValue.getRawValue(), String[].class)[0]);
				default: return null;
			}
		}
		return null;
	}

	/**
	 * Wraps PropertyValue into a single item array.
	 * 
	 * @param simpleValue Source value.
	 * @return Wrapped value.
	 */
	@Override
	PropertyValue wrapInArray(PropertyValue simpleValue)
	{
		// This is the inverse of unwrapArray for the four scalar types. For example, Integer 5
		// becomes int[]{5}, and unwrapping that returns 5. Other types give null.
		switch (simpleValue.getType())
		{
			case Long:
				return new PropertyValue(new long[] { com.belvovio.metadata.internal.c.a.ms.lang.c.p(simpleValue.getRawValue(), long.class) });
			case Integer:
				return new PropertyValue(new int[] { com.belvovio.metadata.internal.c.a.ms.lang.c.p(simpleValue.getRawValue(), int.class) });
			case Double:
				return new PropertyValue(new double[] { com.belvovio.metadata.internal.c.a.ms.lang.c.p(simpleValue.getRawValue(), double.class) });
			case String:
				return new PropertyValue(new String[] { (String)simpleValue.getRawValue() });
			default:
				return null;
		}
	}

	protected final boolean isNonEmptyArray(Object value)
	{
		// The null check runs first and short-circuits the type and length checks.
		return value != null && com.belvovio.metadata.internal.c.a.ms.e.ai.fK(value).hLv()
				&& com.belvovio.metadata.internal.c.a.ms.lang.c.o(value, com.belvovio.metadata.internal.c.a.ms.e.j.class).getLength() > 0;
	}
}
