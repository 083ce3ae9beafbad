/*
 * Exposes the colour, face and size attributes of a basefont element as script-named properties
 * over HTMLElement's attribute store. Each getter and setter pair works on one lowercase key, so
 * nothing is held in this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLBaseFontElement")
public class HTMLBaseFontElement extends HTMLElement {
    public HTMLBaseFontElement(QualifiedName qualifiedName, HtmlDocument htmlDocument)
    {
        super(qualifiedName, htmlDocument);
    }

    @DOMNameAttribute(name = "color")
    public String getColor()
    {
        return getAttributeOrDefault("color", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "color")
    public void setColor(String value)
    {
        setAttribute("color", value);
    }

    @DOMNameAttribute(name = "face")
    public String getFace()
    {
        return getAttributeOrDefault("face", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "face")
    public void setFace(String value)
    {
        setAttribute("face", value);
    }

    /**
     * Size is read with the int overload and a fallback of 0, so an absent size and a size of 0
     * read the same; the setter writes an int, not text.
     */
    @DOMNameAttribute(name = "size")
    public int getSize()
    {
        return getAttributeOrDefault("size", 0);
    }

    @DOMNameAttribute(name = "size")
    public void setSize(int value)
    {
        setAttribute("size", value);
    }
}
