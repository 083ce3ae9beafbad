/*
 * Reads an ObjectLocation from an XML element's attributes only. ID is parsed as a long and
 * BaseLoc is kept as raw text; names are matched case-insensitively and other attributes are
 * ignored. A missing or unparsable ID leaves id at 0, and a missing BaseLoc leaves baseLoc null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.structure;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class ObjectLocation {
    // #region Properties

    private long id;

    public final long getId() {
        return id;
    }

    final void setId(long value) {
        id = value;
    }

    private String baseLoc;

    public final String getBaseLoc() {
        return baseLoc;
    }

    final void setBaseLoc(String value) {
        baseLoc = value;
    }
    // #endregion

    // #region Static Methods

    static ObjectLocation parse(XmlElement root) {
        ObjectLocation objectLocation = new ObjectLocation();
        fill(root, objectLocation);
        return objectLocation;
    }

    private static void fill(XmlElement root, ObjectLocation objectLocation) {
        Iterator tempAttr = root.getAttributes().iterator();
        try {
            while (tempAttr.hasNext()) {
                XmlAttributeNode attr = (XmlAttributeNode) tempAttr.next();
                // 5: ordinal comparison ignoring case
                if (StringHelper.isEqualWithComparison(attr.getLocalName(), "ID", (short) 5)) {
                    long tempVar_id = 0;
                    long[] tempVar = {tempVar_id};
                    // tryParse writes its result into the one-element array. That slot is copied
                    // out and used only when the call returns true, so ID="12" sets 12 while
                    // ID="twelve" keeps the current id.
                    boolean tempReturnVar = LongFormatter.tryParse(attr.getTextContent(), tempVar);
                    tempVar_id = tempVar[0];
                    long id = tempVar_id;
                    if (tempReturnVar)
                        objectLocation.setId(id);
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "BaseLoc",
                        (short) 5)) {
                    objectLocation.setBaseLoc(attr.getTextContent());
                }
            }
        } finally {
            // Disposes the iterator in the finally block, only if it implements Disposable,
            // whether or not the loop throws.
            if (ValueConverter.isInstanceOf(tempAttr, Disposable.class)) {
                ((Disposable) tempAttr).dispose();
            }
        }
    }

    // #endregion
}
