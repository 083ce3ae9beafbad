/*
 * Base for destinations inside the document. Resolve fills the target from the named-destination
 * table, and write then emits it under /Dest.
 */
package com.belvovio.metadata.internal.pdf.action;

import com.belvovio.metadata.internal.core.api.engine.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.api.engine.internal.pdf.PdfObject;
import com.belvovio.metadata.internal.core.api.engine.internal.pdf.PdfWriter;

public abstract class Destination2 extends Action {

	protected PdfObject target;

	/**
	 * 
	 * @param dests pdf namedDestinations
	 */
	abstract public void resolve(Dictionary<String, PdfObject> dests);

	@Override
	public void write(PdfWriter writer) {
		// An unresolved target writes nothing, not even the /Dest key, so resolve must run before
		// write.
		if (target != null) {
			writer.writeName("/Dest");
			target.writeTo(writer);
		}
	}
}
