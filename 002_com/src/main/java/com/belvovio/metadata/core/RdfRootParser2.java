package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.System.Xml.cO;
import com.belvovio.metadata.internal.c.a.ms.System.Xml.cj;
import com.belvovio.metadata.internal.c.a.ms.System.Xml.cr;
import com.belvovio.metadata.internal.c.a.ms.System.Xml.cw;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

/**
 * Reads the single rdf:RDF element and registers every namespace attribute it declares.
 */
class RdfRootParser2 extends RdfParserBase implements RdfRootParser {
    @Override
    public final NamespaceRegistry parseRdfRoot(cr document) {
        if (document == null)
            throw new g_2("xmlDocument");

        cO root = document.UI("rdf:RDF");
        // Zero or several rdf:RDF matches give null, which the packet parser turns into a "root
        // not found" error.
        if (root.getCount() != 1)
            return null;

        cw rdfNode = c.k(root.aKm(0), cw.class);
        if (rdfNode == null)
            return null;

        // An element named rdf:RDF but bound to another URI is an error, not a null result.
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(rdfNode.getNamespaceURI()))
            throw new XmpException(au.a(b.cHa(), "XmpMeta does not contain correct uri. XMP: {0}", document.hPB()));

        NamespaceRegistry container = new NamespaceRegistry();
        if (rdfNode.hasAttributes()) {
            Iterator<?> enumerator = rdfNode.hPM().blV();
            try {
                while (enumerator.hasNext()) {
                    cj attr = (cj) enumerator.next();
                    // The bare default declaration is skipped, and keys keep the full attribute
                    // name, such as xmlns:dc.
                    if (!"xmlns".equals(attr.getName())) {
                        container.registerNamespaceUri(attr.getName(), attr.getValue());
                    }
                }
            } finally {
                // The enumerator is disposed even if registration throws, but only when it
                // implements R.
                if (c.n(enumerator, R.class)) 
                    ((R) enumerator).dispose();
            }

        }

        return container;
    }

}
