/*
 * Destination found by its name in the document's named-destination table.
 */
package com.belvovio.metadata.internal.pdf.action;

import com.belvovio.metadata.internal.core.api.engine.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.api.engine.internal.pdf.PdfObject;
import com.belvovio.metadata.internal.core.api.engine.ms.System.Strings;

public class NamedDestination extends Destination2 {

	private final String name;

	public NamedDestination(String name) {
		super();
		this.name = name;
	}

	@Override
	public void resolve(Dictionary<String, PdfObject> dests) {
		// The exact name is tried first and then its '#'-prefixed form, e.g. intro and then
		// #intro. If neither key exists the target keeps its earlier value, null on a fresh
		// object, and nothing is written.
		if (dests.containsKey(name)) {
			target = dests.get_Item(name);
		} else if (dests.containsKey(Strings.concatChar('#', name))) {
			// fall back to the name with a leading '#'
			target = dests.get_Item(Strings.concatChar('#', name));
		}
	}
}
