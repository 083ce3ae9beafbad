package com.belvovio.metadata.legacy;

import java.util.Date;

/**
 * Represents an OneNote page metadata.
 */
@Deprecated
public class OneNotePageInfo {
    private String author;
    private String title;
    /**
     * Each time value starts as a fresh instance, so the getters have something to copy even
     * before a setter runs.
     */
    private com.belvovio.metadata.internal.c.a.ms.e.DateTime creationTime = new com.belvovio.metadata.internal.c.a.ms.e.DateTime();
    private com.belvovio.metadata.internal.c.a.ms.e.DateTime lastModifiedTime = new com.belvovio.metadata.internal.c.a.ms.e.DateTime();

    /**
     Gets the most recent author of this page.

     @return The author's name.
     */
    public final String getAuthor() {
        return this.author;
    }

    final void setAuthor(String value) {
        this.author = value;
    }

    /**
     Gets the title of this page.

     @return The page title.
     */
    public final String getTitle() {
        return this.title;
    }

    final void setTitle(String value) {
        this.title = value;
    }

    /**
     Gets the creation time of this page.

     @return The creation time.
     */
    public final Date getCreationTime() {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(getCreationTimeValue());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime getCreationTimeValue() {
        // A copy is returned, so a caller that changes the result does not change the stored
        // creation time.
        return this.creationTime.copy();
    }

    final void setCreationTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime value) {
        // A copy is stored, so later changes to the caller's object do not reach this page.
        this.creationTime = value.copy();
    }

    /**
     Gets the modification time of the page.

     @return The last modification time.
     */
    public final Date getLastModifiedTime() {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(getLastModifiedTimeValue());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime getLastModifiedTimeValue() {
        // A copy is returned, the same as for the creation time.
        return this.lastModifiedTime.copy();
    }

    final void setLastModifiedTimeValue(com.belvovio.metadata.internal.c.a.ms.e.DateTime value) {
        this.lastModifiedTime = value.copy();
    }
}
