/*
 * Holds one float value for the "&lC" tag. parse reads it from arg starting at index 2, and apply
 * copies it into the context's page settings when it lies in 0 to 32767. toString writes it back
 * after the shared prefix, with the formatted number in place of the '#' in FORMAT_TAG.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class LineSpacingCommand extends AbstractAttribute {
    public final static int MIN_VALUE = 0;
    public final static int MAX_VALUE = 32767;
    public final static String TAG = "&lC";
    public final static String FORMAT_TAG = "&l#C";

    @Override
    public String getTag() {
        return "&lC";
    }

    private float lineSpacing;

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float value) {
        lineSpacing = value;
    }

    @Override
    public int parse(String arg) {
        // There is no three-character branch here, so arg must carry a number after its first two
        // characters; the second argument given to substring is arg.length() - 3.
        lineSpacing = FloatFormatter.parse(StringHelper.substring(arg, 2, arg.length() - 1 - 2), numberStyle);

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // The range check is inclusive: 12.5 is applied, while -1 or 40000 leave the page settings
        // unchanged. NaN fails both comparisons, so it is ignored too.
        if (lineSpacing >= (float) MIN_VALUE && lineSpacing <= (float) MAX_VALUE)
            context.getPageSettings().setLineSpacing(lineSpacing);
    }

    @Override
    public String toString() {
        // formatFloat is the inherited helper, whereas the resolution commands call
        // FloatFormatter.format directly; all of them pass numberFormat.
        String formattedLineSpacing = formatFloat(lineSpacing, numberFormat);
        return StringHelper.concat(
                new String[]{
                        AbstractAttribute.prefix,
                        StringHelper.replace(FORMAT_TAG, "#", formattedLineSpacing)
                });
    }
}
