/*
 * Represents the rdf:RDF element. It stores namespace declarations as base-class attributes keyed
 * by b.a(prefix) and renders them as xmlns declarations around a "{0}" token. The constructor
 * registers the rdf namespace, so a new root starts with it declared. XmpPacketWrapper.toXmlString
 * renders the root and hands the package descriptions in as the pattern's argument.
 */
package com.belvovio.metadata.internal.c.a.cd.xmp;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.encoding.A;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.internal.ul.b;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * The rdf:RDF root element with its namespace declarations
 */
public final class XmpRdfRoot extends XmpElementBase implements IXmlValue {
    public XmpRdfRoot() {
        this.registerNamespaceUri("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    /**
     * Register RDF namespace URI with specified prefix
     *
     * @param prefix       Namespace prefix
     * @param namespaceUri Namespace URI
     */
    public void registerNamespaceUri(String prefix, String namespaceUri) {
        // Both arguments are checked before storing, so nothing is added when either fails aX.b.
        if (aX.b(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }

        if (aX.b(namespaceUri)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }

        // getNamespaceUri applies the same b.a call to its prefix, so lookups use the key form the
        // entries were stored under.
        super.addAttribute(b.a(prefix), namespaceUri);
    }

    public String getNamespaceUri(String prefix) {
        if (aX.b(prefix)) {
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        }

        return super.getAttribute(b.a(prefix));
    }

    /**
     * Render RDF root as XML
     *
     * @return XMP Root xml
     */
    @Override
    public String getXmlValue() {
        A xml = new A();
        // The output opens with a newline, which puts rdf:RDF on its own line after the header or
        // the x:xmpmeta opening tag.
        xml.a('\n');
        xml.a("<{0}", new Object[]{"rdf:RDF"});

        Iterator iterator = this.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                // Each stored attribute, the rdf one included, is written as an xmlns declaration
                // with its key after "xmlns:".
                xml.a(" xmlns:{0}=\"{1}\"", new Object[]{pair.getKey(), pair.getValue()});
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        xml.a(" >");
        xml.a('\n');
        // The "{0}" token marks where the wrapper's package descriptions go.
        xml.b("{0}");
        xml.a("</{0}>", new Object[]{"rdf:RDF"});

        return xml.toString();
    }
}
