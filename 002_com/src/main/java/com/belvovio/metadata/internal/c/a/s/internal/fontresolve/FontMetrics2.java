/*
 * Estimates the cap height and x-height of a TextMetrics face: each method returns a nonzero value
 * the font already holds, and otherwise measures the vertical extent of one glyph's contour
 * points.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontresolve;

import com.belvovio.metadata.internal.core.lib.shared.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.lib.shared.Collections.Generic.Enumerator;

public class FontMetrics2 {

    /**
     * Returns getAdvanceWidthMax when it is nonzero; otherwise finds the glyph for 'X' and returns
     * the span of its point Y values divided by 10 with integer truncation, so Y values from -10
     * to 700 give 71. A missing contour gives 0, and so does a contour with no points.
     */
    public static int getCapHeight(final TextMetrics font) {
        int height = font.getAdvanceWidthMax();
        if (height != 0) {
            return height;
        }

        CharMapReader reader = new CharMapReader(font, false);
        int index = reader.getGlyphIndex('X');

        Dictionary2<Integer, GlyphContour> map = reader.getGlyphMap();
        final GlyphContour[] out_ = new GlyphContour[1];
        map.tryGetValue(index, out_);

        GlyphContour contour = out_[0];
        if (contour == null) {
            return 0;
        }

        int min = 0, max = 0;

        Enumerator<GlyphPoint> iterator = contour.getPoints().iterator();
        if (iterator.hasNext()) {
            // Seeding min and max from the first point keeps an outline that lies wholly above or
            // below zero from being measured against 0.
            min = max = iterator.next().getY();

            while (iterator.hasNext()) {
                int value = iterator.next().getY();

                if (value > max) {
                    max = value;
                }
                if (value < min) {
                    min = value;
                }
            }
        }

        return (max - min) / 10;
    }


    /**
     * Same steps as getCapHeight, with getNameCount as the stored value and 'x' as the measured
     * glyph.
     */
    public static int getXHeight(final TextMetrics font) {
        int height = font.getNameCount();
        if (height != 0) {
            return height;
        }

        CharMapReader reader = new CharMapReader(font, false);
        int index = reader.getGlyphIndex('x');

        Dictionary2<Integer, GlyphContour> map = reader.getGlyphMap();
        final GlyphContour[] out_ = new GlyphContour[1];
        map.tryGetValue(index, out_);

        GlyphContour contour = out_[0];
        if (contour == null) {
            return 0;
        }

        int min = 0, max = 0;

        Enumerator<GlyphPoint> iterator = contour.getPoints().iterator();
        if (iterator.hasNext()) {
            min = max = iterator.next().getY();

            while (iterator.hasNext()) {
                int value = iterator.next().getY();

                if (value > max) {
                    max = value;
                }
                if (value < min) {
                    min = value;
                }
            }
        }

        return (max - min) / 10;
    }
}
