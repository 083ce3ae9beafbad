/*
 * Holds eight shared instances, Entry0 to Entry7, each built from the int code of the same index 0
 * to 7. The class is registered after all of them are assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class LayerType extends EnumBase<LayerType> {
	/**
	 * The code constants are inlined into classes that read them. Only access to an Entry field
	 * triggers the static block below.
	 */
	public static final int Code0 = 0;
	public static final LayerType Entry0 = new LayerType(Code0);
	public static final int Code1 = 1;
	public static final LayerType Entry1 = new LayerType(Code1);
	public static final int Code2 = 2;
	public static final LayerType Entry2 = new LayerType(Code2);
	public static final int Code3 = 3;
	public static final LayerType Entry3 = new LayerType(Code3);
	public static final int Code4 = 4;
	public static final LayerType Entry4 = new LayerType(Code4);
	public static final int Code5 = 5;
	public static final LayerType Entry5 = new LayerType(Code5);
	public static final int Code6 = 6;
	public static final LayerType Entry6 = new LayerType(Code6);
	public static final int Code7 = 7;
	public static final LayerType Entry7 = new LayerType(Code7);

	static {
		register(LayerType.class);
	}

	/**
	 * Protected in a final class, so only this package can call the constructors.
	 */
	protected LayerType() {
		super();
	}

	protected LayerType(int code) {
		super(code);
	}
}
