/*
 * Declares two integer error constants and registers them, with display names, in the EnumBase
 * registry through a static builder.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * @constant Device busy.
 * @constant Invalid argument.
 */
public final class ErrorCode extends EnumBase {
	public static final int EBUSY = 16;
	public static final int ERROR_INPUT_VALUE = 22;
	static {
		// Runs once, when the class is first initialized.
		register(new ErrorCodeTable());
	}
	private ErrorCode() {
	}
	private static final class ErrorCodeTable extends EnumTypeBuilder {
		ErrorCodeTable() {
			super(ErrorCode.class, Integer.class);
			addConstant("Ebusy", EBUSY);
			addConstant("ErrorInputValue", ERROR_INPUT_VALUE);
		}
	}
}
