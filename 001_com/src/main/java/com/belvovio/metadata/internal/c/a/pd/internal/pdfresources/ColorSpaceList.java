/*
 * Builds a ColorSpaceList from an XML element. fromElement creates an empty list, and
 * readChildElements then walks the element's direct children. Each child whose local name matches
 * "ColorSpace" becomes a ColorSpaceResource through ColorSpaceResource.fromElement, and the
 * results are stored together as one array. Children with any other name are skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class ColorSpaceList {
    /**
     * Stays null until readChildElements assigns it. After fromElement it always holds an array,
     * which is empty when no child matched.
     */
    private ColorSpaceResource[] colorSpaces;

    final ColorSpaceResource[] getColorSpaces() {
        return this.colorSpaces;
    }

    final void setColorSpaces(ColorSpaceResource[] value) {
        this.colorSpaces = value;
    }

    static ColorSpaceList fromElement(XmlElement xmlElement) {
        ColorSpaceList colorSpaceList = new ColorSpaceList();
        readChildElements(xmlElement, colorSpaceList);
        return colorSpaceList;
    }

    private static void readChildElements(XmlElement xmlElement, ColorSpaceList colorSpaceList) {
        GenericList items = new GenericList();
        Iterator iterator = xmlElement.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                // Every child node is cast to XmlElement, so a node of any other runtime type
                // would raise a ClassCastException here.
                XmlElement child = (XmlElement) iterator.next();
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "ColorSpace", (short) 5)) {
                    items.addItem(ColorSpaceResource.fromElement(child));
                }
            }
        } finally {
            // Runs in finally so the iterator is released even when parsing a child throws.
            // Iterators that do not implement Disposable are left alone.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Assigned only after the loop ends, so the list never exposes a half-filled array. No
        // matching children gives a zero-length array.
        colorSpaceList.setColorSpaces((ColorSpaceResource[]) items.toArray(new ColorSpaceResource[0]));
    }
}
