/*
 * Provides five fixed instances, Member0 to Member4, for codes 0 to 4, and registers the class
 * once all are assigned. CodeN and MemberN use the same literal, so the int and the object for
 * each entry always agree.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;

public final class RewidenFunction extends EnumBase<RewidenFunction>
{
	public static final int Code0 = 0;
	public static final RewidenFunction Member0 = new RewidenFunction(0);
	public static final int Code1 = 1;
	public static final RewidenFunction Member1 =  new RewidenFunction(1);
	public static final int Code2 = 2;
	public static final RewidenFunction Member2 = new RewidenFunction(2);
	public static final int Code3 = 3;
	public static final RewidenFunction Member3 = new RewidenFunction(3);
	public static final int Code4 = 4;
	public static final RewidenFunction Member4 = new RewidenFunction(4);
	
	static { register(RewidenFunction.class); }

	public RewidenFunction() {
		super();
	}
	
	protected RewidenFunction(int value) {
		super(value);
	}
}
