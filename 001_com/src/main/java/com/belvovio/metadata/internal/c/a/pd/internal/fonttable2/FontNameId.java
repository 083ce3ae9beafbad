package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 Font name identifiers like Family Name, Sub-Family Name, etc. Some of these names have a recommended assignment.
 */
public final class FontNameId extends EnumUtils {
	/**
	 * Copyright notice of the font.
	 */
	public static final int COPYRIGHT_NOTICE = 0x0;

	/**
	 * Font Family name — the preferred family name for grouping fonts together in font menus.
	 */
	public static final int FAMILY_NAME = 0x1;

	/**
	 * Font Sub-Family name — the preferred sub-family name for distinguishing fonts in a group.
	 */
	public static final int SUB_FAMILY_NAME = 0x2;

	/**
	 * A comprehensive font identifier for indexing and database look-ups, typically the sequence: Manufacturer : Font Family Name: Version String. On subsequent versions of a font, only the version string portion of this name will change. The above names can, of course, be programmatically combined to communicate a font&#39;s identity without loss of information.
	 */
	public static final int FONT_ID = 0x3;

	/**
	 * Full font name embed the complete name of the font, both to be visible to the user and to be used for internal purposes. The name is typically the family name concatenated with the subfamily name, but this display name is allowed to be localized for different languages or markets and to be much richer and more varied than the very limited set of names permitted for families or subfamilies.
	 */
	public static final int FULL_FONT_NAME = 0x4;

	/**
	 * String representation of the font version.
	 */
	public static final int VERSION = 0x5;

	/**
	 * PostScript name for the font; this is used to obtain the printer PostScript font name by Apple specific rendering API&#39;s.
	 */
	public static final int POST_SCRIPT_NAME = 0x6;

	/**
	 * Trademark name of the font, the exact text of which shall be dictated by the font supplier.
	 */
	public static final int TRADEMARK = 0x7;

	/**
	 * A font manufacturer name (e.g., &#34;Adobe System Incorporated&#34;).
	 */
	public static final int MANUFACTURER = 0x8;

	/**
	 * A designer name.
	 */
	public static final int DESIGNER = 0x9;

	/**
	 * A font description (e.g., &#34;EverySize glyphs designed for xerographic print engines&#34;).
	 */
	public static final int DESCRIPTION = 0xa;

	/**
	 * Private so the class serves only as a holder of constants.
	 */
	private FontNameId() {
	}

	static {
		// Registers the constants by name for EnumUtils; each number here must equal its constant
		// above.
		register(new EnumDescriptor(FontNameId.class, Integer.class) {
			{
				addMember("CopyrightNotice", 0L);
				addMember("FamilyName", 1L);
				addMember("SubFamilyName", 2L);
				addMember("FontId", 3L);
				addMember("FullFontName", 4L);
				addMember("Version", 5L);
				// Registered names are matched as written, so "PostSciptName" and "Designed" stay
				// as they are for lookups by name.
				addMember("PostSciptName", 6L);
				addMember("Trademark", 7L);
				addMember("Manufacturer", 8L);
				addMember("Designed", 9L);
				addMember("Description", 10L);
			}
		});
	}
}
