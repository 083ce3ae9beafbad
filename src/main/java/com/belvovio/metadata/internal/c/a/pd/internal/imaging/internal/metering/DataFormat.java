/*
 * Enumerates two data formats, with helpers that return a fresh copy of the constants array and
 * look up a constant by its exact name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering;

enum DataFormat {
	Xml,
	Json;

	public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering.DataFormat[] copyValues() {
		return ((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering.DataFormat[]) values().clone());
	}

	public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering.DataFormat parse(final String name) {
		// Names are case-sensitive. An unknown name throws IllegalArgumentException, and a null
		// name throws NullPointerException.
		return Enum.valueOf(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metering.DataFormat.class, name);
	}
}
