/*
 * Reflects the font element's color, face and size attributes as DOM properties: each getter reads
 * the attribute with a fallback, and each setter writes the given string.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute()
@DOMNameAttribute(name = "HTMLFontElement")
public class HTMLFontElement extends HTMLElement {

    public HTMLFontElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "color")
    public String getColor() {
        // An absent color reads as an empty string, not null; face behaves the same way.
        return getAttributeOrDefault("color", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "color")
    public void setColor(final String color) {
        setAttribute("color", color);
    }

    @DOMNameAttribute(name = "face")
    public String getFace() {
        return getAttributeOrDefault("face", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "face")
    public void setFace(final String face) {
        setAttribute("face", face);
    }

    @DOMNameAttribute(name = "size")
    public String getSize() {
        // Unlike color and face, a missing size reads as "3" rather than empty.
        return getAttributeOrDefault("size", "3");
    }

    @DOMNameAttribute(name = "size")
    public void setSize(final String size) {
        setAttribute("size", size);
    }
}
