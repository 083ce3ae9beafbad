/*
 * Holds one integer taken from a command line and writes it back in marker form. kind reports the
 * marker '&lX', and toString places the value between '&l' and 'X'.
 */
package com.belvovio.metadata.internal.vendor.imaging.engine.internal.commands;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.engine.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class TableRecord extends AbstractAttribute
{
    public static final String marker = "&lX";
    public static final String markerWithSeparator = "&l#X";
    private int value;

    @Override
    public String kind() {
        return marker;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(final String line) {
        // The first two characters are skipped, and the text bounded by the second argument is
        // parsed as an integer. The return value is always 0.
        this.setValue(IntFormatter.parse(StringHelper.substring(line, 2, line.length() - 1 - 2)));
        return 0;
    }

    @Override
    public void accept(final RenderContext2 context) {
    }

    @Override
    public String toString() {
        // The '#' in the template takes the formatted value, so a value of 12 yields the command
        // prefix followed by '&l12X'.
        return StringHelper.concat(new String[] { AbstractAttribute.commandPrefix, StringHelper.replace(markerWithSeparator, "#", IntFormatter.format(this.getValue())) });
    }
}
