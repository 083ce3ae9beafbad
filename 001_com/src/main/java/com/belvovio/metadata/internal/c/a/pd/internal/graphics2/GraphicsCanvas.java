/*
 * Replays a stream of device-independent drawing commands onto a java.awt Graphics2D. Callers set
 * a logical window/viewport mapping and a model transform, and select pens, brushes, fonts and
 * clip regions from a resource table. They then issue line, curve, polygon, image,
 * raster-operation and text calls. All mutable drawing attributes live in one GraphicsState that
 * pushState and restoreState save and pop. Every mapping or transform change goes through
 * applyTransform, which recomputes the device transform and the clip. Pending paths are stored in
 * device-transformed coordinates, and paintMode and fontMode record which attribute set was last
 * installed so repeated draws skip reinstalling it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphics2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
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
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.awt.image.RenderedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

/**
 * Each instance is bound to the Graphics2D passed to its constructor; restoreGraphics puts back
 * the attributes captured there once drawing is done.
 */
final class GraphicsCanvas {
    static final int MODE_FILL = 1;
    static final int MODE_STROKE = 2;
    static final int MODE_CLIP = 3;
    static final int MODE_TEXT = 4;
    static final int MODE_FILL_STROKE = 5;
    static final int ALIGN_LEFT = 1;
    static final int ALIGN_CENTER = 2;
    static final int ALIGN_RIGHT = 3;
    static final int ALIGN_BASELINE = 2;
    static final int ALIGN_BOTTOM = 4;
    static final int COLOR_MASK_HIGH = 13369376;
    static final int COLOR_MASK_LOW = 15728673;

    // stock objects, selected by a negative resource index
    static final Object[] PREDEFINED_STATES = {
        new ColorPaint(Color.WHITE),
        new ColorPaint(Color.LIGHT_GRAY),
        new ColorPaint(Color.GRAY),
        new ColorPaint(Color.DARK_GRAY),
        new ColorPaint(Color.BLACK),
        new ColorPaint(null),
        new PenStyle(PenStyle.stroke(0, 0), Color.WHITE),
        new PenStyle(PenStyle.stroke(0, 0), Color.BLACK),
        new PenStyle(PenStyle.stroke(5, 0), null),
        null,
        new FontSpec("Tahoma", 0, 12),
        new FontSpec("Tahoma", 0, 12),
        new FontSpec("Tahoma", 0, 12),
        new FontSpec("Tahoma", Font.BOLD, 12),
        new FontSpec("Tahoma", 0, 12),
        null,
        new FontSpec("Tahoma", 0, 12),
        new FontSpec("Tahoma", 0, 12),
        null,
        null
    };

    /**
     * Compared case-insensitively with the current font's family name in drawTextRuns; a match
     * moves characters whose high byte is zero into the 0xF000 block before the glyphs are built.
     */
    static final String[] SYMBOL_FONT_NAMES = {
            "Wingdings",
            "Wingdings 1",
            "Wingdings 2",
            "Symbol",
            "Webdings",
            "MT Extra"
    };

    /**
     * First four characters of FontLibrary.BASE_NAME; class initialization fails with
     * StringIndexOutOfBoundsException if that name is shorter than four characters.
     */
    static final String FONT_FAMILY_PREFIX = FontLibrary.BASE_NAME.substring(0, 4);

    private static final int SHAPE_NONE = 0;
    private static final int SHAPE_LINE = 1;
    private static final int SHAPE_CURVE = 2;
    private static final int SHAPE_RECT = 3;
    private static final int SHAPE_ELLIPSE = 4;

    private static final int PEN_SOLID = 1;
    private static final int PEN_DASHED = 2;

    /**
     * Each wrapper carries one blend class; drawRasterOp picks among them directly, and
     * DEFAULT_COMPOSITES places them at fixed composite indices.
     */
    protected static final Composite COMPOSITE_SCREEN = new ClassComposite(ScreenComposite.class);
    protected static final Composite COMPOSITE_MULTIPLY = new ClassComposite(MultiplyComposite.class);
    protected static final Composite COMPOSITE_XOR = new ClassComposite(XorComposite.class);
    protected static final Composite COMPOSITE_DIFFERENCE = new ClassComposite(DifferenceComposite.class);
    protected static final Composite COMPOSITE_LIGHTEN = new ClassComposite(LightenComposite.class);
    protected static final Composite COMPOSITE_DARKEN = new ClassComposite(DarkenComposite.class);
    protected static final Composite COMPOSITE_INVERT = new ClassComposite(InvertComposite.class);
    protected static final Composite COMPOSITE_OVERLAY = new ClassComposite(OverlayComposite.class);
    protected static final Composite COMPOSITE_HARD_LIGHT = new ClassComposite(HardLightComposite.class);
    protected static final Composite COMPOSITE_COLOR_DODGE = new ClassComposite(ColorDodgeComposite.class);
    protected static final Composite COMPOSITE_COLOR_BURN = new ClassComposite(ColorBurnComposite.class);
    protected static final Composite COMPOSITE_SOFT_LIGHT = new ClassComposite(SoftLightComposite.class);
    protected static final Composite COMPOSITE_EXCLUSION = new ClassComposite(ExclusionComposite.class);

    protected static final Composite COMPOSITE_SOURCE_OVER = AlphaComposite.SrcOver;
    protected static final Composite COMPOSITE_NONE = null;

    /**
     * Indexed by GraphicsState.compositeIndex in applyFontHints. The constructor clones this table
     * and fills slots 1 and 16 with color composites; slot 0 is never read because only indices 1
     * through 16 are accepted.
     */
    private static final Composite[] DEFAULT_COMPOSITES = {
        null, null, COMPOSITE_XOR, COMPOSITE_OVERLAY,
        COMPOSITE_MULTIPLY, COMPOSITE_LIGHTEN, COMPOSITE_COLOR_DODGE, COMPOSITE_DARKEN,
        COMPOSITE_HARD_LIGHT, COMPOSITE_DIFFERENCE, COMPOSITE_COLOR_BURN, COMPOSITE_EXCLUSION,
        COMPOSITE_SCREEN, COMPOSITE_SOURCE_OVER, COMPOSITE_SOFT_LIGHT, COMPOSITE_INVERT, null
    };

    /**
     * Parallel to DEFAULT_COMPOSITES, with 17 entries: true turns off both shape and text
     * antialiasing while that composite index is active.
     */
    private static final boolean[] NO_ANTIALIAS_STATES = {false, false, true, true, false, true, true, true, true, true, true, false, true, false, true, true, true};

    //encoded strings
    static byte[][] ENCODED_DATA = {
            {114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117},
            {116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109, -80, -110},
            {23, 51},
            {25, 51},
            {
                    116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21
            }, {
                    23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117}
    };
    //end of encoded strings

    ArrayList textRuns;
    /**
     * Working copy of the drawing attributes: transforms, window and viewport, clip, pending path,
     * pen, brush, font and text settings. pushState and restoreState replace it as a whole object.
     */
    GraphicsState currentState;
    /**
     * Holds the states saved by pushState; restoreState pops them, and each popped object becomes
     * currentState again unchanged.
     */
    Stack stateStack;
    /**
     * Current point in logical coordinates, kept as integers; immediate line and curve calls start
     * here and every drawing call that ends somewhere updates it.
     */
    Point penPosition;
    /**
     * True from beginPath until endPath or cancelPath; while set, drawing calls append to
     * currentState.path instead of painting.
     */
    boolean inPath;
    /**
     * Handle table where the slot index is the handle; null marks a free slot that addResource
     * reuses, so removing an entry never shifts other handles.
     */
    ArrayList resources;
    /**
     * Captured once in the constructor; prepended to every transform applyTransform installs, and
     * used alone when strokes and fills are drawn pre-transformed.
     */
    AffineTransform initialTransform;
    /**
     * The caller's clip at construction; updateClip intersects every clip region with it, so later
     * clips can only narrow it.
     */
    Shape initialClip;
    Stroke initialStroke;
    Paint initialPaint;
    Font initialFont;
    Composite initialComposite;
    /**
     * Snapshot of the caller's hints; the antialiasing, text antialiasing and LCD contrast values
     * below are read from it once and reinstated by applyFontHints.
     */
    RenderingHints renderingHints;
    RenderingHints savedHints;
    Object antialiasHint;
    Object textAntialiasHint;
    Object lcdContrastHint;
    Object textHint;
    /**
     * Scale inputs for map modes 2 to 6 in updateMapping; they must be set before one of those
     * modes is selected.
     */
    double pageWidth;
    double pageHeight;
    float lineWidth;
    /**
     * Read by setMapMode for mode 7, and by combineClip as the full-area rectangle when it has to
     * complement a missing region; it must be set before either happens.
     */
    Dimension sourceSize;
    /**
     * Multiplied by 10 into the window extent when map mode 7 is selected.
     */
    Dimension targetSize;
    /**
     * When set, setMapMode keeps the current extents, and drawTextRuns forces font type 2 and may
     * swap the mapping for a uniform scale during a text call.
     */
    boolean useFallbackRendering;
    /**
     * Resolves a charset index to a decoder; taken from the FontRegistry.HINT_KEY hint when
     * present, FontRegistry.DEFAULT otherwise.
     */
    FontRegistry fontResolver;
    private Graphics2D graphics;
    /**
     * Which attribute set is currently installed on graphics: 0 means none or stale, 1 pen, 2
     * brush, 3 text paint and 4 fill paint. Setters reset it to 0 so the next draw reinstalls.
     */
    private int paintMode;
    /**
     * 0 means the font must be reapplied; 1 or 2 records which font type group was applied last,
     * as set by applyFontMode.
     */
    private int fontMode;
    /**
     * Non-null once the constructor finishes; every color the canvas uses passes through it.
     */
    private ColorMapper colorMapper;
    /**
     * Per-instance copy of DEFAULT_COMPOSITES with the two color composites filled in.
     */
    private Composite[] stateComposites;

