package com.belvovio.metadata.internal.c.a.e.internal.raster;

import com.belvovio.metadata.internal.core.graphics.engine.internal.drawing.GraphicsCanvas;

import java.awt.RenderingHints;

public class RenderingKeys {

    /**
     * RenderingHints.Key rejects a second key of the same class with the same private id, so the
     * two DpiKey ids must differ. GraphicsKey may reuse 1 because it is a different class.
     */
    public static final RenderingHints.Key DPI_X_KEY = new DpiKey(1, "dpiX");
    public static final RenderingHints.Key DPI_Y_KEY = new DpiKey(2, "dpiY");
    /**
     * Objects using this key must assign a value of type
     * <code>GraphicsCanvas</code> to a RenderingHints map.
     */
    public static final RenderingHints.Key GRAPHICS_KEY = new GraphicsKey();

    public static class DpiKey extends RenderingHints.Key {
        private final String name;

        private DpiKey(int privatekey, String name) {
            super (privatekey);
            this.name = name;
        }

        @Override
        public boolean isCompatibleValue(Object val) {
            // Any Number is accepted, so Integer, Float and Double dpi values are all valid hint
            // values.
            if (val instanceof Number)
                return true;
            else
                return false;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Key for a hint whose value must be a GraphicsCanvas, checked by isCompatibleValue.
     */
    public static class GraphicsKey extends RenderingHints.Key {

        private GraphicsKey() {
            super(1);
        }

        /**
         * Returns true if <code>val</code> is an instance of
         * <code>GraphicsCanvas</code>.
         * @param val  the object to be tested for compatibility with this key
         * @return <code>true</code> if <code>val</code> is an instance of
         *          <code>GraphicsCanvas</code>; otherwise, <code>false</code>
         */
        @Override
        public boolean isCompatibleValue(Object val) {
            if (val instanceof GraphicsCanvas)
                return true;
            else
                return false;
        }

        @Override
        public String  toString() {
            return "Graphics";
        }
    }
}
