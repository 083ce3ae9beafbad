/*
 * Turns a kerning mode and two adjacent text runs into a horizontal kerning value. The optical and
 * automatic metric modes always yield 0, and only the manual metric mode measures the pair.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.ArgumentException2;

public final class KerningCalculator {
    private KerningCalculator() {
        super();
    }

    public static int getKerning(int kerningMode, String prevText, String currentText, Font2 prevFont, Font2 currentFont) {
        switch (kerningMode) {
            case KerningMode.OPTICAL:
                return 0;
            case KerningMode.METRIC_AUTO:
                return 0;
            case KerningMode.METRIC_MANUAL:
                return measureKerningPair(prevText, currentText, prevFont, currentFont);
            default:
                // Any mode value other than 0, 1 or 2 is rejected.
                throw new ArgumentException2("Unsupported Kerning Mode");
        }
    }

    private static int measureKerningPair(String prevText, String currentText, Font2 prevFont, Font2 currentFont) {
        // Runs in different fonts are not measured and yield -1.
        if (!prevFont.equals(currentFont))
            return -1;

        Rectangle prevSize = TextItemUtils.measure(prevText, prevFont);
        Rectangle currSize = TextItemUtils.measure(currentText, currentFont);
        Rectangle merged = TextItemUtils.measure(StringHelper.concat(new String[]{prevText, currentText}), currentFont);
        // Kerning is how much narrower the joined text measures than the two runs apart: widths 10
        // and 12 with a merged width of 20 give -(20 - 22) = 2.
        return -(merged.getWidth() - (currSize.getWidth() + prevSize.getWidth()));
    }
}
