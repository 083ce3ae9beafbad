package com.belvovio.metadata.legacy;

import java.util.Date;

import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

/**
 * Represents a collection of Microsoft Office Visio formatted properties.
 *
 */
@Deprecated
public final class VisioMetadata extends DocumentMetadata<VisioMetadataProperty>
{
    /**
     * The property name for users's provided aliases or visual identification names.
     *
     */
    private static final String AlternateNames = "AlternateNames";

    /**
     * The property name for application build number with which a document was created.
     *
     */
    private static final String BuildNumberCreated = "BuildNumberCreated";

    /**
     * The property name for last application build number with which a document was edited.
     *
     */
    private static final String BuildNumberEdited = "BuildNumberEdited";

    /**
     * The property name for category or type of document.
     *
     */
    private static final String Category = "Category";

    /**
     * The property name for company name.
     *
     */
    private static final String Company = "Company";

    /**
     * The property name for author's name.
     *
     */
    private static final String Creator = "Creator";

    /**
     * The property name for description.
     *
     */
    private static final String Description = "Desc";

    /**
     * The property name for document's hyperlink base.
     *
     */
    private static final String HyperlinkBase = "Hyperlinkbase";

    /**
     * The property name for a set of names that identify a document.
     *
     */
    private static final String Keywords = "Keywords";

    /**
     * The property name for the language for which the document has been formatted.
     *
     */
    private static final String Language = "Language";

    /**
     * The property name for manager (author's manager's name).
     *
     */
    private static final String Manager = "Manager";

    /**
     * The property name for a thumbnail preview picture.
     *
     */
    private static final String PreviewPicture = "PreviewPicture";

    /**
     * The property name for subject.
     *
     */
    private static final String Subject = "Subject";

    /**
     * The property name for template name.
     *
     */
    private static final String Template = "Template";

    /**
     * The property name for date and time when a document was created.
     *
     */
    private static final String TimeCreated = "TimeCreated";

    /**
     * The property name for date and time when a document was last modified.
     *
     */
    private static final String TimeEdited = "TimeEdited";

    /**
     * The property name for date and time when a document was printed.
     *
     */
    private static final String TimePrinted = "TimePrinted";

    /**
     * The property name for date and time when a document was last saved.
     *
     */
    private static final String TimeSaved = "TimeSaved";

    /**
     * The property name for document title.
     *
     */
    private static final String Title = "Title";

    /**
     * Initializes a new instance of the {@link VisioMetadata} class.
     *
     */
    public VisioMetadata()
    {
        // A new instance starts with no properties. It goes through the private constructor, so
        // there is only one path into the base class.
        this(new VisioMetadataProperty[0]);
    }

    /**
     * Every instance is built here, so the base-class arguments below are the same for each one.
     */
    private VisioMetadata(VisioMetadataProperty[] properties)
    {
        super(11, VisioPropertyNames.getBuiltInDictionary(), properties);
    }

    /**
     * Gets users's provided aliases or visual identification names.
     *
     * @return Users's provided aliases or visual identification names.
     */
    public final String getAlternateNames()
    {
        // Each string getter reads its property by the key constant. The key text, not the
        // constant's name, decides which stored property is found.
        return getPropertyValue(AlternateNames).toStringOrNull();
    }

    /**
     * Sets users's provided aliases or visual identification names.
     *
     * @param value Users's provided aliases or visual identification names.
     */
    public final void setAlternateNames(String value)
    {
        set(AlternateNames, value);
    }

    /**
     * Gets application build number with which a document was created.
     *
     * @return Application build number with which a document was created.
     */
    public final String getBuildNumberCreated()
    {
        // Build numbers have no setters, so callers outside this class can only read them.
        return getPropertyValue(BuildNumberCreated).toStringOrNull();
    }

    /**
     * Gets last application build number with which a document was edited.
     *
     * @return Last application build number with which a document was edited.
     */
    public final String getBuildNumberEdited()
    {
        return getPropertyValue(BuildNumberEdited).toStringOrNull();
    }

    /**
     * Gets category or type of document.
     *
     * @return Category or type of document.
     */
    public final String getCategory()
    {
        return getPropertyValue(Category).toStringOrNull();
    }

