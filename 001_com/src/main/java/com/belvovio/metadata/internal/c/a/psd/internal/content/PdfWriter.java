/*
 * Writes PDF object headers and the cross-reference table: beginObject records each object's byte
 * offset under its number, and writeXref lists those offsets in number order.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.content;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codec.IntFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.common.ObjectTable;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.conversion.ByteRounder;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.io.Stream2;

public class PdfWriter extends PdfTextWriter {
	private final ObjectTable xrefOffsets = new ObjectTable();

	public PdfWriter(Stream2 stream) {
		super(stream);
		// Entry 0 is the free head of the table, so objects start at 1 and getObjectCount includes
		// this entry.
		this.xrefOffsets.put(0, 0);
	}

	public int getObjectCount() {
		return this.xrefOffsets.size();
	}

	public void beginObject(PdfResource resource) {
		// The offset is taken before the header line is written, so it points at the start of the
		// object.
		this.xrefOffsets.put(resource.getObjectNumber(), (int) this.getStream().getPosition());
		this.writeLineFormat("{0} 0 obj", IntFormatter.format(resource.getObjectNumber()));
	}

	public void endObject() {
		this.endLine();
		this.writeLine("endobj");
	}

	// Writes the cross-reference table and returns its start offset.
	public int writeXref() {
		int xrefStart = (int) this.getStream().getPosition();
		this.writeLine("xref");
		// Three objects give size 4, written as "0 4"; the loop lists offsets for numbers 1 to
		// size minus 1.
		this.writeLineFormat("0 {0}", IntFormatter.format(this.xrefOffsets.size()));
		this.writeLine("0000000000 65535 f");

		for (int index = 1; index < this.xrefOffsets.size(); ++index) {
			this.writeLineFormat("{0} 00000 n",
					IntFormatter.formatOffset(ByteRounder
							.convert(this.xrefOffsets.get(index), Integer.TYPE).intValue()));
		}

		return xrefStart;
	}
}
