/*
 * Models an option element with two kinds of selection. defaultSelected mirrors whether the
 * "selected" attribute is present, while selected is a separate in-memory flag. That flag copies
 * the attribute the first time it is read or the default is changed, and after that only
 * setSelected changes it. The form is searched for as the nearest form ancestor on each call, with
 * no caching.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLOptionElement")
public class HTMLOptionElement extends HTMLElement {

    /**
     * Becomes true once the selected flag has been set up; from then on the attribute no longer
     * feeds the flag.
     */
    private boolean selectedAccessed;
    private boolean selected;

    public HTMLOptionElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        return getParentOfType(HTMLFormElement.class);
    }

    @DOMNameAttribute(name = "defaultSelected")
    public boolean getDefaultSelected() {
        return hasAttribute("selected");
    }

    @DOMNameAttribute(name = "defaultSelected")
    public void setDefaultSelected(boolean value) {
        // Setting up the flag first captures the old attribute: an option with the attribute that
        // was never read keeps getSelected true after setDefaultSelected(false) removes the
        // attribute.
        initSelectedAttribute();
        toggleAttribute("selected", value);
    }

    private void initSelectedAttribute() {
        // Only the first call copies the default into the flag; each later call returns at once.
        if (selectedAccessed) {
            return;
        }
        selected = getDefaultSelected();
        selectedAccessed = true;
    }

    @DOMNameAttribute(name = "text")
    public String getText() {
        // The text is the element's full text content, with no attribute involved.
        return getTextContent();
    }

    @DOMNameAttribute(name = "index")
    public int getIndex() {
        return 0;
    }

    @DOMNameAttribute(name = "disabled")
    public boolean getDisabled() {
        return hasAttribute("disabled");
    }

    @DOMNameAttribute(name = "disabled")
    public void setDisabled(boolean value) {
        toggleAttribute("disabled", value);
    }

    @DOMNameAttribute(name = "label")
    public String getLabel() {
        return getAttributeOrDefault("label", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "label")
    public void setLabel(String value) {
        setAttribute("label", value);
    }

    @DOMNameAttribute(name = "selected")
    public boolean getSelected() {
        // Example: with no attribute, the first read copies false and marks the flag set up, so a
        // later setDefaultSelected(true) still leaves getSelected false.
        initSelectedAttribute();
        return selected;
    }

    @DOMNameAttribute(name = "selected")
    public void setSelected(boolean value) {
        selected = value;
        // Marking the flag as set up stops a later first read from overwriting the assigned value
        // with the attribute.
        selectedAccessed = true;
    }

    @DOMNameAttribute(name = "value")
    public String getValue() {
        // value is the raw attribute, or an empty string when it is absent; it does not fall back
        // to the text content.
        return getAttributeOrDefault("value", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "value")
    public void setValue(String value) {
        setAttribute("value", value);
    }
}
