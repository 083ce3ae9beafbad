/*
 * Models the rdf:RDF element and uses the inherited map as a prefix-to-namespace table. Every
 * instance starts with the RDF syntax namespace registered. serialize writes each stored entry as
 * an xmlns attribute and leaves a {0} placeholder inside the element. XmpPacket fills that
 * placeholder with the schema descriptions.
 */
package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.core.api.base.internal.array.Disposable;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.base.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.base.internal.generic.MapEntry;
import com.belvovio.metadata.internal.core.api.base.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.core.api.base.internal.xml.NameEncoder;

import java.util.Iterator;

public final class XmpRdf extends XmpElementBase implements XmpNode {

    public XmpRdf() {
    	addNamespace("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
    }

    public final void addNamespace(String prefix, String namespaceUri) {
        if (StringUtils.isNullOrEmpty(prefix)) throw new ArgumentNullException("prefix", "Prefix is not provided");

        if (StringUtils.isNullOrEmpty(namespaceUri)) throw new ArgumentNullException("prefix", "Prefix is not provided");

        // Prefixes pass through NameEncoder.encode before they are stored. A repeated prefix
        // overwrites its namespace through setProperty.
        super.setProperty(NameEncoder.encode(prefix), namespaceUri);
    }

    public final String getNamespace(String prefix) {
        if (StringUtils.isNullOrEmpty(prefix)) throw new ArgumentNullException("prefix", "Prefix is not provided");

        // Encodes the prefix the same way addNamespace does, so lookups find the stored keys.
        // Returns null for a prefix that was never registered.
        return super.getProperty(NameEncoder.encode(prefix));
    }

    public final String serialize() {
        StringResult sb = new StringResult();

        // The leading newline puts the element on its own line after whatever text precedes it.
        sb.appendChar('\n');
        sb.appendFormat("<{0}", new Object[]{"rdf:RDF"});

        Iterator<MapEntry<String,String>> enumerator = properties.getEntryIterator();
        try {
            while (enumerator.hasNext()) {
                MapEntry<String,String> kv = enumerator.next();

                // Keys are written as stored, while values are escaped so that their braces cannot
                // be read as placeholders later.
                sb.appendFormat(" xmlns:{0}=\"{1}\"", kv.getKey(), escapeAttribute(kv.getValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        sb.append(" >");
        sb.appendChar('\n');
        // Placeholder for the package descriptions, filled in by the packet.
        sb.appendLine("{0}");
        sb.appendFormat("</{0}>", new Object[]{"rdf:RDF"});

        return sb.toString();
    }

    // Braces are written as character references so the result remains a usable format string.
    private static String escapeAttribute(String value) {
        if (value == null) return null;
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                case '{': escaped.append("&#123;"); break;
                case '}': escaped.append("&#125;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
