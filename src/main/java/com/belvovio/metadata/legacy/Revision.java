package com.belvovio.metadata.legacy;

import java.util.Date;

/**
 * Represents a revision.
 */
@Deprecated
public final class Revision {
    /**
     * Gets or sets revision author
     */
    private String author;
    public final String getAuthor() {
        return this.author;
    }
    public final void setAuthor(String value) {
        this.author = value;
    }

    /**
     * Gets or sets revision date/time
     */
    private com.belvovio.metadata.internal.c.a.ms.e.DateTime dateTime = new com.belvovio.metadata.internal.c.a.ms.e.DateTime();
    /**
     * The stored date/time is converted to a java.util.Date on every read.
     */
    public final Date getDateTime() {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(getDateTimeRaw());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime getDateTimeRaw() {
        // Returns the result of copy() on the stored value, not the field itself.
        return this.dateTime.copy();
    }

    public final void setDateTime(Date value) {
        setDateTimeRaw(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    final void setDateTimeRaw(com.belvovio.metadata.internal.c.a.ms.e.DateTime value) {
        // Stores the result of copy() on the argument, not the argument itself.
        this.dateTime = value.copy();
    }

    /**
     * Gets or sets the type of revision.
     */
    private int revisionType;
    /**
     * Expected to hold one of the RevisionType constants, though any int is accepted.
     */
    public final int getRevisionType() {
        return this.revisionType;
    }
    public final void setRevisionType(int value) {
        this.revisionType = value;
    }
}
