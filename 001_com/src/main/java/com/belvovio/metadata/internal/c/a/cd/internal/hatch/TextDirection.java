/*
 * Two text direction codes, NORMAL as 0 and REVERSED as 1, each registered with its name under
 * this class.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.vendor.graphics.engine.system.Enum;

public final class TextDirection extends Enum {

	public static final int DIRECTION_NORMAL = 0;
	public static final int DIRECTION_REVERSED = 1;
	static {
		// Registers the names when the class is first initialized.
		register(new DirectionValues());
	}

	private TextDirection() {
	}

	private static final class DirectionValues extends SimpleEnum {
	  DirectionValues() {
		  super(TextDirection.class, Integer.class);
		  addConstant("NORMAL", 0);
		  addConstant("REVERSED", 1);
	  }
	}
}
