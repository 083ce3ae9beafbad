package com.belvovio.metadata.legacy;

/**
 * Builds the {@link DublinCoreMetadata} of a format from the Dublin Core package of its XMP
 * packet.
 */
final class DublinCoreBuilder {
    /**
     * @return The Dublin Core metadata, or null when the packet or its Dublin Core package is
     * absent.
     */
    DublinCoreMetadata build(IXmp xmp) {
        XmpPacketWrapper packet = xmp.getXmpData();
        if (packet == null) {
            return null;
        }
        XmpPackage dublinCore = packet.getPackage("http://purl.org/dc/elements/1.1/");
        if (dublinCore == null) {
            return null;
        }
        DublinCoreMetadata metadata = new DublinCoreMetadata(dublinCore);
        for (String key : dublinCore.getKeys()) {
            XmpValueBase value = dublinCore.readByXmpKey(key);
            if (value instanceof XmpArray) {
                metadata.setStringArray(key, value.toStringArray());
            } else if (value instanceof LangAlt) {
                metadata.set(key, ((LangAlt) value).get_Item("x-default"));
            } else if (value != null) {
                metadata.set(key, value.toString());
            }
        }
        return metadata;
    }
    /**
     * The Dublin Core view of a word-processing document's properties: title, creator (author),
     * subject and description (comments), as OOXML keeps them in its core properties.
     */
    DublinCoreMetadata build(DocFormat format) {
        DocMetadata properties = (DocMetadata) format.loadDocumentMetadata();
        String[][] values = {
                {"title", properties.getTitle()},
                {"creator", properties.getAuthor()},
                {"subject", properties.getSubject()},
                {"description", properties.getComments()}};
        final StringBuilder xml = new StringBuilder("<rdf:Description xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">");
        DublinCoreMetadata metadata = new DublinCoreMetadata(new IXmlValue() {
            public String getXmlValue() {
                return xml.toString();
            }
        });
        for (String[] value : values) {
            if (value[1] != null) {
                metadata.set("dc:" + value[0], value[1]);
                xml.append("<dc:").append(value[0]).append('>')
                        .append(com.belvovio.metadata.internal.c.a.ms.e.l.SecurityElement.escape(value[1]))
                        .append("</dc:").append(value[0]).append('>');
            }
        }
        xml.append("</rdf:Description>");
        return metadata;
    }
}
