/*
 * Holds eight shared instances, Entry0 to Entry7, each made from the int code of the same index 0
 * to 7. The class is registered once all of them are assigned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class ProfileType extends EnumBase<ProfileType> {
	/**
	 * Keep each constant next to its entry. The instance takes its value from the CodeN just above
	 * it, so renumbering a constant renumbers the entry.
	 */
	public static final int Code0 = 0;
	public static final ProfileType Entry0 = new ProfileType(Code0);
	public static final int Code1 = 1;
	public static final ProfileType Entry1 = new ProfileType(Code1);
	public static final int Code2 = 2;
	public static final ProfileType Entry2 = new ProfileType(Code2);
	public static final int Code3 = 3;
	public static final ProfileType Entry3 = new ProfileType(Code3);
	public static final int Code4 = 4;
	public static final ProfileType Entry4 = new ProfileType(Code4);
	public static final int Code5 = 5;
	public static final ProfileType Entry5 = new ProfileType(Code5);
	public static final int Code6 = 6;
	public static final ProfileType Entry6 = new ProfileType(Code6);
	public static final int Code7 = 7;
	public static final ProfileType Entry7 = new ProfileType(Code7);

	static {
		register(ProfileType.class);
	}

	/**
	 * Public, unlike the code constructor, so any class can create instances besides the eight
	 * fixed ones.
	 */
	public ProfileType() {
		super();
	}

	protected ProfileType(int code) {
		super(code);
	}
}
