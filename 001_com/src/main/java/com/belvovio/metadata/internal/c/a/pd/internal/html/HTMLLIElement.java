/*
 * Exposes an li element's type and value attributes as DOM properties. type is a string, empty
 * when absent, and value is read as an integer that is 0 when absent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLLIElement")
public class HTMLLIElement extends HTMLElement {
    public HTMLLIElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        return getAttributeOrDefault("type", StringHelper.Empty);
    }

    /**
     * Stores the string as given; it is not checked against any list of marker types here.
     */
    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    @DOMNameAttribute(name = "value")
    public int getValue() {
        return getAttributeOrDefault("value", 0);
    }

    /**
     * Writes the integer through the attribute overload that takes an int; getValue reads it back
     * with 0 as the fallback.
     */
    @DOMNameAttribute(name = "value")
    public void setValue(int value) {
        setAttribute("value", value);
    }
}
