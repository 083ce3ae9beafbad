/*
 * Finds the rdf:RDF element of a parsed XMP document and builds a NamespaceRegistry from its
 * attributes. The element must carry the RDF syntax namespace URI. The lookup uses the literal
 * qualified tag "rdf:RDF", so it depends on the element already having the prefix rdf.
 * XmpPacketParser.applyPrefixes ensures that before this runs.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlNodeList;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.ms.e.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

class RdfRootParser2 extends RdfParserBase implements RdfRootParser {
    @Override
    public final NamespaceRegistry parseRdfRoot(XmlDocument document) {
        if (document == null)
            throw new g_2("xmlDocument");

        XmlNodeList root = document.getElementsByTagName("rdf:RDF");
        // Zero matches and several matches both give null, so a caller cannot tell them apart;
        // XmpPacketParser turns either into an XmpException.
        if (root.getCount() != 1)
            return null;

        XmlElement rdfNode = c.k(root.item(0), XmlElement.class);
        if (rdfNode == null)
            return null;

        // An element literally named rdf:RDF but bound to another URI fails here, and the message
        // carries the whole document's inner XML.
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(rdfNode.getNamespaceURI()))
            throw new XmpException(au.a(b.cHa(), "XmpMeta does not contain correct uri. XMP: {0}", document.getInnerXml()));

        NamespaceRegistry container = new NamespaceRegistry();
        if (rdfNode.hasAttributes()) {
            Iterator<?> enumerator = rdfNode.getAttributes().iterator();
            try {
                while (enumerator.hasNext()) {
                    XmlAttribute attr = (XmlAttribute) enumerator.next();
                    // Only the exact name "xmlns" is skipped. Prefixed declarations are registered
                    // under their full attribute name, for example "xmlns:dc", and so is any other
                    // attribute on the element.
                    if (!"xmlns".equals(attr.getName())) {
                        container.registerNamespaceUri(attr.getName(), attr.getValue());
                    }
                }
            } finally {
                // Runs even when registerNamespaceUri throws, so the iterator's dispose step is
                // never skipped.
                if (c.n(enumerator, R.class)) 
                    ((R) enumerator).dispose();
            }

        }

        return container;
    }

}
