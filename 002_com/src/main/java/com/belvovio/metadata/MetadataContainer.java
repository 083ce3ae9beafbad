/*
 * Keeps a map from property name to MetadataProperty, with typed setters that all route through
 * setPropertyValue and one reader, getPropertyValue. A missing name reads as a value wrapping a
 * null string, which getters such as the Matroska ones turn into their defaults. The key comparer
 * is fixed at construction, and the protected constructor supplies one.
 */
package com.belvovio.metadata;

import java.util.Date;

/// <summary>
/// Represents a common metadata container with gettable properties.
/// </summary>
public abstract class MetadataContainer extends Metadata
{
	private final dV<String, MetadataProperty> metadataProperties;

	MetadataContainer(int metadataType, com.belvovio.metadata.internal.c.a.ms.e.a.a.h<String> comparer)
	{
		super(metadataType);
		// The comparer decides which names count as equal for every lookup in has, get, add and
		// remove.
		this.metadataProperties = new eX<String, MetadataProperty>(comparer);
	}

	protected MetadataContainer(int metadataType)
	{
		this(metadataType, com.belvovio.metadata.internal.c.a.ms.e.ar.cLa());
	}

	dV<String, MetadataProperty> gy()
	{
		return metadataProperties;
	}

	final void setPropertyValue(String propertyName, PropertyValue value)
	{
		iL.b(propertyName, "propertyName");
		iL.b(value, "value");

		// An existing property is updated in place, keeping its MetadataProperty object; only a
		// new name adds an entry. aq runs after either branch.
		if (has(propertyName))
			gy().get_Item(propertyName).setValue(value);
		else
			gy().addItem(propertyName, new MetadataProperty(propertyName, value));

		aq(propertyName);
	}

	/**
	 * Null is ignored, and a property with the same name is replaced; unlike setPropertyValue,
	 * this path does not call aq.
	 */
	final void addProperty(MetadataProperty value)
	{
		if (value != null)
			metadataProperties.set_Item(value.getName(), value);
	}

	final void set(String propertyName, String value)
	{
		setPropertyValue(propertyName, new PropertyValue(value));
	}

	final void set(String propertyName, int value)
	{
		setPropertyValue(propertyName, new PropertyValue(value));
	}

	final void set(String propertyName, long value)
	{
		setPropertyValue(propertyName, new PropertyValue(value));
	}

	final void set(String propertyName, boolean value)
	{
		setPropertyValue(propertyName, new PropertyValue(value));
	}

	final void setTimeSpan(String propertyName, com.belvovio.metadata.internal.c.a.ms.e.au value)
	{
		setPropertyValue(propertyName, new PropertyValue(value.cLb()));
	}

	final void setDecimal(String propertyName, com.belvovio.metadata.internal.c.a.ms.e.u value)
	{
		setPropertyValue(propertyName, new PropertyValue(bs.e(value.cKP())));
	}

	final void setDate(String propertyName, Date value)
	{
		// A null date removes the property instead of storing null.
		if (value != null)
			setPropertyValue(propertyName, new PropertyValue(value));
		else
			remove(propertyName);
	}

	final void setStrings(String propertyName, String[] value)
	{
		// A null array is stored as an empty array.
		if (value == null)
			value = new String[0];

		setPropertyValue(propertyName, new PropertyValue(value));
	}

	final void setBytes(String propertyName, byte[] value)
	{
		if (value == null)
			value = new byte[0];

		setPropertyValue(propertyName, new PropertyValue(value));
	}

	final void setMetadataArray(String propertyName, Metadata[] value)
	{
		setPropertyValue(propertyName, new PropertyValue(value));
	}

	final void setMetadata(String propertyName, Metadata value)
	{
		setPropertyValue(propertyName, new PropertyValue(value));
	}

	final PropertyValue getPropertyValue(String propertyName)
	{
		// Covers both an absent name and a name mapped to a null property.
		if (!has(propertyName))
			return new PropertyValue((String)null);

		MetadataProperty property = gy().get_Item(propertyName);
		return property == null ? new PropertyValue((String)null) : property.getValue();
	}

	final void remove(String propertyName)
	{
		if (has(propertyName))
			gy().removeItemByKey(propertyName);
	}

	final boolean has(String propertyName)
	{
		return gy().containsKey(propertyName);
	}

	final void clear()
	{
		// Empties the map, then calls kl.
		gy().clear();
		kl();
	}
}
