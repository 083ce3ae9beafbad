/*
 * Reads a clip path as a list of areas from an XML element. load creates the instance, and
 * readAreas gathers each Area child through Area2.read, in document order, into one array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout15;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class ClipPath {

    private Area2[] areas;

    final Area2[] getAreas() {
        return areas;
    }

    final void setAreas(Area2[] value) {
        areas = value;
    }

    public static ClipPath load(XmlElement element) {
        ClipPath clipPath = new ClipPath();
        readAreas(element, clipPath);
        return clipPath;
    }

    private static void readAreas(XmlElement element, ClipPath clipPath) {
        // Collects areas in a growable list first, because the number of Area children isn't known
        // until the scan ends.
        GenericList<Area2> areas = new GenericList<Area2>();
        Iterator enumerator = element.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                XmlElement xElement = (XmlElement) enumerator.next();
                if (StringHelper.isEqualWithComparison(xElement.getLocalName(), "Area", (short) 5))
                    areas.addItem(Area2.read(xElement));
            }
        } finally {
            if (ValueConverter.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        // Set after the loop and its cleanup, so the array is never null after load; with no Area
        // children it is empty.
        clipPath.setAreas((Area2[]) areas.toArray(new Area2[0]));
    }
}
