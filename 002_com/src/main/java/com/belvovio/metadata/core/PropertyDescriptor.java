/*
 * Describes one metadata property: its name, value type, access level, an optional
 * ValueInterpreter and a read-only list of tags. Every constructor funnels into the five-argument
 * one, which sets each field once. The setters are private and called only there, so a descriptor
 * does not change after construction. hasAccess and isTypeCompatible are the checks the rest of
 * the package can run against it.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.tagging.PropertyTag;

public class PropertyDescriptor
{
	private String name;
	private MetadataPropertyType valueType;
	private PropertyAccessLevels accessLevels;
	private IReadOnlyList<PropertyTag> tagList;
	private ValueInterpreter interpreter;

    /**
     * Name-only form: the type defaults to Empty and the access to Read, so isTypeCompatible
     * always returns false and hasAccess succeeds only for Read.
     */
    PropertyDescriptor(String name, PropertyTag ...tags)
	{
		this(name, MetadataPropertyType.Empty, PropertyAccessLevels.Read, tags);
	}

    PropertyDescriptor(String name, MetadataPropertyType type, PropertyAccessLevels accessLevel, 
		PropertyTag ...tags)
	{
		this(name, type, accessLevel, (ValueInterpreter)null, tags);
	}

    PropertyDescriptor(String name, MetadataPropertyType type, PropertyAccessLevels accessLevel, 
		ValueInterpreter valueInterpreter)
	{
		this(name, type, accessLevel, valueInterpreter, new PropertyTag[]{});
	}

    /**
     * A non-null interpreter is linked back to this descriptor through setDescriptor before the
     * tags are set; a null interpreter is stored as is and skips that step.
     */
    PropertyDescriptor(String name, MetadataPropertyType type, PropertyAccessLevels accessLevel, 
		ValueInterpreter valueInterpreter, PropertyTag[] tags)
	{
		setName(name);
		setType(type);
		setAccessLevel(accessLevel);
		setInterpreter(valueInterpreter);
		if (getInterpreter() != null)
		{
			getInterpreter().setDescriptor(this);
		}
		setTags(new ReadOnlyList<PropertyTag>(j.toList(tags)));
	}

    public final String getName()
	{
		return name;
	}
    private void setName(String value)
	{
		name = value;
	}
    public final MetadataPropertyType getType()
	{
		return valueType;
	}
    private void setType(MetadataPropertyType valueType)
	{
		this.valueType = valueType;
	}
    public PropertyAccessLevels getAccessLevel()
	{
		return accessLevels;
	}
    private void setAccessLevel(PropertyAccessLevels accessLevels)
	{
		this.accessLevels = accessLevels;
	}
    public final IReadOnlyList<PropertyTag> getTags()
	{
		return tagList;
	}
    private void setTags(IReadOnlyList<PropertyTag> tagList)
	{
		this.tagList = tagList;
	}
    public final ValueInterpreter getInterpreter()
	{
		return interpreter;
	}
    private void setInterpreter(ValueInterpreter interpreter)
	{
		this.interpreter = interpreter;
	}

    /**
     * Checks that every bit of requiredLevel is present in this descriptor's level. Full (7)
     * against Update (1) gives 7 & 1 = 1, so true; AddOrUpdate (5) against Remove (2) gives 0, so
     * false. Read (0) is granted to every level because x & 0 equals 0.
     */
    final boolean hasAccess(PropertyAccessLevels requiredLevel)
	{
		return (getAccessLevel().getRawValue() & requiredLevel.getRawValue()) == requiredLevel.getRawValue();
	}

    /**
     * Container and Empty value types are rejected before the comparison, so even a descriptor of
     * type Empty never accepts an Empty value; any other value must have exactly the descriptor's
     * type.
     */
    boolean isTypeCompatible(PropertyValue value)
	{
		if (value.getType() == MetadataPropertyType.Metadata || value.getType() == MetadataPropertyType.MetadataArray || value.getType() == MetadataPropertyType.PropertyValueArray || value.getType() == MetadataPropertyType.Empty)
		{
			return false;
		}
		return value.getType() == getType();
	}
}
