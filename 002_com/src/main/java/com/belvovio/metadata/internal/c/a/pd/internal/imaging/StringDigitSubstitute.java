/*
 * Defines four integer digit-substitution values, 0 through 3, and registers each name with its
 * number through Enum.register; StringFormat keeps one of them in its digitSubstitutionMethod
 * field and starts it at 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

///
/// Specifies how to substitute digits in a string according to a user's locale or language.
///
public final class StringDigitSubstitute extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
	private StringDigitSubstitute() {}

	public static final int User = 0;
	public static final int None = 1;
	public static final int National = 2;
	public static final int Traditional = 3;

	static {
			// Each literal here has to match its field above.
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(StringDigitSubstitute.class, Integer.class) {
			{
				addConstant("User", 0L);
				addConstant("None", 1L);
				addConstant("National", 2L);
				addConstant("Traditional", 3L);
			}
		});
	}
}
