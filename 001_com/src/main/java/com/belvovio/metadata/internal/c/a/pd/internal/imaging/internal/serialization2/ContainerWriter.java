/*
 * Writes a binary operation as its left entry and then its right entry through EntryWriter.
 * EntryWriter can call back here, so nested operations are written depth-first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BinaryOperation;

public class ContainerWriter {
	public static void writeContainer(BinaryOperation binaryOp, BinaryWriter stm) {
		EntryWriter.writeEntry(binaryOp.getLeft(), stm);
		EntryWriter.writeEntry(binaryOp.getRight(), stm);
	}
}
