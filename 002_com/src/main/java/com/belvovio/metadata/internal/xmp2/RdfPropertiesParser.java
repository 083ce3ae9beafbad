/*
 * Finds the single rdf:RDF element of an XMP document and turns its attributes into an XmpRdf. A
 * null document raises ArgumentNullException. Zero or several rdf:RDF elements, or a match that is
 * not an element, give null. An element in the wrong namespace raises XmpException carrying the
 * whole document's XML.
 */
package com.belvovio.metadata.internal.xmp2;

import com.belvovio.metadata.internal.core.imaging.common.internal.errors.XmpException;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.imaging.common.internal.system.ArgumentNullException;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.core.imaging.common.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.core.imaging.common.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.core.imaging.common.internal.xml.XmlElement;
import com.belvovio.metadata.internal.core.imaging.common.internal.xml.XmlNodeList;
import com.belvovio.metadata.internal.xmp.XmpRdf;

import java.util.Iterator;

class RdfPropertiesParser extends XmpPartParser implements XmpRdfParser {
    public final XmpRdf readRdfProperties(XmlDocument xmlDocument) {
        if (xmlDocument == null) throw new ArgumentNullException("xmlDocument");

        XmlNodeList list = xmlDocument.getElementsByTagName("rdf:RDF");
        // Duplicates are not merged: two rdf:RDF elements make the result null, just as none do.
        if (list.getLength() != 1) return null;

        XmlElement rdfNode = ObjectConverter.coerce(list.item(0), XmlElement.class);
        if (rdfNode == null) return null;

        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(rdfNode.getNamespaceUri()))
            throw new XmpException(StringUtils.format("XmpMeta does not contain correct uri. XMP: {0}", new Object[] { xmlDocument.getOuterXml() }));

        XmpRdf rdf = new XmpRdf();
        // Every attribute, whatever its prefix, is recorded through addNamespace under its name
        // and value; an element without attributes still yields an empty XmpRdf rather than null.
        if (rdfNode.hasAttributes()) {
            Iterator<XmlAttribute> iterator = rdfNode.getAttributes().getEnumerator();

            try {
                while (iterator.hasNext()) {
                    XmlAttribute attr = iterator.next();
                    rdf.addNamespace(attr.getName(), attr.getValue());
                }
            } finally {
                // The enumerator is closed only when it supports closing, and this happens even if
                // addNamespace throws.
                if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class)) ((CloseableIterator) iterator).close();
            }
        }

        return rdf;
    }
}
