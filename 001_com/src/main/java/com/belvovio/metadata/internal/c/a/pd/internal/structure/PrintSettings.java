/*
 * Reads print settings from an XML element's attributes. Printable is parsed with BooleanHelper
 * and Copies with IntFormatter; names are matched case-insensitively, and other attributes are
 * skipped. Each value is stored only when its text parses. A missing or unreadable attribute
 * therefore leaves the field at its default: false for printable and 0 for copies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.structure;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class PrintSettings {
    // #region Properties

    // Value of the Printable attribute
    private boolean printable;

    final boolean isPrintable() {
        return printable;
    }

    final void setPrintable(boolean value) {
        printable = value;
    }

    // Number of copies to print
    private int copies;

    final int getCopies() {
        return copies;
    }

    final void setCopies(int value) {
        copies = value;
    }
    // #endregion

    // #region Static Methods

    static PrintSettings parse(XmlElement root) {
        PrintSettings printSettings = new PrintSettings();
        readProperties(root, printSettings);
        return printSettings;
    }

    private static void readProperties(XmlElement root, PrintSettings printSettings) {
        Iterator tempAttr = root.getAttributes().iterator();
        try {
            while (tempAttr.hasNext()) {
                XmlAttributeNode attr = (XmlAttributeNode) tempAttr.next();
                // 5: ordinal comparison ignoring case
                if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Printable",
                        (short) 5)) {
                    boolean tempVar_printable = false;
                    boolean[] tempVar = {tempVar_printable};
                    // The parsed value is passed back through a one-element array. It is read out
                    // and applied only when tryParse returns true.
                    boolean tempReturnVar = BooleanHelper.tryParse(attr.getTextContent(), tempVar);
                    tempVar_printable = tempVar[0];
                    boolean printable = tempVar_printable;
                    if (tempReturnVar)
                        printSettings.setPrintable(printable);
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Copies",
                        (short) 5)) {
                    int tempVar_copies = 0;
                    int[] tempVar = {tempVar_copies};
                    // For example, Copies="2" sets copies to 2. An unparsable value keeps 0, or
                    // the value from an earlier attribute whose name differs only in case.
                    boolean tempReturnVar = IntFormatter.tryParse(attr.getTextContent(), tempVar);
                    tempVar_copies = tempVar[0];
                    int copies = tempVar_copies;
                    if (tempReturnVar)
                        printSettings.setCopies(copies);
                }
            }
        } finally {
            // Disposes the attribute iterator in the finally block, only if it implements
            // Disposable, whether the loop finishes normally or throws.
            if (ValueConverter.isInstanceOf(tempAttr, Disposable.class)) {
                ((Disposable) tempAttr).dispose();
            }
        }
    }

    // #endregion
}
