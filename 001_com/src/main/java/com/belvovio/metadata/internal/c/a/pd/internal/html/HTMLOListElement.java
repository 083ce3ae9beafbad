/*
 * Exposes the compact, start and type attributes, and turns the type marker into a CSS counter
 * style name through a lookup set whose positions drive a switch.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLOListElement")
public class HTMLOListElement extends HTMLElement {

    /**
     * Order matters: each entry's position is the case number in getTypeAsCounterStyle.
     */
    private static final AttributeNameSet gStringSwitchMap = new AttributeNameSet("1", "a", "A", "i", "I");

    public HTMLOListElement(final QualifiedName name, final HtmlDocument doc) {
        super(name, doc);
    }

    /**
     * The attribute's presence alone makes the list compact; its text is ignored.
     */
    @DOMNameAttribute(name = "compact")
    public boolean getCompact() {
        return hasAttribute("compact");
    }

    @DOMNameAttribute(name = "compact")
    public void setCompact(final boolean value) {
        toggleAttribute("compact", value);
    }

    /**
     * Without a start attribute numbering begins at 1.
     */
    @DOMNameAttribute(name = "start")
    public int getStart() {
        return getAttributeOrDefault("start", 1);
    }

    @DOMNameAttribute(name = "start")
    public void setStart(final int value) {
        setAttribute("start", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        return getAttributeOrDefault("type", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "type")
    public void setType(final String value) {
        setAttribute("type", value);
    }

    /**
     * Example: type "i" is at index 3 and yields lower-roman; "1" at index 0 yields decimal, and
     * any index outside 0 to 4 falls to decimal as well, so decimal is both the first entry and
     * the fallback.
     */
    public String getTypeAsCounterStyle() {
        switch (gStringSwitchMap.indexOf(getAttribute("type"))) {
            case 0:
                return "decimal";
            case 1:
                return "lower-alpha";
            case 2:
                return "upper-alpha";
            case 3:
                return "lower-roman";
            case 4:
                return "upper-roman";
            default:
                return "decimal";
        }
    }
}
