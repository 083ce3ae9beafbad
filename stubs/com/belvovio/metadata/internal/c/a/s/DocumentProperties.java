package com.belvovio.metadata.internal.c.a.s;

import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.POIDocument;
import org.apache.poi.ooxml.POIXMLDocument;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;
import org.openxmlformats.schemas.officeDocument.x2006.extendedProperties.CTProperties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for the presentation engine's DocumentProperties, which stands
 * nowhere in the tree: the built-in and custom properties of an Office document, read from and
 * written to the file through Apache POI (HPSF property sets of OLE2 files, the core, extended and
 * custom property parts of OOXML packages). The Word and spreadsheet helpers of legacy/ use it as
 * well, since those engines keep the same properties.
 */
public final class DocumentProperties {
    private POIDocument ole2;
    private POIXMLProperties ooxmlProperties;

    private String author, appVersion, applicationTemplate, category, comments, company, contentStatus,
            contentType, hyperlinkBase, keywords, lastSavedBy, manager, nameOfApplication, presentationFormat,
            subject, title;
    private Date lastSavedTime, createdTime, lastPrinted;
    private int revisionNumber, pageCount, wordCount;
    private int version, byteCount;
    private boolean sharedDoc, linksUpToDate;
    private String[] titlesOfParts;
    private double totalEditingTime;
    private final Map<String, Object> customProperties = new LinkedHashMap<String, Object>();
    /** An unset date reads as the runtime's DateTime.MinValue, as the engine gives it. */
    private static final Date unset = com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE);

    /**
     * The properties of an OLE2 document (HPSF summary and document summary information).
     */
    public DocumentProperties(POIDocument document) {
        ole2 = document;
        readOle2();
    }

    /**
     * The properties of an OOXML package (core, extended and custom property parts).
     */
    public DocumentProperties(POIXMLDocument document) {
        ooxmlProperties = document.getProperties();
        readOoxml();
    }

    private void readOle2() {
        SummaryInformation si = ole2.getSummaryInformation();
        if (si != null) {
            title = si.getTitle();
            subject = si.getSubject();
            author = si.getAuthor();
            keywords = si.getKeywords();
            comments = si.getComments();
            applicationTemplate = si.getTemplate();
            lastSavedBy = si.getLastAuthor();
            revisionNumber = parseInt(si.getRevNumber());
            totalEditingTime = si.getEditTime() / 10000.0;
            lastPrinted = si.getLastPrinted();
            createdTime = si.getCreateDateTime();
            lastSavedTime = si.getLastSaveDateTime();
            nameOfApplication = si.getApplicationName();
            pageCount = si.getPageCount();
            wordCount = si.getWordCount();
        }
        DocumentSummaryInformation dsi = ole2.getDocumentSummaryInformation();
        if (dsi != null) {
            category = dsi.getCategory();
            presentationFormat = dsi.getPresentationFormat();
            manager = dsi.getManager();
            company = dsi.getCompany();
            contentType = dsi.getContentType();
            contentStatus = dsi.getContentStatus();
            version = dsi.getApplicationVersion();
            appVersion = version == 0 ? null : (version >>> 16) + "." + String.format("%04d", version & 0xFFFF);
            byteCount = dsi.getByteCount();
            // The property set keeps LinksUpToDate under the name PID_LINKSDIRTY.
            linksUpToDate = dsi.getLinksDirty();
            if (dsi.getCustomProperties() != null) {
                customProperties.putAll(dsi.getCustomProperties());
            }
        }
    }

    private void readOoxml() {
        POIXMLProperties.CoreProperties core = ooxmlProperties.getCoreProperties();
        title = core.getTitle();
        subject = core.getSubject();
        author = core.getCreator();
        keywords = core.getKeywords();
        comments = core.getDescription();
        category = core.getCategory();
        contentStatus = core.getContentStatus();
        contentType = core.getContentType();
        createdTime = core.getCreated();
        lastSavedTime = core.getModified();
        lastSavedBy = core.getLastModifiedByUser();
        lastPrinted = core.getLastPrinted();
        revisionNumber = parseInt(core.getRevision());
        CTProperties extended = ooxmlProperties.getExtendedProperties().getUnderlyingProperties();
        applicationTemplate = extended.getTemplate();
        manager = extended.getManager();
        company = extended.getCompany();
        presentationFormat = extended.getPresentationFormat();
        nameOfApplication = extended.getApplication();
        appVersion = extended.getAppVersion();
        String[] versionParts = String.valueOf(appVersion).split("\\.");
        version = parseInt(versionParts[0]) << 16 | (versionParts.length > 1 ? parseInt(versionParts[1]) : 0);
        linksUpToDate = extended.getLinksUpToDate();
        titlesOfParts = extended.isSetTitlesOfParts() ? extended.getTitlesOfParts().getVector().getLpstrArray() : null;
        hyperlinkBase = extended.getHyperlinkBase();
        sharedDoc = extended.getSharedDoc();
        totalEditingTime = extended.getTotalTime() * 60000.0;
        pageCount = extended.getPages();
        wordCount = extended.getWords();
        for (CTProperty property : ooxmlProperties.getCustomProperties().getUnderlyingProperties().getPropertyList()) {
            Object value = property.isSetLpwstr() ? property.getLpwstr()
                    : property.isSetI4() ? (Object) property.getI4()
                    : property.isSetR8() ? (Object) property.getR8()
                    : property.isSetBool() ? (Object) property.getBool()
                    : property.isSetFiletime() ? property.getFiletime().getTime()
                    : null;
            if (value != null) {
                customProperties.put(property.getName(), value);
            }
        }
    }

    /**
     * Writes the properties as they stand back into the document model, which its holder saves.
     */
    public void commit() {
        if (ole2 != null) {
            writeOle2();
        } else {
            writeOoxml();
            try {
                ooxmlProperties.commit();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void writeOle2() {
        if (ole2.getSummaryInformation() == null || ole2.getDocumentSummaryInformation() == null) {
            ole2.createInformationProperties();
        }
        SummaryInformation si = ole2.getSummaryInformation();
        put(title, si::setTitle, si::removeTitle);
        put(subject, si::setSubject, si::removeSubject);
        put(author, si::setAuthor, si::removeAuthor);
        put(keywords, si::setKeywords, si::removeKeywords);
        put(comments, si::setComments, si::removeComments);
        put(applicationTemplate, si::setTemplate, si::removeTemplate);
        put(lastSavedBy, si::setLastAuthor, si::removeLastAuthor);
        put(lastPrinted, si::setLastPrinted, si::removeLastPrinted);
        put(createdTime, si::setCreateDateTime, si::removeCreateDateTime);
        si.setRevNumber(String.valueOf(revisionNumber));
        si.setEditTime((long) (totalEditingTime * 10000));
        DocumentSummaryInformation dsi = ole2.getDocumentSummaryInformation();
        put(category, dsi::setCategory, dsi::removeCategory);
        put(manager, dsi::setManager, dsi::removeManager);
        put(company, dsi::setCompany, dsi::removeCompany);
        put(contentType, dsi::setContentType, dsi::removeContentType);
        put(contentStatus, dsi::setContentStatus, dsi::removeContentStatus);
        CustomProperties custom = new CustomProperties();
        for (Map.Entry<String, Object> property : customProperties.entrySet()) {
            custom.put(property.getKey(), property.getValue());
        }
        if (dsi.getSectionCount() > 1) {
            dsi.removeCustomProperties();
        }
        dsi.setCustomProperties(custom);
    }

    private void writeOoxml() {
        POIXMLProperties.CoreProperties core = ooxmlProperties.getCoreProperties();
        core.setTitle(title);
        core.setSubjectProperty(subject);
        core.setCreator(author);
        core.setKeywords(keywords);
        core.setDescription(comments);
        core.setCategory(category);
        core.setContentStatus(contentStatus);
        core.setContentType(contentType);
        core.setCreated(Optional.ofNullable(createdTime));
        core.setLastModifiedByUser(lastSavedBy);
        core.setLastPrinted(Optional.ofNullable(lastPrinted));
        core.setRevision(String.valueOf(revisionNumber));
        CTProperties extended = ooxmlProperties.getExtendedProperties().getUnderlyingProperties();
        if (applicationTemplate != null) extended.setTemplate(applicationTemplate);
        if (manager != null) extended.setManager(manager);
        if (company != null) extended.setCompany(company);
        if (hyperlinkBase != null) extended.setHyperlinkBase(hyperlinkBase);
        extended.setSharedDoc(sharedDoc);
        extended.setTotalTime((int) (totalEditingTime / 60000));
        ooxmlProperties.getCustomProperties().getUnderlyingProperties().setPropertyArray(new CTProperty[0]);
        POIXMLProperties.CustomProperties target = ooxmlProperties.getCustomProperties();
        for (Map.Entry<String, Object> property : customProperties.entrySet()) {
            Object value = property.getValue();
            if (value instanceof Integer) {
                target.addProperty(property.getKey(), (Integer) value);
            } else if (value instanceof Number) {
                target.addProperty(property.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                target.addProperty(property.getKey(), (Boolean) value);
            } else if (value instanceof Date) {
                Calendar date = Calendar.getInstance();
                date.setTime((Date) value);
                target.addProperty(property.getKey(), date.toInstant().toString());
            } else {
                target.addProperty(property.getKey(), String.valueOf(value));
            }
        }
    }

    private static <T> void put(T value, java.util.function.Consumer<T> set, Runnable remove) {
        if (value != null) {
            set.accept(value);
        } else {
            remove.run();
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAuthor() { return author; }
    public void setAuthor(String value) { author = value; }
    public String getAppVersion() { return appVersion; }
    public String getApplicationTemplate() { return applicationTemplate; }
    public void setApplicationTemplate(String value) { applicationTemplate = value; }
    public String getCategory() { return category; }
    public void setCategory(String value) { category = value; }
    public String getComments() { return comments; }
    public void setComments(String value) { comments = value; }
    public String getCompany() { return company; }
    public void setCompany(String value) { company = value; }
    public String getContentStatus() { return contentStatus; }
    public void setContentStatus(String value) { contentStatus = value; }
    public String getContentType() { return contentType; }
    public void setContentType(String value) { contentType = value; }
    public String getHyperlinkBase() { return hyperlinkBase; }
    public void setHyperlinkBase(String value) { hyperlinkBase = value; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String value) { keywords = value; }
    public String getLastSavedBy() { return lastSavedBy; }
    public void setLastSavedBy(String value) { lastSavedBy = value; }
    public Date getLastSavedTime() { return lastSavedTime == null ? unset : lastSavedTime; }
    public String getManager() { return manager; }
    public void setManager(String value) { manager = value; }
    public String getNameOfApplication() { return nameOfApplication; }
    public String getPresentationFormat() { return presentationFormat; }
    public int getRevisionNumber() { return revisionNumber; }
    public void setRevisionNumber(int value) { revisionNumber = value; }
    public boolean getSharedDoc() { return sharedDoc; }
    public void setSharedDoc(boolean value) { sharedDoc = value; }
    public String getSubject() { return subject; }
    public void setSubject(String value) { subject = value; }
    public String getTitle() { return title; }
    public void setTitle(String value) { title = value; }
    public Date getCreatedTime() { return createdTime == null ? unset : createdTime; }
    public void setCreatedTime(Date value) { createdTime = unset.equals(value) ? null : value; }
    public Date getLastPrinted() { return lastPrinted == null ? unset : lastPrinted; }
    public void setLastPrinted(Date value) { lastPrinted = unset.equals(value) ? null : value; }
    /** Total editing time in milliseconds. */
    public double getTotalEditingTime() { return totalEditingTime; }
    public void setTotalEditingTime(double value) { totalEditingTime = value; }
    public int getPageCount() { return pageCount; }
    public int getWordCount() { return wordCount; }
    /** The application version: the major version in the high word, the build in the low one. */
    public int getVersion() { return version; }
    public int getBytes() { return byteCount; }
    public boolean getLinksUpToDate() { return linksUpToDate; }
    public String[] getTitlesOfParts() { return titlesOfParts; }

    public int getCountOfCustomProperties() {
        return customProperties.size();
    }

    public String getCustomPropertyName(int index) {
        return new ArrayList<String>(customProperties.keySet()).get(index);
    }

    public Object get_Item(String name) {
        return customProperties.get(name);
    }

    public void getCustomPropertyValue(String name, String[] value) { value[0] = String.valueOf(customProperties.get(name)); }
    public void getCustomPropertyValue(String name, int[] value) { value[0] = ((Number) customProperties.get(name)).intValue(); }
    public void getCustomPropertyValue(String name, double[] value) { value[0] = ((Number) customProperties.get(name)).doubleValue(); }
    public void getCustomPropertyValue(String name, float[] value) { value[0] = ((Number) customProperties.get(name)).floatValue(); }
    public void getCustomPropertyValue(String name, boolean[] value) { value[0] = (Boolean) customProperties.get(name); }
    public void getCustomPropertyValue(String name, Date[] value) { value[0] = (Date) customProperties.get(name); }

    public void setCustomPropertyValue(String name, int value) { customProperties.put(name, value); }
    public void setCustomPropertyValue(String name, double value) { customProperties.put(name, value); }
    public void setCustomPropertyValue(String name, boolean value) { customProperties.put(name, value); }
    public void setCustomPropertyValue(String name, Date value) { customProperties.put(name, value); }
    public void setCustomPropertyValue(String name, String value) { customProperties.put(name, value); }

    public void clearCustomProperties() {
        customProperties.clear();
    }
}
