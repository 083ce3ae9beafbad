package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.util.Date;

/**
 * Represents metadata properties for an XLS document (MS Excel 97-2003).
 */
@Deprecated
public final class XlsMetadata extends DocumentMetadata<XlsMetadataProperty> {
    /**
     * XlsMetadata constructor. Creates an empty Metadata instance.
     */
    public XlsMetadata() {
        // Delegates with an empty array rather than null, so the base class always receives a
        // property array to work with.
        this(new XlsMetadataProperty[] {
        });
    }

    /**
     * Content type properties are kept apart from the regular property set; jZt merges them in
     * when all properties are listed.
     */
    private final ItemList<XlsContentProperty> contentTypeProperties = new ItemList<XlsContentProperty>();

    /**
     * XlsMetadata constructor. Creates a new Metadata instance for the specified document.
     *
     * @param properties System document properties
     */
    XlsMetadata(XlsMetadataProperty[] properties) {
        // The 8 and the value from XlsPropertyNames.getBuiltInDictionary() are passed through to DocumentMetadata unchanged;
        // their meaning is defined there.
        super(8, XlsPropertyNames.getBuiltInDictionary(), properties);
    }

    /**
     * Gets document Language.
     */
    public final String getLanguage() {
        return getPropertyValue("language").toStringOrNull();
    }

    /**
     * Sets document Language.
     */
    public final void setLanguage(String value) {
        set("language", value);
    }

    /**
     * Gets document Author.
     */
    public final String getAuthor() {
        return getPropertyValue("author").toStringOrNull();
    }

    /**
     * Sets document Author.
     */
    public final void setAuthor(String value) {
        set("author", value);
    }

    /**
     * Gets document Category.
     */
    public final String getCategory() {
        return getPropertyValue("category").toStringOrNull();
    }

    /**
     * Sets document Category.
     */
    public final void setCategory(String value) {
        set("category", value);
    }

    /**
     * Gets document Comments.
     */
    public final String getComments() {
        return getPropertyValue("comments").toStringOrNull();
    }

    /**
     * Sets document Comments.
     */
    public final void setComments(String value) {
        set("comments", value);
    }

    /**
     * Gets document Company.
     */
    public final String getCompany() {
        return getPropertyValue("company").toStringOrNull();
    }

    /**
     * Sets document Company.
     */
    public final void setCompany(String value) {
        set("company", value);
    }

    /**
     * Gets document ContentStatus.
     */
    public final String getContentStatus() {
        return getPropertyValue("contentstatus").toStringOrNull();
    }

    /**
     * Sets document ContentStatus.
     */
    public final void setContentStatus(String value) {
        set("contentstatus", value);
    }

    /**
     * Gets document ContentType.
     */
    public final String getContentType() {
        return getPropertyValue("contenttype").toStringOrNull();
    }

    /**
     * Sets document ContentType.
     */
    public final void setContentType(String value) {
        set("contenttype", value);
    }

    /**
     * Gets document CreatedTime.
     */
    public final Date getCreatedTime() {
        return DateTime.toDate(getCreatedTimeValue());
    }

