/*
 * Models the x:xmpmeta element of an XMP packet. It holds a toolkit string and extra attributes
 * inherited from XmpElementBase, and renders an opening tag, a "{0}" token and a closing tag.
 * XmpPacketWrapper.toXmlString passes that text as the pattern to aX.a, with the rendered rdf:RDF
 * root as its argument. addAttribute filters out what getXmlValue writes itself, and equality,
 * hashing and copyFrom all cover the toolkit alongside the base element state.
 */
package com.belvovio.metadata.internal.c.a.cd.xmp;

import com.belvovio.metadata.internal.c.a.cd.internal.N.aE;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.N.ar;
import com.belvovio.metadata.internal.encoding.A;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;
import java.util.Locale;

/**
 * The x:xmpmeta element of an XMP packet
 */
public final class XmpMeta extends XmpElementBase implements ar<XmpElementBase>, IXmlValue {
    /**
     * Null after the no-argument constructor; the x:xmptk attribute is written from this field,
     * not from the attribute list.
     */
    private String adobeXmpToolkit;

    public XmpMeta(String adobeXmpToolkit) {
        this.adobeXmpToolkit = adobeXmpToolkit;
    }

    public XmpMeta() {
        this(null);
    }

    public String getAdobeXmpToolkit() {
        return this.adobeXmpToolkit;
    }

    public void setAdobeXmpToolkit(String value) {
        this.adobeXmpToolkit = value;
    }

    @Override
    public void addAttribute(String name, String value) {
        // Drops any attribute named xmlns:x, and any attribute whose value is the adobe:ns:meta/
        // URI whatever its name, because getXmlValue emits that declaration itself and keeping it
        // would print it twice.
        if ("xmlns:x".equals(name) || "adobe:ns:meta/".equals(value)) {
            return;
        }

        // x:xmptk is dropped for the same reason; its value lives in adobeXmpToolkit, so change it
        // through setAdobeXmpToolkit or copyFrom.
        if ("x:xmptk".equals(name)) {
            return;
        }

        super.addAttribute(name, value);
    }

    /**
     * Render XMP Meta XML
     *
     * @return XMP Meta xml
     */
    @Override
    public String getXmlValue() {
        A xml = new A();
        xml.a("<{0} ", new Object[]{"x:xmpmeta"});
        xml.a("xmlns:x=\"{0}\" ", new Object[]{"adobe:ns:meta/"});
        xml.a("{0}=\"{1}\"", new Object[]{"x:xmptk", this.adobeXmpToolkit});

        Iterator iterator = this.attributes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair attribute = (KeyValuePair) iterator.next();
                xml.a(" {0}=\"{1}\" ", new Object[]{attribute.getKey(), escapeAttributeValue(attribute.getValue())});
            }
        } finally {
            // Calls dispose on the iterator when d.a matches it against aq, even if an append
            // throws.
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        xml.a(">");

        // The "{0}" token sits between the opening and closing tags as the slot the caller fills.
        xml.b("{0}");
        xml.a("</{0}>", new Object[]{"x:xmpmeta"});
        return xml.toString();
    }

    /**
     * Check the values are equal.
     *
     * @param other The other value.
     * @return true if values are equal; otherwise, false.
     */
    public boolean isEquals(XmpMeta other) {
        if (other == null) {
            return false;
        }

        boolean isEqual = false;

        // The toolkits match when aX.b holds for both. When it holds for just one, isEqual stays
        // false. Otherwise aX.d decides, with the argument 5.
        if (aX.b(this.adobeXmpToolkit) && aX.b(other.adobeXmpToolkit)) {
            isEqual = true;
        } else if (!aX.b(this.adobeXmpToolkit) && !aX.b(other.adobeXmpToolkit)) {
            isEqual = aX.d(
                    this.adobeXmpToolkit,
                    other.adobeXmpToolkit,
                    (short) 5);
        }

        if (!isEqual) {
            return false;
        }

        // The base-class comparison runs only once the toolkits match.
        return super.isEquals(other);
    }

    /**
     * Check if the other object is equal to the current one.
     *
     * @param other The other object
     * @return true if objects are equal; otherwise, false.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (aE.b(this, other)) {
            return true;
        } else if (aE.a(this) != aE.a(other)) {
            return false;
        }

        return this.isEquals(d.a(other, XmpMeta.class));
    }

    /**
     * Returns current value hash code.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Uses Locale.ROOT so the hash does not shift with the default locale; a null toolkit adds
        // nothing to five times the base hash.
        int hashCode = 5 * super.hashCode();
        if (this.adobeXmpToolkit != null) {
            hashCode += this.adobeXmpToolkit.toUpperCase(Locale.ROOT).hashCode();
        }

        return hashCode;
    }

    @Override
    public void copyFrom(XmpElementBase source) {
        // Base state is copied for any XmpElementBase, but the toolkit is copied only when d.b
        // matches source to XmpMeta; otherwise this instance keeps its own.
        super.copyFrom(source);

        if (!d.b(source, XmpMeta.class)) {
            return;
        }

        XmpMeta xmp = (XmpMeta) source;
        this.adobeXmpToolkit = xmp.adobeXmpToolkit;
    }

    /**
     * Escapes characters that are not allowed inside a double-quoted xml attribute value.
     */
    private static Object escapeAttributeValue(Object value) {
        if (!(value instanceof String)) {
            return value;
        }

        // Replaces the ampersand first so the & inside the entities added next is not escaped
        // again; for example a"b&c becomes a&quot;b&amp;c. Non-String values, null included, pass
        // through unchanged.
        return ((String) value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