    /**
     * Captures the caller's graphics settings and resolves color and font rules from rendering
     * hints. It then selects PREDEFINED_STATES entries 0 (white ColorPaint), 7 (black PenStyle)
     * and 13 (bold FontSpec). The color mapper is set up first because the composite slots and the
     * text and stroke colors are built through mapColor.
     */
    public GraphicsCanvas(Graphics2D graphics) {
        textRuns = null;
        currentState = new GraphicsState();
        stateStack = new Stack();
        penPosition = new Point(0, 0);
        lineWidth = 1f;
        colorMapper = null;
        paintMode = 0;
        fontMode = 0;
        stateComposites = null;
        useFallbackRendering = false;

        this.graphics = graphics;
        resources = new ArrayList();
        // Only a TextRecordingGraphics gets a list, and drawTextRuns records drawn runs only when
        // the list exists.
        if (this.graphics instanceof TextRecordingGraphics)
            textRuns = new ArrayList();
        // The ColorMapper.KEY hint may carry a ready mapper or a Map to build one from; a Map the
        // mapper rejects is dropped.
        Object colorRule = this.graphics.getRenderingHint(ColorMapper.KEY);
        if (colorRule != null) {
            if (colorRule instanceof ColorMapper)
                colorMapper = (ColorMapper) colorRule;
            else if (colorRule instanceof Map)
                try {
                    colorMapper = new ColorMapper((Map) colorRule);
                } catch (PaintUnsupportedException e) {
                    colorMapper = null;
                }
        }

        // Fallback mapper used when the hint is absent, of another type, or rejected.
        if (colorMapper == null) {
            colorMapper = new ColorMapper(0x01);
        }
        // Cloned so that writing the per-instance color slots below never alters the shared static
        // table.
        stateComposites = (Composite[]) DEFAULT_COMPOSITES.clone();
        stateComposites[1] = new ColorComposite(mapColor(Color.black));
        stateComposites[16] = new ColorComposite(mapColor(Color.white));
        fontResolver = FontRegistry.DEFAULT;
        Object fontRule = this.graphics.getRenderingHint(FontRegistry.HINT_KEY);
        if (fontRule != null && (fontRule instanceof FontRegistry))
            fontResolver = (FontRegistry) fontRule;
        // Everything captured here is restored by restoreGraphics; the transform and clip are also
        // folded into every later transform and clip.
        initialTransform = graphics.getTransform();
        initialClip = graphics.getClip();
        initialStroke = graphics.getStroke();
        initialPaint = graphics.getPaint();
        initialFont = graphics.getFont();
        initialComposite = graphics.getComposite();
        if (System.getProperty("os.name").indexOf("win") >= 0)
            textHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        else
            textHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
        renderingHints = graphics.getRenderingHints();
        // Missing hints are replaced with explicit defaults, so applyFontHints always has a value
        // to reinstate.
        antialiasHint = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
        if (antialiasHint == null)
            antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
        textAntialiasHint = renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (textAntialiasHint == null)
            textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        lcdContrastHint = renderingHints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
        // Setting the sign bit makes selectResource read PREDEFINED_STATES rather than the
        // resource table.
        selectResource(0 | 0x80000000);
        selectResource(7 | 0x80000000);
        selectResource(13 | 0x80000000);
        // textPaint becomes white and fillPaint black; fillPaint is what glyphs are drawn with,
        // while textPaint fills run boxes and backgrounds.
        setTextColor(Color.WHITE);
        setStrokeColor(Color.BLACK);
        // Drawing starts from plain source-over blending whatever the caller's composite was;
        // restoreGraphics brings the caller's composite back.
        graphics.setComposite(COMPOSITE_SOURCE_OVER);
    }

    /**
     * Divides a rectangle by the same per-unit scale that updateMapping uses for map modes 2 to 6;
     * any other units value returns null. Y and height are divided by a negative scale, so they
     * change sign. Example: units 3, width and height 96, rectangle (100, 50, 200, 100) give
     * scales 0.96 and -0.96, so x = 104.17 + 0.5 = 104.67 and y = -52.08 + 0.5 = -51.58. The 0.5
     * is added without truncating, and offsetX stays zero.
     */
    static Rectangle2D.Float convertRectangle(Rectangle rectangle, int units, double width, double height) {
        double w;
        double h;
        double x;
        double y, scaleX, scaleY, offsetX;
        double dScaleFactor = 25.4D;
        offsetX = scaleX = scaleY = 0.0D;
        switch (units) {
            case 2:
                scaleX = width / 10D;
                scaleY = -height / 10D;
                break;

            case 3:
                scaleX = width / 100D;
                scaleY = -height / 100D;
                break;

            case 4:
                scaleX = (width * dScaleFactor) / 100D;
                scaleY = (-height * dScaleFactor) / 100D;
                break;

            case 5:
                scaleX = (width * dScaleFactor) / 1000D;
                scaleY = (-height * dScaleFactor) / 1000D;
                break;

            case 6:
                scaleX = (width * dScaleFactor) / 1440D;
                scaleY = (-height * dScaleFactor) / 1440D;
                break;
            default:
                return null;
        }
        x = rectangle.getX() / scaleX;
        y = rectangle.getY() / scaleY;
        w = rectangle.getWidth() / scaleX;
        h = rectangle.getHeight() / scaleY;
        return new Rectangle2D.Float((float) (x + offsetX + 0.5D), (float) (y + 0.5D), (float) (w + 0.5D), (float) (h + 0.5D));
    }

    /**
     * Returns -1, 0 or 1; fitExtent uses it so that a flipped axis stays flipped after rescaling,
     * while a zero scale collapses that axis.
     */
    private static double signOf(double value) {
        return (value < 0) ? -1 : (value > 0) ? 1 : 0;
    }

    /**
     * Produces half as many characters as there are bytes; a trailing odd byte is ignored. Each
     * character is the short read at bytes 2c and 2c+1, XORed with a key from a rolling sequence
     * and with the previous output character. Characters must therefore be produced in order from
     * the start.
     */
    static String decodeString(final byte[] encodedString) {
        char[] decodedString = new char[encodedString.length / 2];
        int shift = 12365603;
        int prevShift1 = 1193107;
        int prevShift2 = 5669970;
        int prevShift3 = 0;
        for (int c = 0; c < decodedString.length; c++) {
            // The newest sequence value is the sum of the oldest and the previous newest, reduced
            // modulo 27340737; the three values then shift along by one.
            int next = (shift + prevShift2) % 27340737;
            shift = prevShift1;
            prevShift1 = prevShift2;
            prevShift2 = next;
            // each character is chained to the previous one
            prevShift3 = ByteUtil.getShort(encodedString, c + c) ^ (short) (next >> 4 & 0xffff) ^ prevShift3;
            decodedString[c] = (char) prevShift3;
        }

        return new String(decodedString);
    }

    /**
     * Puts back the six attributes captured by the constructor; rendering hints changed by
     * applyFontHints are not restored here.
     */
    void restoreGraphics() {
        graphics.setTransform(initialTransform);
        graphics.setClip(initialClip);
        graphics.setStroke(initialStroke);
        graphics.setPaint(initialPaint);
        graphics.setFont(initialFont);
        graphics.setComposite(initialComposite);
    }

    /**
     * Saves the current state object itself and continues on a clone, so later changes land on the
     * clone and restoreState returns to the saved object.
     */
    void pushState() {
        stateStack.push(currentState);
        currentState = (GraphicsState) currentState.clone();
    }

    /**
     * A negative restoreAction pops that many states, stopping early if the stack empties; zero or
     * positive pops nothing. Example: -2 checks -2 < 0 and pops, checks -1 < 0 and pops, then
     * stops at 0. Both cache flags are cleared because the restored state may hold another pen,
     * brush or font, and its transform and clip are reinstalled.
     */
    void restoreState(int restoreAction) {
        paintMode = 0;
        fontMode = 0;
        for (; restoreAction++ < 0 && !stateStack.isEmpty(); currentState = (GraphicsState) stateStack.pop()) ;
        reapplyTransform();
    }

    /**
     * Action 1 resets to identity and ignores the argument. Action 2 multiplies the given
     * transform on the right of the current one, so it acts on points first. Action 3 multiplies
     * it on the left, so the current transform acts first. Any other action replaces the current
     * transform with a copy of the argument. The argument is never stored itself.
     */
    void concatTransform(AffineTransform transform, int transformAction) {
        Object temp = null;

        switch (transformAction) {
            case 1:
                temp = new AffineTransform();
                break;

            case 2:
                if (currentState.transform != null) {
                    temp = (AffineTransform) currentState.transform.clone();
                    ((AffineTransform) temp).concatenate(transform);
                    break;
                }
                // without a current transform this is the same as case 3

            case 3:
                temp = (AffineTransform) transform.clone();
                if (currentState.transform != null)
                    ((AffineTransform) temp).concatenate(currentState.transform);
                break;
            default:
                temp = (AffineTransform) transform.clone();
        }
        applyTransform((AffineTransform) temp);
    }

    /**
     * Moves the window origin; updateMapping rebuilds mapTransform and reinstalls the transform
     * and clip.
     */
    void setOrigin(int x, int y) {
        currentState.window.setLocation(x, y);
        updateMapping();
    }

    /**
     * Extent changes run fitExtent before remapping so that map mode 7 can shrink the viewport to
     * keep both axes equally scaled.
     */
    void setExtent(int x, int y) {
        currentState.window.setSize(x, y);
        fitExtent();
        updateMapping();
    }

    void offsetOrigin(int x, int y) {
        setOrigin(currentState.window.x + x, currentState.window.y + y);
    }

    void setViewportOrigin(int x, int y) {
        currentState.viewport.setLocation(x, y);
        updateMapping();
    }

    void offsetViewportOrigin(int x, int y) {
        setViewportOrigin(currentState.viewport.x + x, currentState.viewport.y + y);
    }

    void setViewportExtent(int width, int height) {
        currentState.viewport.setSize(width, height);
        fitExtent();
        updateMapping();
    }

    void setOriginPoint(Point origin) {
        currentState.window.setLocation(origin);
        updateMapping();
    }

    /**
     * Unlike setExtent, this and the Point and Dimension overloads below skip fitExtent, so under
     * map mode 7 the scales are not equalized until the next extent or mode change.
     */
    void setExtentSize(Dimension extent) {
        currentState.window.setSize(extent);
        updateMapping();
    }

    void setViewportOriginPoint(Point origin) {
        currentState.viewport.setLocation(origin);
        updateMapping();
    }

    void setViewportExtentSize(Dimension extent) {
        currentState.viewport.setSize(extent);
        updateMapping();
    }

    /**
     * Scales the window extent by n/dn horizontally and m/dm vertically through scaleRect, then
     * re-fits and remaps.
     */
    void scaleExtent(int n, int dn, int m, int dm) {
        scaleRect(currentState.window, n, dn, m, dm);
        fitExtent();
        updateMapping();
    }

