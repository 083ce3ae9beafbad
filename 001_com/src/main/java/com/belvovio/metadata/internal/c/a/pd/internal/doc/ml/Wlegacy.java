/*
 * Carries three legacy values and exposes them only as word-XML attributes, with no child
 * elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wlegacy implements IXmlWordProperties {
    private WonOfType legacy;
    private WtwipsMeasureType legacySpace;

    private WsignedTwipsMeasureType legacyIndent;

    /**
     * Returns legacy, legacySpace and legacyIndent in that order, null ones included, copied into
     * a new array.
     */
    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> list = new GenericList<>();
        list.addItem(new XmlWordAttribute("legacy", legacy));
        list.addItem(new XmlWordAttribute("legacySpace", legacySpace));
        list.addItem(new XmlWordAttribute("legacyIndent", legacyIndent));
        XmlWordAttribute[] arr = new XmlWordAttribute[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get_Item(i);
        }

        return arr;
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
}
