/*
 * Defines integer codes for where a colour is taken from, and registers a builder that pairs each
 * code with a text name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class ColorSource extends EnumBase {
    public static final int FOREGROUND = 0;
    public static final int BACKGROUND = 1;
    public static final int USER_COLOR = 2;

    static {
        register(new ColorSourceInfo());
    }

    private ColorSource() {
    }

    private static final class ColorSourceInfo extends EnumBase.EnumTypeBuilder {
        ColorSourceInfo() {
            super(ColorSource.class, Integer.class);
            // Each value passed here must equal the matching int constant above, so "UserColor" is
            // paired with USER_COLOR = 2.
            addConstant("Foreground", 0L);
            addConstant("Background", 1L);
            addConstant("UserColor", 2L);
        }
    }
}
