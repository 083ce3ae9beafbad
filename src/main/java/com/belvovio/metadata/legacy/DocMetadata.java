package com.belvovio.metadata.legacy;

import java.util.Date;

/// Represents metadata of a Word document.
@Deprecated
public final class DocMetadata extends DocumentMetadata<DocMetadataProperty>
{
    /**
     * Comments are kept apart from the keyed properties and are replaced only through
     * setDocumentComments.
     */
    private final ItemList<DocComment> comments = new ItemList<DocComment>();

    /// Initializes a new instance of the DocMetadata class.
    public DocMetadata()
    {
        this(new DocMetadataProperty[0]);
    }

    /* package */DocMetadata(DocMetadataProperty[] properties)
    {
        super(7, WordPropertyNames.getBuiltInDictionary(), properties);
    }

    /// Gets or sets the name of the creator.
    public final String getAuthor()
    {
        // Getters and setters share fixed key names, and a misspelt key reads and writes a
        // different property.
        return getPropertyValue("Author").toStringOrNull();
    }
    public final void setAuthor(String value)
    {
        set("Author", value);
    }

    /// Gets the bytes count in document. Read-only.
    public final Integer getBytesInDocument()
    {
        return getPropertyValue("Bytes").toInt();
    }

    /// Gets or sets category is used to create navigation views by specifying a group name. Read/Write.
    public final String getCategory()
    {
        return getPropertyValue("Category").toStringOrNull();
    }
    public final void setCategory(String value)
    {
        set("Category", value);
    }

    /// Gets or sets intended for the use of comments in a specific content type. Read/Write.
    public final String getComments()
    {
        return getPropertyValue("Comments").toStringOrNull();
    }
    public final void setComments(String value)
    {
        set("Comments", value);
    }

    /// Gets or sets the organization to which the Author belongs. Read/Write.
    public final String getCompany()
    {
        return getPropertyValue("Company").toStringOrNull();
    }
    public final void setCompany(String value)
    {
        set("Company", value);
    }

    /// Gets or sets the document revision status. Read/Write.
    public final String getContentStatus()
    {
        return getPropertyValue("ContentStatus").toStringOrNull();
    }
    public final void setContentStatus(String value)
    {
        set("ContentStatus", value);
    }

    /// Gets or sets the specific document type. Read/Write.
    public final String getContentType()
    {
        return getPropertyValue("ContentType").toStringOrNull();
    }
    public final void setContentType(String value)
    {
        set("ContentType", value);
    }

