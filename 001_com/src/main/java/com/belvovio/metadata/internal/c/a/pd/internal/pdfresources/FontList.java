/*
 * Builds a FontList from an XML element by walking its direct children. Each child whose local
 * name matches "Font" is loaded with FontResource.load, and the loaded fonts are stored as one
 * array in document order. Children with other names are skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class FontList {
    /**
     * Null until fromElement fills it. After that it always holds an array, which may be empty.
     */
    private FontResource[] fonts;

    final FontResource[] getFonts() {
        return this.fonts;
    }

    final void setFonts(FontResource[] value) {
        this.fonts = value;
    }

    static FontList fromElement(XmlElement xmlElement) {
        FontList fontList = new FontList();
        readChildElements(xmlElement, fontList);
        return fontList;
    }

    private static void readChildElements(XmlElement xmlElement, FontList fontList) {
        GenericList items = new GenericList();
        Iterator iterator = xmlElement.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                // The cast to XmlElement assumes every child node is an element.
                XmlElement child = (XmlElement) iterator.next();
                if (StringHelper.isEqualWithComparison(child.getLocalName(), "Font", (short) 5)) {
                    // Unlike the sibling lists in this package, fonts are built with
                    // FontResource.load rather than a fromElement method.
                    items.addItem(FontResource.load(child));
                }
            }
        } finally {
            // Released in finally so that an exception while loading a font still disposes a
            // Disposable iterator.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // With no Font children the stored array has length 0.
        fontList.setFonts((FontResource[]) items.toArray(new FontResource[0]));
    }
}
