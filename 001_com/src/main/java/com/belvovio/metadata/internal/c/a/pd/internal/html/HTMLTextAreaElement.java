/*
 * Models a textarea element whose DOM properties map mostly onto HTML attributes, with getters
 * falling back to a default when the attribute is absent. The default value is the element's text
 * content, while the current value lives in a separate field. That field is seeded from the text
 * content the first time either value or defaultValue is used, and after that later text changes
 * no longer reach it. The owning form is found by walking up the ancestors and is then cached.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTextAreaElement")
public class HTMLTextAreaElement extends HTMLElement {

    /**
     * Stays null while no form ancestor exists, so the lookup repeats on each call; once found,
     * the form is reused without checking the ancestors again.
     */
    private HTMLFormElement form;
    /**
     * Becomes true once value has been seeded or set, so initValueAttribute copies the text
     * content at most once.
     */
    private boolean valueAccessed;
    private String value;

    public HTMLTextAreaElement(final QualifiedName name, final HtmlDocument doc) {
        super(name, doc);

    }

    @DOMNameAttribute(name = "defaultValue")
    public String getDefaultValue() {
        return getTextContent();
    }

    @DOMNameAttribute(name = "defaultValue")
    public void setDefaultValue(final String value) {
        // the defaultValue property should have no affect if the value property already had some value set
        initValueAttribute();
        // initValueAttribute runs before the text changes, so on first use it captures the old
        // text: with text "a", setDefaultValue("b") leaves getValue() at "a" and getDefaultValue()
        // at "b".
        setTextContent(value);
    }

    private void initValueAttribute() {
        if(valueAccessed) {
            return;
        }
        value = getDefaultValue();
        valueAccessed = true;
    }

    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm(){
        // Only caches a non-null result.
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
    public void setAccessKey(final String value) {
        setAttribute("accesskey", value);
    }

    @DOMNameAttribute(name = "cols")
    public int getCols() {
        // Returns 20 when no cols attribute is present; rows below falls back to 2 in the same
        // way.
        return getAttributeOrDefault("cols", 20);
    }

    @DOMNameAttribute(name = "cols")
    public void setCols(final int value) {
        setAttribute("cols", value);
    }

    @DOMNameAttribute(name = "disabled")
    public boolean getDisabled() {
        // Uses presence, not value, so disabled="false" still reads as true; the setter adds or
        // removes the attribute.
        return hasAttribute("disabled");
    }

    @DOMNameAttribute(name = "disabled")
    public void setDisabled(final boolean value) {
        toggleAttribute("disabled", value);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(final String value) {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "readOnly")
    public boolean getReadOnly() {
        return hasAttribute("readonly");
    }

    @DOMNameAttribute(name = "readOnly")
    public void setReadOnly(final boolean value) {
        toggleAttribute("readonly", value);
    }

    @DOMNameAttribute(name = "rows")
    public int getRows() {
        return getAttributeOrDefault("rows", 2);
    }

    @DOMNameAttribute(name = "rows")
    public void setRows(final int value) {
        setAttribute("rows", value);
    }

    @DOMNameAttribute(name = "tabIndex")
    public int getTabIndex() {
        return getAttributeOrDefault("tabindex", 0);
    }

    @DOMNameAttribute(name = "tabIndex")
    public void setTabIndex(final int value) {
        setAttribute("tabindex", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        // Fixed string, unaffected by any attribute.
        return "textarea";
    }

    @DOMNameAttribute(name = "value")
    public String getValue() {
        initValueAttribute();
        return value;
    }
    @DOMNameAttribute(name = "value")
    public void setValue(final String value) {
        // Marks the value as accessed, so a later getValue never reseeds from text content, even
        // after setValue(null).
        this.value = value;
        this.valueAccessed = true;
    }

    @DOMNameAttribute(name = "blur")
    public void blur() {}

    @DOMNameAttribute(name = "focus")
    public void focus() {}

    @DOMNameAttribute(name = "select")
    public void select() {}
}
