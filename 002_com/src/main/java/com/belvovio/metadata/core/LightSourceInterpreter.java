/*
 * Pairs light-source codes with display names in a static table that is built once and passed to
 * DescriptionInterpreter. The codes are not contiguous.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class LightSourceInterpreter extends DescriptionInterpreter<Integer> {
    private static final b<Integer, String> descriptions = new b<Integer, String>();

    static {
        descriptions.addItem(0, "Unknown");
        descriptions.addItem(1, "Daylight");
        descriptions.addItem(2, "Fluorescent");
        descriptions.addItem(3, "Tungsten (incandescent light)");
        descriptions.addItem(4, "Flash");
        // Codes 5 through 8 have no entry, because the table jumps from 4 straight to 9.
        descriptions.addItem(9, "Fine weather");
        descriptions.addItem(10, "Cloudy weather");
        descriptions.addItem(11, "Shade");
        descriptions.addItem(12, "Daylight fluorescent (D 5700-7100K)");
        descriptions.addItem(13, "Day white fluorescent (N 4600-5500K)");
        descriptions.addItem(14, "Cool white fluorescent (W 3800-4500K)");
        descriptions.addItem(15, "White fluorescent (WW 3250-3800K)");
        descriptions.addItem(16, "Warm white fluorescent (L 2600-3250K)");
        descriptions.addItem(17, "Standard light A");
        descriptions.addItem(18, "Standard light B");
        descriptions.addItem(19, "Standard light C");
        // Codes 20 to 23 are the D-series daylight illuminants, and they are not in temperature
        // order: D50 comes last.
        descriptions.addItem(20, "D55");
        descriptions.addItem(21, "D65");
        descriptions.addItem(22, "D75");
        descriptions.addItem(23, "D50");
        descriptions.addItem(24, "ISO studio tungsten");
        // 255 stands apart from the 9 to 24 run as the catch-all code.
        descriptions.addItem(255, "Other light source");
    }

    LightSourceInterpreter() {
        super(descriptions);
    }
}
