/*
 * Handles the Dublin Core namespace "dc". setProperty sends dc:contributor to an array value and
 * dc:date to a date value, and passes every other key to the superclass.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.xmp;

public final class DublinCoreNamespace
	extends com.belvovio.metadata.internal.imaging.engine.core.internal.xmpcore.Arrays2 {
	/**
	 * Index 0 is dc:contributor and index 1 is dc:date, matching the switch cases below.
	 */
	private static final com.belvovio.metadata.internal.imaging.engine.core.internal.collections.StringSwitchMap propertyKeys = new com.belvovio.metadata.internal.imaging.engine.core.internal.collections.StringSwitchMap(
		"dc:contributor", "dc:date");

	public DublinCoreNamespace() {
		super("dc", "http://purl.org/dc/elements/1.1/");
	}

	@Override
	public void setProperty(String str, String str2) {
		// A null or empty key throws before any lookup.
		if (com.belvovio.metadata.internal.imaging.engine.core.internal.utils.StringUtils.isNullOrEmpty(str)) {
			throw new com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentNullException("key",
				"DublinCore property could not be null");
		}
		switch (propertyKeys.indexOf(str)) {
			case 0:
				// Contributors are stored as an array value.
				setArrayProperty(str, new com.belvovio.metadata.internal.imaging.engine.core.internal.xmpcore.MathUtil2(0, new String[]{str2}));
				return;
			case 1:
				// The date string is handed to setDateProperty as given.
				setDateProperty(str, str2);
				return;
			default:
				super.setProperty(str, str2);
				return;
		}
	}
}
