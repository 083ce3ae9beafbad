/*
 * Defines three RenderingHints keys as shared constants. Two accept any Number and one accepts a
 * GraphicsContext, so a hints map can carry DPI values alongside a graphics context.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.util;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;

import java.awt.RenderingHints;

public class RenderingKeys {
    public static final RenderingHints.Key dpiXKey = new DpiKey(1, "dpiX");
    public static final RenderingHints.Key dpiYKey = new DpiKey(2, "dpiY");
    public static final RenderingHints.Key graphicsKey = new GraphicsKey();

    public static class DpiKey extends RenderingHints.Key {
        /**
         * These match the ints passed when dpiXKey and dpiYKey are created.
         */
        static final int kindX = 1;
        static final int kindY = 2;
        private final String label;

        /**
         * RenderingHints.Key requires each instance of the same subclass to have a distinct int,
         * which is why the X and Y keys pass 1 and 2; reusing one throws IllegalArgumentException.
         */
        private DpiKey(int kind, String label) {
            super(kind);
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }

        @Override
        public boolean isCompatibleValue(Object value) {
            if (value instanceof Number)
                return true;

            return false;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }

    public static class GraphicsKey extends RenderingHints.Key {
        private GraphicsKey() {
            // GraphicsKey is a separate subclass, so its 1 does not clash with the 1 used by
            // DpiKey.
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object value) {
            if (value instanceof GraphicsContext)
                return true;

            return false;
        }

        @Override
        public String toString() {
            return "Graphics";
        }
    }
}