    /**
     * Sets category or type of document.
     *
     * @param value Category or type of document.
     */
    public final void setCategory(String value)
    {
        set(Category, value);
    }

    /**
     * Gets company name.
     *
     * @return Company name.
     */
    public final String getCompany()
    {
        return getPropertyValue(Company).toStringOrNull();
    }

    /**
     * Sets company name.
     *
     * @param value Company name.
     */
    public final void setCompany(String value)
    {
        set(Company, value);
    }

    /**
     * Gets author's name.
     *
     * @return Author's name.
     */
    public final String getCreator()
    {
        return getPropertyValue(Creator).toStringOrNull();
    }

    /**
     * Sets author's name.
     *
     * @param value Author's name.
     */
    public final void setCreator(String value)
    {
        set(Creator, value);
    }

    /**
     * Gets description property.
     *
     * @return Description property.
     */
    public final String getDescription()
    {
        // The key is "Desc", not "Description". Renaming the constant's value would stop reads and
        // writes from finding properties already stored under "Desc".
        return getPropertyValue(Description).toStringOrNull();
    }

    /**
     * Sets description property.
     *
     * @param value Description property.
     */
    public final void setDescription(String value)
    {
        set(Description, value);
    }

    /**
     * Gets document's hyperlink base.
     *
     * @return Document's hyperlink base.
     */
    public final String getHyperlinkBase()
    {
        // The key is "Hyperlinkbase" with a lower-case b, and lookups use it exactly as written.
        return getPropertyValue(HyperlinkBase).toStringOrNull();
    }

    /**
     * Sets document's hyperlink base.
     *
     * @param value Document's hyperlink base.
     */
    public final void setHyperlinkBase(String value)
    {
        set(HyperlinkBase, value);
    }

    /**
     * Gets a set of names that identify a document.
     *
     * @return A set of names that identify a document.
     */
    public final String getKeywords()
    {
        return getPropertyValue(Keywords).toStringOrNull();
    }

    /**
     * Sets a set of names that identify a document.
     *
     * @param value A set of names that identify a document.
     */
    public final void setKeywords(String value)
    {
        set(Keywords, value);
    }

    /**
     * Gets language for which the document has been formatted.
     *
     * @return Language for which the document has been formatted.
     */
    public final String getLanguage()
    {
        return getPropertyValue(Language).toStringOrNull();
    }

    /**
     * Sets language for which the document has been formatted.
     *
     * @param value Language for which the document has been formatted.
     */
    public final void setLanguage(String value)
    {
        set(Language, value);
    }

    /**
     * Gets manager (author's manager's name).
     *
     * @return Manager (author's manager's name).
     */
    public final String getManager()
    {
        return getPropertyValue(Manager).toStringOrNull();
    }

    /**
     * Sets manager (author's manager's name).
     *
     * @param value Manager (author's manager's name).
     */
    public final void setManager(String value)
    {
        set(Manager, value);
    }

    /**
     * Gets thumbnail preview picture.
     *
     * @return Thumbnail preview picture.
     */
    public final byte[] getPreviewPicture()
    {
        // The preview picture is the only byte-array property here, so it is read through kcv
        // rather than kct.
        return getPropertyValue(PreviewPicture).toByteArrayOrEmpty();
    }

    /**
     * Sets thumbnail preview picture.
     *
     * @param value Thumbnail preview picture.
     */
    public final void setPreviewPicture(byte[] value)
    {
        // A null picture is stored as a zero-length array, so set never receives null for this
        // key. Clearing the picture leaves an empty value in place.
        if (value == null)
        {
            value = new byte[0];
        }
        set(PreviewPicture, value);
    }

    /**
     * Gets subject.
     *
     * @return Subject.
     */
    public final String getSubject()
    {
        return getPropertyValue(Subject).toStringOrNull();
    }

    /**
     * Sets subject.
     *
     * @param value Subject.
     */
    public final void setSubject(String value)
    {
        set(Subject, value);
    }

    /**
     * Gets template name.
     *
     * @return Template name.
     */
    public final String getTemplate()
    {
        return getPropertyValue(Template).toStringOrNull();
    }

