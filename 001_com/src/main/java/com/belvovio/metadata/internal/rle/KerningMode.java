/*
 * Integer kerning-mode constants used by KerningCalculator, with a static registration that ties
 * each value to a display name.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

public final class KerningMode extends Enum {
    private KerningMode() {
        super();
    }

    public static final int OPTICAL = 0;

    public static final int METRIC_AUTO = 1;

    public static final int METRIC_MANUAL = 2;

    static {
        // Runs at class load and registers the three values with Enum under the names given here.
        register(new Enum.SimpleEnum(KerningMode.class,Integer.class) {
            {
                addConstant("Optical", OPTICAL);
                addConstant("MetricAuto", METRIC_AUTO);
                addConstant("MetricManual", METRIC_MANUAL);
            }
        });
    }
}
