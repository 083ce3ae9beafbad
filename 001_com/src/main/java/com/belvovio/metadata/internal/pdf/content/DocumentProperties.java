/*
 * Holds descriptive text for a document as ten independent string properties, plus a text encoding
 * for three of them: name, author and version. Every accessor only reads or writes its field, with
 * no checks or conversion, so any string, null included, is stored and returned as given. The
 * string fields are null until set, while the three encoding fields start as
 * StringEncoding.DEFAULT, so a caller that sets only the text still reads back a non-null
 * encoding.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.rendering.engine.pdf.StringEncoding;

public class DocumentProperties {
    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String value) {
        author = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        creator = value;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String value) {
        producer = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        subject = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String value) {
        company = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String value) {
        copyright = value;
    }

    public String getTrademark() {
        return trademark;
    }

    public void setTrademark(String value) {
        trademark = value;
    }

    /**
     * Encoding paired with the name text; it reads as StringEncoding.DEFAULT until setNameEncoding
     * replaces it, and a null passed to the setter is stored as is.
     */
    public StringEncoding getNameEncoding() {
        return nameEncoding;
    }

    public void setNameEncoding(StringEncoding nameEncoding) {
        this.nameEncoding = nameEncoding;
    }

    public StringEncoding getAuthorEncoding() {
        return authorEncoding;
    }

    public void setAuthorEncoding(StringEncoding authorEncoding) {
        this.authorEncoding = authorEncoding;
    }

    public StringEncoding getVersionEncoding() {
        return versionEncoding;
    }

    public void setVersionEncoding(StringEncoding versionEncoding) {
        this.versionEncoding = versionEncoding;
    }

    /**
     * The getters and setters do not depend on one another, so properties can be set in any order
     * and setting one never clears or changes another.
     */
    private String name;
    private String author;
    private String producer;
    private String creator;
    private String subject;
    private String version;
    private String company;
    private String description;
    private String copyright;
    private String trademark;
    /**
     * Only name, author and version have an encoding field here; the other seven strings have no
     * paired encoding in this class.
     */
    private StringEncoding nameEncoding = StringEncoding.DEFAULT;
    private StringEncoding authorEncoding = StringEncoding.DEFAULT;
    private StringEncoding versionEncoding = StringEncoding.DEFAULT;
}
