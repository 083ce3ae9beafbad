/*
 * Holds an integer top margin for the "&lE" tag. parse turns arg into the value and apply writes
 * it into the context's page settings. toString rebuilds the tag text from the shared prefix and
 * FORMAT_TAG, with '#' replaced by the number.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pclEscape;

import com.belvovio.metadata.internal.imaging.formats.cad.internal.commands.AbstractAttribute;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class TopMarginCommand2 extends AbstractAttribute {
    public final static String TAG = "&lE";
    public final static String FORMAT_TAG = "&l#E";

    @Override
    public String getTag() {
        return "&lE";
    }

    private int topMargin;

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int value) {
        topMargin = value;
    }

    @Override
    public int parse(String arg) {
        // A three-character arg carries no digits, so the margin becomes 0 and substring is never
        // called with a second argument of 0.
        if (arg.length() == 3) {
            topMargin = 0;
            return 0;
        }

        // The text starts at index 2, and the second argument is arg.length() - 3, which is 2 for
        // a five-character arg. A '.' in it picks the float path, as in "2.5"; "3" goes straight
        // to IntFormatter.
        String rawValue = StringHelper.substring(arg, 2, arg.length() - 1 - 2);

        // A fractional value is converted to an integer
        if (StringHelper.indexOf(rawValue, '.') > -1)
            topMargin = TypeConverter.toInt(FloatFormatter.parse(rawValue, numberStyle));
        else
            topMargin = IntFormatter.parse(rawValue);

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Nothing checks the range here: whatever parse or setTopMargin left is written, which is
        // 0 after a bare three-character tag.
        context.getPageSettings().setTopMargin(topMargin);
    }

    @Override
    public String toString() {
        return StringHelper.concat(
                new String[]{
                        AbstractAttribute.prefix,
                        StringHelper.replace(FORMAT_TAG, "#", IntFormatter.format(topMargin))
                });
    }
}
