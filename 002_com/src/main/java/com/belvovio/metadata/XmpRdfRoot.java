package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.as;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;

import java.util.Iterator;

/**
 * Class to create RDF root element in XMP packet.
 */
public final class XmpRdfRoot extends XmpElementBase implements IXmlValue {

    /**
     * Initializes a new instance of the {@link XmpRdfRoot} class.
     */
    public XmpRdfRoot() {
        // Registers the basic rdf namespace prefix
        registerNamespaceUri(kq.zh, "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    /**
     * Allows to register namespace prefix and uri
     *
     * @param prefix
     *            Namespace prefix.
     * @param namespaceUri
     *            Namespace uri.
     * @throws ArgumentNullException
     *             if at least one from both arguments equals null.
     */
    public final void registerNamespaceUri(String prefix, String namespaceUri) {
        // Both arguments are checked before the attribute is added, so a failed call leaves the
        // element unchanged.
        iL.e(prefix, "prefix", "Prefix is not provided");
        iL.e(namespaceUri, "namespaceUri", "NamespaceUri is not provided");

        // The prefix is transformed by kk.bz before being used as the attribute key; lookups must
        // apply the same transform.
        super.addAttribute(kk.bz(prefix), namespaceUri);
    }

    /**
     * Gets namespace uri by prefix.
     *
     * @param prefix
     *            Namespace prefix.
     *
     * @throws ArgumentNullException
     *             Prefix is not provided
     * @return The namespace uri by prefix.
     */
    public final String getNamespaceUri(String prefix) {
        iL.e(prefix, "prefix", "Prefix is not provided");

        // Uses the same prefix transform as registration so the keys match.
        return super.getAttribute(kk.bz(prefix));
    }

    /**
     * Gets prefix associated with namespace uri.
     *
     * @param namespaceUri
     *            Namespace uri.
     *
     * @throws ArgumentNullException
     *             Namespace uri is not provided
     * @return The prefix by namespace uri.
     */
    public final String getPrefix(String namespaceUri) {
        iL.e(namespaceUri, "namespaceUri", "NamespaceUri is not provided");

        // A linear scan over attributes; when several prefixes map to the same URI, the first in
        // iteration order is returned.
        Iterator tempEnumerator11 = attributes.cFP();
        try {
            while (tempEnumerator11.hasNext()) {
                k namespaceInfo = (k) tempEnumerator11.next();
                // Comparison mode 5 is passed through to as.equals unchanged.
                if (as.equals((String) namespaceInfo.getValue(), namespaceUri, (short) 5)) {
                    return (String) namespaceInfo.getKey();
                }
            }
        } finally {
            if (c.is(tempEnumerator11, R.class)) {
                ((R) tempEnumerator11).dispose();
            }
        }

        // Null signals that no registered prefix uses this URI.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see IXmlValue#getXmlValue()
     */
    @Override
    public final String getXmlValue() {
        y builder = new y();
        // The output starts with a newline before the opening tag.
        builder.at((char) 10);

        String rdfTag = "rdf:RDF";
        builder.g("<{0}", rdfTag);
        Iterator tempEnumerator12 = attributes.cFP();
        try {
            while (tempEnumerator12.hasNext()) {
                k attribute = (k) tempEnumerator12.next();
                // namespaces
                builder.g(" xmlns:{0}=\"{1}\"", attribute.getKey(), attribute.getValue());
            }
        } finally {
            if (c.is(tempEnumerator12, R.class)) {
                ((R) tempEnumerator12).dispose();
            }
        }
        builder.rw(" >");
        builder.at((char) 10);

        // A literal "{0}" placeholder is left in the output for the caller to fill with the inner
        // content.
        builder.rx("{0}");
        builder.g("</{0}>", rdfTag);

        return builder.toString();
    }
}
