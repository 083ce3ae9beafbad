/*
 * Exposes the attributes of an image-map area element as typed, script-named properties over
 * HTMLElement's attribute store. Getters go through getAttributeOrDefault and setters through
 * setAttribute with matching lowercase keys, so state lives only in the attributes. Strings fall
 * back to StringHelper.Empty, tabIndex to 0 and noHref to false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLAreaElement")
public class HTMLAreaElement extends HTMLElement {
    public HTMLAreaElement(QualifiedName qualifiedName, HtmlDocument htmlDocument)
    {
        super(qualifiedName, htmlDocument);
    }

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

    /**
     * The script name noHref reads the key nohref through the boolean overload, so an absent
     * attribute gives false.
     */
    @DOMNameAttribute(name = "noHref")
    public boolean getNoHref()
    {
        return getAttributeOrDefault("nohref", false);
    }
    /**
     * Stores the flag with the boolean overload of setAttribute rather than adding or removing the
     * attribute, so the key stays present after a false is set; button's disabled below works by
     * presence instead.
     */
    @DOMNameAttribute(name = "noHref")
    public void setNoHref(boolean value)
    {
        setAttribute("nohref", value);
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
     * A missing tabindex and one of 0 both read back as 0 here.
     */
    @DOMNameAttribute(name = "tabIndex")
    public int getTabIndex()
    {
        return getAttributeOrDefault("tabindex", 0);
    }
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
}
