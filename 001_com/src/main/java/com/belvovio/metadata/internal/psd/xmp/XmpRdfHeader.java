/*
 * Builds the rdf:RDF element of an XMP packet from an attribute container of namespace
 * declarations. The constructor registers the RDF namespace, registerNamespaceUri adds more, and
 * getNamespaceUri reads them. Both of those methods convert the prefix with
 * NamespacePrefixes.toKey, so lookups match what was stored. getXmlValue writes the opening tag
 * with one xmlns declaration per stored attribute, then a "{0}" line, then the closing tag.
 */
package com.belvovio.metadata.internal.psd.xmp;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.base.Disposable;
import com.belvovio.metadata.internal.core.imaging.psd.internal.base.MessageFormatter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.namespaces.NamespacePrefixes;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.core.imaging.psd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

// XMP RDF
public final class XmpRdfHeader extends XmpAttributeContainer implements XmpPacketPart {

    public XmpRdfHeader() {
        registerNamespaceUri("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    public void registerNamespaceUri(String prefix, String namespaceUri) {
        // Both arguments are required; a null or empty value for either one throws before anything
        // is stored.
        if (MessageFormatter.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException2("prefix", "Prefix is not provided");
        }

        if (MessageFormatter.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException2("namespaceUri", "Namespace URI is not provided");
        }

        super.addAttribute(NamespacePrefixes.toKey(prefix), namespaceUri);
    }

    public String getNamespaceUri(String prefix) {
        if (MessageFormatter.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException2("prefix", "Prefix is not provided");
        }

        return super.getAttribute(NamespacePrefixes.toKey(prefix));
    }

    @Override
    public String getXmlValue() {
        TextBuilder builder = new TextBuilder();
        builder.appendChar('\n');
        builder.appendFormat("<{0}", new Object[]{"rdf:RDF"});

        Iterator<KeyValuePair<String, String>> enumerator = this.attributes.iterator();
        try {
            while (enumerator.hasNext()) {
                KeyValuePair<String, String> attribute = enumerator.next();
                builder.appendFormat(" xmlns:{0}=\"{1}\"", attribute.getKey(), attribute.getValue());
            }
        } finally {
            // Runs in finally, so an iterator that is Disposable is released even if formatting an
            // attribute throws.
            if (ByteRounder.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        builder.appendString(" >");
        builder.appendChar('\n');
        // The returned text keeps this "{0}" line between the tags, so it serves as a template for
        // the element body.
        builder.appendLine("{0}");
        builder.appendFormat("</{0}>", new Object[]{"rdf:RDF"});

        return builder.toString();
    }
}
