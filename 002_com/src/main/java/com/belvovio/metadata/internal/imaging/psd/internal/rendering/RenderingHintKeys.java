/*
 * Defines RenderingHints keys so that DPI values and a Renderer can travel in a RenderingHints
 * map. The DPI keys accept any Number; the graphics key accepts only a Renderer.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.rendering;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;

import java.awt.RenderingHints;

public class RenderingHintKeys
{
    public static final RenderingHints.Key DPI_X;
    public static final RenderingHints.Key DPI_Y;
    public static final RenderingHints.Key GRAPHICS_KEY;
    
    static {
        DPI_X = new DpiKey(1, "dpiX");
        DPI_Y = new DpiKey(2, "dpiY");
        GRAPHICS_KEY = new GraphicsKey();
    }
    
    /**
     * Keys are compared by identity. The int passed to super must be unique only within a key
     * class, so DPI_X and DPI_Y use 1 and 2.
     */
    public static class DpiKey extends RenderingHints.Key
    {
        private final String dpiName;
        
        private DpiKey(final int i, final String name) {
            super(i);
            this.dpiName = name;
        }
        
        @Override
        public boolean isCompatibleValue(final Object val) {
            if (val instanceof Number) {
                return true;
            }
            return false;
        }
        
        @Override
        public String toString() {
            return this.dpiName;
        }
    }
    
    public static class GraphicsKey extends RenderingHints.Key
    {
        /**
         * Reuses 1 without clashing with DPI_X, because the int's uniqueness is checked per key
         * class.
         */
        private GraphicsKey() {
            super(1);
        }
        
        @Override
        public boolean isCompatibleValue(final Object val) {
            if (val instanceof Renderer) {
                return true;
            }
            return false;
        }
        
        @Override
        public String toString() {
            return "Graphics";
        }
    }
}
