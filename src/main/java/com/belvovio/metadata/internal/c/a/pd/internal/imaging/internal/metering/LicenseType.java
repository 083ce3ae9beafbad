/*
 * Distinguishes evaluation from paid licensing. The usage meter records nothing while the license
 * manager reports EVALUATION. The helpers copy the constants array and parse exact, case-sensitive
 * names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

public enum LicenseType {
	/**
	 * Evaluation license
	 */
	EVALUATION,

	/**
	 * Paid license
	 */
	PAID;

	public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering.LicenseType[] copyValues() {
		return ((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering.LicenseType[]) values().clone());
	}

	public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering.LicenseType parse(final String name) {
		return Enum.valueOf(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering.LicenseType.class, name);
	}
}
