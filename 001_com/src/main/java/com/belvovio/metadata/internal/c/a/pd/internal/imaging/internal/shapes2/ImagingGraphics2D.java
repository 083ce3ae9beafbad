/*
 * Adapts the java.awt.Graphics2D drawing calls to a RenderTarget, turning shapes, text, images,
 * clip, transform and composite into the target's own primitives and indexed pens, brushes, stroke
 * parameters and fonts. Drawing calls funnel into draw and fill. These ask a chain of
 * StyleConverter instances how to express the current paint and stroke, rasterise paints the
 * converters cannot express, and classify the path by its segments. They then emit a bounds
 * rectangle, a rectangle region, polygons, polylines or a general path. Transform and clip changes
 * are only recorded and flagged stale; syncTransform, applyTransform, concatTransform and
 * resetTransform push them, with the composite rule, before primitives are issued. Integer state
 * fields remember what was last selected on the target so unchanged settings are not selected
 * again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Code;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convert.DefaultStyleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convert.StyleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.device.RenderTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.StrokeInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.StrokeParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.BmpImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ShortPairKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ArrayUtil;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public abstract class ImagingGraphics2D extends Graphics2D {
    /**
     * Candidate divisors for the reduction loop in toFraction, scanned from the largest to the
     * smallest.
     */
    private static final int[] primes = new int[]{2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97};
    /**
     * Shape kinds from classifyShape; classifySegments returns the raw numbers 1, 2, 3, 5 and 7,
     * which match these constants by value, and draw and fill switch on them to choose a target
     * primitive.
     */
    private static final int KIND_EMPTY = 0;
    private static final int KIND_LINE = 1;
    private static final int KIND_POLYLINE = 2;
    private static final int KIND_RECT = 3;
    private static final int KIND_CURVE = 4;
    private static final int KIND_REGION = 5;
    private static final int KIND_POLYGON = 6;
    private static final int KIND_SOLID = 7;
    /**
     * Receives every command issued here; protected so subclasses can reach the same target.
     */
    protected RenderTarget output;
    /**
     * Null stands for identity; the mutators create it on first use and getTransform hands out a
     * copy.
     */
    private AffineTransform transform = null;
    /**
     * Converter chain consulted in array order; the first non-null answer wins.
     */
    private StyleConverter[] providers;
    private Paint paint = null;
    private Stroke stroke = null;
    /**
     * Accumulated clip in user space; null means no clip is set.
     */
    private Area clipArea;
    private Composite composite;
    /**
     * Target composite code; it stays -1 until setComposite runs, and the sync helpers push it
     * only when it is at least 0 and differs from unsetComposite (-2).
     */
    private int compositeRule = -1;
    private Font font;
    /**
     * Starts empty; getRenderingHints returns this same object, so changes made through it show up
     * in later reads here.
     */
    private RenderingHints renderingHints = new RenderingHints((Map<RenderingHints.Key, ?>) null);
    private Color background;
    private Color xorColor;
    private Color color;
    /**
     * Last indices selected on the target for fill, stroke and font; -2 means nothing has been
     * selected yet, and -1 means the default stroke parameters or the default pen were selected.
     */
    private int fillState = -2;
    private int strokeState = -2;
    private int fontState = -2;
    private int unsetComposite = -2;
    /**
     * 0 means the target holds identity or nothing, 1 means it holds the current non-identity
     * transform, and -1 means it holds some other transform that syncTransform must replace.
     */
    private int transformState = 0;
    /**
     * 0 means no clip was sent, 1 means the clip was sent for the transform then in effect, and -1
     * means the sent clip is stale and syncClip must resend it.
     */
    private int clipState = 0;
    /**
     * Winding rule last sent by applyWindingAndShape; -1 makes the first call always send it.
     */
    private int windingState = -1;

    /**
     * With a null styleSource only DefaultStyleConverter is asked; otherwise the caller's
     * converter is asked first for paints, strokes and composites, and the default handles
     * whatever it answers null for.
     */
    protected ImagingGraphics2D(RenderTarget output, StyleConverter styleSource) {
        this.output = output;
        if (styleSource == null) {
            providers = new StyleConverter[]{DefaultStyleConverter.INSTANCE};
        } else {
            providers = new StyleConverter[]{styleSource, DefaultStyleConverter.INSTANCE};
        }
    }

    /**
     * Merges the given hints into the current set; a key already present takes the new value.
     */
    @Override
    public void addRenderingHints(Map hints) {
        renderingHints.add(new RenderingHints(hints));
    }

    /**
     * Intersects the shape with the existing clip, or starts a new clip from it, then marks a clip
     * already sent as stale so the next primitive resends it.
     */
    @Override
    public void clip(Shape s) {
        if (clipArea == null) {
            clipArea = new Area(s);
        } else {
            clipArea.intersect(new Area(s));
        }
        invalidateClip();
    }

    /**
     * Strokes the outline of s. When the target reports supports(0) and a converter maps the
     * stroke, the target draws the line itself from StrokeParams. Otherwise
     * Stroke.createStrokedShape turns the outline into an area, which is filled with the same kind
     * dispatch as fill. A resolved paint that is not a Pen makes native strokes use a black pen.
     */
    @Override
    public void draw(Shape s) {
        // resolvePaint fills t[0] and t[1] only when it returns a rasterised image; for a plain
        // pen both stay null and the graphics' own transform is synced instead.
        AffineTransform[] t = new AffineTransform[2];
        Object pen = resolvePaint(paint, s, t);
        if (t[0] != null) {
            s = t[0].createTransformedShape(s);
        }
        Pen strokePen;
        if (pen instanceof Pen) {
            strokePen = (Pen) pen;
        } else {
            strokePen = new Pen(Color.black);
        }
        StrokeParams sp;
        if (output.supports(0)) {
            sp = createStrokeParams(stroke, strokePen);
        } else {
            sp = null;
        }
        if (sp != null) {
            Pen drawPen = null;
            int index = output.addStrokeParams(sp);
            updateFillState(index);
            // Native stroking: kinds 3 and 5 are sent as one polyline and kind 7 as a path to be
            // outlined, while kinds 1, 2, 4 and 6 become one polyline per subpath; each branch
            // first pushes either the paint transform t[1] or the graphics transform.
            switch (classifyShape(s)) {
                case KIND_EMPTY:
                    break;
                case KIND_RECT:
                case KIND_REGION:
                    if (t[1] != null) {
                        applyTransform(t[1]);
                    } else {
                        syncTransform();
                    }
                    output.drawPolyline(toPolyline(s));
                    break;
                case KIND_SOLID:
                    if (t[1] != null) {
                        applyTransform(t[1]);
                    } else {
                        syncTransform();
                    }
                    applyWindingAndShape(s);
                    output.drawOutline();
                    break;
                default:
                    if (t[1] != null) {
                        applyTransform(t[1]);
                    } else {
                        syncTransform();
                    }
                    output.drawPolyPolyline(toPolyPolyline(s));
            }
            // Hands the stroke-parameter index back to the target through setIndex once the
            // primitive has been issued.
            setPenIndex(index);
        } else {
            // Fallback: the stroke is expanded to its outline area, which is classified and
            // filled; in this branch kinds 0, 3 and 4 emit nothing.
            s = stroke.createStrokedShape(s);
            int kind = classifyShape(s);
            int index = output.addPen(strokePen);
            switch (kind) {
                case KIND_EMPTY:
                case KIND_RECT:
                case KIND_CURVE:
                    break;
                case KIND_LINE: {
                    if (t[1] != null) {
                        applyTransform(t[1]);
                    } else {
                        syncTransform();
                    }
                    output.fillRectangle(boundsOf(s), index);
                    break;
                }
                case KIND_POLYLINE: {
                    if (t[1] != null) {
                        applyTransform(t[1]);
                    } else {
                        syncTransform();
                    }
                    output.fillRegion(toRegion(s), index);
                    break;
                }
                case KIND_REGION: {
                    if (t[1] != null) {
                        applyTransform(t[1]);
                    } else {
                        syncTransform();
                    }
                    // Selects the brush, then the default stroke parameters, fills, and then gives
                    // the default stroke index to setIndex; fill repeats the same sequence.
                    updateStrokeState(index);
                    resetFillIndex();
                    output.fillPolygon(toPolygon(s));
                    restoreDefaultPen();
                    break;
                }
                case KIND_POLYGON: {
                    if (t[1] != null) {
                        applyTransform(t[1]);
                    } else {
                        syncTransform();
                    }
                    updateStrokeState(index);
                    resetFillIndex();
                    output.fillPolyPolygon(toPolygons(s));
                    restoreDefaultPen();
                    break;
                }
                default: {
                    if (t[1] != null) {
                        applyTransform(t[1]);
                    } else {
                        syncTransform();
                    }
                    updateStrokeState(index);
                    applyWindingAndShape(s);
                    output.paintPath();
                }
            }
            setBrushIndex(index);
        }
    }

    /**
     * Glyph vectors are always filled as outline shapes placed at the given baseline origin.
     */
    @Override
    public void drawGlyphVector(GlyphVector g, float x, float y) {
        fill(g.getOutline(x, y));
    }

    /**
     * Converts any Image to a BufferedImage, sets the target transform to the current transform
     * followed by xform, and draws the whole image at the origin of that space. Returns true for a
     * null image and false when a plain Image does not know its size yet.
     */
    @Override
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        if (img == null) {
            return true;
        } else {
            Object ref = null;
            BufferedImage bufferedImage1;
            if (img instanceof BufferedImage) {
                bufferedImage1 = (BufferedImage) img;
            } else if (img instanceof RenderedImage) {
                // A RenderedImage that is not a BufferedImage has its data copied into a fresh
                // raster that keeps its own colour model.
                RenderedImage rendered = (RenderedImage) img;
                bufferedImage1 = new BufferedImage(rendered.getColorModel(), rendered.copyData((WritableRaster) null), false, null);
            } else {
                Graphics g = null;

                try {
                    // A width or height of 0 or less, such as -1 while the observer is still
                    // loading, leaves nothing to copy.
                    if (img.getWidth(obs) <= 0 || img.getHeight(obs) <= 0) {
                        return false;
                    }
                    // Type 6 is BufferedImage.TYPE_4BYTE_ABGR, so the source's alpha survives
                    // being painted into the copy.
                    bufferedImage1 = new BufferedImage(img.getWidth(obs), img.getHeight(obs), 6);
                    g = bufferedImage1.getGraphics();
                    g.drawImage(img, 0, 0, obs);
                } finally {
                    if (g != null) {
                        g.dispose();
                    }
                }
            }

            if (bufferedImage1 == null) {
                return false;
            } else {
                // concatTransform also resends the clip for the combined transform and reapplies
                // the composite rule before the image goes out.
                concatTransform(xform);
                Rectangle range = new Rectangle(0, 0, bufferedImage1.getWidth(), bufferedImage1.getHeight());
                output.drawImage(bufferedImage1, range, range);
                return true;
            }
        }
    }

    /**
     * The filter runs first and yields a new image, which is drawn translated by (x, y).
     */
    @Override
    public void drawImage(BufferedImage bufferedImage1, BufferedImageOp filter, int x, int y) {
        if (bufferedImage1 == null) {
            return;
        }
        if (filter != null) {
            bufferedImage1 = filter.filter(bufferedImage1, null);
        }
        // Identity scale with a translation of (x, y).
        drawImage(bufferedImage1, new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, (float) x, (float) y), null);
    }

    /**
     * Renders the image through its own RenderContext with the full transform already applied. The
     * target transform is then reset to identity and the result is drawn at the origin. When
     * either transform is missing or identity, the other is used as it is.
     */
    @Override
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        if (img == null) {
            return;
        }
        AffineTransform affineTransform = null;
        if (transform != null && !transform.isIdentity()) {
            if (xform != null && !xform.isIdentity()) {
                affineTransform = (AffineTransform) transform.clone();
                affineTransform.concatenate(xform);
            } else {
                affineTransform = transform;
            }
        } else {
            affineTransform = xform;
        }
        RenderContext context = new RenderContext(affineTransform);
        RenderedImage rendered = img.createRendering(context);
        // Without this reset the rendered pixels would be transformed a second time by whatever
        // the target still holds.
        resetTransform();
        Object ref = null;
        BufferedImage bufferedImage1;
        if (rendered instanceof BufferedImage) {
            bufferedImage1 = (BufferedImage) rendered;
        } else {
            RenderedImage r = rendered;
            bufferedImage1 = new BufferedImage(r.getColorModel(), r.copyData(null), false, null);
        }
        if (bufferedImage1 == null) {
            return;
        }
        Rectangle range = new Rectangle(0, 0, bufferedImage1.getWidth(), bufferedImage1.getHeight());
        output.drawImage(bufferedImage1, range, range);
    }

    /**
     * Same flow as drawImage with a transform, for RenderedImage input: a BufferedImage is used
     * directly and anything else is copied first.
     */
    @Override
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        if (img == null) {
            return;
        }
        Object ref = null;
        BufferedImage bufferedImage1;
        if (img instanceof BufferedImage) {
            bufferedImage1 = (BufferedImage) img;
        } else {
            RenderedImage r = img;
            bufferedImage1 = new BufferedImage(r.getColorModel(), r.copyData(null), false, null);
        }
        if (bufferedImage1 == null) {
            return;
        }
        concatTransform(xform);
        Rectangle range = new Rectangle(0, 0, bufferedImage1.getWidth(), bufferedImage1.getHeight());
        output.drawImage(bufferedImage1, range, range);
    }

    /**
     * Chooses native text or filled outlines from the converted paint. With no converter answer, a
     * mode other than 0, or a type of 2 or more, the glyph outlines of the current font are
     * filled. Type 1 draws nothing. Otherwise the target receives the paint colour and the font
     * and draws the string itself.
     */
    @Override
    public void drawString(String str, int x, int y) {
        Brush pp = findPaintProvider(paint);
        if (pp == null || pp.getMode() != 0 || pp.getType() >= 2) {
            fill(font.createGlyphVector(getFontRenderContext(), str).getOutline(x, y));
        } else if (pp.getType() == 1) {
            return;
        } else {
            output.setColor(pp.getColor());
            int index = output.addFont(new FontDescriptor2(font));
            // Transform and clip are synced before the font is selected and the text drawn, so the
            // text lands in the current user space.
            syncTransform();
            updateFontState(index);
            output.drawText(str, new Point(x, y), getFontRenderContext());
            setFontIndex(index);
        }
    }

    /**
     * Rounds to the nearest pixel; for example (10.5, 20.4) draws at (11, 20).
     */
    @Override
    public void drawString(String s, float x, float y) {
        drawString(s, Math.round(x), Math.round(y));
    }

    /**
     * Draws each attribute run with its own font, moving x by the run's rounded width, and
     * restores the previous font at the end; all runs share the baseline y.
     */
    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        float dx = (float) x;
        StringBuffer accumulator = new StringBuffer();
        Font base = getFont();
        iterator.getIndex();
        while (iterator.current() != '\uffff') {
            int limit = iterator.getRunLimit();
            Map attributes = new HashMap(iterator.getAttributes());
            accumulator.setLength(0);
            accumulator.ensureCapacity(limit - iterator.getIndex());
            while (iterator.getIndex() < limit) {
                accumulator.append(iterator.current());
                iterator.next();
            }
            String s = accumulator.toString();
            // The run's family attribute is replaced by the name of the FontFamily that
            // FontHelper2 returns; the run's other attributes, including any size, are applied by
            // deriveFont on top of a 16-point base.
            FontFamily family = FontHelper2.createFamilyOrDefault((String) attributes.get(TextAttribute.FAMILY));
            PortableFont font = new PortableFont(family, 16.0F);
            attributes.put(TextAttribute.FAMILY, family.getFamilyName());
            java.awt.Font sf = font.getFont();
            sf = sf.deriveFont(attributes);
            setFont(sf);
            drawString(accumulator.toString(), Math.round(dx), y);
            // getFontMetrics() reads the font just set, so each run starts where the previous
            // run's measured width ends; runs of width 30.4 and 12.6 start at x, x + 30 and x +
            // 43.
            dx += Math.round(getFontMetrics().getStringBounds(s, 0, s.length(), this).getWidth());
        }
        setFont(base);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        drawString(iterator, Math.round(x), Math.round(y));
    }

    /**
     * Fills s with the current paint. Kind 1 becomes a bounds rectangle, kind 2 a region of
     * rectangles, kind 5 one polygon and kind 6 several polygons; any other non-empty kind becomes
     * a path filled under its winding rule. With a rasterised paint the target also gets an offset
     * equal to t[1]'s translation rounded to whole pixels.
     */
    @Override
    public void fill(Shape s) {
        // The shape is classified after the paint transform is applied, so a rotation cannot
        // leave it looking axis-aligned.
        AffineTransform[] t = new AffineTransform[2];
        Object brush = resolvePaint(paint, s, t);
        if (t[0] != null) {
            s = t[0].createTransformedShape(s);
        }
        int kind = classifyShape(s);
        int index = output.addBrush(brush);
        switch (kind) {
            case KIND_EMPTY:
                break;
            case KIND_LINE: {
                if (t[1] != null) {
                    applyTransform(t[1]);
                    // The offset is rounded per axis; a translation of (12.5, -3.4) gives (13,
                    // -3).
                    output.setOffset((int) Math.round(t[1].getTranslateX()), (int) Math.round(t[1].getTranslateY()));
                } else {
                    syncTransform();
                }
                // Kind 1 is one closed subpath with no oblique edge and at most four edges, so its
                // integer bounds cover it.
                output.fillRectangle(boundsOf(s), index);
                break;
            }
            case KIND_POLYLINE: {
                if (t[1] != null) {
                    applyTransform(t[1]);
                    output.setOffset((int) Math.round(t[1].getTranslateX()), (int) Math.round(t[1].getTranslateY()));
                } else {
                    syncTransform();
                }
                // Kind 2 has no curves or oblique edges, so toRegion can cover it with rectangles
                // without reaching its curve check.
                output.fillRegion(toRegion(s), index);
                break;
            }
            case KIND_REGION: {
                if (t[1] != null) {
                    applyTransform(t[1]);
                    output.setOffset((int) Math.round(t[1].getTranslateX()), (int) Math.round(t[1].getTranslateY()));
                } else {
                    syncTransform();
                }
                updateStrokeState(index);
                resetFillIndex();
                output.fillPolygon(toPolygon(s));
                restoreDefaultPen();
                break;
            }
            case KIND_POLYGON: {
                if (t[1] != null) {
                    applyTransform(t[1]);
                    output.setOffset((int) Math.round(t[1].getTranslateX()), (int) Math.round(t[1].getTranslateY()));
                } else {
                    syncTransform();
                }
                updateStrokeState(index);
                resetFillIndex();
                output.fillPolyPolygon(toPolygons(s));
                restoreDefaultPen();
                break;
            }
            case KIND_RECT:
            case KIND_CURVE:
            default: {
                if (t[1] != null) {
                    applyTransform(t[1]);
                    output.setOffset((int) Math.round(t[1].getTranslateX()), (int) Math.round(t[1].getTranslateY()));
                } else {
                    syncTransform();
                }
                updateStrokeState(index);
                applyWindingAndShape(s);
                output.paintPath();
            }
        }
        setBrushIndex(index);
    }

    @Override
    public Color getBackground() {
        return background;
    }

    @Override
    public Composite getComposite() {
        return composite;
    }

    /**
     * Reports the default screen configuration whatever the target is; in a headless environment
     * getDefaultScreenDevice throws HeadlessException.
     */
    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        return gd.getDefaultConfiguration();
    }

    /**
     * Built fresh from the hints on every call with an identity transform; antialiasing and
     * fractional metrics are on only when their hints are set to the ON values.
     */
    @Override
    public FontRenderContext getFontRenderContext() {
        Object aa = renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        Object fm = renderingHints.get(RenderingHints.KEY_FRACTIONALMETRICS);
        return new FontRenderContext(null, RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(aa), RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(fm));
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return renderingHints.get(hintKey);
    }

    @Override
    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    @Override
    public Stroke getStroke() {
        return stroke;
    }

    @Override
    public AffineTransform getTransform() {
        // Returns a copy, so callers cannot change the internal transform; identity when no
        // transform has been set.
        return transform != null ? (AffineTransform) transform.clone() : new AffineTransform();
    }

    /**
     * Reports no hit for any input.
     */
    @Override
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        return false;
    }

    /**
     * Each transform mutator composes onto the current transform, creating it on first use, and
     * then calls invalidateState so a transform and clip already sent are resent before the next
     * primitive.
     */
    @Override
    public void rotate(double theta) {
        if (transform == null) {
            transform = AffineTransform.getRotateInstance(theta);
        } else {
            transform.rotate(theta);
        }
        invalidateState();
    }

    @Override
    public void rotate(double theta, double x, double y) {
        if (transform == null) {
            transform = AffineTransform.getRotateInstance(theta, x, y);
        } else {
            transform.rotate(theta, x, y);
        }
        invalidateState();
    }

    @Override
    public void scale(double sx, double sy) {
        if (transform == null) {
            transform = AffineTransform.getScaleInstance(sx, sy);
        } else {
            transform.scale(sx, sy);
        }
        invalidateState();
    }

    @Override
    public void setBackground(Color color) {
        background = color;
    }

    /**
     * The target code is derived now so the sync helpers can push it before primitives;
     * Code.CODE_13 is used when no converter recognises the composite.
     */
    @Override
    public void setComposite(Composite comp) {
        composite = comp;
        Code code = findCompositeProvider(comp);
        compositeRule = code != null ? code.getValue() : Code.CODE_13.getValue();
    }

    @Override
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        renderingHints.put(hintKey, hintValue);
    }

    /**
     * Replaces the whole set, unlike addRenderingHints, which merges.
     */
    @Override
    public void setRenderingHints(Map hints) {
        renderingHints = new RenderingHints(hints);
    }

    @Override
    public void setStroke(Stroke s) {
        stroke = s;
    }

    /**
     * Stores a copy, so later changes to the caller's object have no effect here; null returns to
     * identity.
     */
    @Override
    public void setTransform(AffineTransform xform) {
        if (xform != null) {
            transform = (AffineTransform) xform.clone();
        } else {
            transform = null;
        }
        invalidateState();
    }

    @Override
    public void shear(double shx, double shy) {
        if (transform != null) {
            transform.shear(shx, shy);
        } else {
            transform = AffineTransform.getShearInstance(shx, shy);
        }
        invalidateState();
    }

    @Override
    public void transform(AffineTransform xform) {
        if (xform == null) {
            return;
        }
        if (transform != null) {
            transform.concatenate(xform);
        } else {
            transform = (AffineTransform) xform.clone();
        }
        invalidateState();
    }

    @Override
    public void translate(int x, int y) {
        if (transform != null) {
            transform.translate((double) x, (double) y);
        } else {
            transform = AffineTransform.getTranslateInstance((double) x, (double) y);
        }
        invalidateState();
    }

    @Override
    public void translate(double tx, double ty) {
        if (transform != null) {
            transform.translate(tx, ty);
        } else {
            transform = AffineTransform.getTranslateInstance(tx, ty);
        }
        invalidateState();
    }

    /**
     * Fills the rectangle with a pen of the background colour as a one-rectangle region.
     */
    @Override
    public void clearRect(int x, int y, int width, int height) {
        int index = output.addPen(new Pen(background));
        output.fillRegion(new ClipRegion(new Rectangle(x, y, width, height)), index);
        setBrushIndex(index);
    }

    @Override
    public void clipRect(int x, int y, int width, int height) {
        Area clipSet = new Area(new Rectangle(x, y, width, height));
        if (clipArea != null) {
            clipArea.intersect(clipSet);
        } else {
            clipArea = clipSet;
        }
        invalidateClip();
    }

    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    @Override
    public Graphics create() {
        return null;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        draw(new Arc2D.Float((float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) arcAngle, 0));
    }

    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
    }

    /**
     * Scales the image so its natural size maps onto width by height; a 100 by 50 image drawn at
     * 200 by 100 gets scale (2, 2) after the translation to (x, y).
     */
    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        AffineTransform t = AffineTransform.getTranslateInstance(x, y);
        t.concatenate(AffineTransform.getScaleInstance((double) width / (double) img.getWidth(observer), (double) height / (double) img.getHeight(observer)));
        return drawImage(img, t, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        AffineTransform t = AffineTransform.getTranslateInstance(x, y);
        t.concatenate(AffineTransform.getScaleInstance((double) width / (double) img.getWidth(observer), (double) height / (double) img.getHeight(observer)));
        return drawImage(img, t, observer);
    }

    /**
     * Only BufferedImage sources are cut; the other image types return false. Corners are
     * normalised with min and abs, so (30, 20)-(10, 10) and (10, 10)-(30, 20) both take the 20 by
     * 10 subimage at (10, 10). That subimage is then scaled into the normalised destination
     * rectangle.
     */
    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        BufferedImage image1 = null;
        if (img instanceof BufferedImage) {
            image1 = ((BufferedImage) img).getSubimage(Math.min(sx1, sx2), Math.min(sy1, sy2), Math.abs(sx2 - sx1), Math.abs(sy2 - sy1));
        }
        return image1 != null ? drawImage(image1, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1), observer) : false;
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        draw(new Line2D.Double(x1, y1, x2, y2));
    }

    @Override
    public void drawOval(int x, int y, int width, int height) {
        draw(new Ellipse2D.Double(x, y, width, height));
    }

    /**
     * Builds a closed path through the first nPoints points; nPoints 0 draws nothing.
     */
    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        if (nPoints == 0) {
            return;
        }
        GeneralPath shape = new GeneralPath();
        shape.moveTo(xPoints[0], yPoints[0]);
        for (int index = 1; index < nPoints; index++) {
            shape.lineTo(xPoints[index], yPoints[index]);
        }
        shape.closePath();
        draw(shape);
    }

    /**
     * Same as drawPolygon without closePath, so the last point is not joined back to the first.
     */
    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        if (nPoints == 0) {
            return;
        }
        GeneralPath shape = new GeneralPath();
        shape.moveTo(xPoints[0], yPoints[0]);
        for (int index = 1; index < nPoints; index++) {
            shape.lineTo(xPoints[index], yPoints[index]);
        }
        draw(shape);
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        draw(new RoundRectangle2D.Float((float) x, (float) y, (float) width, (float) height, (float) arcWidth, (float) arcHeight));
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        // Arc2D.PIE closes the arc through its centre so the wedge is filled, whereas drawArc
        // passes type 0, Arc2D.OPEN.
        fill(new Arc2D.Float((float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) arcAngle, Arc2D.PIE));
    }

    @Override
    public void fillOval(int x, int y, int width, int height) {
        fill(new Ellipse2D.Float((float) x, (float) y, (float) width, (float) height));
    }

    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        fill(new Rectangle(x, y, width, height));
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        fill(new RoundRectangle2D.Float((float) x, (float) y, (float) width, (float) height, (float) arcWidth, (float) arcHeight));
    }

    /**
     * Returns a copy so callers cannot change the stored clip; null when no clip is set.
     */
    @Override
    public Shape getClip() {
        return clipArea != null ? (Shape) clipArea.clone() : null;
    }

    @Override
    public Rectangle getClipBounds() {
        return clipArea != null ? clipArea.getBounds() : null;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    public FontMetrics getFontMetrics(Font font) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.getFontMetrics(font);
    }

    /**
     * Null clears the clip; both setClip overloads mark a clip already sent as stale.
     */
    @Override
    public void setClip(Shape clip) {
        clipArea = clip != null ? new Area(clip) : null;
        invalidateClip();
    }

    @Override
    public void setClip(int x, int y, int width, int height) {
        clipArea = new Area(new Rectangle(x, y, width, height));
        invalidateClip();
    }

    /**
     * The colour also becomes the paint, so later draw and fill calls use it.
     */
    @Override
    public void setColor(Color c) {
        color = c;
        paint = c;
    }

    @Override
    public void setFont(Font font) {
        this.font = font;
    }

    @Override
    public void setPaintMode() {
    }

    @Override
    public void setXORMode(Color c1) {
        xorColor = c1;
    }

    /**
     * Renders the paint over the device bounds of s into a BufferedImage and wraps it for the
     * target. tiles[0] receives the bounds used, which resolvePaint turns into the two tile
     * transforms. The paint context is disposed on every path, including when rendering throws.
     */
    private ShortPairKey createPaintRaster(Paint paint, AffineTransform transform, Shape s, Rectangle[] tiles) throws ImagingException {
        Shape s1 = transform != null ? transform.createTransformedShape(s) : s;
        PaintContext ctx = null;
        try {
            Rectangle bounds = s1.getBounds();
            if (!output.supports(1)) {
                // When the target does not report supports(1), the bounds grow toward the origin:
                // x 25 and width 10 give (25 % 10) / (25 / 10 + 1) = 5 / 3, rounded to 2, so x
                // becomes 23 and width 12. A zero width or height leaves that axis unchanged.
                int dx = bounds.width == 0 ? 0 : Math.round((float) (bounds.x % bounds.width) / (bounds.x / bounds.width + 1));
                int dy = bounds.height == 0 ? 0 : Math.round((float) (bounds.y % bounds.height) / (bounds.y / bounds.height + 1));
                bounds.x -= dx;
                bounds.y -= dy;
                bounds.width += dx;
                bounds.height += dy;
            }
            tiles[0] = bounds;
            // The context works in device space over bounds, with the user-space bounds of s and
            // the current transform, and asks for the default RGB colour model.
            ctx = paint.createContext(DirectColorModel.getRGBdefault(), bounds, s.getBounds2D(), transform == null ? new AffineTransform() : transform, renderingHints);
            ColorModel cm1 = ctx.getColorModel();
            Raster ra1 = ctx.getRaster(bounds.x, bounds.y, bounds.width, bounds.height);
            // The context raster is copied into a new writable raster before the context is
            // disposed, so the image keeps its own pixel data.
            WritableRaster wr1 = ra1.createCompatibleWritableRaster();
            wr1.setDataElements(0, 0, ra1);
            BufferedImage buffer1 = new BufferedImage(cm1, wr1, false, null);
            int[] task = new int[1];
            return new ShortPairKey((short) 6, (short) 0, new BmpImage(buffer1, false, task));
        } finally {
            if (ctx != null) {
                ctx.dispose();
            }
        }
    }

    /**
     * Tries to express tx through integer fractions. The identity gives two unit rectangles.
     * Otherwise, when the coefficients read into m10 and m11 are below 0.0001 of the summed
     * magnitudes, cells[0] holds the two denominators as width and height, and cells[1] holds the
     * rounded translation with the two numerators. In every other case it returns false and leaves
     * cells untouched.
     */
    private static boolean splitTransform(AffineTransform tx, Rectangle[] cells) {
        if (tx == null || tx.isIdentity()) {
            cells[0] = new Rectangle(0, 0, 1, 1);
            cells[1] = new Rectangle(0, 0, 1, 1);
            return true;
        }

        final int sqrangeMax = 0x7fff;
        double m00 = tx.getScaleX();
        double m01 = tx.getScaleY();
        double m10 = tx.getScaleX();
        double m11 = tx.getShearY();
        double tr = Math.abs(m00) + Math.abs(m01) + Math.abs(m10) + Math.abs(m11);
        if ((Math.abs(m10) + Math.abs(m11)) / tr < 0.0001) {
            // toFraction packs the numerator high and the denominator low; the mask and the shift
            // below unpack them.
            long f00 = toFraction(m00, sqrangeMax);
            long f11 = toFraction(m01, sqrangeMax);
            cells[0] = new Rectangle(0, 0, (int) (f00 & 0xffffffffL), (int) (f11 & 0xffffffffL));
            cells[1] = new Rectangle((int) Math.round(tx.getTranslateX()), (int) Math.round(tx.getTranslateY()), (int) (f00 >> 32), (int) (f11 >> 32));
            return true;
        }
        return false;
    }

    // Approximates d by a fraction with numerator and denominator not above sqrange;
    // the signed numerator is packed into the high 32 bits, the denominator into the low 32 bits
    public static long toFraction(double d, int sqrange) {
        // The sign is removed here and put back on the numerator at the end, so the reduction only
        // handles non-negative values.
        boolean sign = true;
        if (d < 0.0D) {
            sign = false;
            d = -d;
        }

        long num = 0L;
        long den;
        // Doubles den until d * den would pass about 2^62, the finest power-of-two scaling that
        // still fits a long; for d = 0.5, den ends at 2^62 and num becomes 2^61.
        for (den = 1L; den <= 4611686018427387903L && d * (double) den <= 4.611686018427388E18D; den <<= 1) {
            ;
        }

        // Removes common factors of two, four bits at a time and then one at a time. This is exact
        // because den is a power of two. Continuing the example, 2^61 / 2^62 becomes 1 / 2, and d
        // = 0 ends as 0 / 1.
        for (num = Math.round(d * (double) den); (num & 15L) == 0L && (den & 15L) == 0L; den >>= 4) {
            num >>= 4;
        }

        while ((num & 1L) == 0L && (den & 1L) == 0L) {
            num >>= 1;
            den >>= 1;
        }

        // While either part exceeds sqrange, each prime is tried with num and den each rounded
        // down or up to a multiple of it, and the candidate closest to d is divided through. On
        // equal error the larger prime is kept, since primes are scanned downward and only a
        // strictly smaller error replaces the choice.
        while (num > (long) sqrange || den > (long) sqrange) {
            double err = Double.MAX_VALUE;
            int numdiff = 0;
            int dendiff = 0;
            int divisor = 0;
            int pindex = primes.length - 1;

            while (pindex >= 0) {
                int prime = primes[pindex];
                int numrem = (int) (num % (long) prime);
                int denrem = (int) (den % (long) prime);
                double approx;
                approx = Math.abs(((double) num - (double) numrem) / ((double) den - (double) denrem) - d);
                if (approx < err) {
                    err = approx;
                    divisor = prime;
                    numdiff = -numrem;
                    dendiff = -denrem;
                }

                approx = Math.abs(((double) num + (double) prime - (double) numrem) / ((double) den - (double) denrem) - d);
                if (approx < err) {
                    err = approx;
                    divisor = prime;
                    numdiff = prime - numrem;
                    dendiff = -denrem;
                }

                approx = Math.abs(((double) num - (double) numrem) / ((double) den + (double) prime - (double) denrem) - d);
                if (approx < err) {
                    err = approx;
                    divisor = prime;
                    numdiff = -numrem;
                    dendiff = prime - denrem;
                }

                approx = Math.abs(((double) num + (double) prime - (double) numrem) / ((double) den + (double) prime - (double) denrem) - d);
                if (approx < err) {
                    err = approx;
                    divisor = prime;
                    numdiff = prime - numrem;
                    dendiff = prime - denrem;
                }

                --pindex;
            }

            // The chosen offsets make both values multiples of the prime, so the integer divisions
            // below are exact.
            num += numdiff;
            den += dendiff;
            num /= divisor;
            den /= divisor;
        }

        // For d = 0.5 the result is (1L << 32) | 2; for d = -0.5 the upper half holds -1 and the
        // lower half still holds 2.
        num = (long) (sign ? 1 : -1) * num;
        return num << 32 & -4294967296L | (long) ((int) den);
    }

    // Classifies one subpath; stops before the next moveTo so the caller can continue from there
    private static int classifySegments(PathIterator pi) {
        // count covers segments that move the pen, including the opening moveTo; a line or close
        // that ends on the current point is taken back out of the count.
        float[] segment = new float[6];
        int count = 0;
        int type = 0;
        float sx = 0.0F;
        float sy = 0.0F;
        float px = 0.0F;
        float py = 0.0F;
        boolean hasCurves = false;
        boolean hasObliqueLines = false;

        segments:
        while (!pi.isDone()) {
            type = pi.currentSegment(segment);
            ++count;
            switch (type) {
                case 0:
                    // A second moveTo ends this subpath; leaving without next() keeps the caller's
                    // iterator on it for the next call.
                    if (count > 1) {
                        break segments;
                    }

                    sx = segment[0];
                    px = sx;
                    sy = segment[1];
                    py = sy;
                    break;
                case 4:
                    // a close is handled as a line back to the subpath start
                    segment[0] = sx;
                    segment[1] = sy;
                case 1:
                    // A line is oblique when both x and y change, axis-aligned when exactly one
                    // changes, and degenerate when neither does.
                    if (px != segment[0] && py != segment[1]) {
                        hasObliqueLines = true;
                    } else if (px == segment[0] && py == segment[1]) {
                        --count;
                    }

                    px = segment[0];
                    py = segment[1];
                    break;
                case 2:
                    hasCurves = true;
                    px = segment[2];
                    py = segment[3];
                    break;
                case 3:
                    hasCurves = true;
                    px = segment[4];
                    py = segment[5];
                    break;
                default:
                    break;
            }

            pi.next();
        }

        // Whether the path is closed is judged from the type of the last segment fetched, which is
        // the moveTo itself when the loop stopped at another subpath.
        boolean hasClosePath = type == 4;
        // Results: 7 with any curve, 5 for a closed path with an oblique edge, 3 for an open path,
        // 1 for a closed axis-aligned path with fewer than six counted segments, and 2 otherwise.
        // For moveTo(0,0), lineTo(10,0), lineTo(10,5), lineTo(0,5), close, the close is the fourth
        // edge, count is 5 and the result is 1. An L shape needs six edges and gives 2.
        if (hasCurves) {
            return 7;
        }

        if (hasObliqueLines) {
            return hasClosePath ? 5 : 3;
        }

        if (!hasClosePath) {
            return 3;
        }

        return count < 6 ? 1 : 2;
    }

    // Combines the kinds of all subpaths into one kind for the whole shape
    private static int classifyShape(Shape shape) {
        // A later closed axis-aligned subpath (1 or 2) turns 1 or 2 into 2, turns 3 into 7 and
        // turns anything else into 6. A later open one (3) turns 3 or 4 into 4 and anything else
        // into 7. A later closed oblique one (5) turns 5 or 6 into 6 and anything else into 7, and
        // a curved one returns 7 at once. So the result can depend on subpath order.
        int kind = 0;

        // Each call to classifySegments consumes one subpath, so this loop walks the subpaths in
        // order; a shape with no segments stays 0.
        PathIterator pi = shape.getPathIterator(null);
        while (!pi.isDone()) {
            int subj = classifySegments(pi);
            switch (subj) {
                case KIND_EMPTY:
                default:
                    break;
                case KIND_LINE:
                case KIND_POLYLINE:
                    if (kind == KIND_EMPTY) {
                        kind = subj;
                    } else if (kind == KIND_LINE || kind == KIND_POLYLINE) {
                        kind = KIND_POLYLINE;
                    } else if (kind == KIND_RECT) {
                        return KIND_SOLID;
                    } else {
                        kind = KIND_POLYGON;
                    }
                    break;
                case KIND_RECT:
                    if (kind == KIND_EMPTY) {
                        kind = subj;
                    } else if (kind == KIND_RECT || kind == KIND_CURVE) {
                        kind = KIND_CURVE;
                    } else {
                        return KIND_SOLID;
                    }
                    break;
                case KIND_REGION:
                    if (kind == KIND_EMPTY) {
                        kind = KIND_REGION;
                    } else {
                        if (kind != KIND_REGION && kind != KIND_POLYGON) {
                            return KIND_SOLID;
                        }

                        kind = KIND_POLYGON;
                    }
                    break;
                case KIND_SOLID:
                    return KIND_SOLID;
            }
        }

        return kind;
    }

    private static Rectangle boundsOf(Shape s) {
        return s.getBounds();
    }

    // Cuts the shape into horizontal bands at every vertex y and adds a rectangle for each covered run of x cells
    private static ClipRegion toRegion(Shape s) {
        // Only moveTo and lineTo points enter the tables, so every band and cell edge lies on a
        // vertex coordinate; the TreeSets keep them sorted and drop duplicates.
        ArrayList rectList = new ArrayList();
        TreeSet ytab = new TreeSet();
        TreeSet xtab = new TreeSet();
        PathIterator pi = s.getPathIterator(null);

        while (!pi.isDone()) {
            float[] segment = new float[6];
            switch (pi.currentSegment(segment)) {
                case 0:
                case 1:
                    xtab.add(segment[0]);
                    ytab.add(segment[1]);
                    break;
                case 2:
                case 3:
                    // Curves cannot be cut into bands; draw, fill and syncClip call this only for
                    // kinds 1 and 2, which contain no curves.
                    throw new AssertionError("Can't convert curves to GDI region.");
                default:
                    break;
            }

            pi.next();
        }

        Iterator iterator = xtab.iterator();
        Iterator riterator = ytab.iterator();
        if (iterator.hasNext() && riterator.hasNext()) {
            float y1 = (Float) riterator.next();
            while (riterator.hasNext()) {
                float y2 = (Float) riterator.next();
                int top = Math.round(y1);
                // A band that rounds to zero height is skipped without moving y1, so its span
                // joins the next band.
                if (Math.round(y2) - top == 0) {
                    continue;
                }
                Iterator xiterator = xtab.iterator();
                float x1 = (Float) xiterator.next();
                float start = Float.NaN;
                float midY = (y1 + y2) / 2.0F;
                while (xiterator.hasNext()) {
                    float x2 = (Float) xiterator.next();
                    // Each cell is tested at its centre; for the square (0,0)-(10,10) the only
                    // band is y 0 to 10, its one cell is tested at (5, 5), and the region is the
                    // single rectangle (0, 0, 10, 10).
                    if (s.contains((x1 + x2) / 2.0F, midY)) {
                        if (Float.isNaN(start)) {
                            start = x1;
                        }
                    } else if (!Float.isNaN(start)) {
                        int left = Math.round(start);
                        int width = Math.round(x1) - left;
                        rectList.add(new Rectangle(left, top, width, Math.round(y2) - top));
                        start = Float.NaN;
                    }
                    x1 = x2;
                }
                // A run that reaches the last x edge is closed here, after the loop.
                if (!Float.isNaN(start)) {
                    int left = Math.round(start);
                    int width = Math.round(x1) - left;
                    rectList.add(new Rectangle(left, top, width, Math.round(y2) - top));
                }
                y1 = y2;
            }

            return new ClipRegion((Rectangle[]) ((Rectangle[]) rectList.toArray(new Rectangle[rectList.size()])));
        } else {
            // A shape without vertices yields a region of one zero-size rectangle.
            return new ClipRegion(new Rectangle(0, 0, 0, 0));
        }
    }

    /**
     * Sends a finished region to the target as its clip.
     */
    private void fillRegion(ClipRegion region) {
        output.setClip(region);
    }

    /**
     * Sends a clip shape as a path under its winding rule and has the target take it as the clip.
     */
    private void flushShape(Shape clip) {
        applyWindingAndShape(clip);
        output.flushClip();
    }

    /**
     * PathIterator.WIND_NON_ZERO (1) is sent as 2 and WIND_EVEN_ODD (0) as 1; the rule is sent
     * only when it changes, while the path itself is sent on every call.
     */
    private void applyWindingAndShape(Shape shape) {
        PathIterator pi = shape.getPathIterator(null);
        int rule = pi.getWindingRule() != 1 ? 1 : 2;
        if (rule != windingState) {
            output.setWindingRule(rule);
            windingState = rule;
        }

        output.setPath(shape);
    }

    /**
     * Collects moveTo and lineTo points, rounded to integers, as one polygon; a close adds no
     * point and a curve throws.
     */
    private Point[] toPolygon(Shape s) {
        ArrayList pointList = new ArrayList();
        float[] segment = new float[6];

        for (PathIterator pi = s.getPathIterator(null); !pi.isDone(); pi.next()) {
            switch (pi.currentSegment(segment)) {
                case 0:
                case 1:
                    pointList.add(new Point(Math.round(segment[0]), Math.round(segment[1])));
                    break;
                case 4:
                    break;
                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polygon");
            }
        }

        return (Point[]) ((Point[]) pointList.toArray(new Point[pointList.size()]));
    }

    /**
     * Each close ends one polygon; points after the last close are not returned.
     */
    private Point[][] toPolygons(Shape s) {
        ArrayList polyList = new ArrayList();
        ArrayList pointList = new ArrayList();
        float[] segment = new float[6];

        for (PathIterator pi = s.getPathIterator(null); !pi.isDone(); pi.next()) {
            switch (pi.currentSegment(segment)) {
                case 0:
                case 1:
                    pointList.add(new Point(Math.round(segment[0]), Math.round(segment[1])));
                    break;
                case 4:
                    polyList.add((Point[]) ((Point[]) pointList.toArray(new Point[pointList.size()])));
                    pointList.clear();
                    break;
                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polygon");
            }
        }

        return (Point[][]) ((Point[][]) polyList.toArray(new Point[polyList.size()][]));
    }

    /**
     * Keeps one point list for the whole shape; a close repeats the very first point in the list,
     * which is the subpath start when the shape has a single subpath.
     */
    private Point[] toPolyline(Shape s) {
        ArrayList pointList = new ArrayList();
        float[] segment = new float[6];
        float closeX = 0.0F;
        float closeY = 0.0F;

        for (PathIterator pi = s.getPathIterator(null); !pi.isDone(); pi.next()) {
            switch (pi.currentSegment(segment)) {
                case 0:
                case 1:
                    pointList.add(new Point(Math.round(segment[0]), Math.round(segment[1])));
                    break;
                case 4:
                    pointList.add(((Point) pointList.get(0)).clone());
                    break;
                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polyline");
            }
        }

        return (Point[]) ((Point[]) pointList.toArray(new Point[pointList.size()]));
    }

    /**
     * A moveTo flushes the previous subpath and falls through to add its own point, so a close
     * repeats the start of the current subpath; the trailing subpath is flushed after the loop.
     */
    private Point[][] toPolyPolyline(Shape s) {
        ArrayList polyList = new ArrayList();
        ArrayList pointList = new ArrayList();
        float[] segment = new float[6];

        for (PathIterator pi = s.getPathIterator(null); !pi.isDone(); pi.next()) {
            switch (pi.currentSegment(segment)) {
                case 0:
                    if (pointList.size() != 0) {
                        polyList.add(pointList.toArray(new Point[pointList.size()]));
                        pointList.clear();
                    }
                case 1:
                    pointList.add(new Point(Math.round(segment[0]), Math.round(segment[1])));
                    break;
                case 4:
                    pointList.add(((Point) pointList.get(0)).clone());
                    break;
                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polypolyline");
            }
        }

        if (pointList.size() != 0) {
            polyList.add(pointList.toArray(new Point[pointList.size()]));
        }

        return (Point[][]) ((Point[][]) polyList.toArray(new Point[polyList.size()][]));
    }

    /**
     * Turns the paint into what the target takes: a Pen, or a rasterised image wrapped in
     * ShortPairKey. When an image is returned and tiles is given, tiles[0] and tiles[1] are built
     * by ArrayUtil.createTransform from the paint bounds and the image size in opposite pairings.
     * draw and fill apply tiles[0] to the shape and send tiles[1] to the target. An
     * ImagingException while rasterising gives a gray pen.
     */
    private Object resolvePaint(Paint paint, Shape shape, AffineTransform[] tiles) {
        Brush pp = findPaintProvider(paint);
        // No converter answer, or any mode other than 0, means the paint is rasterised over the
        // shape's bounds.
        if (pp == null || pp.getMode() == 1 || pp.getMode() != 0) {
            try {
                Rectangle[] r = new Rectangle[1];
                ShortPairKey ri = createPaintRaster(paint, transform, shape, r);
                if (tiles != null) {
                    Rectangle imageSize = new Rectangle(0, 0, ri.getShape().getImage().getWidth(), ri.getShape().getImage().getHeight());
                    tiles[1] = ArrayUtil.createTransform(imageSize, r[0]);
                    tiles[0] = ArrayUtil.createTransform(r[0], imageSize);
                    if (transform != null) {
                        tiles[0].concatenate(transform);
                    }
                }

                return ri;
            } catch (ImagingException e) {
                return new Pen(Color.gray);
            }
        } else if (pp.getType() == 5) {
            try {
                int[] task = new int[1];
                Rectangle imageSize = new Rectangle(0, 0, pp.getImage().getWidth(), pp.getImage().getHeight());
                if (pp.getTile().width == imageSize.width && pp.getTile().height == imageSize.height && output.supports(1)) {
                    if (tiles != null) {
                        tiles[1] = ArrayUtil.createTransform(imageSize, pp.getTile());
                        if (transform != null) {
                            tiles[1].preConcatenate(transform);
                        }

                        tiles[0] = ArrayUtil.createTransform(pp.getTile(), imageSize);
                    }

                    return new ShortPairKey((short) 6, (short) 0, new BmpImage(pp.getImage(), false, task));
                }
            } catch (ImagingException e) {
            }

            try {
                Rectangle[] r = new Rectangle[1];
                ShortPairKey ri = createPaintRaster(paint, transform, shape, r);
                if (tiles != null) {
                    Rectangle imageSize = new Rectangle(0, 0, ri.getShape().getImage().getWidth(), ri.getShape().getImage().getHeight());
                    tiles[1] = ArrayUtil.createTransform(imageSize, r[0]);
                    tiles[0] = ArrayUtil.createTransform(r[0], imageSize);
                    if (transform != null) {
                        tiles[0].concatenate(transform);
                    }
                }

                return ri;
            } catch (ImagingException e) {
                return new Pen(Color.gray);
            }
        } else {
            // Any other converter answer becomes a Pen with its colour and type, and with the
            // hatch style's value, or 0 when there is none, stored as the width.
            Pen strokePen = new Pen();
            strokePen.setColor(pp.getColor());
            strokePen.setType(pp.getType());
            strokePen.setWidth(pp.getHatchStyle() != null ? pp.getHatchStyle().getValue() : 0);
            return strokePen;
        }
    }

    /**
     * Returns null when no converter recognises the stroke, which makes draw fill the stroked
     * outline instead; otherwise the converter's flags get bit 0x10000 added.
     */
    private StrokeParams createStrokeParams(Stroke stroke, Pen strokePen) {
        StrokeInfo sp = findStrokeProvider(stroke);
        if (sp != null) {
            StrokeParams p = new StrokeParams();
            p.setPen(strokePen);
            p.setFlags(sp.getStyleFlags() | 0x10000);
            p.setDashes(sp.getDashes());
            p.setMiterLimit(sp.getMiterLimit());
            return p;
        } else {
            return null;
        }
    }

    /**
     * Selects the index on the target only when it differs from the last one recorded in
     * strokeState.
     */
    private void updateStrokeState(int index) {
        if (strokeState != index) {
            strokeState = index;
            output.select(index);
        }
    }

    private void setBrushIndex(int index) {
        output.setIndex(index);
    }

    /**
     * Resolves the paint without tile transforms, registers it as a brush, and selects it into
     * fillState unless it equals strokeState.
     */
    private void applyFillIndex(Shape shape) {
        Object fillPen = resolvePaint(paint, shape, (AffineTransform[]) null);
        if (fillPen != null) {
            int index = output.addBrush(fillPen);
            if (strokeState != index) {
                fillState = index;
                output.select(index);
            }
        }
    }

    /**
     * Resolves the paint without tile transforms and gives its brush index to setIndex unless it
     * equals strokeState.
     */
    private void applyStrokeIndex(Shape shape) {
        Object strokePen = resolvePaint(paint, shape, (AffineTransform[]) null);
        if (strokePen != null) {
            int index = output.addBrush(strokePen);
            if (strokeState != index) {
                output.setIndex(index);
            }
        }
    }

    /**
     * Selects the default pen and records -1, only when something else was recorded.
     */
    private void resetStrokeState() {
        if (strokeState != -1) {
            strokeState = -1;
            Pen pen = Pen.DEFAULT;
            output.select(output.addPen(pen));
        }
    }

    /**
     * Same caching as updateStrokeState, for fillState.
     */
    private void updateFillState(int index) {
        if (fillState != index) {
            fillState = index;
            output.select(index);
        }
    }

    private void setPenIndex(int index) {
        output.setIndex(index);
    }

    /**
     * Same caching for fonts: the font index is selected only when it differs from the last one
     * selected.
     */
    private void updateFontState(int index) {
        if (fontState != index) {
            output.select(index);
            fontState = index;
        }
    }

    private void setFontIndex(int index) {
        output.setIndex(index);
    }

    /**
     * Registers the current font with the target, selects it if needed and returns its index.
     */
    private int prepareFont() {
        FontDescriptor2 font = new FontDescriptor2(this.font);
        int index = output.addFont(font);
        updateFontState(index);
        return index;
    }

    /**
     * Resends the graphics transform when the target holds a stale one, or holds identity while a
     * non-identity transform is set. A resend also marks a clip already sent as stale, since a
     * clip is sent for one transform. The clip is then brought up to date, and the composite rule,
     * once set, is pushed again.
     */
    private void syncTransform() {
        boolean needed = transform != null && !transform.isIdentity();
        if (transformState < 0 || transformState == 0 && needed) {
            output.setTransform(transform);
            transformState = needed ? 1 : 0;
            if (clipState > 0) {
                clipState = -1;
            }
        }

        syncClip(transform);
        if (compositeRule != unsetComposite && compositeRule >= 0) {
            output.setCompositeRule(compositeRule);
        }
    }

    /**
     * Sends the clip when it is stale, or when none was sent but one now exists; a missing clip
     * resets the target clip. A clip whose transformed form is kind 1 or 2 is sent as a region of
     * rectangles, and anything else as a path followed by flushClip.
     */
    private void syncClip(AffineTransform affineTransform) {
        boolean needed = affineTransform != null && !affineTransform.isIdentity();
        if (clipState < 0 || clipState == 0 && clipArea != null) {
            if (clipArea == null) {
                output.resetClip();
                clipState = 0;
            } else {
                Shape clip = needed ? affineTransform.createTransformedShape(clipArea) : clipArea;
                int kind = classifyShape(clip);
                if (kind != 1 && kind != 2) {
                    applyWindingAndShape(clipArea);
                    output.flushClip();
                } else {
                    output.setClip(toRegion(clip));
                }
                clipState = 1;
            }
        }
    }

    /**
     * Pushes a transform other than the graphics' own, such as a paint's tile transform; state -1
     * makes the next syncTransform replace it, and the clip is resent under it.
     */
    private void applyTransform(AffineTransform affineTransform) {
        output.setTransform(affineTransform);
        transformState = affineTransform != null && !affineTransform.isIdentity() ? -1 : 0;
        invalidateClip();
        syncClip(affineTransform);
        if (compositeRule != unsetComposite && compositeRule >= 0) {
            output.setCompositeRule(compositeRule);
        }
    }

    /**
     * Sets the target to the current transform followed by xform. Only when xform is missing or
     * identity does the target hold exactly the graphics transform, recorded as 1. Any other
     * combination is recorded as -1, so later primitives resync.
     */
    private void concatTransform(AffineTransform xform) {
        if (transform != null && !transform.isIdentity()) {
            if (xform != null && !xform.isIdentity()) {
                AffineTransform affine = (AffineTransform) transform.clone();
                affine.concatenate(xform);
                output.setTransform(affine);
                transformState = affine != null && !affine.isIdentity() ? -1 : 0;
                invalidateClip();
                syncClip(affine);
            } else {
                output.setTransform(transform);
                transformState = transform != null && !transform.isIdentity() ? 1 : 0;
                invalidateClip();
                syncClip(transform);
            }
        } else {
            output.setTransform(xform);
            transformState = xform != null && !xform.isIdentity() ? -1 : 0;
            invalidateClip();
            syncClip(xform);
        }

        if (compositeRule != unsetComposite && compositeRule >= 0) {
            output.setCompositeRule(compositeRule);
        }
    }

    /**
     * Puts the target back to identity when it holds anything else, and resends the clip for the
     * identity space.
     */
    private void resetTransform() {
        if (transformState != 0) {
            output.setTransform((AffineTransform) null);
            transformState = 0;
            invalidateClip();
            syncClip((AffineTransform) null);
        }

        if (compositeRule != unsetComposite && compositeRule >= 0) {
            output.setCompositeRule(compositeRule);
        }
    }

    /**
     * Only a sent clip (state 1) becomes stale; state 0 stays, so syncClip sends a new clip only
     * if one exists.
     */
    private void invalidateClip() {
        if (clipState > 0) {
            clipState = -1;
        }
    }

    /**
     * Only a sent non-identity transform becomes stale; state 0 is already handled by the identity
     * check in syncTransform.
     */
    private void invalidateState() {
        if (transformState > 0) {
            transformState = -1;
        }

        if (clipState > 0) {
            clipState = -1;
        }
    }

    /**
     * Builds stroke parameters from the current paint, using a black pen when the paint is not a
     * Pen, and selects them into fillState; nothing happens when no converter recognises the
     * stroke.
     */
    private void updateStrokeIndex(Shape s) {
        Object fillPen = resolvePaint(paint, s, (AffineTransform[]) null);
        Pen fp;
        if (fillPen != null && fillPen instanceof Pen) {
            fp = (Pen) fillPen;
        } else {
            fp = new Pen(Color.BLACK);
        }

        StrokeParams p = createStrokeParams(stroke, fp);
        if (p != null) {
            int index = output.addStrokeParams(p);
            if (fillState != index) {
                fillState = index;
                output.select(index);
            }
        }
    }

    /**
     * Same as updateStrokeIndex, but the index goes to setIndex without being selected or cached.
     */
    private void applyStrokeOnly(Shape s) {
        Object fillPen = resolvePaint(paint, s, (AffineTransform[]) null);
        Pen p;
        if (fillPen != null && fillPen instanceof Pen) {
            p = (Pen) fillPen;
        } else {
            p = new Pen(Color.BLACK);
        }

        StrokeParams sp = createStrokeParams(stroke, p);
        if (sp != null) {
            int index = output.addStrokeParams(sp);
            output.setIndex(index);
        }
    }

    /**
     * Selects the default stroke parameters and records -1, only when something else was recorded.
     */
    private void resetFillIndex() {
        if (fillState != -1) {
            fillState = -1;
            StrokeParams p = StrokeParams.DEFAULT_STROKE;
            output.select(output.addStrokeParams(p));
        }
    }

    /**
     * Gives the default stroke index to setIndex after a polygon fill, leaving the cached states
     * unchanged.
     */
    private void restoreDefaultPen() {
        StrokeParams p = StrokeParams.DEFAULT_STROKE;
        output.setIndex(output.addStrokeParams(p));
    }

    /**
     * Returns the first non-null conversion, or null when every converter declines; the stroke and
     * composite lookups below follow the same order.
     */
    private Brush findPaintProvider(Paint paint) {
        Brush p = null;

        for (int i = 0; i < providers.length; ++i) {
            p = providers[i].convertPaint(paint);
            if (p != null) {
                return p;
            }
        }

        return p;
    }

    private StrokeInfo findStrokeProvider(Stroke stroke) {
        StrokeInfo p = null;

        for (int i = 0; i < providers.length; ++i) {
            p = providers[i].convertStroke(stroke);
            if (p != null) {
                return p;
            }
        }

        return p;
    }

    private Code findCompositeProvider(Composite comp) {
        Code p = null;

        for (int i = 0; i < providers.length; ++i) {
            p = providers[i].convertComposite(comp);
            if (p != null) {
                return p;
            }
        }

        return p;
    }
}
