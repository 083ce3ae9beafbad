/*
 * Models a horizontal rule element. align, size and width are reflected as strings that default to
 * empty, and noShade is reflected as a boolean based on whether the attribute is present.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute()
@DOMNameAttribute(name = "HTMLHRElement")
public class HTMLHRElement extends HTMLElement {

    public HTMLHRElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(final String align) {
        setAttribute("align", align);
    }

    @DOMNameAttribute(name = "noShade")
    public boolean getNoShade() {
        // Presence alone decides the result, so both noshade="" and noshade="false" read as true.
        return hasAttribute("noshade");
    }

    @DOMNameAttribute(name = "noShade")
    public void setNoShade(final boolean noShade) {
        // The boolean is passed to toggleAttribute as its force argument rather than stored as an
        // attribute value.
        toggleAttribute("noshade", noShade);
    }

    @DOMNameAttribute(name = "size")
    public String getSize() {
        return getAttributeOrDefault("size", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "size")
    public void setSize(final String size) {
        setAttribute("size", size);
    }

    @DOMNameAttribute(name = "width")
    public String getWidth() {
        // Width stays a string, so values such as "50%" and "200" pass through without parsing.
        return getAttributeOrDefault("width", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(final String width) {
        setAttribute("width", width);
    }
}
