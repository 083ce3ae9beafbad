/*
 * Exposes the colour and background attributes of a body element as script-named properties, and
 * widens the element's event handling when it is built. Getters read through getAttributeOrDefault
 * with StringHelper.Empty as the fallback and setters write through setAttribute, each pair on the
 * same lowercase key. The only step beyond attribute access is the event filter added in the
 * constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventTypeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLBodyElement")
public class HTMLBodyElement extends HTMLElement {
    /**
     * The base constructor has to run first, as Java requires, before the body event filter can be
     * added.
     */
    public HTMLBodyElement(QualifiedName qualifiedName, HtmlDocument htmlDocument)
    {
        super(qualifiedName, htmlDocument);
        // Each body element built adds EventTypeFilter.BodyEvents to EventMap, so the
        // body-specific event types pass its filter on top of whatever HTMLElement sets up.
        EventMap.addFilter(EventTypeFilter.BodyEvents);
    }

    @DOMNameAttribute(name = "aLink")
    public String getALink()
    {
        return getAttributeOrDefault("alink", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "aLink")
    public void setALink(String value)
    {
        setAttribute("alink", value);
    }

    @DOMNameAttribute(name = "background")
    public String getBackground()
    {
        return getAttributeOrDefault("background", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "background")
    public void setBackground(String value)
    {
        setAttribute("background", value);
    }

    /**
     * The script name bgColor maps to the lowercase key bgcolor; the getter and setter must change
     * together.
     */
    @DOMNameAttribute(name = "bgColor")
    public String getBgColor()
    {
        return getAttributeOrDefault("bgcolor", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "bgColor")
    public void setBgColor(String value)
    {
        setAttribute("bgcolor", value);
    }

    @DOMNameAttribute(name = "link")
    public String getLink()
    {
        return getAttributeOrDefault("link", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "link")
    public void setLink(String value)
    {
        setAttribute("link", value);
    }

    @DOMNameAttribute(name = "text")
    public String getText()
    {
        return getAttributeOrDefault("text", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "text")
    public void setText(String value)
    {
        setAttribute("text", value);
    }

    /**
     * As with aLink, the camelCase vLink maps to the lowercase vlink key.
     */
    @DOMNameAttribute(name = "vLink")
    public String getVLink()
    {
        return getAttributeOrDefault("vlink", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "vLink")
    public void setVLink(String value)
    {
        setAttribute("vlink", value);
    }

}
