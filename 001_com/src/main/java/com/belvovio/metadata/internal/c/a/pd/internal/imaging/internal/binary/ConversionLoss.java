/*
 * Declares four integer loss-level constants and, in a static initializer, registers them by name
 * with the EnumBase machinery through a nested builder, so the plain int values can be mapped to
 * and from names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

public final class ConversionLoss extends EnumBase {

	public final static int DataLoss = 1;
	public final static int MajorFormattingLoss = 2;
	public final static int MinorFormattingLoss = 3;
	public final static int UnexpectedContent = 99;

	static {
		register(new ConversionLossRegistration());
	}

	private ConversionLoss() {
	}

	//region Class ConversionLossRegistration

	private static final class ConversionLossRegistration extends EnumTypeBuilder {

		ConversionLossRegistration() {
			super(ConversionLoss.class, Integer.class);
			// Each name must pair with its constant; adding a level needs both a field and a
			// matching addConstant call.
			addConstant("DataLoss", DataLoss);
			addConstant("MajorFormattingLoss", MajorFormattingLoss);
			addConstant("MinorFormattingLoss", MinorFormattingLoss);
			addConstant("UnexpectedContent", UnexpectedContent);
		}
	}
//endregion

}
