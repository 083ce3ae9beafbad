package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.Tags;

/**
 * Presentation metadata properties
 */
public class PresentationPackage extends DocumentPackage
{
	PresentationPackage()
	{
		super(MetadataType.Presentation, com.belvovio.metadata.internal.c.a.ms.e.at.hKq());
	}
	
	/**
	 * Gets the name of the application template having been used to create this document.
	 */
	public final String getApplicationTemplate()
	{
		// Every getter reads by the same lower-case key that createPropertyDescriptors registers,
		// so renaming a key in one place but not the other breaks the lookup.
		return getPropertyValue("applicationtemplate").toClass(String.class);
	}
	
	/**
	 * Sets the name of the application template having been used to create this document.
	 */
	public final void setApplicationTemplate(String value)
	{
		setPropertyValue("applicationtemplate", value);
	}
	
	/**
	 * Gets the author of current document.
	 */
	public final String getAuthor()
	{
		return getPropertyValue("author").toClass(String.class);
	}
	
	
	/**
	 * Sets the author of current document.
	 */
	public final void setAuthor(String value)
	{
		setPropertyValue("author", value);
	}
	
	/**
	 * Gets the document category.
	 */
	public final String getCategory()
	{
		return getPropertyValue("category").toClass(String.class);
	}
	
	/**
	 * Sets the document category.
	 */
	public final void setCategory(String value)
	{
		setPropertyValue("category", value);
	}
	
	/**
	 * Gets the document comments.
	 */
	public final String getComments()
	{
		return getPropertyValue("comments").toClass(String.class);
	}
	
	/**
	 * Sets the document comments.
	 */
	public final void setComments(String value)
	{
		setPropertyValue("comments", value);
	}
	
	/**
	 * Gets the company name.
	 */
	public final String getCompany()
	{
		return getPropertyValue("company").toClass(String.class);
	}
	
	/**
	 * Sets the company name.
	 */
	public final void setCompany(String value)
	{
		setPropertyValue("company", value);
	}
	
	/**
	 * Gets the content status.
	 */
	public final String getContentStatus()
	{
		return getPropertyValue("contentstatus").toClass(String.class);
	}
	
	/**
	 * Sets the content status.
	 */
	public final void setContentStatus(String value)
	{
		setPropertyValue("contentstatus", value);
	}
	
	/**
	 * Gets the type of the content.
	 */
	public final String getContentType()
	{
		return getPropertyValue("contenttype").toClass(String.class);
	}
	
	/**
	 * Sets the type of the content.
	 */
	public final void setContentType(String value)
	{
		setPropertyValue("contenttype", value);
	}
	
	/**
	 * Gets the creation time.
	 */
	public final java.util.Date getCreatedTime()
	{
		// When the property holds no value, this returns the date built from the v.stN constant
		// instead of null, so callers always get a Date.
		return getPropertyValue("createdtime").getValueOrDefault(com.belvovio.metadata.internal.c.a.ms.e.v.z(com.belvovio.metadata.internal.c.a.ms.e.v.stN));
	}
	
	/**
	 * Sets the creation time.
	 */
	public final void setCreatedTime(java.util.Date value)
	{
		setPropertyValue("createdtime", value);
	}
	
	/**
	 * Gets the list of document keywords.
	 */
	public final String getKeywords()
	{
		return getPropertyValue("keywords").toClass(String.class);
	}
	
	/**
	 * Sets the list of document keywords.
	 */
	public final void setKeywords(String value)
	{
		setPropertyValue("keywords", value);
	}
	
	/**
	 * Gets the date and time of the last print.
	 */
	public final java.util.Date getLastPrintedDate()
	{
		// As with getCreatedTime, an unset value falls back to the v.stN-based date, never to
		// null.
		return getPropertyValue("lastprinted").getValueOrDefault(com.belvovio.metadata.internal.c.a.ms.e.v.z(com.belvovio.metadata.internal.c.a.ms.e.v.stN));
	}
	
	/**
	 * Sets the date and time of the last print.
	 */
	public final void setLastPrintedDate(java.util.Date value)
	{
		setPropertyValue("lastprinted", value);
	}
	
