/*
 * Writes a transform entry as the held path's A, B, C and D values in that order, using the writer
 * overload that matches their type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Element2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PathHolder;

public class TransformWriter {
	public static void writeTransform(Element2 element, BinaryWriter stm) {

		// A ClassCastException is thrown here when the element is not a PathHolder.
		PathHolder transform = (PathHolder) element;

		stm.write(transform.getPath().getA());
		stm.write(transform.getPath().getB());
		stm.write(transform.getPath().getC());
		stm.write(transform.getPath().getD());
	}
}
