/*
 * Routes text-drawing requests on a GraphicsCanvas to one of several GlyphRenderer variants. The
 * public entry points reduce their arguments to an x, y, width, height and options set and pass
 * them through drawTextInternal to dispatchDrawText. That method picks a variant from the canvas's
 * integer state H. Every variant lays out glyphs with layoutAlternate. They differ only in which
 * integer states their drawContent sets on the canvas. GlyphRenderer.renderText calls drawContent
 * after init and before any glyph is drawn, so those states are in place for the whole draw.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;

/**
 * Stateless holder of static entry points. Each call builds a fresh GlyphRenderer, so concurrent
 * calls share nothing here beyond the GraphicsCanvas they are given.
 */
public class TextDrawer {

    /**
     * The rectangle only supplies position and size. Options are passed as given, and a null value
     * is replaced later in dispatchDrawText.
     */
    public static void drawFormattedText(GraphicsCanvas g, String text, PortableFont textStyle,
                                         TransformablePaint brush, RectangleF2 boundsRect, FontOptions options) {
        drawTextInternal(g, text, textStyle, brush, boundsRect.getX(), boundsRect.getY(), boundsRect.getWidth(),
                boundsRect.getHeight(), options);
    }

    /**
     * Infinite width and height mark the text as unbounded. Null options make dispatchDrawText
     * create a default FontOptions.
     */
    public static void drawText(GraphicsCanvas g, String text, PortableFont textStyle, TransformablePaint brush,
                                float x, float y) {
        drawTextInternal(g, text, textStyle, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Same as drawText, except that the caller's options are passed through instead of null.
     */
    public static void drawTextWithOptions(GraphicsCanvas g, String text, PortableFont textStyle,
                                           TransformablePaint brush, float x, float y, FontOptions options) {
        drawTextInternal(g, text, textStyle, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, options);
    }

    /**
     * Always passes allowBold as false, so the flag-setting branch in dispatchDrawText is not
     * taken from any entry point in this class.
     */
    private static void drawTextInternal(GraphicsCanvas g, String text, PortableFont textStyle,
                                          TransformablePaint brush, float x, float y, float width, float height, FontOptions options) {
        dispatchDrawText(g, text, textStyle, brush, x, y, width, height, options, false);
    }

    /**
     * Chosen for any state H outside 1 to 5, including 0 and negative values. Despite the method
     * name, its renderer also lays out glyphs through layoutAlternate.
     */
    private static void drawWithStandardLayout(GraphicsCanvas g, String text, PortableFont textStyle,
                                               TransformablePaint brush, float x, float y, float width, float height, FontOptions options) {
        GlyphRenderer glyphRenderer = new GlyphRenderer() {
            // Left empty, so the canvas integer states stay as the caller left them for the whole
            // draw.
            @Override
            public void drawContent() {
            }

            @Override
            public SizeF2 layoutGlyph(int currentIndex, int previousIndex,
                                      Holder<Float> x, Holder<Float> y, FontOptions options) {
                return layoutAlternate(currentIndex, previousIndex, x, y, options);
            }
        };
        // A gradient or other non-solid paint loses its pattern here. Only a SolidBrush
        // contributes its colour, and anything else falls back to Color2.defaultBrush(). The same
        // reduction is repeated in every variant below.
        Color2 color = brush instanceof SolidBrush ? ((SolidBrush) brush).getColor() : Color2.defaultBrush();
        // drawText goes to renderText with measureOnly false, so glyphs are actually painted at x
        // and y after alignment offsets are added.
        glyphRenderer.drawText(g, text, textStyle, x, y, color, options);
    }

    private static void drawWithAlternateLayout(GraphicsCanvas g, String text, PortableFont textStyle,
                                                TransformablePaint brush, float x, float y, float width, float height, FontOptions options) {
        GlyphRenderer glyphRenderer = new GlyphRenderer() {
            @Override
            public SizeF2 layoutGlyph(int currentIndex, int previousIndex,
                                      Holder<Float> x, Holder<Float> y, FontOptions options) {
                return layoutAlternate(currentIndex, previousIndex, x, y, options);
            }

            // Runs inside renderText after init, so the state change applies before glyphs are
            // painted. This matches the underline variant and the one used for state H value 2.
            @Override
            public void drawContent() {
                getContext().setIntStateF(3);
            }
        };
        Color2 color = brush instanceof SolidBrush ? ((SolidBrush) brush).getColor() : Color2.defaultBrush();
        glyphRenderer.drawText(g, text, textStyle, x, y, color, options);
    }

    private static void drawWithVerticalLayout(GraphicsCanvas g, String text, PortableFont textStyle,
                                               TransformablePaint brush, float x, float y, float width, float height, FontOptions options) {
        GlyphRenderer glyphRenderer = new GlyphRenderer() {
            @Override
            public SizeF2 layoutGlyph(int currentIndex, int previousIndex,
                                      Holder<Float> x, Holder<Float> y, FontOptions options) {
                return layoutAlternate(currentIndex, previousIndex, x, y, options);
            }

            @Override
            public void drawContent() {
                getContext().setIntStateF(3);
            }
        };
        Color2 color = brush instanceof SolidBrush ? ((SolidBrush) brush).getColor() : Color2.defaultBrush();
        glyphRenderer.drawText(g, text, textStyle, x, y, color, options);
    }

    private static void drawWithBoldLayout(GraphicsCanvas g, String text, PortableFont textStyle,
                                           TransformablePaint brush, float x, float y, float width, float height, FontOptions options) {
        GlyphRenderer glyphRenderer = new GlyphRenderer() {
            @Override
            public SizeF2 layoutGlyph(int currentIndex, int previousIndex,
                                      Holder<Float> x, Holder<Float> y, FontOptions options) {
                return layoutAlternate(currentIndex, previousIndex, x, y, options);
            }

            // Sets three canvas integer states. This is identical to drawWithItalicLayout, so
            // state H values 3 and 4 currently render the same way.
            @Override
            public void drawContent() {
                getContext().setIntStateF(4);
                getContext().setIntStateB(2);
                getContext().setIntStateC(6);
            }
        };
        Color2 color = brush instanceof SolidBrush ? ((SolidBrush) brush).getColor() : Color2.defaultBrush();
        glyphRenderer.drawText(g, text, textStyle, x, y, color, options);
    }

    private static void drawWithItalicLayout(GraphicsCanvas g, String text, PortableFont textStyle,
                                             TransformablePaint brush, float x, float y, float width, float height, FontOptions options) {
        GlyphRenderer glyphRenderer = new GlyphRenderer() {
            @Override
            public SizeF2 layoutGlyph(int currentIndex, int previousIndex,
                                      Holder<Float> x, Holder<Float> y, FontOptions options) {
                return layoutAlternate(currentIndex, previousIndex, x, y, options);
            }

            @Override
            public void drawContent() {
                getContext().setIntStateF(4);
                getContext().setIntStateB(2);
                getContext().setIntStateC(6);
            }
        };
        Color2 color = brush instanceof SolidBrush ? ((SolidBrush) brush).getColor() : Color2.defaultBrush();
        glyphRenderer.drawText(g, text, textStyle, x, y, color, options);
    }

    private static void drawWithUnderlineLayout(GraphicsCanvas g, String text, PortableFont textStyle,
                                                TransformablePaint brush, float x, float y, float width, float height, FontOptions options) {
        GlyphRenderer glyphRenderer = new GlyphRenderer() {
            @Override
            public SizeF2 layoutGlyph(int currentIndex, int previousIndex,
                                      Holder<Float> x, Holder<Float> y, FontOptions options) {
                return layoutAlternate(currentIndex, previousIndex, x, y, options);
            }

            // Sets the same single state as the alternate and vertical variants.
            @Override
            public void drawContent() {
                getContext().setIntStateF(3);
            }
        };
        Color2 color = brush instanceof SolidBrush ? ((SolidBrush) brush).getColor() : Color2.defaultBrush();
        glyphRenderer.drawText(g, text, textStyle, x, y, color, options);
    }

    /**
     * Dispatches on the canvas's integer state H, read once before any renderer changes canvas
     * state. For example, H = 2 goes to drawWithVerticalLayout, and H = 7 falls to the default
     * branch.
     */
    private static void dispatchDrawText(GraphicsCanvas context, String text, PortableFont textStyle,
                                         TransformablePaint brush, float x, float y, float width, float height, FontOptions options, boolean allowBold) {
        int rendererType = context.getIntStateH();

        // Guarantees a non-null FontOptions for the renderer, whose alignment and decoration
        // queries call straight into options. The created instance is passed down, so later
        // mutation below affects only this draw.
        if (options == null) {
            options = new FontOptions();
        }

        // ORs in bit 1 and leaves the other bits unchanged. For example, flags 4 become 5. This
        // mutates the caller's FontOptions object when one was supplied.
        if (allowBold) {
            options.setFlags(options.getFlags() | 1);
        }

        switch (rendererType) {
            case 1:
                drawWithAlternateLayout(context, text, textStyle, brush, x, y, width, height, options);
                break;
            case 2:
                drawWithVerticalLayout(context, text, textStyle, brush, x, y, width, height, options);
                break;
            case 3:
                drawWithBoldLayout(context, text, textStyle, brush, x, y, width, height, options);
                break;
            case 4:
                drawWithItalicLayout(context, text, textStyle, brush, x, y, width, height, options);
                break;
            case 5:
                drawWithUnderlineLayout(context, text, textStyle, brush, x, y, width, height, options);
                break;

            // Covers every value not listed above, so no state H value causes an exception or a
            // skipped draw.
            default:
                drawWithStandardLayout(context, text, textStyle, brush, x, y, width, height, options);
                break;
        }
    }

}
