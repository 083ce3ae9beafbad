package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.v;
import java.util.Date;

/**
 * Represents a date-time vCard record.
 */
public class VCardDateTimeRecord extends VCardRecord implements IVCardValueRecord<Date>
{
	VCardDateTimeRecord(String typeName, v value)
	{
		super(typeName);
		// Must follow super(typeName): the value is kept under the property named by the type
		// name, and getValue reads that same key.
		setValue(v.z(value));
	}

	/**
	 * Type of content which is stored in property.
	 */
	public VCardContentType getContentType()
	{
		return VCardContentType.DateTime;
	}

	/**
	 * Gets the property value.
	 */
	public final Date getValue()
	{
		return getPropertyValue(getTypeName()).toValue(v.z(v.stN));
	}

	private void setValue(final Date value)
	{
		setPropertyValue(getTypeName(), value);
	}
}
