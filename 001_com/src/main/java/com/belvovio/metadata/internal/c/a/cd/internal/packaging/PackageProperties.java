/*
 * Plain property bag of core document metadata: nine strings stored exactly as given, without
 * parsing or validation, and three ColorTable formats attached to the title, subject and creator.
 * Each format field is assigned once from ColorTable.DEFAULT.copy() and never reassigned. The
 * apply methods hand that owned table to value.copyTo, so a reference obtained from a getter stays
 * the field's current instance after later applies.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.packaging;

import com.belvovio.metadata.internal.arrays.ColorTable;

public class PackageProperties {
    private String title;
    private String subject;
    private String creator;
    private String keywords;
    private String description;
    private String lastModifiedBy;
    private String revision;
    /**
     * Created and modified are kept as strings, so any date format or ordering check is left to
     * callers.
     */
    private String created;
    private String modified;
    private ColorTable titleFormat = ColorTable.DEFAULT.copy();
    private ColorTable subjectFormat = ColorTable.DEFAULT.copy();
    private ColorTable creatorFormat = ColorTable.DEFAULT.copy();

    public String getTitle() {
        return title;
    }

    public void setTitle(final String value) {
        title = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String value) {
        subject = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(final String value) {
        creator = value;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(final String value) {
        keywords = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String value) {
        description = value;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(final String value) {
        lastModifiedBy = value;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(final String value) {
        revision = value;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(final String value) {
        created = value;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(final String value) {
        modified = value;
    }

    public ColorTable getTitleFormat() {
        return titleFormat;
    }

    /**
     * A null value throws NullPointerException here, since copyTo is called on the argument rather
     * than on the field.
     */
    public void applyTitleFormat(final ColorTable value) {
        value.copyTo(titleFormat);
    }

    public ColorTable getSubjectFormat() {
        return subjectFormat;
    }

    public void applySubjectFormat(final ColorTable value) {
        value.copyTo(subjectFormat);
    }

    public ColorTable getCreatorFormat() {
        return creatorFormat;
    }

    public void applyCreatorFormat(final ColorTable value) {
        value.copyTo(creatorFormat);
    }
}
