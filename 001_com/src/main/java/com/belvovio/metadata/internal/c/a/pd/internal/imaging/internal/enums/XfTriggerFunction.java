/*
 * Provides six fixed instances, Member0 to Member5, each wrapping the int of its Code constant, 0
 * to 5. The call to register comes from the static block after every field, since static
 * initialization runs in text order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class XfTriggerFunction extends EnumBase<XfTriggerFunction>
{
	public static final int Code0 = 0;
	public static final XfTriggerFunction Member0 = new XfTriggerFunction(0);
	public static final int Code1 = 1;
	public static final XfTriggerFunction Member1 = new XfTriggerFunction(1);
	public static final int Code2 = 2;
	public static final XfTriggerFunction Member2 = new XfTriggerFunction(2);
	public static final int Code3 = 3;
	public static final XfTriggerFunction Member3 = new XfTriggerFunction(3);
	public static final int Code4 = 4;
	public static final XfTriggerFunction Member4 = new XfTriggerFunction(4);
	public static final int Code5 = 5;
	public static final XfTriggerFunction Member5 = new XfTriggerFunction(5);
	
	static { register(XfTriggerFunction.class); }

	/**
	 * Public, so outside code can create an instance, but only the protected int constructor sets
	 * a code.
	 */
	public XfTriggerFunction() {
		super();
	}
	
	protected XfTriggerFunction(int value) {
		super(value);
	}
}
