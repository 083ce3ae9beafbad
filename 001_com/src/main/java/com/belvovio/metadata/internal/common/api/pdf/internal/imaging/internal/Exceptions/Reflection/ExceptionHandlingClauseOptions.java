/*
 * Defines integer constants for the kinds of exception handling clause and registers each name
 * with its value in EnumBase. The nonzero values 1, 2 and 4 are distinct bits.
 */
package com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Reflection;

import com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.common.api.pdf.internal.runtime.EnumBase;

@EnumMarker
public final class ExceptionHandlingClauseOptions extends EnumBase {
	public static final int Clause = 0;
	public static final int Filter = 1;
	public static final int Finally = 2;
	public static final int Fault = 4;

	/**
	 * A private constructor, because the class is only a holder of constants.
	 */
	private ExceptionHandlingClauseOptions() {
	}

	static {
		// The names and values registered here must match the int constants above, since the two
		// lists are kept separately by hand.
		EnumBase.register(new EnumBase.ConstantInfo(ExceptionHandlingClauseOptions.class, Integer.class) {
			{
				addConstant("Clause", 0L);
				addConstant("Filter", 1L);
				addConstant("Finally", 2L);
				addConstant("Fault", 4L);
			}
		});
	}
}