    void scaleViewport(int n, int dn, int m, int dm) {
        scaleRect(currentState.viewport, n, dn, m, dm);
        fitExtent();
        updateMapping();
    }

    /**
     * Selecting mode 7 seeds the viewport with the source size, height negated so y flips, and the
     * window with ten times the target size; mode 8 resets both extents to 1 by 1. Reselecting the
     * current mode or running in fallback keeps the extents. In every case the mode is stored and
     * the mapping rebuilt.
     */
    void setMapMode(int mode) {
        if (mode != currentState.mapMode && !useFallbackRendering) {
            switch (mode) {
                case 7: // isotropic
                    currentState.viewport.setSize(sourceSize.width, -sourceSize.height);
                    currentState.window.setSize(targetSize.width * 10, targetSize.height * 10);
                    break;
                case 8: // anisotropic
                    currentState.viewport.setSize(1, 1);
                    currentState.window.setSize(1, 1);
                    break;
                default:
                    break;
            }
        }
        currentState.mapMode = mode;
        fitExtent();
        updateMapping();
    }

    /**
     * Returns a copy so callers cannot alter the state's transform without going through
     * applyTransform.
     */
    AffineTransform getTransform() {
        return (AffineTransform) currentState.transform.clone();
    }

    /**
     * null resets to identity; a non-null transform is copied before it becomes the state's
     * transform.
     */
    void setTransform(AffineTransform transform) {
        if (transform != null)
            applyTransform((AffineTransform) transform.clone());
        else
            applyTransform(new AffineTransform());
    }

    /**
     * Replaces the clip with a region already in device-transformed coordinates, without the
     * deviceTransform step that clipTo applies.
     */
    void setClip(Shape clip) {
        setClipRegion(clip);
    }

    /**
     * Brings a logical-space clip into the device-transformed space where clip regions are kept,
     * then combines it by mode.
     */
    void clipTo(Shape clip, int mode) throws PaintUnsupportedException {
        if (currentState.deviceTransform != null)
            combineClip(currentState.deviceTransform.createTransformedShape(clip), mode);
        else
            combineClip(clip, mode);
    }

    /**
     * Mode 1 intersects, 2 unites, 3 takes the symmetric difference, 4 subtracts and 5 replaces;
     * any other mode throws. A null region on either side stands for no clipping, that is, the
     * whole plane.
     */
    void combineClip(Shape clip, int mode) throws PaintUnsupportedException {
        Shape temp = currentState.clipRegion;
        switch (mode) {
            case 1: // intersect
                // With no current clip the new one is taken as is; a null new clip leaves the
                // current one unchanged.
                if (temp != null) {
                    if (clip != null) {
                        Area region = new Area(temp);
                        region.intersect(new Area(clip));
                        setClipRegion(region);
                        break;
                    }
                    break;
                }
                setClipRegion(clip);
                break;
            case 2: // join
                // With no current clip everything is already visible, so nothing changes; a null
                // new clip opens the clip fully.
                if (temp != null) {
                    if (clip == null) {
                        setClipRegion(null);
                        return;
                    }
                    Area region = new Area(temp);
                    region.add(new Area(clip));
                    setClipRegion(region);
                }
                break;
            case 3: // xor
                // Xor and subtraction cannot use an unbounded region, so a missing side becomes
                // the rectangle from (0,0) of sourceSize, which must be set.
                if (temp == null)
                    temp = new Rectangle(new Point(0, 0), sourceSize);
                if (clip == null)
                    clip = new Rectangle(new Point(0, 0), sourceSize);
                Area sa = new Area(temp);
                sa.exclusiveOr(new Area(clip));
                setClipRegion(sa);
                break;

            case 4: // differ
                if (temp == null)
                    temp = new Rectangle(new Point(0, 0), sourceSize);
                if (clip == null)
                    clip = new Rectangle(new Point(0, 0), sourceSize);
                Area sa1 = new Area(temp);
                sa1.subtract(new Area(clip));
                setClipRegion(sa1);
                break;
            case 5: // copy
                setClipRegion(clip);
                break;

            default:
                throw new PaintUnsupportedException("Unknown region operation");
        }
    }

    /**
     * Combines the path built since beginPath into the clip and then discards it, so a later
     * fillPath or strokePath finds nothing. The path is already device-transformed, which is why
     * combineClip is called rather than clipTo.
     */
    void clipPendingPath(int mode) throws PaintUnsupportedException {
        if (currentState.path != null) {
            combineClip(currentState.path, mode);
            currentState.path = null;
        }
    }

    /**
     * Offsets the stored region in its own device-transformed coordinates; with no clip there is
     * nothing to move.
     */
    void translateClip(int translateX, int translateY) {
        if (currentState.clipRegion == null)
            return;
        else {
            setClipRegion(AffineTransform.getTranslateInstance(translateX, translateY).createTransformedShape(currentState.clipRegion));
            return;
        }
    }

    /**
     * Mode 2 turns on the box filled behind each text run; paintMode is cleared so the next draw
     * reinstalls paints.
     */
    void setTextRenderMode(int mode) {
        currentState.textBackground = mode == 2;
        paintMode = 0;
    }

    void setTextScale(int value) {
        currentState.textScale = value;
    }

    /**
     * Sets the paint used for run boxes and text backgrounds, and always forces the next draw to
     * reinstall paints.
     */
    void setTextColor(Color color) {
        currentState.textPaint = mapColor(color);
        paintMode = 0;
    }

    /**
     * Sets fillPaint, the paint glyphs are drawn with; only the glyph paint mode (4) is
     * invalidated.
     */
    void setStrokeColor(Color color) {
        currentState.fillPaint = mapColor(color);
        if (paintMode == 4)
            paintMode = 0;
    }

    void setTextAlign(int align) {
        currentState.textAlign = align;
    }

    void setCharSpacing(int value) {
        currentState.charSpacing = value;
    }

    /**
     * Clamps to the range 1 through 100: 0.5 becomes 1 and 250 becomes 100.
     */
    void setMiterLimit(float value) {
        if (value < 1.0F)
            value = 1.0F;
        if (value > 100F)
            value = 100F;
        currentState.miterLimit = value;
    }

    /**
     * Paths are stored after deviceTransform, so the inverse brings them back to current logical
     * coordinates for strokeTransformed and fillTransformed, which apply deviceTransform again. If
     * the transform cannot be inverted, the stored path is returned unchanged.
     */
    Shape getPath() {
        if (currentState.deviceTransform != null)
            try {
                return currentState.deviceTransform.createInverse().createTransformedShape(currentState.path);
            } catch (NoninvertibleTransformException ex) {
                return currentState.path;
            }
        else
            return currentState.path;
    }

    /**
     * Draws the pending path with the pen and keeps it for further use.
     */
    void strokePath() {
        if (currentState.path == null)
            return;
        else {
            strokeTransformed(getPath());
            return;
        }
    }

    /**
     * Installs the brush first; the path stays in place afterwards.
     */
    void fillPath() {
        if (currentState.path == null)
            return;
        else {
            applyFillMode();
            fillTransformed(getPath());
            return;
        }
    }

    /**
     * Replaces curves with straight segments, allowing an error of one thousandth of the bounds'
     * width plus height; a 300 by 200 path gets flatness 0.5. Any failure keeps the original path.
     */
    void flattenPath() {
        if (currentState.path == null)
            return;
        try {
            GeneralPath path = new GeneralPath(currentState.windingRule());
            Rectangle r = currentState.path.getBounds();
            double flatness = (r.getWidth() + r.getHeight()) / 1000D;
            path.append(currentState.path.getPathIterator(null, flatness), false);
            currentState.path = path;
        } catch (Exception exp) {
        }
    }

    /**
     * Requires beginPath first, because currentState.path is null otherwise. Points go through
     * deviceTransform before they are stored, so a path built under several transforms keeps one
     * coordinate space.
     */
    void moveTo(int x, int y) {
        if (currentState.deviceTransform != null) {
            Point2D.Float temp = new Point2D.Float(x, y);
            currentState.deviceTransform.transform(temp, temp);
            currentState.path.moveTo(temp.x, temp.y);
        } else {
            currentState.path.moveTo(x, y);
        }
    }

    void lineTo(int x, int y) {
        if (currentState.deviceTransform != null) {
            Point2D.Float temp = new Point2D.Float(x, y);
            currentState.deviceTransform.transform(temp, temp);
            currentState.path.lineTo(temp.x, temp.y);
        } else {
            currentState.path.lineTo(x, y);
        }
    }

    /**
     * All three points are transformed in one call; points[4] and points[5] hold the end point.
     */
    void curveTo(int x1, int y1, int x2, int y2, int x3, int y3) {
        if (currentState.deviceTransform != null) {
            float[] points = {
                    x1, y1, x2, y2, x3, y3
            };
            currentState.deviceTransform.transform(points, 0, points, 0, 3);
            currentState.path.curveTo(points[0], points[1], points[2], points[3], points[4], points[5]);
        } else {
            currentState.path.curveTo(x1, y1, x2, y2, x3, y3);
        }
    }


    /**
     * Adds the points as a new subpath starting at points[0], which must exist. A trailing moveTo
     * to the previously saved current point then leaves the path's current point as it was. The
     * pen position is not changed.
     */
    void appendPolyline(Point[] points) {
        Point2D pen = currentState.path.getCurrentPoint();
        if (currentState.deviceTransform != null) {
            Point2D[] temp = new Point2D[points.length];
            currentState.deviceTransform.transform(points, 0, temp, 0, points.length);
            currentState.path.moveTo((float) temp[0].getX(), (float) temp[0].getY());
            for (int index = 1; index < temp.length; index++)
                currentState.path.lineTo((float) temp[index].getX(), (float) temp[index].getY());

        } else {
            currentState.path.moveTo(points[0].x, points[0].y);
            for (int index = 1; index < points.length; index++)
                currentState.path.lineTo(points[index].x, points[index].y);

        }
        if (pen != null)
            currentState.path.moveTo((float) pen.getX(), (float) pen.getY());
    }

    /**
     * Continues the current subpath with lines to points[start] through points[end-1]; the whole
     * array is transformed even when only a range is used. The pen then moves to the last point in
     * untransformed coordinates, and an empty range leaves it alone.
     */
    void appendPolylineRange(Point[] points, int start, int end) {
        if (currentState.deviceTransform != null) {
            Point2D[] temp = new Point2D[points.length];
            currentState.deviceTransform.transform(points, 0, temp, 0, points.length);
            for (int index = start; index < end; index++)
                currentState.path.lineTo((float) temp[index].getX(), (float) temp[index].getY());

        } else {
            for (int index = start; index < end; index++)
                currentState.path.lineTo(points[index].x, points[index].y);

        }
        if (start < end)
            movePen(points[end - 1].x, points[end - 1].y);
    }

