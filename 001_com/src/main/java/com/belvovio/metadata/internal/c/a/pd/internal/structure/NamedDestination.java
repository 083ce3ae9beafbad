/*
 * Builds a named destination from one XML element in two passes. readDestination scans the child
 * elements for Dest and passes it to Destination2.read, then readName scans the attributes for
 * Name. The two passes read different parts of the element and set different fields, so their
 * order does not change the result. Either field stays null when its child or attribute is absent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.structure;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Destination2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class NamedDestination {
    // #region Properties

    private Destination2 destination;

    // A structure specifying a destination to be jumped to by the view
    final Destination2 getDestination() {
        return destination;
    }

    final void setDestination(Destination2 value) {
        destination = value;
    }

    // A name to be associated with the destination
    private String name;

    final String getName() {
        return name;
    }

    final void setName(String value) {
        name = value;
    }
    // #endregion

    // #region Static Methods

    static NamedDestination parse(XmlElement root) {
        NamedDestination namedView = new NamedDestination();
        readDestination(root, namedView);
        readName(root, namedView);
        return namedView;
    }

    /**
     * If there are several Dest children, each one is read in turn and only the last is kept.
     */
    private static void readDestination(XmlElement root, NamedDestination namedView) {
        Iterator tempEl = root.getChildElements().iterator();
        try {
            while (tempEl.hasNext()) {
                XmlElement e = (XmlElement) tempEl.next();
                // 5: ordinal comparison ignoring case
                if (StringHelper.isEqualWithComparison(e.getLocalName(), "Dest", (short) 5))
                    namedView.setDestination(Destination2.read(e));
            }
        } finally {
            // Disposes the child iterator, when it implements Disposable, even if
            // Destination2.read throws.
            if (ValueConverter.isInstanceOf(tempEl, Disposable.class)) {
                ((Disposable) tempEl).dispose();
            }
        }
    }

    private static void readName(XmlElement root, NamedDestination namedView) {
        Iterator tempAttr = root.getAttributes().iterator();
        try {
            while (tempAttr.hasNext()) {
                XmlAttributeNode attr = (XmlAttributeNode) tempAttr.next();
                // Stores the Name attribute's text as is, with no trimming or checking. The name
                // match ignores case.
                if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Name", (short) 5))
                    namedView.setName(attr.getTextContent());
            }
        } finally {
            if (ValueConverter.isInstanceOf(tempAttr, Disposable.class)) {
                ((Disposable) tempAttr).dispose();
            }
        }
    }

    // #endregion
}
