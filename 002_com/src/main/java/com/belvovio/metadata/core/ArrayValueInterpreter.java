/*
 * Converts between array-typed property values and single values. getInterpretedValueType reports
 * the element type of the source array, unwrapArrayElement takes the first element out of an array
 * value, and wrapInArray puts a scalar into a one-element array of the matching kind.
 * hasArrayValue guards unwrapping, so a null or zero-length raw value yields null instead of an
 * index error.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.e.ai;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class ArrayValueInterpreter extends ValueInterpreter
{
	@Override
	public MetadataPropertyType getInterpretedValueType()
	{
		// A missing source value, or any type other than the four array kinds, gives Empty; a
		// LongArray source reports Long.
		if (this.getSourceValue() != null)
		{
			switch (this.getSourceValue().getType())
			{
				case LongArray:
					return MetadataPropertyType.Long;
				case IntegerArray:
					return MetadataPropertyType.Integer;
				case DoubleArray:
					return MetadataPropertyType.Double;
				case StringArray:
					return MetadataPropertyType.String;
			}
		}

		return MetadataPropertyType.Empty;
	}

	@Override
	PropertyValue unwrapArrayElement(PropertyValue propertyValue)
	{
		// Only element 0 is kept: a LongArray holding {5, 7} becomes a PropertyValue of 5, and 7
		// is dropped. Non-array types and empty arrays fall through to null.
		if (this.hasArrayValue(propertyValue.getRawValue()))
		{
			switch (propertyValue.getType())
			{
				case LongArray:
					return new PropertyValue(c.checkedCast(propertyValue.getRawValue(), long[].class)[0]);
				case IntegerArray:
					return new PropertyValue(c.checkedCast(propertyValue.getRawValue(), int[].class)[0]);
				case DoubleArray:
					return new PropertyValue(c.checkedCast(propertyValue.getRawValue(), double[].class)[0]);
				case StringArray:
					return new PropertyValue(c.checkedCast(propertyValue.getRawValue(), String[].class)[0]);
			}
		}

		return null;
	}

	@Override
	PropertyValue wrapInArray(PropertyValue propertyValue)
	{
		// Inverse of unwrapArrayElement for the same four kinds, so an Integer 3 becomes int[]{3}.
		// Any other type returns null.
		switch (propertyValue.getType())
		{
			case Long:
				return new PropertyValue(new long[] { c.requireNonNull(propertyValue.getRawValue(), long.class).longValue() });
			case Integer:
				return new PropertyValue(new int[] { c.requireNonNull(propertyValue.getRawValue(), int.class).intValue() });
			case Double:
				return new PropertyValue(new double[] { c.requireNonNull(propertyValue.getRawValue(), double.class).doubleValue() });
			case String:
				return new PropertyValue(new String[] { (String) propertyValue.getRawValue() });
		}

		return null;
	}

	/**
	 * True only when the raw value is non-null, its runtime type is an array, and getLength() is
	 * positive.
	 */
	protected final boolean hasArrayValue(Object propertyValue)
	{
		return propertyValue != null &&
				ai.getType(propertyValue).isArray() &&
				c.checkedCast(propertyValue, j.class).getLength() > 0;
	}
}
