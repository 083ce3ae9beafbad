/*
 * Destination found by page number; Action.read has already turned the zero-based page index into
 * a one-based number.
 */
package com.belvovio.metadata.internal.pdf.action;

import com.belvovio.metadata.internal.core.api.engine.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.api.engine.internal.functions.DateValueFunction;
import com.belvovio.metadata.internal.core.api.engine.internal.pdf.PdfObject;
import com.belvovio.metadata.internal.core.api.engine.ms.System.IntegerFormat;

public class PageIndexDestination extends Destination2 {

	private final int pageIndex;

	public PageIndexDestination(int pageIndex) {
		super();
		this.pageIndex = pageIndex;
	}

	@Override
	public void resolve(Dictionary<String, PdfObject> dests) {
		// destinations are keyed by the formatted page number
		final String key = IntegerFormat.format(pageIndex, DateValueFunction.getFormatProvider());
		// The key is the number formatted with the shared format provider, e.g. zero-based page 2
		// arrives as 3 and is looked up by its formatted text. A missing key leaves the target
		// unset.
		if (dests.containsKey(key)) {
			target = dests.get_Item(key);
		}
	}
}
