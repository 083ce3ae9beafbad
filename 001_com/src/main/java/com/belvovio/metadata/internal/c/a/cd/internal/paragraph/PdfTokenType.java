/*
 * Numbers the kinds of token that PdfObject can carry and registers a display name for each one.
 * PdfObject.toString prints that name in front of the token's value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * These codes are stored as plain ints in PdfObject.type. The private constructor leaves the
 * constants as the only use of the class.
 */
final class PdfTokenType extends Enum
{

    public static final int BINARY = 0;
    public static final int START_LIST = 1;
    public static final int END_LIST = 2;
    public static final int START_DICT = 3;
    public static final int END_DICT = 4;
    public static final int MAP_KEY = 5;
    public static final int WHITESPACE = 6;
    public static final int INTEGER = 7;
    public static final int DOUBLE = 8;
    public static final int BOOLEAN = 9;

    /**
     * The registered names are what EnumExtensions.toString returns for each value, so any new
     * constant needs its own addConstant line here to get a display name.
     */
    static
    {
        Enum.register(new Enum.SimpleEnum(PdfTokenType.class, Integer.class)
        {
            {
                addConstant("Binary", PdfTokenType.BINARY);
                addConstant("StartList", PdfTokenType.START_LIST);
                addConstant("EndList", PdfTokenType.END_LIST);
                addConstant("StartDict", PdfTokenType.START_DICT);
                addConstant("EndDict", PdfTokenType.END_DICT);
                addConstant("MapKey", PdfTokenType.MAP_KEY);
                addConstant("Whitespace", PdfTokenType.WHITESPACE);
                addConstant("Integer", PdfTokenType.INTEGER);
                addConstant("Double", PdfTokenType.DOUBLE);
                addConstant("Boolean", PdfTokenType.BOOLEAN);
            }
        });
    }

    private PdfTokenType()
    {
    }

}
