/*
 * Holds one integer for the "*l…O" command. parse reads it and toString writes it back, while
 * apply leaves the context untouched.
 */
package com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributebase.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PenLineJoin extends AbstractAttribute {
    public static final String PREFIX = "*lO";
    public static final String PREFIX_WITH_SEPARATOR = "*l#O";

    @Override
    public String getPrefix() {
        return PREFIX;
    }

    /**
     * Until parse or setValue runs, toString writes this starting value, giving ESCAPE + "*l252O".
     */
    private int value = 252;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String str) {
        // Takes the text from index 2 bounded by str.length() - 3, skipping the two-character
        // group prefix and the closing letter, and always returns 0.
        value = IntFormatter.parse(StringHelper.substring(str, 2, str.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{ESCAPE,
            StringHelper.replace(PREFIX_WITH_SEPARATOR, "#", IntFormatter.format(value)) });
    }
}
