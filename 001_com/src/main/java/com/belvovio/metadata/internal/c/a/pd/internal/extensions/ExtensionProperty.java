/*
 * Reads one Property element: the Name and Type attributes are stored as text and the element's
 * inner text becomes the value. Other attributes are ignored, and the attribute iterator is
 * disposed when it implements Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class ExtensionProperty {
    private String name;
    private String type;
    private String value;

    final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
    }

    final String getType() {
        return this.type;
    }

    final void setType(String value) {
        this.type = value;
    }

    final String getValue() {
        return this.value;
    }

    final void setValue(String value) {
        this.value = value;
    }

    /**
     * Attributes are read first, then the value is taken from the inner text, so an element with
     * no text content gets whatever getInnerText returns for it.
     */
    static ExtensionProperty read(XmlElement xElement) {
        ExtensionProperty extensionProperty = new ExtensionProperty();
        readAttributes(xElement, extensionProperty);
        extensionProperty.setValue(xElement.getInnerText());
        return extensionProperty;
    }

    /**
     * A repeated Name or Type attribute overwrites the earlier one, since each match calls the
     * setter again.
     */
    private static void readAttributes(XmlElement xElement, ExtensionProperty property) {
        Iterator xi = xElement.getAttributes().iterator();
        try {
            while (true) {
                if (!xi.hasNext())
                    break;
                XmlAttributeNode xA = (XmlAttributeNode) xi.next();
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "Name", (short) 5)) {
                    property.setName(xA.getTextContent());
                    continue;
                }
                if (StringHelper.isEqualWithComparison(xA.getLocalName(), "Type", (short) 5)) {
                    property.setType(xA.getTextContent());
                    continue;
                }
            }
        } finally {
            // The iterator is released even if reading an attribute throws.
            if (ValueConverter.isInstanceOf(xi, Disposable.class))
                ((Disposable) xi).dispose();
        }
    }
}
