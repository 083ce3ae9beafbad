/*
 * Holds the integer codes of the Gregorian calendar variants as constants and registers each name
 * with its value through Enum.register.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.shared.core.dotnet.system.Enum;

@ApiMarker
public final class GregorianCalendarType extends Enum {
    public static final int Localized = 1;
    public static final int USEnglish = 2;
    public static final int MiddleEastFrench = 9;
    public static final int Arabic = 10;
    public static final int TransliteratedEnglish = 11;
    public static final int TransliteratedFrench = 12;

    private GregorianCalendarType() {
    }

    static {
        // Each name and value pair here must match a constant above; codes 3 to 8 are unused.
        Enum.register(new Enum.SimpleEnum(GregorianCalendarType.class, Integer.class) {
            {
                addConstant("Localized", 1L);
                addConstant("USEnglish", 2L);
                addConstant("MiddleEastFrench", 9L);
                addConstant("Arabic", 10L);
                addConstant("TransliteratedEnglish", 11L);
                addConstant("TransliteratedFrench", 12L);
            }
        });
    }
}
