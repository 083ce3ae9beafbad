/*
 * Provides static helpers over PrintServiceLookup for listing printers, finding one by name and
 * reading the upper copy limit from a CopiesSupported attribute.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

import java.util.Locale;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.standard.CopiesSupported;

public class PrintServiceUtils {

    public static String[] getPrinterNames() {
        // Null flavor and null attributes ask for every service; with no printers this yields an
        // empty array.
        PrintService[] arrayService = PrintServiceLookup.lookupPrintServices(null, null);
        String[] names = new String[arrayService.length];
        for (int i = 0; i < arrayService.length; i++) {
            names[i] = arrayService[i].getName();
        }
        return names;
    }

    public static String getDefaultPrinterName() {
        PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
        // Null when the platform reports no default printer.
        if (defaultService == null) {
            return null;
        }
        return defaultService.getName();
    }

    /**
     * Matches on the PrinterName attribute and returns the first hit, or null when none matches;
     * isPrinterInstalled relies on that null.
     */
    public static PrintService findPrintService(String printerName) {
        AttributeSet attributeSet = new HashAttributeSet();
        attributeSet.add(new javax.print.attribute.standard.PrinterName(printerName, Locale.getDefault()));
        PrintService[] arrayService = PrintServiceLookup.lookupPrintServices(null, attributeSet);
        if (arrayService.length == 0) {
            return null;
        }
        return arrayService[0];
    }

    public static boolean isPrinterInstalled(String printerName) {
        return findPrintService(printerName) != null;
    }

    /**
     * Returns the upper bound of the first range: CopiesSupported(1, 99) gives members {{1, 99}}
     * and so 99, and CopiesSupported(5) gives 5.
     */
    public static int getMaxCopies(CopiesSupported copiesSupported) {
        int[][] members = copiesSupported.getMembers();
        if (members.length != 1 && members[0].length != 2) {
            throw new ArgumentException("Invalid CopiesSupported value");
        }

        return members[0][1];
    }
}
