/*
 * Holds the text of a run and emits it as attributes: the text itself as innertext, preceded by
 * xml:space="preserve" when the text starts or ends with a space.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wt implements IXmlWordProperties {
    /**
     * Starts as an empty string rather than null. getAttributes calls length() on it, so setVal
     * must not be given null.
     */
    private String value = "";

    public String getVal() {
        return value;
    }

    public void setVal(String val) {
        value = val;
    }

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> xwas = new GenericList<XmlWordAttribute>();
        // leading or trailing spaces need xml:space="preserve"
        if ((value.length() > 0)
                && (value.charAt(0) == ' ' || value.charAt(value.length() - 1) == ' ')) {
            XmlWordAttribute xwa = new XmlWordAttribute("space", "preserve");
            xwa.setPrefix("xml");
            xwas.addItem(xwa);
        }
        // Example: " a" yields two attributes, xml:space and then innertext, while "" or "a"
        // yields innertext alone.
        xwas.addItem(new XmlWordAttribute("innertext", value));
        XmlWordAttribute[] returns = new XmlWordAttribute[xwas.size()];
        for (int i = 0; i < xwas.size(); i++) {
            returns[i] = (XmlWordAttribute) xwas.get_Item(i);
        }
        return returns;
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
}
