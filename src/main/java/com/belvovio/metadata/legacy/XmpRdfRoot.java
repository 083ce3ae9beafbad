package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmlStrings;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;

import java.util.Iterator;

/**
 * Represents the xml notation (WXR format): rdf:RDF, Xmp root tag. Implements the {@link com.belvovio.metadata.legacy.IXmlValue} interface
 */
@Deprecated
@SuppressWarnings("unused")
public final class XmpRdfRoot extends XmpElementBase implements IXmlValue {

    /**
     * Initializes a new instance of the {@link com.belvovio.metadata.legacy.XmpRdfRoot} class.
     */
    public XmpRdfRoot() {
        // Every root starts with the rdf prefix bound to the RDF syntax namespace.
        registerNamespaceUri(RdfPrefixes.RDF, "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    /**
     * Registers the rdf namespace URI
     *
     * @param prefix       Namespace prefix
     * @param namespaceUri Namespace URI
     */
    public final void registerNamespaceUri(String prefix, String namespaceUri) {
        iK.checkNotEmpty(prefix, "prefix", "Prefix is not provided");
        iK.checkNotEmpty(namespaceUri, "namespaceUri", "NamespaceUri is not provided");
        // Prefixes are stored as attributes, so registering a prefix again uses the same attribute
        // key as before.
        super.addAttribute(XmlStrings.getNamespacePrefix(prefix), namespaceUri);
    }

    /**
     * Get namespace URI for specified prefix
     *
     * @param prefix Namespace prefix
     * @return Namespace URI
     */
    public final String getNamespaceUri(String prefix) {
        iK.checkNotEmpty(prefix, "prefix", "Prefix is not provided");
        return super.getAttribute(XmlStrings.getNamespacePrefix(prefix));
    }

    /**
     * Get prefix for specified namespace
     *
     * @param namespaceUri Namespace URI
     * @return Namespace Prefix
     */
    public final String getPrefix(String namespaceUri) {
        iK.checkNotEmpty(namespaceUri, "namespaceUri", "NamespaceUri is not provided");
        // Linear scan; the first prefix whose URI matches is returned, and null when none matches.
        Iterator iterator = attributes.cFP();
        try {
            while (iterator.hasNext()) {
                KeyValuePair keyValuePair = (KeyValuePair) iterator.next();
                // 5: ordinal, case-insensitive comparison
                if (StringHelper.equals((String) keyValuePair.getValue(), namespaceUri, (short) 5)) {
                    return (String) keyValuePair.getKey();
                }
            }
            return null;
        } finally {
            if (c.is(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }

    /**
     * Gets the xml value
     *
     * @return The xml value
     */
    @Override
    public final String getXmlValue() {
        // Output shape: newline, rdf:RDF open tag with one xmlns declaration per registered
        // prefix, newline, a literal "{0}" placeholder, then the closing tag.
        SystemStringBuilder builder = new SystemStringBuilder();
        builder.at('\n');
        builder.appendFormat("<{0}", "rdf:RDF");

        Iterator iterator = attributes.cFP();
        try {
            while (iterator.hasNext()) {
                KeyValuePair ns = (KeyValuePair) iterator.next();
                builder.appendFormat(" xmlns:{0}=\"{1}\"", ns.getKey(), ns.getValue());
            }
        } finally {
            if (c.is(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        builder.append(" >");

        builder.at('\n');
        // The "{0}" is left in the text to be filled with the inner content by whoever formats
        // this result.
        builder.appendLine("{0}");
        builder.appendFormat("</{0}>", "rdf:RDF");
        return builder.toString();
    }
}
