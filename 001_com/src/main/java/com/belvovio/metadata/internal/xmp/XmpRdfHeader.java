package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.streamtext.XmlNameUtils;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * <p>Represents xmp rdf header: &lt;<i>rdf:RDF</i>&gt;..&lt;<i>/rdf:RDF</i>&gt;. </p>
 */
public final class XmpRdfHeader extends LayoutBase implements XmpPart {


    /**
     * Initialize new instance of XmpRdf object.
     */
    public XmpRdfHeader() {
        // Every header declares the rdf namespace from the start, since the schema descriptions
        // are rdf: elements.
        this.registerNamespaceUri("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    /**
     * Both arguments must be non-empty, otherwise ArgumentNullException is thrown.
     */
    public void registerNamespaceUri(String prefix, String namespace) {
        if (StringConcat.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }
        if (StringConcat.isNullOrEmpty(namespace)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }
        // The prefix goes through XmlNameUtils.extractNamespaceUri, and that result, not the raw
        // prefix, becomes the attribute key.
        super.addAttribute(XmlNameUtils.extractNamespaceUri(prefix), namespace);
    }

    public String getNamespaceUri(String prefix) {
        if (StringConcat.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }
        // The lookup applies the same extractNamespaceUri step as registration, so a prefix given
        // in the same form finds the stored URI.
        return super.getAttribute(XmlNameUtils.extractNamespaceUri(prefix));
    }

    @Override
    public String getXmlValue() {
        // Produces a newline, then <rdf:RDF with one xmlns pair per stored attribute, then " >", a
        // line holding the literal {0} placeholder, and the closing </rdf:RDF>.
        TextBuilder packet = new TextBuilder();
        packet.appendChar('\n');
        packet.appendFormat("<{0}",  "rdf:RDF");
        Iterator iterator = attributes.entryIterator();

        while (iterator.hasNext()) {
            KeyValuePair<String, String> attr = (KeyValuePair) iterator.next();
            // The xmlns: text is added here, so each stored key appears after it exactly as kept.
            packet.appendFormat(" xmlns:{0}=\"{1}\"", attr.getKey(), attr.getValue());
        }

        packet.appendString(" >");
        packet.appendChar('\n');

        // XmpMetadata.toXmlString later replaces this {0} with the rdf:Description elements of all
        // schemas.
        packet.appendLine("{0}");
        packet.appendFormat("</{0}>", "rdf:RDF");
        return packet.toString();
    }
}
