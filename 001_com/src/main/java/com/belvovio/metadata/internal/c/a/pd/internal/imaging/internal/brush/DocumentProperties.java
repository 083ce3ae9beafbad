/*
 * Holds document metadata strings and three DateTimeValue objects. The strings are plain get/set
 * pairs that start as null and accept any value unchecked. The DateTimeValue fields have no
 * setters, so callers either change the live object a getter returns or copy its value out through
 * the matching copy method.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;

public class DocumentProperties {
    /**
     * Each instance starts from its own copy of EMPTY, so changes made through the getters never
     * reach the shared EMPTY or another instance.
     */
    private DateTimeValue fillStyle = DateTimeValue.EMPTY.copy();
    private DateTimeValue strokeStyle = DateTimeValue.EMPTY.copy();
    private DateTimeValue textStyle = DateTimeValue.EMPTY.copy();

    private String title;
    private String subject;
    private String creator;
    private String keywords;
    private String description;
    private String lastModifiedBy;
    private String revision;
    private String category;
    private String contentStatus;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContentStatus() {
        return contentStatus;
    }

    public void setContentStatus(String contentStatus) {
        this.contentStatus = contentStatus;
    }

    /**
     * Returns the field itself rather than a copy, so any change to it alters this object.
     */
    public DateTimeValue getFillStyle() {
        return fillStyle;
    }

    /**
     * Writes the stored value into the caller's target through assign and leaves this object's
     * field untouched; a null target fails on the call.
     */
    public void copyFillStyleTo(DateTimeValue target) {
        target.assign(fillStyle);
    }

    public DateTimeValue getStrokeStyle() {
        return strokeStyle;
    }

    public void copyStrokeStyleTo(DateTimeValue target) {
        target.assign(strokeStyle);
    }

    public DateTimeValue getTextStyle() {
        return textStyle;
    }

    public void copyTextStyleTo(DateTimeValue target) {
        target.assign(textStyle);
    }
}
