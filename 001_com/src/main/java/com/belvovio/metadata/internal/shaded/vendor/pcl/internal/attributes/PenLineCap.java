/*
 * Reads one integer for the "&k…G" command and, on apply, passes it to the context as the line
 * termination when it lies in 0..3. toString writes the current number back in the same form.
 */
package com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributebase.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PenLineCap extends AbstractAttribute {
    public static final String PREFIX = "&kG";
    public static final String PREFIX_WITH_SEPARATOR = "&k#G";

    @Override
    public String getPrefix() {
        return PREFIX;
    }

    /**
     * -1 means unset: apply passes nothing on until parse or setValue supplies 0..3, and toString
     * then writes ESCAPE + "&k-1G".
     */
    private int value = -1;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String str) {
        // Reads from index 2 bounded by str.length() - 3, past the two-character prefix and before
        // the closing letter; returns 0.
        value = IntFormatter.parse(StringHelper.substring(str, 2, str.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 renderer) {
        // Values below 0 or above 3 are dropped silently and the context keeps its current
        // termination.
        if ((value > -1) && (value < 4)) {
            renderer.setLineTermination(value);
        }
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[] { ESCAPE,
            StringHelper.replace(PREFIX_WITH_SEPARATOR, "#", IntFormatter.format(value)) });
    }
}
