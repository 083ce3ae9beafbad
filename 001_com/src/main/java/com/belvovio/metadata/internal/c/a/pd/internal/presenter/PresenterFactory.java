/*
 * Builds the presenter-side objects (presenters, settings, views, states, brushes, pens, points,
 * formats, text layouts, renderers, drawing tools, buffers, layout nodes and viewports) for one of
 * two implementation families chosen by an integer presenter type. Type 0 selects the default
 * classes and type 1 the alternate ones. Any other value throws ArgumentOutOfRangeException,
 * except in createSource and createSink, which pass the type on unchecked. Some methods take the
 * type as a parameter, while others read it from the font or presenter they are given, so objects
 * built for one presenter stay in that presenter's family. Layout nodes exist only for type 0;
 * type 1 throws NotSupportedException3 there.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.presenter;

import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.mathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.buffer;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.ImageWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPresenterView;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPresenterState;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.ShadingSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.ShadingNode;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.PatchMeshShading;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.MeshShadingVariant;
import com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultViewport;
import com.belvovio.metadata.internal.c.a.pd.internal.Font2.fontManager;
import com.belvovio.metadata.internal.c.a.pd.internal.Font2.skipComments;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.DrawingTool;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ValuesDrawingTool;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.IntBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingimpl.DefaultDrawingTool;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingimpl.DefaultValuesDrawingTool;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingimpl.DefaultIntBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.ShadingFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.DoubleRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PresenterBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PresenterFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PresenterPen;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PresenterPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PresenterRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PresenterSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PresenterState;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TextLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Viewport;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Creates presenter objects for presenter type 0 (default) or 1 (alternate).
 */
public class PresenterFactory {

    /**
     * Hands the type straight to the fontManager constructor without the 0/1 check used elsewhere,
     * so any range rule is left to that constructor.
     */
    public static commands createSource(int type) {
        return new fontManager(type);
    }

    /**
     * Like createSource, passes the type unchecked to the skipComments constructor.
     */
    public static SimpleList createSink(int type) {
        return new skipComments(type);
    }

    /**
     * The type comes from font.getPresenterType() rather than a parameter, so the presenter always
     * matches its source. A value other than 0 or 1 throws, with the message naming "type".
     */
    public static spaceMode createPresenterFor(com.belvovio.metadata.internal.c.a.pd.internal.Font2.PresenterSource font) {
        switch (font.getPresenterType()) {
            case 0:
                return new com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPresenter(font);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPresenter(font);
            default:
                throw new ArgumentOutOfRangeException("type");
        }
    }

    /**
     * Same dispatch as createPresenterFor, but also hands the supplied settings to the chosen
     * constructor.
     */
    public static spaceMode createPresenterForWithSettings(com.belvovio.metadata.internal.c.a.pd.internal.Font2.PresenterSource font, PresenterSettings settings) {
        switch (font.getPresenterType()) {
            case 0:
                return new com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPresenter(font, settings);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPresenter(font, settings);
            default:
                throw new ArgumentOutOfRangeException("type");
        }
    }

