/*
 * Holds a float value with an int unit code, and formats them as the value followed by a unit
 * suffix. unitName maps codes 1 to 4 to cm, mm, in and pt, and any other code gives px.
 */
package com.belvovio.metadata.internal.core.api.shared.internal.rendering;

import com.belvovio.metadata.internal.core.api.shared.internal.globalization.CultureProvider;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;

public class Measurement {
    private float value;

    public final int getUnit() {
        return unit;
    }

    public final void setUnit(int value) {
        unit = value;
    }

    private int unit;

    public Measurement(float value, int unit) {
        setValue(value);
        setUnit(unit);
    }

    public final float getValue() {
        return value;
    }

    public final void setValue(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Formats with the fixed en-US culture; for example, value 2.5 with unit 2 yields "2.5mm".
        return StringHelper.formatWith(culture, "{0}{1}", value, unitName(getUnit()));
    }

    public static String unitName(int unit) {
        String dimension;
        switch (unit) {
            case 1:
                dimension = "cm";
                break;
            case 2:
                dimension = "mm";
                break;
            case 3:
                dimension = "in";
                break;
            case 4:
                dimension = "pt";
                break;
            // Any code outside 1 to 4, including 0 or negative values, falls back to "px".
            default:
                dimension = "px";
                break;
        }

        return dimension;
    }

    /**
     * A fixed culture keeps the number format the same regardless of the default locale.
     */
    private static final CultureProvider culture = new CultureProvider("en-US");
}
