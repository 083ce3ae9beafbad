/*
 * Element variant for XSL-FO output whose getPrefix always returns "fo" and getNs always returns
 * the XSL Format namespace, whatever prefix or namespace is stored in the base fields or passed to
 * a constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;

public class XslFoElement extends XmlWordElement {
    @Override
    public String getPrefix() {
        return "fo";
    }

    @Override
    public String getNs() {
        return "http://www.w3.org/1999/XSL/Format";
    }

    public XslFoElement(String name, IXmlWordProperties properties) {
        super(name, properties);
    }

    public XslFoElement(String prefix, String name, IXmlWordProperties properties) {
        super(prefix, name, properties);
    }

    public XslFoElement(String name, String value) {
        super(name, value);
    }

    public XslFoElement(String name, boolean isEmpty) {
        super(name, isEmpty);
    }

    public XslFoElement(String name, ExtensibleEnum value) {
        super(name, value);
    }
}
