package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.s.ev;

/**
 * Reads and writes the built-in and custom document properties of a workbook as
 * {@link XlsMetadata}.
 */
final class jV {
    private final jU loader;

    jV(jU loader) {
        this.loader = loader;
    }

    XlsMetadata kdD() {
        ev properties = loader.getProperties();
        XlsMetadata metadata = new XlsMetadata();
        jL.add(metadata, "author", properties.getAuthor());
        jL.add(metadata, "category", properties.getCategory());
        jL.add(metadata, "comments", properties.getComments());
        jL.add(metadata, "company", properties.getCompany());
        jL.add(metadata, "contentstatus", properties.getContentStatus());
        jL.add(metadata, "contenttype", properties.getContentType());
        jL.add(metadata, "createtime", properties.getCreatedTime());
        jL.add(metadata, "hyperlinkbase", properties.getHyperlinkBase());
        jL.add(metadata, "keywords", properties.getKeywords());
        jL.add(metadata, "lastprinted", properties.getLastPrinted());
        jL.add(metadata, "lastsavedBy", properties.getLastSavedBy());
        jL.add(metadata, "lastsavedTime", properties.getLastSavedTime());
        jL.add(metadata, "manager", properties.getManager());
        jL.add(metadata, "nameofapplication", properties.getNameOfApplication());
        jL.add(metadata, "revisionnumber", properties.getRevisionNumber());
        jL.add(metadata, "subject", properties.getSubject());
        jL.add(metadata, "template", properties.getApplicationTemplate());
        jL.add(metadata, "title", properties.getTitle());
        jL.add(metadata, "totaleditingtime", properties.getTotalEditingTime() / 60000);
        jL.add(metadata, "version", properties.getAppVersion());
        jL.readCustom(properties, metadata);
        return metadata;
    }

    void a(XlsMetadata metadata) {
        ev properties = loader.getProperties();
        properties.setAuthor(metadata.getAuthor());
        properties.setCategory(metadata.getCategory());
        properties.setComments(metadata.getComments());
        properties.setCompany(metadata.getCompany());
        properties.setContentStatus(metadata.getContentStatus());
        properties.setContentType(metadata.getContentType());
        properties.setCreatedTime(metadata.readPropertyValue("createtime") == null ? null : metadata.getCreatedTime());
        properties.setHyperlinkBase(metadata.getHyperlinkBase());
        properties.setKeywords(metadata.getKeywords());
        properties.setLastPrinted(metadata.readPropertyValue("lastprinted") == null ? null : metadata.getLastPrintedDate());
        properties.setLastSavedBy(metadata.getLastSavedBy());
        properties.setManager(metadata.getManager());
        properties.setRevisionNumber(metadata.getRevisionNumber());
        properties.setSubject(metadata.getSubject());
        properties.setApplicationTemplate(metadata.getTemplate());
        properties.setTitle(metadata.getTitle());
        properties.setTotalEditingTime(metadata.getTotalEditingTime() * 60000);
        jL.writeCustom(metadata, properties);
    }
}
