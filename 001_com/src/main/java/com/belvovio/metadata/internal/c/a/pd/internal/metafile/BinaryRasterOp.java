/*
 * Holds sixteen named int codes for binary raster operations, numbered 1 through 16 with no gaps,
 * and registers each under a display name with EnumUtils. The registration runs in the static
 * block when the class is initialized. Reading one of these compile-time constants from another
 * class is inlined and does not initialize this class, so the names become registered only once
 * something else triggers that initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class BinaryRasterOp extends EnumUtils {
	public static final int BLACK = 1;
	public static final int NOT_MERGE_PEN = 2;
	public static final int MASK_NOT_PEN = 3;
	public static final int NOT_COPY_PEN = 4;
	public static final int MASK_PEN_NOT = 5;
	public static final int NOT = 6;
	public static final int XOR_PEN = 7;
	public static final int NOT_MASK_PEN = 8;
	public static final int MASK_PEN = 9;
	public static final int NOT_XOR_PEN = 10;
	public static final int NOP = 11;
	public static final int MERGE_NOT_PEN = 12;
	public static final int COPY_PEN = 13;
	public static final int MERGE_PEN_NOT = 14;
	public static final int MERGE_PEN = 15;
	public static final int WHITE = 16;
	static {
		// Each add pairs a name with its constant, in ascending value order from "Black" at 1 to
		// "White" at 16. Adding a constant therefore needs a matching add here, or its value has
		// no registered name.
		EnumUtils.register(new EnumUtils.EnumDefinition(BinaryRasterOp.class, Integer.class) {
			{
				add("Black", BinaryRasterOp.BLACK);
				add("NotMergePen", BinaryRasterOp.NOT_MERGE_PEN);
				add("MaskNotPen", BinaryRasterOp.MASK_NOT_PEN);
				add("NotCopyPen", BinaryRasterOp.NOT_COPY_PEN);
				add("MaskPenNot", BinaryRasterOp.MASK_PEN_NOT);
				add("Not", BinaryRasterOp.NOT);
				add("XorPen", BinaryRasterOp.XOR_PEN);
				add("NotMaskPen", BinaryRasterOp.NOT_MASK_PEN);
				add("MaskPen", BinaryRasterOp.MASK_PEN);
				add("NotXorPen", BinaryRasterOp.NOT_XOR_PEN);
				add("Nop", BinaryRasterOp.NOP);
				add("MergeNotPen", BinaryRasterOp.MERGE_NOT_PEN);
				add("CopyPen", BinaryRasterOp.COPY_PEN);
				add("MergePenNot", BinaryRasterOp.MERGE_PEN_NOT);
				add("MergePen", BinaryRasterOp.MERGE_PEN);
				add("White", BinaryRasterOp.WHITE);
			}
		});
	}

	/**
	 * A private constructor means no instance is ever made; the class serves only as a holder of
	 * constants and of its registration.
	 */
	private BinaryRasterOp() {
	}
}
