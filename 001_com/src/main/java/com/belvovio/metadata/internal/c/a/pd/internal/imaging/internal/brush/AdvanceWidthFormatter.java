/*
 * Renders the inherited per-index x, y and z values as percentages of a caller-given total in one
 * string, with a comma before each field and ';' between indices.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

class AdvanceWidthFormatter extends PathGeometry.PathReader {
    private static final CultureInfo culture = new CultureInfo("en-us");

    public AdvanceWidthFormatter(PathGeometry geometry) {
        super(geometry);
    }

    // value as a percentage of total, rounded to 4 digits
    private static String formatPercent(float value, float total) {
        // The total must be nonzero, since float division by zero gives infinity or NaN; for
        // example, value 50 with total 200 yields 25.
        return DoubleFormatter.format(MathUtils.round((double) (value * 100.0F / total), 4), "R", culture);
    }

    public String formatAdvances(float total) {
        TextBuilder builder = new TextBuilder();
        int count = getCount();

        for (int i = 0; i < count; i++) {
            float x = getX(i);
            float y = getY(i);
            float z = getZ(i);
            // An x of -1 means the field is absent, and a y or z of zero means absent; a bare
            // comma fills an empty slot only when a later field follows it.
            if (x != -1.0F) {
                builder.append(StringHelper.concatObjects(',', formatPercent(x, total)));
            } else if (y != 0.0F || z != 0.0F) {
                builder.append(',');
            }

            if (y != 0.0F) {
                builder.append(StringHelper.concatObjects(',', formatPercent(y, total)));
            } else if (z != 0.0F) {
                builder.append(',');
            }

            if (z != 0.0F) {
                builder.append(StringHelper.concatObjects(',', formatPercent(z, total)));
            }

            // No second ';' is added when an index wrote nothing, so empty entries do not stack
            // separators.
            if (builder.length() == 0 || builder.charAt(builder.length() - 1) != ';') {
                builder.append(';');
            }
        }

        // Trailing separators are dropped, and a count of zero returns an empty string.
        return StringHelper.trimEndChars(builder.toString(), ';');
    }
}