	/**
	 * Gets the date and time of the last save by user.
	 */
	public final java.util.Date getLastSavedTime()
	{
		// This has no setter because "lastsavedtime" is declared read-only in
		// createPropertyDescriptors.
		return getPropertyValue("lastsavedtime").getValueOrDefault(com.belvovio.metadata.internal.c.a.ms.e.v.z(com.belvovio.metadata.internal.c.a.ms.e.v.stN));
	}
	
	/**
	 * Gets the last author.
	 */
	public final String getLastSavedBy()
	{
		return getPropertyValue("lastsavedby").toClass(String.class);
	}
	
	/**
	 * Sets the last author.
	 */
	public final void setLastSavedBy(String value)
	{
		setPropertyValue("lastsavedby", value);
	}
	
	/**
	 * Gets the manager.
	 */
	public final String getManager()
	{
		return getPropertyValue("manager").toClass(String.class);
	}
	
	/**
	 * Sets the manager.
	 */
	public final void setManager(String value)
	{
		setPropertyValue("manager", value);
	}
	
	/**
	 * Gets the name of the application.
	 */
	public final String getNameOfApplication()
	{
		// This has no setter because "nameofapplication" is declared read-only in the schema.
		return getPropertyValue("nameofapplication").toClass(String.class);
	}
	
	/**
	 * Gets the revision number.
	 */
	public final int getRevisionNumber()
	{
		// An unset revision number reads as 0, so a stored 0 and a missing value look the same to
		// callers.
		return getPropertyValue("revisionnumber").getValueOrDefault(0).intValue();
	}
	
	/**
	 * Sets the revision number.
	 */
	public final void setRevisionNumber(int value)
	{
		setPropertyValue("revisionnumber", value);
	}
	
	/**
	 * Gets the document subject.
	 */
	public final String getSubject()
	{
		return getPropertyValue("subject").toClass(String.class);
	}
	
	/**
	 * Sets the document subject.
	 */
	public final void setSubject(String value)
	{
		setPropertyValue("subject", value);
	}
	
	/**
	 * Gets the document title.
	 */
	public final String getTitle()
	{
		return getPropertyValue("title").toClass(String.class);
	}
	
	/**
	 * Sets the document title.
	 */
	public final void setTitle(String value)
	{
		setPropertyValue("title", value);
	}
	
	/**
	 * Gets the version number.
	 */
	public final String getVersion()
	{
		// This reads the "appversion" key, not "version", and has no setter because that
		// descriptor is read-only.
		return getPropertyValue("appversion").toClass(String.class);
	}
	
	/**
	 * Gets the hyperlink base.
	 */
	public final String getHyperlinkBase()
	{
		return getPropertyValue("hyperlinkbase").toClass(String.class);
	}
	
	/**
	 * Sets the hyperlink base.
	 */
	public final void setHyperlinkBase(String value)
	{
		setPropertyValue("hyperlinkbase", value);
	}
	
	/**
	 * Gets the presentation file format.
	 */
	public final String getPresentationFormat()
	{
		// This has no setter because "presentationformat" is registered as read-only.
		return getPropertyValue("presentationformat").toClass(String.class);
	}
	
	/**
	 * Gets a value indicating whether following document properties are shared.
	 */
	public final boolean getSharedDoc()
	{
		// An unset flag reads as false.
		return getPropertyValue("shareddoc").getValueOrDefault(false).booleanValue();
	}
	
	/**
	 * Sets a value indicating whether following document properties are shared.
	 */
	public final void setSharedDoc(boolean value)
	{
		setPropertyValue("shareddoc", value);
	}
	
	/**
	 * Gets the total editing time.
	 */
	public final double getTotalEditingTime()
	{
		// The descriptor declares this value as TimeSpan, but it is read back as a double; an
		// unset value reads as 0.0.
		return getPropertyValue("totaleditingtime").getValueOrDefault(0.0d).doubleValue();
	}
	
	/**
	 * Sets the total editing time.
	 */
	public final void setTotalEditingTime(double value)
	{
		setPropertyValue("totaleditingtime", value);
	}

	/**
	 * Sets the value of a property.
	 *
	 * @param propertyName Name of the property.
	 * @param value String property value.
	 */
	public final void set(String propertyName, String value)
	{
		// The set overloads go through assignPropertyValue rather than setPropertyValue, so any
		// name can be passed, including names not declared in the schema.
		assignPropertyValue(propertyName, value);
	}
	
