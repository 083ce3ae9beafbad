/*
 * Defines RenderingHints keys that carry DPI values, the calling Canvas and a ShapeRenderer
 * through a Graphics2D's hints to custom renderers. Each key class checks its value type in
 * isCompatibleValue, so RenderingHints.put rejects values of any other type. All constructors are
 * private, so the four static fields are the only instances.
 */
package com.belvovio.metadata.internal.c.a.s.internal.graphics;

import com.belvovio.metadata.internal.c.a.s.internal.paths.ShapeRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Canvas;

import java.awt.RenderingHints;

/**
 * Группа ключей для RenderingHints используемых кастомными рендерерами
 */
public class RenderingHintKeys {

    /**
     * Ключ записывающий параметр DpiX в рендерер.
     */
    public static final RenderingHints.Key DPI_X = new NamedRenderingKey(1, "dpiX");

    /**
     * См. {@link #DPI_X}
     */
    public static final RenderingHints.Key DPI_Y = new NamedRenderingKey(2, "dpiY");

    /**
     * Экземпляр вызывающей графики, доступный для кастомных рендереров
     */
    public static final RenderingHints.Key GRAPHICS = new GraphicsRenderingKey();


    /**
     * Экземпляр кастомного {@link ShapeRenderer}.
     */
    public static final RenderingHints.Key PATH_ADJUSTER = new PathAdjusterRenderingKey();

    /**
     * One class serves both DPI keys, and each instance is told apart by its name and private key.
     */
    public static class NamedRenderingKey extends RenderingHints.Key {

        private final String name;
        private NamedRenderingKey(int privateKey, String name)
        {
            // RenderingHints.Key needs each private key to be unique within its subclass. DPI_X
            // and DPI_Y therefore pass 1 and 2, while each single-instance class passes 1.
            super(privateKey);
            this.name = name;
        }

        @Override
        public boolean isCompatibleValue(Object value)
        {
            // Any Number is accepted, such as Integer, Float or Double.
            if(value instanceof Number)
                return true;

            return false;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    public static class GraphicsRenderingKey extends RenderingHints.Key {
        private GraphicsRenderingKey()
        {
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object value)
        {
            if(value instanceof Canvas)
                return true;

            return false;
        }

        @Override
        public String toString()
        {
            return "Graphics";
        }
    }

    private static class PathAdjusterRenderingKey extends RenderingHints.Key {
        private PathAdjusterRenderingKey()
        {
            super(1);
        }

        @Override
        public boolean isCompatibleValue(Object value)
        {
            if(value instanceof ShapeRenderer)
                return true;

            return false;
        }

        @Override
        public String toString()
        {
            return "PathAdjuster";
        }
    }
}
