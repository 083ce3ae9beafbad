package com.belvovio.metadata.core;

/**
 * Represents custom vCard record.
 */
public class VCardCustomRecord extends VCardRecord implements IVCardValueRecord<String>
{
	VCardCustomRecord(String typeName, String value)
	{
		super(typeName);
		// The value is stored under a property named after the type name, so this must follow
		// super(typeName).
		setValue(value);
	}

	/**
	 * Type of content which is stored in property.
	 */
	public VCardContentType getContentType()
	{
		return VCardContentType.Custom;
	}

	/**
	 * Gets the property value.
	 */
	public final String getValue()
	{
		return getPropertyValue(getTypeName()).toClass(String.class);
	}

	private void setValue(final String value)
	{
		setPropertyValue(getTypeName(), value);
	}
}
