package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfaction;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.PdfDestination;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;

/**
 * Represents a page destination.
 */
public class PageDestination extends DestinationAction {
	private final int pageIndex;

	/**
	 * Initializes a new instance of the PageDestination class.
	 * @param pageIndex Index of the page.
	 */
	public PageDestination(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * Resolves the specified destinations.
	 * @param destinations The destinations.
	 */
	@Override
	public void resolve(ConverterMap destinations) {
		// A page missing from the map leaves the destination as it was, so a later writeTo emits
		// no /Dest unless an earlier resolve set one.
		if (destinations.containsKey(pageIndex)) {
			// The map value is cast to PdfDestination; a value of another type throws
			// ClassCastException here.
			destination = (PdfDestination)destinations.get_Item(pageIndex);
		}
	}
}
