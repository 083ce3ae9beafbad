/*
 * Replays metafile-style drawing commands onto a Java2D Graphics2D, keeping a device-context-like
 * state of pens, brushes, fonts, clip, mapping mode and current point. Calls such as setOrigin,
 * setPageMode or applyTransformMode go through recomputeTransform and commitTransform, which
 * rebuild the text-space, user and effective transforms and then re-derive the clip through
 * updateClip. Drawing calls either append to an open path (after beginPath) in transformed
 * coordinates, or paint at once through drawOutline, strokeShape and fillTransformed. The
 * paintMode and fontMode fields remember which pen, brush, color or font was last pushed to the
 * Graphics2D, so repeated calls skip that work; selecting new objects or restoring state resets
 * them. Objects created by records live in objectTable by index, while selectors with the high bit
 * set pick built-in stock objects.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bj;

import com.belvovio.metadata.internal.c.a.e.internal.am.ColorSupport;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import com.belvovio.metadata.internal.metafile.render.MetafileRecord;
import com.belvovio.metadata.internal.metafile.render.WmfImage;
import com.belvovio.metadata.internal.c.a.e.internal.aq.AddContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.AlphaMaskContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.ColorBurnContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.ColorDodgeContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.CompositeFactory;
import com.belvovio.metadata.internal.c.a.e.internal.aq.DarkenContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.DifferenceContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.ExclusionContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.HardLightContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.LightenContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.MultiplyContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.OverlayContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.ScreenContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.SoftLightContext;
import com.belvovio.metadata.internal.c.a.e.internal.aq.XorContext;
import com.belvovio.metadata.internal.c.a.e.internal.ar.ResettableGraphics;
import com.belvovio.metadata.internal.c.a.e.internal.as.GlyphRun;
import com.belvovio.metadata.internal.c.a.e.internal.as.Matrix3x3;
import com.belvovio.metadata.internal.c.a.e.internal.as.PaintSource;
import com.belvovio.metadata.internal.c.a.e.internal.as.PenStyle;
import com.belvovio.metadata.internal.c.a.e.internal.as.PointArray;
import com.belvovio.metadata.internal.c.a.e.internal.as.SolidPaint;
import com.belvovio.metadata.internal.c.a.e.internal.au.GlyphFlags;
import com.belvovio.metadata.internal.c.a.e.internal.bi.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bi.SingularMatrixException;
import com.belvovio.metadata.internal.c.a.e.internal.bk.ColorMapper;
import com.belvovio.metadata.internal.c.a.e.internal.bk.FontMapper;
import com.belvovio.metadata.internal.graphics.font.FontHolder;
import com.belvovio.metadata.internal.graphics.font.RectRegion;
import com.belvovio.metadata.internal.graphics.font.TextFont;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawingrecords.StringRecord;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.unicodescripts.SymbolFontChecker;
import com.belvovio.metadata.internal.awt.colors.FontFactory;
import com.belvovio.metadata.internal.awt.colors.FontRegistry;
import com.belvovio.metadata.internal.awt.colors.Graphics;
import com.belvovio.metadata.internal.awt.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.Painter;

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

public abstract class CanvasRenderer {
    /**
     * Stock objects, indexed by the low 31 bits of a selector whose high bit is set (see
     * selectObject). A null entry makes selectObject return without changing anything. The
     * constructor selects entries 0, 7 and 13, which here are the white solid brush, the black pen
     * and the bold 12-point font.
     */
    static final Object[] defaultObjects = new Object[]
            {
                    new SolidPaint(Color.WHITE),        //WHITE_BRUSH
                    new SolidPaint(Color.LIGHT_GRAY),   //LTGRAY_BRUSH
                    new SolidPaint(Color.GRAY),         //GRAY_BRUSH
                    new SolidPaint(Color.DARK_GRAY),    //DKGRAY_BRUSH
                    new SolidPaint(Color.BLACK),        //BLACK_BRUSH
                    new SolidPaint(null),               //NULL_BRUSH
                    new PenStyle(PenStyle.createStyle(0, 0),
                    Color.WHITE),                         //WHITE_PEN
                    new PenStyle(PenStyle.createStyle(0, 0),
                    Color.BLACK),                         //BLACK_PEN
                    new PenStyle(PenStyle.createStyle(5, 0),
                    null),                                //NULL_PEN
                    null,
                    new TextFont("Tahoma", Font.PLAIN, 12),            // OEM_FIXED_FONT
                    new TextFont("Tahoma", Font.PLAIN, 12),            // ANSI_FIXED_FONT
                    new TextFont("Tahoma", Font.PLAIN, 12),            // ANSI_VAR_FONT
                    new TextFont("Tahoma", Font.BOLD, 12),             // SYSTEM_FONT
                    new TextFont("Tahoma", Font.PLAIN, 12),            // DEVICE_DEFAULT_FONT
                    null,                                              // DEFAULT_PALETTE
                    new TextFont("Tahoma", Font.PLAIN, 12),            // SYSTEM_FIXED_FONT
                    new TextFont("Tahoma", Font.PLAIN, 12),            // DEFAULT_GUI_FONT
                    null,
                    null,
            };

    // Names of some TT fonts that contain symbol characters
    static final String[] symbolFontNames =
            {
                    "Wingdings",
                    "Wingdings 1",
                    "Wingdings 2",
                    "Symbol",
                    "Webdings",
                    "MT Extra"
            };

    // Some standard composite objects
    public static final Composite multiplyComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                // Each factory below receives the color models and hints for a context request and
                // returns a new blend context of the matching kind; only the context class differs
                // between them.
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new MultiplyContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite screenComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new ScreenContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite darkenComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new DarkenContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite colorBurnComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new ColorBurnContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite colorDodgeComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new ColorDodgeContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite lightenComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new LightenContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite overlayComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new OverlayContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite softLightComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new SoftLightContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite hardLightComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new HardLightContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite differenceComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new DifferenceContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite exclusionComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new ExclusionContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite xorComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new XorContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    public static final Composite addComposite = new CompositeFactory(
            new CompositeFactory.CompositeContextFactory() {
                @Override
                public CompositeContext createContext(ColorModel colsSrc, ColorModel colsDstIn, RenderingHints hints) {
                    return new AddContext(colsSrc, colsDstIn, hints);
                }
            }
    );
    /**
     * The plain source-over composite that the constructor installs, that applyFillHints and
     * applyStrokeHints fall back to, and that drawImageWithRop uses for BLACKNESS, WHITENESS,
     * MERGECOPY, PATCOPY and unknown codes.
     */
    public static final Composite srcOverComposite = AlphaComposite.SrcOver;
    public static final Composite noComposite = null;

    // Composite per composite index; entries 1 and 16 are replaced per instance
    private static final Composite[] compositeTable = new Composite[]
            {
                    null,
                    null,
                    darkenComposite,
                    softLightComposite,
                    screenComposite,
                    colorDodgeComposite,
                    differenceComposite,
                    lightenComposite,
                    hardLightComposite,
                    colorBurnComposite,
                    exclusionComposite,
                    addComposite,
                    multiplyComposite,
                    srcOverComposite,
                    xorComposite,
                    overlayComposite,
                    null,
            };

    // For each composite index, whether antialiasing is turned off
    private static final boolean[] antialiasOffModes = new boolean[]
            {
                    false,
                    false,
                    true,
                    true,
                    false,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    false,
                    true,
                    false,
                    true,
                    true,
                    true
            };
    static byte[][] encodedStrings = new byte[][]
            {
                    {114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118,
                            56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117},
                    {116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56,
                            77, -11, 96, 109, -80, -110},
                    {23, 51},
                    {25, 51},
                    {116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56,
                            66, -11, 126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21},
                    {23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56,
                            93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117}
            };

    /**
     * Shared by every instance and never cleared; it maps a face name to the SymbolFontChecker
     * result so each name is checked once. A null name is a valid HashMap key and is cached like
     * any other.
     */
    private static Map<String, Boolean> fontSymbolCache = new HashMap<String, Boolean>();

    /**
     * Non-null only when the Graphics2D is a ResettableGraphics. drawText then adds one GlyphRun
     * per drawn line, holding the position, text, font, color and transform in effect at that
     * moment.
     */
    public List<GlyphRun> glyphRecords = null;
    /**
     * The live state that every setter edits. saveState pushes this object and continues with a
     * clone; restoreState pops it back.
     */
    GraphicsState state = new GraphicsState();
    /**
     * States pushed by saveState; restoreState pops as many as asked for and stops early when the
     * stack is empty.
     */
    Stack<GraphicsState> stateStack = new Stack<GraphicsState>();
    /**
     * The current point used by lineToPoint, drawPolylineRange, drawCurveRange and text with the
     * update-position flag. It is kept outside GraphicsState, so saveState and restoreState never
     * change it.
     */
    Point penPosition = new Point(0, 0);
    /**
     * True between beginPath and endPath or cancelPath. While it is set, drawing calls append to
     * state.path instead of painting, and fillShape does nothing.
     */
    boolean pathOpen;
    /**
     * Objects created by records, addressed by index. Slots cleared by clearObject hold null and
     * are reused by addObject.
     */
    ArrayList<Object> objectTable;
    /**
     * Antialiasing hint read from the Graphics2D at construction, or VALUE_ANTIALIAS_ON when it
     * had none. applyFillHints and applyStrokeHints restore it whenever no blend mode is active.
     */
    Object antialiasHint;
    Object textAntialiasHint;
    /**
     * LCD contrast hint from construction, which may stay null. In that case ClearType and
     * antialiased fonts get a contrast of 140 instead.
     */
    Object lcdContrastHint;
    Object textHintValue;
    /**
     * Horizontal scale read by recomputeTransform in page modes 2 to 6, where it is divided by 10
     * or 100, or multiplied by 25.4 and divided by 100, 1000 or 1440. It must be set before one of
     * those modes is chosen.
     */
    double unitX;
    double unitY;
    float opacity = 1.f;
    /**
     * Used by setPageMode 7 as the default origin extent and by combineClip XOR and DIFF as the
     * full-page rectangle that stands in for a missing clip or shape.
     */
    Dimension pageSize;
    Dimension viewportSize;
    /**
     * When true, setPageMode keeps the current extents, drawText forces font mode 2, and drawText
     * may equalize the text-space scales so that glyphs are not drawn mirrored.
     */
    boolean textMirrored = false;
    FontMapper fontMapper;
    private Collection<MetafileRecord> textSources;
    /**
     * Which drawing resource was last applied: 0 none, 1 pen with fill hints (drawOutline), 2
     * brush (fills), 3 fill color, 4 stroke color (text), 5 pen with stroke hints (strokeShape).
     * Each enter method returns early when its mode is already set, so any change to the matching
     * state must reset this to 0.
     */
    private int paintMode = 0;
    /**
     * Which font variant was last applied: 0 none, or the value 1 or 2 chosen in
     * applyFontSelection. selectObject and restoreState reset it to 0 so the next text call
     * applies the font again.
     */
    private int fontMode = 0;
    private ColorMapper colorMapper = null;
    /**
     * A per-instance copy of compositeTable, indexed by state.compositeIndex. Entries 1 and 16 are
     * alpha-mask composites built from this instance's mapped black and white.
     */
    private Composite[] compositeCache = null;
    protected AffineTransform currentTransform = new AffineTransform();
    /**
     * Snapshot of the transform from construction. It is prefixed to every transform set on the
     * Graphics2D, and pre-transformed shapes are drawn with it alone so that the record transform
     * does not scale non-cosmetic pen widths.
     */
    protected AffineTransform baseTransform;
    protected AffineTransform scratchTransform;
    protected Graphics2D graphics;
    protected Graphics target;
    /**
     * Holds the clip the target had when this renderer was built or last committed. updateClip
     * intersects it with the clip that records set.
     */
    private ClipCache clipCache;
    private Painter painter;

    /**
     * The target's matrix and m are combined and written back into the target, and a clip cache
     * and initial state are set up. The color mapper must exist before the stock selections and
     * the color setters at the end, because those go through mapColor.
     */
    protected CanvasRenderer(Graphics target, AffineMatrix m) {
        super();
        // The target's matrix is concatenated first and m pre-concatenated after, so points pass
        // through the target matrix and then m. For example, a target scale of 2 and an m
        // translating by 10 map x=5 to 20.
        if (target.getTransformMatrix() != null) currentTransform.concatenate(target.getTransformMatrix().toAffineTransform());
        if (m != null) currentTransform.preConcatenate(m.toAffineTransform());
        this.target = target;
        this.graphics = target.getGraphics2D();
        painter = new Painter(this.target, AffineMatrix.DEFAULT, false);
        // The clip cache is built from the Graphics2D and the combined transform before the
        // target's matrix is overwritten below.
        this.clipCache = new ClipCache(this.target.getGraphics2D(),
                this.currentTransform);
        // The combined transform replaces the target's matrix and the page transform is reset, so
        // the target's own matrix is not applied a second time on top of currentTransform.
        this.target.setTransformMatrix(AffineMatrix.fromAffineTransform(this.currentTransform));
        this.target.setPageTransform(AffineMatrix.DEFAULT.getElements());
        // An independent copy, so later edits to currentTransform do not move baseTransform.
        this.baseTransform = new AffineTransform(this.currentTransform);
        this.scratchTransform = new AffineTransform();
        // Text antialiasing is reset to the default only for scale-and-translate transforms; a
        // transform with shear or rotation keeps whatever text hint the Graphics2D already had.
        if (this.currentTransform.getShearX() == 0.0 &&
                this.currentTransform.getShearY() == 0.0) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints
                            .VALUE_TEXT_ANTIALIAS_DEFAULT);
        }
        this.objectTable = new ArrayList<Object>();
        if (this.graphics instanceof ResettableGraphics) this.glyphRecords =
                new ArrayList<GlyphRun>();
        // The color mapper may come as a ColorMapper hint or as a Map for ColorMapper's
        // constructor. A Map that the constructor rejects, a hint of any other type, or no hint at
        // all leaves colorMapper null, which the next check replaces with ColorMapper(1).
        Object existingMapper = this.graphics.getRenderingHint(ColorMapper.KEY_COLOR_MAPPER);

        if (existingMapper != null) {
            if (existingMapper instanceof ColorMapper) {
                this.colorMapper = (ColorMapper) existingMapper;
            } else if (existingMapper instanceof Map) {
                try {
                    this.colorMapper = new ColorMapper((Map) existingMapper);
                } catch (MetafileException ex) {
                    this.colorMapper = null;
                }
            }
        }
        if (this.colorMapper == null) {
            this.colorMapper = new ColorMapper(1);
        }
        // Composite table with per-instance color mask entries
        this.compositeCache = (Composite[]) compositeTable.clone();
        // These two entries depend on this instance's color mapper, which is why they are filled
        // after colorMapper is set and not in the shared static table.
        this.compositeCache[1] = new AlphaMaskContext(this.mapColor(Color.black));
        this.compositeCache[16] = new AlphaMaskContext(this.mapColor(Color.white));
        // Determine the font mapper
        this.fontMapper = FontMapper.DEFAULT;
        // Only a FontMapper instance replaces FontMapper.DEFAULT; a hint of any other type is
        // ignored.
        Object fontMapperHint = this.graphics.getRenderingHint(FontMapper.KEY_FONT_MAPPER);

        if (fontMapperHint != null && fontMapperHint instanceof FontMapper) {
            this.fontMapper = (FontMapper) fontMapperHint;
        }
        // When the os.name property contains lowercase "win", textHintValue becomes GASP;
        // otherwise it becomes LCD_HRGB.
        if (System.getProperty("os.name").indexOf("win") >= 0) this.textHintValue =
                RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        else this.textHintValue = RenderingHints
                .VALUE_TEXT_ANTIALIAS_LCD_HRGB;
        RenderingHints renderingHints = this.graphics.getRenderingHints();

        // Captured once here. Later changes to the Graphics2D hints made outside this class are
        // not picked up.
        this.antialiasHint = renderingHints
                .get(RenderingHints.KEY_ANTIALIASING);
        if (this.antialiasHint == null) this.antialiasHint = RenderingHints
                .VALUE_ANTIALIAS_ON;
        this.textAntialiasHint = renderingHints
                .get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (this.textAntialiasHint == null) this.textAntialiasHint =
                RenderingHints
                        .VALUE_TEXT_ANTIALIAS_DEFAULT;
        this.lcdContrastHint = renderingHints
                .get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
        // Stock objects are selected with the high bit set
        int stockFlag = Integer.MIN_VALUE;

        // The high bit makes selectObject treat the value as a stock index. Selecting 0, 7 and 13
        // sets the initial brush, pen and font, and this must follow the creation of objectTable
        // and colorMapper.
        this.selectObject(stockFlag | 0);
        this.selectObject(stockFlag | 7);
        this.selectObject(stockFlag | 0xd);
        // Initial fill and stroke colors, mapped through colorMapper like every other color set on
        // the state.
        this.setFillColor(Color.WHITE);
        this.setStrokeColor(Color.BLACK);
        this.graphics.setComposite(srcOverComposite);
    }

    /**
     * Returns -1, 1 or 0. NaN fails both comparisons and yields 0. adjustFitSize uses it to keep
     * the sign of each axis ratio.
     */
    private static double sign(double x) {
        if (x < 0.0) return -1.0;
        else if (x > 0.0) return 1.0;
        else return 0.0;
    }

    /**
     * Pushes the painter's settings into the target and then refreshes the clip cache from the
     * target's current Graphics2D. Later updateClip calls then intersect record clips with the
     * refreshed base clip.
     */
    public void commit() {
        this.painter.apply(this.target);
        this.clipCache.update(this.target.getGraphics2D());
    }

    /**
     * The pushed object is the state that was in use; further edits go to its clone until
     * restoreState brings the pushed one back.
     */
    public void saveState() {
        this.stateStack.push(this.state);
        this.state = (GraphicsState) this.state.clone();
    }

    /**
     * n is a negative count of states to pop. With n=-2 the loop pops twice: it tests -2, pops,
     * tests -1, pops, then stops at 0. A zero or positive n pops nothing, but the cached paint and
     * font modes are still cleared and the transform and clip are reapplied, because the restored
     * state may hold other objects.
     */
    public void restoreState(int n) {
        // after a restore, make sure paint sources
        // will be refreshed
        this.paintMode = 0;
        this.fontMode = 0;
        while (n++ < 0 && !this.stateStack.isEmpty()) {
            this.state = (GraphicsState) this.stateStack.pop();
        }
        this.restoreTransform();
    }

    /**
     * Mode 1 sets identity and ignores transform. Mode 2 yields user·transform, so points go
     * through transform first and then the current user transform. Mode 3 yields transform·user,
     * so the user transform applies first. Any other mode replaces the user transform with a copy
     * of transform. The result is committed, which also rebuilds the effective transform and the
     * clip.
     */
    public void applyTransformMode(AffineTransform transform, int mode) {
        AffineTransform m = null;

        switch (mode) {
            case 1:
                m = new AffineTransform();
                break;
            case 2:
                if (this.state.userTransform != null) {
                    m = (AffineTransform) this.state.userTransform.clone();
                    m.concatenate(transform);
                } else {
                    m = (AffineTransform) transform.clone();
                }
                break;
            case 3:
                m = (AffineTransform) transform.clone();
                if (this.state.userTransform != null) m.concatenate(this.state.userTransform);
                break;
            default:
                m = (AffineTransform) transform.clone();
                break;
        }
        this.commitTransform(m);
    }

    /**
     * state.position is a Rectangle whose corner and size feed recomputeTransform.
     * recomputeTransform does nothing unless pageMode is between 1 and 8.
     */
    void setPosition(int x, int y) {
        this.state.position.setLocation(x, y);
        this.recomputeTransform();
    }

    public void offsetPosition(int x, int y) {
        this.setPosition(this.state.position.x + x, this.state.position.y + y);
    }

    void setOrigin(int x, int y) {
        this.state.origin.setLocation(x, y);
        this.recomputeTransform();
    }

    public void offsetOrigin(int x, int y) {
        this.setOrigin(this.state.origin.x + x, this.state.origin.y + y);
    }

    public void setPositionPoint(Point p) {
        this.state.position.setLocation(p);
        this.recomputeTransform();
    }

    /**
     * Only the size of state.position changes; its corner stays. Unlike scalePosition, this does
     * not run adjustFitSize.
     */
    public void setExtent(Dimension size) {
        this.state.position.setSize(size);
        this.recomputeTransform();
    }

    public void setOriginPoint(Point p) {
        this.state.origin.setLocation(p);
        this.recomputeTransform();
    }

    public void setOriginExtent(Dimension size) {
        this.state.origin.setSize(size);
        this.recomputeTransform();
    }

    /**
     * The extent is scaled and rounded by scaleRect; in page mode 7, adjustFitSize then shrinks
     * the origin extent to keep equal axis ratios before the transform is rebuilt.
     */
    public void scalePosition(int xmul, int xdiv, int ymul, int ydiv) {
        this.scaleRect(this.state.position, xmul, xdiv, ymul, ydiv);
        this.adjustFitSize();
        this.recomputeTransform();
    }

    public void scaleOrigin(int xmul, int xdiv, int ymul, int ydiv) {
        this.scaleRect(this.state.origin, xmul, xdiv, ymul, ydiv);
        this.adjustFitSize();
        this.recomputeTransform();
    }

    /**
     * Default extents are installed only when the mode actually changes and text is not mirrored.
     * Mode 7 sets the origin extent to the page size with a negated height and the position extent
     * to ten times the viewport size, while mode 8 sets both to 1x1. The mode itself is always
     * stored, and pageSize and viewportSize must be set first for mode 7.
     */
    public void setPageMode(int mode) {
        if (mode != this.state.pageMode && !this.textMirrored) {
            // entering new page mode
            switch (mode) {
                case 7:
                    this.state.origin.setSize(this.pageSize.width, -this.pageSize.height);
                    this.state.position.setSize(this.viewportSize.width * 10, this.viewportSize.height * 10);
                    break;
                case 8:
                    this.state.origin.setSize(1, 1);
                    this.state.position.setSize(1, 1);
                    break;
                default:
                    break;
            }
        }
        this.state.pageMode = mode;
        this.adjustFitSize();
        this.recomputeTransform();
    }

    /**
     * The transform is cloned because commitTransform keeps the object it receives as
     * state.userTransform, and later edits by the caller would otherwise leak into the state. Null
     * means identity.
     */
    public void setTransform(AffineTransform m) {
        if (m != null) {
            this.commitTransform((AffineTransform) m.clone());
        } else {
            this.commitTransform(new AffineTransform());
        }
    }

    /**
     * Replaces the clip with shape as given, with no transform and no combining.
     */
    public void clip(Shape shape) {
        this.setClipPath(shape);
    }

    /**
     * The shape is first moved into the same transformed space that state.path and
     * state.clipRegion use, then combined with the current clip.
     */
    public void clipWithMode(Shape shape, int mode) throws MetafileException {
        if (this.state.effectiveTransform != null) this.combineClip(this
                .state.effectiveTransform.createTransformedShape(shape),
                mode);

        else this.combineClip(shape, mode);
    }

    /**
     * A null current clip means the whole surface. AND with a null shape leaves the clip alone,
     * and AND with no clip takes the shape. OR with a null shape removes the clip, and OR with no
     * clip stays unclipped. XOR and DIFF stand in the page rectangle for a missing clip or shape,
     * so DIFF with no clip and a 10x10 shape yields the page minus that square. Any other mode
     * throws.
     */
    public void combineClip(Shape shape, int mode) throws MetafileException {
        Shape current = this.state.clipRegion;
        Area area;

        switch (mode) {
            default:
                throw new MetafileException("Unknown region operation");
            case 1: // AND
                if (current != null) {
                    if (shape == null) {
                        return;
                    }
                    area = new Area(current);
                    area.intersect(new Area(shape));
                    this.setClipPath(area);
                } else {
                    this.setClipPath(shape);
                }
                break;
            case 2: // OR
                if (current != null) {
                    if (shape == null) {
                        this.setClipPath(null);
                        return;
                    }
                    area = new Area(current);
                    area.add(new Area(shape));
                    this.setClipPath(area);
                }
                // else: previous is already a full rect
                break;
            case 3: // XOR
                if (current == null) current = new Rectangle(new Point(0, 0),
                        this.pageSize);
                if (shape == null) shape = new Rectangle(new Point(0, 0),
                        this.pageSize);
                area = new Area(current);
                area.exclusiveOr(new Area(shape));
                this.setClipPath(area);
                break;
            case 4: // DIFF
                if (current == null) current = new Rectangle(new Point(0, 0),
                        this.pageSize);
                if (shape == null) shape = new Rectangle(new Point(0, 0),
                        this.pageSize);
                area = new Area(current);
                area.subtract(new Area(shape));
                this.setClipPath(area);
                break;
            case 5: // REPLACE
                this.setClipPath(shape);
                break;
        }
    }

    // Uses the current path as clip region and discards the path
    public void selectClipPath(int mode) throws MetafileException {
        // The path is already in transformed space, so it goes straight to combineClip and is then
        // discarded. pathOpen is left unchanged, and nothing happens when there is no path.
        if (this.state.path != null) {
            this.combineClip(this.state.path, mode);
            this.state.path = null;
        }
    }

    /**
     * Does nothing when there is no clip. The offsets apply in the space in which the clip is
     * stored, not in logical units.
     */
    public void translateClip(int xOffset, int yOffset) {
        if (this.state.clipRegion == null) return;
        this.setClipPath(AffineTransform.getTranslateInstance(xOffset,
                yOffset).createTransformedShape(this.state.clipRegion));
    }

    /**
     * Only type 2 turns on the opaque text background used by drawText. paintMode is reset so the
     * next fill or text call applies its paint again.
     */
    public void setShade(int type) {
        this.state.opaqueBackground = type == 2;
        this.paintMode = 0;
    }

    public void setLineCap(int cap) {
        this.state.lineCap = cap;
    }

    /**
     * paintMode is always reset, because the fill color may be the paint currently applied (mode
     * 3) and the blend settings depend on the mode.
     */
    public void setFillColor(Color color) {
        this.state.fillColor = this.mapColor(color);
        this.paintMode = 0;
    }

    /**
     * Only mode 4, which paints with the stroke color, needs to be invalidated; other modes do not
     * use the stroke color.
     */
    public void setStrokeColor(Color color) {
        this.state.strokeColor = this.mapColor(color);
        if (this.paintMode == 4) this.paintMode = 0;
    }

    public void setTextAlign(int x) {
        this.state.textAlign = x;
    }

    public void setLetterSpacing(int spacing) {
        this.state.letterSpacing = spacing;
    }

    /**
     * Clamped to the range 1 to 100, so 0.3 becomes 1 and 250 becomes 100. A NaN fails both tests
     * and is stored unchanged.
     */
    public void setLineWidth(float width) {
        if (width < 1f) width = 1f;
        if (width > 100f) width = 100f;
        this.state.lineWidth = width;
    }

    /**
     * state.path is stored in effective-transform space. The inverse maps it back to user space so
     * that drawOutline and fillTransformed can apply the transform once more. A non-invertible
     * transform returns the stored path unchanged.
     */
    Shape getPathInUserSpace() {
        if (this.state.effectiveTransform != null) {
            try {
                return this.state.effectiveTransform.createInverse()
                        .createTransformedShape(this.state.path);
            } catch (NoninvertibleTransformException e) {
                // ignore
            }
        }
        return this.state.path;
    }

    /**
     * The path is kept after stroking, so a later fill or clip can still use it.
     */
    public void strokePath() {
        if (this.state.path == null) return;
        this.drawOutline(this.getPathInUserSpace());
    }

    public void fillPath() {
        if (this.state.path == null) return;
        this.enterFillMode();
        this.fillTransformed(this.getPathInUserSpace());
    }

    /**
     * The flatness grows with the path size: bounds of 400 by 600 give (400+600)/1000 = 1.0. The
     * path is replaced by its line-only version with the same winding rule. Any exception leaves
     * the original path in place.
     */
    public void flattenPath() {
        if (this.state.path == null) return;
        try {
            GeneralPath newPath = new GeneralPath(this.state.path.getWindingRule());
            Rectangle bounds = this.state.path.getBounds();
            double flatness = (bounds.getWidth() + bounds.getHeight()) / 1000.0;
            newPath.append(this.state.path.getPathIterator(null, flatness), false);
            this.state.path = newPath;
        } catch (Exception ignored) {
        }
    }

    /**
     * Needs state.path to exist, that is, beginPath must have been called. The point is
     * transformed before it is stored, so the path stays in effective-transform space.
     */
    void moveTo(int x, int y) {
        if (this.state.effectiveTransform != null) {
            Point2D.Float pf = new Point2D.Float(x, y);
            this.state.effectiveTransform.transform(pf, pf);
            this.state.path.moveTo(pf.x, pf.y);
        } else {
            this.state.path.moveTo(x, y);
        }
    }

    void lineTo(int x, int y) {
        if (this.state.effectiveTransform != null) {
            Point2D.Float pf = new Point2D.Float(x, y);
            this.state.effectiveTransform.transform(pf, pf);
            this.state.path.lineTo(pf.x, pf.y);
        } else {
            this.state.path.lineTo(x, y);
        }
    }

    /**
     * Adds the polyline as a new subpath. Afterwards it moves back to the path's earlier current
     * point, so the path's current point is left where it was. The points array must not be empty,
     * and drawPolyline guarantees at least two.
     */
    void addPolyLine(Point[] points) {
        Point2D pf = this.state.path.getCurrentPoint();
        int i;

        if (this.state.effectiveTransform != null) {
            Point2D[] out = new Point2D[points.length];
            this.state.effectiveTransform.transform(points, 0, out, 0, points.length);
            this.state.path.moveTo((float) out[0]
                    .getX(), (float) out[0].getY());
            for (i = 1; i < out.length; i++) {
                this.state.path.lineTo((float) out[i].getX(), (float) out[i]
                        .getY());
            }
        } else {
            this.state.path.moveTo(points[0].x, points[0].y);
            for (i = 1; i < points.length; i++) {
                this.state.path.lineTo(points[i].x, points[i].y);
            }
        }
        if (pf != null) this.state.path.moveTo((float) pf.getX(), (float) pf
                .getY());
    }

    /**
     * Continues the current subpath with no moveTo, relying on beginPath's initial moveTo for a
     * current point. The whole array is transformed even when only part of it is used. The pen
     * position becomes the untransformed last point of the range, and only when the range is not
     * empty.
     */
    void addPolyLineRange(Point[] points, int first, int last) {
        int i;

        if (this.state.effectiveTransform != null) {
            Point2D[] out = new Point2D[points.length];
            this.state.effectiveTransform.transform(points, 0, out, 0, points.length);
            for (i = first; i < last; i++) {
                this.state.path.lineTo((float) out[i].getX(), (float) out[i].getY());
            }
        } else {
            for (i = first; i < last; i++) {
                this.state.path.lineTo(points[i].x, points[i].y);
            }
        }
        if (first < last) this.setCurrentPoint(points[last - 1].x, points[last - 1]
                .y);
    }

    /**
     * Expects a start point followed by groups of three control points, 1 + 3k points in all. It
     * starts a new subpath and then moves back to the earlier current point, like addPolyLine.
     */
    void addCurves(Point[] points) {
        Point2D pf = this.state.path.getCurrentPoint();
        int i;

        if (this.state.effectiveTransform != null) {
            Point2D[] out = new Point2D[points.length];
            this.state.effectiveTransform.transform(points, 0, out, 0, points.length);
            this.state.path.moveTo((float) out[0]
                    .getX(), (float) out[0].getY());
            for (i = 1; i < points.length; i += 3) {
                this.state.path.curveTo(
                        (float) out[i].getX(), (float) out[i].getY(),
                        (float) out[i + 1].getX(), (float) out[i + 1]
                                .getY(), (float) out[i + 2].getX(),
                        (float) out[i + 2].getY());
            }
        } else {
            this.state.path.moveTo(points[0].x, points[0].y);
            for (i = 1; i < points.length; i += 3) {
                this.state.path.curveTo(points[i].x, points[i].y,
                        points[i + 1].x, points[i + 1].y,
                        points[i + 2].x, points[i + 2].y);
            }
        }
        if (pf != null) this.state.path.moveTo((float) pf.getX(), (float) pf
                .getY());
    }

    /**
     * Appends curves from index first to last, three points per segment, continuing the current
     * subpath. The pen position becomes the untransformed final end point when the range is not
     * empty.
     */
    void addCurveRange(Point[] points, int first, int last) {
        int i;

        if (this.state.effectiveTransform != null) {
            Point2D[] out = new Point2D[points.length];
            this.state.effectiveTransform.transform(points, 0, out, 0, points.length);
            for (i = first; i < last; i += 3) {
                this.state.path.curveTo(
                        (float) out[i].getX(), (float) out[i].getY(),
                        (float) out[i + 1].getX(), (float) out[i + 1]
                                .getY(), (float) out[i + 2].getX(),
                        (float) out[i + 2].getY());
            }
        } else {
            for (i = first; i < last; i += 3) {
                this.state.path.curveTo(points[i].x, points[i].y,
                        points[i + 1].x, points[i + 1].y,
                        points[i + 2].x, points[i + 2].y);
            }
        }
        if (first < last) this.setCurrentPoint(points[last - 1].x, points[last - 1]
                .y);
    }

    /**
     * The shape is appended unconnected and in transformed space, after which the path moves back
     * to its earlier current point, so the pen position does not change.
     */
    void appendShape(Shape shape) {
        Point2D pf = this.state.path.getCurrentPoint();
        if (this.state.effectiveTransform != null) {
            shape = this.state.effectiveTransform
                    .createTransformedShape(shape);
        }
        this.state.path.append(shape, false);
        if (pf != null) this.state.path.moveTo((float) pf.getX(), (float) pf
                .getY());
    }

    /**
     * The shape is joined to the current subpath. The path's new current point is mapped back to
     * user space, truncated to int and passed to moveToPoint, which also adds a moveTo because a
     * path is open.
     */
    void appendShapeAndMove(Shape shape) {
        if (this.state.effectiveTransform != null) {
            shape = this.state.effectiveTransform
                    .createTransformedShape(shape);
        }
        this.state.path.append(shape, true);
        Point2D pf = this.state.path.getCurrentPoint();
        if (this.state.effectiveTransform != null) {
            try {
                this.state.effectiveTransform.inverseTransform(pf, pf);
            } catch (NoninvertibleTransformException ignore) {
            }
        }
        this.moveToPoint((int) pf.getX(), (int) pf.getY());
    }

    /**
     * Each non-empty polygon becomes a closed subpath, and null or empty ones are skipped. After
     * closePath the path's current point is the start of the last subpath, which is mapped back to
     * user space and becomes the pen position.
     */
    void addPolygons(Point[][] polys) {
        int i, j;

        for (i = 0; i < polys.length; i++) {
            Point[] points = polys[i];
            if (points == null || points.length < 1) continue;
            if (this.state.effectiveTransform != null) {
                Point2D.Float[] out = new Point2D.Float[points.length];
                this.state.effectiveTransform.transform(points, 0, out, 0, points.length);
                this.state.path.moveTo((float) out[0]
                        .getX(), (float) out[0].getY());
                for (j = 1; j < points.length; j++) {
                    this.state.path.lineTo((float) out[j].getX(), (float) out[j]
                            .getY());
                }
                this.state.path.closePath();
            } else {
                this.state.path.moveTo(points[0].x, points[0].y);
                for (j = 1; j < points.length; j++) {
                    this.state.path.lineTo(points[j].x, points[j].y);
                }
                this.state.path.closePath();
            }
        }
        Point2D pf = this.state.path.getCurrentPoint();
        if (pf != null) {
            if (this.state.effectiveTransform != null) {
                try {
                    this.state.effectiveTransform.inverseTransform(pf, pf);
                } catch (NoninvertibleTransformException ignore) {
                }
            }
            this.setCurrentPoint((int) pf.getX(), (int) pf.getY());
        }
    }

    /**
     * Outside a path only the pen position moves; inside one a moveTo is also recorded.
     */
    public void moveToPoint(int x, int y) {
        if (this.pathOpen) this.moveTo(x, y);
        this.setCurrentPoint(x, y);
    }

    /**
     * Outside a path this draws a single line from the pen position with the current pen. Either
     * way the pen position ends at (x, y).
     */
    public void lineToPoint(int x, int y) {
        if (this.pathOpen) {
            this.lineTo(x, y);
        } else {
            Line2D line = new Line2D.Float(this.getCurrentX(),
                    this.getCurrentY(), x, y);
            this.drawOutline(line);
        }
        this.setCurrentPoint(x, y);
    }

    /**
     * Ignored when no path is open. Any exception thrown by closePath is swallowed.
     */
    public void closePath() {
        if (this.pathOpen) {
            try {
                this.state.path.closePath();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts a new path with the state's winding rule and an initial moveTo(0,0), so that lineTo
     * and curveTo calls made before any explicit move still have a current point.
     */
    public void beginPath() {
        this.pathOpen = true;
        this.state.path = new GeneralPath(this.state.getWindingRule());
        this.state.path.moveTo(0.0F, 0.0F);
    }

    /**
     * Discards the path. cancelPath, below, only clears the flag and keeps the path for later
     * fill, stroke or clip calls.
     */
    public void endPath() {
        this.pathOpen = false;
        this.state.path = null;
    }

    public void cancelPath() {
        this.pathOpen = false;
    }

    /**
     * Fewer than two points draw nothing. Outside a path the pen position moves to the last point
     * before the line is stroked.
     */
    public void drawPolyline(Point[] points) {
        if (points.length < 2) return;
        if (this.pathOpen) {
            this.addPolyLine(points);
        } else {
            GeneralPath path = new GeneralPath(this.state.getWindingRule());
            int i;

            path.moveTo(points[0].x, points[0].y);
            for (i = 1; i < points.length; i++) {
                Point pt = points[i];
                path.lineTo(pt.x, pt.y);
            }
            this.moveToPoint(points[points.length - 1].x,
                    points[points.length - 1].y);
            this.drawOutline(path);
        }
    }

    /**
     * The range is clamped to the array: firstIndex 2 with numPoints 10 on five points gives limit
     * 5, so lines run to points 2, 3 and 4. The line starts at the pen position, not at
     * points[firstIndex]. An empty range still strokes a path made only of the starting move, and
     * leaves the pen position unchanged.
     */
    public void drawPolylineRange(Point[] points, int firstIndex, int numPoints) {
        int i;
        int limit;
        limit = firstIndex + numPoints;
        if (limit > points.length) limit = points.length;
        if (this.pathOpen) {
            this.addPolyLineRange(points, firstIndex, limit);
        } else {
            GeneralPath path = new GeneralPath(this.state.getWindingRule());
            path.moveTo(this.getCurrentX(), this.getCurrentY());
            for (i = firstIndex; i < limit; i++) {
                Point pt = points[i];
                path.lineTo(pt.x, pt.y);
            }
            if (firstIndex < limit) this.moveToPoint(points[limit - 1].x, points[limit - 1].y);
            this.drawOutline(path);
        }
    }

    public void drawPolylines(Point[][] polylines) {
        int i;

        for (i = 0; i < polylines.length; i++) {
            this.drawPolyline(polylines[i]);
        }
    }

    public void drawPolylineAll(Point[] points) {
        this.drawPolylineRange(points, 0, points.length);
    }

    /**
     * Needs a start point plus at least one group of three, so fewer than four points draw
     * nothing. Outside a path the pen position moves to the last point.
     */
    public void drawCurve(Point[] points) {
        if (points.length < 4) return;
        if (this.pathOpen) {
            this.addCurves(points);
        } else {
            GeneralPath path = new GeneralPath(this.state.getWindingRule());
            int i;

            path.moveTo(points[0].x, points[0].y);
            for (i = 1; i < points.length; i += 3) {
                Point pt0 = points[i];
                Point pt1 = points[i + 1];
                Point pt2 = points[i + 2];
                path.curveTo(pt0.x, pt0.y, pt1.x, pt1.y, pt2.x, pt2.y);
            }
            this.moveToPoint(points[points.length - 1].x,
                    points[points.length - 1].y);
            this.drawOutline(path);
        }
    }

    /**
     * numVertices counts curve segments of three points each. For firstIndex 0, numVertices 5 and
     * 10 points, 15 exceeds 10, so lastIndex becomes 10/3*3 = 9, giving three curves from indices
     * 0 to 8. Outside a path the curves start at the pen position, which follows each segment's
     * end point.
     */
    public void drawCurveRange(Point[] points, int firstIndex, int numVertices) {
        int i;
        int lastIndex;

        lastIndex = firstIndex + numVertices * 3;
        if (lastIndex > points.length) lastIndex = (points.length - firstIndex) / 3 * 3;
        if (this.pathOpen) {
            this.addCurveRange(points, firstIndex, lastIndex);
        } else {
            GeneralPath path = new GeneralPath(this.state.getWindingRule());
            Point pt0;
            Point pt1;
            Point pt2;

            path.moveTo(this.getCurrentX(), this.getCurrentY());
            for (i = firstIndex; i < lastIndex; i += 3) {
                pt0 = points[i];
                pt1 = points[i + 1];
                pt2 = points[i + 2];
                path.curveTo(pt0.x, pt0.y, pt1.x, pt1.y, pt2.x, pt2.y);
                this.setCurrentPoint(pt2.x, pt2.y);
            }
            this.drawOutline(path);
        }
    }

    /**
     * Treats the whole array as control-point triples drawn from the pen position: seven points
     * give two segments using indices 0 to 5, and the seventh point is not used.
     */
    public void drawCurveAll(Point[] points) {
        this.drawCurveRange(points, 0, points.length / 3);
    }

    public void drawShape(Shape shape) {
        if (this.pathOpen) this.appendShape(shape);
        else this.drawOutline(shape);
    }

    /**
     * After drawing, the pen position becomes the end point of the last move, line, quad or cubic
     * segment. A close segment leaves the previous value, and an empty shape leaves the pen
     * position unchanged.
     */
    public void drawShapeAndMove(Shape shape) {
        if (this.pathOpen) {
            this.appendShapeAndMove(shape);
        } else {
            this.drawOutline(shape);
            PathIterator iter = shape.getPathIterator(null);
            if (iter.isDone()) return;
            float currentx = this.getCurrentX();
            float currenty = this.getCurrentY();
            float[] xy = new float[6];
            // Track the end point of the last segment
            while (!iter.isDone()) {
                switch (iter.currentSegment(xy)) {
                    case PathIterator.SEG_CUBICTO :
                        currentx = xy[4];
                        currenty = xy[5];
                        break;
                    case PathIterator.SEG_QUADTO :
                        currentx = xy[2];
                        currenty = xy[3];
                        break;
                    case PathIterator.SEG_MOVETO :
                    case PathIterator.SEG_LINETO :
                        currentx = xy[0];
                        currenty = xy[1];
                        break;
                    default:
                        break;
                }
                iter.next();
            }
            this.setCurrentPoint((int) currentx, (int) currenty);
        }
    }

    /**
     * Ignored while a path is open. The shape is in user space and is filled with the brush under
     * the effective transform.
     */
    public void fillShape(Shape shape) {
        if (this.pathOpen) return;
        this.enterFillMode();
        this.fillTransformed(shape);
    }

    /**
     * enterFillMode may install a blend composite through applyFillHints, so it runs before the
     * swap; that way the given composite is the one used for this fill. The previous composite is
     * put back afterwards.
     */
    public void fillShapeWithComposite(Composite composite, Shape shape) {
        this.enterFillMode();
        Composite cc = this.graphics.getComposite();

        this.graphics.setComposite(composite);
        this.fillTransformed(shape);
        this.graphics.setComposite(cc);
    }

    /**
     * Outside a path the polygons are filled with the brush and then outlined with the pen. The
     * pen position becomes the start of the last non-empty polygon, which is where the path's
     * current point rests after closePath.
     */
    public void fillPolygons(Point[][] polys) {
        if (this.pathOpen) {
            this.addPolygons(polys);
        } else {
            GeneralPath path = new GeneralPath(this.state.getWindingRule());
            int i, j;

            for (i = 0; i < polys.length; i++) {
                Point[] points = polys[i];
                if (points == null || points.length < 1) continue;
                path.moveTo(points[0].x, points[0].y);
                for (j = 1; j < points.length; j++) {
                    path.lineTo(points[j].x, points[j].y);
                }
                path.closePath();
            }
            Point2D pf = path.getCurrentPoint();
            if (pf != null) this.setCurrentPoint((int) pf.getX(), (int) pf
                    .getY());
            this.enterFillMode();
            this.fillTransformed(path);
            this.drawOutline(path);
        }
    }

    public void fillPolygon(Point[] points) {
        this.fillPolygons(new Point[][]
                {points}
        );

    }

    /**
     * Like drawOutline, but enterStrokeMode keeps the source-over composite for the stroke.
     * Cosmetic pens draw under the Graphics2D transform. Other shapes are transformed first and
     * drawn under baseTransform alone, so the record transform does not scale the stroke width.
     */
    private void strokeShape(Shape shape) {
        Stroke stroke = this.graphics.getStroke();

        this.enterStrokeMode();
        if (this.state.penStyle.isCosmetic()) {
            this.graphics.draw(shape);
        } else {
            // Pre-mirror rectangles on flipped axes
            AffineTransform t = this.state.effectiveTransform != null ? this
                    .state.effectiveTransform : new AffineTransform();
            boolean isFlipped = (t.getType() & AffineTransform.TYPE_FLIP) != 0;

            // For a flipped transform, a Rectangle is moved to its far edge and given a negative
            // size on each negatively scaled axis; for example, x=10 with width=20 becomes x=30
            // with width=-20.
            if (isFlipped && shape instanceof Rectangle) {
                Rectangle rect = (Rectangle) ((Rectangle) shape).clone();
                if (t.getScaleX() < 0) {
                    rect.x += rect.width;
                    rect.width = -rect.width;
                }
                if (t.getScaleY() < 0) {
                    rect.y += rect.height;
                    rect.height = -rect.height;
                }
                shape = rect;
            }
            shape = t.createTransformedShape(shape);
            AffineTransform transform = this.graphics.getTransform();

            this.graphics.setTransform(this.baseTransform);
            this.graphics.draw(shape);
            this.graphics.setTransform(transform);
            // If the pen left a stroke that is not a BasicStroke while in mode 5, the stroke
            // captured before enterStrokeMode is put back.
            if (this.paintMode == 5 && !(this.graphics.getStroke() instanceof BasicStroke)) {
                this.graphics.setStroke(stroke);
            }
        }
    }

    /**
     * Inside a path the polygons are only added to it. Otherwise they are filled with the brush
     * and outlined through strokeShape, and the pen position moves as in fillPolygons.
     */
    public void strokePolygons(Point[][] polys) {
        if (this.pathOpen) {
            this.addPolygons(polys);
        } else {
            GeneralPath path = new GeneralPath(this.state.getWindingRule());
            int i, j;

            for (i = 0; i < polys.length; i++) {
                Point[] points = polys[i];
                if (points == null || points.length < 1) continue;
                path.moveTo(points[0].x, points[0].y);
                for (j = 1; j < points.length; j++) {
                    path.lineTo(points[j].x, points[j].y);
                }
                path.closePath();
            }
            Point2D pf = path.getCurrentPoint();
            if (pf != null) this.setCurrentPoint((int) pf.getX(), (int) pf
                    .getY());
            this.enterFillMode();
            this.fillTransformed(path);
            this.strokeShape(path);
        }
    }

    public void strokePolygon(Point[] points) {
        this.strokePolygons(new Point[][]
                {points}
        );

    }

    public void drawImage(RenderedImage image, AffineTransform trans) {
        this.graphics.drawRenderedImage(image, trans);
    }

    public void setComposite(Composite composite) {
        this.graphics.setComposite(composite);
    }

    /**
     * Finds the affine map that sends three source points to three destination points by solving
     * two 3x3 systems, sx*a + sy*b + c = dx for x and the same for y, and reads the coefficients
     * back from vector. Source (0,0), (1,0), (0,1) mapped to (10,20), (12,20), (10,23) gives scale
     * 2 and 3 with translation (10, 20). Collinear source points make the system singular, and
     * then nothing is drawn.
     */
    public void drawImageWarped(RenderedImage image, Point2D[] dst, Point2D[] src) {
        Matrix3x3 m0 = new Matrix3x3(3);
        Matrix3x3 m1 = new Matrix3x3(3);
        double x, y;

        x = src[0].getX();
        y = src[0].getY();
        m0.matrix[0][0] = x;
        m0.matrix[0][1] = y;
        m0.matrix[0][2] = 1.0;
        m0.vector[0] = dst[0].getX();
        m1.matrix[0][0] = x;
        m1.matrix[0][1] = y;
        m1.matrix[0][2] = 1.0;
        m1.vector[0] = dst[0].getY();
        x = src[1].getX();
        y = src[1].getY();
        m0.matrix[1][0] = x;
        m0.matrix[1][1] = y;
        m0.matrix[1][2] = 1.0;
        m0.vector[1] = dst[1].getX();
        m1.matrix[1][0] = x;
        m1.matrix[1][1] = y;
        m1.matrix[1][2] = 1.0;
        m1.vector[1] = dst[1].getY();
        x = src[2].getX();
        y = src[2].getY();
        m0.matrix[2][0] = x;
        m0.matrix[2][1] = y;
        m0.matrix[2][2] = 1.0;
        m0.vector[2] = dst[2].getX();
        m1.matrix[2][0] = x;
        m1.matrix[2][1] = y;
        m1.matrix[2][2] = 1.0;
        m1.vector[2] = dst[2].getY();
        try {
            m0.solve();
            m1.solve();
            AffineTransform trans = new AffineTransform(
                    m0.vector[0], m1.vector[0],
                    m0.vector[1], m1.vector[1],
                    m0.vector[2], m1.vector[2]);
            this.graphics.drawRenderedImage(image, trans);
        } catch (SingularMatrixException ignored) {
            return;
        }
    }

    /**
     * Only the bits above 16 of the raster code pick a case; for example, 0x00CC0020 gives 204,
     * which falls to plain source-over. Each known code is approximated by a blend composite, and
     * pattern codes fill dstRect with the brush. The caller's composite is put back at the end on
     * every path.
     */
    public void drawImageWithRop(int destCodeFull, BufferedImage image,
                                 Rectangle dstRect, Rectangle srcRect) {
        int destCode = destCodeFull >> 16;
        BufferedImage im = null;
        Composite old = this.graphics.getComposite();

        switch (destCode) // high byte of the raster operation code
        {
            case 0: // BLACKNESS
            case 255: { // WHITENESS
                Paint paint = this.graphics.getPaint();

                this.graphics.setComposite(srcOverComposite);
                // The fill color goes through mapColor, so BLACKNESS and WHITENESS follow the same
                // color mapping as the rest of the drawing.
                this.graphics.setPaint(this.mapColor(destCode == 0 ? Color.BLACK : Color.WHITE));
                this.graphics.fill(dstRect);
                this.graphics.setPaint(paint);
            }
            break;
            case 17: // NOTSRCERASE
                this.graphics.setComposite(darkenComposite);
                im = image;
                break;
            case 51: // NOTSRCCOPY
                this.graphics.setComposite(screenComposite);
                im = image;
                break;
            case 68: // SRCERASE
                this.graphics.setComposite(colorDodgeComposite);
                im = image;
                break;
            case 85: { // DSTINVERT
                Paint paint = this.graphics.getPaint();

                this.graphics.setComposite(lightenComposite);
                this.graphics.setPaint(Color.WHITE);
                this.graphics.fill(dstRect);
                this.graphics.setPaint(paint);
            }
            break;
            case 90: // PATINVERT
                this.fillShapeWithComposite(lightenComposite, dstRect);
                break;
            case 102: // SRCINVERT
                this.graphics.setComposite(lightenComposite);
                im = image;
                break;
            case 136: // SRCAND
                this.graphics.setComposite(colorBurnComposite);
                im = image;
                break;
            case 192: // MERGECOPY
                this.fillShapeWithComposite(srcOverComposite, dstRect);
                this.graphics.setComposite(colorBurnComposite);
                im = image;
                break;
            case 187: // MERGEPAINT
                this.graphics.setComposite(multiplyComposite);
                im = image;
                break;
            case 238: // SRCPAINT
                this.graphics.setComposite(overlayComposite);
                im = image;
                break;
            case 240: // PATCOPY
                this.fillShapeWithComposite(srcOverComposite, dstRect);
                break;
            case 251: // PATPAINT
                this.fillShapeWithComposite(overlayComposite, dstRect);
                this.graphics.setComposite(multiplyComposite);
                im = image;
                break;
            default:
                this.graphics.setComposite(srcOverComposite);
                im = image;
                break;
        }
        // The image is cut to srcRect, dstRect is adjusted to match, and the image is then scaled
        // to fill the result. A 200x100 image into a 100x50 destination at (10,20) gets scale 0.5
        // by 0.5 and translation (10, 20).
        if (im != null) {
            try {
                Object[] params = this.clipImageRegion(im, dstRect,
                        srcRect);
                im = (BufferedImage) params[0];
                Rectangle dest = (Rectangle) params[1];

                if (im != null) {
                    AffineTransform scaler = AffineTransform.getTranslateInstance(dest.x * 1.0, dest.y * 1.0);
                    scaler.scale(dest.getWidth() / im.getWidth(), dest.getHeight() / im.getHeight());
                    try {
                        this.graphics.drawRenderedImage(im, scaler);
                    } catch (RasterFormatException ex) {
                        // Only the exception with this exact message is retried, once, with the
                        // clip bounds rectangle as the clip, and the original clip is restored
                        // afterwards. Any other exception reaches the outer catch, so a failure
                        // here leaves the image undrawn without an error.
                        if (!ex.getMessage().equals("(x + width) is outside of Raster")) throw ex;
                        Shape clip = this.graphics.getClip();
                        Rectangle clippedRegion = this.graphics.getClipBounds();
                        this.applyClip(clippedRegion);
                        try {
                            this.graphics.drawRenderedImage(im, scaler);
                        } finally {
                            this.applyClip(clip);
                        }
                    }
                }
            } catch (Exception ex) {
                // ignore problems with the calc.
            }
        }
        this.graphics.setComposite(old);
    }

    /**
     * Returns the image and the destination rectangle, or {null, null} when the source rectangle
     * lies wholly outside the bitmap. The fraction of the source cut off on each side is cut off
     * the destination too. With an 80-wide bitmap and source x=-10 with width 100, 0.1 is trimmed
     * on the left and 0.1 on the right, so a destination at x 0 with width 200 becomes x 20 with
     * width 160.
     */
    Object[] clipImageRegion(BufferedImage src, Rectangle dest, Rectangle source) {
        float fLeftClip = 0.0f;
        float fRightClip = 0.0f;
        float fTopClip = 0.0f;
        float fBottomClip = 0.0f;
        Dimension bmpsize = new Dimension(src.getWidth(), src
                .getHeight());

        if (source != null) {
            int leftClip = source.x;
            int rightClip = source.x + source.width;
            int topClip = source.y;
            int bottomClip = source.y + source.height;

            if (leftClip >= bmpsize.width ||
                    topClip >= bmpsize.height ||
                    rightClip < 0 ||
                    bottomClip < 0) return new Object[]
                    {null, null};
            if (leftClip < 0) {
                fLeftClip = (float) (-leftClip / source.getWidth());
                leftClip = 0;
            }
            if (topClip < 0) {
                fTopClip = (float) (-topClip / source.getHeight());
                topClip = 0;
            }
            if (rightClip > bmpsize.width) {
                fRightClip = (float) ((rightClip - bmpsize.width) / source.getWidth());
                rightClip = bmpsize.width;
            }
            if (bottomClip > bmpsize.height) {
                fBottomClip = (float) ((bottomClip - bmpsize.height) / source.getHeight());
                bottomClip = bmpsize.height;
            }
            source = new Rectangle(leftClip, topClip, rightClip - leftClip,
                    bottomClip - topClip);
        }
        // The destination is rebuilt only when some trimming happened; the 1e-6 threshold ignores
        // tiny float totals.
        if (fLeftClip + fRightClip + fTopClip + fBottomClip > 1e-06) dest = new Rectangle(
                (int) (dest.x + fLeftClip * dest.width + 0.5),
                (int) (dest.y + fTopClip * dest.height + 0.5),
                (int) (dest.width - (fLeftClip + fRightClip) * dest.width + 0.5),
                (int) (dest.height - (fTopClip + fBottomClip) * dest.height +
                        0.5));
        // A subimage is taken only when the trimmed source differs from the whole bitmap. A null
        // source keeps the whole image and the destination unchanged.
        if (source != null && (source.x != 0 || source.y != 0 || source.width < bmpsize.width || source.height < bmpsize.height)) {
            src = src.getSubimage(source.x, source.y, source.width,
                    source.height);
        }
        return new Object[]
                {src, dest}
                ;
    }

    /**
     * Any value other than 2 is stored as 1.
     */
    public void setRenderMode(int index) {
        if (index != 2) index = 1;
        this.state.renderMode = index;
    }

    /**
     * Nothing is applied here. The new index takes effect the next time applyFillHints or
     * applyStrokeHints runs, which happens only when paintMode or fontMode changes.
     */
    public void setCompositeIndex(int index) {
        this.state.compositeIndex = index;
    }

    /**
     * An index from 1 to compositeCache.length-1 installs that blend composite. For example, index
     * 2 gives darken, and the antialiasOffModes table turns antialiasing off for it. Otherwise the
     * text hints follow the current font's flags, and in those branches state.font must not be
     * null. The font branches do not touch KEY_ANTIALIASING, so its previous value stays. Index 0
     * or one out of range restores source-over and the hints captured at construction.
     */
    private void applyFillHints() {
        if (this.state.compositeIndex > 0 &&
                this.state.compositeIndex <
                        this.compositeCache.length) {
            this.graphics.setComposite(this.compositeCache[
                    this.state.compositeIndex]);
            if (antialiasOffModes[this.state.compositeIndex]) {
                this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints
                                .VALUE_TEXT_ANTIALIAS_OFF);
            } else if (this.state.font.isNonAntialiased()) {
                this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints
                                .VALUE_TEXT_ANTIALIAS_OFF);
            } else if (this.state.font.isClearType()) {
                this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (this.lcdContrastHint == null) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    this.graphics
                            .setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
                }
            } else if (this.state.font.isAntialiased()) {
                if (this.lcdContrastHint == null) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    this.graphics
                            .setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
                }
                this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints
                                .VALUE_TEXT_ANTIALIAS_ON);
            } else {
                this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
                this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
                if (this.lcdContrastHint != null) this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);

            }
        } else {
            this.graphics.setComposite(srcOverComposite);
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
            this.graphics
                    .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
            if (this.lcdContrastHint != null) this.graphics
                    .setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);

        }
    }

    /**
     * Same hint choice as applyFillHints, except that the composite is always source-over, so a
     * blend index affects only antialiasing for strokes.
     */
    private void applyStrokeHints() {
        if (this.state.compositeIndex > 0 &&
                this.state.compositeIndex <
                        this.compositeCache.length) {
            this.graphics.setComposite(srcOverComposite);
            if (antialiasOffModes[this.state.compositeIndex]) {
                this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints
                                .VALUE_TEXT_ANTIALIAS_OFF);
            } else if (this.state.font.isNonAntialiased()) {
                this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints
                                .VALUE_TEXT_ANTIALIAS_OFF);
            } else if (this.state.font.isClearType()) {
                this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (this.lcdContrastHint == null) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    this.graphics
                            .setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
                }
            } else if (this.state.font.isAntialiased()) {
                if (this.lcdContrastHint == null) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    this.graphics
                            .setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
                }
                this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints
                                .VALUE_TEXT_ANTIALIAS_ON);
            } else {
                this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
                this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
                if (this.lcdContrastHint != null) this.graphics
                        .setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);

            }
        } else {
            this.graphics.setComposite(srcOverComposite);
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
            this.graphics
                    .setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
            if (this.lcdContrastHint != null) this.graphics
                    .setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);

        }
    }

    /**
     * Takes the first non-null font name that a StringRecord among textSources reports, and
     * otherwise the registry's default name.
     */
    private String resolveDefaultFontName() {
        if (this.textSources != null) {
            for (MetafileRecord r : this.textSources) {
                if (r instanceof StringRecord) {
                    String fontName = ((StringRecord) r)
                            .getFontName(this);
                    if (fontName != null) return fontName;
                }
            }
        }
        return FontRegistry.getInstance().getDefaultFontName();
    }

    public void drawText(MetafileBase record, PointArray line, int fontSource, float sinOrientation, float cosOrientation) {

        this.drawText(record, new PointArray[]
                {line}

                , fontSource, sinOrientation, cosOrientation);

    }

    /**
     * Each line is decoded, placed under its own transform, laid out with optional per-character
     * spacing, aligned, then drawn with an optional opaque box, underline and strikeout. The
     * transform and clip are reset after every line. A null array draws nothing.
     */
    public void drawText(MetafileBase record, PointArray[] lines, int fontSource, float sinOrientation, float cosOrientation) {
        if (lines == null) return;

        boolean isSymbol = false;
        String name = this.state.font != null ? this.state.font.getFaceName() : null;

        if (name != null) {
            for (int i = 0; i < symbolFontNames.length; i++) {
                if (symbolFontNames[i].compareToIgnoreCase(name) == 0) {
                    isSymbol = true;
                    break;
                }
            }
        }
        // This local shadows the fontMode field; mirrored text always asks for mode 2.
        int fontMode = this.textMirrored ? 2 : fontSource;

        // Symbol fonts that are not installed are replaced by the default font
        if (record.supportsFontFallback() && record instanceof WmfImage &&
                ((WmfImage) record).isFontFallbackEnabled() && this.state.font.getCharset() != 2 &&
                this.isSymbolFontName(name)) {
            // Fallback branch: a symbol face that the checker reports, with a charset other than
            // 2, is replaced by a font with the same size and style under the resolved default
            // name. isSymbol is cleared so that no private-use remapping is done for it.
            isSymbol = false;
            Font swFont = fontMode == 2 ? this.state.font.getDeviceFont() : this.state.font
                    .getFont();
            Font awtFont = FontFactory
                    .create(this.resolveDefaultFontName(),
                            swFont.getSize(), swFont.getStyle()).toAwtFont()
                    .deriveFont(swFont.getStyle(), swFont.getSize());
            FontHolder hld = new FontHolder(awtFont);
            TextFont myFont = new TextFont(this, hld);

            myFont.getFaceName();
            this.applyFontSelection(fontMode, myFont);
        } else {
            // applyFontSelection returns early when the font mode already matches, so a new font
            // is applied only because selectObject or restoreState reset fontMode.
            this.applyFontMode(fontMode);
        }
        // Kept so that every line's placement transform can be undone by committing it again.
        AffineTransform oldTransform = this.state.userTransform;
        AffineTransform curTransform = null;
        // The metrics come from the font now set on the Graphics2D. The maximum ascent moves the
        // drawing point down to the baseline, and the height is the line block height.
        FontMetrics fontMetrics = this.graphics.getFontMetrics();
        int leading = fontMetrics.getMaxAscent();
        int dyBlock = fontMetrics.getHeight();
        Dimension block = new Dimension();

        // Draw text and decorations
        for (int k = 0; k < lines.length; k++) {
            PointArray line = lines[k];
            GlyphVector vector;
            String text = line.getText();
            int charSize = 1;
            // encoded string
            if (text == null) {
                // Byte text is decoded with the decoder for the font's charset, or charset 1
                // without a font. charSize is how many spacing entries a non-ASCII character
                // consumes below.
                int cp = this.state.font != null
                        ? this.state.font.getCharset()
                        : 1;

                text = this.fontMapper.getDecoder(cp)
                        .decode(line.getBytes());
                charSize = this.fontMapper.getDecoder(cp).getCharSize();
            }
            Shape oldClip = null;
            // Empty lines are skipped before the opaque fill and clip steps, so they leave no
            // background box.
            if (text == null || text.length() == 0) continue;
            // The opaque flag fills the line bounds with the fill color. The clipped flag
            // intersects the clip with the same bounds and saves the old clip for the end of the
            // line.
            if ((line.getFlags() & GlyphFlags.OPAQUE) != 0) {
                this.enterFillPaintMode();
                this.fillTransformed(line.getBounds());
            }
            if ((line.getFlags() & GlyphFlags.CLIPPED) != 0) {
                oldClip = this.graphics.getClip();
                this.graphics.clip(line.getBounds());
            }
            double dx = line.getOrigin().x;
            double dy = line.getOrigin().y;

            // Here the escapement is treated as degrees. When the origin and position extents have
            // opposite signs on an axis, for example origin width 100 against position width -100,
            // the text is mirrored on that axis around the line origin and rotated with a sign
            // that follows the product of all four extents, before the general rotation around the
            // origin.
            if (fontSource == 2) {
                AffineTransform innerTransform;
                AffineTransform m = oldTransform;

                if (m != null) innerTransform = (AffineTransform) m.clone();
                else innerTransform = new AffineTransform();
                if ((float) this.state.origin.width *
                        this.state.position.width < 0.0F ||
                        (float) this.state.origin.height *
                                this.state.position.height < 0.0F) {
                    innerTransform.translate(line.getOrigin().x, line.getOrigin().y);
                    innerTransform.scale((float) this.state.origin.width *
                            this.state.position.width < 0.0F ? -1.0 : 1.0,
                            (float) this.state.origin.height *
                                    this.state.position.height < 0.0F ? -1.0 : 1.0);
                    innerTransform.rotate(-this.state.font.getEscapement() / 180.0F * Math.PI * ((float)
                            this.state.origin.width * this.state.position.width * this.state.origin.height *
                            this.state.position.height < 0.0F ? -1 : 1));
                    innerTransform.translate(-line.getOrigin().x, -line.getOrigin().y);
                }
                innerTransform
                        .rotate(-(this.state.font.getEscapement() * Math.PI / 180.0), line.getOrigin().x, line.getOrigin().y);
                this.commitTransform(innerTransform);
            } else {
                // Rotates by the escapement around the line origin. When both orientation terms
                // are non-zero, x is also scaled by sin/|cos| and y by the sign of cos, so sin 0.5
                // with cos -0.5 gives scale (1, -1).
                double angle1 = -this.state.font.getEscapement() / 180.0F * Math.PI;
                AffineTransform m = oldTransform;

                if (m == null) m = new AffineTransform();
                else m = (AffineTransform) m.clone();
                m.translate(line.getOrigin().x, line.getOrigin().y);
                m.rotate(angle1);
                if (Math.abs(sinOrientation) > 0.0F && Math.abs(cosOrientation) > 0.0F) {
                    m.scale(sinOrientation / Math.
                            abs(cosOrientation), cosOrientation < 0.0F
                            ? -1.0 : 1.0);
                }
                m.translate(-line.getOrigin().x, -line.getOrigin().y);
                this.commitTransform(m);
            }
            // The cast assumes that record is a WmfImage whenever text is mirrored. An empty face
            // name also disables mirror handling.
            boolean mirrorText = this.textMirrored && !((WmfImage)
                    record).preservesTextDirection() && !this.state.font
                    .getFaceName().equals("");

            // The first time, the original text transform is kept in curTransform, and the active
            // one is replaced by one using its Y scale on both axes; an X scale of -2 with a Y
            // scale of 2 becomes 2 and 2. restoreTransform then reapplies the transform with that
            // text transform.
            if (mirrorText) {
                if (this.state.textTransform != null) {
                    if (curTransform == null) curTransform = this.state.textTransform;
                    double innerScale = curTransform.getScaleY();
                    this.state.textTransform = new AffineTransform(
                            innerScale,
                            curTransform.getShearY(),
                            curTransform.getShearX(), innerScale,
                            curTransform.getTranslateX(),
                            curTransform.getTranslateY());
                }
                this.restoreTransform();
            }
            // Characters whose high byte is zero get 0xF000 added, so 0x41 becomes 0xF041.
            if (isSymbol) {
                // Move single-byte symbol characters to the private use area
                char[] array = text.toCharArray();
                for (int i = 0; i < array.length; i++) {
                    if ((array[i] & 0xFF00) == 0)
                        array[i] |= 0xF000;
                }
                text = new String(array);
            }
            // The glyph-index flag reads the raw bytes as glyph codes and ignores the decoded
            // text. The right-to-left flag lays out the characters right to left. Otherwise a
            // plain glyph vector is made from the text.
            if ((line.getFlags() & GlyphFlags.GLYPH_INDEX) != 0) {
                vector = this.createGlyphVectorFromCodes(line.getBytes());
            } else if ((line.getFlags() & GlyphFlags.RTL_READING) != 0) {
                char[] cs = text.toCharArray();

                vector = this.graphics.getFont()
                        .layoutGlyphVector(this.graphics
                                .getFontRenderContext(), cs, 0, cs.length,
                                Font.LAYOUT_RIGHT_TO_LEFT);
            } else {
                vector = this.graphics.getFont()
                        .createGlyphVector(this.graphics
                                .getFontRenderContext(), text);
            }
            float textWidth = -1.0F;
            // Position glyphs from the explicit character spacing
            if (line.getSpacing() != null) {
                int[] escapes = line.getSpacing();

                if ((line.getFlags() & GlyphFlags.RTL_READING) != 0) {
                    int[] base = new int[escapes.length];
                    for (int i = 0; i < escapes.length; i++) {
                        base[i] = escapes[escapes.length - 1 - i];
                    }
                    escapes = base;
                }
                int numglyphs = vector.getNumGlyphs();
                int[] charIndices = vector.getGlyphCharIndices(0, numglyphs, null);
                if (charIndices[0] >
                        charIndices[charIndices.length - 1]) {
                    int nh = charIndices.length / 2;
                    for (int i = 0; i < nh; i++) {
                        int swap = charIndices[i];
                        charIndices[i] = charIndices[charIndices.length - 1 -
                                i];
                        charIndices[charIndices.length - 1 - i] = swap;
                    }
                }
                float baseDx = 0.0f;
                int escOfs = 0;
                for (int i = 0; i < numglyphs; i++) {
                    float ddx = 0.0f;
                    int stringPos = charIndices[i];
                    int ofsInc = text.charAt(stringPos) > (char) 127
                            ? charSize : 1;

                    for (int j = 0; j < ofsInc; j++) {
                        if (escOfs < escapes.length) ddx += escapes[escOfs];
                        escOfs++;
                    }
                    // The ratio of the original text scales, so that advances stay right after
                    // mirror handling replaced the text transform. It is 1 when nothing was
                    // replaced.
                    double kAT = curTransform != null
                            ? curTransform.getScaleX() / curTransform.getScaleY()
                            : 1.0;

                    // For mirrored multi-byte text, each glyph is stretched horizontally so that
                    // its advance matches the spacing it consumed.
                    if (mirrorText && charSize > 1) {
                        double logicalWidth = vector.getGlyphMetrics(i)
                                .getAdvanceX();
                        AffineTransform segTransform = mirrorText
                                ? AffineTransform.getScaleInstance(
                                ddx / logicalWidth * kAT, 1.0)
                                : new AffineTransform();

                        vector.setGlyphTransform(i, segTransform);
                    }
                    vector.setGlyphPosition(i, new Point2D.Float(baseDx, 0.0f));
                    baseDx += ddx * kAT;
                    // After the last glyph this is that glyph's x position plus the width of its
                    // logical bounds, and it becomes the block width used for alignment.
                    textWidth = (float) vector.getGlyphPosition(i).getX() +
                            (float) vector.getGlyphLogicalBounds(numglyphs - 1)
                                    .getBounds2D().getWidth();
                }
            } else if (this.state.letterSpacing != 0) {
                int numglyphs = vector.getNumGlyphs();
                float baseDx = this.state.letterSpacing;

                for (int i = 1; i < numglyphs; i++) {
                    vector.setGlyphPosition(i, new Point2D.Float(
                            (float) vector.getGlyphPosition(i).getX() +
                                    baseDx * i, 0.0f));
                }
                vector
                        .setGlyphPosition(numglyphs, new Point2D.Float(
                                (float) vector.getGlyphPosition(numglyphs)
                                        .getX() + baseDx * numglyphs, 0.0f));
            }
            int drw = this.state.textAlign;
            Rectangle2D rect = vector.getLogicalBounds();

            // The block width is the measured text width when spacing was given, and otherwise the
            // logical width rounded; its height is the font height.
            block.setSize((int) (textWidth >= 0.0F ? textWidth : rect.getWidth() + 0.5), dyBlock);
            if (this.usesCurrentPosition(record, drw)) {
                dx = this.getCurrentX();
                dy = this.getCurrentY();
            }
            // Positions are rescaled from the replaced text transform to the original one; an
            // original X scale of -2 against a current 2 negates dx.
            if (curTransform != null) {
                dx = dx * curTransform.getScaleX() / this.state.textTransform.getScaleX();
                dy = dy * curTransform.getScaleY() / this.state.textTransform.getScaleY();
            }
            // Bits 1 and 2 choose horizontal alignment: 2 moves left by the block width, and 6 by
            // half of it with integer division, so a width of 51 moves by 25.
            switch (drw & 6) {
                case 2: // right
                    dx -= block.width;
                    break;
                case 6: // center
                    dx -= block.width / 2;
                    break;
                default:
                    break;
            }
            // Bits 3 and 4 choose vertical alignment. Because glyphs are drawn at dy + leading,
            // the value 0 puts the block top at y, 24 puts the baseline at y, and 8 puts the block
            // bottom at y.
            switch (drw & 0x18) {
                case 8: // bottom
                    dy -= block.height;
                    break;
                case 24: // baseline
                    dy -= leading;
                    break;
                default:
                    break;
            }

            if (this.state.opaqueBackground) {
                this.enterFillPaintMode();
                this.graphics.fill(new Rectangle2D.Double(dx, dy,
                        block.width, block.height));
            }
            // Glyphs are painted with the stroke color rather than the brush.
            this.enterStrokePaintMode();
            this.graphics.drawGlyphVector(vector, (float) dx,
                    (float) dy + leading);
            if (this.glyphRecords != null) {
                this.glyphRecords.add(new GlyphRun((float) dx, (float) dy + leading, text,
                        this.graphics.getFont(), this.graphics.getColor(), this.graphics.getTransform()));
            }
            // The line thickness is the font height divided by 22, so a height of 22 gives 1. The
            // underline runs w above the block bottom and the strikeout half the ascent above it.
            // The stroke is set directly on the Graphics2D without changing paintMode.
            if (this.state.font.isUnderline() || this.state.font.isStrikeout()) {
                float w = dyBlock / 22.0f;

                this.graphics.setStroke(new BasicStroke(w));

                if (this.state.font.isUnderline()) {
                    this.graphics.draw(new Line2D.Float((float) dx + w,
                            (float) dy + block.height - w, (float) dx +
                            block.width - w, (float) dy + block.height - w));
                }
                if (this.state.font.isStrikeout()) {
                    this.graphics.draw(new Line2D.Float((float) dx + w, (float)
                            dy + block.height - leading / 2.0f, (float) dx +
                            block.width - w, (float) dy + block
                            .height - leading / 2.0f));
                }
            }
            // With the update flag, the pen position moves to the rounded start x plus the block
            // width, and y is unchanged.
            if (this.isUpdateCurrentPosition(drw)) {
                this.setCurrentPoint((int) Math.round(dx) +
                        block.width, this.getCurrentY());
            }
            this.commitTransform(oldTransform);
            if ((line.getFlags() & GlyphFlags.CLIPPED) != 0) {
                this.applyClip(oldClip);
            }
        }
        // When mirror handling replaced the text transform, the original is put back after all
        // lines and reapplied.
        if (curTransform != null) {
            this.state.textTransform = curTransform;
            this.commitTransform(this.state.userTransform);
        }
    }

    private boolean isSymbolFontName(String name) {
        Boolean cached = fontSymbolCache.get(name);

        if (cached != null) return cached;
        Boolean result = SymbolFontChecker.isSymbolFont(name);
        fontSymbolCache.put(name, result);
        return result;
    }

    // Whether the text starts at the current position (update-current-position flag)
    private boolean usesCurrentPosition(MetafileBase record, int textAlign) {
        if (this.textMirrored && !((WmfImage) record).preservesTextDirection()) return false;
        return (textAlign & 1) == 1;
    }

    private boolean isUpdateCurrentPosition(int drw) {
        return (drw & 1) == 1;
    }

    /**
     * Writes into an existing slot, or pads with nulls up to idx and appends. With size 3 and idx
     * 6, nulls go into slots 3, 4 and 5 and the object into slot 6.
     */
    public void setObjectAt(int idx, Object object) {
        if (idx >= 0 && idx < this.objectTable.size()) {
            this.objectTable.set(idx, object);
        } else {
            this.objectTable.ensureCapacity(idx + 1);
            int lb = idx - this.objectTable.size();

            for (int i = 0; i < lb; i++) {
                this.objectTable.add(null);
            }
            this.objectTable.add(object);
        }

    }

    /**
     * Any index out of range yields null instead of an exception.
     */
    Object getObject(int idx) {
        return idx < 0 || idx >= this.objectTable.size() ? null : this.objectTable
                .get(idx);

    }

    public RectRegion getRegionAt(int idx)
            throws MetafileException {
        Object obj = this.getObject(idx);

        return obj instanceof RectRegion ?
                ((RectRegion) obj) : null;

    }

    /**
     * The first null slot is reused, so indices freed by clearObject are handed out again lowest
     * first; [a, null, c] returns 1. Only when no slot is free does the table grow.
     */
    public int addObject(Object obj) {
        for (int i = 0; i < this.objectTable.size(); i++) {
            if (this.objectTable.get(i) == null) {
                this.objectTable.set(i, obj);
                return i;
            }
        }
        this.objectTable.add(obj);
        return this.objectTable.size() - 1;
    }

    /**
     * A set high bit picks a stock object: Integer.MIN_VALUE | 7 becomes 7. Stock indices beyond
     * the array, table indices beyond the list, and null entries change nothing. A paint or font
     * mode is reset only when it uses the resource being replaced. A RectRegion becomes the clip
     * directly.
     */
    public void selectObject(int idx) {
        Object object = null;

        if (idx < 0) {
            // stock object
            idx &= 0x7FFFFFFF;
            if (idx < defaultObjects.length) object = defaultObjects[idx];
        } else if (idx >= this.objectTable.size()) {
            return;
        } else {
            object = (Object) this.objectTable.get(idx);
        }
        if (object == null) return;
        if (object instanceof PenStyle) {
            this.state.penStyle = (PenStyle) object;
            if (this.paintMode == 1 || this.paintMode == 5) this.paintMode = 0;
        } else if (object instanceof PaintSource) {
            this.state.paintSource = (PaintSource) object;
            if (this.paintMode == 2) this.paintMode = 0;
        } else if (object instanceof TextFont) {
            this.state.font = (TextFont) object;
            this.fontMode = 0;
        } else if (object instanceof RectRegion) {
            this.clip((RectRegion) object);
        }


    }

    /**
     * The slot becomes null and reusable by addObject. An object already selected into the state
     * stays in use.
     */
    public void clearObject(int idx) {
        if (idx < 0 || idx >= this.objectTable.size()) return;
        this.objectTable.set(idx, null);

    }

    private void setCurrentPoint(int x, int y) {
        this.penPosition.move(x, y);
    }

    private int getCurrentX() {
        return this.penPosition.x;
    }

    private int getCurrentY() {
        return this.penPosition.y;
    }

    /**
     * Applies the pen and the fill-style hints, which may install a blend composite, for outlines
     * drawn by drawOutline. It returns early while mode 1 is already active.
     */
    private void enterShapeMode() {
        if (this.paintMode == 1) return;
        this.paintMode = 1;
        if (this.state.penStyle != null) this.state.penStyle.apply(this);
        this.applyFillHints();


    }

    /**
     * Applies the pen with the stroke hints, which always use source-over, for strokeShape.
     */
    private void enterStrokeMode() {
        if (this.paintMode == 5) return;
        this.paintMode = 5;
        if (this.state.penStyle != null) this.state.penStyle.apply(this);
        this.applyStrokeHints();


    }

    /**
     * Lets the brush configure the Graphics2D and applies the fill hints, including any blend
     * composite.
     */
    private void enterFillMode() {
        if (this.paintMode == 2) return;
        this.paintMode = 2;
        if (this.state.paintSource != null) this.state.paintSource.apply(this);
        this.applyFillHints();


    }

    /**
     * Only sets the paint to the stroke color; the composite and hints stay as they were.
     */
    private void enterStrokePaintMode() {
        if (this.paintMode == 4) return;
        this.paintMode = 4;
        if (this.state.strokeColor != null) this.graphics
                .setPaint(this.state.strokeColor);
    }

    private void enterFillPaintMode() {
        if (this.paintMode == 3) return;
        this.paintMode = 3;
        if (this.state.fillColor != null) this.graphics
                .setPaint(this.state.fillColor);
    }

    private void applyFontMode(int fontMode) {
        this.applyFontSelection(fontMode, this.state.font);

    }

    /**
     * Mode 1 is recorded as 2 and any other value as 1, while the font receives the raw mode. The
     * guard compares only this recorded mode, so a different font with the same mode is not
     * applied until fontMode is reset.
     */
    private void applyFontSelection(int fontMode, TextFont font) {
        int requested = fontMode == 1 ? 2 : 1;

        if (this.fontMode == requested) return;
        this.fontMode = requested;
        if (font != null) font.apply(this, fontMode);
        this.applyFillHints();

    }

    /**
     * The object passed in is kept as the user transform, so callers that may edit theirs pass a
     * clone. The effective transform is text·user, so points go through the user transform and
     * then the text transform; the Graphics2D gets base·text·user. Clearing deviceClip forces
     * updateClip to map the clip into the new space. Null means identity.
     */
    private void commitTransform(AffineTransform transform) {
        if (transform == null) transform = new AffineTransform();
        this.state.userTransform = transform;
        transform = (AffineTransform) transform.clone();
        if (this.state.textTransform != null) transform.
                preConcatenate(this.state.textTransform);
        this.state.effectiveTransform = new AffineTransform(transform);
        if (this.baseTransform != null) transform.preConcatenate(this.baseTransform);
        this.graphics.setTransform(transform);
        this.state.deviceClip = null;
        this.updateClip();

    }

    protected void restoreTransform() {
        this.commitTransform(this.state.userTransform);
    }

    /**
     * Each page mode gives a scale per axis; modes outside 1 to 8 return without touching the
     * transform. The translation sends the corner of state.position to the corner of state.origin.
     * In mode 8, with origin (0,0) sized 200x100 and position (10,20) sized 100x-50, the scales
     * are 2 and -2, and (10,20) maps to (0,0).
     */
    private void recomputeTransform() {
        double kat, omega;
        AffineTransform toText;

        switch (this.state.pageMode) {
            default:
                return;
            case 1:
                kat = 1.0;
                omega = 1.0;
                break;
            case 2:
                kat = this.unitX / 10.0;
                omega = -this.unitY / 10.0;
                break;
            case 3:
                kat = this.unitX / 100.0;
                omega = -this.unitY / 100.0;
                break;
            case 4:
                kat = this.unitX * 25.4 / 100.0;
                omega = -this.unitY * 25.4 / 100.0;
                break;
            case 5:
                kat = this.unitX * 25.4 / 1000.0;
                omega = -this.unitY * 25.4 / 1000.0;
                break;
            case 6:
                kat = this.unitX * 25.4 / 1440.0;
                omega = -this.unitY * 25.4 / 1440.0;
                break;
            case 7:
            case 8:
                kat = this.state.origin.getWidth() / this.state.position.getWidth();
                omega = this.state.origin.getHeight() / this.state.position.getHeight();
                break;
        }
        toText = AffineTransform.getTranslateInstance(
                -this.state.position.x * kat + this.state.origin.x,
                -this.state.position.y * omega + this.state.origin.y);
        toText.scale(kat, omega);
        this.state.textTransform = toText;
        this.restoreTransform();

    }

    /**
     * Both derived clips are cleared, so updateClip rebuilds them from the new region.
     */
    private void setClipPath(Shape region) {
        this.state.deviceClip = null;
        this.state.userClip = null;
        this.state.clipRegion = region;
        this.updateClip();


    }

    /**
     * A shape that simplifies to a Rectangle2D.Double at least as large as a new GraphicsPath's
     * bounds counts as no clip and is cleared. A smaller rectangle is set in its simplified form,
     * and any other shape is set as given.
     */
    void applyClip(Shape clip) {
        if (clip == null) {
            this.graphics.setClip(null);
        } else {
            Shape simplified = ColorSupport.simplify(clip);

            if (simplified instanceof Rectangle2D.Double) {
                // A rectangle covering the whole default area means no clip
                Rectangle defaultClip = new GraphicsPath()
                        .getBounds();

                if (((Rectangle2D.Double) simplified).getWidth() >= defaultClip.width &&
                        ((Rectangle2D.Double) simplified).getHeight() >= defaultClip.height) {
                    this.graphics.setClip(null);
                } else {
                    this.graphics.setClip(simplified);
                }
            } else {
                this.graphics.setClip(clip);
            }
        }
    }

    /**
     * A computed deviceClip is reused until setClipPath or commitTransform clears it. Otherwise
     * the user clip is the record clip intersected with the cached base clip, or whichever of the
     * two exists. It is then mapped by the inverse effective transform, because the Graphics2D
     * already applies that transform. With neither clip, applyClip receives null and the clip is
     * cleared.
     */
    private void updateClip() {
        if (this.state.deviceClip == null && (this.clipCache.getClip() !=
                null || this.state.clipRegion != null)) {
            if (this.state.userClip == null) {
                if (this.clipCache.getClip() != null) {
                    if (this.state.clipRegion != null) {
                        Area clip = new Area(this.state.clipRegion);
                        clip.intersect(new Area(this.clipCache
                                .getClip()));
                        this.state.userClip = clip;
                    } else {
                        this.state.userClip = this.clipCache.getClip();
                    }
                } else {
                    this.state.userClip = this.state.clipRegion;
                }
            }
            if (this.state.effectiveTransform != null) {
                try {
                    AffineTransform t = this.state.effectiveTransform
                            .createInverse();

                    this.state.deviceClip = t.createTransformedShape(this
                            .state.userClip);
                } catch (NoninvertibleTransformException e) {
                    this.state.deviceClip = this.state.userClip;
                }
            } else {
                this.state.deviceClip = this.state.userClip;
            }
            this.applyClip(this.state.deviceClip);
        } else {
            this.applyClip(this.state.deviceClip);
        }
    }

    /**
     * Draws with the pen after enterShapeMode. As in strokeShape, cosmetic pens use the Graphics2D
     * transform, while other shapes are pre-transformed and drawn under baseTransform so that
     * their width is not scaled by the record transform.
     */
    private void drawOutline(Shape shape) {
        this.enterShapeMode();
        if (this.state.penStyle.isCosmetic()) {
            this.graphics.draw(shape);
        } else {
            // Pre-mirror rectangles on flipped axes
            AffineTransform t = this.state.effectiveTransform != null ? this
                    .state.effectiveTransform : new AffineTransform();
            boolean isFlipped = (t.getType() & AffineTransform.TYPE_FLIP) != 0;

            if (isFlipped && shape instanceof Rectangle) {
                Rectangle rect = (Rectangle) ((Rectangle) shape).clone();
                if (t.getScaleX() < 0) {
                    rect.x += rect.width;
                    rect.width = -rect.width;
                }
                if (t.getScaleY() < 0) {
                    rect.y += rect.height;
                    rect.height = -rect.height;
                }
                shape = rect;
            }
            shape = t.createTransformedShape(shape);
            AffineTransform transform = this.graphics.getTransform();

            this.graphics.setTransform(this.baseTransform);
            this.graphics.draw(shape);
            this.graphics.setTransform(transform);
        }
    }

    /**
     * The shape is given in user space and filled under base·effective. The previous transform is
     * restored in finally, even if the fill throws.
     */
    private void fillTransformed(Shape shape) {
        AffineTransform t = this.state.effectiveTransform != null ? this
                .state.effectiveTransform : new AffineTransform();
        AffineTransform m = new AffineTransform(this.baseTransform);

        m.concatenate(t);
        AffineTransform save = this.graphics.getTransform();


        try {
            this.graphics.setTransform(m);
            this.graphics.fill(shape);
        } finally {
            this.graphics.setTransform(save);
        }
    }

    public void setDashPattern(int aStyle, int bStyle) {
        this.state.dashOn = aStyle;
        this.state.dashOff = bStyle;

    }

    // Keeps the aspect ratio in isotropic mode
    private void adjustFitSize() {
        if (this.state.pageMode != 7) return;
        double x, y;
        double dx, dy;
        double a;

        x = this.state.origin.getWidth() / this.state.position.getWidth();
        y = this.state.origin.getHeight() / this.state.position.getHeight();
        dx = sign(x);
        dy = sign(y);
        a = Math.min(Math.abs(x), Math.abs(y));
        this.state.origin.setSize((int) (this.state.position.width * a * dx + 0.5), (int) (this.state.position
                .height * a * dy + 0.5));

    }

    // Utility methods
    private void scaleRect(Rectangle rect, int xmul, int xdiv, int ymul, int ydiv) {
        Dimension size = rect.getSize();

        rect.setSize((int) (size.getWidth() * (double) xmul / (double) xdiv +
                0.5), (int) (size.getHeight() * (double) ymul /
                (double) ydiv + 0.5));
    }

    public final String decodeText(int codePage, byte[] data) {
        return this.fontMapper.getDecoder(codePage).decode(data);
    }

    /**
     * Every color set on the state or used for BLACKNESS and WHITENESS goes through here, so
     * colorMapper must be set before the first call.
     */
    public final Color mapColor(Color in) {
        return this.colorMapper.map(in);
    }

    // Builds a glyph vector from little-endian 16-bit glyph codes
    private GlyphVector createGlyphVectorFromCodes(byte[] data) {
        int[] glyphIndices = new int[data.length / 2];
        int i;

        for (i = 0; i < glyphIndices.length; i++) {
            glyphIndices[i] = ((data[i * 2 + 1] & 0xFF) << 8) | (data[i * 2] & 0xFF);
        }
        return this.state.font.getFont().createGlyphVector(this.graphics
                .getFontRenderContext(), glyphIndices);
    }

    // Whether the solid brush color differs from the pen color
    public boolean hasPaintChanged() {
        boolean isChanged = true;
        PaintSource paintSource = this.state.paintSource;

        if (paintSource instanceof SolidPaint) {
            if (this.state.penStyle != null && this.state.penStyle
                    .getColor() != null) {
                isChanged = !this.state.penStyle.getColor().equals(
                            ((SolidPaint) paintSource).getColor());
            } else {
                isChanged = ((SolidPaint) paintSource).getColor() != null;
            }
        }
        return isChanged;
    }

    public Graphics2D getGraphics() {
        return this.graphics;
    }

    public Graphics getTarget() {
        return this.target;
    }

    public GraphicsState getState() {
        return this.state;
    }

    /**
     * Read by recomputeTransform in page modes 2 to 6, so it must be set before one of those modes
     * is selected.
     */
    public void setUnitX(double unitX) {
        this.unitX = unitX;
    }

    public void setUnitY(double unitY) {
        this.unitY = unitY;
    }

    public Dimension getPageSize() {
        return this.pageSize;
    }

    /**
     * Needed before setPageMode 7, and before XOR or DIFF clips that use the page rectangle.
     */
    public void setPageSize(Dimension pageSize) {
        this.pageSize = pageSize;
    }

    public Dimension getViewportSize() {
        return this.viewportSize;
    }

    public void setViewportSize(Dimension viewportSize) {
        this.viewportSize = viewportSize;
    }

    public boolean isTextMirrored() {
        return this.textMirrored;
    }

    /**
     * Read by setPageMode and drawText, so it takes effect only for calls made after it is set.
     */
    public void setTextMirrored(boolean mirrored) {
        this.textMirrored = mirrored;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * The records searched by resolveDefaultFontName when a symbol font is replaced.
     */
    public void setTextSources(Collection<MetafileRecord> sources) {
        this.textSources = sources;
    }
}
