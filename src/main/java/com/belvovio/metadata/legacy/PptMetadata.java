package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.TimeSpan;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.util.Date;

/**
 * <summary>Metadata of PowerPoint document.</summary>
 */
@Deprecated
public final class PptMetadata extends DocumentMetadata<PptMetadataProperty>
{
	public PptMetadata()
	{
		// Starts with no properties; createMetadata adds them afterwards one by one.
		this(new PptMetadataProperty[0]);
	}

    /**
     * <summary>Initializes a new instance of the PptMetadata class.</summary>
     * <param name="properties">The properties.</param>
     */
    PptMetadata(PptMetadataProperty[] properties)
    {
        super(9 /* PowerPoint */, PptPropertyNames.getBuiltInDictionary(), properties);
    }

    /**
     * <summary>Gets the template of the application which was used for document creation.</summary>
     * <value>The template of the application which was used for document creation.</value>
     */
    public final String getApplicationTemplate()
    {
        // The keys used by these accessors must match, letter for letter, the lowercase names
        // PptFormat.createMetadata adds. Otherwise loader and accessor refer to different entries.
        return this.getPropertyValue("applicationtemplate").toStringOrNull();
    }

    /**
     * <summary>Sets the template of the application which was used for document creation.</summary>
     * <value>The template of the application which was used for document creation.</value>
     */
    public final void setApplicationTemplate(String value)
    {
        this.set("applicationtemplate", value);
    }

    /**
     * <summary>Gets the author of the document.</summary>
     * <value>The author of this document.</value>
     */
    public final String getAuthor()
    {
        return this.getPropertyValue("author").toStringOrNull();
    }

    /**
     * <summary>Sets the author of the document.</summary>
     * <value>The author of this document.</value>
     */
    public final void setAuthor(String value)
    {
        this.set("author", value);
    }

    /**
     * <summary>Gets the category of the document.</summary>
     * <value>The category of the document.</value>
     */
    public final String getCategory()
    {
        return this.getPropertyValue("category").toStringOrNull();
    }

    /**
     * <summary>Sets the category of the document.</summary>
     * <value>The category of the document.</value>
     */
    public final void setCategory(String value)
    {
        this.set("category", value);
    }

    /**
     * <summary>Gets the comments of the document.</summary>
     * <value>The description or comments related to the document.</value>
     */
    public final String getComments()
    {
        return this.getPropertyValue("comments").toStringOrNull();
    }

    /**
     * <summary>Sets the comments of the document.</summary>
     * <value>The description or comments related to the document.</value>
     */
    public final void setComments(String value)
    {
        this.set("comments", value);
    }

    /**
     * <summary>Gets the company of the document.</summary>
     * <value>The company of this document.</value>
     */
    public final String getCompany()
    {
        return this.getPropertyValue("company").toStringOrNull();
    }

    /**
     * <summary>Sets the company of the document.</summary>
     * <value>The company of this document.</value>
     */
    public final void setCompany(String value)
    {
        this.set("company", value);
    }

    /**
     * <summary>Gets the status of the content.</summary>
     * <value>Specifies a status of the content.</value>
     */
    public final String getContentStatus()
    {
        return this.getPropertyValue("contentstatus").toStringOrNull();
    }

    /**
     * <summary>Sets the status of the content.</summary>
     * <value>Specifies a status of the content.</value>
     */
    public final void setContentStatus(String value)
    {
        this.set("contentstatus", value);
    }

    /**
     * <summary>Gets the type of the content.</summary>
     * <value>Defines a user defined string describing the content of the document.</value>
     */
    public final String getContentType()
    {
        return this.getPropertyValue("contenttype").toStringOrNull();
    }

    /**
     * <summary>Sets the type of the content.</summary>
     * <value>Defines a user defined string describing the content of the document.</value>
     */
    public final void setContentType(String value)
    {
        this.set("contenttype", value);
    }

    /**
     * <summary>Gets the created time of the document.</summary>
     * <value>The created time of this document.</value>
     */
    public final Date getCreatedTime()
    {
        // The public Date view is converted from the same value getCreatedTimeValue returns, so
        // both views always agree.
        return DateTime.toDate(this.getCreatedTimeValue());
    }