    final DateTime getCreatedTimeValue() {
        // A missing "createtime" entry falls back to the value from DateTime.MIN_VALUE, so the getter yields a
        // default date rather than failing.
        return getPropertyValue("createtime").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * Sets document CreatedTime.
     */
    public final void setCreatedTime(Date value) {
        // Dates go through DateTime so that the stored value is the one produced by copy();
        // setCreatedTimeValue writes that form under "createtime".
        setCreatedTimeValue(DateTime.fromDate(value));
    }

    final void setCreatedTimeValue(DateTime value) {
        set("createtime", value.copy());
    }

    /**
     * Gets document TotalEditingTime.
     */
    public final double getTotalEditingTime() {
        // A missing editing time reads as 0.0.
        return getPropertyValue("totaleditingtime").doubleOrDefault(0.0d);
    }

    /**
     * Sets document TotalEditingTime.
     */
    public final void setTotalEditingTime(double value) {
        set("totaleditingtime", value);
    }

    /**
     * Gets document HyperlinkBase.
     */
    public final String getHyperlinkBase() {
        return getPropertyValue("hyperlinkbase").toStringOrNull();
    }

    /**
     * Sets document HyperlinkBase.
     */
    public final void setHyperlinkBase(String value) {
        set("hyperlinkbase", value);
    }

    /**
     * Gets document Keywords.
     */
    public final String getKeywords() {
        return getPropertyValue("keywords").toStringOrNull();
    }

    /**
     * Sets document Keywords.
     */
    public final void setKeywords(String value) {
        set("keywords", value);
    }

    /**
     * Gets document LastSavedTime.
     */
    public final Date getLastSavedTime() {
        return DateTime.toDate(getLastSavedTimeValue());
    }

    final DateTime getLastSavedTimeValue() {
        // The key "lastsavedTime" keeps its capital T here and in the setter; both must match
        // exactly for the value to round-trip.
        return getPropertyValue("lastsavedTime").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * Sets document LastSavedTime.
     */
    public final void setLastSavedTime(Date value) {
        setLastSavedTimeValue(DateTime.fromDate(value));
    }

    final void setLastSavedTimeValue(DateTime value) {
        set("lastsavedTime", value.copy());
    }

    /**
     * Gets document LastPrinted.
     */
    public final Date getLastPrintedDate() {
        return DateTime.toDate(getLastPrintedValue());
    }

    final DateTime getLastPrintedValue() {
        return getPropertyValue("lastprinted").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    /**
     * Sets document LastPrinted.
     */
    public final void setLastPrintedDate(Date value) {
        setLastPrintedValue(DateTime.fromDate(value));
    }

    final void setLastPrintedValue(DateTime value) {
        set("lastprinted", value.copy());
    }

    /**
     * Gets document LastSavedBy.
     */
    public final String getLastSavedBy() {
        // The key "lastsavedBy" is mixed case like "lastsavedTime"; the getter and setter share
        // the same spelling.
        return getPropertyValue("lastsavedBy").toStringOrNull();
    }

    /**
     * Sets document LastSavedBy.
     */
    public final void setLastSavedBy(String value) {
        set("lastsavedBy", value);
    }

    /**
     * Gets document Manager.
     */
    public final String getManager() {
        return getPropertyValue("manager").toStringOrNull();
    }

    /**
     * Sets document Manager.
     */
    public final void setManager(String value) {
        set("manager", value);
    }

    /**
     * Gets document NameOfApplication.
     */
    public final String getNameOfApplication() {
        return getPropertyValue("nameofapplication").toStringOrNull();
    }

    /**
     * Sets document NameOfApplication.
     */
    public final void setNameOfApplication(String value) {
        set("nameofapplication", value);
    }

    /**
     * Gets document RevisionNumber.
     */
    @Deprecated
    public final int getRevisionNumber() {
        // Reads the same "revisionnumber" key as getRevision but as an int, falling back to 0; a
        // revision such as "1.2" set through setRevision is stored as text under this key.
        return getPropertyValue("revisionnumber").intOrDefault(0);
    }

    /**
     * Gets document Revision.
     */
    public final String getRevision() {
        return getPropertyValue("revisionnumber").toStringOrNull();
    }

    /**
     * Sets document Revision Number
     */
    public final void setRevision(String value)
    {
        set("revisionnumber", value);
    }

    /**
     * Gets document Subject.
     */
    public final String getSubject() {
        return getPropertyValue("subject").toStringOrNull();
    }

    /**
     * Sets document Subject.
     */
    public final void setSubject(String value) {
        set("subject", value);
    }

    /**
     * Gets document Template.
     */
    public final String getTemplate() {
        return getPropertyValue("template").toStringOrNull();
    }

    /**
     * Sets document Template.
     */
    public final void setTemplate(String value) {
        set("template", value);
    }

    /**
     * Gets document Title.
     */
    public final String getTitle() {
        return getPropertyValue("title").toStringOrNull();
    }

    /**
     * Sets document Title.
     */
    public final void setTitle(String value) {
        set("title", value);
    }

    /**
     * Gets document Version.
     */
    public final String getVersion() {
        return getPropertyValue("version").toStringOrNull();
    }

    /**
     * Sets document Version.
     */
    public final void setVersion(String value) {
        set("version", value);
    }

    /**
     * Gets list of content type properties defined for document.
     */
    public final XlsContentProperty[] getContentTypeProperties() {
        // Returns a new array, so changes to it do not touch the stored list.
        return this.contentTypeProperties.toArrayOf(new XlsContentProperty[0]);
    }

    final void setContentTypeProperties(XlsContentProperty[] value) {
        this.contentTypeProperties.clear();
        // A null argument leaves the list empty instead of throwing.
        this.contentTypeProperties.addRange((value) != null ? value : new XlsContentProperty[0]);
    }

    /**
     * Adds a string property
     *
     * @param key   Property key
     * @param value Property value
     */
    public final void add(String key, String value) {
        addPropertyByKey(key, value);
    }

    /**
     * Adds a boolean property
     *
     * @param key   Property key
     * @param value Property value
     */
    public final void add(String key, boolean value) {
        addPropertyByKey(key, value);
    }

    /**
     * Adds a DateTime property
     *
     * @param key   Property key
     * @param value Property value
     */
    public final void add(String key, Date value) {
        addDateValue(key, DateTime.fromDate(value));
    }

    final void addDateValue(String key, DateTime value) {
        // Dates are stored through bs.C using the copy() form of the value, the same form the time
        // setters use.
        addPropertyByKey(key, com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(value.copy()));
    }

    /**
     * Adds a int property
     *
     * @param key   Property key
     * @param value Property value
     */
    public final void add(String key, int value) {
        addPropertyByKey(key, value);
    }

    /**
     * Adds a double property
     *
     * @param key   Property key
     * @param value Property value
     */
    public final void add(String key, double value) {
        addPropertyByKey(key, value);
    }

    /**
     * Checks if a property is a built-in property of Office Excel document
     *
     * @param key Property key
     * @return True if Excel document contains property with specified key
     */
    @Override
    public boolean isBuiltIn(String key) {
        return super.isBuiltIn(key);
    }

    /**
     * Checks if a property is a read-only property
     *
     * @param key Property key
     * @return True if the property with specified key is read-only
     */
    @Override
    public boolean isReadOnly(String key) {
        return super.isReadOnly(key);
    }

    /**
     * Adds a content type property. Name and Value are required.
     *
     * @param name         The name.
     * @param value        The value.
     * @param propertyType Type of the property.
     * @throws ArgumentNullException Content type property name is null or empty
     */

    public final void addContentTypeProperty(String name, String value, String propertyType) {
        // Only the name is checked; value and propertyType may be null.
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentNullException("name");
        }

        addContentTypeProperty(new XlsContentProperty(name, value, propertyType));
    }

    /**
     * Adds a content type property. Name and Value are required.
     *
     * @param name  The name.
     * @param value The value.
     */
    public final void addContentTypeProperty(String name, String value) {
        // Passes null as the property type.
        addContentTypeProperty(name, value, null);
    }

    /**
     * Adds the content type property.
     *
     * @param contentProperty The content property.
     * @throws ArgumentNullException Value cannot be null.
     * @throws ArgumentException Property name cannot be null or empty.
     */

    public final void addContentTypeProperty(XlsContentProperty contentProperty) {
        if (contentProperty == null) {
            throw new ArgumentNullException("contentProperty");
        }
        if (StringHelper.isNullOrEmpty(contentProperty.getName())) {
            throw new ArgumentException("XlsContentProperty.Name could not be null or empty", "contentProperty");
        }
        // The property is added before ck is called with its name; duplicate names are not
        // rejected here.
        this.contentTypeProperties.add(contentProperty);
        recordAdd(contentProperty.getName());
    }

    /**
     * Removes a content type property.
     *
     * @param propertyName The property name.
     * @throws ArgumentException Content type property name can not be empty
     */

    public final void removeContentTypeProperty(String propertyName) {
        if (StringHelper.isNullOrEmpty(propertyName)) {
            throw new ArgumentException("Property name could not be null or empty", "propertyName");
        }
        // Iterates backwards so removeAt does not shift the indexes still to be visited; every
        // entry with the matching name is removed, each followed by a call to cl.
        for (int i = contentTypeProperties.getCount() - 1; i >= 0; i--) {
            if ( StringHelper.equals(contentTypeProperties.get_Item(i).getName(), propertyName)) {
                String removedName = contentTypeProperties.get_Item(i).getName();
                contentTypeProperties.removeAt(i);
                recordRemove(removedName);
            }
        }
    }

    /**
     * Clears the content type properties.
     */
    public final void clearContentTypeProperties() {
        this.contentTypeProperties.clear();
        // Clears the local list first, then calls ht.
        recordClear();
    }

    @Override
    IMetadataProperty[] toPropertyArray() {
        ItemList<IMetadataProperty> result = new ItemList<IMetadataProperty>();
        // Base properties come first, followed by content type properties in their insertion
        // order.
        result.addRange(super.toPropertyArray());

        for (IMetadataProperty property : getContentTypeProperties()) {
            result.add(property);
        }

        return result.toArrayOf(new IMetadataProperty[0]);
    }

    @Override
    protected XlsMetadataProperty getInstance() {
        return new XlsMetadataProperty();
    }
}
