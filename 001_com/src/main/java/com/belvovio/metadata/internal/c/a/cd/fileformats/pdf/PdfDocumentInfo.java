package com.belvovio.metadata.internal.c.a.cd.fileformats.pdf;

import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Provides access to document metadata.
 */
public class PdfDocumentInfo {
    /**
     * Fields start empty, so getters return "" rather than null until a setter runs. Setters store
     * whatever they are given, null included.
     */
    private String author = StringHelper.empty;
    private String title = StringHelper.empty;
    private String subject = StringHelper.empty;
    private String keywords = StringHelper.empty;

    public String getKeywords() {
        return this.keywords;
    }

    /**
     Sets keywords associated with the document.
     */
    public void setKeywords(String value) {
        this.keywords = value;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     Sets title of the document.
     */
    public void setTitle(String value) {
        this.title = value;
    }

    public String getAuthor() {
        return this.author;
    }

    /**
     Sets author of the document.
     */
    public void setAuthor(String value) {
        this.author = value;
    }

    public String getSubject() {
        return this.subject;
    }

    /**
     Sets subject of the document.
     */
    public void setSubject(String value) {
        this.subject = value;
    }
}