    /**
     * <summary>Gets the created time of the document.</summary>
     * <value>The created time of this document.</value>
     */
    final DateTime getCreatedTimeValue()
    {
        return this.getPropertyValue("createdtime").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * <summary>Sets the created time of the document.</summary>
     * <value>The created time of this document.</value>
     */
    public final void setCreatedTime(Date value)
    {
        this.setCreatedTimeValue(DateTime.fromDate(value));
    }

    /**
     * <summary>Sets the created time of the document.</summary>
     * <value>The created time of this document.</value>
     */
    final void setCreatedTimeValue(DateTime value)
    {
        // This writes under createdtime, the key getCreatedTimeValue reads, so a value set here
        // reads back through getCreatedTime.
        this.set("createdtime", value.copy());
    }

    /**
     * <summary>Gets the keywords of the document.</summary>
     * <value>The keywords of this document.</value>
     */
    public final String getKeywords()
    {
        return this.getPropertyValue("keywords").toStringOrNull();
    }

    /**
     * <summary>Sets the keywords of the document.</summary>
     * <value>The keywords of this document.</value>
     */
    public final void setKeywords(String value)
    {
        this.set("keywords", value);
    }

    /**
     * <summary>Gets the last print date of the document.</summary>
     * <value>The last print date of this document.</value>
     */
    public final Date getLastPrintedDate()
    {
        return DateTime.toDate(this.getLastPrintedValue());
    }

    /**
     * <summary>Gets the last print date of the document.</summary>
     * <value>The last print date of this document.</value>
     */
    final DateTime getLastPrintedValue()
    {
        // This reads lastprinted, the same key used by createMetadata and by the setters below.
        return this.getPropertyValue("lastprinted").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * <summary>Sets the last print date of the document.</summary>
     * <value>The last print date of this document.</value>
     */
    public final void setLastPrintedDate(Date value)
    {
        this.setLastPrintedValue(DateTime.fromDate(value));
    }

    /**
     * <summary>Sets the last print date of the document.</summary>
     * <value>The last print date of this document.</value>
     */
    final void setLastPrintedValue(DateTime value)
    {
        this.set("lastprinted", value.copy());
    }

    /**
     * <summary>Gets the date of last save.</summary>
     * <value>The date of last save.</value>
     */
    public final Date getLastSavedTime()
    {
        return DateTime.toDate(this.getLastSavedTimeValue());
    }

    /**
     * <summary>Gets the date of last save.</summary>
     * <value>The date of last save.</value>
     */
    final DateTime getLastSavedTimeValue()
    {
        // There is no setter for last saved time, and applyMetadata does not write it either.
        return this.getPropertyValue("lastsavedtime").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * <summary>Gets the last save of this document.</summary>
     * <value>The last save by of this document.</value>
     */
    public final String getLastSavedBy()
    {
        return this.getPropertyValue("lastsavedby").toStringOrNull();
    }

    /**
     * <summary>Sets the last save of this document.</summary>
     * <value>The last save by of this document.</value>
     */
    public final void setLastSavedBy(String value)
    {
        this.set("lastsavedby", value);
    }

    /**
     * <summary>Gets the manager of this document.</summary>
     * <value>The manager of this document.</value>
     */
    public final String getManager()
    {
        return this.getPropertyValue("manager").toStringOrNull();
    }

    /**
     * <summary>Sets the manager of this document.</summary>
     * <value>The manager of this document.</value>
     */
    public final void setManager(String value)
    {
        this.set("manager", value);
    }

    /**
     * <summary>Gets the name of the application that created this document.</summary>
     * <value>The application that created this document.</value>
     */
    public final String getNameOfApplication()
    {
        // There is no setter. nameofapplication, like appversion and presentationformat, can only
        // be read through this class.
        return this.getPropertyValue("nameofapplication").toStringOrNull();
    }

    /**
     * <summary>Gets the revision number</summary>
     * <value>The revision number.</value>
     */
    public final int getRevisionNumber()
    {
        return this.getPropertyValue("revisionnumber").intOrDefault(0);
    }

    /**
     * <summary>Sets the revision number</summary>
     * <value>The revision number.</value>
     */
    public final void setRevisionNumber(int value)
    {
        this.set("revisionnumber", value);
    }

    /**
     * <summary>Gets the subject of the document.</summary>
     * <value>The subject of the document.</value>
     */
    public final String getSubject()
    {
        return this.getPropertyValue("subject").toStringOrNull();
    }

    /**
     * <summary>Sets the subject of the document.</summary>
     * <value>The subject of the document.</value>
     */
    public final void setSubject(String value)
    {
        this.set("subject", value);
    }

    /**
     * <summary>Gets title of the document.</summary>
     * <value>The title of the document.</value>
     */
    public final String getTitle()
    {
        return this.getPropertyValue("title").toStringOrNull();
    }

    /**
     * <summary>Sets title of the document.</summary>
     * <value>The title of the document.</value>
     */
    public final void setTitle(String value)
    {
        this.set("title", value);
    }

    /**
     * <summary>Gets the version of the application that created this document.</summary>
     * <value>The version of the application that created this document.</value>
     */
    public final String getVersion()
    {
        // This reads the appversion key, which differs from the method name.
        return this.getPropertyValue("appversion").toStringOrNull();
    }

    /**
     * <summary>Gets a base URL against HTML links in the document will be resolved.</summary>
     * <value>The HTML hyperlink base.</value>
     */
    public final String getHyperlinkBase()
    {
        return this.getPropertyValue("hyperlinkbase").toStringOrNull();
    }

    /**
     * <summary>Sets a base URL against HTML links in the document will be resolved.</summary>
     * <value>The HTML hyperlink base.</value>
     */
    public final void setHyperlinkBase(String value)
    {
        this.set("hyperlinkbase", value);
    }

    /**
     * <summary>Gets a format that this document will be printed.</summary>
     * <value>The presentation format in memory.</value>
     */
    public final String getPresentationFormat()
    {
        return this.getPropertyValue("presentationformat").toStringOrNull();
    }

    /**
     * <summary>Gets whether this document is intended to be shared.</summary>
     * <value>The shared document.</value>
     */
    public final boolean getSharedDoc()
    {
        return this.getPropertyValue("shareddoc").boolOrDefault(false);
    }

    /**
     * <summary>Sets whether this document is intended to be shared.</summary>
     * <value>The shared document.</value>
     */
    public final void setSharedDoc(boolean value)
    {
        this.set("shareddoc", value);
    }

    /**
     * <summary>Gets total time of editing.</summary>
     * <value>The total editing time.</value>
     */
    public final double getTotalEditingTime()
    {
        // The getter and both setters go through getTotalEditingTimeValue and
        // setTotalEditingTimeValue, so they share the totaleditingtime key.
        return TimeSpan.toMilliseconds(this.getTotalEditingTimeValue());
    }

    /**
     * <summary>Gets total time of editing.</summary>
     * <value>The total editing time.</value>
     */
    final TimeSpan getTotalEditingTimeValue()
    {
        return this.getPropertyValue("totaleditingtime").timeSpanOrDefault(TimeSpan.ZERO_EDITING_TIME.copy());
    }

    /**
     * <summary>Sets total time of editing.</summary>
     * <value>The total editing time.</value>
     */
    public final void setTotalEditingTime(double value)
    {
        this.setTotalEditingTimeValue(TimeSpan.fromMilliseconds(value));
    }

    /**
     * <summary>Sets total time of editing.</summary>
     * <value>The total editing time.</value>
     */
    final void setTotalEditingTimeValue(TimeSpan value)
    {
        this.set("totaleditingtime", value.copy());
    }

    /**
     * <summary>Removes property by a specified name.</summary>
     * <param name="propertyName">The property name string.</param>
     * 
     * @return true if metadata property has been removed successfully; otherwise, false. Also returns false  if cannot find such property.
     */
    @Override
	public boolean remove(String propertyName)
    {
        // Read-only names are refused here and ignored by set, so neither path can change them.
        // This call returns false for both read-only and missing names.
        if (isReadOnly(propertyName))
        {
            return false;
        }

        return super.remove(propertyName);
    }

    /**
     * <summary>Adds a string metadata property.</summary>
     * <param name="name">The name of the custom metadata property.</param>
     * <param name="property">The property of string type.</param>
     */
    public final void add(String name, String property)
    {
        // Names added through these overloads are custom properties. applyMetadata skips any name
        // that isBuiltIn reports, so reusing a built-in name here never reaches the document's
        // custom properties.
        this.addPropertyByKey(name, property);
    }

    /**
     * <summary>Adds a boolean metadata property.</summary>
     * <param name="name">The name of the custom metadata property.</param>
     * <param name="property">The property of boolean type.</param>
     */
    public final void add(String name, boolean property)
    {
        this.addPropertyByKey(name, property);
    }

    /**
     * <summary>Adds a DateTime metadata property.</summary>
     * <param name="name">The name of the custom metadata property.</param>
     * <param name="property">The property of DateTime type.</param>
     */
    public final void add(String name, Date property)
    {
        // The Date is converted first; addDateValue is the package-level path that takes the
        // converted form.
        this.addDateValue(name, DateTime.fromDate(property));
    }

    /**
     * <summary>Adds a DateTime metadata property.</summary>
     * <param name="name">The name of the custom metadata property.</param>
     * <param name="property">The property of DateTime type.</param>
     */
    final void addDateValue(String name, DateTime property)
    {
        this.addPropertyByKey(name, com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(property.copy()));
    }

    /**
     * <summary>Adds an integer metadata property.</summary>
     * <param name="name">The name of the custom metadata property.</param>
     * <param name="property">The property of integer type.</param>
     */
    public final void add(String name, int property)
    {
        this.addPropertyByKey(name, property);
    }

    /**
     * <summary>Adds a Double metadata property.</summary>
     * <param name="name">The name of the custom metadata property.</param>
     * <param name="property">The property of double type.</param>
     */
    public final void add(String name, double property)
    {
        this.addPropertyByKey(name, property);
    }

    /**
     * <summary>Adds a Float metadata property.</summary>
     * <param name="name">The name of the custom metadata property.</param>
     * <param name="property">The property of float type.</param>
     */
    public final void add(String name, float property)
    {
        // A float is stored as given. Floats read from a document by PptFormat come back as
        // doubles instead.
        this.addPropertyByKey(name, property);
    }

    /**
     * <summary>Sets metadata property value.</summary>
     * <param name="name">The name of metadata property.</param>
     * <param name="val">The new value of metadata property.</param>
     */
    @Override
	void set(String name, Object val)
    {
        if (isReadOnly(name))
        {
            // This is ignored without any error, so a caller cannot tell a dropped write from a
            // stored one.
            return;
        }

        super.set(name, val);
    }

    /**
     * <summary>Gets the instance of metadata property.</summary>
     * 
     * @return an instance of PptMetadataProperty.
     */
    @Override
	protected PptMetadataProperty getInstance()
    {
        // Each call returns a new property object.
        return new PptMetadataProperty();
    }
}
