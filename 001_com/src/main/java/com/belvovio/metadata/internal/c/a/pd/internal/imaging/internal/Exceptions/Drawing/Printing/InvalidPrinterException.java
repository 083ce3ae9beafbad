/*
 * Reports a printer problem, with a message either derived from the print settings or supplied by
 * the caller.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Drawing.Printing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.PrintSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.ApiAttribute;

@ApiAttribute
public class InvalidPrinterException extends SystemException {

    public InvalidPrinterException(PrintSettings settings) {
        super(describePrinterError(settings));
    }

    public InvalidPrinterException(String message) {
        super(StringHelper.format(message));
    }

    /**
     * Static so that it can build the text inside the super(...) call. A null name, or one equal
     * to StringHelper.empty, gives "No Printers Installed". A name such as "P1" gives "Tried to
     * access printer 'P1' with invalid settings.", and null settings throw NullPointerException.
     */
    private static String describePrinterError(PrintSettings settings) {
        if (settings.getPrinterName() == null || StringHelper.equalsNullSafe(settings.getPrinterName(), StringHelper.empty)) {
            return "No Printers Installed";
        }

        return StringHelper.format("Tried to access printer '{0}' with invalid settings.", settings.getPrinterName());
    }
}
