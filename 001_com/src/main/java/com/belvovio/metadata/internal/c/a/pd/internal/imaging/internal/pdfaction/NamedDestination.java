package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfaction;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.PdfDestination;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;

/**
 * Represents a named destination.
 */
public class NamedDestination extends DestinationAction {
	private final String destName;

	/**
	 * Initializes a new instance of the NamedDestination class.
	 * @param destName Name of the destination.
	 */
	public NamedDestination(String destName) {
		this.destName = destName;
	}

	/**
	 * Resolves the specified destinations.
	 * @param destinations The destinations.
	 */
	@Override
	public void resolve(ConverterMap destinations) {
		// The exact name wins; only if it is absent is the same name with a leading '#' tried,
		// e.g. "intro" then "#intro".
		if (destinations.containsKey(destName)) {
			destination = (PdfDestination)destinations.get_Item(destName);
		} else if (destinations.containsKey(StringHelper.concat(new Object[]{'#', destName}))) {
			// Neither form present leaves the destination unchanged, and writeTo then skips it.
			destination = (PdfDestination)destinations.get_Item(StringHelper.concat(new Object[]{'#', destName}));
		}
	}
}
