/*
 * Loosens the property type check: besides whatever the base descriptor accepts, a String property
 * also accepts a string-array value and an Integer property also accepts an integer-array value,
 * and every other mismatch is still rejected.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.PropertyTag;

class CompatiblePropertyDescriptor extends PropertyDescriptor
{
	CompatiblePropertyDescriptor(String name, MetadataPropertyType type, PropertyAccessLevels accessLevel, PropertyTag... tags)
	{
		super(name, type, accessLevel, tags);
	}

	/**
	 * Indicates if specified value is compatible with the type of this property
	 */
	@Override
	boolean isTypeCompatible(PropertyValue value)
	{
		if (super.isTypeCompatible(value))
			return true;

		if (value.getType() == MetadataPropertyType.StringArray && this.getType() == MetadataPropertyType.String)
			return true;

		if (value.getType() == MetadataPropertyType.IntegerArray && this.getType() == MetadataPropertyType.Integer)
			return true;

		return false;
	}
}
