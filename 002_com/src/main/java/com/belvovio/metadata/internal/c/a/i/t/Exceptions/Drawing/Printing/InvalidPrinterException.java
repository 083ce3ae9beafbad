/*
 * Printing exception whose message depends on the printer settings it is given.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.Drawing.Printing;

import com.belvovio.metadata.internal.c.a.i.t.Exceptions.SystemException;
import com.belvovio.metadata.internal.c.a.i.t.lB.M;
import com.belvovio.metadata.internal.c.a.i.t.lp.aV;
import com.belvovio.metadata.internal.c.a.i.y.j;

@j
public class InvalidPrinterException extends SystemException {
    public InvalidPrinterException(M printerSettings) {
        super(messageFor(printerSettings));
    }

    public InvalidPrinterException(String messageFormat) {
        super(aV.a(messageFormat, new Object[0]));
    }

    /**
     * Chooses "No Printers Installed" when printerSettings.s() is null or aV.e matches it against
     * aV.a; otherwise it quotes s() in the invalid-settings text. A null printerSettings throws
     * NullPointerException.
     */
    private static String messageFor(M printerSettings) {
        return printerSettings.s() == null || aV.e(printerSettings.s(), aV.a)
                ? "No Printers Installed"
                : aV.a("Tried to access printer '{0}' with invalid settings.", new Object[]{printerSettings.s()});
    }
}
