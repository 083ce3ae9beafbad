/*
 * Turns a font-stretch keyword into a horizontal offset proportional to a width: condensing
 * keywords give negative values, expanding ones positive, and anything else zero. A private helper
 * converts centimeters to pixels using the resolution of a short-lived graphics context. The three
 * nested classes are plain mutable holders with public fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.foundation.rendering.Page2;

class FontStretch {

    /**
     * resolveStretch switches on each keyword's position in this set, so inserting or reordering
     * entries changes the offsets.
     */
    private static final AttributeNameSet STRETCH_KEYWORDS = new AttributeNameSet("normal", "narrower", "semi-condensed", "condensed", "ultra-condensed", "extra-condensed", "wider", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded");

    /**
     * Builds a 10x10 bitmap only to read its DPI, then converts centimeters to inches and then to
     * pixels. The context is disposed in the finally block even if getDpi throws. At 96 DPI, 2.54
     * cm gives 96 pixels.
     */
    private static float centimetersToPixels(float centimeters) {
        GraphicsContext context = GraphicsContext.create(new BitmapImage2(10, 10));
        try {
            float result = centimeters * context.getDpi() / ((float) (2.54));
            return result;
        } finally {
            if (context != null) {
                context.dispose();
            }

        }

    }

    /**
     * Example: width 100 with "condensed" (position 3) gives -20, and "ultra-expanded" (position
     * 10) gives 40. Positions 4 and 5 share -30, and any position outside 0 to 10 falls to 0.
     */
    public static float resolveStretch(String stretch, float width) {
        switch (STRETCH_KEYWORDS.indexOf(stretch)) {
            case 0:
                return 0f;
            case 1:
                return (width * 0.05f) * -1f;
            case 2:
                return (width * 0.1f) * -1f;
            case 3:
                return (width * 0.2f) * -1f;
            case 4:
            case 5:
                return (width * 0.3f) * -1f;
            case 6:
                return width * 0.05f;
            case 7:
                return width * 0.1f;
            case 8:
                return width * 0.2f;
            case 9:
                return width * 0.3f;
            case 10:
                return width * 0.4f;
            default:
                return 0f;
        }
    }

    public static class ElementHolder {
        public Page2 element;
    }

    public static class Rect2 {
        public float x = 0;
        public float y = 0;
        public float width = 0;
        public float height = 0;

        public Rect2(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    public static class StyledRect {
        public boolean hasFill = false;
        public boolean hasStroke = false;
        public boolean visible = false;
        public float x;
        public float y;
        public float width;
        public float height;
        public float[] dashes;

        public StyledRect(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
