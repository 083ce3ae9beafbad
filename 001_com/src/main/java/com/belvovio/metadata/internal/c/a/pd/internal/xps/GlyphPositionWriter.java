/*
 * Builds a semicolon-separated string with one entry per item of the inherited map, skipping
 * indices in getIndexList. When emitIndices is set, an entry may start with a "(first:second)"
 * prefix and a character code. Each entry then holds up to three comma-prefixed values, each
 * scaled to a percentage of the given width. Commas stand in for absent earlier values, so each
 * value keeps its position. Trailing semicolons are trimmed from the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.rendering.FlagIndexMap;
import com.belvovio.metadata.internal.foundation.rendering.PathData;

import java.util.List;

class GlyphPositionWriter extends FlagIndexMap {
    /**
     * A fixed en-us culture is passed to every percentage format call, so the number text does not
     * follow the default locale.
     */
    private static CultureInfo culture = new CultureInfo("en-us");
    private boolean emitIndices = false;

    public GlyphPositionWriter(PathData data, int index, boolean emitIndices) {
        this(data, index, emitIndices, null);
    }

    public GlyphPositionWriter(PathData data, int index, boolean emitIndices, List<Integer> indexList) {
        super(data, index, indexList);
        this.emitIndices = emitIndices;
    }

    private static String formatPercentage(float value, float ratio) {
        // Example: value 12.5 with ratio 50 gives 12.5 * 100 / 50 = 25.0, rounded to four decimals
        // and then formatted with "R".
        return DoubleUtils.formatDouble(MathHelper.round((double) (value * 100.0F / ratio), 4), "R", culture);
    }

    public String toPositionString(float width) {
        return toPositionString(width, null);
    }

    public String toPositionString(float width, List<Integer> indexList) {

        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < getCount(); i++) {
            if (getIndexList() == null || !getIndexList().contains(i)) {
                PathData.SegmentSpec entry = getEntry(i);
                if (emitIndices && entry != null) {
                    // No prefix is written when both parts are 1. First 2 with second 1 gives
                    // "(2)", and first 1 with second 3 gives "(1:3)".
                    if (entry.getFirst() != 1 || entry.getSecond() != 1) {
                        builder.append(StringHelper.concat9(new Object[]{"(", entry.getFirst()}));
                        if (entry.getSecond() != 1) {
                            builder.append(StringHelper.concat9(new Object[]{":", entry.getSecond()}));
                        }

                        builder.append(")");
                    }

                    // A third part of -1 or lower means there is no character code to write.
                    if (entry.getThird() > -1) {
                        builder.appendCharCode(entry.getThird());
                    }
                }

                float cx1 = getFirstValue(i);
                float cy1 = getSecondValue(i);
                float cz1 = getThirdValue(i);
                // An absent first value is marked by -1, while absent second and third values are
                // marked by 0. Example: first -1, second 0, third 5 writes ",", then ",", then
                // ",X", giving ",,,X" where X is the formatted third value.
                if (cx1 != -1) {
                    builder.append(StringHelper.concat9(new Object[]{',', formatPercentage(cx1, width)}));
                } else if (cy1 != 0 || cz1 != 0) {
                    builder.append(',');
                }

                if (cy1 != 0) {
                    builder.append(StringHelper.concat9(new Object[]{',', formatPercentage(cy1, width)}));
                } else if (cz1 != 0) {
                    builder.append(',');
                }

                if (cz1 != 0) {
                    builder.append(StringHelper.concat9(new Object[]{',', formatPercentage(cz1, width)}));
                }

                builder.append(';');
            }
        }

        // All trailing ';' are removed, so the last entry has no terminator, and empty entries at
        // the end collapse away.
        return StringHelper.trimEnd(builder.toString(), new char[]{';'});
    }
}
