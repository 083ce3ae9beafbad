/*
 * Holds thirty named int constants in a class that cannot be instantiated. Because they are static
 * final fields set from literals, they are compile-time constants that the compiler copies into
 * each class that uses them. A changed value therefore reaches those classes only after they are
 * recompiled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

public final class CodecConstants {
    private CodecConstants() {
    }

    public static final int configValue1 = 12;

    public static final int configValue2 = 7;

    public static final int configValue3 = 6;

    public static final int configValue4 = 13;

    public static final int configValue5 = 8;

    public static final int configValue6 = 2;

    public static final int configValue7 = 0;

    public static final int configValue8 = 3;

    public static final int configValue9 = 4;

    public static final int configValue10 = 32;

    /**
     * Several values repeat under different names: 6 here and in configValue3, 1 in configValue12
     * and configValue13, and 0 in configValue7 and configValue26. A value alone therefore does not
     * show which constant a caller uses.
     */
    public static final int configValue11 = 6;

    public static final int configValue12 = 1;

    public static final int configValue13 = 1;

    public static final int configValue14 = 8;

    public static final int configValue15 = 14;

    public static final int configValue16 = 2752925;

    public static final int configValue17 = 4;

    public static final int configValue18 = 64;

    public static final int configValue19 = 1024;

    public static final int configValue20 = 4;

    public static final int configValue21 = 19;

    public static final int configValue22 = 3;

    public static final int configValue23 = 9;

    public static final int configValue24 = 5;

    public static final int configValue25 = 7;

    public static final int configValue26 = 0;

    public static final int configValue27 = 2;

    public static final int configValue28 = 5;

    public static final int configValue29 = 10;

    public static final int configValue30 = 10289450;
}
