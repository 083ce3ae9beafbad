/*
 * Models the rdf:RDF element, storing namespace prefixes and URIs as attributes of the inherited
 * element base. getXmlValue writes them as xmlns declarations in the start tag. The rendered text
 * keeps a literal {0} between the start and end tags, which XmpPacketWrapper fills with the
 * package descriptions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xml.XmlNames;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * This class is root XMP element
 */
public final class XmpRdfRoot extends XmpElementBase implements IXmlValue {
    public XmpRdfRoot() {
        // Every root starts with the rdf namespace registered, before any prefix a caller adds.
        registerNamespaceUri("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    /**
     * Registers new or rewrite namespace URI
     *
     * @param prefix namespace prefix
     * @param uri    namespace URI
     */
    public void registerNamespaceUri(String prefix, String uri) {
        if (StringUtils.isNullOrEmpty(prefix))
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        if (StringUtils.isNullOrEmpty(uri))
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        // The prefix passes through XmlNames.qualify before becoming the attribute key, and
        // getNamespaceUri applies the same call, so a lookup uses the same key form as the stored
        // entry.
        super.addAttribute(XmlNames.qualify(prefix), uri);
    }

    /**
     * Returns namespace URI for prefix.
     *
     * @param prefix prefix
     * @return namespace URI
     */
    public String getNamespaceUri(String prefix) {
        if (StringUtils.isNullOrEmpty(prefix))
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        return super.getAttribute(XmlNames.qualify(prefix));
    }

    @Override
    public String getXmlValue() {
        TextBuilder xmp = new TextBuilder();

        xmp.append('\n');
        xmp.appendFormat("<{0}", "rdf:RDF");
        Iterator iterator = this.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair attribute = (KeyValuePair) iterator.next();
                // Each stored attribute becomes one declaration preceded by a space, in the order
                // the attribute collection yields them.
                xmp.appendFormat(" xmlns:{0}=\"{1}\"", attribute.getKey(), attribute.getValue());
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        xmp.append(" >");

        xmp.append('\n');
        // appendRaw adds the braces without formatting, so the returned text still contains a {0}
        // slot for a later format call to fill.
        xmp.appendRaw("{0}");
        xmp.appendFormat("</{0}>", "rdf:RDF");

        return xmp.toString();
    }
}
