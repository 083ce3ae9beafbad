/*
 * Turns metafile drawing commands into Java2D calls on a canvas's Graphics2D. It keeps a
 * device-context-like state: window and viewport mapping, world transform, clip, current position,
 * open path, pen, brush, font and raster composite. Geometry passes through the world transform,
 * then the window-to-viewport mapping, then a device transform fixed at construction.
 * setCurrentTransform combines these and recomputes the clip whenever any of them changes. Paths
 * and clips are kept after world and mapping are applied and are mapped back before drawing. The
 * activeMode and activeFontMode flags cache what is installed on the Graphics2D, so setters reset
 * them to force it to be applied again.
 */
package com.belvovio.metadata.internal.streams2.internal.render2;

import com.belvovio.metadata.internal.streams2.internal.bounds.BoundsCalculator;
import com.belvovio.metadata.internal.streams2.internal.canvas.Canvas;
import com.belvovio.metadata.internal.streams2.internal.canvas.FontFamily;
import com.belvovio.metadata.internal.streams2.internal.canvas.Region;
import com.belvovio.metadata.internal.streams2.internal.canvas.TextFont;
import com.belvovio.metadata.internal.streams2.internal.composite.BlendComposite;
import com.belvovio.metadata.internal.streams2.internal.composite.FixedColorComposite;
import com.belvovio.metadata.internal.streams2.internal.composite.InvertContext;
import com.belvovio.metadata.internal.streams2.internal.composite.MaskContext;
import com.belvovio.metadata.internal.streams2.internal.composite.MaskNotDestinationContext;
import com.belvovio.metadata.internal.streams2.internal.composite.MaskNotSourceContext;
import com.belvovio.metadata.internal.streams2.internal.composite.MergeContext;
import com.belvovio.metadata.internal.streams2.internal.composite.MergeNotDestinationContext;
import com.belvovio.metadata.internal.streams2.internal.composite.MergeNotSourceContext;
import com.belvovio.metadata.internal.streams2.internal.composite.NoOpContext;
import com.belvovio.metadata.internal.streams2.internal.composite.NotCopyContext;
import com.belvovio.metadata.internal.streams2.internal.composite.NotMaskContext;
import com.belvovio.metadata.internal.streams2.internal.composite.NotMergeContext;
import com.belvovio.metadata.internal.streams2.internal.composite.NotXorContext;
import com.belvovio.metadata.internal.streams2.internal.composite.XorContext;
import com.belvovio.metadata.internal.streams2.internal.drawing.CanvasState;
import com.belvovio.metadata.internal.streams2.internal.drawing.Matrix;
import com.belvovio.metadata.internal.streams2.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.exceptions.SingularMatrixException;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback.FontFallback;
import com.belvovio.metadata.internal.streams2.internal.gdi.FontDescriptor;
import com.belvovio.metadata.internal.streams2.internal.gdi.FontSpec;
import com.belvovio.metadata.internal.streams2.internal.gdi.WmfRegion;
import com.belvovio.metadata.internal.streams2.internal.hints.ColorMapper;
import com.belvovio.metadata.internal.streams2.internal.hints.TextEncodingRegistry;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.streams2.internal.metafile.WmfMetafile;
import com.belvovio.metadata.internal.streams2.internal.objects.Matrix3;
import com.belvovio.metadata.internal.streams2.internal.objects.PaintSource;
import com.belvovio.metadata.internal.streams2.internal.objects.PatternPaint;
import com.belvovio.metadata.internal.streams2.internal.objects.RenderOperation;
import com.belvovio.metadata.internal.streams2.internal.objects.SolidColorPaint;
import com.belvovio.metadata.internal.streams2.internal.objects.TextRun;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.objects.DibRecord;
import com.belvovio.metadata.internal.streams2.internal.text.TextFlags;
import com.belvovio.metadata.internal.streams2.internal.util.GraphicsUtils;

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

public abstract class RenderContext {
    /**
     * Stock objects reached through selectObject with the sign bit set. The index left after
     * masking off the sign bit picks an entry. Null entries and indices past the end select
     * nothing.
     */
    static final Object[] presetObjects;
    /**
     * Face names compared case-insensitively against the current font in drawTextRuns. A match
     * marks the font as a symbol font, and its single-byte characters are then moved into the
     * 0xF000 range before glyph layout.
     */
    static final String[] symbolFontNames;
    public static final Composite compositeMode187;
    public static final Composite compositeMode51;
    public static final Composite compositeMode17;
    public static final Composite compositeMode136;
    public static final Composite compositeMode68;
    public static final Composite compositeMode85;
    public static final Composite compositeMode238;
    public static final Composite compositeMode3;
    public static final Composite compositeMode8;
    public static final Composite compositeMode6;
    public static final Composite compositeMode10;
    public static final Composite compositeMode14;
    public static final Composite compositeMode11;
    public static final Composite srcOverComposite;
    public static final Composite noComposite;
    /**
     * Indexed by GraphicsState.compositeMode in applyCompositeHints, which only uses indices 1 to
     * 16. Slots 0, 1 and 16 hold null here. Each instance copies the table into activeComposites
     * and fills slots 1 and 16 with fixed-colour composites built from mapped black and white.
     */
    private static final Composite[] compositeTable;
    /**
     * Parallel to compositeTable, with the same 17 entries. A true entry turns off both shape and
     * text antialiasing while that composite mode is active. It is read before any font-based text
     * hint is chosen.
     */
    private static final boolean[] antialiasOffTable;
    static byte[][] encodedBytes;
    /**
     * Shared by every instance. It remembers, per face name, the answer of
     * FontFallback.isRequired, so the check runs once per name for the life of the class.
     */
    private static Map<String, Boolean> fallbackFontCache;
    /**
     * Non-null only when the graphics is a BoundsCalculator. drawTextRuns then appends one
     * RenderOperation per drawn run, with its position, string, font, colour and transform.
     */
    public List<RenderOperation> recordedTexts;
    GraphicsState currentState;
    /**
     * Holds the states pushed by saveState. The entries are the original objects, while
     * currentState is a clone, so restoring brings back exactly what was saved.
     */
    Stack<GraphicsState> stateStack;
    /**
     * Kept in logical coordinates, before the world and mapping transforms. The line, polyline,
     * bezier and text code both read it and move it.
     */
    Point currentPosition;
    /**
     * True between beginPath and endPath or abandonPath. While it is set, drawing calls add
     * geometry to currentState.currentPath instead of painting.
     */
    boolean inPath;
    /**
     * Handle table for objects created by records. Freed slots are set to null, and addObject
     * reuses the first of them.
     */
    ArrayList<Object> objectTable;
    /**
     * These three hints are captured from the graphics at construction. applyCompositeHints and
     * resetCompositeHints restore them when no composite-specific or font-specific hint applies.
     */
    Object antialiasHint;
    Object textAntialiasHint;
    Object lcdContrast;
    Object platformTextHint;
    double viewScaleX;
    double viewScaleY;
    float renderScale;
    Dimension pageSize;
    Dimension targetSize;
    /**
     * When set, setMappingMode leaves the extents alone. drawTextRuns forces font mode 2, and for
     * metafiles without a placeable header it stretches glyphs and ignores the current-position
     * flag.
     */
    boolean legacyText;
    TextEncodingRegistry textEncodingRegistry;
    private Collection<MetafileRecord> textProviders;
    /**
     * Cache of what is installed on the graphics. 0 means nothing. 1 is the stroke mode with its
     * composite, 2 the fill mode, 3 the fill paint, 4 the stroke paint, and 5 the stroke mode with
     * SrcOver. Each enter method returns early when the value already matches.
     */
    private int activeMode;
    /**
     * 0 means no font is installed. applyFont stores 2 for mode 1 and 1 for any other mode, and
     * skips reinstalling while the value is unchanged. selectObject and restoreState reset it to
     * 0.
     */
    private int activeFontMode;
    private ColorMapper colorMapper;
    /**
     * Per-instance copy of compositeTable. Slots 1 and 16 depend on this instance's colour mapper,
     * so they cannot live in the static table.
     */
    private Composite[] activeComposites;
    /**
     * The page matrix followed by the constructor's matrix. It is handed to the clip manager and
     * the canvas, and deviceTransform starts as a copy of it.
     */
    protected AffineTransform baseTransform;
    /**
     * Outermost stage of every drawing transform. setCurrentTransform pre-concatenates it last,
     * and the custom-stroke paths draw with it alone, so pen widths are not scaled by the world or
     * mapping transforms.
     */
    protected AffineTransform deviceTransform;
    protected AffineTransform scratchTransform;
    protected Graphics2D graphics;
    protected Canvas canvas;
    /**
     * Supplies an extra clip shape. updateClip intersects it with the state's own clip before
     * installing the result.
     */
    private ClipManager clipManager;
    private CanvasState imageContext;

