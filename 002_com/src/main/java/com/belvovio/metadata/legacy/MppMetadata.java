package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.v;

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
        return getProperty("author").getString();
    }

    public final void setAuthor(String value) {
        set("author", value);
    }

    /// <summary>
    /// Gets the category.
    /// </summary>
    /// <value>The category.</value>
    public final String getCategory() {
        return getProperty("category").getString();
    }

    public final void setCategory(String value) {
        set("category", value);
    }

    /// <summary>
    /// Gets the comments.
    /// </summary>
    public final String getComments() {
        return getProperty("comments").getString();
    }

    public final void setComments(String value) {
        set("comments", value);
    }

    /// <summary>
    /// Gets the company.
    /// </summary>
    public final String getCompany() {
        return getProperty("company").getString();
    }

    public final void setCompany(String value) {
        set("company", value);
    }

    /// <summary>
    /// Gets the creation date.
    /// </summary>
    public final Date getCreationDate() {
        // Converts the stored creationDate value into a java.util.Date.
        return v.C(getCreationDateTime());
    }

    final v getCreationDateTime() {
        // A fallback value is used when creationDate is absent, so callers cannot tell a missing
        // date from a stored one.
        return getProperty("creationDate").getDate(v.iLF.cER());
    }

    public final void setCreationDate(Date value) {
        // Converted to the internal date form before storing, and read back through the same key.
        setCreationDateTime(v.j(value));
    }

    final void setCreationDateTime(v value) {
        setDateTime("creationDate", value.cER());
    }

    /// <summary>
    /// Gets the hyperlink base.
    /// </summary>
    public final String getHyperlinkBase() {
        // The key is capitalised, unlike the other keys. Keys must match exactly or reads return
        // nothing.
        return getProperty("HyperlinkBase").getString();
    }

    public final void setHyperlinkBase(String value) {
        set("HyperlinkBase", value);
    }

    /// <summary>
    /// Gets the keywords.
    /// </summary>
    /// <value>The keywords.</value>
    public final String getKeywords() {
        return getProperty("keywords").getString();
    }

    public final void setKeywords(String value) {
        set("keywords", value);
    }

    /// <summary>
    /// Gets the last author.
    /// </summary>
    public final String getLastAuthor() {
        return getProperty("lastAuthor").getString();
    }

    public final void setLastAuthor(String value) {
        set("lastAuthor", value);
    }

    /// <summary>
    /// Gets the revision.
    /// </summary>
    public final int getRevision() {
        // Falls back to 0, not -1, when no revision is stored.
        return getProperty("revision").getInt(0);
    }

    public final void setRevision(int value) {
        set("revision", value);
    }

    /// <summary>
    /// Gets the subject.
    /// </summary>
    public final String getSubject() {
        return getProperty("subject").getString();
    }

    public final void setSubject(String value) {
        set("subject", value);
    }

    /// <summary>
    /// Gets the title.
    /// </summary>
    public final String getTitle() {
        return getProperty("title").getString();
    }

    public final void setTitle(String value) {
        set("title", value);
    }

    /// <summary>
    /// Gets the name of the template.
    /// </summary>
    /// <value>The name of the template.</value>
    public final String getTemplate() {
        return getProperty("template").getString();
    }

    public final void setTemplate(String value) {
        set("template", value);
    }
}
