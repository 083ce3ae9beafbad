/*
 * Holds four text metadata values (creator, title, subject and author) as plain properties with no
 * links between them. The constructor starts each at StringHelper.empty rather than null. The
 * setters store whatever they receive, null included, with no checks.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imagesettings;

import com.belvovio.metadata.internal.arrays.StringHelper;

public class DocumentInfo {
    private String creator;
    private String title;
    private String subject;
    private String author;

    public DocumentInfo() {
        this.subject = StringHelper.empty;
        this.title = StringHelper.empty;
        this.author = StringHelper.empty;
        this.creator = StringHelper.empty;
    }

    public String getCreator() {
        return this.creator;
    }

    public void setCreator(String value) {
        this.creator = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String value) {
        this.author = value;
    }
}
