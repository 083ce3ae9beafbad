package com.belvovio.metadata.internal.streams2.xmp;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.streams2.internal.operators.Operators;
import com.belvovio.metadata.internal.streams2.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.KeyValue;

import java.util.Iterator;
import java.util.Locale;

/**
 * Represents xmpmeta xml element
 */
public final class XmpMeta extends XmpElement implements XmlValue {
    /**
     * Contains adobe xmp toolkit moniker
     */
    private String adobeXmpToolkit;

    /**
     * Initializes a new instance of the XmpMeta class.
     *
     * @param adobeXmpToolkit a Adobe xmp toolkit moniker
     */
    public XmpMeta(String adobeXmpToolkit) {
        this.adobeXmpToolkit = adobeXmpToolkit;
    }

    /**
     * Initializes a new instance of the XmpMeta class.
     */
    public XmpMeta() {
        this(null);
    }

    /**
     * Sets the value of adobeXmpToolkit
     *
     * @param adobeXmpToolkit a value to set
     */
    public void setAdobeXmpToolkit(String adobeXmpToolkit) {
        this.adobeXmpToolkit = adobeXmpToolkit;
    }

    /**
     * Add attribute to dictionary
     *
     * @param key   Attribute key
     * @param value Attribute value
     */
    @Override
    public void addAttribute(String key, String value) {
        // The namespace declaration and toolkit attribute are written by getXmlValue itself;
        // storing them would emit them twice.
        if ("xmlns:x".equals(key) || "adobe:ns:meta/".equals(value)) {
            return;
        }

        if ("x:xmptk".equals(key)) {
            return;
        }

        super.addAttribute(key, value);
    }

    /**
     * Returns representationing object as xml
     *
     * @return Representation as xml string
     */
    @Override
    public String getXmlValue() {
        // The result is a format template: the {0} left inside the element is later replaced with
        // the root element's xml.
        NumberStringBuilder sb = new NumberStringBuilder();
        sb.appendFormat("<{0} ", new Object[]{"x:xmpmeta"}); //$NON-NLS-1$ //$NON-NLS-2$
        sb.appendFormat("xmlns:x=\"{0}\" ", new Object[]{"adobe:ns:meta/"}); //$NON-NLS-1$
        // A null toolkit is passed straight to the formatter.
        sb.appendFormat("{0}=\"{1}\"", "x:xmptk", this.adobeXmpToolkit); //$NON-NLS-1$
        Iterator iterator = this.attributes.entries();
        try {
            while (iterator.hasNext()) {
                KeyValue pair = (KeyValue) iterator.next();
                sb.appendFormat(" {0}=\"{1}\" ", pair.getKey(), escapeAttributeValue(pair.getValue())); //$NON-NLS-1$
            }
        } finally {
            if (Operators.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        sb.append(">"); //$NON-NLS-1$
        // Appended raw so the placeholder survives into the template instead of being formatted
        // away.
        sb.appendRaw("{0}"); //$NON-NLS-1$
        sb.appendFormat("</{0}>", new Object[]{"x:xmpmeta"});
        return sb.toString();
    }

    /**
     * Compares current object to another XmpMeta
     *
     * @param o an XmlMeta value to compare
     * @return true if current element equals o
     */
    public boolean isEqualTo(XmpMeta o) {
        if (o == null) {
            return false;
        }

        boolean isAdobeXmpToolkitEquals = false;

        // Null and empty toolkit values count as equal to each other but never to a non-empty one.
        if (StringHelper.isNullOrEmpty(this.adobeXmpToolkit) && StringHelper.isNullOrEmpty(o.adobeXmpToolkit)) {
            isAdobeXmpToolkitEquals = true;
        }
        else if (!StringHelper.isNullOrEmpty(this.adobeXmpToolkit) && !StringHelper.isNullOrEmpty(o.adobeXmpToolkit)) {
            isAdobeXmpToolkitEquals =
                    StringHelper.equalsComparison(this.adobeXmpToolkit, o.adobeXmpToolkit, (short) 5);
        }

        if (!isAdobeXmpToolkitEquals) {
            return false;
        }

        return this.attributesEqual(o);
    }

    /**
     * Compares current object to another XmpMeta
     *
     * @param o an XmpMeta value to compare
     * @return true if current element equals o
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof XmpMeta)) {
            return false;
        }

        return this.isEqualTo((XmpMeta) o);
    }

    /**
     * Combines the attribute hash with the toolkit hash; a null toolkit adds nothing.
     */
    @Override
    public int hashCode() {
        final int prime = 5;
        int result = prime * super.hashCode();
        if (this.adobeXmpToolkit != null) {
            result = result + this.adobeXmpToolkit.toUpperCase(Locale.ROOT).hashCode();
        }

        return result;
    }

    /**
     * Escapes characters that are not allowed inside a double-quoted xml attribute value.
     */
    private static Object escapeAttributeValue(Object value) {
        if (!(value instanceof String)) {
            return value;
        }

        return ((String) value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
