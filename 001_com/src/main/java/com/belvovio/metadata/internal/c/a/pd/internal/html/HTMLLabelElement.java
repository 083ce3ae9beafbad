/*
 * Exposes a label element's accesskey and for attributes as DOM properties and reports its form as
 * the nearest form ancestor. The form lookup is cached after the first successful search, and the
 * class offers no setter for it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLLabelElement")
public class HTMLLabelElement extends HTMLElement {
    /**
     * Filled by getForm; it stays null until an ancestor form is found, so every call keeps
     * searching while there is none.
     */
    private HTMLFormElement form;

    public HTMLLabelElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        if (form == null) {
            form = this.<HTMLFormElement>getParentOfType(HTMLFormElement.class);
        }

        return form;
    }

    @DOMNameAttribute(name = "accessKey")
    public String getAccessKey() {
        return getAttributeOrDefault("accesskey", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "accessKey")
    public void setAccessKey(String value) {
        setAttribute("accesskey", value);
    }

    /**
     * The DOM name htmlFor reads the content attribute named for, returning an empty string when
     * it is absent.
     */
    @DOMNameAttribute(name = "htmlFor")
    public String getFor() {
        return getAttributeOrDefault("for", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "htmlFor")
    public void setFor(String value) {
        setAttribute("for", value);
    }
}
