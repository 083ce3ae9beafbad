/*
 * Defines the font name identifiers 0 through 10 as int constants and registers the same values
 * with EnumUtils under text names in a static block, so the two sets must stay in step. The class
 * cannot be instantiated; callers use the constants directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class FontNameId extends EnumUtils {
    /// <summary>
    /// Indicates the name id 0 of font
    /// </summary>
    public static final int copyrightNotice = 0;
    /// <summary>
    /// Indicates the name id 1 of font
    /// </summary>
    public static final int familyName = 1;

    /// <summary>
    /// Indicates the name id 2 of font
    /// </summary>
    public static final int subFamilyName = 2;

    /// <summary>
    /// Indicates the name id 3 of font
    /// </summary>
    public static final int fontId = 3;

    /// <summary>
    /// Indicates the name id 4 of font
    /// </summary>
    public static final int fullFontName = 4;

    /// <summary>
    /// Indicates the name id 5 of font
    /// </summary>
    public static final int version = 5;

    /// <summary>
    /// Indicates the name id 6 of font
    /// </summary>
    public static final int postScriptName = 6;

    /// <summary>
    /// Indicates the name id 7 of font
    /// </summary>
    public static final int trademark = 7;

    /// <summary>
    /// Indicates the name id 8 of font
    /// </summary>
    public static final int manufacturer = 8;

    /// <summary>
    /// Indicates the name id 9 of font
    /// </summary>
    public static final int designer = 9;

    /// <summary>
    /// Indicates the name id 10 of font
    /// </summary>
    public static final int description = 10;

    static {
        // Runs once when the class is initialised; each addMember pairs a registered name with the
        // same number as the matching constant above, passed as a long while the definition
        // declares Integer as its value type. The registered names are the strings written here,
        // not the constant identifiers. Adding a new ID needs both a constant and an addMember
        // line with the same number.
        register(new EnumDefinition(FontNameId.class, Integer.class) {
            {
                addMember("CopyrightNotice", 0L);
                addMember("FamilyName", 1L);
                addMember("SubFamilyName", 2L);
                addMember("FontId", 3L);
                addMember("FullFontName", 4L);
                addMember("Version", 5L);
                addMember("PostSciptName", 6L);
                addMember("Trademark", 7L);
                addMember("Manufacturer", 8L);
                addMember("Designed", 9L);
                addMember("Description", 10L);
            }
        });
    }

    /**
     * Private so the class is used only through its static constants.
     */
    private FontNameId() {
    }
}
