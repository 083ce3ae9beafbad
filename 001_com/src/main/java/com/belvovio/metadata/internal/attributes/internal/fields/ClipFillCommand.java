/*
 * Models the CF command: one required integer and one optional integer, parsed with IntFormatter
 * and passed unchanged to the plotter's setFillMode. toString writes the values back only when the
 * inherited isSet flag is true, and writes the second value only when it is above UNSET.
 */
package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.external.graphics.plot.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.external.graphics.plot.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public class ClipFillCommand extends AbstractAttribute {
    public static final int UNSET = -1073741825;
    public static final String TAG = "CF";

    @Override
    public String getTag() {
        return TAG;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(int value) {
        firstValue = value;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(int value) {
        secondValue = value;
    }

    /**
     * firstValue starts at -1. secondValue starts one below UNSET, so the toString check treats it
     * as absent until parse or the setter stores a larger value.
     */
    private int firstValue = -1, secondValue = UNSET - 1;

    @Override
    public int parse(String tagText) {
        if (tagText.length() > 2) {
            // next token is the data
            DelimitedTokenizer st = new DelimitedTokenizer(StringHelper.substring(tagText, 2), ", +");
            firstValue = IntFormatter.parse(st.nextToken());
            if(st.hasMoreTokens()) {
                // Unlike the float commands in this package, the integers are parsed without
                // numberStyle.
                secondValue = IntFormatter.parse(st.nextToken());
            }
        }
        return 0;
    }

    @Override
    public void write(RenderContext rc) {
        rc.getPlotter().setFillMode(firstValue, secondValue);
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder(TAG);
        // When the inherited isSet flag is false, the output is just CF; whatever the fields hold.
        if (isSet) {
            sb.appendInteger(firstValue);
            // The check is strictly greater than UNSET, so a stored value equal to UNSET is
            // dropped as well as the default.
            if (secondValue > UNSET) {
                sb.append(',');
                sb.appendInteger(secondValue);
            }
        }
        sb.append(';');
        return sb.toString();
    }
}
