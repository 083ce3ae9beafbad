package com.belvovio.metadata.legacy;

import java.util.Date;

/**
 * Represents a Comment for PowerPoint presentation
 *
 */
@Deprecated
public class PptComment {
    private String author;
    /**
     * Defaults to a default-constructed value, so getCreatedTime never reads a null field.
     */
    private com.belvovio.metadata.internal.c.a.ms.e.DateTime createdTime = new com.belvovio.metadata.internal.c.a.ms.e.DateTime();
    private long slideId;
    private String text;

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String value) {
        author = value;
    }

    public final Date getCreatedTime() {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(creationTimeValue());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime creationTimeValue() {
        // Returns copy() of the field rather than the field itself, so callers do not receive the
        // stored instance.
        return createdTime.copy();
    }

    public final void setCreatedTime(Date value) {
        setCreatedTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    final void setCreatedTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime value) {
        // Stores value.copy(), so later changes to the argument do not reach this comment.
        createdTime = value.copy();
    }

    public final long getSlideId() {
        return slideId;
    }

    public final void setSlideId(long value) {
        slideId = value;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }
}
