/*
 * Two license editions, with a values copy and lookup by exact constant name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tex;

enum LicenseEdition
{
	Professional,
	Enterprise;

	public static LicenseEdition[] copyValues()
	{
		return (LicenseEdition[]) values().clone();
	}
	public static LicenseEdition parse(String value) {
		return Enum.valueOf(LicenseEdition.class, value);
	}
}
