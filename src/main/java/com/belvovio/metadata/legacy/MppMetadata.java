package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.util.Date;

/// <summary>
/// Contains custom MPP metadata.
/// </summary>
@Deprecated
public final class MppMetadata extends MetadataContainer {

    /// <summary>
    /// Initializes a new instance of the <see cref="MppMetadata"/> class.
    /// </summary>
    public MppMetadata() {
        // 16 is the type that MppFormat.setMetadataItems looks up with getByType.
        super(16);
    }

    /// <summary>
    /// Gets the author.
    /// </summary>
    public final String getAuthor() {
        return getPropertyValue("author").toStringOrNull();
    }

    public final void setAuthor(String value) {
        set("author", value);
    }

    /// <summary>
    /// Gets the category.
    /// </summary>
    /// <value>The category.</value>
    public final String getCategory() {
        return getPropertyValue("category").toStringOrNull();
    }

    public final void setCategory(String value) {
        set("category", value);
    }

    /// <summary>
    /// Gets the comments.
    /// </summary>
    public final String getComments() {
        return getPropertyValue("comments").toStringOrNull();
    }

    public final void setComments(String value) {
        set("comments", value);
    }

    /// <summary>
    /// Gets the company.
    /// </summary>
    public final String getCompany() {
        return getPropertyValue("company").toStringOrNull();
    }

    public final void setCompany(String value) {
        set("company", value);
    }

    /// <summary>
    /// Gets the creation date.
    /// </summary>
    public final Date getCreationDate() {
        // Converts the stored creationDate value into a java.util.Date.
        return DateTime.toDate(getCreationDateTime());
    }

    final DateTime getCreationDateTime() {
        // A fallback value is used when creationDate is absent, so callers cannot tell a missing
        // date from a stored one.
        return getPropertyValue("creationDate").dateTimeOrDefault(DateTime.MIN_VALUE.copy());
    }

    public final void setCreationDate(Date value) {
        // Converted to the internal date form before storing, and read back through the same key.
        setCreationDateTime(DateTime.fromDate(value));
    }

    final void setCreationDateTime(DateTime value) {
        setProperty("creationDate", value.copy());
    }

    /// <summary>
    /// Gets the hyperlink base.
    /// </summary>
    public final String getHyperlinkBase() {
        // The key is capitalised, unlike the other keys. Keys must match exactly or reads return
        // nothing.
        return getPropertyValue("HyperlinkBase").toStringOrNull();
    }

    public final void setHyperlinkBase(String value) {
        set("HyperlinkBase", value);
    }

    /// <summary>
    /// Gets the keywords.
    /// </summary>
    /// <value>The keywords.</value>
    public final String getKeywords() {
        return getPropertyValue("keywords").toStringOrNull();
    }

    public final void setKeywords(String value) {
        set("keywords", value);
    }

    /// <summary>
    /// Gets the last author.
    /// </summary>
    public final String getLastAuthor() {
        return getPropertyValue("lastAuthor").toStringOrNull();
    }

    public final void setLastAuthor(String value) {
        set("lastAuthor", value);
    }

    /// <summary>
    /// Gets the revision.
    /// </summary>
    public final int getRevision() {
        // Falls back to 0, not -1, when no revision is stored.
        return getPropertyValue("revision").intOrDefault(0);
    }

    public final void setRevision(int value) {
        set("revision", value);
    }

    /// <summary>
    /// Gets the subject.
    /// </summary>
    public final String getSubject() {
        return getPropertyValue("subject").toStringOrNull();
    }

    public final void setSubject(String value) {
        set("subject", value);
    }

    /// <summary>
    /// Gets the title.
    /// </summary>
    public final String getTitle() {
        return getPropertyValue("title").toStringOrNull();
    }

    public final void setTitle(String value) {
        set("title", value);
    }

    /// <summary>
    /// Gets the name of the template.
    /// </summary>
    /// <value>The name of the template.</value>
    public final String getTemplate() {
        return getPropertyValue("template").toStringOrNull();
    }

    public final void setTemplate(String value) {
        set("template", value);
    }
}
