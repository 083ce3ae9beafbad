/*
 * Models a form element whose string properties reflect the form's attributes, falling back to an
 * empty or fixed default. elements gathers the form's controls by filtering with a fixed list of
 * control tag names. length is derived by building that same collection and counting it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.html.collections.ElementCollection;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute()
@DOMNameAttribute(name = "HTMLFormElement")
public class HTMLFormElement extends HTMLElement implements IHTMLFormElement {
    /**
     * These uppercase control tag names are handed to TagNameFilter; adding a tag here changes
     * both elements and length.
     */
    private static volatile String[] FormElements = new String[]
            {
                    "BUTTON", "FIELDSET", "KEYGEN", "OUTPUT", "SELECT", "TEXTAREA", "INPUT", "OBJECT"
            };

    public HTMLFormElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
    }

    @Override
    @DOMNameAttribute(name = "elements")
    public HTMLCollection getElements() {
        // A new ElementCollection rooted at this form is built on every call, so callers never
        // share one collection instance.
        return new ElementCollection(this, new TagNameFilter(FormElements));
    }

    @DOMNameAttribute(name = "length")
    public int getLength() {
        // Each call builds a new collection through getElements and returns its count.
        return getElements().getLength();
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(final String name) {
        setAttribute("name", name);
    }

    @DOMNameAttribute(name = "acceptCharset")
    public String getAcceptCharset() {
        // The DOM name acceptCharset maps to the hyphenated attribute accept-charset, and an
        // absent attribute reads as "UNKNOWN".
        return getAttributeOrDefault("accept-charset", "UNKNOWN");
    }

    @DOMNameAttribute(name = "acceptCharset")
    public void setAcceptCharset(final String acceptCharset) {
        setAttribute("accept-charset", acceptCharset);
    }

    @DOMNameAttribute(name = "action")
    public String getAction() {
        return getAttributeOrDefault("action", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "action")
    public void setAction(final String action) {
        setAttribute("action", action);
    }

    @DOMNameAttribute(name = "enctype")
    public String getEnctype() {
        // An absent enctype reads as the URL-encoded form type rather than an empty string.
        return getAttributeOrDefault("enctype", "application/x-www-form-urlencoded");
    }

    @DOMNameAttribute(name = "enctype")
    public void setEnctype(final String enctype) {
        setAttribute("enctype", enctype);
    }

    @DOMNameAttribute(name = "method")
    public String getMethod() {
        // An absent method reads as an empty string, not as a default verb.
        return getAttributeOrDefault("method", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "method")
    public void setMethod(final String method) {
        setAttribute("method", method);
    }

    @DOMNameAttribute(name = "target")
    public String getTarget() {
        return getAttributeOrDefault("target", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "target")
    public void setTarget(final String target) {
        setAttribute("target", target);
    }

    @DOMNameAttribute(name = "submit")
    public void submit() {

    }

    @DOMNameAttribute(name = "reset")
    public void reset() {
    }
}
