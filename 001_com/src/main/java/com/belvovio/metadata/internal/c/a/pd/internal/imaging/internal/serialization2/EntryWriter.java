/*
 * Writes one path item: first its kind widened to long, then a payload chosen by that kind. Kinds
 * 1 to 5 recurse through ContainerWriter, and the two large kinds go to TransformWriter and
 * NodeWriter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BinaryOperation;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ObjectRef;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PathItem;

public class EntryWriter {
	public static void writeEntry(PathItem entry, BinaryWriter stm) {

		stm.write((long) entry.getKind());

		// Any other kind writes nothing after the kind value and raises no error.
		switch (entry.getKind()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				ContainerWriter.writeContainer((BinaryOperation) entry.getPayload(), stm);
				break;
			case 268435456:
				TransformWriter.writeTransform(entry.getPayload(), stm);
				break;
			case 268435457:
				NodeWriter.writeNode((ObjectRef) entry.getPayload(), stm);
				break;
		}
	}
}