	/**
	 * Sets the value of a property.
	 *
	 * @param propertyName Name of the property.
	 * @param value Boolean property value.
	 */
	public final void set(String propertyName, boolean value)
	{
		assignPropertyValue(propertyName, value);
	}
	
	/**
	 * Sets the value of a property.
	 *
	 * @param propertyName Name of the property.
	 * @param value DateTime property value.
	 */
	public final void set(String propertyName, java.util.Date value)
	{
		assignPropertyValue(propertyName, value);
	}
	
	/**
	 * Sets the value of a property.
	 *
	 * @param propertyName Name of the property.
	 * @param value Integer property value.
	 */
	public final void set(String propertyName, int value)
	{
		assignPropertyValue(propertyName, value);
	}
	
	/**
	 * Sets the value of a property.
	 *
	 * @param propertyName Name of the property.
	 * @param value Real number property value.
	 */
	public final void set(String propertyName, double value)
	{
		assignPropertyValue(propertyName, value);
	}

	/**
	 * Initializes property schema.
	 *
	 * @return Property descriptors.
	 */
	@Override
	Iterable<PropertyDescriptor> createPropertyDescriptors()
	{
		// The descriptors fix each key's type, access level and tags. Every key here carries the
		// built-in document tag, and writeProperties uses that tag to keep these properties apart
		// from custom ones.
		return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>() {{
			add(new PropertyDescriptor("applicationtemplate", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getOrigin().getTemplate(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("author", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getPerson().getCreator(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("category", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getType(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("comments", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getComment(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("company", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getCorporate().getCompany(), Tags.getDocument().getBuiltIn()));
			// Content status carries two content tags, status and type, so it shows up under both
			// tag searches.
			add(new PropertyDescriptor("contentstatus", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getStatus(), Tags.getContent().getType(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("contenttype", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getType(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("createdtime", MetadataPropertyType.DateTime, PropertyAccessLevels.Full, Tags.getTime().getCreated(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("keywords", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getKeywords(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("lastprinted", MetadataPropertyType.DateTime, PropertyAccessLevels.Full, Tags.getTime().getPrinted(), Tags.getDocument().getBuiltIn()));
			// The descriptors without a type and access level (lastsavedtime, nameofapplication,
			// appversion, presentationformat) also carry the read-only tag.
			add(new PropertyDescriptor("lastsavedtime", Tags.getTime().getModified(), Tags.getDocument().getBuiltIn(), Tags.getDocument().getReadOnly()));
			add(new PropertyDescriptor("lastsavedby", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getPerson().getEditor(), Tags.getDocument().getBuiltIn()));
			// Manager is tagged both as a person and as a corporate role.
			add(new PropertyDescriptor("manager", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getPerson().getManager(), Tags.getCorporate().getManager(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("nameofapplication", Tags.getTool().getSoftware(), Tags.getDocument().getBuiltIn(), Tags.getDocument().getReadOnly()));
			add(new PropertyDescriptor("revisionnumber", MetadataPropertyType.Integer, PropertyAccessLevels.Full, Tags.getContent().getVersion(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("subject", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getSubject(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("title", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getTitle(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("appversion", Tags.getTool().getSoftwareVersion(), Tags.getDocument().getBuiltIn(), Tags.getDocument().getReadOnly()));
			add(new PropertyDescriptor("hyperlinkbase", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getPropertyType().getLink(), Tags.getDocument().getBuiltIn()));
			add(new PropertyDescriptor("presentationformat", Tags.getContent().getType(), Tags.getDocument().getBuiltIn(), Tags.getDocument().getReadOnly()));
			add(new PropertyDescriptor("shareddoc", MetadataPropertyType.Boolean, PropertyAccessLevels.Full, Tags.getDocument().getBuiltIn()));
			// Total editing time is declared as TimeSpan, yet its getter and setter exchange a
			// double.
			add(new PropertyDescriptor("totaleditingtime", MetadataPropertyType.TimeSpan, PropertyAccessLevels.Full, Tags.getTime().getTotalEditingTime(), Tags.getDocument().getBuiltIn()));
		}};
	}
}
