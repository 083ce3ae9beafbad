/*
 * Writes the root elements of OpenDocument parts (content, styles, meta, settings and manifest)
 * with their namespace declarations, plus small helpers that emit raw element and attribute text.
 * The namespace sets are layered: office attributes go into every part except the manifest, meta
 * adds dc and meta, and content and styles add the text, table, drawing and other vocabularies on
 * top. Each write method starts the root element first, so the namespace attributes attach to it.
 * The raw helpers leave a trailing space after the element name and after each attribute, and the
 * caller closes the tag with writeOpenAttribute or writeEmptyAttribute.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.document.styles.internal.IndentingWriter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

final class OdfXmlWriter extends XmlWriterBase {
    /**
     * The output comes from the settings; the flat flag is passed to the base writer unchanged.
     */
    OdfXmlWriter(WriterSettings settings, boolean isFlat) throws Exception {
        super(settings.getOutput(), new IndentingWriter(false), isFlat, false);
    }

    final void writeDocumentContent(OdfWriterContext currentContext) {
        startRootElement("office:document-content");
        writeContentNamespaces(currentContext);
    }

    /**
     * Styles use the same namespace set as content.
     */
    final void writeDocumentStyles(OdfWriterContext currentContext) {
        startRootElement("office:document-styles");
        writeContentNamespaces(currentContext);
    }

    final void writeDocumentMeta(OdfWriterContext currentContext) {
        startRootElement("office:document-meta");
        writeMetaNamespaces(currentContext);
    }

    /**
     * Settings need only the office namespaces plus config, not the meta or content sets.
     */
    final void writeDocumentSettings(OdfWriterContext currentContext) {
        startRootElement("office:document-settings");
        writeOfficeNamespaces(currentContext);
        addAttribute("xmlns:config", "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
    }

    final void writeManifest() {
        startRootElement("manifest:manifest");
        addAttribute("xmlns:manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
    }

    private void writeContentNamespaces(OdfWriterContext currentContext) {
        writeMetaNamespaces(currentContext);
        addAttribute("xmlns:style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
        addAttribute("xmlns:text", "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
        addAttribute("xmlns:table", "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
        addAttribute("xmlns:draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
        addAttribute("xmlns:fo", "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
        addAttribute("xmlns:number", "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
        addAttribute("xmlns:svg", "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
        addAttribute("xmlns:chart", "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
        addAttribute("xmlns:dr3d", "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
        addAttribute("xmlns:math", "http://www.w3.org/1998/Math/MathML");
        addAttribute("xmlns:form", "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
        addAttribute("xmlns:script", "urn:oasis:names:tc:opendocument:xmlns:script:1.0");
        addAttribute("xmlns:ooow", "http://openoffice.org/2004/writer");
        addAttribute("xmlns:oooc", "http://openoffice.org/2004/calc");
        addAttribute("xmlns:dom", "http://www.w3.org/2001/xml-events");
        // The loext namespace is declared only when the context enables extensions.
        if (currentContext.isExtensionsEnabled()) {
            addAttribute("xmlns:loext", "urn:org:documentfoundation:names:experimental:office:xmlns:loext:1.0");
        }
    }

    private void writeMetaNamespaces(OdfWriterContext currentContext) {
        writeOfficeNamespaces(currentContext);
        addAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        addAttribute("xmlns:meta", "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
    }

    private void writeOfficeNamespaces(OdfWriterContext currentContext) {
        // Written first on every part but the manifest; it reads "1.1" only under 1.1 compliance
        // and "1.2" for any other compliance.
        addAttribute("office:version", currentContext.getCompliance().isVersion11() ? "1.1" : "1.2");
        addAttribute("xmlns:office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
        addAttribute("xmlns:xlink", "http://www.w3.org/1999/xlink");
        addAttribute("xmlns:ooo", "http://openoffice.org/2004/office");
    }

    final void startElement(String localName) {
        writeRaw(StringUtils2.format("<{0} ", localName));
    }

    final void endElement(String localName) {
        writeRaw(StringUtils2.format("</{0}>", localName));
    }

    /**
     * A null value writes no attribute; double quotes are removed from the value rather than
     * escaped, so a"b is written as ab.
     */
    final void writeAttributeValue(String localName, String value) {
        if (value != null) {
            writeAttributeText(StringUtils2.format("{0}=\"{1}\" ", localName, value.replace("\"", "")));
        }
    }

    final void writeOpenAttribute(String localName, String value) {
        writeAttributeValue(localName, value);
        writeRaw(">");
    }

    final void writeEmptyAttribute(String localName, String value) {
        writeAttributeValue(localName, value);
        writeRaw("/>");
    }

    /**
     * Writes the encoded name as style:name and adds style:display-name with the decoded form only
     * when the two differ, so names without escapes get a single attribute.
     */
    final void writeStyleName(String name) {
        String asEntity = OdtConversions.encodeUnderscoreEscapes(name);
        String fromEntity = OdtConversions.decodeUnderscoreEscapes(name);
        writeAttribute("style:name", asEntity);
        if (!StringUtils2.areEqual(fromEntity, asEntity)) {
            writeAttribute("style:display-name", fromEntity);
        }
    }
}
