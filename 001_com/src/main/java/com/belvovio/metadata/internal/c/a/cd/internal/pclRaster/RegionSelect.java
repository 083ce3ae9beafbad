/*
 * Anchors patterns to the current page position: apply copies the page position into the pattern
 * state's reference point and, for code 0, the page rotation as well.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclRaster;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclCore.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class RegionSelect extends AbstractAttribute {
    public static final String TOKEN_NAME = "*pR";
    public static final String TOKEN_PREFIX = "*p#R";

    private int value;

    @Override
    public String getName() {
        return TOKEN_NAME;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int parse(String str) {
        final int[] result = {0};

        // tryParse writes its number into the one-element array; when it fails, the field keeps
        // its previous value, which is 0 for a new instance.
        final boolean parsed = IntFormatter.tryParse(StringHelper.substring(str, 2, str.length() - 1 - 2), result);
        int parsedValue = result[0];

        if (parsed) {
            value = parsedValue;
        }

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        if (value == 0 || value == 1) {
            context.getPatterns().setReferencePoint(context.getPageState().getPosition().getX(), context.getPageState().getPosition().getY());
            // Only code 0 carries a non-zero rotation over; code 1 sets the reference point alone,
            // and any other code does nothing.
            if (value == 0 && context.getPageState().getRotation() != 0) {
                context.getPatterns().setRotation(context.getPageState().getRotation());
            }
        }
    }

    @Override
    public String toString() {
        String number = IntFormatter.format(value);
        return StringHelper.concat(new String[]{PREFIX, StringHelper.replace(TOKEN_PREFIX, "#", number)});
    }
}
