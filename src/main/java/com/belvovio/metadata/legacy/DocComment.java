package com.belvovio.metadata.legacy;

import java.util.Date;

/// Represents the comment of the Word document.
@Deprecated
public final class DocComment
{
    private int id;
    private String author;
    private String initials;
    private String text;
    /**
     * Every read and write of this field passes through copy(), so the reference is never handed
     * out or stored directly.
     */
    private com.belvovio.metadata.internal.c.a.ms.e.DateTime createdDate;

    /// Initializes a new instance of the DocComment class.
    public DocComment()
    {
        // This constructor leaves id at 0 and author, initials and text null.
        createdDate = new com.belvovio.metadata.internal.c.a.ms.e.DateTime();
    }

    /// Initializes a new instance of the DocComment class.
    /// The comment author.
    /// The comment author initials.
    /// The date and time when comment was created.
    public DocComment(String author, String initials, Date created)
    {
        // The Date overloads convert to the internal date type and delegate, so all constructors
        // share the same path.
        this(author, initials, com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(created));
    }

    DocComment(String author, String initials, com.belvovio.metadata.internal.c.a.ms.e.DateTime created)
    {
        setAuthor(author);
        setInitials(initials);
        // This constructor leaves id at 0 and text null.
        setCreated(created.copy());
    }

    /// Initializes a new instance of the DocComment class.
    /// The comment identifier.
    /// The comment author.
    /// The comment author initials.
    /// The comment text.
    /// The date and time when comment was created.
    public DocComment(int id, String author, String initials, String text, Date created)
    {
        this(id, author, initials, text, com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(created));
    }

    DocComment(int id, String author, String initials, String text, com.belvovio.metadata.internal.c.a.ms.e.DateTime created)
    {
        setId(id);
        setAuthor(author);
        setInitials(initials);
        setText(text);
        setCreated(created.copy());
    }

    /// Gets or sets the comment identifier.
    public final int getId()
    {
        return id;
    }
    public final void setId(int value)
    {
        id = value;
    }

    /// Gets or sets the comment author.
    public final String getAuthor()
    {
        return author;
    }
    public final void setAuthor(String value)
    {
        author = value;
    }

    /// Gets or sets the comment author initials.
    public final String getInitials()
    {
        return initials;
    }
    public final void setInitials(String value)
    {
        initials = value;
    }

    /// Gets or sets the comment text.
    public final String getText()
    {
        return text;
    }
    public final void setText(String value)
    {
        text = value;
    }

    /// Gets or sets the date and time when the comment was created.
    public final Date getCreatedDate()
    {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(getCreatedValue());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime getCreatedValue()
    {
        return createdDate.copy();
    }
    public final void setCreatedDate(Date value)
    {
        setCreated(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    final void setCreated(com.belvovio.metadata.internal.c.a.ms.e.DateTime value)
    {
        createdDate = value.copy();
    }

    /// Determines whether the specified DocComment is equal to the current DocComment.
    /// The DocComment object to compare with the current object.
    /// true if the specified DocComment is equal to the current DocComment; otherwise, false.
    public final boolean equals(DocComment other)
    {
        if (other == null)
        {
            return false;
        }
        if (com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.referenceEquals(this, other))
        {
            return true;
        }
        // Id, author, creation time, initials and text must all match. Null strings are compared as
        // they are.
        return getId() == other.getId() &&
                com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(getAuthor(), other.getAuthor()) &&
                com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper.equals(getCreatedValue().copy(), other.getCreatedValue().copy()) &&
                com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(getInitials(), other.getInitials()) &&
                com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(getText(), other.getText());
    }

    /// Determines whether the object is equal to the current DocComment.
    /// The object to compare with the current DocComment.
    /// true if the object is equal to the current DocComment; otherwise, false.
    public boolean equals(Object obj)
    {
        // obj is converted with as(). When that gives null, the typed overload returns false.
        return this.equals(com.belvovio.metadata.internal.c.a.ms.c.c.as(obj, DocComment.class));
    }

    /// Serves as a hash function for a particular type.
    /// A hash code for the current DocComment.
    public int hashCode()
    {
        // Each field is folded in with a factor of 5, and null strings add 0. Example: id 2 gives
        // 2, 10, 50, 250, then 1250 plus the date hash. Overflow wraps silently.
        int hashCode = com.belvovio.metadata.internal.c.a.ms.e.MathHelper.abs(getId());
        hashCode = (5 * hashCode) + ((getAuthor() != null) ? getAuthor().hashCode() : 0);
        hashCode = (5 * hashCode) + ((getInitials() != null) ? getInitials().hashCode() : 0);
        hashCode = (5 * hashCode) + ((getText() != null) ? getText().hashCode() : 0);
        hashCode = (5 * hashCode) + getCreatedValue().hashCode();
        return hashCode;
    }
}
