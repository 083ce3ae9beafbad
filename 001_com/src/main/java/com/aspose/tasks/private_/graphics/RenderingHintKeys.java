/*
 * Defines keys for storing DPI numbers, a GraphicsContext and a PathAdjuster in
 * java.awt.RenderingHints. Each key's isCompatibleValue decides which values RenderingHints
 * accepts for it, and putting any other kind of value throws IllegalArgumentException.
 */
package com.aspose.tasks.private_.graphics;

import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.pathadjust.PathAdjuster;

import java.awt.RenderingHints;

public class RenderingHintKeys
{
    public static final RenderingHints.Key dpiXKey = new DpiKey(1, "dpiX");
    public static final RenderingHints.Key dpiYKey = new DpiKey(2, "dpiY");
    public static final RenderingHints.Key graphicsKey = new GraphicsKey();
    public static final RenderingHints.Key pathAdjusterKey = new PathAdjusterKey();

    /**
     * RenderingHints.Key ids must be unique among keys of one class, hence 1 and 2 for the two DPI
     * keys; label only feeds toString.
     */
    static public class DpiKey extends RenderingHints.Key
    {
        private final String label;

        private DpiKey(int id, String name)
        {
            super(id);
            this.label = name;
        }

        @Override
        public boolean isCompatibleValue(Object val)
        {
            // Any Number subclass is accepted, so integer and floating DPI values both qualify.
            if (val instanceof Number)
                return true;
            return false;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    static public class GraphicsKey extends RenderingHints.Key
    {
        private GraphicsKey()
        {
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object val)
        {
            if (val instanceof GraphicsContext)
                return true;
            return false;
        }

        @Override
        public String toString() {
            return "Graphics";
        }
    }
    
    static private class PathAdjusterKey extends RenderingHints.Key
    {
        private PathAdjusterKey()
        {
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object val)
        {
            if (val instanceof PathAdjuster)
                return true;
            return false;
        }
        
        @Override
        public String toString() {
            return "PathAdjuster";
        }
    }
}
