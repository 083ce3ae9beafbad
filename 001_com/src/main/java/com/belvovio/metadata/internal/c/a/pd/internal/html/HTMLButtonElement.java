/*
 * Exposes a button element's attributes as script-named properties and finds the form that
 * contains it. Most accessors map one lowercase attribute key to a string or int through
 * getAttributeOrDefault and setAttribute. The form is found by walking up to the nearest
 * HTMLFormElement parent and is remembered in a field, while disabled is the attribute's presence
 * rather than its value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLButtonElement")
public class HTMLButtonElement extends HTMLElement {
    public HTMLButtonElement(QualifiedName qualifiedName, HtmlDocument htmlDocument)
    {
        super(qualifiedName, htmlDocument);
    }

    /**
     * Holds the form found by getForm; it starts out null and is filled only when a lookup
     * succeeds.
     */
    private HTMLFormElement form = null;
    /**
     * DOMNullableAttribute is present because a button with no HTMLFormElement above it returns
     * null.
     */
    @DOMNullableAttribute
    @DOMNameAttribute(name = "form")
    public HTMLFormElement getForm() {
        // A null field means either never looked up or the last lookup found nothing, so both
        // cases search again; once a form is found it is returned on later calls without another
        // search.
        if (form ==  null) {
            form = getParentOfType(HTMLFormElement.class);
        }
        return form;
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


    /**
     * Disabled is read as presence alone, so any disabled attribute value, even an empty one,
     * gives true.
     */
    @DOMNameAttribute(name = "disabled")
    public boolean getDisabled()
    {
        return hasAttribute("disabled");
    }
    /**
     * toggleAttribute adds or removes the key to match value, keeping the getter's presence test
     * in step with the setter.
     */
    @DOMNameAttribute(name = "disabled")
    public void setDisabled(boolean value)
    {
        toggleAttribute("disabled", value);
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

    /**
     * A missing tabindex and one of 0 both read as 0.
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

    @DOMNameAttribute(name = "value")
    public String getValue()
    {
        return getAttributeOrDefault("value", StringHelper.Empty);
    }
    @DOMNameAttribute(name = "value")
    public void setValue(String value)
    {
        setAttribute("value", value);
    }

}
