package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.s.DocumentProperties;
import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the built-in and custom document properties of a workbook as
 * {@link XlsMetadata}, and the content-type properties of an OOXML workbook: a custom XML part
 * (p:properties) with one element in documentManagement for each property.
 */
final class XlsMetadataAccess {
    private static final String CUSTOM_XML = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";
    private static final String PROPERTIES = "http://schemas.microsoft.com/office/2006/metadata/properties";
    private final XlsWorkbookLoader loader;

    XlsMetadataAccess(XlsWorkbookLoader loader) {
        this.loader = loader;
    }

    XlsMetadata readMetadata() {
        DocumentProperties properties = loader.getProperties();
        XlsMetadata metadata = new XlsMetadata();
        DocMetadataAccess.add(metadata, "author", properties.getAuthor());
        DocMetadataAccess.add(metadata, "category", properties.getCategory());
        DocMetadataAccess.add(metadata, "comments", properties.getComments());
        DocMetadataAccess.add(metadata, "company", properties.getCompany());
        DocMetadataAccess.add(metadata, "contentstatus", properties.getContentStatus());
        DocMetadataAccess.add(metadata, "contenttype", properties.getContentType());
        DocMetadataAccess.add(metadata, "createtime", properties.getCreatedTime());
        DocMetadataAccess.add(metadata, "hyperlinkbase", properties.getHyperlinkBase());
        DocMetadataAccess.add(metadata, "keywords", properties.getKeywords());
        DocMetadataAccess.add(metadata, "lastprinted", properties.getLastPrinted());
        DocMetadataAccess.add(metadata, "lastsavedBy", properties.getLastSavedBy());
        DocMetadataAccess.add(metadata, "lastsavedTime", properties.getLastSavedTime());
        DocMetadataAccess.add(metadata, "manager", properties.getManager());
        DocMetadataAccess.add(metadata, "nameofapplication", properties.getNameOfApplication());
        DocMetadataAccess.add(metadata, "revisionnumber", properties.getRevisionNumber());
        DocMetadataAccess.add(metadata, "subject", properties.getSubject());
        DocMetadataAccess.add(metadata, "template", properties.getApplicationTemplate());
        DocMetadataAccess.add(metadata, "title", properties.getTitle());
        DocMetadataAccess.add(metadata, "totaleditingtime", properties.getTotalEditingTime() / 60000);
        DocMetadataAccess.add(metadata, "version", properties.getAppVersion());
        DocMetadataAccess.readCustom(properties, metadata);
        PackageRelationship contentTypes = findContentTypes();
        Node management = contentTypes == null ? null : parse(contentTypes).getElementsByTagName("documentManagement").item(0);
        for (Node item = management == null ? null : management.getFirstChild(); item != null; item = item.getNextSibling()) {
            if (item instanceof Element) {
                String type = ((Element) item).getAttribute("type");
                metadata.addContentTypeProperty(item.getLocalName(), item.getTextContent(), type.length() > 0 ? type : null);
            }
        }
        return metadata;
    }

    void writeMetadata(XlsMetadata metadata) {
        DocumentProperties properties = loader.getProperties();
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
        DocMetadataAccess.writeCustom(metadata, properties);
        writeContentTypes(metadata.getContentTypeProperties());
    }

    /**
     * Gets the relationship of an OOXML workbook to its content-type part, or null.
     */
    private PackageRelationship findContentTypes() {
        if (loader.getWorkbook() instanceof POIXMLDocument) {
            try {
                for (PackageRelationship relationship : ((POIXMLDocument) loader.getWorkbook()).getPackagePart().getRelationshipsByType(CUSTOM_XML)) {
                    if (PROPERTIES.equals(parse(relationship).getNamespaceURI())) {
                        return relationship;
                    }
                }
            } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) {
                throw new BelvoVioMetadataException(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Replaces the content-type part of an OOXML workbook with one that holds the properties.
     */
    private void writeContentTypes(XlsContentProperty[] contentTypes) {
        PackageRelationship old = findContentTypes();
        if (!(loader.getWorkbook() instanceof POIXMLDocument) || (old == null && contentTypes.length == 0)) {
            return;
        }
        PackagePart workbook = ((POIXMLDocument) loader.getWorkbook()).getPackagePart();
        try {
            if (old != null) {
                workbook.getPackage().removePart(workbook.getRelatedPart(old));
                workbook.removeRelationship(old.getId());
            }
            if (contentTypes.length == 0) {
                return;
            }
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Node management = xml.appendChild(xml.createElementNS(PROPERTIES, "p:properties")).appendChild(xml.createElement("documentManagement"));
            for (XlsContentProperty property : contentTypes) {
                Element item = (Element) management.appendChild(xml.createElement(property.getName()));
                item.setTextContent(property.getValue().toStringOrNull());
                if (property.getPropertyType() != null) {
                    item.setAttribute("type", property.getPropertyType());
                }
            }
            PackagePartName name = PackagingURIHelper.createPartName("/customXml/item" + workbook.getPackage().getUnusedPartIndex("/customXml/item#.xml") + ".xml");
            try (OutputStream out = workbook.getPackage().createPart(name, "application/xml").getOutputStream()) {
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(out));
            }
            workbook.addRelationship(name, TargetMode.INTERNAL, CUSTOM_XML);
        } catch (Exception e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }

    private Element parse(PackageRelationship relationship) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try (InputStream input = ((POIXMLDocument) loader.getWorkbook()).getPackagePart().getRelatedPart(relationship).getInputStream()) {
            return factory.newDocumentBuilder().parse(input).getDocumentElement();
        } catch (Exception e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }
}
