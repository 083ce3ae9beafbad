/*
 * Exposes the properties of a project management document as typed accessors over the
 * DocumentPackage base class. Each named getter reads a value by a fixed key through findValue,
 * and each setter writes it back with updateValue under the same key. The set overloads pass
 * arbitrary names to addOrUpdateValue instead. createDescriptors supplies the fixed descriptor
 * list with types, access levels and tags. registerProperty builds a descriptor for any name not
 * yet in the descriptor map before handing over to the base registration.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.d;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.c.a;
import com.belvovio.metadata.tagging.Tags;

import java.util.Date;

public final class ProjectManagementPackage extends DocumentPackage
{
	/**
	 * Package-private, so only code in this package creates instances; it fixes the metadata type
	 * to ProjectManagement and hands the base class a new a<String>.
	 */
	ProjectManagementPackage()
	{
		super(MetadataType.ProjectManagement, new a<String>());
	}

     /**
      * Every key string used by these accessors must match a descriptor name in createDescriptors
      * exactly, or it looks up a property with no declared descriptor. String getters convert the
      * found value with toClass(String.class), while the int and Date getters call valueOrDefault
      * with 0 or v.toDate(v.DEFAULT_VALUE) as the fallback argument.
      */
     public final String getAuthor() { return findValue("Author").toClass(String.class); }
     public final void setAuthor(String value) { updateValue("Author", value); }
     public final String getCategory() { return findValue("Category").toClass(String.class); }
     public final void setCategory(String value) { updateValue("Category", value); }
     public final String getComments() { return findValue("Comments").toClass(String.class); }
     public final void setComments(String value) { updateValue("Comments", value); }
     public final String getCompany() { return findValue("Company").toClass(String.class); }
     public final void setCompany(String value) { updateValue("Company", value); }
     public final Date getCreationDate() { return findValue("CreationDate").valueOrDefault(v.toDate(v.DEFAULT_VALUE)); }
     public final void setCreationDate(Date value) { updateValue("CreationDate", value); }
     public final String getHyperlinkBase() { return findValue("HyperlinkBase").toClass(String.class); }
     public final void setHyperlinkBase(String value) { updateValue("HyperlinkBase", value); }
     public final String getKeywords() { return findValue("Keywords").toClass(String.class); }
     public final void setKeywords(String value) { updateValue("Keywords", value); }
     public final String getLastAuthor() { return findValue("LastAuthor").toClass(String.class); }
     public final void setLastAuthor(String value) { updateValue("LastAuthor", value); }
     public final int getRevision() { return findValue("Revision").valueOrDefault(0); }
     public final void setRevision(int value) { updateValue("Revision", value); }
     public final String getSubject() { return findValue("Subject").toClass(String.class); }
     public final void setSubject(String value) { updateValue("Subject", value); }
     public final String getTitle() { return findValue("Title").toClass(String.class); }
     public final void setTitle(String value) { updateValue("Title", value); }
     public final String getTemplate() { return findValue("Template").toClass(String.class); }
     public final void setTemplate(String value) { updateValue("Template", value); }
     public final String getManager() { return findValue("Manager").toClass(String.class); }
     public final void setManager(String value) { updateValue("Manager", value); }
     public final Date getLastSaved() { return findValue("LastSaved").valueOrDefault(v.toDate(v.DEFAULT_VALUE)); }
     public final void setLastSaved(Date value) { updateValue("LastSaved", value); }
     /**
      * SaveVersion has a getter but no setter, matching its Read access level in
      * createDescriptors.
      */
     public final int getSaveVersion() { return findValue("SaveVersion").valueOrDefault(0); }
     public final Date getLastPrinted() { return findValue("LastPrinted").valueOrDefault(v.toDate(v.DEFAULT_VALUE)); }
     public final void setLastPrinted(Date value) { updateValue("LastPrinted", value); }



	/**
	 * Set a property.
	 * 
	 * @param propertyName The property name.
	 * @param value The property value.
	 */
	public final void set(String propertyName, String value)
	{
		// Unlike the named setters, which call updateValue, each set overload calls
		// addOrUpdateValue and takes any property name, not only the keys listed in
		// createDescriptors. Java picks the overload at compile time from the argument's static
		// type, so set("Budget", 5) takes the int form while set("Budget", 5.0) takes the double
		// form.
		addOrUpdateValue(propertyName, value);
	}

	/**
	 * Set a property.
	 * 
	 * @param propertyName The property name.
	 * @param value The property value.
	 */
	public final void set(String propertyName, double value)
	{
		addOrUpdateValue(propertyName, value);
	}

	/**
	 * Set a property.
	 * 
	 * @param propertyName The property name.
	 * @param value The property value.
	 */
	public final void set(String propertyName, boolean value)
	{
		addOrUpdateValue(propertyName, value);
	}

	/**
	 * Set a property.
	 * 
	 * @param propertyName The property name.
	 * @param value The property value.
	 */
	public final void set(String propertyName, Date value)
	{
		// A null Date reaches this overload only with a cast, since a bare null matches both the
		// String and the Date overloads and the call does not compile.
		addOrUpdateValue(propertyName, value);
	}

	/**
	 * Set a property.
	 * 
	 * @param propertyName The property name.
	 * @param value The property value.
	 */
	public final void set(String propertyName, int value)
	{
		addOrUpdateValue(propertyName, value);
	}

    /**
     * Makes sure a descriptor exists for s before the base registration runs. A name already in
     * the map, such as Author from createDescriptors, keeps its declared type, access level and
     * tags. A new name gets a descriptor with Full access and a type copied from value.getType(),
     * tagged as built-in only when ProjectDataHandler.isBuiltInProperty(s) is true. For example,
     * an unknown name with a Boolean-typed value gets a Full, Boolean descriptor.
     */
    @Override
    MetadataProperty registerProperty(String s, PropertyValue value)
	{
		if (!getDescriptorMap().containsKey(s))
		{
			if (ProjectDataHandler.isBuiltInProperty(s))
			{
				getDescriptorMap().addItem(s, new PropertyDescriptor(s, value.getType(), PropertyAccessLevels.Full, Tags.getDocument().getBuiltIn()));
			}
			else
			{
				getDescriptorMap().addItem(s, new PropertyDescriptor(s, value.getType(), PropertyAccessLevels.Full));
			}
		}
		// Reached only after the map holds a descriptor for s, so the base class sees either the
		// declared descriptor or the one just built.
		return super.registerProperty(s, value);
	}

    /**
     * Returns the fixed descriptor set, built by an instance initializer block on an anonymous
     * subclass of l that calls add once per property. The entries with Full access are exactly
     * those that have public setters above. Read entries such as SaveVersion, Uid and everything
     * from TimescaleStart on have no setter here, and hasAccess on them succeeds only when Read is
     * required.
     */
    @Override
    d<PropertyDescriptor> createDescriptors()
	{
		return new l<PropertyDescriptor>()
        {{
add(new PropertyDescriptor("Author", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getPerson().getCreator(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("Category", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getType(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("Comments", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getComment(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("Company", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getCorporate().getCompany(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("CreationDate", MetadataPropertyType.DateTime, PropertyAccessLevels.Full, Tags.getTime().getCreated(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("HyperlinkBase", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getPropertyType().getLink(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("Keywords", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getKeywords(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("LastAuthor", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getPerson().getEditor(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("Revision", MetadataPropertyType.Integer, PropertyAccessLevels.Full, Tags.getContent().getVersion(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("Subject", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getSubject(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("Title", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getContent().getTitle(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("Template", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getOrigin().getTemplate(), Tags.getDocument().getBuiltIn()));
// Manager is the only entry with two semantic tags, one from the person group and one from the
// corporate group, besides the built-in tag.
add(new PropertyDescriptor("Manager", MetadataPropertyType.String, PropertyAccessLevels.Full, Tags.getPerson().getManager(), Tags.getCorporate().getManager(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("LastSaved", MetadataPropertyType.DateTime, PropertyAccessLevels.Full, Tags.getTime().getModified(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("SaveVersion", MetadataPropertyType.Integer, PropertyAccessLevels.Read, Tags.getTool().getSoftwareVersion(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("Uid", MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPropertyType().getIdentifier(), Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("LastPrinted", MetadataPropertyType.DateTime, PropertyAccessLevels.Full, Tags.getTime().getPrinted(), Tags.getDocument().getBuiltIn()));
// From here to the end, the descriptors have Read access and carry only the built-in document tag,
// with no semantic tag.
add(new PropertyDescriptor("TimescaleStart", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("TimescaleFinish", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("StartDate", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("CurrentDate", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("FinishDate", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("ExtendedCreationDate", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("CustomDateFormat", MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("DefaultStartTime", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("DefaultFinishTime", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("AdminProject", MetadataPropertyType.Boolean, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("KeepTaskOnNearestWorkingTimeWhenMadeAutoScheduled", MetadataPropertyType.Boolean, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("ShowProjectSummaryTask", MetadataPropertyType.Boolean, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("ProjectExternallyEdited", MetadataPropertyType.Boolean, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("MicrosoftProjectServerURL", MetadataPropertyType.Boolean, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));
add(new PropertyDescriptor("ActualsInSync", MetadataPropertyType.Boolean, PropertyAccessLevels.Read, Tags.getDocument().getBuiltIn()));

        }};
	}
}
