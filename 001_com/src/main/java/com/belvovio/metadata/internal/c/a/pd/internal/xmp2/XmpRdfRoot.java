/*
 * Builds the rdf:RDF wrapper of an XMP packet, declaring one xmlns attribute per stored prefix.
 * Prefix and URI pairs live in the inherited case-insensitive dictionary through
 * setNamespacedValue, with the constructor seeding the rdf prefix. toXml writes them into the
 * start tag and leaves a placeholder where the body goes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.XmlUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;

import java.util.Iterator;

public final class XmpRdfRoot extends XmpElementBase implements XmpNode {
    public XmpRdfRoot() {
        // The rdf prefix is present from construction and is lost only through clearValues.
        this.setNamespacedValue("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    public void setNamespacedValue(String prefix, String value) {
        // Null or empty prefixes and values are rejected with ArgumentNullException before
        // anything is stored.
        if (StringHelper.isNullOrEmpty(prefix))
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        if (StringHelper.isNullOrEmpty(value))
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        // The prefix is stored after XmlUtils.encodeName, and getNamespacedValue encodes the same
        // way, so lookups hit the stored key.
        super.setValue(XmlUtils.encodeName(prefix), value);
    }

    public String getNamespacedValue(String prefix) {
        if (StringHelper.isNullOrEmpty(prefix))
            throw new ArgumentNullException("prefix", "Prefix is not provided");
        return super.getValue(XmlUtils.encodeName(prefix));
    }

    @Override
    public String toXml() {
        TextBuilder sb = new TextBuilder();
        // The output opens with a newline, before the start tag.
        sb.append('\n');
        // Each stored key is written after "xmlns:", so the constructor's key "rdf" comes
        // out as "xmlns:rdf".
        sb.appendFormat("<{0}", new Object[] { "rdf:RDF" });
        {
            Iterator<DictionaryEntry2<String, String>> iterator = this.values.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2<String, String> entry = iterator.next();
                    sb.appendFormat(" xmlns:{0}=\"{1}\"", new Object[] { entry.getKey(), entry.getValue() });
                }
            } finally {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        sb.append(" >");
        sb.append('\n');
        // A literal "{0}" is appended unformatted, so the result reads "\n<rdf:RDF
        // xmlns:rdf=\"...\" >\n{0}</rdf:RDF>" and can serve as a format template with the body at
        // {0}.
        sb.appendRaw("{0}");
        sb.appendFormat("</{0}>", new Object[] { "rdf:RDF" });
        return sb.toString();
    }
}
