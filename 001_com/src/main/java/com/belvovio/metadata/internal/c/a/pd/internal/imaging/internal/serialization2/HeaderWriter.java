/*
 * Writes a whole path: its packed version pair, then its count as a long, then each item through
 * EntryWriter in the order getItems yields them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PackedVersion;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Path2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PathItem;

public class HeaderWriter {
	public static void writeHeader(Path2 path, BinaryWriter writer) {
		writePackedPair(path.getHeader(), writer);
		writer.write((long) path.getCount());
		for (PathItem entry : path.getItems()) {
			EntryWriter.writeEntry(entry, writer);
		}
	}

	/**
	 * Shifts the signature left by 12 bits and ORs in the revision. For example, signature 3 and
	 * revision 5 give 3*4096+5 = 12293. StructureWriter reuses this for payload headers.
	 */
	static void writePackedPair(PackedVersion version, BinaryWriter writer) {
		writer.writeInt((version.getSignature() << 12) | version.getRevision());
	}
}
