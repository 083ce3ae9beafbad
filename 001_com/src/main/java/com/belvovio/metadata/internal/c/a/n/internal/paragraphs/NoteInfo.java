/*
 * Keeps build-wide constants and fixed text values in static fields that plain getters return.
 * createDateFormat parses the stored date text with the exact pattern yyyy.MM.dd under the
 * invariant culture, so that text must keep that layout.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.arrays2.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;

public class NoteInfo {
	public static final String MAJOR_VERSION = "23";
	public static final String MINOR_VERSION = "3";
	public static final String MAJOR_MINOR_VERSION = MAJOR_VERSION + "." + MINOR_VERSION;
	public static final String FULL_VERSION = MAJOR_MINOR_VERSION + ".0.0";
	
	private static String versionDate = "2023.04.03";
    private static String productTitle = "Aspose.Note for Java";
    private static String platform = "Java";
    private static String productName = "Aspose.Note";

	public static PointF2 createDateFormat() {
		return PointF2.parseExact(versionDate, "yyyy.MM.dd", CultureData.getInvariantCulture());
	}

	public static String getVersionDate() {
		return versionDate;
	}

	public static String getProductTitle() {
		return productTitle;
	}

	public static String getPlatform() {
		return platform;
	}

	public static String getProductName() {
		return productName;
	}
}
