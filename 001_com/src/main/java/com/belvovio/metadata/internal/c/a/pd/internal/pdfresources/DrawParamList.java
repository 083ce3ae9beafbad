/*
 * Builds a DrawParamList from an XML element. fromElement creates an empty list, and
 * readChildElements turns each direct child whose local name matches "DrawParam" into a DrawParam
 * through DrawParam.fromElement. The results are stored as one array in document order, and other
 * children are ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class DrawParamList {
    /**
     * Null until readChildElements runs. After fromElement it always holds an array, possibly
     * empty.
     */
    private DrawParam[] drawParams;

    final DrawParam[] getDrawParams() {
        return this.drawParams;
    }

    final void setDrawParams(DrawParam[] value) {
        this.drawParams = value;
    }

    static DrawParamList fromElement(XmlElement xmlElement) {
        DrawParamList drawParamList = new DrawParamList();
        readChildElements(xmlElement, drawParamList);
        return drawParamList;
    }

    private static void readChildElements(XmlElement xmlElement, DrawParamList drawParamList) {
        GenericList items = new GenericList();
        Iterator iterator = xmlElement.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                // Each child node is cast to XmlElement before its name is checked.
                XmlElement child = (XmlElement) iterator.next();
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "DrawParam", (short) 5)) {
                    items.addItem(DrawParam.fromElement(child));
                }
            }
        } finally {
            // Disposal sits in finally so it happens even when a DrawParam fails to parse. It
            // applies only to iterators that implement Disposable.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Set once after iteration finishes. If no DrawParam children are present, the array has
        // zero length rather than being null.
        drawParamList.setDrawParams((DrawParam[]) items.toArray(new DrawParam[0]));
    }
}
