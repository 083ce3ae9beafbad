/*
 * Holds nine shared instances, Entry0 to Entry8, each built from the int code of the same index,
 * so the codes run without gaps from 0 to 8. The class is passed to register once they all exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class BlendMode extends EnumBase<BlendMode> {
	/**
	 * Each CodeN is a compile-time constant, so another class that reads it gets the number
	 * inlined and does not start this class's initialization. Reading any EntryN does start it.
	 */
	public static final int Code0 = 0;
	public static final BlendMode Entry0 = new BlendMode(Code0);
	public static final int Code1 = 1;
	public static final BlendMode Entry1 = new BlendMode(Code1);
	public static final int Code2 = 2;
	public static final BlendMode Entry2 = new BlendMode(Code2);
	public static final int Code3 = 3;
	public static final BlendMode Entry3 = new BlendMode(Code3);
	public static final int Code4 = 4;
	public static final BlendMode Entry4 = new BlendMode(Code4);
	public static final int Code5 = 5;
	public static final BlendMode Entry5 = new BlendMode(Code5);
	public static final int Code6 = 6;
	public static final BlendMode Entry6 = new BlendMode(Code6);
	public static final int Code7 = 7;
	public static final BlendMode Entry7 = new BlendMode(Code7);
	public static final int Code8 = 8;
	public static final BlendMode Entry8 = new BlendMode(Code8);

	static {
		register(BlendMode.class);
	}

	protected BlendMode() {
		super();
	}

	protected BlendMode(int code) {
		super(code);
	}
}
