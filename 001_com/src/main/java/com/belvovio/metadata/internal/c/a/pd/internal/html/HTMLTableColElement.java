/*
 * Reflects the attributes of a table column element as DOM properties, with the element's
 * attribute map as the only state. Every getter reads one attribute with a fallback, and every
 * setter writes that same attribute back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Table Column Element
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableColElement")
public class HTMLTableColElement extends HTMLElement {
    /**
     * Initializes a new instance of the <see cref="HTMLTableColElement"/> class.
     *
     * @param qualifiedName The qualified name.
     * @param owner         The owner document.
     */
    public HTMLTableColElement(QualifiedName qualifiedName, HtmlDocument owner) {
        super(qualifiedName, owner);
    }

    @DOMNameAttribute(name = "align")
    public String getAlign() {
        // Each string property passes StringHelper.Empty as its fallback, so an absent attribute
        // reads as that rather than null.
        return getAttributeOrDefault("align", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    @DOMNameAttribute(name = "ch")
    public String getCh() {
        // The ch property is stored under the char attribute and chOff under charoff, the same
        // mapping the cell element uses.
        return getAttributeOrDefault("char", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "ch")
    public void setCh(String value) {
        setAttribute("char", value);
    }

    @DOMNameAttribute(name = "chOff")
    public String getChOff() {
        return getAttributeOrDefault("charoff", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "chOff")
    public void setChOff(String value) {
        setAttribute("charoff", value);
    }

    @DOMNameAttribute(name = "span")
    public int getSpan() {
        // span falls back to 1 when absent, so an unmarked column counts as covering a single
        // column.
        return getAttributeOrDefault("span", 1);
    }

    @DOMNameAttribute(name = "span")
    public void setSpan(int value) {
        setAttribute("span", value);
    }

    @DOMNameAttribute(name = "vAlign")
    public String getVAlign() {
        // vAlign is stored lower-cased as valign, while align and width keep their own names.
        return getAttributeOrDefault("valign", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "vAlign")
    public void setVAlign(String value) {
        setAttribute("valign", value);
    }

    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }
}
