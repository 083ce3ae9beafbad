/*
 * Integer codes for PdfToken types, each registered with a name so EnumBase can turn a code back
 * into text, as PdfToken.toString does. Codes 0 to 9 each appear once as a constant and once in
 * addConstant, and the two lists must stay in step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class TokenType extends EnumBase {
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
     * Codes are used as plain ints, so no instances are made.
     */
    private TokenType() {
    }

    static {
        // Registers the name table with EnumBase once, during class initialization.
        register(new TokenType.TokenTypeInfo());
    }

    private static final class TokenTypeInfo extends EnumTypeBuilder {
        TokenTypeInfo() {
            super(TokenType.class, Integer.class);
            addConstant("Binary", 0L);
            addConstant("StartList", 1L);
            addConstant("EndList", 2L);
            addConstant("StartDict", 3L);
            addConstant("EndDict", 4L);
            addConstant("MapKey", 5L);
            addConstant("Whitespace", 6L);
            addConstant("Integer", 7L);
            addConstant("Double", 8L);
            addConstant("Boolean", 9L);
        }
    }
}
