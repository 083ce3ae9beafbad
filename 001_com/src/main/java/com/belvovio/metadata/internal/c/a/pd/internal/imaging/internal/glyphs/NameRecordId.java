/*
 * Defines the name ids for name records as int constants and registers each name with its value
 * with EnumBase when the class loads. The constants are plain ints, so they can be compared
 * directly with ids read from a name table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Name ids for name records.
 */
public final class NameRecordId extends EnumBase {
    /**
     * Copyright notice.
     */
    public static final int CopyrightNotice = 0;
    /**
     * Font Family name.
     */
    public static final int FamilyName = 1;
    /**
     * Font Subfamily name.
     */
    public static final int SubFamilyName = 2;
    /**
     * Unique font identifier.
     */
    public static final int FontId = 3;
    /**
     * Full font name that reflects all family and relevant subfamily descriptors.
     */
    public static final int FullFontName = 4;
    /**
     * Version string.
     */
    public static final int Version = 5;
    /**
     * PostScript name for the font.
     */
    public static final int PostScriptName = 6;
    /**
     * Trademark notice of the font.
     */
    public static final int Trademark = 7;
    /**
     * Manufacturer Name.
     */
    public static final int Manufacturer = 8;
    /**
     * Designer; name of the designer of the typeface.
     */
    public static final int Designed = 9;
    /**
     * Description of the typeface.
     */
    public static final int Description = 10;

    static {
        // Each addConstant pairs a registered name with the value it stands for, given as a long;
        // the values must stay equal to the int constants above.
        EnumBase.register(new EnumBase.EnumTypeBuilder(NameRecordId.class, Integer.class) {
            {
                addConstant("CopyrightNotice", 0L);
                addConstant("FamilyName", 1L);
                addConstant("SubFamilyName", 2L);
                addConstant("FontId", 3L);
                addConstant("FullFontName", 4L);
                addConstant("Version", 5L);
                addConstant("PostSciptName", 6L);
                addConstant("Trademark", 7L);
                addConstant("Manufacturer", 8L);
                addConstant("Designed", 9L);
                addConstant("Description", 10L);
            }
        });
    }

    /**
     * Private, so the class serves only as a holder of constants and is never instantiated.
     */
    private NameRecordId() {
    }
}