    /**
     * Sets template name.
     *
     * @param value Template name.
     */
    public final void setTemplate(String value)
    {
        set(Template, value);
    }

    /**
     * Gets date and time when a document was created.
     *
     * @return Date and time when a document was created.
     */
    public final java.util.Date getTimeCreated()
    {
        // Public time getters return java.util.Date. The package-level ...Value methods keep the
        // internal v type, so code in this package can skip the conversion.
        return DateTime.toDate(getTimeCreatedValue());
    }

    final DateTime getTimeCreatedValue()
    {
        // setTimeCreatedValue stores value.copy(), and this read passes DateTime.MIN_VALUE.copy() to Q. Both
        // sides of TimeCreated go through copy(), so a change to one side must be matched on the
        // other.
        return getPropertyValue(TimeCreated).dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * Sets date and time when a document was created.
     *
     * @param value Date and time when a document was created.
     */
    public final void setTimeCreated(java.util.Date value)
    {
        // The Date is converted once here, and the package-level setter is the only place that
        // writes TimeCreated.
        setTimeCreatedValue(DateTime.fromDate(value));
    }

    final void setTimeCreatedValue(DateTime value)
    {
        set(TimeCreated, value.copy());
    }

    /**
     * Gets date and time when a document was last modified.
     *
     * @return Date and time when a document was last modified.
     */
    public final java.util.Date getTimeEdited()
    {
        // TimeEdited has no setter in this class, so it is read-only here. TimePrinted and
        // TimeSaved below are the same.
        return DateTime.toDate(getTimeEditedValue());
    }

    final DateTime getTimeEditedValue()
    {
        return getPropertyValue(TimeEdited).dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * Gets date and time when a document was printed.
     *
     * @return Date and time when a document was printed.
     */
    public final java.util.Date getTimePrinted()
    {
        // The argument passed to Q is the same for all four time getters.
        return DateTime.toDate(getTimePrintedValue());
    }

    final DateTime getTimePrintedValue()
    {
        return getPropertyValue(TimePrinted).dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * Gets date and time when a document was last saved.
     *
     * @return Date and time when a document was last saved.
     */
    public final java.util.Date getTimeSaved()
    {
        return DateTime.toDate(getTimeSavedValue());
    }

    final DateTime getTimeSavedValue()
    {
        return getPropertyValue(TimeSaved).dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * Gets document title.
     *
     * @return Document title.
     */
    public final String getTitle()
    {
        return getPropertyValue(Title).toStringOrNull();
    }

    /**
     * Sets document title.
     *
     * @param value Document title.
     */
    public final void setTitle(String value)
    {
        set(Title, value);
    }

    /**
     * Adds arbitrary string property.
     *
     * @param name Property name.
     * @param value String value.
     */
    public final void add(String name, String value)
    {
        // Each add overload hands off to the addPropertyByKey overload for its own value type.
        addPropertyByKey(name, value);
    }

    /**
     * Adds arbitrary boolean true/false property.
     *
     * @param name Property name.
     * @param value Boolean true/false value.
     */
    public final void add(String name, boolean value)
    {
        addPropertyByKey(name, value);
    }

    /**
     * Adds arbitrary double numeric property.
     *
     * @param name Property name.
     * @param value Double value.
     */
    public final void add(String name, double value)
    {
        addPropertyByKey(name, value);
    }

    /**
     * Adds arbitrary date and time property.
     *
     * @param name Property name.
     * @param value Date and time value.
     */
    public final void add(String name, java.util.Date value)
    {
        // A Date is not passed to r directly. It is converted to v first and then stored through
        // addTime.
        addTime(name, DateTime.fromDate(value));
    }

    final void addTime(String name, DateTime value)
    {
        // The value is stored in the same copy() form that setTimeCreatedValue uses, wrapped by
        // bs.C.
        addPropertyByKey(name, com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(value.copy()));
    }

    @Override
    protected VisioMetadataProperty getInstance()
    {
        // The base container calls this whenever it needs a new property, so every property it
        // creates is a VisioMetadataProperty.
        return new VisioMetadataProperty();
    }
}