    protected RenderContext(Canvas canvas, Matrix matrix) {
        this.recordedTexts = null;
        this.currentState = new GraphicsState();
        this.stateStack = new Stack<GraphicsState>();
        this.currentPosition = new Point(0, 0);
        this.renderScale = 1.0f;
        this.legacyText = false;
        this.activeMode = 0;
        this.activeFontMode = 0;
        this.colorMapper = null;
        this.activeComposites = null;
        this.baseTransform = new AffineTransform();
        // The page matrix is concatenated onto identity. The caller's matrix is then
        // pre-concatenated, so points go through the page matrix first and the given matrix
        // second.
        if (canvas.getPageMatrix() != null) {
            this.baseTransform.concatenate(canvas.getPageMatrix().getTransform());
        }
        if (matrix != null) {
            this.baseTransform.preConcatenate(matrix.getTransform());
        }
        this.canvas = canvas;
        this.graphics = canvas.getGraphics2D();
        this.imageContext = new CanvasState(this.canvas, Matrix.IDENTITY, false);
        // The clip manager gets the same base transform the canvas receives on the next line. This
        // keeps its clip shape in the coordinate space updateClip combines it in.
        this.clipManager = new ClipManager(this.canvas.getGraphics2D(), this.baseTransform);
        this.canvas.setBaseTransform(Matrix.wrap(this.baseTransform));
        this.canvas.setWorldMatrix(Matrix.IDENTITY.copy());
        // This copy is taken after baseTransform is complete. Later changes to deviceTransform,
        // such as those made by subclasses, leave baseTransform and the canvas copy untouched.
        this.deviceTransform = new AffineTransform(this.baseTransform);
        this.scratchTransform = new AffineTransform();
        // Default text antialiasing is requested only when the base transform has no shear. With
        // shear, the graphics keeps whatever text hint it already had.
        if (this.baseTransform.getShearX() == 0.0 && this.baseTransform.getShearY() == 0.0) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        }
        this.objectTable = new ArrayList<Object>();
        if (this.graphics instanceof BoundsCalculator) {
            this.recordedTexts = new ArrayList<RenderOperation>();
        }
        // The colour mapper comes from a rendering hint holding either a ColorMapper or a Map to
        // build one from. A MetafileException from building it, an unknown hint type, or a missing
        // hint all end with the default ColorMapper(1) below.
        Object renderingHint = this.graphics.getRenderingHint(ColorMapper.COLOR_MAPPER_KEY);
        if (renderingHint != null) {
            if (renderingHint instanceof ColorMapper) {
                this.colorMapper = (ColorMapper) renderingHint;
            } else if (renderingHint instanceof Map) {
                try {
                    this.colorMapper = new ColorMapper((Map) renderingHint);
                } catch (MetafileException ex) {
                    this.colorMapper = null;
                }
            }
        }
        if (this.colorMapper == null) {
            this.colorMapper = new ColorMapper(1);
        }
        // This must come after the colour mapper is resolved, because mapColor builds the black
        // and white fixed-colour composites for slots 1 and 16. It also runs before setFillColor
        // and setStrokeColor below.
        this.activeComposites = RenderContext.compositeTable.clone();
        this.activeComposites[1] = new FixedColorComposite(this.mapColor(Color.black));
        this.activeComposites[16] = new FixedColorComposite(this.mapColor(Color.white));
        this.textEncodingRegistry = TextEncodingRegistry.DEFAULT;
        Object renderingHint2 = this.graphics.getRenderingHint(TextEncodingRegistry.REGISTRY_KEY);
        if (renderingHint2 != null && renderingHint2 instanceof TextEncodingRegistry) {
            this.textEncodingRegistry = (TextEncodingRegistry)renderingHint2;
        }
        // platformTextHint is chosen from whether the os.name property contains the lowercase text
        // shown. No method in this class reads it afterwards.
        if (System.getProperty("os.name").indexOf("win") >= 0) {
            this.platformTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        } else {
            this.platformTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
        }
        // Missing antialiasing and text-antialiasing hints fall back to ON and DEFAULT. A missing
        // LCD contrast stays null, and applyCompositeHints then substitutes 140 where it needs a
        // value.
        RenderingHints renderingHints = this.graphics.getRenderingHints();
        this.antialiasHint = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
        if (this.antialiasHint == null) {
            this.antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
        }
        this.textAntialiasHint = renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (this.textAntialiasHint == null) {
            this.textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        }
        this.lcdContrast = renderingHints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
        // Stock entries 0, 7 and 13 hold a white SolidColorPaint, a black PatternPaint and a
        // FontDescriptor. selectObject stores each into the state slot its type picks, so drawing
        // never starts without a brush, pen and font.
        this.selectObject(Integer.MIN_VALUE);
        this.selectObject(Integer.MIN_VALUE | 0x7);
        this.selectObject(Integer.MIN_VALUE | 0xD);
        this.setFillColor(Color.WHITE);
        this.setStrokeColor(Color.BLACK);
        this.graphics.setComposite(RenderContext.srcOverComposite);
    }

    /**
     * Returns -1, 1 or 0. A NaN fails both comparisons and gives 0. keepAspectRatio uses it to
     * keep each axis's direction while shrinking the viewport.
     */
    private static double sign(final double x) {
        return (x < 0.0) ? -1.0 : ((x > 0.0) ? 1.0 : 0.0);
    }

    /**
     * Reapplies the saved canvas state held in imageContext. It then points the clip manager at
     * the canvas's current Graphics2D, which may be a different object after that restore.
     */
    public void syncContext() {
        this.imageContext.restore(this.canvas);
        this.clipManager.updateGraphics(this.canvas.getGraphics2D());
    }

    /**
     * The live state object is pushed and drawing continues on its clone. Later edits therefore
     * touch only the clone, and restoreState can bring back the pushed original unchanged.
     */
    public void saveState() {
        this.stateStack.push(this.currentState);
        this.currentState = (GraphicsState)this.currentState.clone();
    }

    /**
     * Both caches are cleared first, because the restored state may hold a different pen, brush or
     * font than the one installed on the graphics. For level -2, the loop pops twice, since i runs
     * from -2 to -1 to 0. Level 0 or above pops nothing, but the caches are still cleared and the
     * transform and clip are still reapplied.
     */
    public void restoreState(final int level) {
        this.activeMode = 0;
        this.activeFontMode = 0;
        // a negative level pops that many saved states
        for (int i = level; i++ < 0 && !this.stateStack.isEmpty();) {
            this.currentState = this.stateStack.pop();
        }
        this.reapplyTransform();
    }

    /**
     * Mode 1 resets the world transform to identity. Mode 2 computes world × transform, so the
     * given transform acts first on points. Mode 3 computes transform × world, so the old world
     * transform acts first. Any other mode replaces the world transform with a clone of the
     * argument. A null worldTransform in modes 2 and 3 falls back to the argument alone.
     */
    public void applyTransformMode(final AffineTransform transform, final int mode) {
        AffineTransform newTransform = null;
        switch (mode) {
            default: {
                newTransform = (AffineTransform)transform.clone();
                break;
            }
            case 2: {
                if (this.currentState.worldTransform != null) {
                    newTransform = (AffineTransform)this.currentState.worldTransform.clone();
                    newTransform.concatenate(transform);
                    break;
                }
                newTransform = (AffineTransform)transform.clone();
                break;
            }
            case 3: {
                newTransform = (AffineTransform)transform.clone();
                if (this.currentState.worldTransform != null) {
                    newTransform.concatenate(this.currentState.worldTransform);
                    break;
                }
                break;
            }
            case 1: {
                newTransform = new AffineTransform();
                break;
            }
        }
        this.setCurrentTransform(newTransform);
    }

    /**
     * Each window and viewport setter edits the current state's rectangle in place and then
     * rebuilds the mapping transform. That rebuild reapplies the full graphics transform and clip,
     * so a setter is never just a field store.
     */
    void setWindowOrigin(final int x, final int y) {
        this.currentState.windowRect.setLocation(x, y);
        this.updateMappingTransform();
    }

    /**
     * Relative move. With the window origin at (100, 50), translateWindow(10, -5) sets it to (110,
     * 45) and remaps everything.
     */
    public void translateWindow(final int dx, final int dy) {
        this.setWindowOrigin(this.currentState.windowRect.x + dx, this.currentState.windowRect.y + dy);
    }

    void setViewportOrigin(final int x, final int y) {
        this.currentState.viewportRect.setLocation(x, y);
        this.updateMappingTransform();
    }

    /**
     * Same as translateWindow, but for the viewport origin, which updateMappingTransform adds
     * after scaling.
     */
    public void translateViewport(final int dx, final int dy) {
        this.setViewportOrigin(this.currentState.viewportRect.x + dx, this.currentState.viewportRect.y + dy);
    }

    public void setWindowLocation(final Point location) {
        this.currentState.windowRect.setLocation(location);
        this.updateMappingTransform();
    }


    public void setWindowSize(final Dimension size) {
        this.currentState.windowRect.setSize(size);
        this.updateMappingTransform();
    }
    public void setViewportLocation(final Point location) {
        this.currentState.viewportRect.setLocation(location);
        this.updateMappingTransform();
    }

    public void setViewportSize(final Dimension size) {
        this.currentState.viewportRect.setSize(size);
        this.updateMappingTransform();
    }

    /**
     * The window size is scaled by the two ratios and rounded. It is then corrected for aspect
     * ratio, which only has an effect in mapping mode 7, before the mapping is rebuilt.
     */
    public void scaleWindow(final int xNumerator, final int xDenominator, final int yNumerator, final int yDenominator) {
        this.scaleRectangle(this.currentState.windowRect, xNumerator, xDenominator, yNumerator, yDenominator);
        this.keepAspectRatio();
        this.updateMappingTransform();
    }
    public void scaleViewport(final int xNumerator, final int xDenominator, final int yNumerator, final int yDenominator) {
        this.scaleRectangle(this.currentState.viewportRect, xNumerator, xDenominator, yNumerator, yDenominator);
        this.keepAspectRatio();
        this.updateMappingTransform();
    }

    /**
     * Preset extents are written only when the mode actually changes and legacy text is off. Mode
     * 7 uses the page size with a negated height for the viewport and ten times the target size
     * for the window. Mode 8 uses 1 by 1 for both. The mode is stored and the mapping rebuilt even
     * when the mode is unchanged.
     */
    public void setMappingMode(final int mode) {
        if (mode != this.currentState.mappingMode && !this.legacyText) {
            switch (mode) {
                // This branch reads pageSize and targetSize, so both must be set before mode 7 is
                // selected or a NullPointerException follows.
                case 7: {
                    this.currentState.viewportRect.setSize(this.pageSize.width, -this.pageSize.height);
                    this.currentState.windowRect.setSize(this.targetSize.width * 10, this.targetSize.height * 10);
                    break;
                }
                case 8: {
                    this.currentState.viewportRect.setSize(1, 1);
                    this.currentState.windowRect.setSize(1, 1);
                    break;
                }
            }
        }
        this.currentState.mappingMode = mode;
        this.keepAspectRatio();
        this.updateMappingTransform();
    }
    /**
     * The transform is cloned so that later changes by the caller cannot alter the stored world
     * transform. Null means identity.
     */
    public void setTransform(final AffineTransform affineTransform) {
        if (affineTransform != null) {
            this.setCurrentTransform((AffineTransform)affineTransform.clone());
        } else {
            this.setCurrentTransform(new AffineTransform());
        }
    }

    /**
     * Replaces the clip with the shape as given. Unlike applyClip, it does not pass the shape
     * through the effective transform, so the shape must already be in transformed coordinates.
     */
    public void setClip(final Shape shape) {
        this.setClipShape(shape);
    }

    /**
     * Clip shapes are stored after world and mapping are applied, the same as paths. updateClip
     * later maps them back with the inverse before installing them on the graphics.
     */
    public void applyClip(final Shape shape, final int operation) throws MetafileException {
        if (this.currentState.effectiveTransform != null) {
            this.combineClip(this.currentState.effectiveTransform.createTransformedShape(shape), operation);
        } else {
            this.combineClip(shape, operation);
        }
    }

    /**
     * Combines the new shape with the stored clip by region operation. A null clip means no clip
     * at all, and operations 3 and 4 treat a null operand as the full page rectangle. Any
     * operation outside 1 to 5 throws MetafileException without changing the clip.
     */
    public void combineClip(Shape clipShape, final int operation) throws MetafileException {
        final Shape currentClip = this.currentState.clipShape;
        switch (operation) {
            // Intersect. With no current clip the new shape simply becomes the clip. With a
            // current clip but a null new shape, the clip is left unchanged.
            case 1: {
                if (currentClip != null) {
                    if (clipShape != null) {
                        final Area area = new Area(currentClip);
                        area.intersect(new Area(clipShape));
                        clipShape = area;
                    } else {
                        return;
                    }
                }
                this.setClipShape(clipShape);
                break;
            }
            // Union. It only acts when a clip exists. A null new shape then removes clipping
            // entirely, since the union covers everything. With no current clip, nothing changes,
            // because everything is already visible.
            case 2: {
                if (currentClip != null) {
                    if (clipShape != null) {
                        final Area area = new Area(currentClip);
                        area.add(new Area(clipShape));
                        this.setClipShape(area);
                    } else {
                        this.setClipShape(null);
                    }
                    break;
                }
                break;
            }
            // Exclusive-or. With no current clip and a 100 by 50 rectangle at the origin on a 200
            // by 100 page, the result is the page minus that rectangle.
            case 3: {
                Shape xorBase = currentClip;
                if (currentClip == null) {
                    xorBase = new Rectangle(new Point(0, 0), this.pageSize);
                }
                Shape xorOperand = clipShape;
                if (clipShape == null) {
                    xorOperand = new Rectangle(new Point(0, 0), this.pageSize);
                }
                final Area area = new Area(xorBase);
                area.exclusiveOr(new Area(xorOperand));
                this.setClipShape(area);
                break;
            }
            // Subtract. A null current clip starts from the page rectangle. A null operand removes
            // the whole page, which leaves an empty area rather than no clip.
            case 4: {
                Shape subtractBase = currentClip;
                if (currentClip == null) {
                    subtractBase = new Rectangle(new Point(0, 0), this.pageSize);
                }
                Shape subtractOperand = clipShape;
                if (clipShape == null) {
                    subtractOperand = new Rectangle(new Point(0, 0), this.pageSize);
                }
                final Area area = new Area(subtractBase);
                area.subtract(new Area(subtractOperand));
                this.setClipShape(area);
                break;
            }
            // Copy. The new shape replaces the clip outright, and a null shape clears clipping.
            case 5: {
                this.setClipShape(clipShape);
                break;
            }
            default: {
                throw new MetafileException("Unknown region operation");
            }
        }
    }

    /**
     * The stored path is already in transformed coordinates, so it is combined as it is. It is
     * then dropped, so a second clipPath call does nothing until a new path is built.
     */
    public void clipPath(final int operation) throws MetafileException {
        if (this.currentState.currentPath != null) {
            this.combineClip(this.currentState.currentPath, operation);
            this.currentState.currentPath = null;
        }
    }

    /**
     * Shifts the clip by (dx, dy) in the same transformed space the clip is stored in. Without a
     * clip there is nothing to move.
     */
    public void translateClip(final int dx, final int dy) {
        if (this.currentState.clipShape == null) {
            return;
        }
        this.setClipShape(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(this.currentState.clipShape));
    }
    /**
     * Mode 2 selects winding, and any other value selects even-odd for paths begun afterwards. The
     * same flag makes drawTextRuns paint a background box behind text. The paint cache is cleared
     * because the fill must be applied again.
     */
    public void setFillRule(final int mode) {
        this.currentState.windingFill = (mode == 2);
        this.activeMode = 0;
    }
    public void setLineCap(final int lineCap) {
        this.currentState.lineCap = lineCap;
    }

    /**
     * The cache is always cleared, because several installed modes may depend on the fill colour.
     */
    public void setFillColor(final Color color) {
        this.currentState.fillPaint = this.mapColor(color);
        this.activeMode = 0;
    }

    /**
     * Only the stroke-paint mode (4) uses strokePaint directly, so the cache is invalidated only
     * when that mode is the one installed.
     */
    public void setStrokeColor(final Color color) {
        this.currentState.strokePaint = this.mapColor(color);
        if (this.activeMode == 4) {
            this.activeMode = 0;
        }
    }

    public void setTextAlign(final int textAlign) {
        this.currentState.textAlign = textAlign;
    }

    public void setExtraSpacing(final int extraSpacing) {
        this.currentState.extraSpacing = extraSpacing;
    }

    /**
     * Clamped to the range 1 to 100. For example, 0.5 becomes 1 and 250 becomes 100.
     */
    public void setLineWidth(float lineWidth) {
        if (lineWidth < 1.0f) {
            lineWidth = 1.0f;
        }
        if (lineWidth > 100.0f) {
            lineWidth = 100.0f;
        }
        this.currentState.lineWidth = lineWidth;
    }

    /**
     * Maps the stored, transformed path back into user space so it can be drawn through the
     * graphics transform. If the effective transform cannot be inverted, the stored path is
     * returned as it is.
     */
    Shape getUserPath() {
        if (this.currentState.effectiveTransform != null) {
            try {
                return this.currentState.effectiveTransform.createInverse().createTransformedShape(this.currentState.currentPath);
            } catch (NoninvertibleTransformException ex) {
                return this.currentState.currentPath;
            }
        }
        return this.currentState.currentPath;
    }
    /**
     * Does nothing without a path. The path stays in place, so fillPath can follow with the same
     * geometry.
     */
    public void strokePath() {
        if (this.currentState.currentPath == null) {
            return;
        }
        this.strokeShape(this.getUserPath());
    }

    public void fillPath() {
        if (this.currentState.currentPath == null) {
            return;
        }
        this.enterFillMode();
        this.fillWithDeviceTransform(this.getUserPath());
    }

    /**
     * Replaces curves with line segments. The flatness is a thousandth of the bounds' width plus
     * height, so a 300 by 200 path uses a flatness of 0.5. Any exception leaves the path
     * unchanged.
     */
    public void flattenPath() {
        if (this.currentState.currentPath == null) {
            return;
        }
        try {
            final GeneralPath flattened = new GeneralPath(this.currentState.currentPath.getWindingRule());
            final Rectangle bounds = this.currentState.currentPath.getBounds();
            final double flatness = (bounds.getWidth() + bounds.getHeight()) / 1000.0;
            flattened.append(this.currentState.currentPath.getPathIterator(null, flatness), false);
            this.currentState.currentPath = flattened;
        } catch (Exception ex) {}
    }

    /**
     * Path points are stored after the effective transform, so each incoming logical point is
     * transformed before it is added. The Point2D is used as both source and destination.
     */
    void pathMoveTo(final int x, final int y) {
        if (this.currentState.effectiveTransform != null) {
            final Point2D.Float point = new Point2D.Float((float)x, (float)y);
            this.currentState.effectiveTransform.transform(point, point);
            this.currentState.currentPath.moveTo(point.x, point.y);
        } else {
            this.currentState.currentPath.moveTo(x, y);
        }
    }

    void pathLineTo(final int x, final int y) {
        if (this.currentState.effectiveTransform != null) {
            final Point2D.Float point = new Point2D.Float((float)x, (float)y);
            this.currentState.effectiveTransform.transform(point, point);
            this.currentState.currentPath.lineTo(point.x, point.y);
        } else {
            this.currentState.currentPath.lineTo(x, y);
        }
    }

    /**
     * Appends the points as a new subpath starting at points[0], so the array must not be empty.
     * Afterwards the path moves back to the point it had before, so later segments continue from
     * there and not from the polyline's end.
     */
    void appendPolyline(final Point[] points) {
        final Point2D currentPoint = this.currentState.currentPath.getCurrentPoint();
        if (this.currentState.effectiveTransform != null) {
            final Point2D[] transformed = new Point2D[points.length];
            this.currentState.effectiveTransform.transform(points, 0, transformed, 0, points.length);
            this.currentState.currentPath.moveTo((float)transformed[0].getX(), (float)transformed[0].getY());
            for (int i = 1; i < transformed.length; ++i) {
                this.currentState.currentPath.lineTo((float)transformed[i].getX(), (float)transformed[i].getY());
            }
        } else {
            this.currentState.currentPath.moveTo(points[0].x, points[0].y);
            for (int j = 1; j < points.length; ++j) {
                this.currentState.currentPath.lineTo(points[j].x, points[j].y);
            }
        }
        if (currentPoint != null) {
            this.currentState.currentPath.moveTo((float)currentPoint.getX(), (float)currentPoint.getY());
        }
    }

    /**
     * Continues from the path's current point with lineTo for indices start to end-1. The whole
     * array is transformed even though only that range is used. The current position takes the
     * last untransformed point, so it stays in logical coordinates.
     */
    void appendPolylineRange(final Point[] points, final int start, final int end) {
        if (this.currentState.effectiveTransform != null) {
            final Point2D[] transformed = new Point2D[points.length];
            this.currentState.effectiveTransform.transform(points, 0, transformed, 0, points.length);
            for (int i = start; i < end; ++i) {
                this.currentState.currentPath.lineTo((float)transformed[i].getX(), (float)transformed[i].getY());
            }
        } else {
            for (int j = start; j < end; ++j) {
                this.currentState.currentPath.lineTo(points[j].x, points[j].y);
            }
        }
        // An empty range, where start is not below end, leaves the current position where it was.
        if (start < end) {
            this.setCurrentPosition(points[end - 1].x, points[end - 1].y);
        }
    }

    /**
     * Expects points in the form of a start point followed by triples of control, control and end
     * point, that is 1+3n points. Like appendPolyline, it starts a new subpath and then moves back
     * to the previous current point.
     */
    void appendBezier(final Point[] points) {
        final Point2D currentPoint = this.currentState.currentPath.getCurrentPoint();
        if (this.currentState.effectiveTransform != null) {
            final Point2D[] transformed = new Point2D[points.length];
            this.currentState.effectiveTransform.transform(points, 0, transformed, 0, points.length);
            this.currentState.currentPath.moveTo((float)transformed[0].getX(), (float)transformed[0].getY());
            for (int i = 1; i < points.length; i += 3) {
                this.currentState.currentPath.curveTo((float)transformed[i].getX(), (float)transformed[i].getY(), (float)transformed[i + 1].getX(), (float)transformed[i + 1].getY(), (float)transformed[i + 2].getX(), (float)transformed[i + 2].getY());
            }
        } else {
            this.currentState.currentPath.moveTo(points[0].x, points[0].y);
            for (int j = 1; j < points.length; j += 3) {
                this.currentState.currentPath.curveTo(points[j].x, points[j].y, points[j + 1].x, points[j + 1].y, points[j + 2].x, points[j + 2].y);
            }
        }
        if (currentPoint != null) {
            this.currentState.currentPath.moveTo((float)currentPoint.getX(), (float)currentPoint.getY());
        }
    }

    /**
     * Each step reads points i, i+1 and i+2 as one cubic segment continuing from the path's
     * current point. drawBezierRange sets end so that every step has all three points.
     */
    void appendBezierRange(final Point[] points, final int start, final int end) {
        if (this.currentState.effectiveTransform != null) {
            final Point2D[] transformed = new Point2D[points.length];
            this.currentState.effectiveTransform.transform(points, 0, transformed, 0, points.length);
            for (int i = start; i < end; i += 3) {
                this.currentState.currentPath.curveTo((float)transformed[i].getX(), (float)transformed[i].getY(), (float)transformed[i + 1].getX(), (float)transformed[i + 1].getY(), (float)transformed[i + 2].getX(), (float)transformed[i + 2].getY());
            }
        } else {
            for (int j = start; j < end; j += 3) {
                this.currentState.currentPath.curveTo(points[j].x, points[j].y, points[j + 1].x, points[j + 1].y, points[j + 2].x, points[j + 2].y);
            }
        }
        if (start < end) {
            this.setCurrentPosition(points[end - 1].x, points[end - 1].y);
        }
    }

    /**
     * The shape is appended without connecting it to the open subpath. The pen then moves back to
     * the prior current point, so the shape does not change where the next path segment starts.
     */
    void appendShape(final Shape shape) {
        final Point2D currentPoint = this.currentState.currentPath.getCurrentPoint();
        Shape transformedShape = shape;
        if (this.currentState.effectiveTransform != null) {
            transformedShape = this.currentState.effectiveTransform.createTransformedShape(shape);
        }
        this.currentState.currentPath.append(transformedShape, false);
        if (currentPoint != null) {
            this.currentState.currentPath.moveTo((float)currentPoint.getX(), (float)currentPoint.getY());
        }
    }

    /**
     * Unlike appendShape, this joins the shape to the open subpath. It then moves the logical
     * current position to where the shape ended, converting back through the inverse transform.
     */
    void appendShapeAndTrack(final Shape shape) {
        Shape transformedShape = shape;
        if (this.currentState.effectiveTransform != null) {
            transformedShape = this.currentState.effectiveTransform.createTransformedShape(shape);
        }
        this.currentState.currentPath.append(transformedShape, true);
        Point2D currentPoint = this.currentState.currentPath.getCurrentPoint();
        if (this.currentState.effectiveTransform != null) {
            try {
                this.currentState.effectiveTransform.inverseTransform(currentPoint, currentPoint);
            } catch (NoninvertibleTransformException ex) {}
        }
        // If the inverse failed, the point is still in transformed coordinates here. moveTo also
        // adds a moveTo to the path, because inPath is true.
        this.moveTo((int)currentPoint.getX(), (int)currentPoint.getY());
    }

    /**
     * Null or empty polygons are skipped. Every other polygon becomes its own closed subpath.
     */
    void appendPolygons(final Point[][] polygons) {
        for (int i = 0; i < polygons.length; ++i) {
            final Point[] polygon = polygons[i];
            if (polygon != null) {
                if (polygon.length >= 1) {
                    if (this.currentState.effectiveTransform != null) {
                        final Point2D.Float[] transformed = new Point2D.Float[polygon.length];
                        this.currentState.effectiveTransform.transform(polygon, 0, transformed, 0, polygon.length);
                        this.currentState.currentPath.moveTo((float)transformed[0].getX(), (float)transformed[0].getY());
                        for (int j = 1; j < polygon.length; ++j) {
                            this.currentState.currentPath.lineTo((float)transformed[j].getX(), (float)transformed[j].getY());
                        }
                        this.currentState.currentPath.closePath();
                    } else {
                        this.currentState.currentPath.moveTo(polygon[0].x, polygon[0].y);
                        for (int k = 1; k < polygon.length; ++k) {
                            this.currentState.currentPath.lineTo(polygon[k].x, polygon[k].y);
                        }
                        this.currentState.currentPath.closePath();
                    }
                }
            }
        }
        // After closePath, the path's current point is the start of the last polygon. That point,
        // mapped back to logical coordinates, becomes the current position.
        final Point2D currentPoint = this.currentState.currentPath.getCurrentPoint();
        if (currentPoint != null) {
            if (this.currentState.effectiveTransform != null) {
                try {
                    this.currentState.effectiveTransform.inverseTransform(currentPoint, currentPoint);
                } catch (NoninvertibleTransformException ex) {}
            }
            this.setCurrentPosition((int)currentPoint.getX(), (int)currentPoint.getY());
        }
    }

    /**
     * The current position is updated whether or not a path is open. Inside a path, the point also
     * starts a new subpath.
     */
    public void moveTo(final int x, final int y) {
        if (this.inPath) {
            this.pathMoveTo(x, y);
        }
        this.setCurrentPosition(x, y);
    }

    /**
     * Outside a path, this strokes a line from the current position in logical coordinates, which
     * the graphics transform then maps. In both cases, the endpoint becomes the new current
     * position.
     */
    public void lineTo(final int x, final int y) {
        if (this.inPath) {
            this.pathLineTo(x, y);
        } else {
            this.strokeShape(new Line2D.Float(this.getCurrentX(), this.getCurrentY(), x, y));
        }
        this.setCurrentPosition(x, y);
    }

    /**
     * Any exception from closing the path is ignored, leaving the path as it was.
     */
    public void closePath() {
        if (this.inPath) {
            try {
                this.currentState.currentPath.closePath();
            } catch (Exception ex) {}
        }
    }

    /**
     * Each path starts with the state's current fill rule and an initial moveTo(0, 0) in
     * transformed space. This gives the path a current point before the first record arrives.
     */
    public void beginPath() {
        this.inPath = true;
        this.currentState.currentPath = new GeneralPath(this.currentState.getFillRule());
        this.currentState.currentPath.moveTo(0.0f, 0.0f);
    }

    /**
     * Both leaves the path bracket and discards the path. abandonPath below only leaves the
     * bracket, so a following strokePath, fillPath or clipPath can still use the geometry.
     */
    public void endPath() {
        this.inPath = false;
        this.currentState.currentPath = null;
    }

    public void abandonPath() {
        this.inPath = false;
    }

    /**
     * Fewer than two points draw nothing and leave the position unchanged. Outside a path, the
     * current position ends at the last point and the polyline is then stroked.
     */
    public void drawPolyline(final Point[] points) {
        if (points.length < 2) {
            return;
        }
        if (this.inPath) {
            this.appendPolyline(points);
        } else {
            final GeneralPath path = new GeneralPath(this.currentState.getFillRule());
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; ++i) {
                final Point point = points[i];
                path.lineTo(point.x, point.y);
            }
            this.moveTo(points[points.length - 1].x, points[points.length - 1].y);
            this.strokeShape(path);
        }
    }
    /**
     * Starts from the current position and draws to points[offset] through points[end-1]. For
     * example, with 5 points, offset 3 and count 4, end is clamped to 5 and segments go to points
     * 3 and 4.
     */
    public void drawPolylineRange(final Point[] points, final int offset, final int count) {
        int end = offset + count;
        if (end > points.length) {
            end = points.length;
        }
        if (this.inPath) {
            this.appendPolylineRange(points, offset, end);
        } else {
            final GeneralPath path = new GeneralPath(this.currentState.getFillRule());
            path.moveTo((float)this.getCurrentX(), (float)this.getCurrentY());
            for (int i = offset; i < end; ++i) {
                final Point point = points[i];
                path.lineTo(point.x, point.y);
            }
            if (offset < end) {
                this.moveTo(points[end - 1].x, points[end - 1].y);
            }
            this.strokeShape(path);
        }
    }

    public void drawPolylines(final Point[][] polylines) {
        for (int i = 0; i < polylines.length; ++i) {
            this.drawPolyline(polylines[i]);
        }
    }

    /**
     * Unlike drawPolyline, the first segment runs from the current position to points[0].
     */
    public void drawOpenPolyline(final Point[] points) {
        this.drawPolylineRange(points, 0, points.length);
    }
    /**
     * Needs at least four points: a start point and one triple. The points must come as 1+3n,
     * since each step reads three points after the start.
     */
    public void drawBezier(final Point[] points) {
        if (points.length < 4) {
            return;
        }
        if (this.inPath) {
            this.appendBezier(points);
        } else {
            final GeneralPath path = new GeneralPath(this.currentState.getFillRule());
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i += 3) {
                final Point control1 = points[i];
                final Point control2 = points[i + 1];
                final Point endPoint = points[i + 2];
                path.curveTo(control1.x, control1.y, control2.x, control2.y, endPoint.x, endPoint.y);
            }
            this.moveTo(points[points.length - 1].x, points[points.length - 1].y);
            this.strokeShape(path);
        }
    }
    /**
     * If offset plus count×3 runs past the array, end is set to the remainder after offset rounded
     * down to a multiple of three. With 10 points, offset 1 and count 4, the first end is 13,
     * which is too large. The remainder is 9, so end becomes 9 and curves use points 1 to 8.
     */
    public void drawBezierRange(final Point[] points, final int offset, final int count) {
        int end = offset + count * 3;
        if (end > points.length) {
            final int available = points.length - offset;
            end = available - available % 3;
        }
        if (this.inPath) {
            this.appendBezierRange(points, offset, end);
        } else {
            final GeneralPath path = new GeneralPath(this.currentState.getFillRule());
            path.moveTo((float)this.getCurrentX(), (float)this.getCurrentY());
            for (int i = offset; i < end; i += 3) {
                final Point control1 = points[i];
                final Point control2 = points[i + 1];
                final Point endPoint = points[i + 2];
                path.curveTo(control1.x, control1.y, control2.x, control2.y, endPoint.x, endPoint.y);
                this.setCurrentPosition(endPoint.x, endPoint.y);
            }
            this.strokeShape(path);
        }
    }

    /**
     * The curves start at the current position and treat points[0] as the first control point. For
     * 7 points, 7/3 gives 2 curves, which use points 0 to 5.
     */
    public void drawBezierSegments(final Point[] points) {
        this.drawBezierRange(points, 0, points.length / 3);
    }
    /**
     * Inside a path, the shape is added without moving the pen. Outside one, it is stroked and the
     * current position is left unchanged.
     */
    public void drawShape(final Shape shape) {
        if (this.inPath) {
            this.appendShape(shape);
        } else {
            this.strokeShape(shape);
        }
    }

    /**
     * Like drawShape, but afterwards the current position is set to the shape's last point.
     * Outside a path, that point is found by walking the shape's segments.
     */
    public void traceShape(final Shape shape) {
        if (this.inPath) {
            this.appendShapeAndTrack(shape);
        } else {
            this.strokeShape(shape);
            final PathIterator pathIterator = shape.getPathIterator(null);
            if (pathIterator.isDone()) {
                return;
            }
            float lastX = this.getCurrentX();
            float lastY = this.getCurrentY();
            final float[] coords = new float[6];
            // track the end point of the last segment
            while (!pathIterator.isDone()) {
                // PathIterator segment types are 0 for moveTo, 1 for lineTo, 2 for quadTo, 3 for
                // cubicTo and 4 for close. The endpoint is the last coordinate pair of each
                // segment. A close segment leaves the previous endpoint in place.
                switch (pathIterator.currentSegment(coords)) {
                    case 2: {
                        lastX = coords[2];
                        lastY = coords[3];
                        break;
                    }
                    case 3: {
                        lastX = coords[4];
                        lastY = coords[5];
                        break;
                    }
                    case 0:
                    case 1: {
                        lastX = coords[0];
                        lastY = coords[1];
                        break;
                    }
                }
                pathIterator.next();
            }

            // The endpoint is truncated to int. A shape ending at (10.7, 3.2) moves the position
            // to (10, 3).
            this.setCurrentPosition((int)lastX, (int)lastY);
        }
    }

    /**
     * Inside a path bracket, the shape is neither filled nor added to the path.
     */
    public void fillShape(final Shape shape) {
        if (this.inPath) {
            return;
        }
        this.enterFillMode();
        this.fillWithDeviceTransform(shape);
    }

    /**
     * Fills with a one-off composite and then restores the previous one. Unlike fillShape, it runs
     * even inside a path bracket.
     */
    public void fillShapeWithComposite(final Composite composite, final Shape shape) {
        this.enterFillMode();
        final Composite previousComposite = this.graphics.getComposite();
        this.graphics.setComposite(composite);
        this.fillWithDeviceTransform(shape);
        this.graphics.setComposite(previousComposite);
    }

    /**
     * Outside a path, all polygons form one path under the current fill rule. The path is filled
     * with the brush and then stroked with the pen, using the raster composite for both.
     */
    public void fillAndStrokePolygons(final Point[][] polygons) {
        if (this.inPath) {
            this.appendPolygons(polygons);
        } else {
            final GeneralPath path = new GeneralPath(this.currentState.getFillRule());
            for (int i = 0; i < polygons.length; ++i) {
                final Point[] polygon = polygons[i];
                if (polygon != null) {
                    if (polygon.length >= 1) {
                        path.moveTo(polygon[0].x, polygon[0].y);
                        for (int j = 1; j < polygon.length; ++j) {
                            path.lineTo(polygon[j].x, polygon[j].y);
                        }
                        path.closePath();
                    }
                }
            }
            // After closePath, the path's current point is the start of the last polygon that was
            // drawn, and it becomes the current position.
            final Point2D currentPoint = path.getCurrentPoint();
            if (currentPoint != null) {
                this.setCurrentPosition((int)currentPoint.getX(), (int)currentPoint.getY());
            }
            this.enterFillMode();
            this.fillWithDeviceTransform(path);
            this.strokeShape(path);
        }
    }

    /**
     * Wraps one polygon so it follows the same fill-then-stroke path as the multi-polygon form.
     */
    public void fillAndStrokePolygon(final Point[] points) {
        this.fillAndStrokePolygons(new Point[][] { points });
    }

    /**
     * Strokes the same way as strokeShape, but installs mode 5, which resets the composite to
     * SrcOver. The outline therefore ignores the current raster composite.
     */
    private void strokeShapeWithMode(final Shape shape) {
        final Stroke stroke = this.graphics.getStroke();
        this.enterStrokeModeNoComposite();
        if (this.currentState.strokeMode.isDefault()) {
            this.graphics.draw(shape);
        } else {
            final AffineTransform affineTransform = (this.currentState.effectiveTransform != null) ? this.currentState.effectiveTransform : new AffineTransform();
            // TYPE_FLIP (0x40) is set when the transform mirrors one axis. Only a Rectangle is
            // then cloned and rebuilt from the opposite edge on each negatively scaled axis before
            // being transformed.
            final boolean flipped = (affineTransform.getType() & 0x40) != 0x0;
            Shape transformedShape = shape;
            if (flipped && shape instanceof Rectangle) {
                final Rectangle rectangle = (Rectangle)((Rectangle)shape).clone();
                if (affineTransform.getScaleX() < 0.0) {
                    rectangle.x += rectangle.width;
                    rectangle.width = -rectangle.width;
                }
                if (affineTransform.getScaleY() < 0.0) {
                    rectangle.y += rectangle.height;
                    rectangle.height = -rectangle.height;
                }
                transformedShape = rectangle;
            }
            transformedShape = affineTransform.createTransformedShape(transformedShape);
            final AffineTransform transform = this.graphics.getTransform();
            this.graphics.setTransform(this.deviceTransform);
            this.graphics.draw(transformedShape);
            this.graphics.setTransform(transform);
            // The stroke taken before mode 5 was entered is put back if applying the pen left a
            // non-BasicStroke on the graphics.
            if (this.activeMode == 5 && !(this.graphics.getStroke() instanceof BasicStroke)) {
                this.graphics.setStroke(stroke);
            }
        }
    }

    /**
     * Same as fillAndStrokePolygons, except the outline goes through strokeShapeWithMode, so only
     * the fill uses the raster composite.
     */
    public void fillAndOutlinePolygons(final Point[][] polygons) {
        if (this.inPath) {
            this.appendPolygons(polygons);
        } else {
            final GeneralPath path = new GeneralPath(this.currentState.getFillRule());
            for (int i = 0; i < polygons.length; ++i) {
                final Point[] polygon = polygons[i];
                if (polygon != null) {
                    if (polygon.length >= 1) {
                        path.moveTo(polygon[0].x, polygon[0].y);
                        for (int j = 1; j < polygon.length; ++j) {
                            path.lineTo(polygon[j].x, polygon[j].y);
                        }
                        path.closePath();
                    }
                }
            }
            final Point2D currentPoint = path.getCurrentPoint();
            if (currentPoint != null) {
                this.setCurrentPosition((int)currentPoint.getX(), (int)currentPoint.getY());
            }
            this.enterFillMode();
            this.fillWithDeviceTransform(path);
            this.strokeShapeWithMode(path);
        }
    }

    public void fillAndOutlinePolygon(final Point[] points) {
        this.fillAndOutlinePolygons(new Point[][] { points });
    }

    /**
     * Draws through the graphics' current transform and composite without touching the paint or
     * font caches.
     */
    public void drawImage(final RenderedImage image, final AffineTransform transform) {
        this.graphics.drawRenderedImage(image, transform);
    }

    public void setComposite(final Composite composite) {
        this.graphics.setComposite(composite);
    }

    /**
     * Finds the affine map that sends each of three source points to its destination. Each output
     * coordinate is a×x + b×y + c, solved separately for x and y.
     */
    public void drawImageWarped(final RenderedImage image, final Point2D[] destinationPoints, final Point2D[] sourcePoints) {
        // solve the affine mapping from three source points to three destination points
        final Matrix3 xSystem = new Matrix3(3);
        final Matrix3 ySystem = new Matrix3(3);
        final double x0 = sourcePoints[0].getX();
        final double y0 = sourcePoints[0].getY();
        // Each row holds (x, y, 1) for one source point, and its constant is that point's
        // destination coordinate. After solve, the constants array holds the coefficients a, b and
        // c.
        xSystem.coefficients[0][0] = x0;
        xSystem.coefficients[0][1] = y0;
        xSystem.coefficients[0][2] = 1.0;
        xSystem.constants[0] = destinationPoints[0].getX();
        ySystem.coefficients[0][0] = x0;
        ySystem.coefficients[0][1] = y0;
        ySystem.coefficients[0][2] = 1.0;
        ySystem.constants[0] = destinationPoints[0].getY();
        final double x1 = sourcePoints[1].getX();
        final double y1 = sourcePoints[1].getY();
        xSystem.coefficients[1][0] = x1;
        xSystem.coefficients[1][1] = y1;
        xSystem.coefficients[1][2] = 1.0;
        xSystem.constants[1] = destinationPoints[1].getX();
        ySystem.coefficients[1][0] = x1;
        ySystem.coefficients[1][1] = y1;
        ySystem.coefficients[1][2] = 1.0;
        ySystem.constants[1] = destinationPoints[1].getY();
        final double x2 = sourcePoints[2].getX();
        final double y2 = sourcePoints[2].getY();
        xSystem.coefficients[2][0] = x2;
        xSystem.coefficients[2][1] = y2;
        xSystem.coefficients[2][2] = 1.0;
        xSystem.constants[2] = destinationPoints[2].getX();
        ySystem.coefficients[2][0] = x2;
        ySystem.coefficients[2][1] = y2;
        ySystem.coefficients[2][2] = 1.0;
        ySystem.constants[2] = destinationPoints[2].getY();
        // If solve throws SingularMatrixException, for example because the three source points lie
        // on one line, the image is not drawn.
        try {
            xSystem.solve();
            ySystem.solve();
            // AffineTransform takes its arguments in the order m00, m10, m01, m11, m02, m12. The x
            // solution gives m00, m01 and m02, and the y solution gives m10, m11 and m12,
            // interleaved here.
            this.graphics.drawRenderedImage(image, new AffineTransform(xSystem.constants[0], ySystem.constants[0], xSystem.constants[1], ySystem.constants[1], xSystem.constants[2], ySystem.constants[2]));
        } catch (SingularMatrixException ex) {}
    }

    public void drawImageWithRasterOp(final int rasterOp, final BufferedImage bufferedImage, final Rectangle destination, final Rectangle source) {
        // the raster operation code sits in the high word
        final int ropCode = rasterOp >> 16;
        BufferedImage sourceImage = null;
        final Composite composite = this.graphics.getComposite();
        // Some codes only fill the destination rectangle: 0, 255, 85, 90 and 240. The others pick
        // a composite and set sourceImage so the bitmap is drawn afterwards. Codes 192 and 251 do
        // both, filling with the current brush first. Unlisted codes draw the bitmap with SrcOver.
        switch (ropCode) {
            // Codes 0 and 255 fill the destination with mapped black and mapped white using
            // SrcOver. The caller's paint is put back afterwards.
            case 0:
            case 255: {
                final Paint paint = this.graphics.getPaint();
                this.graphics.setComposite(RenderContext.srcOverComposite);
                this.graphics.setPaint(this.mapColor(ropCode == 0 ? Color.BLACK : Color.WHITE));
                this.graphics.fill(destination);
                this.graphics.setPaint(paint);
                break;
            }
            case 17: {
                this.graphics.setComposite(RenderContext.compositeMode17);
                sourceImage = bufferedImage;
                break;
            }
            case 51: {
                this.graphics.setComposite(RenderContext.compositeMode51);
                sourceImage = bufferedImage;
                break;
            }
            case 68: {
                this.graphics.setComposite(RenderContext.compositeMode68);
                sourceImage = bufferedImage;
                break;
            }
            case 85: {
                final Paint paint2 = this.graphics.getPaint();
                this.graphics.setComposite(RenderContext.compositeMode85);
                this.graphics.setPaint(Color.WHITE);
                this.graphics.fill(destination);
                this.graphics.setPaint(paint2);
                break;
            }
            // Fills through fillShapeWithComposite, so the current fill mode is applied and the
            // activeMode cache is set to 2 as a side effect.
            case 90: {
                this.fillShapeWithComposite(RenderContext.compositeMode85, destination);
                break;
            }
            case 102: {
                this.graphics.setComposite(RenderContext.compositeMode85);
                sourceImage = bufferedImage;
                break;
            }
            case 136: {
                this.graphics.setComposite(RenderContext.compositeMode136);
                sourceImage = bufferedImage;
                break;
            }
            case 192: {
                this.fillShapeWithComposite(RenderContext.srcOverComposite, destination);
                this.graphics.setComposite(RenderContext.compositeMode136);
                sourceImage = bufferedImage;
                break;
            }
            case 187: {
                this.graphics.setComposite(RenderContext.compositeMode187);
                sourceImage = bufferedImage;
                break;
            }
            case 238: {
                this.graphics.setComposite(RenderContext.compositeMode238);
                sourceImage = bufferedImage;
                break;
            }
            case 240: {
                this.fillShapeWithComposite(RenderContext.srcOverComposite, destination);
                break;
            }
            case 251: {
                this.fillShapeWithComposite(RenderContext.compositeMode238, destination);
                this.graphics.setComposite(RenderContext.compositeMode187);
                sourceImage = bufferedImage;
                break;
            }
            default: {
                this.graphics.setComposite(RenderContext.srcOverComposite);
                sourceImage = bufferedImage;
                break;
            }
        }
        // The bitmap is cropped to the part of the source that lies inside the image, and the
        // destination shrinks by the same proportions. A null crop means the source lies wholly
        // outside the image, so nothing is drawn.
        if (sourceImage != null) {
            try {
                final Object[] crop = this.cropImage(sourceImage, destination, source);
                final BufferedImage croppedImage = (BufferedImage)crop[0];
                final Rectangle bounds = (Rectangle)crop[1];
                if (croppedImage != null) {
                    // Maps the cropped image onto the destination rectangle. A 50 by 40 image into
                    // a destination at (10, 20) sized 100 by 40 gives a translation of (10, 20)
                    // and a scale of (2, 1).
                    final AffineTransform translateInstance = AffineTransform.getTranslateInstance(bounds.x * 1.0, bounds.y * 1.0);
                    translateInstance.scale(bounds.getWidth() / croppedImage.getWidth(), bounds.getHeight() / croppedImage.getHeight());
                    try {
                        this.graphics.drawRenderedImage(croppedImage, translateInstance);
                    } catch (RasterFormatException ex) {
                        // Only this one RasterFormatException message triggers a retry. The clip
                        // is reduced to its bounding rectangle for a second attempt and restored
                        // in the finally block. Any other message is rethrown, and the outer catch
                        // then ignores it.
                        if (ex.getMessage().equals("(x + width) is outside of Raster")) {
                            final Shape clip = this.graphics.getClip();
                            this.setClipRegion(this.graphics.getClipBounds());
                            try {
                                this.graphics.drawRenderedImage(croppedImage, translateInstance);
                            } finally {
                                this.setClipRegion(clip);
                            }
                        } else {
                            throw ex;
                        }
                    }
                }
            } catch (Exception ex2) {}
        }
        // The composite from before the call is always restored, even when drawing failed
        // silently.
        this.graphics.setComposite(composite);
    }

    /**
     * Returns an array holding the image or a subimage, and the destination adjusted for any cut.
     * Example: a 100 by 80 image with source (-10, 0, 50, 80) gives leftCut 10/50 = 0.2 and source
     * (0, 0, 40, 80). Destination (0, 0, 200, 100) then becomes (40, 0, 160, 100).
     */
    Object[] cropImage(final BufferedImage image, Rectangle destination, Rectangle source) {
        float leftCut = 0.0f;
        float rightCut = 0.0f;
        float topCut = 0.0f;
        float bottomCut = 0.0f;
        final Dimension dimension = new Dimension(image.getWidth(), image.getHeight());
        if (source != null) {
            int left = source.x;
            int right = source.x + source.width;
            int top = source.y;
            int bottom = source.y + source.height;
            // A source starting at or past the far edge, or ending before zero, shares nothing
            // with the image. The array {null, null} tells the caller to skip drawing.
            if (left >= dimension.width || top >= dimension.height || right < 0 || bottom < 0) {
                return new Object[] { null, null };
            }
            // Each cut is the fraction of the source's size lying outside the image on that side.
            // The same fraction is later removed from the destination.
            if (left < 0) {
                leftCut = (float)(-left / source.getWidth());
                left = 0;
            }
            if (top < 0) {
                topCut = (float)(-top / source.getHeight());
                top = 0;
            }
            if (right > dimension.width) {
                rightCut = (float)((right - dimension.width) / source.getWidth());
                right = dimension.width;
            }
            if (bottom > dimension.height) {
                bottomCut = (float)((bottom - dimension.height) / source.getHeight());
                bottom = dimension.height;
            }
            source = new Rectangle(left, top, right - left, bottom - top);
        }
        // The destination is only rebuilt when some cut is measurable. Each edge is rounded by
        // adding 0.5 before truncating.
        if (leftCut + rightCut + topCut + bottomCut > 1.0E-6) {
            destination = new Rectangle((int)(destination.x + leftCut * destination.width + 0.5), (int)(destination.y + topCut * destination.height + 0.5), (int)(destination.width - (leftCut + rightCut) * destination.width + 0.5), (int)(destination.height - (topCut + bottomCut) * destination.height + 0.5));
        }
        // A subimage is taken only when the clamped source is not the whole image. Otherwise the
        // original image is returned with the possibly adjusted destination.
        if (source != null && (source.x != 0 || source.y != 0 || source.width < dimension.width || source.height < dimension.height)) {
            return new Object[] { image.getSubimage(source.x, source.y, source.width, source.height), destination };
        }
        return new Object[] { image, destination };
    }

    /**
     * Any value other than 2 is stored as 1.
     */
    public void setDrawMode(final int mode) {
        int drawMode = mode;
        if (drawMode != 2) {
            drawMode = 1;
        }
        this.currentState.drawMode = drawMode;
    }

    /**
     * Only records the mode. It reaches the graphics the next time an enter method or applyFont
     * calls applyCompositeHints.
     */
    public void setCompositeMode(final int compositeMode) {
        this.currentState.compositeMode = compositeMode;
    }

    /**
     * For composite modes 1 to 16, installs that mode's composite. antialiasOffTable or the
     * current font's pitch, symbol or proportional flags then pick the antialiasing hints, with
     * LCD contrast falling back to 140. Modes outside that range get SrcOver and the hints
     * captured at construction. This needs a non-null current font.
     */
    private void applyCompositeHints() {
        if (this.currentState.compositeMode > 0 && this.currentState.compositeMode < this.activeComposites.length) {
            this.graphics.setComposite(this.activeComposites[this.currentState.compositeMode]);
            if (RenderContext.antialiasOffTable[this.currentState.compositeMode]) {
                this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (this.currentState.font.getFixedPitch()) {
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (this.currentState.font.getSymbol()) {
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (this.lcdContrast == null) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
                }
            } else if (this.currentState.font.getProportional()) {
                if (this.lcdContrast == null) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
                }
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
                if (this.lcdContrast != null) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
                }
            }
        } else {
            this.graphics.setComposite(RenderContext.srcOverComposite);
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
            if (this.lcdContrast != null) {
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
            }
        }
    }

    /**
     * Follows the same hint rules as applyCompositeHints, but always installs SrcOver.
     * strokeShapeWithMode uses it to draw outlines without the raster composite.
     */
    private void resetCompositeHints() {
        if (this.currentState.compositeMode > 0 && this.currentState.compositeMode < this.activeComposites.length) {
            this.graphics.setComposite(RenderContext.srcOverComposite);
            if (RenderContext.antialiasOffTable[this.currentState.compositeMode]) {
                this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (this.currentState.font.getFixedPitch()) {
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (this.currentState.font.getSymbol()) {
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (this.lcdContrast == null) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
                }
            } else if (this.currentState.font.getProportional()) {
                if (this.lcdContrast == null) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
                }
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
                if (this.lcdContrast != null) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
                }
            }
        } else {
            this.graphics.setComposite(RenderContext.srcOverComposite);
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
            if (this.lcdContrast != null) {
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrast);
            }
        }
    }

    /**
     * The first DibRecord among the text providers that describes a non-null font name wins.
     * Without one, the generic sans-serif family name is used.
     */
    private String resolveFontName() {
        if (this.textProviders != null) {
            for (MetafileRecord metafileRecord : this.textProviders) {
                if (metafileRecord instanceof DibRecord) {
                    final String fontName = ((DibRecord) metafileRecord).describe(this);
                    if (fontName != null) {
                        return fontName;
                    }
                }
            }
        }
        return FontFamily.getGenericSansSerif().getName();
    }

    /**
     * A single run goes through the same path as an array of one.
     */
    public void drawTextRun(final Metafile metafile, final TextRun textRun, final int mode, final float widthFactor, final float heightFactor) {
        this.drawTextRuns(metafile, new TextRun[] { textRun }, mode, widthFactor, heightFactor);
    }
    /**
     * Draws each run with the current font. Glyphs are placed by the run's advance array or by
     * font metrics plus extra spacing. The box is then aligned by textAlign, an optional
     * background and underline or strikeout are drawn, and the current position moves. The world
     * transform is replaced per run and restored after it. A mapping transform changed for
     * stretched legacy text is restored once after the loop.
     */
    public void drawTextRuns(final Metafile metafile, final TextRun[] textRuns, final int mode, final float widthFactor, final float heightFactor) {
        if (textRuns == null) {
            return;
        }
        String faceName = null;
        if (this.currentState.font != null) {
            faceName = this.currentState.font.getFaceName();
        }
        // A face name matching one of symbolFontNames, ignoring case, turns on the 0xF000
        // character remapping further down. The fallback-font branch below turns it off again.
        boolean symbolFont = false;
        if (faceName != null) {
            for (int i = 0; i < RenderContext.symbolFontNames.length; ++i) {
                if (RenderContext.symbolFontNames[i].compareToIgnoreCase(faceName) == 0) {
                    symbolFont = true;
                    break;
                }
            }
        }
        // Legacy text always uses font mode 2. The run transform below still uses the caller's
        // mode.
        final int selectedFontMode = this.legacyText ? 2 : mode;
        // Only for vector-only WMF metafiles of unknown format, with a charset other than 2 and a
        // face name that needs a fallback. A font with the same style and size is built from
        // resolveFontName and installed in place of the state's font. Every other case installs
        // the state's own font.
        if (metafile.isVectorOnly() && metafile instanceof WmfMetafile && ((WmfMetafile)metafile).isUnknownFormat() && this.currentState.font.getCharset() != 2 && this.needsFallbackFont(faceName)) {
            symbolFont = false;
            Font font;
            if (selectedFontMode == 2) {
                font = this.currentState.font.getRotatedFont();
            } else {
                font = this.currentState.font.getFont();
            }
            final FontSpec fontSpec = new FontSpec(TextFont.create(this.resolveFontName(), font.getSize(), font.getStyle()).getNativeFont().deriveFont(font.getStyle(), (float)font.getSize()));
            final FontDescriptor fontDescriptor = new FontDescriptor(this, fontSpec);
            fontDescriptor.getFaceName();
            this.applyFont(selectedFontMode, fontDescriptor);
        }
        else {
            this.selectFont(selectedFontMode);
        }
        final AffineTransform worldTransform = this.currentState.worldTransform;
        AffineTransform savedMappingTransform = null;
        // Metrics are taken once, from the font now on the graphics, and shared by all runs.
        // height sets the box height, and maxAscent moves the baseline down from the box top.
        final FontMetrics fontMetrics = this.graphics.getFontMetrics();
        final int maxAscent = fontMetrics.getMaxAscent();
        final int height = fontMetrics.getHeight();
        for (int j = 0; j < textRuns.length; ++j) {
            final TextRun textRun = textRuns[j];
            String text = textRun.getText();
            int charWidth = 1;
            // Runs without a decoded string are decoded with the current font's charset, or 1 when
            // there is no font. charWidth is the number of advance entries each non-ASCII
            // character uses later.
            if (text == null) {
                int charset;
                if (this.currentState.font != null) {
                    charset = this.currentState.font.getCharset();
                } else {
                    charset = 1;
                }
                text = this.textEncodingRegistry.getEncoding(charset).decode(textRun.getEncodedBytes());
                charWidth = this.textEncodingRegistry.getEncoding(charset).charWidth();
            }
            Shape clip = null;
            if (text != null) {
                if (text.length() != 0) {
                    // These flags use the run's outline. One fills it with the fill paint before
                    // the text is drawn. The other narrows the clip to it, after saving the old
                    // clip for restoring at the end of the run.
                    if ((textRun.getFlags() & TextFlags.FILL_OUTLINE) != 0x0) {
                        this.enterFillPaint();
                        this.fillWithDeviceTransform(textRun.getOutline());
                    }
                    if ((textRun.getFlags() & TextFlags.CLIP_OUTLINE) != 0x0) {
                        clip = this.graphics.getClip();
                        this.graphics.clip(textRun.getOutline());
                    }
                    double x = textRun.getOrigin().x;
                    double y = textRun.getOrigin().y;
                    // Mode 2 starts from the world transform. When a window extent and its
                    // viewport extent have opposite signs on an axis, the text is mirrored around
                    // the run origin with its rotation corrected. It is then rotated by the font
                    // angle around the origin.
                    if (mode == 2) {
                        AffineTransform textTransform;
                        if (worldTransform != null) {
                            textTransform = (AffineTransform)worldTransform.clone();
                        } else {
                            textTransform = new AffineTransform();
                        }
                        // mirror the text when window and viewport extents have opposite signs
                        if ((float) this.currentState.viewportRect.width * this.currentState.windowRect.width < 0.0f || (float) this.currentState.viewportRect.height * this.currentState.windowRect.height < 0.0f) {
                            textTransform.translate(textRun.getOrigin().x, textRun.getOrigin().y);
                            textTransform.scale((float) this.currentState.viewportRect.width * this.currentState.windowRect.width < 0.0f ? -1.0 : 1.0,
                                    (float) this.currentState.viewportRect.height * this.currentState.windowRect.height < 0.0f ? -1.0 : 1.0);
                            textTransform.rotate(-this.currentState.font.getAngle() / 180.0f * 3.141592653589793
                                    * ((float) this.currentState.viewportRect.width * this.currentState.windowRect.width * this.currentState.viewportRect.height * this.currentState.windowRect.height < 0.0f ? -1 : 1));
                            textTransform.translate(-textRun.getOrigin().x, -textRun.getOrigin().y);
                        }
                        // The angle is in degrees and turned the opposite way. A font angle of 90
                        // rotates by -π/2 around the run origin.
                        textTransform.rotate(-(this.currentState.font.getAngle() * 3.141592653589793 / 180.0), textRun.getOrigin().x, textRun.getOrigin().y);
                        this.setCurrentTransform(textTransform);
                    } else {
                        // Other modes rotate around the run origin and, when both factors are
                        // non-zero, scale horizontally by widthFactor/|heightFactor|. Example:
                        // widthFactor 6 and heightFactor -12 give scale(0.5, -1), so glyphs are
                        // half as wide and flipped vertically.
                        final double angle = -this.currentState.font.getAngle() / 180.0f * 3.141592653589793;
                        AffineTransform textTransform;
                        if (worldTransform == null) {
                            textTransform = new AffineTransform();
                        } else {
                            textTransform = (AffineTransform)worldTransform.clone();
                        }
                        textTransform.translate(textRun.getOrigin().x, textRun.getOrigin().y);
                        textTransform.rotate(angle);
                        if (Math.abs(widthFactor) > 0.0f && Math.abs(heightFactor) > 0.0f) {
                            textTransform.scale(widthFactor / Math.abs(heightFactor), (heightFactor < 0.0f) ? -1.0 : 1.0);
                        }
                        textTransform.translate(-textRun.getOrigin().x, -textRun.getOrigin().y);
                        this.setCurrentTransform(textTransform);
                    }
                    // Stretching applies to legacy text from a WmfMetafile without a placeable
                    // header and with a non-empty face name. Legacy text therefore requires the
                    // metafile to be a WmfMetafile, or the cast fails.
                    boolean stretchGlyphs = false;
                    if (this.legacyText && !((WmfMetafile)metafile).hasPlaceableHeader() && !this.currentState.font.getFaceName().equals("")) {
                        stretchGlyphs = true;
                    }
                    if (stretchGlyphs) {
                        // The original mapping transform is saved once, on the first run. Its X
                        // scale is then replaced by its Y scale, so glyphs are laid out
                        // undistorted. The advances below are widened by the X/Y ratio instead.
                        if (this.currentState.mappingTransform != null) {
                            if (savedMappingTransform == null) {
                                savedMappingTransform = this.currentState.mappingTransform;
                            }
                            final double scaleY = savedMappingTransform.getScaleY();
                            this.currentState.mappingTransform = new AffineTransform(scaleY, savedMappingTransform.getShearY(), savedMappingTransform.getShearX(), scaleY, savedMappingTransform.getTranslateX(), savedMappingTransform.getTranslateY());
                        }
                        this.reapplyTransform();
                    }
                    if (symbolFont) {
                        // move single-byte characters into the symbol font's private use area
                        final char[] charArray = text.toCharArray();
                        for (int k = 0; k < charArray.length; ++k) {
                            // Only characters in 0x00 to 0xFF are moved. For example, 0x41 becomes
                            // 0xF041, and characters already above 0xFF stay as they are.
                            if ((charArray[k] & 0xFF00) == 0x0) {
                                charArray[k] |= 0xF000;
                            }
                        }
                        text = new String(charArray);
                    }
                    GlyphVector glyphVector;
                    // Raw glyph codes bypass character mapping entirely. Right-to-left runs are
                    // laid out with flag 1, which is Font.LAYOUT_RIGHT_TO_LEFT. Everything else
                    // gets a plain glyph vector.
                    if ((textRun.getFlags() & TextFlags.RAW_GLYPH_CODES) != 0x0) {
                        glyphVector = this.createGlyphVectorFromCodes(textRun.getEncodedBytes());
                    } else if ((textRun.getFlags() & TextFlags.RIGHT_TO_LEFT) != 0x0) {
                        final char[] charArray2 = text.toCharArray();
                        glyphVector = this.graphics.getFont().layoutGlyphVector(this.graphics.getFontRenderContext(), charArray2, 0, charArray2.length, 1);
                    } else {
                        glyphVector = this.graphics.getFont().createGlyphVector(this.graphics.getFontRenderContext(), text);
                    }
                    float textWidth = -1.0f;
                    // With an advance array, each glyph is placed explicitly. For right-to-left
                    // runs, the array is reversed so it lines up with the visual glyph order.
                    if (textRun.getAdvances() != null) {
                        int[] advances = textRun.getAdvances();
                        if ((textRun.getFlags() & TextFlags.RIGHT_TO_LEFT) != 0x0) {
                            final int[] reversed = new int[advances.length];
                            for (int l = 0; l < advances.length; ++l) {
                                reversed[l] = advances[advances.length - 1 - l];
                            }
                            advances = reversed;
                        }
                        final int numGlyphs = glyphVector.getNumGlyphs();
                        final int[] glyphCharIndices = glyphVector.getGlyphCharIndices(0, numGlyphs, null);
                        // If the glyph-to-character indices run backwards, they are reversed, so
                        // glyph g is matched with advances in character order.
                        if (glyphCharIndices[0] > glyphCharIndices[glyphCharIndices.length - 1]) {
                            final int half = glyphCharIndices.length / 2;
                            for (int m = 0; m < half; ++m) {
                                final int swap = glyphCharIndices[m];
                                glyphCharIndices[m] = glyphCharIndices[glyphCharIndices.length - 1 - m];
                                glyphCharIndices[glyphCharIndices.length - 1 - m] = swap;
                            }
                        }
                        float position = 0.0f;
                        int advanceIndex = 0;
                        // Each glyph uses one advance, or charWidth advances when its character is
                        // above 0x7F. With charWidth 2 and advances {5, 5, 7}, a non-ASCII glyph
                        // takes 10 and a following ASCII glyph takes 7. Missing entries count as
                        // 0.
                        for (int glyph = 0; glyph < numGlyphs; ++glyph) {
                            float advance = 0.0f;
                            int charCount;
                            if (text.charAt(glyphCharIndices[glyph]) > '\u007f') {
                                charCount = charWidth;
                            } else {
                                charCount = 1;
                            }
                            for (int c = 0; c < charCount; ++c) {
                                if (advanceIndex < advances.length) {
                                    advance += (float) advances[advanceIndex];
                                }
                                ++advanceIndex;
                            }
                            // aspect is 1 unless the mapping transform was replaced. Then it is
                            // the original X scale over the Y scale, for example 2/1 = 2, which
                            // doubles every advance.
                            double aspect = 1.0;
                            if (savedMappingTransform != null) {
                                aspect = savedMappingTransform.getScaleX() / savedMappingTransform.getScaleY();
                            }
                            // For stretched multi-byte legacy text, each glyph is scaled
                            // horizontally to fill its advance. An advance of 10 with a natural
                            // width of 5 and aspect 1 gives a scale of 2.
                            if (stretchGlyphs && charWidth > 1) {
                                final double advanceX = glyphVector.getGlyphMetrics(glyph).getAdvanceX();
                                AffineTransform glyphTransform;
                                if (stretchGlyphs) {
                                    glyphTransform = AffineTransform.getScaleInstance(advance / advanceX * aspect, 1.0);
                                } else {
                                    glyphTransform = new AffineTransform();
                                }
                                glyphVector.setGlyphTransform(glyph, glyphTransform);
                            }
                            glyphVector.setGlyphPosition(glyph, new Point2D.Float(position, 0.0f));
                            position = (float)(position + advance * aspect);
                            // Recomputed each iteration. After the last glyph it is that glyph's
                            // position plus the width of the last glyph's logical bounds, which
                            // the alignment then uses as the run width.
                            textWidth = (float)glyphVector.getGlyphPosition(glyph).getX() + (float)glyphVector.getGlyphLogicalBounds(numGlyphs - 1).getBounds2D().getWidth();
                        }
                    } else if (this.currentState.extraSpacing != 0) {
                        final int numGlyphs2 = glyphVector.getNumGlyphs();
                        final float spacing = (float)this.currentState.extraSpacing;
                        for (int glyph = 1; glyph < numGlyphs2; ++glyph) {
                            glyphVector.setGlyphPosition(glyph, new Point2D.Float((float)glyphVector.getGlyphPosition(glyph).getX() + spacing * glyph, 0.0f));
                        }
                        glyphVector.setGlyphPosition(numGlyphs2, new Point2D.Float((float)glyphVector.getGlyphPosition(numGlyphs2).getX() + spacing * numGlyphs2, 0.0f));
                    }
                    final int textAlign = this.currentState.textAlign;
                    final Rectangle2D logicalBounds = glyphVector.getLogicalBounds();
                    // Uses the width computed from advances when there is one. Otherwise it uses
                    // the logical bounds width rounded to the nearest int. The height is always
                    // the font height.
                    final Dimension textSize = new Dimension((int)((textWidth >= 0.0f) ? textWidth : logicalBounds.getWidth() + 0.5), height);
                    // When bit 0 of textAlign is set, the run origin is ignored and text starts at
                    // the current position. Legacy text without a placeable header is the
                    // exception.
                    if (this.usesCurrentPosition(metafile, textAlign)) {
                        x = this.getCurrentX();
                        y = this.getCurrentY();
                    }
                    // Coordinates are rescaled by the ratio of the original to the replaced
                    // mapping scales. With X scales 2 and 1, x = 30 becomes 60, so positions land
                    // where the original mapping would put them.
                    if (savedMappingTransform != null) {
                        x = x * savedMappingTransform.getScaleX() / this.currentState.mappingTransform.getScaleX();
                        y = y * savedMappingTransform.getScaleY() / this.currentState.mappingTransform.getScaleY();
                    }
                    // Bits 0x6 choose horizontal alignment. A value of 2 places the point at the
                    // right edge. A value of 6 places it at the centre, using integer halving, so
                    // a width of 101 moves by 50. Any other value leaves the point at the left
                    // edge.
                    switch (textAlign & 0x6) {
                        case 2: {
                            x -= (double)textSize.width;
                            break;
                        }
                        case 6: {
                            x -= (double)(textSize.width / 2);
                            break;
                        }
                    }
                    // Bits 0x18 choose vertical alignment. A value of 8 places the point at the
                    // box bottom. A value of 24 places it on the baseline by subtracting
                    // maxAscent. Any other value uses the box top.
                    switch (textAlign & 0x18) {
                        case 8: {
                            y -= (double)textSize.height;
                            break;
                        }
                        case 24: {
                            y -= (double)maxAscent;
                            break;
                        }
                    }
                    // The flag set by setFillRule(2) makes the text box get a background filled
                    // with the fill paint before the glyphs are drawn.
                    if (this.currentState.windingFill) {
                        this.enterFillPaint();
                        this.graphics.fill(new Rectangle2D.Double(x, y, textSize.width, textSize.height));
                    }
                    this.enterStrokePaint();
                    // y is the box top at this point, so the glyph baseline is drawn maxAscent
                    // below it.
                    this.graphics.drawGlyphVector(glyphVector, (float)x, (float)y + maxAscent);
                    if (this.recordedTexts != null) {
                        this.recordedTexts.add(new RenderOperation((float)x, (float)y + maxAscent, text, this.graphics.getFont(), this.graphics.getColor(), this.graphics.getTransform()));
                    }
                    if (this.currentState.font.getUnderline() || this.currentState.font.getStrikeout()) {
                        // The line thickness scales with the font height, so a height of 22 gives
                        // 1.0. The underline sits one thickness above the box bottom, and the
                        // strikeout sits half the max ascent above it. Both are inset by one
                        // thickness at each end.
                        final float lineThickness = height / 22.0f;
                        this.graphics.setStroke(new BasicStroke(lineThickness));
                        if (this.currentState.font.getUnderline()) {
                            this.graphics.draw(new Line2D.Float((float)x + lineThickness, (float)y + textSize.height - lineThickness, (float)x + textSize.width - lineThickness, (float)y + textSize.height - lineThickness));
                        }
                        if (this.currentState.font.getStrikeout()) {
                            this.graphics.draw(new Line2D.Float((float)x + lineThickness, (float)y + textSize.height - maxAscent / 2.0f, (float)x + textSize.width - lineThickness, (float)y + textSize.height - maxAscent / 2.0f));
                        }
                    }
                    // With bit 0 set, the current position advances to the rounded left edge plus
                    // the run width. The Y coordinate is left unchanged.
                    if (this.isFlagSet(textAlign)) {
                        this.setCurrentPosition((int)Math.round(x) + textSize.width, this.getCurrentY());
                    }
                    // Each run's transform is undone here. If CLIP_OUTLINE was set, the clip saved
                    // before that run is put back.
                    this.setCurrentTransform(worldTransform);
                    if ((textRun.getFlags() & TextFlags.CLIP_OUTLINE) != 0x0) {
                        this.setClipRegion(clip);
                    }
                }
            }
        }
        // The saved mapping transform is restored once after all runs, and the transform is
        // reapplied so later drawing uses the original mapping.
        if (savedMappingTransform != null) {
            this.currentState.mappingTransform = savedMappingTransform;
            this.setCurrentTransform(this.currentState.worldTransform);
        }
    }

    /**
     * Lookups go through the shared cache, so FontFallback is asked about each face name only
     * once. A null face name is cached under the null key.
     */
    private boolean needsFallbackFont(final String faceName) {
        final Boolean cached = RenderContext.fallbackFontCache.get(faceName);
        if (cached != null) {
            return cached;
        }
        final Boolean value = FontFallback.isRequired(faceName);
        RenderContext.fallbackFontCache.put(faceName, value);
        return value;
    }

    /**
     * Checks the same bit 0 as isFlagSet, except for legacy text without a placeable header. That
     * case requires the metafile to be a WmfMetafile.
     */
    private boolean usesCurrentPosition(final Metafile metafile, final int textAlign) {
        if (this.legacyText && !((WmfMetafile)metafile).hasPlaceableHeader()) {
            return false;
        }
        return (textAlign & 0x1) == 0x1;
    }

    private boolean isFlagSet(final int textAlign) {
        return (textAlign & 0x1) == 0x1;
    }

    /**
     * Overwrites an existing slot or grows the table with null padding. With size 2 and index 5,
     * slots 2 to 4 become null and the value lands at 5.
     */
    public void setObjectAt(final int index, final Object value) {
        if (index >= 0 && index < this.objectTable.size()) {
            this.objectTable.set(index, value);
        } else {
            this.objectTable.ensureCapacity(index + 1);
            for (int i = this.objectTable.size(); i < index; ++i) {
                this.objectTable.add(null);
            }
            this.objectTable.add(value);
        }
    }

    Object getObjectAt(final int index) {
        if (index >= 0 && index < this.objectTable.size()) {
            return this.objectTable.get(index);
        }
        return null;
    }
    /**
     * Returns null both for an empty or out-of-range slot and for an object of another type.
     */
    public WmfRegion getResourceAt(final int index) throws MetafileException {
        final Object objectAt = this.getObjectAt(index);
        if (objectAt instanceof WmfRegion) {
            return (WmfRegion)objectAt;
        }
        return null;
    }

    /**
     * The first null slot is reused. For example, with table [a, null, c], the new object goes to
     * index 1 rather than 3.
     */
    public int addObject(final Object value) {
        for (int size = this.objectTable.size(), i = 0; i < size; ++i) {
            if (this.objectTable.get(i) == null) {
                this.objectTable.set(i, value);
                return i;
            }
        }
        this.objectTable.add(value);
        return this.objectTable.size() - 1;
    }

    /**
     * Indices that are out of range or point to empty slots select nothing and leave the current
     * pen, brush and font in place.
     */
    public void selectObject(final int index) {
        Object selected;
        // negative indices address the preset stock objects
        if (index < 0) {
            final int presetIndex = index & Integer.MAX_VALUE;
            if (presetIndex < RenderContext.presetObjects.length) {
                selected = RenderContext.presetObjects[presetIndex];
            } else {
                selected = null;
            }
        } else {
            if (index >= this.objectTable.size()) {
                return;
            }
            selected = this.objectTable.get(index);
        }
        if (selected == null) {
            return;
        }
        // The PatternPaint test comes first, so a selected PatternPaint always becomes the stroke
        // mode. The cache is cleared only when the installed mode, 1 or 5, is built from the
        // stroke mode.
        if (selected instanceof PatternPaint) {
            this.currentState.strokeMode = (PatternPaint)selected;
            if (this.activeMode == 1 || this.activeMode == 5) {
                this.activeMode = 0;
            }
        } else if (selected instanceof PaintSource) {
            this.currentState.fillMode = (PaintSource)selected;
            if (this.activeMode == 2) {
                this.activeMode = 0;
            }
        } else if (selected instanceof FontDescriptor) {
            this.currentState.font = (FontDescriptor)selected;
            this.activeFontMode = 0;
        } else if (selected instanceof WmfRegion) {
            this.addObject((WmfRegion)selected);
        }
    }

    /**
     * Only the slot is emptied. A pen, brush or font already selected from it stays in the current
     * state.
     */
    public void clearObject(final int index) {
        if (index >= 0 && index < this.objectTable.size()) {
            this.objectTable.set(index, null);
        }
    }

    private void setCurrentPosition(final int x, final int y) {
        this.currentPosition.move(x, y);
    }

    private int getCurrentX() {
        return this.currentPosition.x;
    }

    private int getCurrentY() {
        return this.currentPosition.y;
    }

    /**
     * Applies the pen and then the composite for the state's composite mode. The early return
     * keeps repeated strokes from reinstalling them until a setter clears the cache.
     */
    private void enterStrokeMode() {
        if (this.activeMode == 1) {
            return;
        }
        this.activeMode = 1;
        if (this.currentState.strokeMode != null) {
            this.currentState.strokeMode.apply(this);
        }
        this.applyCompositeHints();
    }

    private void enterStrokeModeNoComposite() {
        if (this.activeMode == 5) {
            return;
        }
        this.activeMode = 5;
        if (this.currentState.strokeMode != null) {
            this.currentState.strokeMode.apply(this);
        }
        this.resetCompositeHints();
    }

    /**
     * Applies the brush and the composite for the current mode. The cache makes consecutive fills
     * cheap, and setFillColor or selecting a new brush clears it.
     */
    private void enterFillMode() {
        if (this.activeMode == 2) {
            return;
        }
        this.activeMode = 2;
        if (this.currentState.fillMode != null) {
            this.currentState.fillMode.apply(this);
        }
        this.applyCompositeHints();
    }

    /**
     * Installs only the plain stroke colour, without a composite, for drawing glyphs. It is
     * skipped when the same paint mode is already cached.
     */
    private void enterStrokePaint() {
        if (this.activeMode == 4) {
            return;
        }
        this.activeMode = 4;
        if (this.currentState.strokePaint != null) {
            this.graphics.setPaint(this.currentState.strokePaint);
        }
    }

    private void enterFillPaint() {
        if (this.activeMode == 3) {
            return;
        }
        this.activeMode = 3;
        if (this.currentState.fillPaint != null) {
            this.graphics.setPaint(this.currentState.fillPaint);
        }
    }

    private void selectFont(final int mode) {
        this.applyFont(mode, this.currentState.font);
    }

    /**
     * Mode 1 is cached as 2 and every other mode as 1, so switching between mode 1 and any other
     * mode reinstalls the font. Composite and antialiasing hints are refreshed because they depend
     * on the font's pitch and symbol flags.
     */
    private void applyFont(final int mode, final FontDescriptor fontDescriptor) {
        final int fontMode = (mode == 1) ? 2 : 1;
        if (this.activeFontMode == fontMode) {
            return;
        }
        this.activeFontMode = fontMode;
        if (fontDescriptor != null) {
            fontDescriptor.applyFont(this, mode);
        }
        this.applyCompositeHints();
    }

    /**
     * The state stores the world transform as given, without copying it. The effective transform
     * is mapping × world. The graphics receives device × mapping × world. The cached device clip
     * is dropped because it depends on the inverse of the effective transform.
     */
    private void setCurrentTransform(AffineTransform worldTransform) {
        if (worldTransform == null) {
            worldTransform = new AffineTransform();
        }
        this.currentState.worldTransform = worldTransform;
        final AffineTransform transform = (AffineTransform)worldTransform.clone();
        if (this.currentState.mappingTransform != null) {
            transform.preConcatenate(this.currentState.mappingTransform);
        }
        this.currentState.effectiveTransform = new AffineTransform(transform);
        if (this.deviceTransform != null) {
            transform.preConcatenate(this.deviceTransform);
        }
        this.graphics.setTransform(transform);
        this.currentState.deviceClip = null;
        this.updateClip();
    }

    protected void reapplyTransform() {
        this.setCurrentTransform(this.currentState.worldTransform);
    }
    /**
     * Builds the mapping from scale factors chosen by mapping mode. Modes 2 to 6 divide viewScale
     * by 10, 100, 100/25.4, 1000/25.4 and 1440/25.4 and negate Y. Modes 7 and 8 use viewport over
     * window extents. Other modes return without touching the mapping.
     */
    private void updateMappingTransform() {
        final double mmPerInch = 25.4;
        double scaleX;
        double scaleY;
        switch (this.currentState.mappingMode) {
            default: {
                return;
            }
            case 1: {
                scaleX = 1.0;
                scaleY = 1.0;
                break;
            }
            case 2: {
                scaleX = this.viewScaleX / 10.0;
                scaleY = -this.viewScaleY / 10.0;
                break;
            }
            case 3: {
                scaleX = this.viewScaleX / 100.0;
                scaleY = -this.viewScaleY / 100.0;
                break;
            }
            case 4: {
                scaleX = this.viewScaleX * mmPerInch / 100.0;
                scaleY = -this.viewScaleY * mmPerInch / 100.0;
                break;
            }
            case 5: {
                scaleX = this.viewScaleX * mmPerInch / 1000.0;
                scaleY = -this.viewScaleY * mmPerInch / 1000.0;
                break;
            }
            case 6: {
                scaleX = this.viewScaleX * mmPerInch / 1440.0;
                scaleY = -this.viewScaleY * mmPerInch / 1440.0;
                break;
            }
            case 7:
            case 8: {
                scaleX = this.currentState.viewportRect.getWidth() / this.currentState.windowRect.getWidth();
                scaleY = this.currentState.viewportRect.getHeight() / this.currentState.windowRect.getHeight();
                break;
            }
        }
        // Window origin maps to viewport origin. With window (10, 20) extent 100, viewport (0, 0)
        // extent 200, mode 8 scales by 2 and translates by (-20, -40), so (10, 20) lands at (0,
        // 0).
        final AffineTransform translateInstance = AffineTransform.getTranslateInstance(-this.currentState.windowRect.x * scaleX + this.currentState.viewportRect.x, -this.currentState.windowRect.y * scaleY + this.currentState.viewportRect.y);
        translateInstance.scale(scaleX, scaleY);
        this.currentState.mappingTransform = translateInstance;
        this.reapplyTransform();
    }

    /**
     * Both cached clip forms are cleared because they are derived from the stored shape.
     * updateClip then rebuilds them.
     */
    private void setClipShape(final Shape shape) {
        this.currentState.deviceClip = null;
        this.currentState.combinedClip = null;
        this.currentState.clipShape = shape;
        this.updateClip();
    }

    /**
     * Rectangular clips are simplified first. A rectangle at least as wide and tall as a freshly
     * constructed Region's bounds clears the clip instead of being installed.
     */
    void setClipRegion(final Shape shape) {
        if (shape == null) {
            this.graphics.setClip(null);
        } else {
            final Shape rectangle = GraphicsUtils.simplifyRectangle(shape);
            if (rectangle instanceof Rectangle2D.Double) {
                final Rectangle bounds = new Region().getBounds();
                if (((Rectangle2D.Double) rectangle).getWidth() >= bounds.width && ((Rectangle2D.Double) rectangle).getHeight() >= bounds.height) {
                    this.graphics.setClip(null);
                    return;
                }
                this.graphics.setClip(rectangle);
            } else {
                this.graphics.setClip(shape);
            }
        }
    }

    /**
     * The cached device clip is reused whenever it exists. With no clip from either the state or
     * the clip manager, clipping is cleared. Otherwise the two clips are intersected once into
     * combinedClip and mapped through the inverse effective transform, the form the graphics
     * transform expects.
     */
    private void updateClip() {
        if (this.currentState.deviceClip != null || (this.clipManager.getClipShape() == null && this.currentState.clipShape == null)) {
            this.setClipRegion(this.currentState.deviceClip);
            return;
        }
        if (this.currentState.combinedClip == null) {
            if (this.clipManager.getClipShape() != null) {
                if (this.currentState.clipShape != null) {
                    final Area combinedClip = new Area(this.currentState.clipShape);
                    combinedClip.intersect(new Area(this.clipManager.getClipShape()));
                    this.currentState.combinedClip = combinedClip;
                } else {
                    this.currentState.combinedClip = this.clipManager.getClipShape();
                }
            } else {
                this.currentState.combinedClip = this.currentState.clipShape;
            }
        }
        if (this.currentState.effectiveTransform != null) {
            try {
                this.currentState.deviceClip = this.currentState.effectiveTransform.createInverse().createTransformedShape(this.currentState.combinedClip);
            } catch (NoninvertibleTransformException ex) {
                this.currentState.deviceClip = this.currentState.combinedClip;
            }
        } else {
            this.currentState.deviceClip = this.currentState.combinedClip;
        }
        this.setClipRegion(this.currentState.deviceClip);
    }

    /**
     * The default pen draws through the full graphics transform. Any other pen transforms the
     * shape first and draws with the device transform only, so its stroke width is not scaled by
     * the world or mapping transforms.
     */
    private void strokeShape(final Shape shape) {
        this.enterStrokeMode();
        if (this.currentState.strokeMode.isDefault()) {
            this.graphics.draw(shape);
        } else {
            final AffineTransform affineTransform = (this.currentState.effectiveTransform != null) ? this.currentState.effectiveTransform : new AffineTransform();
            final boolean flipped = (affineTransform.getType() & 0x40) != 0x0;
            Shape transformedShape = shape;
            if (flipped && shape instanceof Rectangle) {
                final Rectangle rectangle = (Rectangle)((Rectangle)shape).clone();
                if (affineTransform.getScaleX() < 0.0) {
                    rectangle.x += rectangle.width;
                    rectangle.width = -rectangle.width;
                }
                if (affineTransform.getScaleY() < 0.0) {
                    rectangle.y += rectangle.height;
                    rectangle.height = -rectangle.height;
                }
                transformedShape = rectangle;
            }
            transformedShape = affineTransform.createTransformedShape(transformedShape);
            final AffineTransform transform = this.graphics.getTransform();
            this.graphics.setTransform(this.deviceTransform);
            this.graphics.draw(transformedShape);
            this.graphics.setTransform(transform);
        }
    }

    /**
     * Fills through device × effective, built explicitly rather than read from the graphics. The
     * finally block restores the prior transform even if fill throws.
     */
    private void fillWithDeviceTransform(final Shape shape) {
        final AffineTransform affineTransform = (this.currentState.effectiveTransform != null) ? this.currentState.effectiveTransform : new AffineTransform();
        final AffineTransform fillTransform = new AffineTransform(this.deviceTransform);
        fillTransform.concatenate(affineTransform);
        final AffineTransform transform = this.graphics.getTransform();
        try {
            this.graphics.setTransform(fillTransform);
            this.graphics.fill(shape);
        } finally {
            this.graphics.setTransform(transform);
        }
    }

    public void setShadowOffset(final int shadowOffsetX, final int shadowOffsetY) {
        this.currentState.shadowOffsetX = shadowOffsetX;
        this.currentState.shadowOffsetY = shadowOffsetY;
    }
    /**
     * Only mode 7 is affected. Example: viewport 200 by 100 and window 100 by 100 give scales 2
     * and 1. The smaller scale, 1, is used for both axes, so the viewport becomes 100 by 100,
     * keeping each axis's sign.
     */
    private void keepAspectRatio() {
        if (this.currentState.mappingMode != 7) {
            return;
        }
        final double scaleX = this.currentState.viewportRect.getWidth() / this.currentState.windowRect.getWidth();
        final double scaleY = this.currentState.viewportRect.getHeight() / this.currentState.windowRect.getHeight();
        final double signX = sign(scaleX);
        final double signY = sign(scaleY);
        final double min = Math.min(Math.abs(scaleX), Math.abs(scaleY));
        this.currentState.viewportRect.setSize((int)(this.currentState.windowRect.width * min * signX + 0.5), (int)(this.currentState.windowRect.height * min * signY + 0.5));
    }

    /**
     * Each size is multiplied by its numerator and divided by its denominator, then rounded.
     * Example: a width of 100 at 3/2 becomes 150, from 150.5 truncated. A denominator of 0 yields
     * an infinite double, which the int cast clamps.
     */
    private void scaleRectangle(final Rectangle rectangle, final int xNumerator, final int xDenominator, final int yNumerator, final int yDenominator) {
        final Dimension size = rectangle.getSize();
        rectangle.setSize((int)(size.getWidth() * xNumerator / xDenominator + 0.5), (int)(size.getHeight() * yNumerator / yDenominator + 0.5));
    }

    public final String decodeText(final int charset, final byte[] bytes) {
        return this.textEncodingRegistry.getEncoding(charset).decode(bytes);
    }

    public final Color mapColor(final Color color) {
        return this.colorMapper.map(color);
    }

    /**
     * Builds glyphs from two-byte codes, where 0x34 0x12 becomes 0x1234. An odd trailing byte is
     * ignored. The glyphs use the state font's Font, not the font installed on the graphics.
     */
    private GlyphVector createGlyphVectorFromCodes(final byte[] bytes) {
        // little-endian 16-bit glyph codes
        final int[] glyphCodes = new int[bytes.length / 2];
        for (int i = 0; i < glyphCodes.length; ++i) {
            glyphCodes[i] = ((bytes[i * 2 + 1] & 0xFF) << 8 | (bytes[i * 2] & 0xFF));
        }
        return this.currentState.font.getFont().createGlyphVector(this.graphics.getFontRenderContext(), glyphCodes);
    }

    /**
     * Returns false only when the brush is a SolidColorPaint whose colour equals the pen's paint
     * colour, or when the pen has no paint colour and the brush colour is null. Every other brush
     * reports true.
     */
    public boolean needsPaintUpdate() {
        final PaintSource fillMode = this.currentState.fillMode;
        boolean needsUpdate = true;
        if (fillMode instanceof SolidColorPaint) {
            if (this.currentState.strokeMode != null && this.currentState.strokeMode.getPaintColor() != null) {
                needsUpdate = !this.currentState.strokeMode.getPaintColor().equals(((SolidColorPaint) fillMode).getColor());
            } else {
                needsUpdate = (((SolidColorPaint) fillMode).getColor() != null);
            }
        }
        return needsUpdate;
    }

    public Graphics2D getGraphics() {
        return this.graphics;
    }

    public Canvas getCanvas() {
        return this.canvas;
    }

    public GraphicsState getCurrentState() {
        return this.currentState;
    }

    public void setViewScaleX(final double viewScaleX) {
        this.viewScaleX = viewScaleX;
    }

    public void setViewScaleY(final double viewScaleY) {
        this.viewScaleY = viewScaleY;
    }

    public Dimension getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(final Dimension pageSize) {
        this.pageSize = pageSize;
    }

    public Dimension getTargetSize() {
        return this.targetSize;
    }

    public void setTargetSize(final Dimension targetSize) {
        this.targetSize = targetSize;
    }

    public boolean isLegacyText() {
        return this.legacyText;
    }

    public void setLegacyText(final boolean legacyText) {
        this.legacyText = legacyText;
    }

    public float getRenderScale() {
        return this.renderScale;
    }

    public void setRenderScale(final float renderScale) {
        this.renderScale = renderScale;
    }

    public void setTextProviders(final Collection<MetafileRecord> textProviders) {
        this.textProviders = textProviders;
    }

    static {
        // Each entry is addressed by selectObject with the sign bit set. Only PatternPaint,
        // PaintSource and FontDescriptor entries change the state, and null entries select
        // nothing.
        presetObjects = new Object[]{new SolidColorPaint(Color.WHITE), new SolidColorPaint(Color.LIGHT_GRAY), new SolidColorPaint(Color.GRAY), new SolidColorPaint(Color.DARK_GRAY), new SolidColorPaint(Color.BLACK), new SolidColorPaint(null), new PatternPaint(PatternPaint.createPattern(0, 0), Color.WHITE), new PatternPaint(PatternPaint.createPattern(0, 0), Color.BLACK), new PatternPaint(PatternPaint.createPattern(5, 0), null), null, new FontDescriptor("Tahoma", 0, 12), new FontDescriptor("Tahoma", 0, 12), new FontDescriptor("Tahoma", 0, 12), new FontDescriptor("Tahoma", 1, 12), new FontDescriptor("Tahoma", 0, 12), null, new FontDescriptor("Tahoma", 0, 12), new FontDescriptor("Tahoma", 0, 12), null, null };
        symbolFontNames = new String[] { "Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra" };
        compositeMode187 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new MergeNotSourceContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode51 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new NotCopyContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode17 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new NotMergeContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode136 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new MaskContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode68 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new MaskNotDestinationContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode85 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new XorContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode238 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new MergeContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode3 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new MaskNotSourceContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode8 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new NotMaskContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode6 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new InvertContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode10 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new NotXorContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode14 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new MergeNotDestinationContext(colorModel, colorModel2, renderingHints);
            }
        });
        compositeMode11 = new BlendComposite(new BlendComposite.BlendContextFactory() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new NoOpContext(colorModel, colorModel2, renderingHints);
            }
        });
        srcOverComposite = AlphaComposite.SrcOver;
        noComposite = null;
        // Index order matters: applyCompositeHints reads this table by compositeMode and
        // antialiasOffTable by the same index. Slot 13 is plain SrcOver, and slots 0, 1 and 16 are
        // null here. Slots 1 and 16 are replaced per instance.
        compositeTable = new Composite[] { null, null, RenderContext.compositeMode17, RenderContext.compositeMode3, RenderContext.compositeMode51, RenderContext.compositeMode68, RenderContext.compositeMode6, RenderContext.compositeMode85, RenderContext.compositeMode8, RenderContext.compositeMode136, RenderContext.compositeMode10, RenderContext.compositeMode11, RenderContext.compositeMode187, RenderContext.srcOverComposite, RenderContext.compositeMode14, RenderContext.compositeMode238, null };
        // Must keep exactly the 17 entries of compositeTable. Modes read past either table's end
        // would throw.
        antialiasOffTable = new boolean[] { false, false, true, true, false, true, true, true, true, true, true, false, true, false, true, true, true };
        RenderContext.encodedBytes = new byte[][] { { 114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117 }, { 116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109, -80, -110 }, { 23, 51 }, { 25, 51 }, { 116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21 }, { 23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117 } };
        RenderContext.fallbackFontCache = new HashMap<String, Boolean>();
    }
}
