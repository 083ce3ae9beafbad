/*
 * Exposes the cite and datetime attributes as string properties, each getter defaulting to the
 * empty string and each setter writing the attribute unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLModElement")
public class HTMLModElement extends HTMLElement {

    public HTMLModElement(final QualifiedName name, final HtmlDocument doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "cite")
    public String getCite() {
        return getAttributeOrDefault("cite", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "cite")
    public void setCite(final String value) {
        setAttribute("cite", value);
    }

    /**
     * The property is camel-cased as dateTime but the stored attribute name is all lowercase
     * datetime; the getter returns the raw text without parsing it as a date.
     */
    @DOMNameAttribute(name = "dateTime")
    public String getDateTime() {
        return getAttributeOrDefault("datetime", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "dateTime")
    public void setDateTime(final String value) {
        setAttribute("datetime", value);
    }
}
