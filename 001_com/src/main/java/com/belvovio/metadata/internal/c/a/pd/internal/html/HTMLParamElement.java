/*
 * Models a param element as four string properties, each read from and written to its own markup
 * attribute, with an empty string when that attribute is absent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLParamElement")
public class HTMLParamElement extends HTMLElement {

    public HTMLParamElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        // getAttributeOrDefault returns the given empty string rather than null when the attribute
        // is missing, so callers can compare without a null check.
        return getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        return getAttributeOrDefault("type", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    @DOMNameAttribute(name = "value")
    public String getValue() {
        return getAttributeOrDefault("value", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "value")
    public void setValue(String value) {
        setAttribute("value", value);
    }

    @DOMNameAttribute(name = "valueType")
    public String getValueType() {
        // The script name valueType maps to the lowercase markup attribute "valuetype", so reading
        // and writing must use the same lowercase key.
        return getAttributeOrDefault("valuetype", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "valueType")
    public void setValueType(String value) {
        setAttribute("valuetype", value);
    }
}
