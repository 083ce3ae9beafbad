/*
 * Integer codes for line cap styles, 0 to 3, with a static block that registers a name for each
 * code under this class.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.vendor.graphics.engine.system.Enum;

public final class LineCap extends Enum {

	public static final int CAP_BUTT = 0;
	public static final int CAP_SQUARE = 1;
	public static final int CAP_TRIANGLE = 2;
	public static final int CAP_ROUND = 3;
	static {
		register(new CapValues());
	}

	/**
	 * Private, so the class holds only its constants and is never instantiated.
	 */
	private LineCap() {
	}

	private static final class CapValues extends SimpleEnum {
	  CapValues() {
		  super(LineCap.class, Integer.class);
		  // Each registered name must stay paired with the constant of the same value above; for
		  // example, CAP_TRIANGLE is 2 and is named TRIANGLE.
		  addConstant("BUTT", 0);
		  addConstant("SQUARE", 1);
		  addConstant("TRIANGLE", 2);
		  addConstant("ROUND", 3);
	  }
	}
}
