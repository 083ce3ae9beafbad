/*
 * Static helpers for XML metadata: loading a document from a stream, reading an attribute,
 * building namespace-qualified XPath strings, setting the declared encoding and URL-decoding text.
 * Each method stands alone and keeps no state.
 */
package com.belvovio.metadata.core;

import java.net.URLDecoder;

class XmlUtils {
    /**
     * Rewinds the stream to its start first, so a stream already read elsewhere is parsed whole;
     * CustomXmlResolver is set before load so that it is in place while the document is parsed.
     */
    public static com.belvovio.metadata.internal.compat.runtime.ms.System.Xml.XmlDocument loadXmlDocument(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        Throw.ifNull(stream, "stream");
        stream.seek(0L, 0);
        com.belvovio.metadata.internal.compat.runtime.ms.System.Xml.XmlDocument metadataDocument = new com.belvovio.metadata.internal.compat.runtime.ms.System.Xml.XmlDocument();
        metadataDocument.setXmlResolver(new CustomXmlResolver());
        metadataDocument.load(stream);
        return metadataDocument;
    }

    /**
     * Returns null when the node has no attribute collection or no attribute of that name, so
     * callers must handle a missing value.
     */
    public static String getAttributeValue(com.belvovio.metadata.internal.compat.runtime.ms.System.Xml.XmlNode metaElement, String attribute) {
        Throw.ifNull(metaElement, "xmlNode");
        String attrValue = null;

        if (metaElement.getAttributes() != null) {
            com.belvovio.metadata.internal.compat.runtime.ms.System.Xml.XmlAttribute attribute1 = metaElement.getAttributes().getItem(attribute);
            if (attribute1 != null)
                attrValue = attribute1.getValue();
        }

        return attrValue;
    }

    /**
     * Holds the same steps as buildAbsoluteXPath minus the first character, giving a path
     * evaluated from a context node rather than from the document root.
     */
    public static String buildRelativeXPath(String... pairs) {
        com.belvovio.metadata.internal.c.a.ms.e.m.y xPathBuilder = createXPathBuilder(pairs);

        // Trim the leading slash
        xPathBuilder.dT(0, 1);

        return xPathBuilder.toString();
    }

    public static String buildAbsoluteXPath(String... pairs) {
        return createXPathBuilder(pairs).toString();
    }

    public static void setXmlEncoding(com.belvovio.metadata.internal.compat.runtime.ms.System.Xml.XmlDocument metaDoc, String encoding) {
        // Changes the document only when its first child is an XML declaration; otherwise the call
        // does nothing.
        if (com.belvovio.metadata.internal.compat.runtime.ms.lang.Operators.is(metaDoc.getFirstChild(), com.belvovio.metadata.internal.compat.runtime.ms.System.Xml.XmlDeclaration.class)) {
            com.belvovio.metadata.internal.compat.runtime.ms.System.Xml.XmlDeclaration xmlDec = (com.belvovio.metadata.internal.compat.runtime.ms.System.Xml.XmlDeclaration)metaDoc.getFirstChild();
            xmlDec.setEncoding(encoding);
        }
    }

    /**
     * Decodes as UTF-8, where URLDecoder also turns '+' into a space; any exception is rethrown
     * wrapped in a RuntimeException.
     */
    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads pairs two at a time, namespace URI first and local name second, adding one wildcard
     * step per pair that matches by namespace-uri() and local-name() rather than by prefix. An odd
     * count makes pairs[i + 1] run past the end of the array on the last element.
     */
    private static com.belvovio.metadata.internal.c.a.ms.e.m.y createXPathBuilder(String... pairs) {
        com.belvovio.metadata.internal.c.a.ms.e.m.y xPathBuilder = new com.belvovio.metadata.internal.c.a.ms.e.m.y();

        for (int i = 0; i < pairs.length; i += 2) {
            xPathBuilder.g("/*[namespace-uri()='{0}' and local-name()='{1}']", pairs[i], pairs[i + 1]);
        }

        return xPathBuilder;
    }
}
