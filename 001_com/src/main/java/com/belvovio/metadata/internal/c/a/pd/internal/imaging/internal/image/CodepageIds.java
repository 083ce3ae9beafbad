/*
 * Integer codepage constants registered with EnumBase under the names given in Registrar, so each
 * value has a named enum entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class CodepageIds extends EnumBase {

    public static final int DEFAULT = 0;
    public static final int JAPANESE = 2;
    public static final int TRAD_CHINESE = 5;
    public static final int KOREAN_WANSUNG = 39;
    public static final int SIMP_CHINESE = 3;
    public static final int KOREAN_JOHAB = 43;

    static {
        // Registration runs once, during class initialisation, through the nested Registrar.
        register(new Registrar());
    }

    private CodepageIds() {
    }

    private static final class Registrar extends EnumTypeBuilder {
        public Registrar() {
            // Constants are registered as Integer values, matching the int fields above.
            super(CodepageIds.class, Integer.class);
            addConstant("Default", DEFAULT);
            addConstant("Japanese", JAPANESE);
            addConstant("TradChinese", TRAD_CHINESE);
            addConstant("KoreanWansung", KOREAN_WANSUNG);
            addConstant("SimpChinese", SIMP_CHINESE);
            addConstant("KoreanJohab", KOREAN_JOHAB);
        }
    }
}
