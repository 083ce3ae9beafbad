/*
 * Holds one integer for the "&a…N" command. parse reads it from command text and toString writes
 * it back, and it has no effect on rendering.
 */
package com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributebase.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class ArrowHead extends AbstractAttribute {
    public static final String PREFIX = "&aN";
    public static final String PREFIX_WITH_SEPARATOR = "&a#N";

    @Override
    public String getPrefix() {
        return PREFIX;
    }

    private int value = 0;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String str) {
        // Reads from index 2 up to the bound str.length() - 1 - 2, which skips the two-character
        // group prefix and the closing letter; for five-character text such as "&a12N" the bound
        // is 2. Always returns 0.
        value = IntFormatter.parse(StringHelper.substring(str, 2, str.length() - 1 - 2));
        return 0;
    }

    @Override
    public void apply(RenderContext2 surface) {
    }

    @Override
    public String toString()
    {
        // Puts the formatted number into the "#" slot, so value 12 becomes ESCAPE followed by
        // "&a12N".
        return StringHelper.concat(new String[]{ESCAPE,
            StringHelper.replace(PREFIX_WITH_SEPARATOR, "#", IntFormatter.format(value)) });
    }
}
