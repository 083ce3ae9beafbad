/*
 * Collects per-style exception entries together with a default locked state and a count, and
 * exposes them as word-XML attributes and child elements. getAttributes writes defLockedState and
 * latentStyleCount, the latter under the name count. getElements emits one lsdException element
 * per list entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WlatentStyles implements IXmlWordProperties {
    private GenericList<WlsdException> latentStyles = new GenericList<WlsdException>();
    private WonOfType defLockedState;
    private WdecimalNumberType latentStyleCount;

    /**
     * Returns the live list, so entries are added through it and show up in later getElements
     * calls.
     */
    public GenericList<WlsdException> getLatentStyles() {
        return latentStyles;
    }

    public WonOfType getDefLockedState() {
        return defLockedState;
    }

    public void setDefLockedState(WonOfType value) {
        defLockedState = value;
    }

    public WdecimalNumberType getLatentStyleCount() {
        return latentStyleCount;
    }

    public void setLatentStyleCount(WdecimalNumberType value) {
        latentStyleCount = value;
    }

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> list = new GenericList<XmlWordAttribute>();
        list.addItem(new XmlWordAttribute("defLockedState", defLockedState));
        list.addItem(new XmlWordAttribute("count", latentStyleCount));
        XmlWordAttribute[] arr = new XmlWordAttribute[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get_Item(i);
        }

        return arr;
    }


    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> elementList = new GenericList<XmlWordElement>();

        // Keeps the list's order; an empty list yields an empty array.
        for (WlsdException latentStyle : getLatentStyles()) {
            elementList.addItem(new XmlWordElement("lsdException", latentStyle));
        }

        XmlWordElement[] elements = new XmlWordElement[elementList.size()];
        for (int j = 0; j < elementList.size(); j++) {
            elements[j] = elementList.get_Item(j);
        }

        return elements;
    }
}
