/*
 * Holds the keywords, title, author and subject strings of a PDF document's info.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringUtils;

public class PdfDocumentInfo {
    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String value) {
        keywords = value;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    private String author;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        author = value;
    }

    private String subject;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        subject = value;
    }

    /**
     * The chained assignment gives all four fields the same starting value, StringUtils.Empty, in
     * place of Java's default null; the setters still store whatever they receive, null included.
     */
    public PdfDocumentInfo() {
        author = title = subject = keywords = StringUtils.Empty;
    }
}
