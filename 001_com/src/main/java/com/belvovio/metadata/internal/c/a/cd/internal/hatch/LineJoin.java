/*
 * Integer codes for line join styles, 0 to 5, registered with a name each, in the same way as the
 * line cap codes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.vendor.graphics.engine.system.Enum;

public final class LineJoin extends Enum {

	public static final int JOIN_MITERED = 0;
	public static final int JOIN_MITERED_BEVELED = 1;
	public static final int JOIN_TRIANGULAR = 2;
	public static final int JOIN_ROUND = 3;
	public static final int JOIN_BEVELED = 4;
	public static final int JOIN_NONE = 5;
	static {
		// The registration runs once, when the class is first initialized.
		register(new JoinValues());
	}

	private LineJoin() {
	}

	private static final class JoinValues extends SimpleEnum {
	  JoinValues() {
		  super(LineJoin.class, Integer.class);
		  addConstant("MITERED", 0);
		  addConstant("MITERED_BEVELED", 1);
		  addConstant("TRIANGULAR", 2);
		  addConstant("ROUND", 3);
		  addConstant("BEVELED", 4);
		  // The registered name for code 5 is NO_JOIN, while the constant is JOIN_NONE, so a
		  // lookup by name must use NO_JOIN.
		  addConstant("NO_JOIN", 5);
	  }
	}
}
