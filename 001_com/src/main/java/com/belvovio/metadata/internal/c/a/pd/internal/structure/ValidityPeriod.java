/*
 * Reads start and end values from the StartDate and EndDate attributes of an XML element, matching
 * the names case-insensitively and converting each with ByteArrayBox.tryParse. Each value is kept
 * in a one-slot holder array. Slot 0 stays null until a matching attribute parses, so callers must
 * check for null. Other attributes are ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.structure;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class ValidityPeriod {
    // #region Properties

    // Start of the validity period
    private ByteArrayBox[] startDate = new ByteArrayBox[1];

    /**
     * Returns the holder itself. setStartDate writes into this same array, so an array returned
     * earlier shows later updates.
     */
    final ByteArrayBox[] getStartDate() {
        return startDate;
    }

    final void setStartDate(ByteArrayBox[] value) {
        // The value must be non-null and non-empty. Only slot 0 is copied, and it is a reference
        // assignment, so the stored box is the caller's object.
        startDate[0] = value[0];
    }

    // End of the validity period
    private ByteArrayBox[] endDate = new ByteArrayBox[1];

    final ByteArrayBox[] getEndDate() {
        return endDate;
    }

    final void setEndDate(ByteArrayBox[] value) {
        endDate[0] = value[0];
    }

    // #endregion

    // #region Static Methods

    static ValidityPeriod parse(XmlElement root) {
        ValidityPeriod validityPeriod = new ValidityPeriod();
        readDates(root, validityPeriod);
        return validityPeriod;
    }

    private static void readDates(XmlElement root, ValidityPeriod validityPeriod) {
        Iterator tempAttr = root.getAttributes().iterator();
        try {
            while (tempAttr.hasNext()) {
                XmlAttributeNode attr = (XmlAttributeNode) tempAttr.next();
                // 5: ordinal comparison ignoring case
                if (StringHelper.isEqualWithComparison(attr.getLocalName(), "StartDate",
                        (short) 5)) {
                    // A fresh box goes into the array. Whatever tryParse leaves in slot 0 is
                    // copied into that fresh box with cloneTo, and the box is stored only when
                    // tryParse returned true.
                    ByteArrayBox tempVar_startDate = new ByteArrayBox();
                    ByteArrayBox[] tempVar = {tempVar_startDate};
                    boolean tempReturnVar = ByteArrayBox.tryParse(attr.getTextContent(), tempVar);
                    tempVar[0].cloneTo(tempVar_startDate);
                    ByteArrayBox startDate = tempVar_startDate;
                    if (tempReturnVar)
                        validityPeriod.setStartDate(new ByteArrayBox[] {startDate});
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "EndDate",
                        (short) 5)) {
                    ByteArrayBox tempVar_endDate = new ByteArrayBox();
                    ByteArrayBox[] tempVar2 = {tempVar_endDate};
                    // Same steps as for StartDate. A failed parse leaves the endDate slot null, or
                    // holding the value from an earlier matching attribute.
                    boolean tempReturnVar2 = ByteArrayBox.tryParse(attr.getTextContent(), tempVar2);
                    tempVar2[0].cloneTo(tempVar_endDate);
                    ByteArrayBox endDate = tempVar_endDate;
                    if (tempReturnVar2)
                        validityPeriod.setEndDate(new ByteArrayBox[] {endDate});
                }
            }
        } finally {
            // Disposes the attribute iterator, when it implements Disposable, even if parsing
            // throws.
            if (ValueConverter.isInstanceOf(tempAttr, Disposable.class)) {
                ((Disposable) tempAttr).dispose();
            }
        }
    }

    // #endregion
}
