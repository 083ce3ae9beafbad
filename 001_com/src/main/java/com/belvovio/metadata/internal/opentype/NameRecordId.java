/*
 * Gives name record ids 0 to 10 both as int constants and as named constants registered with Enum
 * for NameRecordId, keyed as Integer. The registered names are spelled apart from the fields, e.g.
 * 5 is registered as Version while its field is versionString, so lookups by name must use the
 * registered text.
 */
package com.belvovio.metadata.internal.opentype;

import com.belvovio.metadata.internal.shaded.engine.imaging.system.Enum;

public final class NameRecordId extends Enum
{
    /**
     * No instances can be made outside the class; every id is static.
     */
    private NameRecordId()
    {
    }

    static
    {
        Enum.register(new Enum.SimpleEnum(NameRecordId.class, Integer.class)
        {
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

    public static final int copyrightNotice = 0;

    public static final int familyName = 1;

    public static final int subFamilyName = 2;

    public static final int fontId = 3;

    public static final int fullFontName = 4;

    public static final int versionString = 5;

    public static final int postScriptName = 6;

    public static final int trademark = 7;

    public static final int manufacturer = 8;

    public static final int designer = 9;

    public static final int description = 10;
}
