package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.s.DocumentProperties;

/**
 * Reads and writes the built-in and custom document properties of a word-processing document as
 * {@link DocMetadata}.
 */
final class DocMetadataAccess {
    private final WordDocumentHolder document;

    DocMetadataAccess(WordDocumentHolder document) {
        this.document = document;
    }

    DocMetadata readMetadata() {
        DocumentProperties properties = document.getProperties();
        DocMetadata metadata = new DocMetadata();
        add(metadata, "Author", properties.getAuthor());
        add(metadata, "Category", properties.getCategory());
        add(metadata, "Comments", properties.getComments());
        add(metadata, "Company", properties.getCompany());
        add(metadata, "ContentStatus", properties.getContentStatus());
        add(metadata, "ContentType", properties.getContentType());
        add(metadata, "CreateTime", properties.getCreatedTime());
        add(metadata, "HyperlinkBase", properties.getHyperlinkBase());
        add(metadata, "Keywords", properties.getKeywords());
        add(metadata, "LastPrinted", properties.getLastPrinted());
        add(metadata, "LastSavedTime", properties.getLastSavedTime());
        add(metadata, "LastSavedby", properties.getLastSavedBy());
        add(metadata, "Manager", properties.getManager());
        add(metadata, "NameOfApplication", properties.getNameOfApplication());
        add(metadata, "RevisionNumber", properties.getRevisionNumber());
        add(metadata, "Subject", properties.getSubject());
        add(metadata, "Template", properties.getApplicationTemplate());
        add(metadata, "Title", properties.getTitle());
        add(metadata, "TotalEditingTime", (int) (properties.getTotalEditingTime() / 60000));
        add(metadata, "Version", properties.getVersion());
        add(metadata, "Bytes", properties.getBytes());
        add(metadata, "LinksUpToDate", properties.getLinksUpToDate());
        add(metadata, "TitlesOfParts", properties.getTitlesOfParts());
        readCustom(properties, metadata);
        return metadata;
    }

    void writeMetadata(DocMetadata metadata) {
        DocumentProperties properties = document.getProperties();
        properties.setAuthor(metadata.getAuthor());
        properties.setCategory(metadata.getCategory());
        properties.setComments(metadata.getComments());
        properties.setCompany(metadata.getCompany());
        properties.setContentStatus(metadata.getContentStatus());
        properties.setContentType(metadata.getContentType());
        properties.setCreatedTime(metadata.readPropertyValue("CreateTime") == null ? null : metadata.getCreatedTime());
        properties.setHyperlinkBase(metadata.getHyperlinkBase());
        properties.setKeywords(metadata.getKeywords());
        properties.setLastPrinted(metadata.readPropertyValue("LastPrinted") == null ? null : metadata.getLastPrintedDate());
        properties.setLastSavedBy(metadata.getLastSavedBy());
        properties.setManager(metadata.getManager());
        properties.setRevisionNumber(metadata.getRevisionNumber());
        properties.setSubject(metadata.getSubject());
        properties.setApplicationTemplate(metadata.getTemplate());
        properties.setTitle(metadata.getTitle());
        properties.setTotalEditingTime(metadata.getTotalEditingTime() * 60000.0);
        writeCustom(metadata, properties);
    }

    /**
     * Adds the custom properties that the metadata doesn't hold yet.
     */
    static void readCustom(DocumentProperties properties, DocumentMetadata metadata) {
        for (int i = 0; i < properties.getCountOfCustomProperties(); i++) {
            String name = properties.getCustomPropertyName(i);
            if (!metadata.containsKey(name)) {
                metadata.addProperty(name, properties.get_Item(name), false);
            }
        }
    }

    /**
     * Replaces the custom properties with those of the metadata.
     */
    static void writeCustom(DocumentMetadata metadata, DocumentProperties properties) {
        properties.clearCustomProperties();
        for (String key : metadata.getCustomKeys()) {
            Object value = metadata.readPropertyValue(key).getRawValue();
            if (value instanceof Integer) {
                properties.setCustomPropertyValue(key, (Integer) value);
            } else if (value instanceof Number) {
                properties.setCustomPropertyValue(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                properties.setCustomPropertyValue(key, (Boolean) value);
            } else if (value instanceof java.util.Date) {
                properties.setCustomPropertyValue(key, (java.util.Date) value);
            } else if (value != null) {
                properties.setCustomPropertyValue(key, value.toString());
            }
        }
    }

    /**
     * Adds a built-in property that is set; an unset date reads as DateTime.MinValue.
     */
    static void add(DocumentMetadata metadata, String key, Object value) {
        if (value != null && !value.equals(com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE))) {
            metadata.addPropertyByKey(key, value);
        }
    }
}
