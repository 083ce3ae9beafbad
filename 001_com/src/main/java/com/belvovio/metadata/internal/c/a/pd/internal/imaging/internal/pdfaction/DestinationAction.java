package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfaction;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.BaseWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.PdfDestination;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;

/**
 * Provides possible PDF action with a destination.
 */
public abstract class DestinationAction extends PdfAction {
	/**
	 * The associated destination.
	 */
	protected PdfDestination destination;

	/**
	 * Resolves the specified destinations.
	 * @param destinations The destinations.
	 */
	public abstract void resolve(ConverterMap destinations);

	/**
	 * Transforms the instance data into the PDF specification string.
	 * @param writer The writer.
	 */
	@Override
	public void writeTo(BaseWriter writer) {
		// An unresolved action writes nothing at all, not even the /Dest key, so callers must run
		// resolve before writeTo.
		if (destination != null) {
			writer.writeKey("/Dest");
			destination.writeTo(writer);
		}
	}
}
