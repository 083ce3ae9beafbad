package com.belvovio.metadata.legacy;

import java.util.Date;

/**
 * Summary information for a PDF document.
 *
 */
@Deprecated
public final class PdfMetadata extends DocumentMetadata<PdfMetadataProperty> {
    /**
     * Set only through assignVersion, never from the property map, so getVersion is independent of
     * the stored key/value entries.
     */
    private String version;

    /**
     * Starts with an empty property array; values are added later through add or the setters.
     */
    public PdfMetadata() {
        this(new PdfMetadataProperty[0]);
    }

    PdfMetadata(PdfMetadataProperty[] properties) {
        // The leading 6 is passed unchanged to the base constructor; the second argument comes
        // from PdfPropertyNames.getBuiltInDictionary().
        super(6, PdfPropertyNames.getBuiltInDictionary(), properties);
    }

    /**
     * Gets the name of the person created the document.
     *
     * @value the name of the person created the document.
     */
    public final String getAuthor() {
        // Lookup keys are lower-case ("author", "creationdate", "moddate"); setters must use the
        // same spelling or reads will miss the entry.
        return getPropertyValue("author").toStringOrNull();
    }

    /**
     * Sets the name of the person created the document.
     *
     * @value the name of the person created the document.
     */
    public final void setAuthor(String value) {
        set("author", value);
    }

    /**
     * Gets the creation date of the document.
     *
     * @value the creation date of the document.
     */
    public final Date getCreatedDate() {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(creationDateValue());
    }

    /**
     * When "creationdate" is absent, the fallback value from DateTime.MIN_VALUE is returned instead of null, so
     * getCreatedDate gets a value even for documents without the entry.
     */
    final com.belvovio.metadata.internal.c.a.ms.e.DateTime creationDateValue() {
        return getPropertyValue("creationdate").dateTimeOrDefault(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE.copy());
    }

    /**
     * Sets the creation date of the document.
     *
     * @value the creation date of the document.
     */
    public final void setCreatedDate(Date value) {
        // The Date is converted first, so setCreatedDateValue sees the same value type that
        // creationDateValue returns.
        setCreatedDateValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    /**
     * The stored value is value.copy() rather than the argument itself, so later changes to the
     * argument are not seen through this property.
     */
    final void setCreatedDateValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime value) {
        set("creationdate", value.copy());
    }

    /**
     * Gets the name of the person who created the document.
     *
     * @value the name of the person who created the document.
     */
    public final String getCreator() {
        // Read-only here: there is no setter for "creator", so it only reflects values loaded or
        // added through add.
        return getPropertyValue("creator").toStringOrNull();
    }

    /**
     * Gets searchable keywords in the document.
     *
     * @value searchable keywords in the document.
     */
    public final String getKeywords() {
        return getPropertyValue("keywords").toStringOrNull();
    }

    /**
     * Sets searchable keywords in the document.
     *
     * @value searchable keywords in the document.
     */
    public final void setKeywords(String value) {
        set("keywords", value);
    }

    /**
     * Gets the last date the document was saved.
     *
     * @value the last date the document was saved.
     */
    public final Date getModifiedDate() {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(modifiedDateValue());
    }

    /**
     * Same fallback rule as creationDateValue, applied to the "moddate" key.
     */
    final com.belvovio.metadata.internal.c.a.ms.e.DateTime modifiedDateValue() {
        return getPropertyValue("moddate").dateTimeOrDefault(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE.copy());
    }

    /**
     * Sets the last date the document was saved.
     *
     * @value the last date the document was saved.
     */
    public final void setModifiedDate(Date value) {
        setModifiedDateValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    final void setModifiedDateValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime value) {
        set("moddate", value.copy());
    }

    /**
     * Gets the name of the producer.
     *
     * @value the name of the producer.
     */
    public final String getProducer() {
        // Read-only, like getCreator; "producer" can only be filled through add.
        return getPropertyValue("producer").toStringOrNull();
    }

    /**
     * Gets the subject of the document.
     *
     * @value the subject of the document.
     */
    public final String getSubject() {
        return getPropertyValue("subject").toStringOrNull();
    }

    /**
     * Sets the subject of the document.
     *
     * @value the subject of the document.
     */
    public final void setSubject(String value) {
        set("subject", value);
    }

    /**
     * Gets the title of the document.
     *
     * @value the title of the document.
     */
    public final String getTitle() {
        return getPropertyValue("title").toStringOrNull();
    }

    /**
     * Sets the title of the document.
     *
     * @value the title of the document.
     */
    public final void setTitle(String value) {
        set("title", value);
    }

    /**
     * Gets whether or not this file has trapped.
     *
     * @value whether or not this file has trapped.
     */
    public final boolean getTrappedFlag() {
        // A missing "trapped" entry reads as false, not as an error.
        return getPropertyValue("trapped").boolOrDefault(false);
    }

    /**
     * Sets whether or not this file has trapped.
     *
     * @value whether or not this file has trapped.
     */
    public final void setTrappedFlag(boolean value) {
        set("trapped", value);
    }

    /**
     * Gets the version of the document.
     *
     * @value the version of the document.
     */
    public final String getVersion() {
        return this.version;
    }

    private void setVersion(String value) {
        this.version = value;
    }

    @Override
    protected PdfMetadataProperty getInstance() {
        return new PdfMetadataProperty();
    }

    /**
     * Stores an arbitrary key/value pair without the typed conversion the setters perform.
     */
    public final void add(String key, String value) {
        addPropertyByKey(key, value);
    }

    /**
     * Package-private so that only code in this package can set the version.
     */
    final void assignVersion(String s) {
        setVersion(s);
    }
}