    /**
     * Builds settings through each family's no-argument constructor, so the bounds and scale are
     * whatever those constructors set.
     */
    public static PresenterSettings createPresenterSettings(int presenterType) {
        switch (presenterType) {
            case 0:
                return new com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPresenterSettings();
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPresenterSettings();
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Rebuilds settings for the requested family from the six bounds and scale getters of the
     * given settings. Passing a different type than the source's converts between families.
     * Nothing beyond those six values is read, and a null settings throws NullPointerException on
     * the first getter.
     */
    public static PresenterSettings copyPresenterSettings(int presenterType, PresenterSettings settings) {
        switch (presenterType) {
            case 0:
                return new com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPresenterSettings(settings.getLeftX(), settings.getTopY(), settings.getRightX(), settings.getBottomY(), settings.getScaleX(), settings.getScaleY());
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPresenterSettings(settings.getLeftX(), settings.getTopY(), settings.getRightX(), settings.getBottomY(), settings.getScaleX(), settings.getScaleY());
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Direct form of copyPresenterSettings: the six values come from the caller, in the order
     * left, top, right, bottom, scaleX, scaleY.
     */
    public static PresenterSettings createPresenterSettingsByBounds(float leftX, float topY, float rightX, float bottomY, float scaleX, float scaleY, int presenterType) {
        switch (presenterType) {
            case 0:
                return new com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPresenterSettings(leftX, topY, rightX, bottomY, scaleX, scaleY);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPresenterSettings(leftX, topY, rightX, bottomY, scaleX, scaleY);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Only the type 0 view uses height and presenter; the type 1 view receives just the layout
     * node. Unlike the other methods, the default branch throws with no argument name.
     */
    public static com.belvovio.metadata.internal.c.a.pd.internal.graphics.PresenterView createPresenterView(LayoutNode view, double height, int presenterType, spaceMode presenter) {
        switch (presenterType) {
            case 0:
                return new DefaultPresenterView(view, height, presenter);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPresenterView(view);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Chooses the state class by type, with no location set; createPresenterStateAt builds on
     * this.
     */
    public static PresenterState createPresenterState(int presenterType) {
        switch (presenterType) {
            case 0:
                return new DefaultPresenterState();
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPresenterState();
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Delegates to createPresenterState first, so an invalid type throws before setLocation runs.
     * The returned state is positioned at (xPoint, yPoint).
     */
    public static PresenterState createPresenterStateAt(int presenterType, float xPoint, float yPoint) {
        PresenterState state = createPresenterState(presenterType);
        state.setLocation(xPoint, yPoint);
        return state;
    }

    /**
     * Type 0 yields a buffer instance as its brush, and type 1 an AltBrush.
     */
    public static PresenterBrush createPresenterBrush(int presenterType) {
        switch (presenterType) {
            case 0:
                return new buffer();
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltBrush();
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Pen without a presenter; createPresenterPenFor is the variant that also binds one.
     */
    public static PresenterPen createPresenterPen(LayoutNode view, double lineSize, int presenterType) {
        switch (presenterType) {
            case 0:
                return new com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPen(view, lineSize);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPen(view, lineSize);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Same as createPresenterPen, but each pen constructor also receives the presenter.
     */
    public static PresenterPen createPresenterPenFor(LayoutNode view, double lineSize,
                                           int presenterType, spaceMode presenter) {
        switch (presenterType) {
            case 0:
                return new com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPen(view, lineSize, presenter);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPen(view, lineSize, presenter);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Wraps the coordinates in the family's point class, unchanged.
     */
    public static PresenterPoint createPresenterPoint(int presenterType, float xPoint, float yPoint) {
        switch (presenterType) {
            case 0:
                return new com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPoint(xPoint, yPoint);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPoint(xPoint, yPoint);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * The family is read from presenter.getPresenterType(), not passed in, yet the exception
     * message still names "presenterType". The knockout, isolated and blend color space flags go
     * to the format unchanged.
     */
    public static PresenterFormat createPresenterFormat(spaceMode
                                                           presenter, boolean knockout, boolean isolated, ColorSpace2 blendColorSpace) {
        switch (presenter.getPresenterType()) {
            case 0:
                return new DefaultFormat(knockout, isolated, blendColorSpace);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltFormat(knockout, isolated, blendColorSpace);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Same as createPresenterFormat, with the style dictionary added as the last constructor
     * argument.
     */
    public static PresenterFormat createPresenterFormatWithStyle(spaceMode
                                                                    presenter, boolean knockout, boolean isolated, ColorSpace2 blendColorSpace, PdfDictionary style) {
        switch (presenter.getPresenterType()) {
            case 0:
                return new DefaultFormat(knockout, isolated, blendColorSpace, style);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltFormat(knockout, isolated, blendColorSpace, style);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Convenience overload: forwards every argument and adds typed3 = false.
     */
    public static TextLayout createTextLayout(spaceMode
                                                       presenter, FontFace face, GlyphRun run, boolean useFontKerning, double size, Dictionary2<Integer, DoubleRectangle> boundsTable,
                                       int direction, double letterSpace, double wordSpace, boolean isStroked) {
        return createTextLayout(presenter, face, run, useFontKerning, size, boundsTable, direction, letterSpace, wordSpace, isStroked, false);
    }

    /**
     * Both layout constructors take letterSpace before direction, which reverses this method's
     * parameter order, so the arguments are swapped on the way through. Type 0 casts the presenter
     * to DefaultPresenter to fetch its text render context; type 1 casts to AltPresenter and
     * passes null for that context. The presenter's reported type must therefore match its
     * concrete class, or the cast throws ClassCastException.
     */
    public static TextLayout createTextLayout(spaceMode
                                                       presenter, FontFace face, GlyphRun run, boolean useFontKerning, double size, Dictionary2<Integer, DoubleRectangle> boundsTable,
                                       int direction, double letterSpace, double wordSpace, boolean isStroked, boolean typed3) {
        switch (presenter.getPresenterType()) {
            case 0:
                return new mathBuilder(presenter, run, useFontKerning, size, boundsTable, letterSpace, direction, wordSpace, ((com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPresenter) presenter).getTextRenderContext(), isStroked, typed3, face);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltTextLayout((com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPresenter) presenter, run, useFontKerning, size, boundsTable, letterSpace,
                        direction, wordSpace, null, isStroked, typed3, face);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Builds a layout for a plain string. It records the text on a fresh GlyphRun and starts an
     * empty glyph list that the loop below fills.
     */
    public static TextLayout createTextLayoutFromString(spaceMode presenter, String text, FontFace fontFace, double fontSize) {
        GlyphRun run = new GlyphRun();
        run.setText(text);
        run.setGlyphs(new GenericList<GlyphInfo>());

        byte[] encodedBytes = new byte[text.length() * 2];
        // Width table keyed per character, pre-sized to the string length. An empty string leaves
        // both the table and the glyph list empty, while a null string throws NullPointerException
        // at text.length().
        Dictionary2<Integer, DoubleRectangle> widthsTable = new Dictionary2<Integer, DoubleRectangle>(text.length());

        // One pass per char: look up the glyph id, store its box, and append a GlyphInfo. A
        // repeated character overwrites its table entry with the same box.
        for (int i = 0; i < text.length(); i++) {
            char item = text.charAt(i);
            // The width is the glyph's advance in font units divided by units per em, times
            // fontSize. The height is always fontSize. For example, an advance of 500 in a
            // 1000-unit em at size 12 gives 500 / 1000 * 12 = 6 wide and 12 high, provided the
            // width getter returns a floating value.
            GlyphId glyphId = fontFace.getCharacterMap().getGlyphId(item);
            // units per em is read as an unsigned value
            widthsTable.set_Item(ValueConverter.convert(item, 4),
                    new DoubleRectangle(
                            fontFace.getMetrics().getGlyphWidth(glyphId) / (fontFace.getMetrics().getUnitsPerEm() & 0xffffffffL) * fontSize,
                            fontSize));
            // Each GlyphInfo gets its string index, the char passed twice, the glyph id, and the
            // box read back with Integer.valueOf(item). That lookup therefore depends on the key
            // stored above equalling the boxed char code, and the last argument is 0.0. Glyph
            // index i counts UTF-16 chars, so a surrogate pair takes two entries.
            run.getGlyphs().add(new GlyphInfo(i, item, item,
                    glyphId,
                    widthsTable.get_Item(Integer.valueOf(item)), 0.0));
        }

        // Fixed layout options for both families: font kerning on, letter and word spacing 0.0,
        // direction 1, isStroked true, typed3 false. The same presenter-class casts as in
        // createTextLayout apply.
        switch (presenter.getPresenterType()) {
            case 0:
                return new mathBuilder(presenter, run, true, fontSize, widthsTable, 0.0, 1, 0.0, ((com.belvovio.metadata.internal.c.a.pd.internal.meshshading.DefaultPresenter) presenter).getTextRenderContext(), true, false, fontFace);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltTextLayout((com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltPresenter) presenter, run, true, fontSize,
                        widthsTable, 0.0, 1, 0.0, null, true, false, fontFace);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Passes the bitmap, color space and resolution flag to the family's renderer unchanged.
     */
    public static PresenterRenderer createPresenterRenderer(int presenterType, BitmapImage2 bitmap, ColorSpace2 colorSpace, boolean hiResPicture) {
        switch (presenterType) {
            case 0:
                return new DefaultRenderer(bitmap, colorSpace, hiResPicture);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltRenderer(bitmap, colorSpace, hiResPicture);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Variant that also passes scaleRatio to the renderer constructor.
     */
    public static PresenterRenderer createPresenterRendererScaled(int presenterType, BitmapImage2 bitmap, ColorSpace2 colorSpace, boolean hiResPicture, double scaleRatio) {
        switch (presenterType) {
            case 0:
                return new DefaultRenderer(bitmap, colorSpace, hiResPicture, scaleRatio);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltRenderer(bitmap, colorSpace, hiResPicture, scaleRatio);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Same as createPresenterRenderer with a null color space, so any fallback is up to the
     * renderer.
     */
    public static PresenterRenderer createPresenterRendererDefault(int presenterType, BitmapImage2 bitmap, boolean hiResPicture) {
        return createPresenterRenderer(presenterType, bitmap, null, hiResPicture);
    }

    /**
     * Scaled counterpart of createPresenterRendererDefault, also with a null color space.
     */
    public static PresenterRenderer createPresenterRendererDefaultScaled(int presenterType, BitmapImage2 bitmap, boolean hiResPicture, double scaleRatio) {
        return createPresenterRendererScaled(presenterType, bitmap, null, hiResPicture, scaleRatio);
    }

    /**
     * The renderer is built first, without a color space and with hiResPicture false. An unknown
     * type therefore already throws inside createPresenterRenderer, before this switch is reached.
     */
    public static DrawingTool createDrawingTool(int presenterType, BitmapImage2 bitmap) {
        PresenterRenderer renderer = createPresenterRendererDefault(presenterType, bitmap, false);
        switch (presenterType) {
            case 0:
                return new DefaultDrawingTool(renderer);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altdrawing.AltDrawingTool(renderer);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Same renderer setup as createDrawingTool; the values array goes to the tool constructor as
     * given.
     */
    public static ValuesDrawingTool createDrawingToolWithValues(int presenterType, BitmapImage2 bitmap, double[] values) {
        PresenterRenderer renderer = createPresenterRendererDefault(presenterType, bitmap, false);
        switch (presenterType) {
            case 0:
                return new DefaultValuesDrawingTool(renderer, values);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altdrawing.AltValuesDrawingTool(renderer, values);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Wraps the int array in the family's buffer class.
     */
    public static IntBuffer createIntBuffer(int presenterType, int[] values) {
        switch (presenterType) {
            case 0:
                return new DefaultIntBuffer(values);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altdrawing.AltIntBuffer(values);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Only type 0 has an implementation (ImageWrapper); type 1 throws NotSupportedException3, and
     * other values throw ArgumentOutOfRangeException.
     */
    public static LayoutNode createLayoutNode(PresenterRenderer renderer, PresenterSettings settings, boolean revisionsResources, int presenterType) {
        switch (presenterType) {
            case 0:
                return new ImageWrapper(renderer, settings, revisionsResources);
            case 1:
                throw new NotSupportedException3();
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Type-0-only layout node built as a ShadingNode over the surface, mapping, scope, viewport,
     * settings, matrix and parent node.
     */
    public static LayoutNode createLayoutNodeFor(ShadingSurface surface, Object[] mapping, Object scope,
                                         Viewport context, PresenterSettings settings, double[] matrix, LayoutNode parentElement, int presenterType) {
        switch (presenterType) {
            case 0:
                return new ShadingNode(surface, mapping, scope, context, settings, matrix, parentElement);
            case 1:
                throw new NotSupportedException3();
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Type-0-only node backed by PatchMeshShading. It receives the flag bit width, vertices per
     * row, boundary count, background values and shading function, plus the shared surface and
     * context arguments.
     */
    public static LayoutNode createLayoutNodeFull(ShadingSurface surface, Object[] mapping, Object scope,
                                          Viewport context, int bitsPerFlag, int verticesPerRow, int boundariesCount, GenericList<Double> background,
                                          LayoutNode parentElement, int presenterType, PresenterSettings settings, ShadingFunction surfaceFunc) {
        switch (presenterType) {
            case 0:
                return new PatchMeshShading(surface, mapping, scope, context, bitsPerFlag, verticesPerRow, boundariesCount, background,
                        parentElement, settings, surfaceFunc);
            case 1:
                throw new NotSupportedException3();
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Takes the same arguments as createLayoutNodeFull but builds a MeshShadingVariant; type 1 is
     * likewise unsupported.
     */
    public static LayoutNode createLayoutNodeAlt(ShadingSurface surface, Object[] mapping, Object scope,
                                         Viewport context, int bitsPerFlag, int verticesPerRow, int boundariesCount, GenericList<Double> background,
                                         LayoutNode parentElement, int presenterType, PresenterSettings settings, ShadingFunction surfaceFunc) {
        switch (presenterType) {
            case 0:
                return new MeshShadingVariant(surface, mapping, scope, context, bitsPerFlag, verticesPerRow, boundariesCount, background,
                        parentElement, settings, surfaceFunc);
            case 1:
                throw new NotSupportedException3();
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }

    /**
     * Returns the family's viewport for the given real width and height at (xPoint, yPoint).
     */
    public static Viewport createGlyphRun(float realWidth, float realHeight, float xPoint, float yPoint, int presenterType) {
        switch (presenterType) {
            case 0:
                return new DefaultViewport(realWidth, realHeight, xPoint, yPoint);
            case 1:
                return new com.belvovio.metadata.internal.c.a.pd.internal.altpresenter.AltViewport(realWidth, realHeight, xPoint, yPoint);
            default:
                throw new ArgumentOutOfRangeException("presenterType");
        }
    }
}