    /**
     * Expects 1 + 3k points: points[0] opens a new subpath and each following triple is two
     * control points and an end point. As in appendPolyline, the prior current point is restored
     * by a trailing moveTo and the pen is untouched.
     */
    void appendBezier(Point[] points) {
        Point2D pen = currentState.path.getCurrentPoint();
        if (currentState.deviceTransform != null) {
            Point2D[] temp = new Point2D[points.length];
            currentState.deviceTransform.transform(points, 0, temp, 0, points.length);
            currentState.path.moveTo((float) temp[0].getX(), (float) temp[0].getY());
            for (int index = 1; index < points.length; index += 3)
                currentState.path.curveTo((float) temp[index].getX(), (float) temp[index].getY(), (float) temp[index + 1].getX(), (float) temp[index + 1].getY(), (float) temp[index + 2].getX(), (float) temp[index + 2].getY());

        } else {
            currentState.path.moveTo(points[0].x, points[0].y);
            for (int index = 1; index < points.length; index += 3)
                currentState.path.curveTo(points[index].x, points[index].y, points[index + 1].x, points[index + 1].y, points[index + 2].x, points[index + 2].y);

        }
        if (pen != null)
            currentState.path.moveTo((float) pen.getX(), (float) pen.getY());
    }

    /**
     * Continues from the path's current point with one curve per triple from start onwards, so end
     * - start should be a multiple of 3; the pen moves to points[end-1].
     */
    void appendBezierRange(Point[] points, int start, int end) {
        if (currentState.deviceTransform != null) {
            Point2D[] temp = new Point2D[points.length];
            currentState.deviceTransform.transform(points, 0, temp, 0, points.length);
            for (int i = start; i < end; i += 3)
                currentState.path.curveTo((float) temp[i].getX(), (float) temp[i].getY(), (float) temp[i + 1].getX(), (float) temp[i + 1].getY(), (float) temp[i + 2].getX(), (float) temp[i + 2].getY());

        } else {
            for (int i = start; i < end; i += 3)
                currentState.path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, points[i + 2].x, points[i + 2].y);

        }
        if (start < end)
            movePen(points[end - 1].x, points[end - 1].y);
    }

    /**
     * Appends the shape as separate subpaths, then restores the path's previous current point,
     * leaving the pen where it was.
     */
    void appendShape(Shape path) {
        Point2D pen = currentState.path.getCurrentPoint();
        if (currentState.deviceTransform != null)
            path = currentState.deviceTransform.createTransformedShape(path);
        currentState.path.append(path, false);
        if (pen != null)
            currentState.path.moveTo((float) pen.getX(), (float) pen.getY());
    }

    /**
     * Joins the shape to the current subpath, then maps the new current point back through the
     * inverse transform. The pen and a new moveTo land on the shape's end in logical coordinates,
     * truncated to int. If inversion fails, the point stays in device-transformed coordinates.
     */
    void appendShapeAndMove(Shape path) {
        if (currentState.deviceTransform != null)
            path = currentState.deviceTransform.createTransformedShape(path);
        currentState.path.append(path, true);
        Point2D pen = currentState.path.getCurrentPoint();
        if (currentState.deviceTransform != null)
            try {
                currentState.deviceTransform.inverseTransform(pen, pen);
            } catch (NoninvertibleTransformException ex) {
            }
        moveToPoint((int) pen.getX(), (int) pen.getY());
    }

    /**
     * Each non-empty polygon becomes a closed subpath, and null or empty entries are skipped.
     * After a close, the path's current point is the start of the last polygon, and the pen is set
     * there in logical coordinates.
     */
    void appendPolygons(Point[][] polygons) {
        for (int index = 0; index < polygons.length; index++) {
            Point[] points = polygons[index];
            if (points == null || points.length < 1)
                continue;
            if (currentState.deviceTransform != null) {
                Point2D.Float[] temp = new Point2D.Float[points.length];
                currentState.deviceTransform.transform(points, 0, temp, 0, points.length);
                currentState.path.moveTo((float) temp[0].getX(), (float) temp[0].getY());
                for (int tempIndex = 1; tempIndex < points.length; tempIndex++)
                    currentState.path.lineTo((float) temp[tempIndex].getX(), (float) temp[tempIndex].getY());

                currentState.path.closePath();
            } else {
                currentState.path.moveTo(points[0].x, points[0].y);
                for (int pointIndex = 1; pointIndex < points.length; pointIndex++)
                    currentState.path.lineTo(points[pointIndex].x, points[pointIndex].y);

                currentState.path.closePath();
            }
        }

        Point2D pen = currentState.path.getCurrentPoint();
        if (pen != null) {
            if (currentState.deviceTransform != null)
                try {
                    currentState.deviceTransform.inverseTransform(pen, pen);
                } catch (NoninvertibleTransformException ex) {
                }
            movePen((int) pen.getX(), (int) pen.getY());
        }
    }

    /**
     * Always moves the pen; inside a path it also starts a new subpath.
     */
    void moveToPoint(int x, int y) {
        if (inPath)
            moveTo(x, y);
        movePen(x, y);
    }

    /**
     * Outside a path the segment from the pen is stroked at once; in either case the pen ends at
     * (x, y).
     */
    void lineToPoint(int x, int y) {
        if (inPath)
            lineTo(x, y);
        else
            strokeTransformed(new Line2D.Float(getPenX(), getPenY(), x, y));
        movePen(x, y);
    }

    void curveToPoint(int x1, int y1, int x2, int y2, int x3, int y3) {
        if (inPath)
            curveTo(x1, y1, x2, y2, x3, y3);
        else
            strokeTransformed(new CubicCurve2D.Float(getPenX(), getPenY(), x1, y1, x2, y2, x3, y3));
        movePen(x3, y3);
    }

    /**
     * Has no effect outside a path, and failures while closing are swallowed.
     */
    void closePath() {
        if (inPath)
            try {
                currentState.path.closePath();
            } catch (Exception exp) {
            }
    }

    /**
     * Starts a fresh path with a move to (0,0), so a lineTo or curveTo issued before any moveTo
     * has a start point instead of failing. Any previous pending path is discarded.
     */
    void beginPath() {
        inPath = true;
        currentState.path = new GeneralPath(currentState.windingRule());
        currentState.path.moveTo(0.0F, 0.0F);
    }

    void endPath() {
        inPath = false;
        currentState.path = null;
    }

    /**
     * Leaves path mode but keeps the path, so strokePath, fillPath or clipPendingPath can still
     * use it.
     */
    void cancelPath() {
        inPath = false;
    }

    /**
     * Fewer than two points draws nothing and keeps the pen. Outside a path the polyline is built
     * in logical coordinates, the pen moves to the last point, and strokeTransformed applies the
     * transform.
     */
    void drawPolyline(Point[] points) {
        if (points.length < 2)
            return;
        if (inPath)
            appendPolyline(points);
        else {
            GeneralPath path = new GeneralPath(currentState.windingRule());
            path.moveTo(points[0].x, points[0].y);
            for (int index = 1; index < points.length; index++) {
                Point point = points[index];
                path.lineTo(point.x, point.y);
            }

            moveToPoint(points[points.length - 1].x, points[points.length - 1].y);
            strokeTransformed(path);
        }
    }

    /**
     * Draws from the pen position through points[start] to points[end-1], with end clamped to the
     * array length. Example: start 2 and length 5 on four points give lines to points[2] and
     * points[3]. start itself is not checked.
     */
    void drawPolylineRange(Point[] points, int start, int length) {
        int end = start + length;
        if (end > points.length)
            end = points.length;
        if (inPath)
            appendPolylineRange(points, start, end);
        else {
            GeneralPath path = new GeneralPath(currentState.windingRule());
            path.moveTo(getPenX(), getPenY());
            for (int index = start; index < end; index++) {
                Point point = points[index];
                path.lineTo(point.x, point.y);
            }

            if (start < end)
                moveToPoint(points[end - 1].x, points[end - 1].y);
            strokeTransformed(path);
        }
    }

    /**
     * Each entry is drawn on its own; outside a path the pen ends at the last point of the last
     * entry that had two or more points.
     */
    void drawPolylines(Point[][] polygons) {
        for (int index = 0; index < polygons.length; index++)
            drawPolyline(polygons[index]);
    }

    void drawPolylineAll(Point[] points) {
        drawPolylineRange(points, 0, points.length);
    }

    /**
     * Needs at least four points and expects 1 + 3k of them: points[0] is the start and each
     * following triple is control, control, end. Outside a path the pen moves to the final point
     * before stroking.
     */
    void drawBezier(Point[] points) {
        if (points.length < 4)
            return;
        if (inPath)
            appendBezier(points);
        else {
            GeneralPath path = new GeneralPath(currentState.windingRule());
            path.moveTo(points[0].x, points[0].y);
            for (int index = 1; index < points.length; index += 3) {
                Point point0 = points[index];
                Point point1 = points[index + 1];
                Point point2 = points[index + 2];
                path.curveTo(point0.x, point0.y, point1.x, point1.y, point2.x, point2.y);
            }

            moveToPoint(points[points.length - 1].x, points[points.length - 1].y);
            strokeTransformed(path);
        }
    }

    /**
     * length counts curves of three points each, continuing from the pen. When start + 3 * length
     * passes the array end, end is cut back to a multiple of three; ten points with start 0 and
     * length 4 give end 9 and three curves over points 0 to 8. Outside a path the pen advances
     * after every curve.
     */
    void drawBezierRange(Point[] points, int start, int length) {
        int end = start + length * 3;
        if (end > points.length)
            end = (points.length - start) - (points.length - start) % 3;
        if (inPath)
            appendBezierRange(points, start, end);
        else {
            GeneralPath path = new GeneralPath(currentState.windingRule());
            path.moveTo(getPenX(), getPenY());
            for (int index = start; index < end; index += 3) {
                Point point0 = points[index];
                Point point1 = points[index + 1];
                Point point2 = points[index + 2];
                path.curveTo(point0.x, point0.y, point1.x, point1.y, point2.x, point2.y);
                movePen(point2.x, point2.y);
            }

            strokeTransformed(path);
        }
    }

    /**
     * Seven points give length 2, so two curves use points 0 to 5 and points[6] is ignored.
     */
    void drawBezierAll(Point[] points) {
        drawBezierRange(points, 0, points.length / 3);
    }

    /**
     * Inside a path the shape is appended without moving the pen; outside a path it is stroked.
     */
    void addShape(Shape shape) {
        if (inPath)
            appendShape(shape);
        else
            strokeTransformed(shape);
    }

    /**
     * Outside a path the shape is stroked, and the pen is set to the end point of its last
     * segment, found by walking the segments. An empty shape leaves the pen alone.
     */
    void drawShape(Shape shape) {
        if (inPath)
            appendShapeAndMove(shape);
        else {
            strokeTransformed(shape);
            PathIterator pathIter = shape.getPathIterator(null);
            if (pathIter.isDone())
                return;
            float resultX = getPenX();
            float resultY = getPenY();
            float[] points = new float[6];
            while (!pathIter.isDone()) {
                // Segment codes follow PathIterator: 0 and 1 carry one point, 2 (quadratic) ends
                // at its second point and 3 (cubic) at its third; a close segment keeps the
                // previous point.
                switch (pathIter.currentSegment(points)) {
                    case 0:
                    case 1:
                        resultX = points[0];
                        resultY = points[1];
                        break;

                    case 2:
                        resultX = points[2];
                        resultY = points[3];
                        break;

                    case 3:
                        resultX = points[4];
                        resultY = points[5];
                        break;

                    default:
                        break;
                }
                pathIter.next();
            }
            movePen((int) resultX, (int) resultY);
        }
    }

    /**
     * Does nothing while a path is being built; otherwise fills with the current brush.
     */
    void fillShape(Shape shape) {
        if (inPath)
            return;
        applyFillMode();
        fillTransformed(shape);
    }

    /**
     * Fills with the current brush under a temporary composite, then puts the previous composite
     * back.
     */
    void fillShapeWith(Composite composite, Shape shape) {
        applyFillMode();
        Composite oldComposite = graphics.getComposite();
        graphics.setComposite(composite);
        fillTransformed(shape);
        graphics.setComposite(oldComposite);
    }

    /**
     * Inside a path the polygons are appended. Otherwise they are built into one path with the
     * state's winding rule, filled with the brush and then outlined with the pen. The pen moves to
     * the start of the last non-empty polygon, which is the current point after a close.
     */
    void drawPolygons(Point[][] polygons) {
        if (inPath) {
            appendPolygons(polygons);
        } else {
            GeneralPath path = new GeneralPath(currentState.windingRule());
            for (int index = 0; index < polygons.length; index++) {
                Point[] points = polygons[index];
                if (points == null || points.length < 1)
                    continue;
                path.moveTo(points[0].x, points[0].y);
                for (int pointIndex = 1; pointIndex < points.length; pointIndex++)
                    path.lineTo(points[pointIndex].x, points[pointIndex].y);

                path.closePath();
            }

            Point2D pen = path.getCurrentPoint();
            if (pen != null)
                movePen((int) pen.getX(), (int) pen.getY());
            applyFillMode();
            fillTransformed(path);
            strokeTransformed(path);
        }
    }

    void drawPolygon(Point[] poly) {
        drawPolygons(new Point[][]{
                poly
        });
    }

    void drawImage(RenderedImage image, AffineTransform transform) {
        graphics.drawRenderedImage(image, transform);
    }

    void setComposite(Composite composite) {
        graphics.setComposite(composite);
    }

    /**
     * Finds the affine map that sends the three source points onto the three target points and
     * draws the image with it; only the first three points of each array are read. Each system has
     * rows (sx, sy, 1) with the target x or y on the right-hand side. After solve, values is read
     * as a, b, c in x' = a*sx + b*sy + c, and likewise for y. Collinear source points make the
     * system singular, and nothing is drawn.
     */
    void drawImageWarped(RenderedImage image, Point2D[] target, Point2D[] source) {
        Matrix3 matrix1 = new Matrix3(3);
        Matrix3 matrix2 = new Matrix3(3);
        matrix1.rows[0][0] = source[0].getX();
        matrix1.rows[0][1] = source[0].getY();
        matrix1.rows[0][2] = 1.0D;
        matrix1.values[0] = target[0].getX();
        matrix2.rows[0][0] = source[0].getX();
        matrix2.rows[0][1] = source[0].getY();
        matrix2.rows[0][2] = 1.0D;
        matrix2.values[0] = target[0].getY();
        matrix1.rows[1][0] = source[1].getX();
        matrix1.rows[1][1] = source[1].getY();
        matrix1.rows[1][2] = 1.0D;
        matrix1.values[1] = target[1].getX();
        matrix2.rows[1][0] = source[1].getX();
        matrix2.rows[1][1] = source[1].getY();
        matrix2.rows[1][2] = 1.0D;
        matrix2.values[1] = target[1].getY();
        matrix1.rows[2][0] = source[2].getX();
        matrix1.rows[2][1] = source[2].getY();
        matrix1.rows[2][2] = 1.0D;
        matrix1.values[2] = target[2].getX();
        matrix2.rows[2][0] = source[2].getX();
        matrix2.rows[2][1] = source[2].getY();
        matrix2.rows[2][2] = 1.0D;
        matrix2.values[2] = target[2].getY();
        try {
            matrix1.solve();
            matrix2.solve();
            // AffineTransform takes (m00, m10, m01, m11, m02, m12), so the x solution fills the
            // first row of the matrix and the y solution the second.
            AffineTransform transform = new AffineTransform(matrix1.values[0], matrix2.values[0], matrix1.values[1], matrix2.values[1], matrix1.values[2], matrix2.values[2]);
            graphics.drawRenderedImage(image, transform);
        } catch (NoninvertibleException e) {
        }
    }

    /**
     * The high 16 bits of rasterOp choose the action: a fill of target, a brush fill, drawing the
     * image (cropped by source and stretched over target) under a blend composite, or a fill
     * followed by the image. The composite in force on entry is put back at the end.
     */
    void drawRasterOp(int rasterOp, BufferedImage image, Rectangle target, Rectangle source) {
        int operation = rasterOp >> 16;
        BufferedImage temp = null;
        Composite currentComposite = graphics.getComposite();
        switch (operation) {
            // Codes 0 and 255 paint target with mapped black or white and ignore the image.
            case 0:
            case 255:
                Paint currentPaint = graphics.getPaint();
                graphics.setComposite(COMPOSITE_SOURCE_OVER);
                graphics.setPaint(mapColor(operation == 0 ? Color.BLACK : Color.WHITE));
                graphics.fill(target);
                graphics.setPaint(currentPaint);
                break;

            case 17:
                graphics.setComposite(COMPOSITE_XOR);
                temp = image;
                break;
            case 51:
                graphics.setComposite(COMPOSITE_MULTIPLY);
                temp = image;
                break;
            case 68:
                graphics.setComposite(COMPOSITE_LIGHTEN);
                temp = image;
                break;
            // Code 85 fills target with white under the darken blend and draws no image; codes 90
            // and 240 fill with the brush instead.
            case 85:
                Paint savedPaint = graphics.getPaint();
                graphics.setComposite(COMPOSITE_DARKEN);
                graphics.setPaint(Color.WHITE);
                graphics.fill(target);
                graphics.setPaint(savedPaint);
                break;

            case 90:
                fillShapeWith(COMPOSITE_DARKEN, target);
                break;
            case 102:
                graphics.setComposite(COMPOSITE_DARKEN);
                temp = image;
                break;
            case 136:
                graphics.setComposite(COMPOSITE_DIFFERENCE);
                temp = image;
                break;
            case 187:
                graphics.setComposite(COMPOSITE_SCREEN);
                temp = image;
                break;
            case 238:
                graphics.setComposite(COMPOSITE_INVERT);
                temp = image;
                break;

            case 240:
                fillShapeWith(COMPOSITE_SOURCE_OVER, target);
                break;
            // Codes 192 and 251 fill target first and then blend the image over that fill.
            case 192:
                fillShapeWith(COMPOSITE_SOURCE_OVER, target);
                graphics.setComposite(COMPOSITE_DIFFERENCE);
                temp = image;
                break;

            case 251:
                fillShapeWith(COMPOSITE_INVERT, target);
                graphics.setComposite(COMPOSITE_SCREEN);
                temp = image;
                break;
            // Unlisted codes draw the image with plain source-over.
            default:
                graphics.setComposite(COMPOSITE_SOURCE_OVER);
                temp = image;
                break;
        }
        if (temp != null) {
            try {
                Object[] temp1 = cropImage(temp, target, source);
                BufferedImage temp2 = (BufferedImage) temp1[0];
                Rectangle finalTarget = (Rectangle) temp1[1];
                if (temp2 != null) {
                    // Translates to the target corner and scales so that the cropped image exactly
                    // covers the target; a 50-pixel-wide image over a 200-wide target gets an x
                    // scale of 4.
                    AffineTransform transform = AffineTransform.getTranslateInstance(finalTarget.x * 1.0D, finalTarget.y * 1.0D);
                    transform.scale(finalTarget.getWidth() / (double) temp2.getWidth(), finalTarget.getHeight() / (double) temp2.getHeight());
                    try {
                        graphics.drawRenderedImage(temp2, transform);
                    } catch (RasterFormatException e) {
                        // Only this one raster failure gets a second attempt, with the clip
                        // widened to its bounding rectangle and restored afterwards. Any other
                        // failure, or a failed retry, ends in the outer catch, and the image is
                        // not drawn.
                        if (e.getMessage().equals(
                                "(x + width) is outside of Raster")) {
                            Shape clip = graphics.getClip();
                            graphics.setClip(graphics.getClipBounds());
                            try {
                                graphics.drawRenderedImage(temp2, transform);
                            } finally {
                                graphics.setClip(clip);
                            }
                        } else
                            throw e;
                    }
                }
            } catch (Exception exp) {
            }
        }
        graphics.setComposite(currentComposite);
    }

    /**
     * Trims source to the image bounds, shrinks target by the same fractions, and returns {image
     * or sub-image, target}; a source wholly outside the image returns {null, null}. Example: a
     * 100 by 50 image with source (-20, 0, 100, 50) and target (0, 0, 200, 100) gives offsetLeft
     * 0.2. Source becomes (0, 0, 80, 50), target becomes (40, 0, 160, 100), and the result is the
     * 80 by 50 sub-image.
     */
    Object[] cropImage(BufferedImage image, Rectangle target, Rectangle source) {
        float offsetLeft = 0.0F;
        float offsetRight = 0.0F;
        float offsetTop = 0.0F;
        float offsetBottom = 0.0F;
        Dimension originalSize = new Dimension(image.getWidth(), image.getHeight());
        if (source != null) {
            int minX = source.x;
            int maxX = source.x + source.width;
            int minY = source.y;
            int maxY = source.y + source.height;
            // A source ending exactly at 0 passes this test, because maxX and maxY are compared
            // with < 0.
            if (minX >= originalSize.width || minY >= originalSize.height || maxX < 0 || maxY < 0)
                return (new Object[]{
                        null, null
                });
            if (minX < 0) {
                offsetLeft = (float) (-minX / source.getWidth());
                minX = 0;
            }
            if (minY < 0) {
                offsetTop = (float) (-minY / source.getHeight());
                minY = 0;
            }
            if (maxX > originalSize.width) {
                offsetRight = (float) ((maxX - originalSize.width) / source.getWidth());
                maxX = originalSize.width;
            }
            if (maxY > originalSize.height) {
                offsetBottom = (float) ((maxY - originalSize.height) / source.getHeight());
                maxY = originalSize.height;
            }
            source = new Rectangle(minX, minY, maxX - minX, maxY - minY);
        }
        // The tolerance skips rebuilding target when nothing was trimmed; each new edge is rounded
        // by adding 0.5 before truncating.
        if (offsetLeft + offsetRight + offsetTop + offsetBottom > 1e-06)
            target = new Rectangle((int) (target.x + offsetLeft * target.width + 0.5), (int) (target.y + offsetTop * target.height + 0.5), (int) (target.width - (offsetLeft + offsetRight) * target.width + 0.5), (int) (target.height - (offsetTop + offsetBottom) * target.height + 0.5));
        // A null or full-size source hands back the original image; any other source becomes a
        // sub-image that shares the original's pixels.
        if (source != null && (source.x != 0 || source.y != 0 || source.width < originalSize.width || source.height < originalSize.height))
            return (new Object[]{
                    image.getSubimage(source.x, source.y, source.width, source.height), target
            });
        else
            return (new Object[]{
                    image, target
            });
    }

    /**
     * Only 2 is kept; every other value is stored as 1.
     */
    void setPolyFillMode(int mode) {
        if (mode != 2)
            mode = 1;
        currentState.polyFillMode = mode;
    }

    void setCompositeIndex(int compositeIndex) {
        currentState.compositeIndex = compositeIndex;
    }

    /**
     * Makes the same composite and antialiasing choice as applyFontHints, without the per-font
     * text settings or LCD contrast.
     */
    private void applyCompositeHints() {
        if (currentState.compositeIndex > 0 && currentState.compositeIndex < stateComposites.length) {
            graphics.setComposite(stateComposites[currentState.compositeIndex]);
            if (NO_ANTIALIAS_STATES[currentState.compositeIndex]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            }
        } else {
            graphics.setComposite(COMPOSITE_SOURCE_OVER);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
        }
    }

    /**
     * Installs the composite for the state's composite index; indices outside 1 to 16 fall back to
     * source-over with the captured hints. For an index in range, the NO_ANTIALIAS_STATES entry
     * wins first. After that the font's flags decide text antialiasing in the order: no antialias,
     * LCD, contrast only. Those font branches leave shape antialiasing as it was, and any index in
     * range requires currentState.font.
     */
    private void applyFontHints() {
        if (currentState.compositeIndex > 0 && currentState.compositeIndex < stateComposites.length) {
            graphics.setComposite(stateComposites[currentState.compositeIndex]);
            if (NO_ANTIALIAS_STATES[currentState.compositeIndex]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (currentState.font.noTextAntialias)
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            else if (currentState.font.lcdTextAntialias) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                // 140 is used when the caller's hints held no LCD contrast.
                if (lcdContrastHint == null)
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                else
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            } else if (currentState.font.lcdContrastOnly) {
                if (lcdContrastHint != null)
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
                if (lcdContrastHint != null)
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }
        } else {
            graphics.setComposite(COMPOSITE_SOURCE_OVER);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrastHint != null)
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
        }
    }

    void drawText(TextTarget target, TextRun run, int fontType, float scaleX, float scaleY) {
        TextRun[] runs = {
                run
        };
        drawTextRuns(target, runs, fontType, scaleX, scaleY);
    }

    /**
     * For each run, the method first decodes the text if only bytes are given, optionally fills
     * and clips to the run box, and builds a glyph transform for slant, mirroring and scale. It
     * then positions glyphs from explicit advances or character spacing, aligns against the pen or
     * the run location, and draws them with fillPaint plus any background, underline and
     * strikeout. The state's transform is restored after each run, and any mapping swapped for
     * fallback text is restored after the loop.
     */
    void drawTextRuns(TextTarget target, TextRun[] runs, int fontType, float scaleX, float scaleY) {
        if (runs == null)
            return;

        // applyFontMode reinstalls the font only when the font type group changes; fallback
        // rendering always uses type 2.
        applyFontMode(useFallbackRendering ? 2 : fontType);
        boolean isSymbolBased = false;
        if (currentState.font != null && currentState.font.familyName != null)
            for (int index = 0; index < SYMBOL_FONT_NAMES.length; index++)
                if (SYMBOL_FONT_NAMES[index].compareToIgnoreCase(currentState.font.familyName) == 0) {
                    isSymbolBased = true;
                    break;
                }

        AffineTransform old = currentState.transform;
        Point2D.Float delta = new Point2D.Float();
        AffineTransform deviceTransform = null;
        // The metrics come from the font just installed and serve every run of this call.
        FontMetrics metrics = graphics.getFontMetrics();
        int ascent = metrics.getMaxAscent();
        int height = metrics.getHeight();
        for (int index = 0; index < runs.length; index++) {
            TextRun run = runs[index];
            String text = run.text;
            int charUnits = 1;
            // Runs without text are decoded through the current font's charset, or charset 1 when
            // there is no font; charUnits is how many advance entries a character above 127
            // consumes.
            if (text == null) {
                int charset = currentState.font != null ? currentState.font.charset : 1;
                text = fontResolver.get(charset).decode(run.encoded);
                charUnits = fontResolver.get(charset).charWidth;
            }
            if (text == null || text.length() == 0)
                continue;
            Shape clip = null;
            // Flag 2 fills run.clip with the text paint before drawing; flag 4 clips to run.clip
            // until the end of the run.
            if ((run.flags & 2) != 0) {
                applyTextPaint();
                fillTransformed(run.clip);
            }
            if ((run.flags & 4) != 0) {
                clip = graphics.getClip();
                graphics.clip(run.clip);
            }
            double penX = run.location.x;
            double penY = run.location.y;
            float positionScale = 1.0F;
            double dev;
            // For font type 2, if the mapping flips an axis (viewport and window extents of
            // opposite sign), the glyphs are mirrored back about the run location. The slant
            // rotation is negated when exactly one axis flips. Slant is read in degrees: 30 gives
            // a rotation of -pi/6 about the run location.
            if (fontType == 2) {
                AffineTransform glyphTransform = old;
                if (glyphTransform != null)
                    glyphTransform = (AffineTransform) glyphTransform.clone();
                else
                    glyphTransform = new AffineTransform();
                if ((float) currentState.viewport.width * currentState.window.width < 0.0F || (float) currentState.viewport.height * currentState.window.height < 0.0F) {
                    glyphTransform.translate(run.location.x, run.location.y);
                    glyphTransform.scale((float) currentState.viewport.width * currentState.window.width < 0.0D ? -1D : 1.0D, (float) currentState.viewport.height * currentState.window.height < 0.0D ? -1D : 1.0D);
                    glyphTransform.rotate((-currentState.font.slant / 180F * 3.1415926535897931D) * (float) (((float) currentState.viewport.width * currentState.window.width * (float) currentState.viewport.height * currentState.window.height < 0.0F) ? -1 : 1));
                    glyphTransform.translate(-run.location.x, -run.location.y);
                }
                glyphTransform.rotate((-currentState.font.slant / 180F * 3.1415926535897931D), run.location.x, run.location.y);
                applyTransform(glyphTransform);
            } else {
                // Other font types rotate by the slant, then scale x by scaleX / |scaleY| and y by
                // the sign of scaleY. Example: scaleX 6 and scaleY -12 give (0.5, -1), which
                // halves glyph width and flips the glyphs. A zero in either value skips the scale.
                dev = (-currentState.font.slant / 180F) * 3.1415926535897931D;
                AffineTransform glyphTransform = old;
                if (glyphTransform == null)
                    glyphTransform = new AffineTransform();
                else
                    glyphTransform = (AffineTransform) glyphTransform.clone();
                glyphTransform.translate(run.location.x, run.location.y);
                glyphTransform.rotate(dev);
                if (Math.abs(scaleX) > 0.0F && Math.abs(scaleY) > 0.0F)
                    glyphTransform.scale(scaleX / Math.abs(scaleY), scaleY < 0.0F ? -1.0D : 1.0D);
                glyphTransform.translate(-run.location.x, -run.location.y);
                applyTransform(glyphTransform);
            }
            // In fallback mode with a non-native target, the mapping is replaced by a uniform
            // scale taken from the saved mapping's y scale. The first run keeps the original in
            // deviceTransform, which the position rescaling and the loop's end read.
            if (useFallbackRendering && !((NativeTextTarget) target).isNative()) {
                if (deviceTransform == null)
                    deviceTransform = currentState.mapTransform;
                double scale = Math.min(deviceTransform.getScaleY(), deviceTransform.getScaleY());
                currentState.mapTransform = AffineTransform.getScaleInstance(scale, scale);
                setTransform(currentState.transform);
            }
            // For symbol fonts, characters with a zero high byte move into the 0xF000 block; 0x41,
            // for example, becomes 0xF041.
            if (isSymbolBased) {
                char chars[] = text.toCharArray();
                for (int charIndex = 0; charIndex < chars.length; charIndex++)
                    if ((chars[charIndex] & 0xff00) == 0)
                        chars[charIndex] |= 0xf000;

                text = new String(chars);
            }
            GlyphVector glyphs;
            // Only runs whose flags equal RAW_GLYPHS exactly are drawn as glyph codes; all other
            // runs are laid out by the font.
            if (run.flags == TextRunFlags.RAW_GLYPHS)
                glyphs = createGlyphs(text);
            else
                glyphs = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), text);
            float totalWidth = (float) -1;
            // Explicit advances override glyph positions: each glyph's step is the sum of the
            // advance entries for the characters it covers, and positions accumulate from there.
            // glyphError remembers how far the advances drift from the font's layout. Once entries
            // run out, positions follow the font plus that drift. Example: text AB with advances
            // {10, 12} places B at x 10.
            if (run.advances != null) {
                int advances[] = run.advances;
                float totalAdvance = 0.0F;
                int glyphCount = glyphs.getNumGlyphs();
                float glyphError = 0.0F;
                int charIndices[] = glyphs.getGlyphCharIndices(0, glyphCount, null);
                // Right-to-left glyph vectors list character indices in descending order;
                // reversing them lets each glyph's range run from its own index to the next one.
                if (charIndices[0] > charIndices[charIndices.length - 1]) {
                    int halfLength = charIndices.length / 2;
                    for (int j = 0; j < halfLength; j++) {
                        int temp = charIndices[j];
                        charIndices[j] = charIndices[charIndices.length - 1 - j];
                        charIndices[charIndices.length - 1 - j] = temp;
                    }

                }
                int advanceIndex = 0;
                for (int glyphIndex = 0; glyphIndex < glyphCount - 1; glyphIndex++) {
                    float step = 0.0F;
                    for (int charIndex = charIndices[glyphIndex]; charIndex < charIndices[glyphIndex + 1]; charIndex++) {
                        int charAdvanceCount = text.charAt(charIndex) > '\177' ? charUnits : 1;
                        for (int count = 0; count < charAdvanceCount; count++) {
                            if (advanceIndex < advances.length)
                                step += advances[advanceIndex];
                            advanceIndex++;
                        }

                    }

                    float expectedPosition = (float) glyphs.getGlyphPosition(glyphIndex + 1).getX();
                    if (advanceIndex < advances.length + 1) {
                        totalAdvance += step * positionScale;
                        glyphError = totalAdvance - expectedPosition;
                    } else {
                        totalAdvance = expectedPosition + glyphError;
                    }
                    glyphs.setGlyphPosition(glyphIndex + 1, new Point2D.Float(totalAdvance, 0.0F));
                }

                // The last glyph has no following position, so its own logical width is added to
                // obtain the run width.
                totalWidth = totalAdvance + (float) glyphs.getGlyphLogicalBounds(glyphCount - 1).getBounds2D().getWidth();
            } else if (currentState.charSpacing != 0) {
                int spacingCount = glyphs.getNumGlyphs();
                float spacing = currentState.charSpacing;
                for (int glyphIndex = 1; glyphIndex < spacingCount; glyphIndex++) {
                    float newPosition = (float) glyphs.getGlyphPosition(glyphIndex).getX() + spacing * (float) glyphIndex;
                    glyphs.setGlyphPosition(glyphIndex, new Point2D.Float(newPosition, 0.0F));
                }

            }
            int align = currentState.textAlign;
            Rectangle2D logicalBounds = glyphs.getLogicalBounds();
            // Width is the advance-based total when one was computed, otherwise the rounded glyph
            // bounds; height is the font's line height.
            Dimension size = new Dimension((int) (totalWidth >= 0.0F ? totalWidth : logicalBounds.getWidth() + 0.5D), height);
            // Alignment bit 1 places the run at the pen instead of the run location, and the pen
            // advances by the run width afterwards.
            if ((align & 1) == 1) {
                penX = getPenX();
                penY = getPenY();
            }
            // With a swapped mapping, positions are rescaled by the old scale over the new one, so
            // the run lands where the original mapping would place it.
            if (deviceTransform != null) {
                penX = penX * deviceTransform.getScaleX() / currentState.mapTransform.getScaleX();
                penY = penY * deviceTransform.getScaleY() / currentState.mapTransform.getScaleY();
            }
            // A masked value of 6 centers the run on x and 2 right-aligns it; 0 keeps x as the
            // left edge.
            switch (align & 6) {
                case 6:
                    penX -= size.width / 2;
                    break;
                case 2:
                    penX -= size.width;
                    break;
                default:
                    break;
            }
            // A masked value of 24 moves the top up by the ascent, putting the baseline at y; 8
            // moves it up by the full height, putting the bottom at y; otherwise y is the top.
            // Glyphs are drawn at top plus ascent.
            switch (align & 0x18) {
                case 24:
                    penY -= ascent;
                    break;
                case 8:
                    penY -= size.height;
                    break;
                default:
                    break;
            }

            // The background box uses the text paint; glyphs then switch to fillPaint.
            if (currentState.textBackground) {
                applyTextPaint();
                graphics.fill(new Rectangle2D.Double(penX, penY, (float) size.width, (float) size.height));
            }
            applyFillPaint();
            graphics.drawGlyphVector(glyphs, (float) penX, (float) penY + (float) ascent);
            // Recorded with the baseline position and the graphics' font, color and full transform
            // at the moment of drawing.
            if (textRuns != null)
                textRuns.add(new TextRecord((float) penX, (float) penY + (float) ascent, text, graphics.getFont(), graphics.getColor(), graphics.getTransform()));
            if (currentState.font.underline || currentState.font.strikeout) {
                // Line thickness is the height divided by 22, so a height of 22 gives 1 unit. Both
                // lines are inset by that width at each end: the underline sits at the bottom and
                // the strikeout half the ascent above it.
                float w = (float) height / 22F;
                graphics.setStroke(new BasicStroke(w));
                if (currentState.font.underline)
                    graphics.draw(new Line2D.Float((float) penX + w, (float) penY + (float) size.height - w, (float) penX + (float) size.width - w, (float) penY + (float) size.height - w));
                if (currentState.font.strikeout)
                    graphics.draw(new Line2D.Float((float) penX + w, ((float) penY + (float) size.height) - (float) ascent / 2.0F, (float) penX + (float) size.width - w, ((float) penY + (float) size.height) - (float) ascent / 2.0F));
            }
            // Pen y stays unchanged; pen x becomes the rounded aligned start plus the run width.
            if ((align & 1) == 1)
                movePen((int) Math.round(penX) + size.width, getPenY());
            // Restores the transform the state had before this run, which also recomputes the
            // clip; the run's temporary clip is then put back.
            applyTransform(old);
            if ((run.flags & 4) != 0)
                graphics.setClip(clip);
        }

        // Puts back the mapping saved by the first fallback run and reinstalls the transform with
        // it.
        if (deviceTransform != null) {
            currentState.mapTransform = deviceTransform;
            applyTransform(currentState.transform);
        }
    }

    /**
     * Stores at id and grows the table with null slots when id is past the end; id 5 on a 3-entry
     * table adds nulls at 3 and 4 and the resource at 5. A negative id appends at the end.
     */
    void setResource(int id, Object resource) {
        if (id >= 0 && id < resources.size()) {
            resources.set(id, resource);
            return;
        } else {
            resources.ensureCapacity(id + 1);
            for (int i = resources.size(); i < id; i++)
                resources.add(null);

            resources.add(resource);
            return;
        }
    }

    /**
     * Out-of-range ids, negative ones included, give null rather than an exception.
     */
    Object getResource(int id) {
        if (id >= 0 && id < resources.size())
            return resources.get(id);
        else
            return null;
    }

    /**
     * Null when the slot is empty or holds another kind of resource.
     */
    ClipRegionRecord getPatternResource(int id) throws PaintUnsupportedException {
        Object pattern = getResource(id);
        if (pattern instanceof ClipRegionRecord)
            return (ClipRegionRecord) pattern;
        else
            return null;
    }

    /**
     * Reuses the lowest free slot, so [a, null, c] receives the new resource at 1; the table grows
     * only when it has no free slot.
     */
    int addResource(Object resource) {
        for (int resourceIndex = 0; resourceIndex < resources.size(); resourceIndex++)
            if (resources.get(resourceIndex) == null) {
                resources.set(resourceIndex, resource);
                return resourceIndex;
            }

        resources.add(resource);
        return resources.size() - 1;
    }

    /**
     * A set sign bit selects PREDEFINED_STATES by the remaining bits; otherwise the id indexes the
     * table, and missing or empty entries change nothing. Pens, brushes and fonts replace the
     * matching state field and clear the cached mode only when that mode has become stale. A clip
     * record replaces the clip.
     */
    void selectResource(int resource) {
        Object item = null;
        if (resource < 0) {
            int index = 0x7fffffff & resource;
            if (index < PREDEFINED_STATES.length)
                item = PREDEFINED_STATES[index];
            else
                item = null;
        } else if (resource >= resources.size())
            return;
        else
            item = resources.get(resource);
        if (item == null)
            return;
        if (item instanceof PenStyle) {
            currentState.pen = (PenStyle) item;
            if (paintMode == 1)
                paintMode = 0;
        } else if (item instanceof Environment) {
            currentState.brush = (Environment) item;
            if (paintMode == 2)
                paintMode = 0;
        } else if (item instanceof FontSpec) {
            currentState.font = (FontSpec) item;
            fontMode = 0;
        } else if (item instanceof ClipRegionRecord)
            setClip((ClipRegionRecord) item);
    }

    /**
     * Empties the slot without shifting the others, leaving it for addResource; out-of-range ids
     * are ignored.
     */
    void removeResource(int id) {
        if (id >= 0 && id < resources.size()) {
            resources.set(id, null);
            return;
        } else {
            return;
        }
    }

    private void movePen(int x, int y) {
        penPosition.move(x, y);
    }

    private int getPenX() {
        return penPosition.x;
    }

    private int getPenY() {
        return penPosition.y;
    }

    /**
     * Lets the pen configure graphics and then sets the composite and hints; skipped when the pen
     * mode is already installed.
     */
    private void applyStrokeMode() {
        if (paintMode == 1)
            return;
        paintMode = 1;
        if (currentState.pen != null)
            currentState.pen.apply(this);
        applyFontHints();
    }

    /**
     * Brush counterpart of applyStrokeMode; both end with applyFontHints, which also sets the
     * composite.
     */
    private void applyFillMode() {
        if (paintMode == 2)
            return;
        paintMode = 2;
        if (currentState.brush != null)
            currentState.brush.apply(this);
        applyFontHints();
    }

    /**
     * Installs fillPaint for glyphs; a null paint leaves graphics unchanged but still marks the
     * mode as applied.
     */
    private void applyFillPaint() {
        if (paintMode == 4)
            return;
        paintMode = 4;
        if (currentState.fillPaint != null)
            graphics.setPaint(currentState.fillPaint);
    }

    /**
     * Text-paint counterpart, used for run boxes and backgrounds.
     */
    private void applyTextPaint() {
        if (paintMode == 3)
            return;
        paintMode = 3;
        if (currentState.textPaint != null)
            graphics.setPaint(currentState.textPaint);
    }

    /**
     * Font type 1 maps to mode 2 and every other type to mode 1, so the font is reapplied only
     * when switching between type 1 and the rest, or after fontMode was cleared.
     */
    private void applyFontMode(int actualFontType) {
        int newFontMode = actualFontType == 1 ? 2 : 1;
        if (fontMode == newFontMode)
            return;
        fontMode = newFontMode;
        if (currentState.font != null)
            currentState.font.apply(this, actualFontType);
        applyFontHints();
    }

    /**
     * Stores the logical transform, derives deviceTransform as mapTransform applied after it, and
     * installs initialTransform after both on graphics; null means identity. The device clip is
     * dropped and rebuilt because the clip has to be expressed in the new user space.
     */
    private void applyTransform(AffineTransform transform) {
        if (transform == null)
            transform = new AffineTransform();
        currentState.transform = transform;
        AffineTransform deployedTransform = (AffineTransform) transform.clone();
        if (currentState.mapTransform != null)
            deployedTransform.preConcatenate(currentState.mapTransform);
        currentState.deviceTransform = new AffineTransform(deployedTransform);
        if (initialTransform != null)
            deployedTransform.preConcatenate(initialTransform);
        graphics.setTransform(deployedTransform);
        currentState.deviceClip = null;
        updateClip();
    }

    private void reapplyTransform() {
        applyTransform(currentState.transform);
    }

    /**
     * Builds mapTransform from the map mode. Mode 1 scales by 1, modes 2 to 6 derive the scale
     * from the page size with y negated, and modes 7 and 8 divide the viewport extent by the
     * window extent. With mode 3 and pageWidth 96 the x scale is 0.96. Unknown modes keep the
     * previous mapping.
     */
    private void updateMapping() {
        double x0 = 0.0D;
        double y0 = 0.0D;
        double mmPerInch = 25.4D;
        double scaleX;
        double scaleY;
        switch (currentState.mapMode) {
            case 1:
                scaleX = 1.0D;
                scaleY = 1.0D;
                break;

            case 2:
                scaleX = pageWidth / 10D;
                scaleY = -pageHeight / 10D;
                break;

            case 3:
                scaleX = pageWidth / 100D;
                scaleY = -pageHeight / 100D;
                break;

            case 4:
                scaleX = pageWidth * mmPerInch / 100D;
                scaleY = -pageHeight * mmPerInch / 100D;
                break;

            case 5:
                scaleX = pageWidth * mmPerInch / 1000D;
                scaleY = -pageHeight * mmPerInch / 1000D;
                break;

            case 6:
                scaleX = pageWidth * mmPerInch / 1440D;
                scaleY = -pageHeight * mmPerInch / 1440D;
                break;

            case 7: // isotropic
            case 8: // anisotropic
                // A zero window extent divides by zero and yields an infinite or NaN scale.
                scaleX = currentState.viewport.getWidth() / currentState.window.getWidth();
                scaleY = currentState.viewport.getHeight() / currentState.window.getHeight();
                break;
            default:
                return;
        }
        // The window origin maps to the viewport origin: x = window.x gives -window.x*scaleX +
        // viewport.x + scaleX*window.x = viewport.x.
        AffineTransform mapTransform = AffineTransform.getTranslateInstance(-currentState.window.x * scaleX + currentState.viewport.x, -currentState.window.y * scaleY + currentState.viewport.y);
        mapTransform.scale(scaleX, scaleY);
        currentState.mapTransform = mapTransform;
        reapplyTransform();
    }

    /**
     * Clears both cached clip forms so that updateClip rebuilds them from the new region.
     */
    private void setClipRegion(Shape clip) {
        currentState.deviceClip = null;
        currentState.logicalClip = null;
        currentState.clipRegion = clip;
        updateClip();
    }

    /**
     * logicalClip is the clip region intersected with the caller's initial clip, in the space just
     * before initialTransform. deviceClip maps it through the inverse of deviceTransform into the
     * user space graphics currently draws in. With neither clip present, deviceClip stays null and
     * graphics is unclipped. A cached deviceClip is reused unchanged.
     */
    private void updateClip() {
        if (currentState.deviceClip == null && (initialClip != null || currentState.clipRegion != null)) {
            if (currentState.logicalClip == null)
                if (initialClip != null) {
                    if (currentState.clipRegion != null) {
                        Area clip = new Area(currentState.clipRegion);
                        clip.intersect(new Area(initialClip));
                        currentState.logicalClip = clip;
                    } else {
                        currentState.logicalClip = initialClip;
                    }
                } else {
                    currentState.logicalClip = currentState.clipRegion;
                }
            if (currentState.deviceTransform != null) {
                try {
                    AffineTransform inverseTransform = currentState.deviceTransform.createInverse();
                    currentState.deviceClip = inverseTransform.createTransformedShape(currentState.logicalClip);
                } catch (NoninvertibleTransformException e) {
                    currentState.deviceClip = currentState.logicalClip;
                }
            } else {
                currentState.deviceClip = currentState.logicalClip;
            }
            graphics.setClip(currentState.deviceClip);
        } else {
            graphics.setClip(currentState.deviceClip);
        }
    }

    /**
     * Needs a pen in the state. Solid pens draw through the full transform, so their width follows
     * the mapping. Other pens transform the shape first and draw under initialTransform alone, so
     * their stroke is not scaled by the mapping or the model transform.
     */
    private void strokeTransformed(Shape shape) {
        applyStrokeMode();
        if (currentState.pen.isSolid())
            graphics.draw(shape);
        else {
            AffineTransform currentTransform = currentState.deviceTransform != null ? currentState.deviceTransform : new AffineTransform();
            // Bit 0x40 is AffineTransform.TYPE_FLIP; for a rectangle under a flipping transform,
            // each axis whose scale is negative has its edge and size mirrored before
            // transforming.
            boolean hasFixedShift = (currentTransform.getType() & 0x40) != 0;
            if (hasFixedShift && (shape instanceof Rectangle)) {
                Rectangle r = (Rectangle) ((Rectangle) shape).clone();
                if (currentTransform.getScaleX() < 0.0D) {
                    r.x += r.width;
                    r.width = -r.width;
                }
                if (currentTransform.getScaleY() < 0.0D) {
                    r.y += r.height;
                    r.height = -r.height;
                }
                shape = r;
            }
            Shape transformedShape = currentTransform.createTransformedShape(shape);
            AffineTransform oldTransform = graphics.getTransform();
            graphics.setTransform(initialTransform);
            graphics.draw(transformedShape);
            graphics.setTransform(oldTransform);
        }
    }

    /**
     * Transforms the shape by deviceTransform and fills it under initialTransform alone, restoring
     * the graphics transform afterwards; the filled area matches filling under the full transform.
     */
    private void fillTransformed(Shape shape) {
        AffineTransform currentTransform = currentState.deviceTransform != null ? currentState.deviceTransform : new AffineTransform();
        Shape transformedShape = currentTransform.createTransformedShape(shape);
        AffineTransform oldTransform = graphics.getTransform();
        graphics.setTransform(initialTransform);
        graphics.fill(transformedShape);
        graphics.setTransform(oldTransform);
    }

    /**
     * Only stored in the state; nothing here applies them to graphics.
     */
    public void setStrokeParams(int lineCap, int lineJoin) {
        currentState.lineCap = lineCap;
        currentState.lineJoin = lineJoin;
    }

    Graphics2D getGraphics() {
        return graphics;
    }

    /**
     * Applies to mode 7 only: shrinks the viewport so both axes use the smaller absolute scale,
     * keeping each axis's sign. Example: window 1000 by 500 and viewport 200 by -200 give scales
     * 0.2 and -0.4. The viewport becomes 200 by -99, because adding 0.5 to -100 and truncating
     * rounds toward zero.
     */
    private void fitExtent() {
        if (currentState.mapMode != 7) // isotropic
            return;
        double scaleX = currentState.viewport.getWidth() / currentState.window.getWidth();
        double scaleY = currentState.viewport.getHeight() / currentState.window.getHeight();
        double signX = signOf(scaleX);
        double signY = signOf(scaleY);
        double scale = Math.min(Math.abs(scaleX), Math.abs(scaleY));
        currentState.viewport.setSize((int) ((double) currentState.window.width * scale * signX + 0.5D), (int) ((double) currentState.window.height * scale * signY + 0.5D));
    }

    /**
     * Scales width by nx/dx and height by ny/dy, rounding by adding 0.5, so width 100 with 3/2
     * becomes 150. The location is kept. A zero denominator makes the double division infinite,
     * and the int cast then saturates.
     */
    private void scaleRect(Rectangle r, int nx, int dx, int ny, int dy) {
        Dimension d = r.getSize();
        r.setSize((int) ((d.getWidth() * (double) nx) / (double) dx + 0.5D), (int) ((d.getHeight() * (double) ny) / (double) dy + 0.5D));
    }

    /**
     * Decodes bytes with the decoder registered for the given charset index.
     */
    final String decodeFontString(int index, byte encodedString[]) {
        return fontResolver.get(index).decode(encodedString);
    }

    /**
     * Every color passes through the mapper, including the constants used by raster fills and the
     * color composites.
     */
    final Color mapColor(Color color) {
        return colorMapper.map(color);
    }

    /**
     * Uses each character's ISO-8859-1 byte, passed through ValueConverter.toIntClamped, as a
     * glyph code; characters outside that charset become the replacement byte. Glyphs come
     * straight from the state font's AWT font without layout.
     */
    private GlyphVector createGlyphs(String text) {
        byte chars[] = text.getBytes(StandardCharsets.ISO_8859_1);
        int codes[] = new int[text.length()];
        for (int index = 0; index < text.length(); index++)
            codes[index] = ValueConverter.toIntClamped(chars[index], 6);

        return currentState.font.awtFont.createGlyphVector(graphics.getFontRenderContext(), codes);
    }

    /**
     * False only when the brush is a ColorPaint of the same color as the pen; any other brush
     * gives true. Needs a pen with a non-null color.
     */
    boolean isSolidPaint() {
        Environment paint = currentState.brush;
        if (paint instanceof ColorPaint)
            return !currentState.pen.color.equals(((ColorPaint) paint).color);
        else
            return true;
    }
}
