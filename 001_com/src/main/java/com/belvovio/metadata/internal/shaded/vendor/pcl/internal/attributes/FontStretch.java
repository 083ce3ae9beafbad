/*
 * Reads one integer for the "&f…S" command and, on apply, uses it as a switch on the context's
 * saved cursor positions: 0 pushes the current position and any other value pops one. toString
 * writes the number back in the same command form.
 */
package com.belvovio.metadata.internal.shaded.vendor.pcl.internal.attributes;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.pcl.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class FontStretch extends LayoutOptions {
    public static final String PREFIX = "&fS";
    public static final String PREFIX_WITH_SEPARATOR = "&f#S";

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
        String internalStr = StringHelper.substring(str, 2, str.length() - 1 - 2);
        // An empty number, as in "&fS", keeps the previous value, which starts at 0 and so means
        // push.
        if (internalStr.length() > 0) {
            value = IntFormatter.parse(internalStr);
        }

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {

        // Only zero pushes; negative and positive values alike take the pop branch.
        if (value == 0) {
            context.pushCursorPosition();
        }
        else {
            // A pop that throws ArgumentOutOfRangeException is swallowed, so the command then
            // changes nothing and no exception reaches the caller.
            try {
                context.popCursorPosition();
            }
            catch (ArgumentOutOfRangeException ignored) {
            }
        }
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[] { ESCAPE,
            StringHelper.replace(PREFIX_WITH_SEPARATOR, "#", IntFormatter.format(value)) });
    }
}
