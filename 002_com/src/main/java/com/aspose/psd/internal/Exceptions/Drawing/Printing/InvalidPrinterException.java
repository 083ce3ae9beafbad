package com.aspose.psd.internal.Exceptions.Drawing.Printing;

import com.aspose.psd.internal.Exceptions.SystemException;
import com.aspose.psd.internal.bG.aV;
import com.aspose.psd.internal.bS.M;
import com.aspose.psd.p.i;

/**
 * Invalid PrinterSettings exception
 * 
 */
@i
public class InvalidPrinterException extends SystemException {
	/**
	 * Initializes a new instance of the InvalidPrinterException class
	 * 
	 * @param settings
	 *            The PrinterSettings that represent
	 *            the invalid printer.
	 */
	public InvalidPrinterException(M settings) {

		// The message is computed from the settings before the base constructor runs, so settings
		// must not be null.
		super(a(settings));
	}

	public InvalidPrinterException(String value) {

		// The value is run through the formatter with no arguments, so it is used as a format
		// string.
		super(aV.a(value, new Object[0]));
	}

	private static String a(M settings) {

		// A null or empty printer name is reported as no printers installed rather than invalid
		// settings.
		if (settings.t() != null && !aV.e(settings.t(), aV.a)) {

			return aV.a("Tried to access printer '{0}' with invalid settings.",
					new Object[] { settings.t() });
		} else {

			return "No Printers Installed";
		}
	}
}
