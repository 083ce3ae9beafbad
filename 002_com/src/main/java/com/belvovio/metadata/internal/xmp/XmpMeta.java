/*
 * Models the x:xmpmeta wrapper element, made of a toolkit string plus extra attributes kept in the
 * inherited map. serialize produces a format string whose single {0} placeholder sits between the
 * opening and closing tags, and XmpPacket fills that slot with the RDF block. Two instances are
 * equal only when they have the same runtime type, matching toolkit values and equal attribute
 * maps.
 */
package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.core.api.base.internal.array.Disposable;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.base.internal.generic.MapEntry;
import com.belvovio.metadata.internal.core.api.base.internal.ms.System.Text.StringResult;

import java.util.Iterator;
import java.util.Locale;

public final class XmpMeta extends XmpElementBase implements XmpNode {
    
    private String xmpToolkit;

    public XmpMeta(String xmpToolkit) {
        setXmpToolkit(xmpToolkit);
    }

    public XmpMeta() {
        this(null);
    }

    public final String getXmpToolkit() {
        return xmpToolkit;
    }
            
    public final void setXmpToolkit(String value) {
        xmpToolkit = value;
    }

    // The meta namespace and toolkit attributes are written by serialize itself and are not stored.
    @Override
    public void setProperty(String namespace, String value) {
        // Returns without storing when the key is the meta namespace declaration or the toolkit
        // attribute, and also when the value is the meta namespace URI itself.
        if (("xmlns:x".equals(namespace) || "adobe:ns:meta/".equals(value)) || "x:xmptk".equals(namespace)) return;
        super.setProperty(namespace, value);
    }

    public final String serialize() {
        // Attribute values are escaped before they go through appendFormat, so the placeholder
        // written below is the only one with live braces.
        StringResult sb = new StringResult();
        sb.appendFormat("<{0} ", new Object[]{"x:xmpmeta"});
        sb.appendFormat("xmlns:x=\"{0}\" ", new Object[]{"adobe:ns:meta/"});
        // The toolkit attribute is written on every call, even when no toolkit is set.
        sb.appendFormat("{0}=\"{1}\"", "x:xmptk", escapeAttribute(getXmpToolkit()));

        Iterator<MapEntry<String,String>> enumerator = properties.getEntryIterator();
        try {
            while (enumerator.hasNext()) {
                MapEntry<String,String> kv = enumerator.next();
                // Each stored attribute follows in the map's iteration order, with both key and
                // value escaped.
                sb.appendFormat(" {0}=\"{1}\" ", escapeAttribute(kv.getKey()), escapeAttribute(kv.getValue()));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        sb.append(">");
        // This literal {0} is the slot that XmpPacket fills with the serialized RDF.
        sb.appendLine("{0}");
        sb.appendFormat("</{0}>", new Object[]{"x:xmpmeta"});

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

    public final boolean equalsMeta(XmpMeta xmpMeta) {
        if (xmpMeta == null) return false;

        // Toolkits match when both are null or empty, or when both are non-empty and
        // StringUtils.equals accepts them. When one is empty and the other is set, they never
        // match.
        boolean equalsToolkit = false;
        if (StringUtils.isNullOrEmpty(getXmpToolkit()) && StringUtils.isNullOrEmpty(xmpMeta.getXmpToolkit())) {
            equalsToolkit = true;
        } else {
            if (!StringUtils.isNullOrEmpty(getXmpToolkit()) && !StringUtils.isNullOrEmpty(xmpMeta.getXmpToolkit())) {
                equalsToolkit = StringUtils.equals(getXmpToolkit(), xmpMeta.getXmpToolkit(), (short) 5);
            }
        }

        if (!equalsToolkit) return false;

        // The attribute maps are compared only after the toolkit matches.
        return equalsProperties(xmpMeta);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;

        if (ObjectUtils.referenceEquals(this, obj)) return true;

        // Objects of another runtime type are never equal, even when coerce could convert them.
        if (ObjectUtils.getType(this) != ObjectUtils.getType(obj)) return false;

        XmpMeta xmpMeta = ObjectConverter.coerce(obj, XmpMeta.class);

        return equalsMeta(xmpMeta);
    }

    @Override
    public int hashCode() {
        // Multiplies the inherited map hash by 5 and adds the hash of the upper-cased toolkit, so
        // toolkits that differ only in letter case hash alike. A null toolkit adds nothing.
        int hash = 5 * super.hashCode();
        if (getXmpToolkit() != null) hash += getXmpToolkit().toUpperCase(Locale.ROOT).hashCode();

        return hash;
    }

}
