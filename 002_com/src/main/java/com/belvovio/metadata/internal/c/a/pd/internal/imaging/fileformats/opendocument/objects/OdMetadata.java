package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

/**
 * Document-level metadata fields. Each value is kept as the raw string given, with no parsing, and
 * is null until it is set.
 */
public class OdMetadata extends OdObject {
    /**
     * The prototype is handed straight to OdObject.
     */
    public OdMetadata(OdObject prototype) {
        super(prototype);
    }

    ///
    /// Gets information about the generator application.
    ///
    public String getGenerator(){
        return generator;
    }
    public void setGenerator(String v){
        generator = v;
    }
    private String generator;

    ///
    /// Gets the title of the document or the main heading.
    ///
    public String getTitle() {
        return title;
    }
    public void setTitle(String value) {
        title = value;
    }
    private String title;

    ///
    /// Gets a description of the document or an abstract.
    ///
    public String getDescription(){
        return description;
    }
    public void setDescription(String v) {
        description = v;
    }
    private String description;

    ///
    /// Gets the theme of the document.
    ///
    public String getSubject(){
        return subject;
    }
    public void setSubject(String v){
        subject = v;
    }
    private String subject;

    ///
    /// Gets a set of keywords.
    ///
    public String getKeywords(){
        return keywords;
    }
    public void setKeywords(String v){
        keywords = v;
    }
    private String keywords;

    ///
    /// Gets the creator of the document.
    ///
    public String getInitialCreator() {
        return initialCreator;
    }
    public void setInitialCreator(String v) {
        initialCreator = v;
    }
    private String initialCreator;

    ///
    /// Gets the name of the person who made the last changes to the document.
    ///
    public String getCreator(){
        return creator;
    }
    public void setCreator(String v){
        creator = v;
    }
    private String creator;

    ///
    /// Gets a name of an editor who edited the document for printing.
    ///
    public String getPrintedBy(){
        return printedBy;
    }
    public void setPrintedBy(String v){
        printedBy = v;
    }
    private String printedBy;

    ///
    /// Gets the date and time when the document was created.
    ///
    public String getCreationDateTime(){
        return creationDateTime;
    }
    public void setCreationDateTime(String v){
        creationDateTime = v;
    }
    private String creationDateTime;

    ///
    /// Gets the date and time of last modification.
    ///
    public String getModificationDateTime(){
        return modificationDateTime;
    }
    public void setModificationDateTime(String v){
        modificationDateTime = v;
    }
    private String modificationDateTime;

    ///
    /// Gets the date and time when the document was last printed.
    ///
    public String getPrintDateTime(){
        return printDateTime;
    }
    public void setPrintDateTime(String v){
        printDateTime = v;
    }
    private String printDateTime;

    ///
    /// Gets a link that points to a document template.
    ///
    public String getDocumentTemplate(){
        return documentTemplate;
    }
    public void setDocumentTemplate(String v){
        documentTemplate = v;
    }
    private String documentTemplate;

    ///
    /// Gets the automatic reload feature for a document.
    ///
    public String getAutomaticReload(){
        return automaticReload;
    }
    public void setAutomaticReload(String v){
        automaticReload = v;
    }
    private String automaticReload;

    ///
    /// Gets an element that configures the behaviour of the application when the user activates a hyperlink.
    ///
    public String getHyperlinkBehavior(){
        return hyperlinkBehavior;
    }
    public void setHyperlinkBehavior(String v){
        hyperlinkBehavior = v;
    }
    private String hyperlinkBehavior;

    ///
    /// Gets a piece of information regarding the default language used in the document.
    ///
    public String getLanguage(){
        return language;
    }
    public void setLanguage(String v){
        language = v;
    }
    private String language;

    ///
    /// Gets the current number of times the document has been edited.
    ///
    public String getEditingCycles(){
        return editingCycles;
    }
    public void setEditingCycles(String v){
        editingCycles = v;
    }
    private String editingCycles;

    ///
    /// Gets a time duration that stores the total length of time an document was edited.
    ///
    public String getEditingDuration(){
        return editingDuration;
    }
    public void setEditingDuration(String v){
        editingDuration = v;
    }
    private String editingDuration;

    ///
    /// Gets document statistics.
    ///
    public String getDocumentStatistics() {
        return documentStatistics;
    }
    public void setDocumentStatistics(String v) {
        documentStatistics = v;
    }
    private String documentStatistics;
}
