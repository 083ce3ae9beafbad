/*
 * Exposes the attributes of an applet element as typed, script-named properties over HTMLElement's
 * attribute store. Every getter reads through getAttributeOrDefault and every setter writes
 * through setAttribute with the same lowercase key, so no value lives in this class. Most
 * properties are strings with StringHelper.Empty as the fallback; hspace and vspace are ints that
 * fall back to 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLAppletElement")
public class HTMLAppletElement extends HTMLElement {
    /**
     * Only forwards the qualified name and owning document to HTMLElement.
     */
    public HTMLAppletElement(QualifiedName qualifiedName, HtmlDocument htmlDocument)
    {
        super(qualifiedName, htmlDocument);
    }

    @DOMNameAttribute(name = "align")
    public String getAlign()
    {
        return getAttributeOrDefault("align", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "align")
    public void setAlign(String value)
    {
        setAttribute("align", value);
    }

    @DOMNameAttribute(name = "alt")
    public String getAlt()
    {
        return getAttributeOrDefault("alt", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "alt")
    public void setAlt(String value)
    {
        setAttribute("alt", value);
    }

    @DOMNameAttribute(name = "archive")
    public String getArchive()
    {
        return getAttributeOrDefault("archive", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "archive")
    public void setArchive(String value)
    {
        setAttribute("archive", value);
    }

    @DOMNameAttribute(name = "code")
    public String getCode()
    {
        return getAttributeOrDefault("code", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "code")
    public void setCode(String value)
    {
        setAttribute("code", value);
    }

    /**
     * The script name codeBase maps to the lowercase key codebase; both accessors must keep the
     * same key or a set value would not read back.
     */
    @DOMNameAttribute(name = "codeBase")
    public String getCodeBase()
    {
        return getAttributeOrDefault("codebase", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "codeBase")
    public void setCodeBase(String value)
    {
        setAttribute("codebase", value);
    }

    /**
     * Height stays a string, unlike hspace below, so values are kept as written and are never
     * parsed here.
     */
    @DOMNameAttribute(name = "height")
    public String getHeight()
    {
        return getAttributeOrDefault("height", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "height")
    public void setHeight(String value)
    {
        setAttribute("height", value);
    }

    /**
     * Read with the int overload and a fallback of 0, so an absent hspace and an hspace of 0 look
     * the same to callers.
     */
    @DOMNameAttribute(name = "hspace")
    public int getHspace()
    {
        return getAttributeOrDefault("hspace", 0);
    }
    @DOMNameAttribute(name = "hspace")
    public void setHspace(int value)
    {
        setAttribute("hspace", value);
    }

    @DOMNameAttribute(name = "name")
    public String getName()
    {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "name")
    public void setName(String value)
    {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "object")
    public String getObject()
    {
        return getAttributeOrDefault("object", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "object")
    public void setObject(String value)
    {
        setAttribute("object", value);
    }

    @DOMNameAttribute(name = "vspace")
    public int getVspace()
    {
        return getAttributeOrDefault("vspace", 0);
    }
    @DOMNameAttribute(name = "vspace")
    public void setVspace(int value)
    {
        setAttribute("vspace", value);
    }

    /**
     * Width is a string like height, so it takes the empty fallback rather than a number.
     */
    @DOMNameAttribute(name = "width")
    public String getWidth()
    {
        return getAttributeOrDefault("width", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "width")
    public void setWidth(String value)
    {
        setAttribute("width", value);
    }
}
