/*
 * Holds twenty shared instances, Entry0 to Entry19, each built from the int code of the same
 * index, so the codes run without gaps from 0 to 19. The static block passes the class to register
 * after all of them are assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ImageType extends EnumBase<ImageType> {
	/**
	 * Each CodeN is a compile-time constant, so another class reading it gets the number inlined
	 * and does not start this class's initialization. Reading any EntryN does start it, running
	 * every field initializer here and then register.
	 */
	public static final int Code0 = 0;
	public static final ImageType Entry0 = new ImageType(Code0);
	public static final int Code1 = 1;
	public static final ImageType Entry1 = new ImageType(Code1);
	public static final int Code2 = 2;
	public static final ImageType Entry2 = new ImageType(Code2);
	public static final int Code3 = 3;
	public static final ImageType Entry3 = new ImageType(Code3);
	public static final int Code4 = 4;
	public static final ImageType Entry4 = new ImageType(Code4);
	public static final int Code5 = 5;
	public static final ImageType Entry5 = new ImageType(Code5);
	public static final int Code6 = 6;
	public static final ImageType Entry6 = new ImageType(Code6);
	public static final int Code7 = 7;
	public static final ImageType Entry7 = new ImageType(Code7);
	public static final int Code8 = 8;
	public static final ImageType Entry8 = new ImageType(Code8);
	public static final int Code9 = 9;
	public static final ImageType Entry9 = new ImageType(Code9);
	public static final int Code10 = 10;
	public static final ImageType Entry10 = new ImageType(Code10);
	public static final int Code11 = 11;
	public static final ImageType Entry11 = new ImageType(Code11);
	public static final int Code12 = 12;
	public static final ImageType Entry12 = new ImageType(Code12);
	public static final int Code13 = 13;
	public static final ImageType Entry13 = new ImageType(Code13);
	public static final int Code14 = 14;
	public static final ImageType Entry14 = new ImageType(Code14);
	public static final int Code15 = 15;
	public static final ImageType Entry15 = new ImageType(Code15);
	public static final int Code16 = 16;
	public static final ImageType Entry16 = new ImageType(Code16);
	public static final int Code17 = 17;
	public static final ImageType Entry17 = new ImageType(Code17);
	public static final int Code18 = 18;
	public static final ImageType Entry18 = new ImageType(Code18);
	public static final int Code19 = 19;
	public static final ImageType Entry19 = new ImageType(Code19);

	static {
		register(ImageType.class);
	}

	/**
	 * Public, so any class can make an instance besides the twenty fixed ones.
	 */
	public ImageType() {
		super();
	}

	protected ImageType(int code) {
		super(code);
	}
}
