/*
 * Declares integer codes for payload format versions and registers them with Enum under readable
 * names, so Enum can pair each name with its value.
 */
package com.belvovio.metadata.internal.core.ported.cd.internal.payload;

import com.belvovio.metadata.internal.core.ported.cd.system.Enum;

/**
 * Format Version
 */
public final class FormatVersion extends Enum {
    /**
     * Unknown format
     */
    public static final int UNKNOWN = 0;
    public static final int VERSION_10 = 1;
    public static final int VERSION_21 = 2;
    public static final int VERSION_22 = 3;

    /**
     * Runs once when the class loads and pairs Unknown with 0 through Version22 with 3, with
     * Integer as the value type.
     */
    static
    {
        Enum.register(new Enum.SimpleEnum(FormatVersion.class, Integer.class) {
            {
                this.addConstant("Unknown", FormatVersion.UNKNOWN);
                this.addConstant("Version10", FormatVersion.VERSION_10);
                this.addConstant("Version21", FormatVersion.VERSION_21);
                this.addConstant("Version22", FormatVersion.VERSION_22);
            }
        });
    }

    /**
     * The private constructor blocks instances, so the class is used only through its constants.
     */
    private FormatVersion() {
    }
}