    /// Gets or sets the time and date the document was created.
    public final Date getCreatedTime()
    {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(getCreateTimeValue());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime getCreateTimeValue()
    {
        // With no stored creation time, this falls back to MIN_VALUE passed through copy().
        return getPropertyValue("CreateTime").dateTimeOrDefault(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE.copy());
    }
    public final void setCreatedTime(Date value)
    {
        setCreateTime(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    final void setCreateTime(com.belvovio.metadata.internal.c.a.ms.e.DateTime value)
    {
        set("CreateTime", value.copy());
    }

    /// Gets or sets the hyperlink base used to resolve relative hyperlinks. Read/Write.
    public final String getHyperlinkBase()
    {
        return getPropertyValue("HyperlinkBase").toStringOrNull();
    }
    public final void setHyperlinkBase(String value)
    {
        set("HyperlinkBase", value);
    }

    /// Gets or sets the keywords of the content. Read/Write.
    public final String getKeywords()
    {
        return getPropertyValue("Keywords").toStringOrNull();
    }
    public final void setKeywords(String value)
    {
        set("Keywords", value);
    }

    /// Gets or sets the subject of the document. Read/Write.
    public final String getSubject()
    {
        return getPropertyValue("Subject").toStringOrNull();
    }
    public final void setSubject(String value)
    {
        set("Subject", value);
    }

    /// Gets or sets name of the document template. Read/Write.
    public final String getTemplate()
    {
        return getPropertyValue("Template").toStringOrNull();
    }
    public final void setTemplate(String value)
    {
        set("Template", value);
    }

    /// Gets or sets date and time that the document was last printed. Read/Write.
    public final Date getLastPrintedDate()
    {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(getLastPrintedValue());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime getLastPrintedValue()
    {
        return getPropertyValue("LastPrinted").dateTimeOrDefault(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE.copy());
    }
    public final void setLastPrintedDate(Date value)
    {
        setLastPrinted(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    final void setLastPrinted(com.belvovio.metadata.internal.c.a.ms.e.DateTime value)
    {
        set("LastPrinted", value.copy());
    }

    /// Gets or sets name of the user who last saved the document. Read/Write.
    public final String getLastSavedBy()
    {
        // The key is spelt "LastSavedby" with a lower-case b, and the getter and setter must keep
        // that same spelling.
        return getPropertyValue("LastSavedby").toStringOrNull();
    }
    public final void setLastSavedBy(String value)
    {
        set("LastSavedby", value);
    }

    /// Gets or sets date and time the document was last saved. Read/Write.
    public final Date getLastSavedTime()
    {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(getLastSavedTimeValue());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime getLastSavedTimeValue()
    {
        return getPropertyValue("LastSavedTime").dateTimeOrDefault(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE.copy());
    }
    public final void setLastSavedTime(Date value)
    {
        setLastSavedTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    final void setLastSavedTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime value)
    {
        set("LastSavedTime", value.copy());
    }

    /// Gets or sets name of the manager of the creator of the document. Read/Write.
    public final String getManager()
    {
        return getPropertyValue("Manager").toStringOrNull();
    }
    public final void setManager(String value)
    {
        set("Manager", value);
    }

    /// Gets name of the application that created the document.
    public final String getNameOfApplication()
    {
        return getPropertyValue("NameOfApplication").toStringOrNull();
    }

    /// Gets or sets revision number of the document.
    public final int getRevisionNumber()
    {
        // A missing revision number reads as 0.
        return getPropertyValue("RevisionNumber").intOrDefault(0);
    }
    public final void setRevisionNumber(int value)
    {
        set("RevisionNumber", value);
    }

    /// Gets version number of the document.
    public final int getVersion()
    {
        return getPropertyValue("Version").intOrDefault(0);
    }

    /// Gets or sets total editing time of the document. Read/Write.
    public final int getTotalEditingTime()
    {
        return getPropertyValue("TotalEditingTime").intOrDefault(0);
    }
    public final void setTotalEditingTime(int value)
    {
        set("TotalEditingTime", value);
    }

    /// Gets or sets title of the document. Read/Write.
    public final String getTitle()
    {
        return getPropertyValue("Title").toStringOrNull();
    }
    public final void setTitle(String value)
    {
        set("Title", value);
    }

    /// Gets or sets whether the document hyperlinks are up-to-date. Read/Write.
    public final boolean getLinksUpToDate()
    {
        // A missing value reads as false.
        return getPropertyValue("LinksUpToDate").boolOrDefault(false);
    }
    public final void setLinksUpToDate(boolean value)
    {
        set("LinksUpToDate", value);
    }

    /// Gets titles of the document parts.
    public final String[] getTitlesOfParts()
    {
        return getPropertyValue("TitlesOfParts").toStringArrayOrEmpty();
    }

    /// Gets the comments of the document.
    public final DocComment[] getDocumentComments()
    {
        // Empty when no comments were attached, as happens when DocFormat builds metadata
        // unlicensed.
        return comments.toArrayOf(new DocComment[0]);
    }

    /// Removes the metadata and returns whether it has been removed successfully.
    /// The name of the metadata to be removed.
    /// true if the metadata is removed successfully; otherwise, false.
    public boolean remove(String key)
    {
        // Read-only keys are never removed: false is returned instead of throwing.
        if (isReadOnly(key))
        {
            return false;
        }
        return super.remove(key);
    }

    /// Adds the value with the provided key.
    /// The key.
    /// The value.
    public final void add(String key, String value)
    {
        addPropertyByKey(key, value);
    }

    /// Adds the value with the provided key.
    /// The key.
    /// The value.
    public final void add(String key, boolean value)
    {
        addPropertyByKey(key, value);
    }

    /// Adds the value with the provided key.
    /// The key.
    /// The value.
    public final void add(String key, Date value)
    {
        addDateValue(key, com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    final void addDateValue(String key, com.belvovio.metadata.internal.c.a.ms.e.DateTime value)
    {
        // Dates are stored after bs.C conversion, unlike setCreateTime and similar setters, which
        // store the value itself.
        addPropertyByKey(key, com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(value.copy()));
    }

    /// Adds the value with the provided key.
    /// The key.
    /// The value.
    public final void add(String key, int value)
    {
        addPropertyByKey(key, value);
    }

    /// Adds the value with the provided key.
    /// The key.
    /// The value.
    public final void add(String key, double value)
    {
        addPropertyByKey(key, value);
    }

    /**
     * Delegates unchanged to the base class.
     */
    public boolean isBuiltIn(String key)
    {
        return super.isBuiltIn(key);
    }

    /**
     * Delegates unchanged to the base class.
     */
    public boolean isReadOnly(String key)
    {
        return super.isReadOnly(key);
    }

    final void setDocumentComments(DocComment[] value)
    {
        // Replaces rather than appends. Null leaves the list empty.
        comments.clear();
        if (value != null)
        {
            comments.addRange(value);
        }
    }

    void set(String key, Object value)
    {
        // Writes to read-only keys are ignored without error, so setters such as setAuthor do
        // nothing for those keys.
        if (isReadOnly(key))
        {
            return;
        }
        super.set(key, value);
    }

    /**
     * Supplies empty properties to the base class.
     */
    protected DocMetadataProperty getInstance()
    {
        return new DocMetadataProperty();
    }
}
