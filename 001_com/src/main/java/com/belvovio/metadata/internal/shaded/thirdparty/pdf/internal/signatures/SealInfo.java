/*
 * Holds the base location of a seal, taken from the text of a BaseLoc child element; parse creates
 * an instance and populate scans the element's direct children to fill it.
 */
package com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.signatures;

import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.util.ValueConverter;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.xml.XmlElement;

import java.util.Iterator;

class SealInfo {
    private String baseLocation;

    final String getBaseLocation() {
        return this.baseLocation;
    }

    final void setBaseLocation(String value) {
        this.baseLocation = value;
    }

    static SealInfo parse(XmlElement root) {
        SealInfo sealInfo = new SealInfo();
        populate(root, sealInfo);
        return sealInfo;
    }

    /**
     * Only direct child elements are examined. Other children are ignored, and the field stays
     * null when no BaseLoc child exists.
     */
    private static void populate(XmlElement node, SealInfo self) {
        Iterator iterator = node.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement xmlElement = (XmlElement) iterator.next();
                // With several BaseLoc children, the text of the last one wins.
                if (StringHelper.equals(xmlElement.getLocalName(), "BaseLoc", (short) 5)) {
                    self.setBaseLocation(xmlElement.getTextContent());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
