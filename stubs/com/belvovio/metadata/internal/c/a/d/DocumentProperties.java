/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: only the members
 * that legacy VisioFormat calls; Diagram reads and writes the document properties through Apache POI.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Stand-in for the diagram engine's document properties of a drawing (see {@link Diagram}).
 */
public class DocumentProperties {
    private String alternateNames;
    private String buildNumberCreated;
    private String buildNumberEdited;
    private String category;
    private String company;
    private String creator;
    private String desc;
    private String hyperlinkBase;
    private String keywords;
    private String language;
    private String manager;
    private String subject;
    private String template;
    private String title;
    private byte[] previewPicture;
    private DateTimeValue timeCreated;
    private DateTimeValue timeSaved;
    private DateTimeValue timeEdited;
    private DateTimeValue timePrinted;
    private final CustomPropCollection customProps = new CustomPropCollection();

    public String getAlternateNames() {
        return alternateNames;
    }

    public void setAlternateNames(String value) {
        alternateNames = value;
    }

    public String getBuildNumberCreated() {
        return buildNumberCreated;
    }

    public void setBuildNumberCreated(String value) {
        buildNumberCreated = value;
    }

    public String getBuildNumberEdited() {
        return buildNumberEdited;
    }

    public void setBuildNumberEdited(String value) {
        buildNumberEdited = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String value) {
        category = value;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String value) {
        company = value;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String value) {
        creator = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String value) {
        desc = value;
    }

    public String getHyperlinkBase() {
        return hyperlinkBase;
    }

    public void setHyperlinkBase(String value) {
        hyperlinkBase = value;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String value) {
        keywords = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        language = value;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String value) {
        manager = value;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        subject = value;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String value) {
        template = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public byte[] getPreviewPicture() {
        return previewPicture;
    }

    public void setPreviewPicture(byte[] value) {
        previewPicture = value;
    }

    /** The creation time. */
    public DateTimeValue getTimeCreated() {
        return timeCreated;
    }

    /** The time of the last save. */
    public DateTimeValue getTimeSaved() {
        return timeSaved;
    }

    /** The time of the last edit. */
    public DateTimeValue getTimeEdited() {
        return timeEdited;
    }

    /** The time of the last print. */
    public DateTimeValue getTimePrinted() {
        return timePrinted;
    }

    /** Sets the creation time. */
    public void setTimeCreated(DateTimeValue value) {
        timeCreated = value;
    }

    /** Sets the time of the last save. */
    public void setTimeSaved(DateTimeValue value) {
        timeSaved = value;
    }

    /** Sets the time of the last edit. */
    public void setTimeEdited(DateTimeValue value) {
        timeEdited = value;
    }

    /** Sets the time of the last print. */
    public void setTimePrinted(DateTimeValue value) {
        timePrinted = value;
    }

    /** The custom properties. */
    public CustomPropCollection getCustomProps() {
        return customProps;
    }
}
