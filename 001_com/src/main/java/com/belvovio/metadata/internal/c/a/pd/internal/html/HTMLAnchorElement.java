/*
 * Exposes the attributes of an anchor element as typed, script-named properties on top of
 * HTMLElement. Each getter reads one attribute through getAttributeOrDefault and each setter
 * writes it back with setAttribute, so the element's attribute store is the only state and nothing
 * is cached here. The DOMNameAttribute on each accessor gives the camelCase name a script sees,
 * while the string passed to the attribute calls is the lowercase markup name, as with accessKey
 * and accesskey. Every getter and setter pair uses the same key, so a value that is set is the one
 * read back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLAnchorElement")
public class HTMLAnchorElement extends HTMLElement {
    /**
     * Passes the qualified name and owner document straight to HTMLElement; no anchor-specific
     * state is set up.
     */
    public HTMLAnchorElement(QualifiedName qualifiedName, HtmlDocument ownerDocument)
    {
        super(qualifiedName, ownerDocument);
    }

    /**
     * The script name accessKey and the stored key accesskey differ only in case; changing either
     * string alone would make this property read or write a different attribute than its partner.
     */
    @DOMNameAttribute(name = "accessKey")
    public String getAccessKey()
    {
        return getAttributeOrDefault("accesskey", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "accessKey")
    public void setAccessKey(String value)
    {
        setAttribute("accesskey", value);
    }

    @DOMNameAttribute(name = "charset")
    public String getCharset()
    {
        return getAttributeOrDefault("charset", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "charset")
    public void setCharset(String value)
    {
        setAttribute("charset", value);
    }

    @DOMNameAttribute(name = "coords")
    public String getCoords()
    {
        return getAttributeOrDefault("coords", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "coords")
    public void setCoords(String value)
    {
        setAttribute("coords", value);
    }

    /**
     * The href text comes back exactly as stored, with StringHelper.Empty when the attribute is
     * absent; nothing here resolves it against a base.
     */
    @DOMNameAttribute(name = "href")
    public String getHref()
    {
        return getAttributeOrDefault("href", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "href")
    public void setHref(String value)
    {
        setAttribute("href", value);
    }

    @DOMNameAttribute(name = "hreflang")
    public String getHreflang()
    {
        return getAttributeOrDefault("hreflang", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "hreflang")
    public void setHreflang(String value)
    {
        setAttribute("hreflang", value);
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

    @DOMNameAttribute(name = "rel")
    public String getRel()
    {
        return getAttributeOrDefault("rel", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "rel")
    public void setRel(String value)
    {
        setAttribute("rel", value);
    }

    @DOMNameAttribute(name = "rev")
    public String getRev()
    {
        return getAttributeOrDefault("rev", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "rev")
    public void setRev(String value)
    {
        setAttribute("rev", value);
    }

    @DOMNameAttribute(name = "shape")
    public String getShape()
    {
        return getAttributeOrDefault("shape", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "shape")
    public void setShape(String value)
    {
        setAttribute("shape", value);
    }

    /**
     * Reads through the int overload with 0 as the fallback, so a missing tabindex and an explicit
     * tabindex of 0 both give 0, and callers cannot tell them apart from this getter.
     */
    @DOMNameAttribute(name = "tabIndex")
    public int getTabIndex()
    {
        return getAttributeOrDefault("tabindex", 0);
    }
    /**
     * Uses the int overload of setAttribute, so callers pass a number rather than its text.
     */
    @DOMNameAttribute(name = "tabIndex")
    public void setTabIndex(int value)
    {
        setAttribute("tabindex", value);
    }

    @DOMNameAttribute(name = "target")
    public String getTarget()
    {
        return getAttributeOrDefault("target", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "target")
    public void setTarget(String value)
    {
        setAttribute("target", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType()
    {
        return getAttributeOrDefault("type", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "type")
    public void setType(String value)
    {
        setAttribute("type", value);
    }

    @DOMNameAttribute(name = "blur")
    public void blur()
    {
    }

    @DOMNameAttribute(name = "focus")
    public void focus()
    {
    }
}
