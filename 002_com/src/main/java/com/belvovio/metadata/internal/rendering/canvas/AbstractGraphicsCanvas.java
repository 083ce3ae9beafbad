/*
 * Implements a stateful drawing canvas over a Java2D Graphics2D. Callers set mapping modes,
 * transforms, clip regions, pens, brushes and fonts in a Watch state object, then issue path,
 * shape, image and text calls that render through that state. Coordinates pass through three
 * layers: the user transform, the scale transform derived from the mapping mode and the
 * origin/view rectangles, and the initial transform taken from the target canvas.
 * applyCurrentTransform is the single point that recombines these layers and recomputes the clip.
 * Graphics attributes are applied lazily: currentMode and currentFontMode record what is already
 * on the Graphics2D, and setters reset them to 0 to force reapplication.
 */
package com.belvovio.metadata.internal.rendering.canvas;

import com.belvovio.metadata.internal.awt.ExtendedGraphics;
import com.belvovio.metadata.internal.composite.BurnContext;
import com.belvovio.metadata.internal.composite.ColorBurnContext;
import com.belvovio.metadata.internal.composite.ColorComposite;
import com.belvovio.metadata.internal.composite.ColorDodgeContext;
import com.belvovio.metadata.internal.composite.CompositeWrapper;
import com.belvovio.metadata.internal.composite.DarkenContext;
import com.belvovio.metadata.internal.composite.DifferenceContext;
import com.belvovio.metadata.internal.composite.ExclusionContext;
import com.belvovio.metadata.internal.composite.HardLightContext;
import com.belvovio.metadata.internal.composite.LightenContext;
import com.belvovio.metadata.internal.composite.MultiplyContext;
import com.belvovio.metadata.internal.composite.OverlayBlendContext;
import com.belvovio.metadata.internal.composite.OverlayContext;
import com.belvovio.metadata.internal.composite.ScreenContext;
import com.belvovio.metadata.internal.composite.SoftLightContext;
import com.belvovio.metadata.internal.drawing.GdiFontFamily;
import com.belvovio.metadata.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.drawing.PortableFont;
import com.belvovio.metadata.internal.drawing.Region;
import com.belvovio.metadata.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.exceptions.SingularMatrixException;
import com.belvovio.metadata.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.fonts.FontNameProvider;
import com.belvovio.metadata.internal.geometry.ClipState;
import com.belvovio.metadata.internal.geometry.Matrix;
import com.belvovio.metadata.internal.graphics.FontHandle;
import com.belvovio.metadata.internal.graphics.FontWrapper;
import com.belvovio.metadata.internal.graphics.RectRegion;
import com.belvovio.metadata.internal.hints.ColorMapper;
import com.belvovio.metadata.internal.hints.TextHintMode;
import com.belvovio.metadata.internal.items.FontBasedItem;
import com.belvovio.metadata.internal.items.Glyph;
import com.belvovio.metadata.internal.items.ImageSource;
import com.belvovio.metadata.internal.painting.ColorPaintSpec;
import com.belvovio.metadata.internal.painting.GlyphRun;
import com.belvovio.metadata.internal.painting.LinearSystem;
import com.belvovio.metadata.internal.painting.PaintSpec;
import com.belvovio.metadata.internal.painting.PatternPaintSpec;
import com.belvovio.metadata.internal.painting.TextRun;
import com.belvovio.metadata.internal.rendering.transform.DpiProvider;
import com.belvovio.metadata.internal.text.TextFlags;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RasterFormatException;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class AbstractGraphicsCanvas
{
    /**
     * Stock objects that applyObject selects when the index has its high bit set. Slots 0–5 are
     * solid color specs, 6–8 are pattern specs and 10–17 are font handles; null slots are ignored.
     * For example, applyObject(0x80000007) masks to 7 and picks the black pattern spec, which
     * becomes the stroke spec.
     */
    static final Object[] defaultValues = new Object[]{
        new ColorPaintSpec(Color.WHITE),
        new ColorPaintSpec(Color.LIGHT_GRAY),
        new ColorPaintSpec(Color.GRAY),
        new ColorPaintSpec(Color.DARK_GRAY),
        new ColorPaintSpec(Color.BLACK),
        new ColorPaintSpec(null),
        new PatternPaintSpec(PatternPaintSpec.createPattern(0, 0), Color.WHITE),
        new PatternPaintSpec(PatternPaintSpec.createPattern(0, 0), Color.BLACK),
        new PatternPaintSpec(PatternPaintSpec.createPattern(5, 0), null),
        null,
        new FontHandle("Tahoma", Font.PLAIN, 12),
        new FontHandle("Tahoma", Font.PLAIN, 12),
        new FontHandle("Tahoma", Font.PLAIN, 12),
        new FontHandle("Tahoma", Font.BOLD, 12),
        new FontHandle("Tahoma", Font.PLAIN, 12),
        null,
        new FontHandle("Tahoma", Font.PLAIN, 12),
        new FontHandle("Tahoma", Font.PLAIN, 12),
        null,
        null};
    /**
     * drawText compares these family names case-insensitively. A match makes it remap single-byte
     * characters into the 0xF000 range before layout.
     */
    static final String[] symbolFontNames = {"Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra"};

    static byte[][] encodedTable = { { 114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117 }, { 116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109, -80, -110 }, { 23, 51 }, { 25, 51 }, { 116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21 }, { 23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117 } };

    /**
     * Each blend field wraps a factory, so Java2D asks for a new CompositeContext for every
     * compositing operation. The context class the factory creates decides the pixel math.
     */
    public static final Composite darkenBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new DarkenContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite lightenBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new MultiplyContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite multiplyBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new LightenContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite overlayBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new OverlayBlendContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite colorDodgeBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new ScreenContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite screenBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new ColorDodgeContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite hardLightBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new HardLightContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite differenceBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new DifferenceContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite exclusionBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new ExclusionContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite softLightBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new SoftLightContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite burnBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new BurnContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite colorBurnBlend = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new ColorBurnContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite overlayBlendAlt = new CompositeWrapper(new CompositeWrapper.ContextFactory()
    {
        public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
        {
            return new OverlayContext(srcColorModel, dstColorModel, hints);
        }
    });
    /**
     * Plain source-over alpha compositing. It is installed whenever blendMode is out of table
     * range and is the fallback composite for blended image draws.
     */
    public static final Composite srcOverComposite = AlphaComposite.SrcOver;
    /**
     * A null composite placed in table slots that are never read (slot 0, because blendMode must
     * be above 0) or that the constructor replaces per instance (slots 1 and 16).
     */
    public static final Composite noComposite = null;

    /**
     * Maps state.blendMode to the composite that applyTextHints installs. The constructor clones
     * this array into compositeCache, so per-instance color composites can replace slots 1 and 16
     * without touching this shared array.
     */
    private static final Composite[] compositeTable = new Composite[]{
        noComposite,          // 0
        noComposite,          // 1
        multiplyBlend,        // 2
        differenceBlend,      // 3
        lightenBlend,         // 4
        colorDodgeBlend,      // 5
        softLightBlend,       // 6
        screenBlend,          // 7
        exclusionBlend,       // 8
        overlayBlend,         // 9
        burnBlend,            // 10
        overlayBlendAlt,      // 11
        darkenBlend,          // 12
        srcOverComposite,     // 13
        colorBurnBlend,       // 14
        hardLightBlend,       // 15
        noComposite           // 16
    };;
    /**
     * Parallel to compositeTable by blendMode index, with 17 entries each. A true entry forces
     * both shape and text antialiasing off while that blend mode is active.
     */
    private static final boolean[] antialiasDisabledModes = new boolean[]{
        false, false,  true,  true, false,  true,
         true,  true,  true,  true,  true, false,
         true, false,  true,  true,  true};

    /**
     * Static cache of FontResolver.supports results keyed by family name and shared by all
     * instances, so the lookup runs once per family.
     */
    private static Map<String, Boolean> fontSupportCache = new HashMap<String, Boolean>();
    /**
     * Records which attributes are on the Graphics2D: 0 unknown, 1 stroke spec with blend
     * composite, 5 stroke spec with source-over, 2 fill spec, 3 fill paint, 4 stroke paint. Each
     * prepare method returns early when the mode already matches, so any setter that changes an
     * input must reset this field.
     */
    private int currentMode = 0;
    /**
     * Font cache marker. It holds 1 or 2 depending on the line position last passed to
     * applyFontModeSpec, and 0 after a font change or restore so the next text call reapplies the
     * font.
     */
    private int currentFontMode = 0;
    private ColorMapper colorMapper = null;
    /**
     * Per-instance copy of compositeTable in which slots 1 and 16 hold color composites built from
     * the mapped black and white.
     */
    private Composite[] compositeCache = null;

    /**
     * Non-null only when the Graphics2D is an ExtendedGraphics. drawText then records each drawn
     * run with its position, text, font, color and transform.
     */
    public List<GlyphRun> glyphRuns = null;

    /**
     * The canvas matrix followed by the optional constructor matrix. It is copied into
     * initialTransform and handed to the clipper.
     */
    protected AffineTransform baseTransform = new AffineTransform();
    /**
     * Current drawing state. save pushes this object and continues on a clone, so later changes
     * never reach the pushed copy.
     */
    Watch state = new Watch();
    Stack<Watch> stateStack = new Stack<Watch>();
    /**
     * True between beginPath and discardPath or stopPathBuilding. While it is true, drawing calls
     * append to state.path instead of rendering.
     */
    boolean inPath;
    /**
     * Pen position in untransformed user units. Range drawing and text anchored at the current
     * point start from it.
     */
    Point currentPoint = new Point(0, 0);
    /**
     * Returns -1, 0 or 1. updateRatioScale uses it to keep each axis direction while equalising
     * the magnitudes.
     */
    private static double sign(double v) {
        if (v < 0) return -1;
        if (v > 0) return 1;
        return 0;
    }

    /**
     * Rebinds the path renderer and the clipper to the target and its current Graphics2D, the same
     * objects the constructor bound them to.
     */
    public void refresh() {
        pathRenderer.attach(target);
        clipper.reset(target.getGraphics2D());
    }

    ArrayList<Object> objects;

    /**
     * Pushes the live Watch and replaces it with a clone. The stack therefore keeps the exact
     * object that was current, and changes made afterwards affect only the copy.
     */
    public void save() {
        stateStack.push(state);
        state = (Watch)state.clone();
    }

    /**
     * Pops the stack -count times, so restore(-2) discards one saved state and makes the one below
     * it current; a count of zero or more pops nothing. In every case the attribute caches are
     * cleared and the transform and clip are reapplied, because the Graphics2D still holds
     * settings from the discarded state.
     */
    public void restore(int count) {
        currentMode = 0;
        currentFontMode = 0;
        while (count++ < 0 && !stateStack.isEmpty())
            state = stateStack.pop();
        reapplyTransform();
    }

    /**
     * Builds the new user transform from mode. Mode 1 resets to identity, 2 concatenates the given
     * transform onto the current one (points pass through the given one first), 3 sends points
     * through the current one first, and 0 or any other value replaces it. The caller's object is
     * never stored.
     */
    public void applyTransform(AffineTransform transform, int mode) {
        AffineTransform result;
        switch (mode) {
        case 1:
            // Reset to identity
            result = new AffineTransform();
            break;
        case 2:
            // Current transform followed by the given one
            result = (state.userTransform != null)?
                (AffineTransform)state.userTransform.clone() : (AffineTransform)transform.clone();
            if (state.userTransform != null)
                result.concatenate(transform);
            break;
        case 3:
            // Given transform followed by the current one
            result = (AffineTransform)transform.clone();
            if (state.userTransform != null)
                result.concatenate(state.userTransform);
            break;
        case 0:
            // Set world transform
        default:
            result = (AffineTransform)transform.clone();
        }
        applyCurrentTransform(result);
    }

    /**
     * Moves the origin rectangle. The scale transform depends on it, so the transform is rebuilt
     * at once.
     */
    void setOrigin(int x, int y) {
        state.originRect.setLocation(x, y);
        updateScaleTransform();
    }

    /**
     * Offsets the origin. For example, origin (10,20) with translateOrigin(5,-5) becomes (15,15).
     */
    public void translateOrigin(int dx, int dy) {
        setOrigin(state.originRect.x + dx, state.originRect.y + dy);
    }

    void setViewOrigin(int x, int y) {
        state.viewRect.setLocation(x, y);
        updateScaleTransform();
    }

    public void translateView(int dx, int dy) {
        setViewOrigin(state.viewRect.x + dx, state.viewRect.y + dy);
    }

    public void setOriginPoint(Point point) {
        state.originRect.setLocation(point);
        updateScaleTransform();
    }

    public void setOriginSize(Dimension size) {
        state.originRect.setSize(size);
        updateScaleTransform();
    }

    public void setViewPoint(Point point) {
        state.viewRect.setLocation(point);
        updateScaleTransform();
    }

    public void setViewRectSize(Dimension size) {
        state.viewRect.setSize(size);
        updateScaleTransform();
    }

    /**
     * Multiplies the origin extent by xexp/xbase and yexp/ybase, rebalances the view extent in
     * mode 7, then rebuilds the scale transform. For example, width 100 with xexp 3 and xbase 2
     * becomes 150.
     */
    public void setOriginRect(int xexp, int xbase, int yexp, int ybase) {
        scaleRectangle(state.originRect, xexp, xbase, yexp, ybase);
        updateRatioScale();
        updateScaleTransform();
    }

    /**
     * Same as setOriginRect but scales the view extent, which in mode 7 is then rebalanced against
     * the origin.
     */
    public void setViewRect(int xexp, int xbase, int yexp, int ybase) {
        scaleRectangle(state.viewRect, xexp, xbase, yexp, ybase);
        updateRatioScale();
        updateScaleTransform();
    }

    /**
     * Acts only on an actual mode change while not suppressed. Mode 7 seeds the view extent from
     * pageSize with a negated height and sets the origin extent to ten times viewSize; mode 8 sets
     * both extents to 1x1. The mode is stored even when unchanged, and the ratio and scale
     * transform are always recomputed.
     */
    public void setMode(int mode) {
        if (mode != state.mode && !suppressed) {
            switch (mode) {
            case 7:
                state.viewRect.setSize(pageSize.width, -pageSize.height);
                state.originRect.setSize(viewSize.width * 10, viewSize.height * 10);
                break;

            case 8:
                state.viewRect.setSize(1, 1);
                state.originRect.setSize(1, 1);
                break;
            }
        }
        state.mode = mode;
        updateRatioScale();
        updateScaleTransform();
    }

    /**
     * A null transform resets the user transform to identity; a non-null one is cloned before it
     * is stored.
     */
    public void setTransform(AffineTransform xform) {
        if (xform != null)
            applyCurrentTransform((AffineTransform)xform.clone());
        else
            applyCurrentTransform(new AffineTransform());
    }

    /**
     * Replaces the clip region as given, without mapping it through state.transform the way
     * combineRegion does.
     */
    public void setRegion(Shape region) {
        setClipRegion(region);
    }

    /**
     * Maps the region through the user and scale transforms into the space where clip regions are
     * kept. This lets regions given under different transforms combine consistently.
     */
    public void combineRegion(Shape region, int mode) throws RenderException {
        if (state.transform != null) {
            applyRegion(state.transform.createTransformedShape(region), mode);
        } else {
            applyRegion(region, mode);
        }
    }

    /**
     * Combines region with the current clip, where a null clip means unclipped. Mode 5 replaces, 4
     * subtracts, 3 xors, 2 unites and 1 intersects. The null cases differ per operation, as noted
     * below.
     */
    public void applyRegion(Shape region, int mode) throws RenderException {
        Shape currentRegion = state.clipRegion;
        Area currentArea;
        Area newArea;

        switch (mode) {
        case 5:
            // Set
            setClipRegion(region);
            break;
        case 4:
            // Diff
            if (currentRegion == null)
                currentRegion = new Rectangle(new Point(0, 0), pageSize);
            if (region == null)
                region = new Rectangle(new Point(0, 0), pageSize);
            // For difference and xor, a missing clip or region is replaced by the page rectangle
            // at the origin. For example, subtracting a region from no clip leaves the page minus
            // that region.
            currentArea = new Area(currentRegion);
            newArea = new Area(region);
            currentArea.subtract(newArea);
            setClipRegion(currentArea);
            break;
        case 3:
            // Xor
            if (currentRegion == null)
                currentRegion = new Rectangle(new Point(0, 0), pageSize);
            if (region == null)
                region = new Rectangle(new Point(0, 0), pageSize);
            currentArea = new Area(currentRegion);
            newArea = new Area(region);
            currentArea.exclusiveOr(newArea);
            setClipRegion(currentArea);
            break;
        case 2:
            // Or
            if (currentRegion == null)
                break;
            // A null current clip has already broken out above, because uniting with an unclipped
            // state stays unclipped. A null region here counts as everything and clears the clip.
            if (region == null) {
                setClipRegion(null);
                return;
            }
            currentArea = new Area(currentRegion);
            newArea = new Area(region);
            currentArea.add(newArea);
            setClipRegion(currentArea);
            break;
        case 1:
            // And
            if (currentRegion != null) {
                // Intersecting with a null region leaves the clip unchanged. With no current clip,
                // the region alone becomes the clip.
                if (region == null)
                    return;
                currentArea = new Area(currentRegion);
                newArea = new Area(region);
                currentArea.intersect(newArea);
                setClipRegion(currentArea);
            } else {
                setClipRegion(region);
            }
            break;
        default:
            // Any other mode value fails instead of leaving the clip unchanged.
            throw new RenderException("Unknown region operation");
        }
    }

    /**
     * Uses the path built since beginPath as the region and then drops it. The path points were
     * transformed when added, so applyRegion is called directly rather than combineRegion.
     */
    public void applyPendingRegion(int mode) throws RenderException {
        if (state.path != null) {
            applyRegion(state.path, mode);
            state.path = null;
        }
    }

    /**
     * Shifts the existing clip region by dx,dy in the stored clip space, not in user units. An
     * unclipped state stays unclipped.
     */
    public void intersectTranslatedRegion(int dx, int dy) {
        if (state.clipRegion == null)
            return;
        setClipRegion(AffineTransform.getTranslateInstance(dx, dy).
            createTransformedShape(state.clipRegion));
    }

    /**
     * drawText reads this flag to fill a box behind each text run. Resetting currentMode forces
     * the fill attributes to be reapplied.
     */
    public void setEvenOdd(int mode) {
        state.evenOdd = (mode == 2);
        currentMode = 0;
    }

    public void setLineCap(int mode) {
        state.lineCap = mode;
    }

    /**
     * The color passes through the color mapper before it is stored. Resetting currentMode makes
     * the next prepare method reapply its attributes.
     */
    public void setFillColor(Color color) {
        state.fillPaint = mapColor(color);
        currentMode = 0;
    }

    /**
     * Only mode 4 uses the stroke paint, so only that cached mode is invalidated.
     */
    public void setStrokeColor(Color color) {
        state.strokePaint = mapColor(color);
        if (currentMode == 4)
            currentMode = 0;
    }

    /**
     * drawText reads lineJoin as its text alignment flags.
     */
    public void setLineJoin(int mode) {
        state.lineJoin = mode;
    }

    /**
     * drawText also reads lineWidth as extra spacing between successive glyphs when a run has no
     * delta array.
     */
    public void setLineWidth(int width) {
        state.lineWidth = width;
    }

    /**
     * Clamps the limit to 1..100. For example, 0.5 becomes 1 and 250 becomes 100.
     */
    public void setMiterLimit(float limit) {
        if (limit < 1)
            limit = 1;
        if (limit > 100)
            limit = 100;
        state.miterLimit = limit;
    }

    /**
     * Path points are stored already mapped by state.transform. They are mapped back through the
     * inverse to user units because drawing applies the transform again. If the transform cannot
     * be inverted, the stored path is returned as is.
     */
    Shape currentShape() {
        if (state.transform != null) {
            try {
                return state.transform.createInverse().createTransformedShape(state.path);
            } catch (NoninvertibleTransformException e) {
            }
        }
        return state.path;
    }

    /**
     * Does nothing when no path has been built.
     */
    public void strokePath() {
        if (state.path == null)
            return;
        strokeTransformed(currentShape());
    }

    /**
     * Applies the fill spec and composite first, then fills the path under initialTransform and
     * state.transform.
     */
    public void fillPath() {
        if (state.path == null)
            return;
        prepareFontState();
        fillTransformed(currentShape());
    }

    /**
     * Replaces curves with line segments, with flatness scaled to the path bounds. For example,
     * bounds of 400x600 give (400+600)/1000 = 1.0 units. Any failure leaves the path unchanged.
     */
    public void flattenPath() {
        if (state.path == null)
            return;

        try {
            GeneralPath newPath = new GeneralPath(state.path.getWindingRule());
            Rectangle pathBounds = state.path.getBounds();
            double flatness = (pathBounds.getWidth() + pathBounds.getHeight()) / 1000.0;
            newPath.append(state.path.getPathIterator(null, flatness), false);
            state.path = newPath;
        } catch (Exception e) {
        }
    }

    /**
     * Requires an open path. The point is mapped by state.transform when inserted, so transforms
     * set later do not move points already added.
     */
    void moveTo(int x, int y) {
        if (state.transform != null) {
            Point2D.Float p = new Point2D.Float(x, y);
            state.transform.transform(p, p);
            state.path.moveTo(p.x, p.y);
        } else {
            state.path.moveTo(x, y);
        }
    }

    /**
     * Same mapping rule as moveTo. The segment continues from the path's last stored point.
     */
    void lineTo(int x, int y) {
        if (state.transform != null) {
            Point2D.Float p = new Point2D.Float(x, y);
            state.transform.transform(p, p);
            state.path.lineTo(p.x, p.y);
        } else {
            state.path.lineTo(x, y);
        }
    }

    /**
     * Adds the points as a separate subpath, then moves back to the previous current point. The
     * next path segment therefore continues from where it was before this call, not from the last
     * polyline point. Requires at least one point.
     */
    void addPolyline(Point[] points) {
        Point2D origin = state.path.getCurrentPoint();
        if (state.transform != null) {
            Point2D[] p = new Point2D[points.length];
            state.transform.transform(points, 0, p, 0, points.length);
            state.path.moveTo((float)p[0].getX(), (float)p[0].getY());
            for (int i = 1; i < p.length; ++i)
                state.path.lineTo((float)p[i].getX(), (float)p[i].getY());
        } else {
            state.path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; ++i)
                state.path.lineTo(points[i].x, points[i].y);
        }
        if (origin != null)
            state.path.moveTo((float)origin.getX(), (float)origin.getY());
    }

    /**
     * Continues the current subpath with lines to points[offset] through points[endOffset-1]. The
     * whole array is transformed, but only the range is used. The pen ends at the last point, in
     * user units.
     */
    void addPolylineRange(Point[] points, int offset, int endOffset) {
        if (state.transform != null) {
            Point2D[] p = new Point2D[points.length];
            state.transform.transform(points, 0, p, 0, points.length);
            for (int i = offset; i < endOffset; ++i)
                state.path.lineTo((float)p[i].getX(), (float)p[i].getY());
        } else {
            for (int i = offset; i < endOffset; ++i)
                state.path.lineTo(points[i].x, points[i].y);
        }
        if (offset < endOffset)
            setPosition(points[endOffset - 1].x, points[endOffset - 1].y);
    }

    /**
     * Expects 1 + 3n points: a start point followed by control, control, end triples; other
     * lengths run past the array. Like addPolyline, it restores the previous current point
     * afterwards.
     */
    void addCurves(Point[] points) {
        Point2D origin = state.path.getCurrentPoint();
        if (state.transform != null) {
            Point2D[] p = new Point2D[points.length];
            state.transform.transform(points, 0, p, 0, points.length);
            state.path.moveTo((float)p[0].getX(), (float)p[0].getY());
            for (int i = 1; i < points.length; i += 3)
                state.path.curveTo((float)p[i].getX(), (float)p[i].getY(), (float)p[i + 1].getX(), (float)p[i + 1].getY(), (float)p[i + 2].getX(), (float)p[i + 2].getY());
        } else {
            state.path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i += 3)
                state.path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, points[i + 2].x, points[i + 2].y);
        }
        if (origin != null)
            state.path.moveTo((float)origin.getX(), (float)origin.getY());
    }

    /**
     * Consumes triples starting at offset, so endOffset - offset must be a multiple of 3.
     */
    void addCurveRange(Point[] points, int offset, int endOffset) {
        if (state.transform != null) {
            Point2D[] p = new Point2D[points.length];
            state.transform.transform(points, 0, p, 0, points.length);
            for (int i = offset; i < endOffset; i += 3)
                state.path.curveTo((float)p[i].getX(), (float)p[i].getY(), (float)p[i + 1].getX(), (float)p[i + 1].getY(), (float)p[i + 2].getX(), (float)p[i + 2].getY());
        } else {
            for (int i = offset; i < endOffset; i += 3)
                state.path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, points[i + 2].x, points[i + 2].y);
        }
        if (offset < endOffset)
            setPosition(points[endOffset - 1].x, points[endOffset - 1].y);
    }

    /**
     * Appends the shape as its own subpaths with no joining line, then restores the previous
     * current point.
     */
    void appendShape(Shape shape) {
        Point2D origin = state.path.getCurrentPoint();
        if (state.transform != null)
            shape = state.transform.createTransformedShape(shape);
        state.path.append(shape, false);
        if (origin != null)
            state.path.moveTo((float)origin.getX(), (float)origin.getY());
    }

    /**
     * Appends with connect set to true, so the shape's first move becomes a line from the current
     * path point. The new end point is mapped back to user units and passed to moveToPoint, which
     * maps it again and sets the pen. If the transform is singular, the mapped point is used
     * unconverted.
     */
    void appendShapeClosed(Shape shape) {
        if (state.transform != null)
            shape = state.transform.createTransformedShape(shape);
        state.path.append(shape, true);
        Point2D current = state.path.getCurrentPoint();
        if (state.transform != null) {
            try {
                state.transform.inverseTransform(current, current);
            } catch (NoninvertibleTransformException e) {
            }
        }
        moveToPoint((int)current.getX(), (int)current.getY());
    }

    /**
     * Adds each non-empty polygon as a closed subpath and skips null or empty entries. After a
     * close, the path's current point is the start of the last polygon, and that point becomes the
     * pen position in user units.
     */
    void addPolygons(Point[][] points) {
        for (int idx = 0; idx < points.length; ++idx) {
            Point[] polypoints = points[idx];
            if (polypoints == null || polypoints.length < 1)
                continue;
            if (state.transform != null) {
                Point2D.Float[] p = new Point2D.Float[polypoints.length];
                state.transform.transform(polypoints, 0, p, 0, polypoints.length);
                state.path.moveTo((float)p[0].getX(), (float)p[0].getY());
                for (int i = 1; i < polypoints.length; ++i)
                    state.path.lineTo((float)p[i].getX(), (float)p[i].getY());
                state.path.closePath();
            } else {
                state.path.moveTo(polypoints[0].x, polypoints[0].y);
                for (int i = 1; i < polypoints.length; ++i)
                    state.path.lineTo(polypoints[i].x, polypoints[i].y);
                state.path.closePath();
            }
        }
        Point2D current = state.path.getCurrentPoint();
        if (current != null) {
            if (state.transform != null) {
                try {
                    state.transform.inverseTransform(current, current);
                } catch (NoninvertibleTransformException e) {
                }
            }
            setPosition((int)current.getX(), (int)current.getY());
        }
    }

    /**
     * Inside a path this starts a new subpath; outside one it only moves the pen.
     */
    public void moveToPoint(int x, int y) {
        if (inPath) {
            moveTo(x, y);
        }
        setPosition(x, y);
    }

    /**
     * Outside a path, the segment from the pen to (x,y) is stroked at once. In both cases the pen
     * ends at (x,y).
     */
    public void lineToPoint(int x, int y) {
        if (inPath) {
            lineTo(x, y);
        } else {
            strokeTransformed(new Line2D.Float(getCurrentX(), getCurrentY(), x, y));
        }
        setPosition(x, y);
    }

    /**
     * Exceptions from closing, including a missing path, are ignored.
     */
    public void closePath() {
        if (inPath) {
            try {
                state.path.closePath();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts a fresh path with the state's winding rule and an initial move to (0,0). A lineTo
     * before any moveTo therefore draws from that point.
     */
    public void beginPath() {
        inPath = true;
        state.path = new GeneralPath(state.windingRule());
        state.path.moveTo(0, 0);
    }

    /**
     * Leaves path mode and drops the path. stopPathBuilding, by contrast, keeps state.path for a
     * later stroke, fill or region call.
     */
    public void discardPath() {
        inPath = false;
        state.path = null;
    }

    public void stopPathBuilding() {
        inPath = false;
    }

    /**
     * Fewer than two points draws nothing. Outside a path, the polyline is built in user units,
     * the pen moves to its last point, and the shape is stroked.
     */
    public void drawPolyline(Point[] points) {
        if (points.length < 2)
            return;
        if (inPath) {
            addPolyline(points);
        } else {
            GeneralPath path = new GeneralPath(state.windingRule());
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; ++i) {
                Point point = points[i];
                path.lineTo(point.x, point.y);
            }
            moveToPoint(points[points.length - 1].x, points[points.length - 1].y);
            strokeTransformed(path);
        }
    }

    /**
     * count is clamped to the array end. For example, offset 2, count 5 and 6 points give
     * endOffset 6 and lines to points 2–5. Outside a path the lines start from the pen, not from
     * points[offset].
     */
    public void drawPolylineRange(Point[] points, int offset, int count) {
        int endOffset = offset + count;
        if (endOffset > points.length)
            endOffset = points.length;

        if (inPath) {
            addPolylineRange(points, offset, endOffset);
        } else {
            GeneralPath path = new GeneralPath(state.windingRule());
            path.moveTo(getCurrentX(), getCurrentY());
            for (int i = offset; i < endOffset; ++i) {
                Point point = points[i];
                path.lineTo(point.x, point.y);
            }
            if (offset < endOffset)
                moveToPoint(points[endOffset - 1].x, points[endOffset - 1].y);
            strokeTransformed(path);
        }
    }

    /**
     * Each polyline is drawn independently, and each one leaves the pen at its own last point.
     */
    public void drawPolylines(Point[][] points) {
        for (int idx = 0; idx < points.length; ++idx)
            drawPolyline(points[idx]);
    }

    /**
     * Draws the points as an open polyline that starts from the current pen position.
     */
    public void drawPolygon(Point[] points) {
        drawPolylineRange(points, 0, points.length);
    }

    /**
     * Needs at least 4 points and a total of 1 + 3n; a trailing partial triple would index past
     * the array.
     */
    public void drawBezier(Point[] points) {
        if (points.length < 4)
            return;
        if (inPath) {
            addCurves(points);
        } else {
            GeneralPath path = new GeneralPath(state.windingRule());
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i += 3) {
                Point point1 = points[i];
                Point point2 = points[i + 1];
                Point point3 = points[i + 2];
                path.curveTo(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y);
            }
            moveToPoint(points[points.length - 1].x, points[points.length - 1].y);
            strokeTransformed(path);
        }
    }

    /**
     * count is a number of curves of three points each. When that overruns the array, endOffset is
     * cut to a multiple of three: offset 0, count 2 and 4 points give 6, then delta 4 and
     * endOffset 3. Outside a path the curves start at the pen, which moves to each curve end.
     */
    public void drawBezierRange(Point[] points, int offset, int count) {
        int endOffset = offset + count * 3;
        if (endOffset > points.length) {
            int delta = points.length - offset;
            endOffset = delta - delta % 3;
        }
        if (inPath) {
            addCurveRange(points, offset, endOffset);
        } else {
            GeneralPath path = new GeneralPath(state.windingRule());
            path.moveTo(getCurrentX(), getCurrentY());
            for (int i = offset; i < endOffset; i += 3) {
                Point point1 = points[i];
                Point point2 = points[i + 1];
                Point point3 = points[i + 2];
                path.curveTo(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y);
                setPosition(point3.x, point3.y);
            }
            strokeTransformed(path);
        }
    }

    /**
     * Treats every point as part of a triple, with the pen as the start point. For example, 7
     * points give 2 curves over points 0–5, and point 6 is unused.
     */
    public void drawBezierAll(Point[] points) {
        drawBezierRange(points, 0, points.length / 3);
    }

    /**
     * Inside a path the shape is added as separate subpaths; otherwise it is stroked and the pen
     * is left unchanged.
     */
    public void drawPathShape(Shape shape) {
        if (inPath)
            appendShape(shape);
        else
            strokeTransformed(shape);
    }

    /**
     * Inside a path the shape is joined to the path. Otherwise it is stroked, and its segments are
     * walked so the pen ends at the last segment end point; close segments keep the previous
     * point.
     */
    public void drawShape(Shape shape) {
        if (inPath) {
            appendShapeClosed(shape);
        } else {
            strokeTransformed(shape);
            PathIterator iterator = shape.getPathIterator(null);
            if (iterator.isDone())
                return;
            float currentX = getCurrentX();
            float currentY = getCurrentY();
            float[] points = new float[6];
            while (!iterator.isDone()) {
                switch (iterator.currentSegment(points)) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    currentX = points[0];
                    currentY = points[1];
                    break;
                case PathIterator.SEG_QUADTO:
                    currentX = points[2];
                    currentY = points[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    currentX = points[4];
                    currentY = points[5];
                    break;
                default:
                    break;
                }
                iterator.next();
            }
            setPosition((int)currentX, (int)currentY);
        }
    }

    /**
     * Ignored while a path is being built.
     */
    public void fillShape(Shape shape) {
        if (!inPath) {
            prepareFontState();
            fillTransformed(shape);
        }
    }

    /**
     * The fill spec is applied first, because it may install a composite itself. Only then is the
     * composite saved and replaced, so the composite that gets restored is the fill spec's.
     */
    public void fillShapeWithComposite(Composite composite, Shape shape) {
        prepareFontState();
        Composite oldComposite = graphics.getComposite();
        graphics.setComposite(composite);
        fillTransformed(shape);
        graphics.setComposite(oldComposite);
    }

    /**
     * Outside a path, all polygons become one path under the state's winding rule. That path is
     * filled with the fill spec, then outlined with the stroke spec, and the pen moves to the
     * start of the last polygon.
     */
    public void fillPolygons(Point[][] points) {
        if (inPath) {
            addPolygons(points);
        } else {
            GeneralPath path = new GeneralPath(state.windingRule());
            for (int idx = 0; idx < points.length; ++idx) {
                Point[] polypoints = points[idx];
                if (polypoints == null || polypoints.length < 1)
                    continue;
                path.moveTo(polypoints[0].x, polypoints[0].y);
                for (int i = 1; i < polypoints.length; ++i)
                    path.lineTo(polypoints[i].x, polypoints[i].y);
                path.closePath();
            }
            Point2D current = path.getCurrentPoint();
            if (current != null) {
                setPosition((int)current.getX(), (int)current.getY());
            }
            prepareFontState();
            fillTransformed(path);
            strokeTransformed(path);
        }
    }

    public void fillPolygon(Point[] points) {
        fillPolygons(new Point[][]{points});
    }

    /**
     * Works like strokeTransformed but prepares mode 5, which uses the stroke spec with a
     * source-over composite. When the spec is transformed and the stroke left after preparation is
     * not a BasicStroke, the stroke saved before preparation is put back.
     */
    private void strokeShape(Shape shape) {
        Stroke oldStroke = graphics.getStroke();
        prepareStrokeState();
        if (state.strokeSpec.isUntransformed())
            graphics.draw(shape);
        else {
            AffineTransform xform = (state.transform != null) ? state.transform : new AffineTransform();

            // Under a flipping transform, a Rectangle is rebuilt from its opposite corner with
            // negated extent on each mirrored axis before it is transformed.
            if (((xform.getType() & AffineTransform.TYPE_FLIP)!= 0) && shape instanceof Rectangle) {
                Rectangle newShape = (Rectangle)((Rectangle)shape).clone();
                if (xform.getScaleX() < 0) {
                    newShape.x += newShape.width;
                    newShape.width = -newShape.width;
                }
                if (xform.getScaleY() < 0) {
                    newShape.y += newShape.height;
                    newShape.height = -newShape.height;
                }
                shape = newShape;
            }

            // The geometry is mapped by state.transform and drawn under initialTransform alone.
            // The stroke width is therefore not scaled by the user or mapping-mode transforms.
            Shape newShape = xform.createTransformedShape(shape);
            AffineTransform acurrent = graphics.getTransform();
            graphics.setTransform(initialTransform);
            graphics.draw(newShape);
            graphics.setTransform(acurrent);
            if (currentMode == 5 && !(graphics.getStroke() instanceof BasicStroke))
                graphics.setStroke(oldStroke);
        }
    }

    /**
     * Builds the path the same way as fillPolygons and also fills before outlining, but outlines
     * through strokeShape in mode 5.
     */
    public void strokePolygons(Point[][] points) {
        if (inPath) {
            addPolygons(points);
        } else {
            GeneralPath path = new GeneralPath(state.windingRule());
            for (int idx = 0; idx < points.length; ++idx) {
                Point[] polypoints = points[idx];
                if (polypoints == null || polypoints.length < 1)
                    continue;
                path.moveTo(polypoints[0].x, polypoints[0].y);
                for (int i = 1; i < polypoints.length; ++i)
                    path.lineTo(polypoints[i].x, polypoints[i].y);
                path.closePath();
            }
            Point2D current = path.getCurrentPoint();
            if (current != null) {
                setPosition((int)current.getX(), (int)current.getY());
            }
            prepareFontState();
            fillTransformed(path);
            strokeShape(path);
        }
    }

    public void strokePolygon(Point[] points) {
        strokePolygons(new Point[][]{points});
    }

    /**
     * Draws with the given transform applied after the Graphics2D transform. No state attributes
     * are prepared.
     */
    public void drawImage(RenderedImage image, AffineTransform xform) {
        graphics.drawRenderedImage(image, xform);
    }

    public void setComposite(Composite composite){
        graphics.setComposite(composite);
    }

    /**
     * Finds the affine map taking the first three inPoints to the first three outPoints. It solves
     * out.x = a·x + b·y + c in u and out.y = d·x + e·y + f in v, and after solve the constants
     * hold the coefficients. For example, in (0,0),(1,0),(0,1) to out (10,20),(12,20),(10,23)
     * gives u = (2,0,10) and v = (0,3,20). Collinear inPoints are singular, and nothing is drawn.
     */
    public void drawImageWarped(RenderedImage image, Point2D[] outPoints, Point2D[] inPoints) {
        LinearSystem u = new LinearSystem(3);
        LinearSystem v = new LinearSystem(3);

        // Add first three points
        double x2, y2;
        x2 = inPoints[0].getX();
        y2 = inPoints[0].getY();
        u.coefficients[0][0] = x2;
        u.coefficients[0][1] = y2;
        u.coefficients[0][2] = 1;
        u.constants[0] = outPoints[0].getX();
        v.coefficients[0][0] = x2;
        v.coefficients[0][1] = y2;
        v.coefficients[0][2] = 1;
        v.constants[0] = outPoints[0].getY();

        x2 = inPoints[1].getX();
        y2 = inPoints[1].getY();
        u.coefficients[1][0] = x2;
        u.coefficients[1][1] = y2;
        u.coefficients[1][2] = 1;
        u.constants[1] = outPoints[1].getX();
        v.coefficients[1][0] = x2;
        v.coefficients[1][1] = y2;
        v.coefficients[1][2] = 1;
        v.constants[1] = outPoints[1].getY();

        x2 = inPoints[2].getX();
        y2 = inPoints[2].getY();
        u.coefficients[2][0] = x2;
        u.coefficients[2][1] = y2;
        u.coefficients[2][2] = 1;
        u.constants[2] = outPoints[2].getX();
        v.coefficients[2][0] = x2;
        v.coefficients[2][1] = y2;
        v.coefficients[2][2] = 1;
        v.constants[2] = outPoints[2].getY();

        try {
            u.solve();
            v.solve();
            // The arguments are m00, m10, m01, m11, m02, m12, so x' = u0·x + u1·y + u2 and y' =
            // v0·x + v1·y + v2.
            AffineTransform xform = new AffineTransform(
                u.constants[0], v.constants[0],
                u.constants[1], v.constants[1],
                u.constants[2], v.constants[2]);
            graphics.drawRenderedImage(image, xform);
        } catch (SingularMatrixException e) {
        }
    }

    /**
     * The blend selector is the high part of mode; for example, 0x00110000 >> 16 = 0x11 selects
     * multiplyBlend. 0, 0xFF and 0x55 only fill dstRect with a color, and 0xF0 and 0x5A only fill
     * it with the fill spec. 0xFB and 0xC0 fill and then draw the image; the rest draw the image
     * with the selected composite, using source-over for unknown values.
     */
    public void drawBlendedImage(int mode, BufferedImage image, Rectangle dstRect, Rectangle clipRect) {
        int blendMode = mode >> 16;
        BufferedImage bufImage = null;
        Composite oldComposite = graphics.getComposite();
        switch (blendMode) {
        case 0:
        case 0xFF:
            Paint oldPaint = graphics.getPaint();
            graphics.setComposite(srcOverComposite);
            // Selector 0 paints the mapped black and 0xFF the mapped white, so the color mapper
            // applies to these fills as well.
            graphics.setPaint(mapColor((blendMode == 0)? Color.BLACK : Color.WHITE));
            graphics.fill(dstRect);
            graphics.setPaint(oldPaint);
            break;
        case 0x11:
            graphics.setComposite(multiplyBlend);
            bufImage = image;
            break;
        case 0x33:
            graphics.setComposite(lightenBlend);
            bufImage = image;
            break;
        case 0x44:
            graphics.setComposite(colorDodgeBlend);
            bufImage = image;
            break;
        case 0x66:
            graphics.setComposite(screenBlend);
            bufImage = image;
            break;
        case 0x88:
            graphics.setComposite(overlayBlend);
            bufImage = image;
            break;
        case 0x55:
            oldPaint = graphics.getPaint();
            graphics.setComposite(screenBlend);
            graphics.setPaint(Color.WHITE);
            graphics.fill(dstRect);
            graphics.setPaint(oldPaint);
            break;
        case 0xF0:
            fillShapeWithComposite(srcOverComposite, dstRect);
            break;
        case 0x5A:
            fillShapeWithComposite(screenBlend, dstRect);
            break;
        case 0xFB:
            fillShapeWithComposite(hardLightBlend, dstRect);
            graphics.setComposite(darkenBlend);
            bufImage = image;
            break;
        case 0xC0:
            fillShapeWithComposite(srcOverComposite, dstRect);
            graphics.setComposite(overlayBlend);
            bufImage = image;
            break;
        case 0xBB:
            graphics.setComposite(darkenBlend);
            bufImage = image;
            break;
        case 0xEE:
            graphics.setComposite(hardLightBlend);
            bufImage = image;
            break;
        default:
            graphics.setComposite(srcOverComposite);
            bufImage = image;
            break;
        }
        // The image is cropped to clipRect and stretched from its pixel size onto the adjusted
        // dstRect. An image that is clipped away entirely draws nothing.
        if (bufImage != null) {
            try {
                Object[] clippedImageAre = clipImageArea(bufImage, dstRect, clipRect);
                bufImage = (BufferedImage)clippedImageAre[0];
                dstRect = (Rectangle)clippedImageAre[1];
                if (bufImage != null) {
                    AffineTransform xform = AffineTransform.getTranslateInstance(dstRect.x * 1.0, dstRect.y * 1.0);
                    xform.scale(dstRect.getWidth() / bufImage.getWidth(), dstRect.getHeight() / bufImage.getHeight());
                    try {
                        graphics.drawRenderedImage(bufImage, xform);
                    } catch (RasterFormatException e) {
                        // Retry with the clip reduced to its bounds
                        if (e.getMessage().equals("(x + width) is outside of Raster")) {
                            Shape oldClip = graphics.getClip();
                            setClipShape(graphics.getClipBounds());
                            try {
                                graphics.drawRenderedImage(bufImage, xform);
                            } finally {
                                setClipShape(oldClip);
                            }
                        } else {
                            throw e;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Restored whether or not drawing succeeded, because the outer handler catches every
        // failure above, including rethrown ones.
        graphics.setComposite(oldComposite);
    }

    /**
     * clipRect is in image pixels and may extend past the image. Each overhang becomes a fraction
     * of clipRect's size, and the same fraction is cut from dstRect so the visible part keeps its
     * place. For example, a 100x100 image with clipRect (-20,0,100,100) and dstRect (0,0,200,200)
     * gives cLeft 0.2, clipRect (0,0,80,100) and dstRect (40,0,160,200).
     */
    Object[] clipImageArea(BufferedImage image, Rectangle dstRect, Rectangle clipRect) {
        BufferedImage bufImage = image;
        float cLeft = 0, cRight = 0, cTop = 0, cBottom = 0;
        Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
        if (clipRect != null) {
            int clipLeft = clipRect.x;
            int clipRight = clipRect.x + clipRect.width;
            int clipTop = clipRect.y;
            int clipBottom = clipRect.y + clipRect.height;

            // The clip lies wholly outside the image on some side, so {null, null} tells the
            // caller there is nothing to draw.
            if (clipLeft >= imageSize.width ||
                clipTop >= imageSize.height ||
                clipRight < 0 ||
                clipBottom < 0) {
                return new Object[] { null, null } ;
            }

            if (clipLeft < 0) {
                cLeft = (float)(-clipLeft / clipRect.getWidth());
                clipLeft = 0;
            }
            if (clipTop < 0) {
                cTop = (float)(-clipTop / clipRect.getHeight());
                clipTop = 0;
            }
            if (clipRight > imageSize.width) {
                cRight = (float)((clipRight - imageSize.width) / clipRect.getWidth());
                clipRight = imageSize.width;
            }
            if (clipBottom > imageSize.height) {
                cBottom = (float)((clipBottom - imageSize.height) / clipRect.getHeight());
                clipBottom = imageSize.height;
            }
            clipRect = new Rectangle(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
        }
        // dstRect is rebuilt only when some side was trimmed. Each value is rounded by adding 0.5
        // and truncating.
        if (cLeft + cRight + cTop + cBottom > 1e-06) {
            dstRect = new Rectangle(
                (int)(dstRect.x + cLeft * dstRect.width + 0.5),
                (int)(dstRect.y + cTop * dstRect.height + 0.5),
                (int)(dstRect.width - (cLeft + cRight) * dstRect.width + 0.5),
                (int)(dstRect.height - (cTop + cBottom) * dstRect.height + 0.5));
        }
        // A subimage is taken only when the clip is smaller than the full image, and it shares the
        // source image's pixel data.
        if (clipRect != null) {
            if (clipRect.x != 0 ||
                clipRect.y != 0 ||
                clipRect.width < imageSize.width ||
                clipRect.height < imageSize.height) {
                bufImage = bufImage.getSubimage(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
            }
        }
        return new Object[] { bufImage, dstRect };
    }

    /**
     * Any value other than 2 is stored as 1.
     */
    public void setFillMode(int mode) {
        if (mode != 2)
            mode = 1;
        state.fillMode = mode;
    }

    /**
     * applyTextHints uses this as an index into compositeCache and antialiasDisabledModes. 0 and
     * out-of-range values mean source-over.
     */
    public void setBlendMode(int mode) {
        state.blendMode = mode;
    }

    /**
     * Installs the composite for state.blendMode and matching hints. In range, a marked mode turns
     * antialiasing off; otherwise outlined fonts turn text antialiasing off, framed fonts use LCD
     * text, and shadowed fonts use normal text antialiasing. Framed and shadowed fonts use
     * contrast 140 unless a contrast hint was saved, and other fonts get the saved hints. This
     * branch requires state.font.
     */
    private void applyTextHints() {
        if (state.blendMode > 0 && state.blendMode < compositeCache.length) {
            graphics.setComposite(compositeCache[state.blendMode]);
            if (antialiasDisabledModes[state.blendMode]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else {
                if (state.font.isOutlined()) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                } else if (state.font.isFramed()) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                    if (lcdContrastHint == null)
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    else
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                } else if (state.font.isShadowed()) {
                    if (lcdContrastHint == null)
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    else
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
                    if (lcdContrastHint != null)
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }
            }
        } else {
            graphics.setComposite(srcOverComposite);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrastHint != null)
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
        }
    }

    /**
     * Selects hints the same way as applyTextHints, but the composite is source-over in every
     * branch. The mode-5 stroke preparation uses it.
     */
    private void applyTextHintsAlt() {
        if (state.blendMode > 0 && state.blendMode < compositeCache.length) {
            graphics.setComposite(srcOverComposite);
            if (antialiasDisabledModes[state.blendMode]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else {
                if (state.font.isOutlined()) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                } else if (state.font.isFramed()) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                    if (lcdContrastHint == null)
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    else
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                } else if (state.font.isShadowed()) {
                    if (lcdContrastHint == null)
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    else
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
                    if (lcdContrastHint != null)
                        graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }
            }
        } else {
            graphics.setComposite(srcOverComposite);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrastHint != null)
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
        }
    }

    /**
     * Asks each FontNameProvider among the providers, in iteration order, and takes the first
     * non-null name. Otherwise it falls back to the sans-serif family.
     */
    private String resolveFontName() {
        if (fontProviders != null)
            for(final Glyph fontProvider : fontProviders)
                if (fontProvider instanceof FontNameProvider) {
                    String name = ((FontNameProvider)fontProvider).resolveName(this);
                    if (name != null)
                        return name;
                }
        return GdiFontFamily.getSansSerif().getFamilyName();
    }

    public void drawText(ImageSource source, TextRun text, int alignment, float scaleX, float scaleY) {
        drawText(source, new TextRun[]{ text }, alignment, scaleX, scaleY);
    }

    /**
     * Draws each run in turn: selects a font, builds a temporary transform rotating about the run
     * origin, and lays out glyphs with optional advances. It then aligns the run against its
     * origin or the pen, paints it with the stroke paint, and restores the user transform and
     * clip. A null array draws nothing.
     */
    public void drawText(ImageSource source, TextRun[] texts, int alignment, float scaleX, float scaleY) {
        Shape currentClip = null;

        // Check if we are currently using a symbol font
        if (texts == null)
            return;
        // The current family is matched against symbolFontNames to decide whether characters are
        // remapped.
        String fontName = (state.font != null)? state.font.getFamily() : null;
        boolean useSymbolFont = false;
        if (fontName != null) {
            for (int idx = 0; idx < symbolFontNames.length; ++idx) {
                if (symbolFontNames[idx].compareToIgnoreCase(fontName) == 0) {
                    useSymbolFont = true;
                    break;
                }
            }
        }
        final int actualAlignment = suppressed ? 2 : alignment;
        // For a font-backed source whose font index is not 2 and whose family FontResolver
        // supports, a replacement font is built with the resolveFontName family and the same size
        // and style. That font is applied instead, and symbol remapping is turned off.
        if (source.isFontSource() && source instanceof FontBasedItem && ((FontBasedItem)source).isFontBacked()) {
            if ((state.font.getFontIndex() != 2) && isSymbolFont(fontName)) {
                useSymbolFont = false;

                Font f = (actualAlignment == 2)? state.font.getRotatedFont() : state.font.getFont();
                Font wrapperF = PortableFont.create(resolveFontName(), f.getSize(), f.getStyle()).getFont();
                java.awt.Font awtFont = wrapperF.deriveFont(f.getStyle(), (float)f.getSize());
                FontWrapper fontWrapper = new FontWrapper(awtFont);
                FontHandle spec = new FontHandle(this, fontWrapper);
                spec.getFamily();
                applyFontModeSpec(actualAlignment, spec);
            } else {
                applyFontMode(actualAlignment);
            }
        } else {
            applyFontMode(actualAlignment);
        }
        AffineTransform oldTransform = state.userTransform;
        Point2D.Float point = new Point2D.Float();
        AffineTransform newTransform = null;
        AffineTransform glyphTransform = null;
        // Metrics come from the font just applied and are shared by all runs in the array.
        FontMetrics fontMetrics = graphics.getFontMetrics();
        int ascent = fontMetrics.getMaxAscent();
        int height = fontMetrics.getHeight();

        for (int idx = 0; idx < texts.length; ++idx) {
            TextRun text = texts[idx];
            String txt = text.getText();
            int width = 1;
            // A run without a string is decoded from its bytes using the charset for the font
            // index, or 1 when there is no font. width is that charset's char width: the number of
            // delta entries each character above 127 consumes below.
            if (txt == null) {
                int enc = (state.font != null)? state.font.getFontIndex() : 1;
                txt = fontMapper.forCharSet(enc).decode(text.getBytes());
                width = fontMapper.forCharSet(enc).getCharWidth();
            }
            Dimension currentBounds = null;
            if ((txt != null) && (txt.length() != 0)) {
                // A FILL run first paints its shape with the fill paint. A CLIP run intersects the
                // clip with its shape until the run ends.
                if ((text.getFlags() & TextFlags.FILL) != 0) {
                    prepareFillPaintState();
                    fillTransformed(text.getShape());
                }
                if ((text.getFlags() & TextFlags.CLIP) != 0) {
                    currentClip = graphics.getClip();
                    // Set clip
                    Shape clipShape = text.getShape();
                    graphics.clip(clipShape);
                }
                double textX = text.getOrigin().x;
                double textY = text.getOrigin().y;

                float lineWidth = 1;
                // This branch is selected by the caller's alignment, not by actualAlignment. The
                // value from state.font.getSize() is used as an angle in degrees, and the rotation
                // is about the run origin.
                if (alignment == 2) {
                    AffineTransform xform = null;
                    if (oldTransform != null) {
                        xform = (AffineTransform)oldTransform.clone();
                    } else {
                        xform = new AffineTransform();
                    }

                    // When the view and origin extents differ in sign on an axis, that axis is
                    // mirrored about the run origin and a counter-rotation is added. Its direction
                    // depends on whether one or both axes are mirrored. For example, view height
                    // -100 and origin height 100 with positive widths give sx 1, sy -1 and ry -1.
                    if ((float)state.viewRect.width * state.originRect.width < 0 ||
                        (float)state.viewRect.height * state.originRect.height < 0) {

                        //set pivot point
                        xform.translate(text.getOrigin().x, text.getOrigin().y);


                        //correction transformation of y-axis
                        double sx = ((float)state.viewRect.width * state.originRect.width<0)? -1.0 : 1.0 ;
                        double sy = ((float)state.viewRect.height * state.originRect.height<0)? -1.0 : 1.0 ;
                        xform.scale(sx, sy);

                        //correction the inverse rotation
                        double ry = ((float)state.viewRect.width * state.originRect.width * state.viewRect.height * state.originRect.height<0)? -1 : 1;
                        xform.rotate((-state.font.getSize()/180.0F*Math.PI)*ry);

                        //restore pivot point
                        xform.translate(-text.getOrigin().x,-text.getOrigin().y);
                    }

                    xform.rotate(-(state.font.getSize() * Math.PI / 180.0), text.getOrigin().x, text.getOrigin().y);
                    newTransform = xform;
                    applyCurrentTransform(newTransform);
                    lineWidth = 1;
                } else {
                    // The run is rotated about its origin. When both scales are non-zero, x is
                    // scaled by scaleX/|scaleY| and y keeps only the sign of scaleY; for example,
                    // scaleX 2 and scaleY -4 give scale(0.5, -1).
                    double angle = - state.font.getSize() / 180.0F * Math.PI;
                    newTransform = (oldTransform == null)? new AffineTransform() : (AffineTransform)oldTransform.clone();
                    newTransform.translate(text.getOrigin().x, text.getOrigin().y);
                    newTransform.rotate(angle);
                    if (Math.abs(scaleX) > 0 && Math.abs(scaleY) > 0) {
                        newTransform.scale(scaleX / Math.abs(scaleY), (scaleY < 0) ? -1 : 1);
                    }
                    newTransform.translate(-text.getOrigin().x, -text.getOrigin().y);
                    applyCurrentTransform(newTransform);
                }
                // Requires the source to be a FontBasedItem when suppressed, because it is cast
                // without a check.
                boolean rescaleText = (suppressed && !((FontBasedItem)source).isTransformable())
                    && !state.font.getFamily().equals("");
                // The original scale transform is kept once in glyphTransform, then replaced by
                // one whose x and y scales both equal the original y scale, so glyphs are not
                // stretched. The per-glyph widths below reapply the x/y ratio, and the original is
                // restored after the loop.
                if (rescaleText) {
                    if (state.scaleTransform != null) {
                        if (glyphTransform == null)
                            glyphTransform = state.scaleTransform;
                        double sy1 = glyphTransform.getScaleY();
                        state.scaleTransform = new AffineTransform(sy1, glyphTransform.getShearY(),
                            glyphTransform.getShearX(), sy1, glyphTransform.getTranslateX(),
                            glyphTransform.getTranslateY());
                    }
                    reapplyTransform();
                }

                // Characters with a zero high byte are moved into the 0xF000 private-use range.
                // For example, 'A' (0x41) becomes 0xF041.
                if (useSymbolFont) {
                    char[] chars = txt.toCharArray();
                    for (int i = 0; i < chars.length; ++i) {
                        if ((chars[i] & 0xFF00) == 0) {
                            chars[i] |= 0xf000;
                        }
                    }
                    txt = new String(chars);
                }
                GlyphVector glyphs;
                // GLYPH_INDICES runs use the bytes as 16-bit glyph codes, REVERSED runs are laid
                // out right to left, and other runs use the plain string.
                if ((text.getFlags() & TextFlags.GLYPH_INDICES) != 0)
                    glyphs = createGlyphVector2(text.getBytes());
                else if ((text.getFlags() & TextFlags.REVERSED) != 0) {
                    char[] chars = txt.toCharArray();
                    glyphs = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(), chars, 0, chars.length, Font.LAYOUT_RIGHT_TO_LEFT);
                } else
                    glyphs = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), txt);
                float precompWidth = -1;

                // Deltas give each character's advance. For REVERSED runs they are reversed to
                // match glyph order, and descending char indices are flipped so each glyph pairs
                // with its character. A glyph consumes one delta, or width deltas above 127;
                // missing deltas count as 0. For "abc" with deltas {10,12,8} and scale 1, the
                // glyphs sit at x 0, 10 and 22.
                if (text.getDeltas() != null) {
                    int[] deltas = text.getDeltas();
                    if ((text.getFlags() & TextFlags.REVERSED) != 0) {
                        int[] newDeltas = new int[deltas.length];
                        for (int i = 0; i < deltas.length; ++i)
                            newDeltas[i] = deltas[deltas.length - 1 - i];
                        deltas = newDeltas;
                    }
                    int glyphLength = glyphs.getNumGlyphs();
                    int[] glyphIndices = glyphs.getGlyphCharIndices(0, glyphLength, null);
                    if (glyphIndices[0] > glyphIndices[glyphIndices.length - 1]) {
                        int halfLength = glyphIndices.length / 2;
                        for (int i = 0; i < halfLength; ++i) {
                            int temp = glyphIndices[i];
                            glyphIndices[i] = glyphIndices[glyphIndices.length - 1 - i];
                            glyphIndices[glyphIndices.length - 1 - i] = temp;
                        }
                    }
                    float currentWidth = 0;
                    int deltaIndex = 0;
                    for (int i = 0; i < glyphLength; ++i) {
                        int utfSymbolWidth;

                        float scaleGlyphWidth = 0f;

                        if(txt.charAt(glyphIndices[i])>127)
                            utfSymbolWidth = width;
                        else utfSymbolWidth = 1;

                        for (int j = 0; j < utfSymbolWidth; j++) {
                            scaleGlyphWidth += (deltaIndex < deltas.length) ? (float) deltas[deltaIndex] : 0;
                            deltaIndex++;
                        }
                        // The ratio of the original x and y scales, or 1 unless the scale
                        // transform was made uniform. It stretches the advances back to the
                        // original proportions.
                        double scale = (glyphTransform != null) ? glyphTransform.getScaleX() / glyphTransform.getScaleY(): 1;
                        // Only in the rescaled multi-byte case is each glyph squeezed or stretched
                        // so that its own advance matches its delta sum times that ratio.
                        if (rescaleText && width > 1) {
                            double cglyphWidth = glyphs.getGlyphMetrics(i).getAdvanceX();
                            glyphs.setGlyphTransform(i, rescaleText ? AffineTransform.getScaleInstance(scaleGlyphWidth / cglyphWidth * scale, 1) : new AffineTransform());
                        }

                        glyphs.setGlyphPosition(i, new Point2D.Float(currentWidth, 0));

                        currentWidth += scaleGlyphWidth * scale;

                        // After the loop this holds the last glyph's position plus the width of
                        // its logical bounds. That value replaces the vector's bounds as the run
                        // width.
                        precompWidth = (float) glyphs.getGlyphPosition(i).getX()
                            + (float) glyphs.getGlyphLogicalBounds(glyphLength - 1).getBounds2D().getWidth();
                    }
                } else if (state.lineWidth != 0) {
                    // Without deltas, a non-zero lineWidth adds cumulative spacing: with lineWidth
                    // 2, glyph 3 moves right by 6. The end position at index glyphLength moves as
                    // well.
                    int glyphLength = glyphs.getNumGlyphs();
                    float deltaX = (float)state.lineWidth;
                    for (int i = 1; i < glyphLength; ++i)
                        glyphs.setGlyphPosition(i, new Point2D.Float(((float)glyphs.getGlyphPosition(i).getX()) + i * deltaX, 0));
                    glyphs.setGlyphPosition(glyphLength, new Point2D.Float(((float)glyphs.getGlyphPosition(glyphLength).getX()) + glyphLength * deltaX, 0));
                }


                // lineJoin holds the text alignment flags: bit 0x01 anchors at the pen and
                // advances it, bits 0x06 choose the horizontal alignment and bits 0x18 the
                // vertical one.
                int localAlignment = state.lineJoin;
                Rectangle2D glyphBounds = glyphs.getLogicalBounds();
                // The width comes from precompWidth when deltas were applied, otherwise from the
                // rounded logical bounds. The height is the font's line height.
                currentBounds = new Dimension(
                    (int)((precompWidth >= 0) ? precompWidth : glyphBounds.getWidth() + 0.5), height);
                if (usesCurrentPoint(source, localAlignment)) {
                    textX = getCurrentX();
                    textY = getCurrentY();
                }

                // Under the uniform scale, the anchor is multiplied by original/current scale so
                // it lands where it would under the original transform.
                if (glyphTransform != null) {
                    textX = textX * glyphTransform.getScaleX() / state.scaleTransform.getScaleX();
                    textY = textY * glyphTransform.getScaleY() / state.scaleTransform.getScaleY();
                }

                // 2 moves the run left by its full width so it ends at the anchor, and 6 moves it
                // by half its width to centre it. Other values leave the anchor at the left edge.
                switch (localAlignment & 6) {
                    case 2: textX -= currentBounds.width; break;
                    case 6: textX -= currentBounds.width / 2; break;
                }

                // 8 puts the bottom of the line box at the anchor, and 24 puts the baseline there
                // because drawing adds the ascent back. Otherwise the anchor is the top of the
                // box.
                switch (localAlignment & 0x18) {
                case 8: textY -= currentBounds.height; break;
                case 24: textY -= ascent; break;
                }
                // When evenOdd is set, a box the size of the run is filled behind it with the fill
                // paint.
                if (state.evenOdd) {
                    prepareFillPaintState();
                    graphics.fill(new Rectangle2D.Double(textX, textY, currentBounds.width, currentBounds.height));
                }

                // The glyphs are painted with the stroke paint in mode 4. The composite and hints
                // are left as the font setup installed them.
                preparePaintState();

                graphics.drawGlyphVector(glyphs, (float)textX, (float)textY + ascent);

                if (glyphRuns != null)
                    glyphRuns.add(new GlyphRun((float)textX, (float)textY + ascent, txt, graphics.getFont(), graphics.getColor(), graphics.getTransform()));

                // Line thickness is height/22; for example, a 22-pixel line height gives 1. The
                // underline sits one thickness above the box bottom and the strikeout half an
                // ascent above it, both inset by one thickness at each end.
                if (state.font.isUnderline() || state.font.isStrikeout()) {
                    float lineWidth1 = (float)height / 22f;
                    graphics.setStroke(new BasicStroke(lineWidth1));
                    if (state.font.isUnderline()) {
                        graphics.draw(new Line2D.Float((float)textX + lineWidth1, (float)textY + currentBounds.height - lineWidth1, (float)textX + currentBounds.width - lineWidth1, (float)textY + currentBounds.height - lineWidth1));
                    }
                    if (state.font.isStrikeout()) {
                        graphics.draw(new Line2D.Float((float)textX + lineWidth1, (float)textY + currentBounds.height - (float)ascent/2f, (float)textX + currentBounds.width - lineWidth1, (float)textY + currentBounds.height - (float)ascent/2f));
                    }
                }

                // Reset current transform for drawing next text element
                if (hasFlag(localAlignment)) {
                    // Advances the pen to the run's right edge and keeps its y.
                    int x = (int)Math.round(textX);
                    setPosition(x + currentBounds.width, getCurrentY());
                }
                // Restores the user transform saved before the loop, which also recomputes the
                // clip, so the next run starts from the same transform.
                applyCurrentTransform(oldTransform);
                if ((text.getFlags() & TextFlags.CLIP) != 0) {
                    setClipShape(currentClip);
                }
            }
        }

        // Puts back the scale transform saved for uniform text and reapplies it.
        if (glyphTransform != null) {
            state.scaleTransform = glyphTransform;
            applyCurrentTransform(state.userTransform);
        }
    }

	/**
	 * Returns the cached FontResolver.supports result for the family, computing and storing it on
	 * the first request.
	 */
	private boolean isSymbolFont(String fontName) {
		Boolean isSymbolFont = fontSupportCache.get(fontName);
		if (isSymbolFont != null)
			return isSymbolFont.booleanValue();

		isSymbolFont = FontResolver.supports(fontName);
		fontSupportCache.put(fontName, isSymbolFont);
		return isSymbolFont.booleanValue();
	}

    /**
     * A suppressed, non-transformable source is always anchored at the run origin; otherwise bit
     * 0x01 of the alignment decides.
     */
    private boolean usesCurrentPoint(ImageSource source, int alignment) {
	    if (suppressed && !((FontBasedItem) source).isTransformable()) {
	        return false;
        }
        return (alignment & 0x01) == 1;
    }

    private boolean hasFlag(int alignment) {
        return (alignment & 0x01) == 1;
    }

    /**
     * Stores at a fixed index and pads with nulls when the index is past the end. For example,
     * with 2 entries, setObject(5, x) adds nulls at 2–4 and x at 5.
     */
    public void setObject(int idx, Object object) {
        if (idx >= 0 && idx < objects.size()) {
            objects.set(idx, object);
        } else {
            objects.ensureCapacity(idx + 1);
            for (int i = objects.size(); i < idx; ++i)
                objects.add(null);
            objects.add(object);
        }
    }

    /**
     * An out-of-range index yields null instead of failing.
     */
    Object getObject(int idx) {
        if (idx >= 0 && idx < objects.size()) {
            return objects.get(idx);
        }
        return null;
    }

    /**
     * Returns null when the slot is empty or holds something other than a RectRegion.
     */
    public RectRegion getRenderObject(int ptr) throws RenderException {
        Object res = getObject(ptr);
        if (res instanceof RectRegion)
            return (RectRegion)res;
        return null;
    }

    /**
     * Reuses the lowest slot freed by removeObject before growing the list, and returns the slot
     * index as the handle.
     */
    public int addObject(Object object) {
        for (int idx = 0; idx < objects.size(); ++idx)
            if (objects.get(idx) == null) {
                objects.set(idx, object);
                return idx;
            }
        objects.add(object);
        return objects.size() - 1;
    }

    /**
     * A negative index selects a stock object: the high bit is masked off and the rest indexes
     * defaultValues, so 0x8000000D gives 13, a bold font handle. A non-negative index addresses
     * the object table, and out-of-range or empty entries are ignored. The object becomes the
     * stroke spec, fill spec or font by its type.
     */
    public void applyObject(int idx) {
        Object obj;

        if (idx < 0) {
            idx &= 0x7FFFFFFF;
            if (idx < defaultValues.length)
                obj = defaultValues[idx];
            else
                obj = null;
        } else if (idx >= objects.size())
            return;
        else
            obj = objects.get(idx);

        if (obj == null)
            return;

        // The PatternPaintSpec test comes first, so pattern specs always become the stroke spec
        // and other paint specs the fill spec. Only the cached modes that used the replaced object
        // are invalidated.
        if (obj instanceof PatternPaintSpec) {
            state.strokeSpec = (PatternPaintSpec)obj;
            if (currentMode == 1 || currentMode == 5)
                currentMode = 0;
        } else if (obj instanceof PaintSpec) {
            state.fillSpec = (PaintSpec)obj;
            if (currentMode == 2)
                currentMode = 0;
        } else if (obj instanceof FontHandle) {
            state.font = (FontHandle)obj;
            currentFontMode = 0;
        } else if (obj instanceof RectRegion) {
            addObject(obj);
        }
    }

    /**
     * Frees the slot for reuse by addObject. An object already applied to the state stays in
     * effect.
     */
    public void removeObject(int idx) {
        if (idx >= 0 && idx < objects.size()) {
            objects.set(idx, null);
        }
    }

    private void setPosition(int x, int y) {
        currentPoint.move(x, y);
    }

    private int getCurrentX() {
        return currentPoint.x;
    }

    private int getCurrentY() {
        return currentPoint.y;
    }

    /**
     * Base transform of the target. Every transform this class sets on the Graphics2D starts from
     * it.
     */
    protected AffineTransform initialTransform;
    protected AffineTransform identityTransform;
    protected Graphics2D graphics;
    private ClipState pathRenderer;
    /**
     * Supplies an outer clip through getClip, which updateClipRegion intersects with the state's
     * clip region.
     */
    private BitStream clipper;

    /**
     * pageSize gives the page-sized rectangle used by applyRegion and the mode-7 view extent in
     * setMode. viewSize seeds the mode-7 origin extent.
     */
    Dimension pageSize;
    Dimension viewSize;

    /**
     * Prepares mode 1: applies the stroke spec, then installs the blend composite and hints for
     * the current blend mode. strokeTransformed draws with these attributes.
     */
    private void prepareFillState() {
        if (currentMode == 1)
            return;   // Optimization
        currentMode = 1;
        if (state.strokeSpec != null)
            state.strokeSpec.apply(this);
        applyTextHints();
    }

    /**
     * Prepares mode 5 for strokeShape: the stroke spec with a source-over composite.
     */
    private void prepareStrokeState() {
        if (currentMode == 5)
            return;   // Optimization
        currentMode = 5;
        if (state.strokeSpec != null)
            state.strokeSpec.apply(this);
        applyTextHintsAlt();
    }

    /**
     * Prepares mode 2 before fills: applies the fill spec, then the blend composite and hints.
     */
    private void prepareFontState() {
        if (currentMode == 2)
            return;   // Optimization
        currentMode = 2;
        if (state.fillSpec != null)
            state.fillSpec.apply(this);
        applyTextHints();
    }

    /**
     * Only sets the Graphics2D paint to the stroke color; the composite and hints stay as the last
     * preparation left them.
     */
    private void preparePaintState() {
        if (currentMode == 4)
            return;   // Optimization
        currentMode = 4;
        if (state.strokePaint != null)
            graphics.setPaint(state.strokePaint);
    }

    private void prepareFillPaintState() {
        if (currentMode == 3)
            return;   // Optimization
        currentMode = 3;
        if (state.fillPaint != null)
            graphics.setPaint(state.fillPaint);
    }

    private void applyFontMode(int linePos) {
        applyFontModeSpec(linePos, state.font);
    }

    /**
     * Computes mode 2 for line position 1 and mode 1 otherwise. Nothing is applied when that mode
     * equals the cached one, so a call with the same line position as the previous call leaves the
     * current font in place.
     */
    private void applyFontModeSpec(int linePos, FontHandle spec) {
        int fontMode = (linePos == 1)? 2 : 1;
        if (currentFontMode == fontMode)
            return;
        currentFontMode = fontMode;
        if (spec != null)
            spec.applyFont(this, linePos);
        applyTextHints();
    }

    /**
     * Stores xform as the user transform, with null meaning identity, and computes state.transform
     * as the user transform followed by the scale transform. The Graphics2D then gets
     * initialTransform after that. The applied clip is dropped and rebuilt, because it is stored
     * inverse-mapped through the old state.transform.
     */
    private void applyCurrentTransform(AffineTransform xform) {
        if (xform == null)
            xform = new AffineTransform();
        state.userTransform = xform;
        // The stored user transform is the caller's object, and this clone keeps the composition
        // below from changing it.
        xform = (AffineTransform)xform.clone();
        if (state.scaleTransform != null)
            xform.preConcatenate(state.scaleTransform);
        state.transform = new AffineTransform(xform);
        if (initialTransform != null)
            xform.preConcatenate(initialTransform);
        graphics.setTransform(xform);
        state.appliedClip = null;
        updateClipRegion();
    }

    protected void reapplyTransform() {
        applyCurrentTransform(state.userTransform);
    }

    /**
     * Rebuilds the mapping-mode transform: mode 1 is 1:1, modes 2–6 derive a fixed scale from
     * pageWidth and pageHeight with y negated, and modes 7 and 8 use the view/origin ratio. The
     * translation is dx = -origin.x·scaleX + view.x. For example, mode 8 with view 200x100 at
     * (0,0) and origin 100x100 at (10,0) gives scale (2,1) and dx -20.
     */
    private void updateScaleTransform() {
        double scaleX = 0, scaleY = 0, dx = 0, dy = 0;

        switch (state.mode) {
        case 1:
            scaleX = 1;
            scaleY = 1;
            break;

        case 2:
            // For example, pageWidth 96 gives scaleX 9.6 and, with pageHeight 96, scaleY -9.6.
            scaleX = pageWidth / 10.0;
            scaleY = -pageHeight / 10.0;
            break;

        case 3:
            scaleX = pageWidth / 100.0;
            scaleY = -pageHeight / 100.0;
            break;

        case 4:
            scaleX = pageWidth * 25.4 / 100.0;
            scaleY = -pageHeight * 25.4 / 100.0;
            break;

        case 5:
            scaleX = pageWidth * 25.4 / 1000.0;
            scaleY = -pageHeight * 25.4 / 1000.0;
            break;

        case 6:
            scaleX = pageWidth * 25.4 / 1440.0;
            scaleY = -pageHeight * 25.4 / 1440.0;
            break;

        case 7:
        case 8:
            scaleX = state.viewRect.getWidth() / state.originRect.getWidth();
            scaleY = state.viewRect.getHeight() / state.originRect.getHeight();
            break;

        default:
            // An unknown mode keeps the previous scale transform and does not reapply anything.
            return;
        }
        dx = -state.originRect.x * scaleX + state.viewRect.x;
        dy = -state.originRect.y * scaleY + state.viewRect.y;

        AffineTransform xform = AffineTransform.getTranslateInstance(dx, dy);
        xform.scale(scaleX, scaleY);
        state.scaleTransform = xform;
        reapplyTransform();
    }

    /**
     * Clears both clip caches, because the combined clip depends on the region, then reapplies the
     * clip.
     */
    private void setClipRegion(Shape clipRegion) {
        state.appliedClip = null;
        state.combinedClip = null;
        state.clipRegion = clipRegion;
        updateClipRegion();
    }

	/**
	 * Converts rectangle-like clips with DpiProvider.simplifyRectangle. A rectangle at least as
	 * large as new Region().getBounds() in both directions removes the clip entirely; smaller
	 * rectangles are set in simplified form. Non-rectangular shapes are set as given, and null
	 * removes the clip.
	 */
	void setClipShape(Shape clip) {
		if (clip != null) {
			Shape simplifiedClip = DpiProvider.simplifyRectangle(clip);
			if (!(simplifiedClip instanceof Rectangle2D.Double))
				graphics.setClip(clip);
			else {
				Rectangle region = new Region().getBounds();
				boolean bigClip = ((Rectangle2D.Double) simplifiedClip).getWidth() >= region.width
								&& ((Rectangle2D.Double) simplifiedClip).getHeight() >= region.height;
				if (bigClip)
					graphics.setClip(null);
				else
					graphics.setClip(simplifiedClip);
			}
		} else
			graphics.setClip(null);
	}

    /**
     * Uses the cached applied clip when present, or clears the clip when neither the clipper nor
     * the state has one. Otherwise the region and the clipper's clip are intersected (or whichever
     * exists is taken), cached, and mapped through the inverse of state.transform, because the
     * Graphics2D clip is read in its current transform. A singular transform uses the combined
     * clip unmapped.
     */
    private void updateClipRegion() {
        if (state.appliedClip != null || (clipper.getClip() == null && state.clipRegion == null)) {
            setClipShape(state.appliedClip);
            return;
        }

        if (state.combinedClip == null) {
            if (clipper.getClip() != null) {
                if (state.clipRegion != null) {
                    Area newClip = new Area(state.clipRegion);
                    Area currentArea = new Area(clipper.getClip());
                    newClip.intersect(currentArea);
                    state.combinedClip = newClip;
                } else {
                    state.combinedClip = clipper.getClip();
                }
            } else {
                state.combinedClip = state.clipRegion;
            }
        }

        if (state.transform != null) {
            try {
                AffineTransform inv = state.transform.createInverse();
                state.appliedClip = inv.createTransformedShape(state.combinedClip);
            } catch (NoninvertibleTransformException e) {
                state.appliedClip = state.combinedClip;
            }
        } else
            state.appliedClip = state.combinedClip;

        setClipShape(state.appliedClip);
    }

    /**
     * Strokes with mode-1 attributes. When the stroke spec reports isUntransformed, the shape is
     * drawn under the full Graphics2D transform, so line widths scale with it. Otherwise the
     * geometry is mapped by state.transform and drawn under initialTransform only. Requires a
     * stroke spec, which the constructor selects.
     */
    private void strokeTransformed(Shape shape) {
        prepareFillState();
        if (state.strokeSpec.isUntransformed()) {
            graphics.draw(shape);
        } else {
            AffineTransform xform = (state.transform != null) ? state.transform : new AffineTransform();
            // Same Rectangle rebuild as in strokeShape under a flipping transform, applied before
            // the shape is mapped.
            if (((xform.getType() & AffineTransform.TYPE_FLIP)!= 0) && shape instanceof Rectangle) {
                Rectangle newShape = (Rectangle)((Rectangle)shape).clone();
                if (xform.getScaleX() < 0) {
                    newShape.x += newShape.width;
                    newShape.width = -newShape.width;
                }
                if (xform.getScaleY() < 0) {
                    newShape.y += newShape.height;
                    newShape.height = -newShape.height;
                }
                shape = newShape;
            }
            Shape newShape = xform.createTransformedShape(shape);
            AffineTransform acurrent = graphics.getTransform();
            graphics.setTransform(initialTransform);
            graphics.draw(newShape);
            graphics.setTransform(acurrent);
        }
    }

    /**
     * Fills under initialTransform followed by state.transform, whatever the Graphics2D currently
     * holds, and always restores the previous transform.
     */
    private void fillTransformed(Shape shape) {
        AffineTransform xform = (state.transform != null) ? state.transform : new AffineTransform();
        AffineTransform nxform = new AffineTransform(initialTransform);
        nxform.concatenate(xform);
        AffineTransform at = graphics.getTransform();
        try {
            graphics.setTransform(nxform);
            graphics.fill(shape);
        } finally {
            graphics.setTransform(at);
        }
    }

    public void setLineDashOffset(int dashOffsetX, int dashOffsetY) {
        state.dashOffsetX = dashOffsetX;
        state.dashOffsetY = dashOffsetY;
    }

    /**
     * Acts only in mode 7. It makes the view extent isotropic by using the smaller absolute
     * view/origin ratio on both axes while keeping each axis sign. For example, view 300x200 over
     * origin 100x100 gives ratios 3 and 2, so the view becomes 200x200.
     */
    private void updateRatioScale() {
        if (state.mode != 7)
            return;
        double xs = state.viewRect.getWidth() / state.originRect.getWidth();
        double ys = state.viewRect.getHeight() / state.originRect.getHeight();
        double xsign = sign(xs);
        double ysign = sign(ys);
        double scale = Math.min(Math.abs(xs), Math.abs(ys));
        state.viewRect.setSize((int)(state.originRect.width * scale * xsign + 0.5), (int)(state.originRect.height * scale * ysign + 0.5));
    }

    /**
     * Scales the rectangle's size by exp/base on each axis, rounding by adding 0.5 and truncating;
     * the position is unchanged.
     */
    private void scaleRectangle(Rectangle rect, int xexp, int xbase, int yexp, int ybase) {
        Dimension size = rect.getSize();
        rect.setSize((int)(size.getWidth() * xexp / xbase + 0.5), (int)(size.getHeight() * yexp / ybase + 0.5));
    }

    /**
     * Decodes bytes with the charset handler that fontMapper returns for enc, as drawText does for
     * byte runs.
     */
    public final String decodeText(int enc, byte[] bytes) {
        return fontMapper.forCharSet(enc).decode(bytes);
    }

    /**
     * colorMapper is always set by the constructor, which falls back to new ColorMapper(1).
     */
    public final Color mapColor(Color color) {
        return colorMapper.map(color);
    }

    /**
     * Reads the bytes as little-endian 16-bit glyph codes; for example, {0x34, 0x12} gives 0x1234.
     * An odd trailing byte is ignored. The glyphs are created from state.font's Font rather than
     * the Graphics2D font.
     */
    private GlyphVector createGlyphVector2(byte[] bytes) {
        int[] unicodes = new int[bytes.length / 2];
        for (int i = 0; i < unicodes.length; ++i)
            unicodes[i] = ((int)(bytes[i * 2 + 1] & 0xFF) << 8) | ((int)(bytes[i * 2] & 0xFF));
        return state.font.getFont().createGlyphVector(graphics.getFontRenderContext(), unicodes);
    }

    /**
     * Returns true unless the fill spec is a ColorPaintSpec. In that case, if the stroke spec has
     * a color, the result is true exactly when the two colors differ; otherwise it is true when
     * the fill color is non-null.
     */
    public boolean isPaintChanged() {
        boolean paintChanged = true;

        PaintSpec paintSpec = state.fillSpec;
        if (paintSpec instanceof ColorPaintSpec){
            if (state.strokeSpec != null && state.strokeSpec.getColor() != null){
                paintChanged = !state.strokeSpec.getColor().equals(((ColorPaintSpec) paintSpec).getColor());
            }
            else{
                paintChanged = ((ColorPaintSpec) paintSpec).getColor() != null;
            }
        }

        return paintChanged;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public GraphicsCanvas getTarget() {
        return target;
    }

    protected GraphicsCanvas target;

    public Watch getState() {
        return state;
    }

    /**
     * Device extents used by modes 2–6 in updateScaleTransform. Setting them does not rebuild the
     * transform until the next mode, origin or view change.
     */
    double pageWidth;
    double pageHeight;
    float zoom = 1;

    public void setPageWidth(double v) {
        pageWidth = v;
    }

    public void setPageHeight(double v) {
        pageHeight = v;
    }

    public Dimension getPageSize() {
        return pageSize;
    }

    public void setPageSize(Dimension value) {
        pageSize = value;
    }

    public Dimension getViewSize() {
        return viewSize;
    }

    public void setViewSize(Dimension value) {
        viewSize = value;
    }

    /**
     * Builds baseTransform from the canvas matrix followed by mx, binds the path renderer and
     * clipper, and publishes the base matrix to the target. It then reads the color mapper and
     * text hint mode from rendering hints and saves the current antialiasing and LCD contrast
     * hints. Finally it selects the stock brush, pen and font, sets white fill and black stroke
     * colors, and installs source-over.
     */
    protected AbstractGraphicsCanvas(GraphicsCanvas canvas, Matrix mx) {
        if (canvas.getMatrix() != null)
            baseTransform.concatenate(canvas.getMatrix().toAffine());
        if (mx != null)
            baseTransform.preConcatenate(mx.toAffine());

        target = canvas;
        graphics = canvas.getGraphics2D();
        pathRenderer = new ClipState(target, Matrix.IDENTITY, false);
        clipper = new BitStream(target.getGraphics2D(), baseTransform);
        target.setBaseMatrix(Matrix.fromAffine(baseTransform));
        target.setViewMatrix(Matrix.IDENTITY.toAffineCopy());
        initialTransform = new AffineTransform(baseTransform);
        identityTransform = new AffineTransform();

		// Without shear, text antialiasing is set to the default hint before the hints are read
		// below, so textAntialiasHint then holds that default value.
		if (baseTransform.getShearX() == 0 && baseTransform.getShearY() == 0) {
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		}

		if (graphics instanceof ExtendedGraphics)
            glyphRuns = new ArrayList<GlyphRun>();

        // A ColorMapper hint is used directly and a Map hint is converted. A failed conversion or
        // a missing hint falls back to new ColorMapper(1).
        Object colorMapObj = graphics.getRenderingHint(ColorMapper.KEY);
        if (colorMapObj != null) {
            if (colorMapObj instanceof ColorMapper)
                colorMapper = (ColorMapper)colorMapObj;
            else if (colorMapObj instanceof Map)
                try {
                    colorMapper = new ColorMapper((Map)colorMapObj);
                } catch (RenderException e) {
                    colorMapper = null;
                }
        }
        if (colorMapper == null)
            colorMapper = new ColorMapper(1);
        // The cache is cloned before the color composites are written, so the static table stays
        // shared and unchanged.
        compositeCache = compositeTable.clone();
        compositeCache[1] = new ColorComposite(mapColor(Color.black));
        compositeCache[16] = new ColorComposite(mapColor(Color.white));

        fontMapper = TextHintMode.DEFAULT;
        Object oFontMapper = graphics.getRenderingHint(TextHintMode.HINT_KEY);
        if (oFontMapper != null && oFontMapper instanceof TextHintMode)
            fontMapper = (TextHintMode)oFontMapper;

        String osName = System.getProperty("os.name");
        if (osName.indexOf("win") >= 0)
            platformTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        else
            platformTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
        RenderingHints hints = graphics.getRenderingHints();
        // A missing antialiasing hint defaults to on, and a missing text hint to the default
        // value. A missing LCD contrast stays null, which makes applyTextHints use 140 or skip the
        // contrast hint.
        antialiasHint = hints.get(RenderingHints.KEY_ANTIALIASING);
        if (antialiasHint == null)
            antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
        textAntialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (textAntialiasHint == null)
            textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        lcdContrastHint = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
        // set default state
        objects = new ArrayList<Object>();
        // Stock index 0 is the white color spec, which becomes the fill spec; 7 is the black
        // pattern spec, which becomes the stroke spec; 13 is the bold font handle.
        applyObject(0x80000000 | 0);    // Default brush
        applyObject(0x80000000 | 7);    // Default pen
        applyObject(0x80000000 | 13);   // Default font

        setFillColor(Color.WHITE);
        setStrokeColor(Color.BLACK);

        graphics.setComposite(srcOverComposite);
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    /**
     * <p>
     * setSuppressed.</p>
     *
     * @param value a boolean.
     */
    public void setSuppressed(boolean value) {
        suppressed = value;
    }

    /**
     * <p>
     * Getter for the field <code>zoom</code>.
     * </p>
     *
     * @return a float.
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * <p>
     * Setter for the field <code>zoom</code>.
     * </p>
     *
     * @param value a float.
     */
    public void setZoom(float value) {
        zoom = value;
    }

    /**
     * While true, setMode leaves the extents unchanged, and drawText forces the font alignment to
     * 2. For non-transformable sources it also anchors text at the run origin with a uniform
     * scale.
     */
    boolean suppressed = false;
    /**
     * Provides charset decoders by font index, taken from the TextHintMode rendering hint when
     * present and otherwise TextHintMode.DEFAULT.
     */
    TextHintMode fontMapper;
    /**
     * Hints captured at construction, which applyTextHints restores when no blend mode or font
     * style overrides them.
     */
    Object antialiasHint;
    Object textAntialiasHint;
    Object lcdContrastHint;
    Object platformTextHint;
    /**
     * <p>
     * setFontProviders.</p>
     *
     * @param fontProviders a {@link java.util.Collection} object.
     */
    public void setFontProviders(Collection<Glyph> fontProviders) {
        this.fontProviders = fontProviders;
    }

    /**
     * Consulted by resolveFontName; null means the sans-serif fallback is used.
     */
    private Collection<Glyph> fontProviders;
}
