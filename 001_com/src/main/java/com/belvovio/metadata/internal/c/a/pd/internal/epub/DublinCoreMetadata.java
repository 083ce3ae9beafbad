/*
 * Holds the Dublin Core fields of one OPF package as plain strings, plus a single creator and an
 * ordered list of further contributors. OpfPackage fills an instance while reading an OPF metadata
 * section and reads it back when writing one. The setters do no validation, so any field may be
 * null, and writeOpf emits only the fields it handles, skipping each one that is null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.epub;

import java.util.LinkedList;
import java.util.List;

public class DublinCoreMetadata {

    private String title;
    /**
     * Only one creator is kept: when parsed metadata holds several creator elements, each replaces
     * the previous one, so the last wins.
     */
    private Contributor creator;
    private String subject;
    private String description;
    private String publisher;
    private String date;
    private String type;
    private String format;
    private String identifier;
    private String source;
    private String language;
    private String relation;
    private String coverage;
    private String rights;
    /**
     * Not filled from parsed input by OpfPackage; when a caller sets it, writeOpf writes it as a
     * meta element with property dcterms:modified rather than as a dc element.
     */
    private String modified;
    /**
     * Contributors accumulate in document order; the list is created once and never replaced, and
     * getContributors returns this same list, so callers add to it directly.
     */
    private final List<Contributor> contributors = new LinkedList<Contributor>();


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public Contributor getCreator() {
        return creator;
    }


    public void setCreator(Contributor creator) {
        this.creator = creator;
    }


    public String getSubject() {
        return subject;
    }


    public void setSubject(String subject) {
        this.subject = subject;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public String getPublisher() {
        return publisher;
    }


    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }


    public List<Contributor> getContributors() {
        return contributors;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }


    public String getFormat() {
        return format;
    }


    public void setFormat(String format) {
        this.format = format;
    }

    public String getIdentifier() {
        return identifier;
    }


    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }


    public String getSource() {
        return source;
    }


    public void setSource(String source) {
        this.source = source;
    }


    public String getLanguage() {
        return language;
    }


    public void setLanguage(String language) {
        this.language = language;
    }


    public String getRelation() {
        return relation;
    }


    public void setRelation(String relation) {
        this.relation = relation;
    }


    public String getCoverage() {
        return coverage;
    }


    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }


    public String getRights() {
        return rights;
    }


    public void setRights(String rights) {
        this.rights = rights;
    }


    public String getModified() {
        return modified;
    }


    public void setModified(String modified) {
        this.modified = modified;
    }
}
