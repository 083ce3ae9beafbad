/*
 * Exposes the content, http-equiv, name and scheme attributes as string properties; each getter
 * falls back to the empty string when the attribute is absent and each setter writes the attribute
 * directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLMetaElement")
public class HTMLMetaElement extends HTMLElement {
    public HTMLMetaElement(final QualifiedName name, final HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "content")
    public String getContent() {
        return getAttributeOrDefault("content", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "content")
    public void setContent(final String value) {
        setAttribute("content", value);
    }

    /**
     * The property name httpEquiv maps to the hyphenated markup attribute http-equiv, so both
     * accessors must use the hyphenated form to reach the same value.
     */
    @DOMNameAttribute(name = "httpEquiv")
    public String getHttpEquiv() {
        return getAttributeOrDefault("http-equiv", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "httpEquiv")
    public void setHttpEquiv(final String value) {
        setAttribute("http-equiv", value);
    }

    /**
     * Returns the attribute text as stored, with no case folding or trimming in this class.
     */
    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(final String value) {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "scheme")
    public String getScheme() {
        return getAttributeOrDefault("scheme", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "scheme")
    public void setScheme(final String value) {
        setAttribute("scheme", value);
    }
}
