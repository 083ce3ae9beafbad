/*
 * Writes an object reference as its index followed by its target payload, which StructureWriter
 * serializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ObjectRef;

public class NodeWriter {
	public static void writeNode(ObjectRef obj, BinaryWriter stm) {
		stm.writeInt(obj.getIndex());

		StructureWriter.writeStructure(obj.getTarget(), stm);
	}
}
