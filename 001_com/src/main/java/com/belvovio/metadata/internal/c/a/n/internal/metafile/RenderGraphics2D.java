/*
 * Adapts Java2D drawing calls to an AbstractGraphicsDevice target: Java2D state (transform, clip,
 * paint, stroke, font, composite, hints) is held in fields and pushed to the target only when a
 * drawing call needs it. Each draw or fill resolves the paint through the resolver chain,
 * classifies the shape's path into one of the KIND constants, and emits the matching target
 * primitive: a rectangle, region, polygon, polyline set or generic path. A paint that resolves to
 * no simple brush is rasterized into a DibImage, and a pair of transforms maps the figure into
 * that image's pixel space and back out to the device. The transformState and clipState fields
 * record whether the target's transform and clip are current, so the transform setters only mark
 * them dirty and applyTransform, commitTransform or concatTransform sends them again before
 * output. Objects registered on the target for one call (brushes, pens, fonts) are selected before
 * the primitive and released with touchNode after it.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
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
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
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
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Base class for Graphics2D implementation.
 */
abstract class RenderGraphics2D extends Graphics2D {
    /**
     * Prime numbers used to find the best ratio approximation.
     */
    private static final int[] primes = new int[]{2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97};

    /**
     * Constant denoting an empty shape.
     */
    private static final int KIND_NONE = 0;

    /**
     * Constant denoting a single closed axis-aligned figure of few segments.
     */
    private static final int KIND_RECT = 1;

    /**
     * Constant denoting closed axis-aligned figures.
     */
    private static final int KIND_REGION = 2;

    /**
     * Constant denoting an open figure of straight segments.
     */
    private static final int KIND_POINTS = 3;

    /**
     * Constant denoting several open figures of straight segments.
     */
    private static final int KIND_POLYGONS = 4;
    /**
     * Constant denoting a closed figure with slanted edges.
     */
    private static final int KIND_POLYLINE = 5;
    /**
     * Constant denoting several closed figures.
     */
    private static final int KIND_POLYPOLYLINE = 6;
    /**
     * Constant denoting a generic path.
     */
    private static final int KIND_PATH = 7;
    /**
     * Target device context.
     */
    AbstractGraphicsDevice target;
    /**
     * Current transformation.
     */
    private AffineTransform transform = null;
    /**
     * Factories resolving paints, strokes and composites.
     */
    private GraphicsFactory[] resolvers;
    /**
     * Drawing paint.
     */
    private Paint paint = null;
    /**
     * Drawing stroke.
     */
    private Stroke stroke = null;
    /**
     * Clip area.
     */
    private Area clipArea;
    /**
     * Composite.
     */
    private Composite composite;
    /**
     * Composite mode.
     */
    private int compositeMode = -1;
    /**
     * Drawing font.
     */
    private Font font;
    /**
     * Rendering hints.
     */
    private RenderingHints hints = new RenderingHints(null);

    /**
     * Colour that clearRect fills with; it stays null until setBackground is called.
     */
    private Color background;
    /**
     * XOR mode color.
     */
    private Color xorColor;
    /**
     * Drawing color.
     */
    private Color color;
    /**
     * Index of the pen last selected on the target through setClipMode, so repeated selections of
     * the same pen are not sent again; it starts at -2 so that a first selection is sent, and -1
     * marks the default pen chosen by selectStrokeDefault.
     */
    private int cachedPaint = -2;
    /**
     * Index of the brush last selected through setClipMode; it starts at -2 so that a first
     * selection is sent, and -1 marks the default brush chosen by selectBrushDefault.
     */
    private int cachedColor = -2;
    /**
     * Index of the font last selected on the target; selectFont skips setClipMode when the same
     * index is selected again.
     */
    private int cachedFont = -2;
    /**
     * Compared with compositeMode before each setTextAlign call that pushes the composite code to
     * the target.
     */
    private int cachedComposite = -2;
    /**
     * State of the target's transform: 0 means none or identity was sent, 1 means the stored
     * transform was sent and is current, and -1 means the target holds a stale or temporary
     * transform that applyTransform must replace.
     */
    private int transformState = 0;
    /**
     * State of the target's clip: 0 means no clip was sent, 1 means the current clipArea was sent,
     * and -1 means the clip must be sent again on the next applyClip.
     */
    private int clipState = 0;
    /**
     * Fill rule last sent by applyPath; -1 differs from both codes it sends, so the first path
     * always sets the rule.
     */
    private int windingRule = -1; // fill rule for native paths

    /**
     * Initializes this graphics2D instance with target device to draw to.
     *
     * @param target The target device context.
     */
    RenderGraphics2D(AbstractGraphicsDevice target, GraphicsFactory factory) {
        // The target is kept package-visible; every method below emits through it.
        this.target = target;
        // Resolvers are asked in array order and the find methods stop at the first non-null
        // answer, so a supplied factory takes precedence and AwtStyleConverter is the fallback in
        // both cases.
        if (factory == null) {
            this.resolvers = new GraphicsFactory[]{AwtStyleConverter.INSTANCE};
        } else {
            this.resolvers = new GraphicsFactory[]{factory, AwtStyleConverter.INSTANCE};
        }
    }

    @Override
    public void addRenderingHints(Map renderingHints) {
        // Merges the given hints into the existing set; keys already present take the new values.
        hints.add(new RenderingHints(renderingHints));
    }

    @Override
    public void clip(Shape clip) {
        // A null clipArea means no clip, so the first clip becomes the area itself and later clips
        // intersect with it.
        if (clipArea == null) {
            clipArea = new Area(clip);
        } else {
            clipArea.intersect(new Area(clip));
        }
        // An applied clip is marked stale so the next drawing call sends the narrowed area.
        this.markClipDirty();
    }

    @Override
    public void draw(Shape shape) {

        // resolvePaint fills this pair: index 0 maps the figure into the paint's image space and
        // index 1 is the transform to commit on the target instead of the stored one. Both stay
        // null when the paint resolves to a plain brush.
        AffineTransform[] transforms = new AffineTransform[2];
        // Resolves the current paint to a BrushPaint or a rendered image key; the shape passed in
        // is still in user space.
        Object resolvedPaint = resolvePaint(paint, shape, transforms);

        // apply derived from here transformation to figure
        if (transforms[0] != null) {
            shape = transforms[0].createTransformedShape(shape);
        }

        // A pen needs a brush structure, so a paint that did not resolve to BrushPaint (an image
        // key, for example) draws the outline in black.
        BrushPaint paintStruct = null;
        if (resolvedPaint instanceof BrushPaint) {
            paintStruct = (BrushPaint)resolvedPaint;
        } else {
            paintStruct = new BrushPaint(Color.black);
        }

        // With feature 0 on the target and a stroke that a resolver turns into a DashStyle, the
        // shape is drawn with a target pen; otherwise penStruct stays null and the outline is
        // computed in Java and filled.
        RenderKey penStruct =
                (target.supportsFeature(0)) ?
                        resolveStroke(stroke, paintStruct) : null;

        if (penStruct != null) {
            // use extended pen if possible
            BrushPaint brush = null;
            // The pen is registered, made current through setPaintIndex, and released by
            // releaseDrawObject once the primitive has been emitted.
            int pen = target.addPen(penStruct);
            this.setPaintIndex(pen);
            // The shape is classified after the paint transform, so the kind matches the
            // coordinates that are actually emitted.
            switch (classifyShape(shape)) {
                case KIND_NONE:
                    // nothing is here
                    break;
                // A single straight-edged figure, open or closed, goes out as one point list;
                // toPolyline repeats the first point on close so a closed figure ends where it
                // began.
                case KIND_POINTS:
                case KIND_POLYLINE:
                    // A paint transform takes the target's transform slot; without one the stored
                    // transform and clip are brought up to date.
                    if (transforms[1] != null) {
                        this.commitTransform(transforms[1]);
                    } else {
                        this.applyTransform();
                    }
                    target.bezierTo(toPolyline(shape));
                    break;
                // Curves cannot become point lists, so the path is sent as a shape and followed by
                // newPath.
                case KIND_PATH:
                    if (transforms[1] != null) {
                        this.commitTransform(transforms[1]);
                    } else {
                        this.applyTransform();
                    }
                    applyPath(shape);
                    target.newPath();
                    break;
                // Rectangles, regions and several figures are all stroked as a set of point lists,
                // one per subpath.
                default:
                    if (transforms[1] != null) {
                        this.commitTransform(transforms[1]);
                    } else {
                        this.applyTransform();
                    }
                    target.polygons(this.toPolyPolyline(shape));
                    break;
            }

            this.releaseDrawObject(pen);

        } else {
            // stroke the shape and fill its outline
            shape = stroke.createStrokedShape(shape);
            int predict = classifyShape(shape);
            // cast paint to brush style and apply it
            int brush = this.target.addBrush(paintStruct);
            // Outlines classified as empty, as one open figure or as several open figures emit
            // nothing in this branch.
            switch (predict) {
                case KIND_NONE:
                    // nothing is here
                case KIND_POINTS:
                case KIND_POLYGONS:
                    break;
                // A closed axis-aligned figure of few segments is filled as its integer bounding
                // rectangle.
                case KIND_RECT:
                    if (transforms[1] != null) {
                        this.commitTransform(transforms[1]);
                    } else {
                        this.applyTransform();
                    }

                    target.fillRectWithMode(toRectangle(shape), brush);
                    break;
                // Several axis-aligned figures are broken into a region of rectangles by
                // toRectRegion and filled with the brush.
                case KIND_REGION:
                    if (transforms[1] != null) {
                        this.commitTransform(transforms[1]);
                    } else {
                        this.applyTransform();
                    }

                    target.drawPath(toRectRegion(shape), brush);
                    break;
                // The brush is selected and the default pen put in place for the polygon, then the
                // default pen is released again.
                case KIND_POLYLINE:
                    if (transforms[1] != null) {
                        this.commitTransform(transforms[1]);
                    } else {
                        this.applyTransform();
                    }

                    this.setColorIndex(brush);
                    this.selectStrokeDefault();
                    target.polygon(toPoints(shape));
                    this.releaseStrokeDefault();
                    break;
                case KIND_POLYPOLYLINE:
                    if (transforms[1] != null) {
                        this.commitTransform(transforms[1]);
                    } else {
                        this.applyTransform();
                    }

                    this.setColorIndex(brush);
                    this.selectStrokeDefault();
                    target.polylines(toPolygons(shape));
                    this.releaseStrokeDefault();
                    break;
                // Curved outlines are sent as a path under the current fill rule and closed.
                default:
                    if (transforms[1] != null) {
                        this.commitTransform(transforms[1]);
                    } else {
                        this.applyTransform();
                    }
                    this.setColorIndex(brush);
                    applyPath(shape);
                    target.closePath();
                    break;
            }

            // Releases the brush added for this call, whichever branch ran.
            this.releaseObject(brush);
        }
    }

    @Override
    public void drawGlyphVector(GlyphVector glyphVector, float x, float y) {
        // drop to regular fill
        this.fill(glyphVector.getOutline(x, y));
    }

    @Override
    public boolean drawImage(Image image, AffineTransform transform, ImageObserver imageObserver) {
        // A null image counts as drawn and returns true.
        if (image == null) {
            return true;
        }

        // The image is brought to BufferedImage form: BufferedImage is used as is, a RenderedImage
        // has its data copied, and any other Image is drawn into a new 4-byte ABGR buffer.
        BufferedImage buffered = null;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage)image;
        } else if (image instanceof RenderedImage) {
            RenderedImage rendered = (RenderedImage)image;
            buffered = new BufferedImage(rendered.getColorModel(), rendered.copyData(null), false, null);
        } else {
            Graphics g = null;
            try {
                // A size of zero or less, as reported before the image has loaded, returns false
                // as the Graphics contract does for an incomplete draw.
                if (image.getWidth(imageObserver) <= 0 || image.getHeight(imageObserver) <= 0) {
                    return false;
                }
                buffered = new BufferedImage(image.getWidth(imageObserver), image.getHeight(imageObserver), BufferedImage.TYPE_4BYTE_ABGR);
                g = buffered.getGraphics();
                g.drawImage(image, 0, 0, imageObserver);
            } finally {
                if (g != null) {
                    // The temporary Graphics is disposed even if drawing into the buffer throws.
                    g.dispose();
                }
            }
        }

        if (buffered == null) {
            return false;
        }

        // concatTransform sends the stored transform combined with the given one without changing
        // the stored field, and leaves transformState at -1 when that is non-identity so the next
        // shape call restores the stored transform.
        this.concatTransform(transform);
        // Source and destination are the same pixel rectangle; any scaling or placement comes from
        // the transform just sent.
        Rectangle src = new Rectangle(0, 0, buffered.getWidth(), buffered.getHeight());
        target.drawImage(buffered, src, src);

        return true;
    }

    @Override
    public void drawImage(BufferedImage image, BufferedImageOp bufferedImageOp, int x, int y) {
        if (image == null) {
            return;
        }
        if (bufferedImageOp != null) {
            // Filtering with a null destination makes the op create a new image, which is then
            // drawn translated by x and y.
            image = bufferedImageOp.filter(image, null);
        }
        drawImage(image, (new AffineTransform(1, 0, 0, 1, x, y)), null);
    }

    @Override
    public void drawRenderableImage(RenderableImage image, AffineTransform transform) {
        if (image == null) {
            return;
        }

        RenderedImage resolved = null;
        AffineTransform joined = null;
        // The joined transform avoids a clone when either side is identity; otherwise the stored
        // transform is applied after the given one, matching Graphics2D's user-space order.
        if (this.transform == null || this.transform.isIdentity()) {
            joined = transform;
        } else if (transform == null || transform.isIdentity()) {
            joined = this.transform;
        } else {
            joined = (AffineTransform)this.transform.clone();
            joined.concatenate(transform);
        }

        // The rendering is produced already in device space, so resetTransform clears the target
        // transform before the pixels are drawn one to one.
        resolved = image.createRendering(new RenderContext(joined));
        this.resetTransform();

        BufferedImage buffered = null;
        if (resolved instanceof BufferedImage) {
            buffered = (BufferedImage)resolved;
        } else {
            // A non-buffered rendering has its data copied into a BufferedImage with the
            // rendering's colour model.
            buffered = new BufferedImage(resolved.getColorModel(), resolved.copyData(null), false, null);
        }

        if (buffered == null) {
            return;
        }

        Rectangle src = new Rectangle(0, 0, buffered.getWidth(), buffered.getHeight());
        target.drawImage(buffered, src, src);
    }

    @Override
    public void drawRenderedImage(RenderedImage image, AffineTransform transform) {
        if (image == null) {
            return;
        }

        BufferedImage buffered = null;
        // Same conversion and drawing as drawImage with an Image, but only BufferedImage and
        // copied RenderedImage sources occur here.
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage)image;
        } else {
            RenderedImage rendered = (RenderedImage)image;
            buffered = new BufferedImage(rendered.getColorModel(), rendered.copyData(null), false, null);
        }

        if (buffered == null) {
            return;
        }

        // The given transform is sent combined with the stored one, so the image is placed in user
        // space.
        concatTransform(transform);
        Rectangle src = new Rectangle(0, 0, buffered.getWidth(), buffered.getHeight());
        target.drawImage(buffered, src, src);
    }

    @Override
    public void drawString(String string, int x, int y) {
// special case: can draw string using brush
        BrushRecord paintStruct = findPaintDescriptor(paint);
        // Only a brush record with mode 0 and style below 2 can be used as a text colour directly;
        // every other paint draws the string as filled glyph outlines.
        if (paintStruct != null && paintStruct.mode == 0 && paintStruct.style < 2) {
            // paint has to be whether flat or empty
            if (paintStruct.style == 1) {
                // nothing has to be done
            } else {
// use brush
                target.setClipMode(paintStruct.index);
                // The current font is registered as a LogFont; the transform and clip are applied
                // before the font is selected and the string emitted at the integer origin.
                int fontIdx = this.target.addLogFont(new LogFont(font));
                this.applyTransform();
                this.selectFont(fontIdx);
                // now render string
                target.drawString(string, new Point(x, y), getFontRenderContext());

                // The font object is released after the single drawString call.
                this.releaseTempObject(fontIdx);
            }
        } else {
// complicated regular text image
            this.fill(font.createGlyphVector(getFontRenderContext(), string).getOutline((float)x, (float)y));
        }
    }

    @Override
    public void drawString(String string, float x, float y) {
        // Math.round rounds halves up, so 10.5 becomes 11 and -10.5 becomes -10.
        this.drawString(string, Math.round(x), Math.round(y));
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        // Runs are drawn one after another, with each run's x taken from the rounded widths of the
        // runs before it.
        float currentX = (float)x;
        StringBuffer buffer = new StringBuffer();
        int index = iterator.getIndex();
        Font oldFont = this.getFont();
        while (iterator.current() != CharacterIterator.DONE) {
            // getRunLimit gives the end of the run whose attributes are all equal, so one font
            // serves the whole substring.
            int limit = iterator.getRunLimit();
            Map attributes = iterator.getAttributes();
            buffer.setLength(0);
            buffer.ensureCapacity(limit - iterator.getIndex());
            while (iterator.getIndex() < limit) {
                buffer.append(iterator.current());
                iterator.next();
            }
            String string = buffer.toString();

            // The run's attributes become the current font, and drawString and getFontMetrics both
            // use it for this run.
            this.setFont(new Font(attributes));
            this.drawString(buffer.toString(), Math.round(currentX), y);
            Rectangle2D bounds = getFontMetrics().getStringBounds(string, 0, string.length(), this);

            // advance currentX
            double width = bounds.getWidth();
            // Width is rounded before it is added; a run measuring 13.6 pixels moves the next run
            // 14 pixels to the right.
            currentX += (float)Math.round(width);
        }

        // The caller's font is restored after the last run.
        this.setFont(oldFont);
    }

    @Override
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        this.drawString(iterator, Math.round(x), Math.round(y));
    }

    @Override
    public void fill(Shape shape) {
        // Same transform pair as in draw: index 0 for the figure, index 1 for the target.
        AffineTransform[] transforms = new AffineTransform[2];

        Object resolvedPaint = resolvePaint(paint, shape, transforms);
        // apply derived from here transformation to figure
        if (transforms[0] != null) {
            shape = transforms[0].createTransformedShape(shape);
        }
        // The shape is classified after the paint transform is applied, so a rotation cannot
        // leave it looking axis-aligned.
        int predict = classifyShape(shape);
        // push paint object
        int brush = this.target.addObject(resolvedPaint);

        switch (predict) {
            case KIND_NONE:
                // nothing is here
                break;
            // When the paint was rendered to an image, its transform is committed and its
            // translation, rounded to integers, goes to setRenderHint; a translation of 12.4 and
            // -3.6 sends 12 and -4.
            case KIND_RECT:
                if (transforms[1] != null) {
                    this.commitTransform(transforms[1]);
                    this.target.setRenderHint((int)Math.round(transforms[1].getTranslateX()),
                            (int)Math.round(transforms[1].getTranslateY()));
                } else {
                    this.applyTransform();
                }
                // The rectangle is the shape's integer bounds, filled with the brush.
                target.fillRectWithMode(toRectangle(shape), brush);
                break;
            case KIND_REGION:
                if (transforms[1] != null) {
                    this.commitTransform(transforms[1]);
                    this.target.setRenderHint((int)Math.round(transforms[1].getTranslateX()),
                            (int)Math.round(transforms[1].getTranslateY()));
                } else {
                    this.applyTransform();
                }
                // Axis-aligned figures are split into rectangles by toRectRegion and filled with
                // the brush.
                target.drawPath(toRectRegion(shape), brush);
                break;
            case KIND_POLYLINE:
                if (transforms[1] != null) {
                    this.commitTransform(transforms[1]);
                    this.target.setRenderHint((int)Math.round(transforms[1].getTranslateX()),
                            (int)Math.round(transforms[1].getTranslateY()));
                } else {
                    this.applyTransform();
                }
                // A single slanted closed figure is filled as one polygon with the brush selected
                // and the default pen around it.
                this.setColorIndex(brush);
                this.selectStrokeDefault();
                target.polygon(toPoints(shape));
                this.releaseStrokeDefault();
                break;
            case KIND_POLYPOLYLINE:
                if (transforms[1] != null) {
                    this.commitTransform(transforms[1]);
                    this.target.setRenderHint((int)Math.round(transforms[1].getTranslateX()),
                            (int)Math.round(transforms[1].getTranslateY()));
                } else {
                    this.applyTransform();
                }
                // Several slanted closed figures are filled as a point-list set; toPolygons emits
                // a point list for each SEG_CLOSE.
                this.setColorIndex(brush);
                this.selectStrokeDefault();
                target.polylines(toPolygons(shape));
                this.releaseStrokeDefault();
                break;
            // Open figures are closed implicitly by the path fill.
            case KIND_POINTS:
            case KIND_POLYGONS:
            default:
                if (transforms[1] != null) {
                    this.commitTransform(transforms[1]);
                    this.target.setRenderHint((int)Math.round(transforms[1].getTranslateX()),
                            (int)Math.round(transforms[1].getTranslateY()));
                } else {
                    this.applyTransform();
                }
                // The generic case fills the path under the shape's fill rule.
                this.setColorIndex(brush);
                applyPath(shape);
                target.closePath();
                break;
        }

        // Releases the paint object added at the start of this call.
        this.releaseObject(brush);
    }

    @Override
    public Color getBackground() {
        return this.background;
    }

    @Override
    public Composite getComposite() {
        return composite;
    }

    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        // Reports the local default screen's configuration whatever the target is; in a headless
        // environment getDefaultScreenDevice throws HeadlessException.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    @Override
    public FontRenderContext getFontRenderContext() {
        // Only hint values equal to ON enable anti-aliasing or fractional metrics; an absent or
        // DEFAULT value counts as off.
        Object antialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);

        Object fractionalMetricsHint = hints.get(RenderingHints.KEY_FRACTIONALMETRICS);

        // A null transform gives the context an identity transform, so text is measured in user
        // space.
        return new FontRenderContext(null,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(antialiasHint),
                RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(fractionalMetricsHint));

    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key key) {
        return hints.get(key);
    }

    @Override
    public RenderingHints getRenderingHints() {
        // Returns the live hints object, so changes made through it affect this instance.
        return hints;
    }

    @Override
    public Stroke getStroke() {
        return stroke;
    }

    @Override
    public AffineTransform getTransform() {
        // A copy is returned so callers cannot change the transform in place; an unset transform
        // is returned as identity.
        return transform != null ? (AffineTransform)transform.clone() : new AffineTransform();
    }

    @Override
    public boolean hit(Rectangle rect, Shape shape, boolean onStroke) {
        return false;
    }

    @Override
    public void rotate(double theta) {
        // Each transform setter creates the transform lazily and then marks the transform and any
        // applied clip stale, so the next drawing call sends them to the target.
        if (transform == null) {
            transform = AffineTransform.getRotateInstance(theta);
        } else {
            transform.rotate(theta);
        }
        this.markStateDirty();
    }

    @Override
    public void rotate(double theta, double x, double y) {
        if (transform == null) {
            transform = AffineTransform.getRotateInstance(theta, x, y);
        } else {
            transform.rotate(theta, x, y);
        }
        this.markStateDirty();
    }

    @Override
    public void scale(double sx, double sy) {
        if (transform == null) {
            transform = AffineTransform.getScaleInstance(sx, sy);
        } else {
            transform.scale(sx, sy);
        }
        this.markStateDirty();
    }

    @Override
    public void setBackground(Color color) {
        background = color;
    }

    @Override
    public void setComposite(Composite composite) {
        this.composite = composite;
        PenTag info = findCompositeInfo(composite);
        // The composite is mapped by the first resolver that knows it, falling back to the default
        // PenTag code; the code reaches the target through setTextAlign on the next transform
        // push.
        compositeMode = (info != null) ? info.getCode() : PenTag.DEFAULT.getCode();
    }

    @Override
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public void setRenderingHint(RenderingHints.Key key, Object value) {
        hints.put(key, value);
    }

    @Override
    public void setRenderingHints(Map renderingHints) {
        hints = new RenderingHints(renderingHints);
    }

    @Override
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    @Override
    public void setTransform(AffineTransform at) {
        // The transform is copied, so later changes to the caller's object do not affect this
        // graphics; null clears it.
        if (at != null) {
            this.transform = (AffineTransform)at.clone();
        } else {
            this.transform = null;
        }
        this.markStateDirty();
    }

    @Override
    public void shear(double shx, double shy) {
        if (transform != null) {
            transform.shear(shx, shy);
        } else {
            transform = AffineTransform.getShearInstance(shx, shy);
        }
        this.markStateDirty();
    }

    @Override
    public void transform(AffineTransform at) {
        // A null transform leaves the state unchanged and does not mark anything stale.
        if (at == null) {
            return;
        }

        if (this.transform != null) {
            // concatenate applies the new transform first and the stored one after, so coordinates
            // are given in the new space.
            this.transform.concatenate(at);
        } else {
            this.transform = (AffineTransform)at.clone();
        }
        this.markStateDirty();
    }

    @Override
    public void translate(int x, int y) {
        if (transform != null) {
            // The int overload behaves the same as the double one below.
            transform.translate(x, y);
        } else {
            transform = AffineTransform.getTranslateInstance(x, y);
        }
        this.markStateDirty();
    }

    @Override
    public void translate(double x, double y) {
        if (transform != null) {
            transform.translate(x, y);
        } else {
            transform = AffineTransform.getTranslateInstance(x, y);
        }
        this.markStateDirty();
    }

    @Override
    public void clearRect(int x, int y, int width, int height) {
        // clear region with background color
        int index = this.target.addBrush(new BrushPaint(background));
        this.target.drawPath(new Region(new Rectangle(x, y, width, height)), index);
        // The background brush is released after the single region call.
        this.releaseObject(index);
    }

    @Override
    public void clipRect(int x, int y, int width, int height) {
        // Same rule as clip: the first rectangle becomes the clip and later ones intersect with
        // it.
        Area rect = new Area(new Rectangle(x, y, width, height));
        if (clipArea != null) {
            clipArea.intersect(rect);
        } else {
            clipArea = rect;
        }
        this.markClipDirty();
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
        // An OPEN arc strokes only the curve, with no chords back to the centre.
        draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
    }

    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // Drawing at x,y is expressed as a translation, so the image keeps its pixel size.
        return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
        // Scale is the target size over the image size, applied before the translation: a 200x100
        // image drawn at 50x50 scales by 0.25 and 0.5 and its origin lands at x,y.
        transform.concatenate(AffineTransform.getScaleInstance((double) width / img.getWidth(observer),
                (double) height / img.getHeight(observer)));
        return drawImage(img, transform, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
        transform.concatenate(AffineTransform.getScaleInstance((double) width / img.getWidth(observer),
                (double) height / img.getHeight(observer)));
        return drawImage(img, transform, observer);
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        BufferedImage subImage = null;
        if (img instanceof BufferedImage) {
            // Only BufferedImage sources are cropped; the source corners are normalised with min
            // and abs, so sx1=10 and sx2=4 give x 4 and width 6.
            subImage = ((BufferedImage)img).getSubimage(Math.min(sx1, sx2), Math.min(sy1, sy2),
                    Math.abs(sx2 - sx1), Math.abs(sy2 - sy1));
        }

        // stretch sub image to the destination
        if (subImage != null) {

            // The crop is stretched into the destination rectangle normalised the same way; a
            // non-buffered image returns false.
            return drawImage(subImage, Math.min(dx1, dx2), Math.min(dy1, dy2),
                    Math.abs(dx2 - dx1), Math.abs(dy2 - dy1), observer);
        }

        return false;
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        this.draw(new Line2D.Double(x1, y1, x2, y2));
    }

    @Override
    public void drawOval(int x, int y, int width, int height) {
        this.draw(new Ellipse2D.Double(x, y, width, height));
    }

    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        // Zero points draw nothing; otherwise the points are joined and closed back to the first.
        if (nPoints == 0) {
            return;
        }

        GeneralPath poly = new GeneralPath();
        poly.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++) {
            poly.lineTo(xPoints[i], yPoints[i]);
        }
        poly.closePath();
        this.draw(poly);
    }

    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        if (nPoints == 0) {
            return;
        }

        // Same as drawPolygon but left open, so the last point is not joined to the first.
        GeneralPath poly = new GeneralPath();
        poly.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++) {
            poly.lineTo(xPoints[i], yPoints[i]);
        }

        this.draw(poly);
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        // A PIE arc adds the two radii, so the filled area is a wedge.
        this.fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
    }

    @Override
    public void fillOval(int x, int y, int width, int height) {
        this.fill(new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {

    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        // A java.awt.Rectangle is exact in integers, so it usually classifies as KIND_RECT and is
        // filled as one rectangle.
        this.fill(new Rectangle(x, y, width, height));
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    @Override
    public Shape getClip() {
        // A copy of the clip is returned, so changes by the caller do not alter the stored area.
        return clipArea != null ? (Shape)clipArea.clone() : null;
    }

    @Override
    public Rectangle getClipBounds() {
        // Integer bounds of the clip area, or null when no clip is set.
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
        // Metrics come from the default toolkit rather than from this graphics' hints or
        // transform.
        return Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    @Override
    public void setClip(Shape clip) {
        // A null shape removes the clip; either way an applied clip is marked stale.
        clipArea = clip != null ? new Area(clip) : null;
        this.markClipDirty();
    }

    @Override
    public void setClip(int x, int y, int width, int height) {
        clipArea = new Area(new Rectangle(x, y, width, height));
        this.markClipDirty();
    }

    @Override
    public void setColor(Color color) {
        // The colour also becomes the paint, so a later setPaint changes what is drawn while
        // getColor still returns this colour.
        this.color = color;
        this.paint = color;
    }

    @Override
    public void setFont(Font font) {
        this.font = font;
    }

    @Override
    public void setPaintMode() {
    }

    @Override
    public void setXORMode(Color xorColor) {
        this.xorColor = xorColor;
    }

    /**
     * Renders given paint, adds it to current metafile and returns its
     * reference.
     *
     * @param paint  The paint to draw in.
     * @param shape  The shape to be filled with paint.
     * @param bounds An target bounds.
     * @return An reference to the added paint.
     * @throws MetafileException In case of any error.
     */
    private PairKey createPaintResult(Paint paint, AffineTransform trans, Shape shape, Rectangle[] bounds) throws MetafileException {
        // transformed shape by desired transform
        Shape trshape = (trans != null) ? trans.createTransformedShape(shape) : shape;

        // render paint into device independent bitmap
        PaintContext pctx = null;
        try {
            // Bounds are taken in device space, after the paint transform has been applied to the
            // shape.
            Rectangle bbox = trshape.getBounds();
            // Without target feature 1 the box is widened to the left and up; for x=250 and width
            // 100, 250 % 100 = 50 divided by 250 / 100 + 1 = 3 rounds to 17, so x becomes 233 and
            // width 117, while x=30 with width 100 gives dx 30 and moves the box to 0.
            if (!target.supportsFeature(1)) {
                // widen bounds to align the paint origin
                int dx = bbox.width == 0 ? 0 : Math.round((float)(bbox.x % bbox.width) / (bbox.x / bbox.width + 1));
                int dy = bbox.height == 0 ? 0 : Math.round((float)(bbox.y % bbox.height) / (bbox.y / bbox.height + 1));
                bbox.x -= dx;
                bbox.y -= dy;
                bbox.width += dx;
                bbox.height += dy;
            }
            // The caller reads back the device box to build the transforms between image pixels
            // and device space.
            bounds[0] = bbox;

            // The context renders in default RGB for the device box; user-space bounds come from
            // the untransformed shape and a null transform is passed as identity.
            pctx = paint.createContext(
                    DirectColorModel.getRGBdefault(), bbox,
                    shape.getBounds2D(), trans != null ? trans : new AffineTransform(), hints);

            ColorModel model = pctx.getColorModel();
            // The raster is copied into a new writable raster, so the image holds its own pixels
            // after the context is disposed in finally.
            Raster raster = pctx.getRaster(bbox.x, bbox.y, bbox.width, bbox.height);
            WritableRaster dest = raster.createCompatibleWritableRaster();
            dest.setDataElements(0, 0, raster);
            BufferedImage image = new BufferedImage(model, dest, false, null);

            int[] palette = new int[1]; // it's just cause not to send null here
            // The image is wrapped as a DibImage inside a PairKey, the same form resolvePaint
            // returns for a usable image brush.
            return new PairKey((short)6, (short)0,
                    new DibImage(image, false, palette));
        } finally {
            // The paint context is disposed whether rendering succeeded or threw.
            if (pctx != null) {
                pctx.dispose();
            }
        }
    }

    /**
     * Expresses a transform as integer ratios: boundsArray[0] receives the denominators as width
     * and height, boundsArray[1] the rounded translation and the numerators, and false means the
     * transform failed the coefficient test below.
     */
    private static boolean tryIntegerScale(AffineTransform trans, Rectangle[] boundsArray) {
        // well, identity is also scale, it simplifies much stuff
        if (trans == null || trans.isIdentity()) {
            // Identity and null transforms both become a 1/1 ratio with zero translation.
            boundsArray[0] = new Rectangle(0, 0, 1, 1);
            boundsArray[1] = new Rectangle(0, 0, 1, 1);
            return true;
        }

        // integer scale could be done only when shear and rotation is very small
        double d0 = trans.getScaleX();
        double d1 = trans.getScaleY();
        double d2 = trans.getScaleX();
        double d3 = trans.getShearY();
        double sum = Math.abs(d0) + Math.abs(d1) + Math.abs(d2) + Math.abs(d3);
        if ((Math.abs(d2) + Math.abs(d3)) / sum < 1.0e-4) {
            // ratios are low and could be approximated
            long rx = approximateRatio(d0, Short.MAX_VALUE);
            long ry = approximateRatio(d1, Short.MAX_VALUE);
            // The low 32 bits of each packed ratio hold the denominator and the high 32 bits the
            // numerator.
            boundsArray[0] = new Rectangle(0, 0, (int)(rx & 0xffffffffl), (int)(ry & 0xffffffffl));
            boundsArray[1] = new Rectangle((int)Math.round(trans.getTranslateX()), (int)Math.round(trans.getTranslateY()),
                    (int)(rx >> 32), (int)(ry >> 32));
            return true;
        }
        return false;
    }

    /**
     * Finds approximate ratio for given value.
     *
     * @param value The value to be approximate.
     * @param max   The maximum possible component of ratio.
     * @return The number, composed of high 32 bits - numerator and denominator - bottom 32 bits.
     */
    public static long approximateRatio(double value, int max) {
        // The sign is removed here and put back on the numerator when the result is packed.
        int sign = 1;
        if (value < 0.0) {
            value = -value;
            sign = -1;
        }
        // find the largest power of two multiplier that keeps the value in range
        long best = 0l;
        // mult doubles while value times mult stays within 2^62-1, so the numerator starts with as
        // many significant bits as fit; mult can reach at most 2^62, and a value above that limit
        // keeps mult at 1.
        long mult = 1l, term = Long.MAX_VALUE >> 1;
        for (; mult <= term && value * mult <= term; mult <<= 1) {
            ;
        }
        // For 2.5 the loop stops at mult 2^61, giving num = 5 * 2^60.
        long num = Math.round(value * mult);
        // strip common powers of two
        while ((num & 0xf) == 0 && (mult & 0xf) == 0) {
            num >>= 4;
            mult >>= 4;
        }
        while ((num & 0x1) == 0 && (mult & 0x1) == 0) {
            num >>= 1;
            mult >>= 1;
        }
        // reduce until both numerator and denominator fit the maximum
        while (num > max || mult > max) {
            double mind = Double.MAX_VALUE;
            int nd = 0, md = 0;
            int np = 0;
            // find the prime giving the closest rounded ratio
            for (int i = primes.length - 1; i >= 0; i--) {
                int prime = primes[i];
                int nr = (int)(num % prime);
                int mr = (int)(mult % prime);

                // numerator and denominator rounded down
                double dd = Math.abs(((double)num - nr) / (mult - mr) - value);
                if (dd < mind) {
                    mind = dd;
                    np = prime;
                    nd = -nr;
                    md = -mr;
                }
                // numerator rounded up
                dd = Math.abs(((double)num + prime - nr) / (mult - mr) - value);
                if (dd < mind) {
                    mind = dd;
                    np = prime;
                    nd = prime - nr;
                    md = -mr;
                }
                // denominator rounded up
                dd = Math.abs(((double)num - nr) / (mult + prime - mr) - value);
                if (dd < mind) {
                    mind = dd;
                    np = prime;
                    nd = -nr;
                    md = prime - mr;
                }
                // both rounded up
                dd = Math.abs(((double)num + prime - nr) / (mult + prime - mr) - value);
                if (dd < mind) {
                    mind = dd;
                    np = prime;
                    nd = prime - nr;
                    md = prime - mr;
                }
            }
            // divide by the chosen prime
            num = (num + nd) / np;
            mult = (mult + md) / np;
        }
        // mult is at most max here, so its int cast stays non-negative and the OR leaves the high
        // bits untouched; the signed numerator sits above it.
        best = ((long)(sign * num)) << 32 | (int)mult;
        return best;
    }

    /**
     * Classify path shape.
     *
     * @param pathit A path iterator.
     * @return A constant telling what is shape.
     */
    private static int classifyPathSegments(PathIterator pathit) {
        // Reads one subpath and stops at the next SEG_MOVETO, so classifyShape can call this again
        // on the same iterator for the following figure.
        float[] state = new float[6];
        int subpath = 0;
        int type = 0;
        float sx = 0.0f, sy = 0.0f;
        float px = 0.0f, py = 0.0f;
        boolean curve = false;
        boolean line = false;
        boolean closed = false;
        processing:
        while (!pathit.isDone()) {
            type = pathit.currentSegment(state);
            // subpath counts the segments of this figure; a degenerate edge removes its own count
            // again.
            subpath++;
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    if (subpath > 1) {
                        // next figure starts here, leave it for the next call
                        break processing;
                    }
                    px = sx = state[0];
                    py = sy = state[1];
                    break;
                case PathIterator.SEG_CLOSE:
                    // A close is treated as a line back to the figure's start point, so the
                    // closing edge is checked too.
                    state[0] = sx;
                    state[1] = sy;
                case PathIterator.SEG_LINETO:
                    // An edge is slanted only when both x and y change; a purely horizontal or
                    // vertical edge keeps the figure axis-aligned.
                    if (px != state[0] && py != state[1]) {
                        // slanted edge
                        line = true;
                    } else if (px == state[0] && py == state[1]) {
                        // edge is degenerate
                        subpath--;
                    }
                    px = state[0];
                    py = state[1];
                    break;
                case PathIterator.SEG_QUADTO:
                    curve = true;
                    px = state[2];
                    py = state[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    curve = true;
                    px = state[4];
                    py = state[5];
                    break;
                default:
                    break;
            }
            pathit.next();
        }
        // closed reflects the type of the last segment read by the loop.
        closed = (type == PathIterator.SEG_CLOSE);

        if (curve) {
            return KIND_PATH;
        } else if (line) {
            return closed ? KIND_POLYLINE : KIND_POINTS;
        } else if (closed) {
            // A closed axis-aligned figure with fewer than six counted segments is a rectangle:
            // moveTo(0,0), lineTo(10,0), lineTo(10,5), lineTo(0,5) and close counts 5, and an
            // extra lineTo(0,0) before close still counts 5 because the close is then degenerate.
            return (subpath < 6) ? KIND_RECT : KIND_REGION;
        } else {
            return KIND_POINTS;
        }
    }

    /**
     * Classifies given shape kind.
     *
     * @param shape The shape to be classified.
     * @return An constant tagging certain shape type.
     */
    private static int classifyShape(Shape shape) {
        // Combines the kind of every subpath: axis-aligned closed figures merge into KIND_REGION,
        // closed slanted figures into KIND_POLYPOLYLINE and open figures into KIND_POLYGONS, while
        // a curve returns KIND_PATH at once; an empty shape stays 0, which is KIND_NONE.
        int kind = 0;
        PathIterator pathit = shape.getPathIterator(null);
        while (!pathit.isDone()) {
            int pathKind = classifyPathSegments(pathit);

            switch (pathKind) {
                case KIND_RECT:
                case KIND_REGION:
                    if (kind == 0) {
                        kind = pathKind;
                    } else if (kind == KIND_RECT || kind == KIND_REGION) {
                        kind = KIND_REGION;
                    } else if (kind == KIND_POINTS) {
                        return KIND_PATH;
                    } else {
                        kind = KIND_POLYPOLYLINE;
                    }
                    break;
                case KIND_POINTS:
                    if (kind == 0) {
                        kind = pathKind;
                        break;
                    }

                    // An open figure after closed ones returns KIND_PATH, since the two cannot
                    // share one primitive.
                    if (kind == KIND_POINTS || kind == KIND_POLYGONS) {
                        kind = KIND_POLYGONS;
                    } else {
                        return KIND_PATH;
                    }
                    break;
                case KIND_PATH:
                    return KIND_PATH;
                case KIND_POLYLINE:
                    if (kind == 0) {
                        kind = KIND_POLYLINE;
                    } else if (kind == KIND_POLYLINE || kind == KIND_POLYPOLYLINE) {
                        kind = KIND_POLYPOLYLINE;
                    } else {
                        // A slanted closed figure after a rectangle, region or open figure returns
                        // KIND_PATH.
                        return KIND_PATH;
                    }
                    break;
            }
        }

        return kind;
    }

    /**
     * Converts given rectangle shape to the rectangle.
     *
     * @param shape The shape to be converted.
     * @return An converted rectangle.
     */
    private static Rectangle toRectangle(Shape shape) {
        // Integer bounds round outward, so a rectangle at 0.5,0.5 of size 2x2 becomes 0,0 of size
        // 3x3.
        return shape.getBounds();
    }

    /**
     * Splits an axis-aligned shape into bands: every vertex x and y goes into sorted sets, each
     * band between consecutive ys is probed at the midpoint of every x interval with contains, and
     * runs of inside intervals become one rectangle per band.
     */
    private static Region toRectRegion(Shape shape) {
        // render rectilinear shape to region

        // vars required for travelling by bounds
        ArrayList list = new ArrayList();
        TreeSet hbounds = new TreeSet();
        TreeSet vbounds = new TreeSet();

        PathIterator pathit = shape.getPathIterator(null);
        while (!pathit.isDone()) {
            float[] state = new float[6];
            int type = pathit.currentSegment(state);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    // The tree sets drop duplicate coordinates and keep them sorted; SEG_CLOSE
                    // adds no coordinate.
                    hbounds.add(new Float(state[0]));
                    vbounds.add(new Float(state[1]));
                    break;
                case PathIterator.SEG_QUADTO:
                case PathIterator.SEG_CUBICTO:
                    // can't make region from curved shape
                    throw new AssertionError("Can't convert curves to GDI region.");
            }

            pathit.next();
        }

        Iterator hiter = hbounds.iterator();
        Iterator viter = vbounds.iterator();

        if (hiter.hasNext() && viter.hasNext()) {
            // region is needed to be verified for containment
            float uy = ((Float)viter.next()).floatValue();
            while (viter.hasNext()) {
                float dy = ((Float)viter.next()).floatValue();
                // check if y present in shape
                int ipday = Math.round(uy);
                // Band bounds are rounded to integers; a band that rounds to zero height is
                // skipped without advancing uy, so with ys 0, 0.2 and 10 the next band runs from 0
                // to 10.
                int spday = Math.round(dy) - ipday;
                if (spday == 0) {
                    // degenerate scanlines are just skipped
                    continue;
                }

                // travel along x to find shape boundaries
                Iterator xiter = hbounds.iterator();
                float lx = ((Float)xiter.next()).floatValue();

                // Probing at the centre of each cell avoids testing points on an edge, where
                // contains may answer either way.
                float sy = (uy + dy) / 2;
                float startNonMember = Float.NaN;
                while (xiter.hasNext()) {
                    float nx = ((Float)xiter.next()).floatValue();
                    float kx = (lx + nx) / 2;
                    if (shape.contains(kx, sy)) {
                        // section is in shape
                        if (Float.isNaN(startNonMember)) {
                            // startNonMember holds the x where the current inside run began, or
                            // NaN when no run is open.
                            startNonMember = lx;
                        }
                    } else if (!Float.isNaN(startNonMember)) {
                        // shape is expired, add a scanline
                        int ipdax = Math.round(startNonMember);
                        int spdax = Math.round(lx) - ipdax;
                        // The run ends at the left edge of the first outside cell; for a 10x10
                        // square at the origin the single band yields one rectangle 0,0,10,10.
                        list.add(new Rectangle(ipdax, ipday, spdax, Math.round(dy) - ipday));
                        startNonMember = Float.NaN;
                    }

                    lx = nx;
                }

                // add remaining part
                if (!Float.isNaN(startNonMember)) {
                    // shape is expired, add a scanline
                    int ipdax = Math.round(startNonMember);
                    int spdax = Math.round(lx) - ipdax;
                    list.add(new Rectangle(ipdax, ipday, spdax, Math.round(dy) - ipday));
                    startNonMember = Float.NaN;
                }

                uy = dy;
            }

            return new Region((Rectangle[])list.toArray(new Rectangle[list.size()]));
        }

// shape is degenerate - it's just a point
        return new Region(new Rectangle(0, 0, 0, 0));
    }

    /**
     * Applies the clip region to the target device context.
     *
     * @param clip The clip region to be applied.
     */
    private void applyClipRegion(Region clip) {
        // Sends a region to the target through fillPath, the call applyClip uses for axis-aligned
        // clips.
        target.fillPath(clip);
    }

    private void fillPathShape(Shape shape) {
        // Same applyPath plus restoreState pair that applyClip uses for clips that are not
        // axis-aligned.
        this.applyPath(shape);
        this.target.restoreState();
    }

    /**
     * Applies a path shape to the target device context.
     *
     * @param path The shape to be applied.
     */
    private void applyPath(Shape path) {
        // vars required for travelling by bounds
        int newFillRule = 1;
        // Even-odd paths send fill rule 1 and non-zero paths send 2; the rule is only sent when it
        // differs from the last one, tracked in windingRule.
        PathIterator pathit = path.getPathIterator(null);

        // setup rasterizing type
        if (pathit.getWindingRule() == PathIterator.WIND_NON_ZERO) {
            newFillRule = 2;
        }

        if (newFillRule != windingRule) {
            target.setFillRule(newFillRule);
            windingRule = newFillRule;
        }

        // The shape itself goes to the target; the caller decides the follow-up call, such as
        // closePath or newPath.
        target.drawShape(path);
    }

    /**
     * Converts given shape to points with integer coordinates.
     *
     * @param shape The shape to be converted.
     * @return The array of point positions.
     */
    private Point[] toPoints(Shape shape) {
        // vars required for travelling by bounds
        ArrayList list = new ArrayList();
        // Every vertex of every subpath goes into one flat list, rounded to integers, with 2.5
        // becoming 3; SEG_CLOSE adds nothing and a curve throws AssertionError.
        float[] state = new float[6];

        PathIterator pathit = shape.getPathIterator(null);
        while (!pathit.isDone()) {
            int type = pathit.currentSegment(state);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    list.add(new Point(Math.round(state[0]), Math.round(state[1])));
                    break;
                case PathIterator.SEG_CLOSE:
                    break;
                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polygon");
            }

            pathit.next();
        }

        return (Point[])list.toArray(new Point[list.size()]);
    }

    /**
     * Converts given shape to polygons.
     *
     * @param shape The shape to be converted.
     * @return The array of point arrays - polygons.
     */
    private Point[][] toPolygons(Shape shape) {
        // vars required for travelling by bounds
        ArrayList list = new ArrayList();
        // Vertices collect into the current polygon, which is added to the result only when
        // SEG_CLOSE arrives; a moveTo does not start a new polygon by itself.
        ArrayList polylist = new ArrayList();
        float[] state = new float[6];

        PathIterator pathit = shape.getPathIterator(null);
        while (!pathit.isDone()) {
            int type = pathit.currentSegment(state);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    polylist.add(new Point(Math.round(state[0]), Math.round(state[1])));
                    break;
                case PathIterator.SEG_CLOSE:
                    list.add(polylist.toArray(new Point[polylist.size()]));
                    // The working list is cleared after being copied, so the next figure starts
                    // empty.
                    polylist.clear();
                    break;
                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polygon");
            }

            pathit.next();
        }

        return (Point[][])list.toArray(new Point[list.size()][]);
    }

    /**
     * Converts given shape to polyline.
     *
     * @param shape The shape to be converted.
     * @return The array of points.
     */
    private Point[] toPolyline(Shape shape) {
        // vars required for travelling by bounds
        ArrayList list = new ArrayList();
        // On SEG_CLOSE the very first point in the list is repeated, so a closed figure ends at
        // its start; curves throw AssertionError.
        float[] state = new float[6];
        float firstx = 0.0f, firsty = 0.0f;

        PathIterator pathit = shape.getPathIterator(null);
        while (!pathit.isDone()) {
            int type = pathit.currentSegment(state);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    list.add(new Point(Math.round(state[0]), Math.round(state[1])));
                    break;
                case PathIterator.SEG_CLOSE:
                    Point b = (Point)list.get(0);
                    list.add(b.clone());
                    break;
                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polyline");
            }

            pathit.next();
        }

        return (Point[])list.toArray(new Point[list.size()]);
    }

    /**
     * Converts given shape to polypolyline.
     *
     * @param shape The shape to be converted.
     * @return The array of polylines.
     */
    private Point[][] toPolyPolyline(Shape shape) {
        // vars required for travelling by bounds
        ArrayList list = new ArrayList();
        // Each moveTo ends the previous point list and then falls through to add its own point as
        // the start of the next one.
        ArrayList polylist = new ArrayList();
        float[] state = new float[6];

        PathIterator pathit = shape.getPathIterator(null);
        while (!pathit.isDone()) {
            int type = pathit.currentSegment(state);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                    if (polylist.size() != 0) {
                        list.add(polylist.toArray(new Point[polylist.size()]));
                        polylist.clear();
                    }
                case PathIterator.SEG_LINETO:
                    polylist.add(new Point(Math.round(state[0]), Math.round(state[1])));
                    break;
                case PathIterator.SEG_CLOSE:
                    // On close the current list's first point is repeated, so each closed figure
                    // ends where it began.
                    Point b = (Point)polylist.get(0);
                    polylist.add(b.clone());
                    break;
                default:
                    throw new AssertionError("Trying to convert inapropriate shape to a polypolyline");
            }

            pathit.next();
        }
        // The last figure is added here whether or not it was closed.
        if (polylist.size() != 0) {
            list.add(polylist.toArray(new Point[polylist.size()]));
        }

        return (Point[][])list.toArray(new Point[list.size()][]);
    }

    /**
     * Resolves the paint object to the pure image representation.
     *
     * @param paint The paint to resolve.
     * @return An object value.
     */
    private Object resolvePaint(Paint paint, Shape shape, AffineTransform[] trans) {
        // try builtin brush first
        BrushRecord paintStruct = findPaintDescriptor(paint);
        // Brush records with mode 0 are used directly: an image brush of style 5 when its size
        // fits, any other style as a BrushPaint stub; everything else falls through to rendering.
        if (paintStruct != null && paintStruct.mode != 1 && paintStruct.mode == 0) {
            if (paintStruct.style == 5) {
                // image brush: use it directly when its size matches
                try {
                    int[] palette = new int[1]; // just a stub
                    Rectangle bounds = new Rectangle(0, 0,
                            paintStruct.image.getWidth(), paintStruct.image.getHeight());
                    // The image is used as the brush only when its pixel size equals the record's
                    // bounds and the target reports feature 1; otherwise, or on MetafileException,
                    // the paint is rendered below.
                    if (paintStruct.bounds.width == bounds.width &&
                            paintStruct.bounds.height == bounds.height &&
                            target.supportsFeature(1)) {

                        // apply simpler transform
                        if (trans != null) {
                            // trans[1] is built from the image rectangle to the record's bounds
                            // with the stored transform applied after it; trans[0] is built the
                            // other way and moves the figure into the image's space.
                            trans[1] = GeometryUtils.computeScaleTransform(bounds, paintStruct.bounds);
                            if (this.transform != null) {
                                // preconcatenate original transform
                                trans[1].preConcatenate(this.transform);
                            }

                            // inverse transform for the figure
                            trans[0] = GeometryUtils.computeScaleTransform(paintStruct.bounds, bounds);
                        }

                        return new PairKey((short)6, (short)0,
                                new DibImage(paintStruct.image, false, palette));
                    }
                } catch (MetafileException ex) {
                    // weird image
                }
            } else {
                BrushPaint paintStub = new BrushPaint();
                paintStub.index = paintStruct.index;
                paintStub.style = paintStruct.style;
                // A record without a reference gets hash 0.
                paintStub.hash = (paintStruct.ref != null) ? paintStruct.ref.getHash() : 0;
                return paintStub;
            }
        }

        // render the paint into an image
        try {
            Rectangle[] bounds = new Rectangle[1];
            // The paint is rendered over the shape's device-space box, which createPaintResult
            // returns in bounds[0].
            PairKey result = createPaintResult(paint, transform, shape, bounds);

            if (trans != null) {
                Rectangle origins = new Rectangle(0, 0, result.key.image.getWidth(),
                        result.key.image.getHeight());

                // trans[1] is built from the image pixels to the device box and trans[0] the other
                // way, with the stored transform applied first, so the figure goes from user space
                // to device space and then into image pixels.
                trans[1] = GeometryUtils.computeScaleTransform(origins, bounds[0]);

                // inverse transform for the figure
                trans[0] = GeometryUtils.computeScaleTransform(bounds[0], origins);

                if (this.transform != null) {
                    trans[0].concatenate(this.transform);
                }
            }
            // Callers passing a null array get the image key without any transforms.
            return result;
        } catch (MetafileException ex) {
            // A paint that fails to render becomes a gray brush instead of an exception.
            return new BrushPaint(Color.gray);
        }
    }

    /**
     * A stroke no resolver recognises gives null, which makes draw compute the outline in Java
     * instead of using a pen.
     */
    private RenderKey resolveStroke(Stroke stroke, BrushPaint brush) {
        DashStyle info = findStrokeInfo(stroke);
        if (info != null) {
            RenderKey key = new RenderKey();
            key.brush = brush;
            // The resolved flags are combined with 0x10000, and the DashStyle offset becomes the
            // pen weight.
            key.style = info.flags | 0x10000;
            key.weight = info.offset;
            key.dashes = info.dashes;
            return key;
        }
        return null;
    }

    private void setColorIndex(int param) {
        // setClipMode is sent only when the brush index changes, so consecutive fills with the
        // same brush select it once.
        if (cachedColor != param) {
            cachedColor = param;
            target.setClipMode(param);
        }
    }

    private void releaseObject(int param) {
        // touchNode releases the object index registered for one call.
        target.touchNode(param);
    }

    private void selectPaintBrush(Shape param) {
        // Passes a null transform array, so resolvePaint computes no shape transforms here.
        Object paint = this.resolvePaint(this.paint, param, null);
        if (paint != null) {
            int brush = this.target.addObject(paint);
            if (cachedColor != brush) {
                cachedPaint = brush;
                this.target.setClipMode(brush);
            }
        }
    }

    private void releasePaintBrush(Shape param) {
        Object paint = this.resolvePaint(this.paint, param, null);
        if (paint != null) {
            int brush = this.target.addObject(paint);
            if (cachedColor != brush) {
                this.target.touchNode(brush);
            }
        }
    }

    private void selectBrushDefault() {
        // -1 records that the default brush is selected, so repeated calls send nothing.
        if (cachedColor == -1) {
            return;
        }
        cachedColor = -1;
        target.setClipMode(target.addBrush(BrushPaint.DEFAULT_BRUSH));
    }

    private void setPaintIndex(int param) {
        int index = param;
        // Pens and paints share cachedPaint, so switching back to an already selected index costs
        // no target call.
        if (cachedPaint == index) {
            return;
        }
        cachedPaint = index;
        target.setClipMode(index);
    }

    private void releaseDrawObject(int param) {
        target.touchNode(param);
    }

    private void selectFont(int param) {
        if (cachedFont != param) {
            target.setClipMode(param);
            cachedFont = param;
        }
    }

    private void releaseTempObject(int param) {
        target.touchNode(param);
    }

    /**
     * Registers the current font and selects it; drawString does the same steps itself and
     * releases the index with releaseTempObject.
     */
    private int createFontHandle() {
        int fontIdx = this.target.addLogFont(new LogFont(font));
        this.selectFont(fontIdx);
        return fontIdx;
    }

    private void applyTransform() {
        boolean hasTransform = this.transform != null && !this.transform.isIdentity();
        // The stored transform is sent when the target's copy is stale or still at identity while
        // a non-identity transform exists; if the target already holds it, nothing is sent.
        if (transformState < 0 || (transformState == 0 && hasTransform)) {
            target.transform(transform);
            transformState = hasTransform ? 1 : 0;
            // A newly sent transform makes an applied clip stale, so applyClip below sends it
            // again.
            if (clipState > 0) {
                clipState = -1;
            }
        }

        this.applyClip(transform);
        // A composite code of zero or more that differs from cachedComposite is sent through
        // setTextAlign after the transform and clip.
        if (compositeMode != cachedComposite && compositeMode >= 0) {
            target.setTextAlign(compositeMode);
        }
    }

    private void applyClip(AffineTransform clipTransform) {
        boolean hasTransform = clipTransform != null && !clipTransform.isIdentity();
        // The clip is sent when it is stale, or when none was sent yet and a clip area exists.
        if (clipState < 0 || (clipState == 0 && clipArea != null)) {
            if (clipArea == null) {
                // A removed clip resets the target and returns clipState to 0.
                this.target.resetClip();
                clipState = 0;
            } else {
                // The clip is moved into the coordinate space of the transform being used, so an
                // axis-aligned clip under a rotation is classified as slanted.
                Shape origins = hasTransform ? clipTransform.createTransformedShape(clipArea) : clipArea;
                int pathType = classifyShape(origins);

                if (pathType == KIND_RECT || pathType == KIND_REGION) {
                    // Axis-aligned clips go to the target as a region of rectangles; other kinds
                    // go through applyPath followed by restoreState.
                    this.target.fillPath(toRectRegion(origins));
                } else {
                    this.applyPath(clipArea);
                    this.target.restoreState();
                }
                clipState = 1;
            }
        }
    }

    private void commitTransform(AffineTransform transform) {
        // Sends a temporary transform, normally the paint's, in place of the stored one; a
        // non-identity value sets transformState to -1 so the next applyTransform restores the
        // stored transform.
        target.transform(transform);
        transformState = (transform != null && !transform.isIdentity()) ? -1 : 0;
        // The clip is always sent again under the committed transform, since it was applied for a
        // different one.
        this.markClipDirty();
        this.applyClip(transform);
        if (compositeMode != cachedComposite && compositeMode >= 0) {
            target.setTextAlign(compositeMode);
        }
    }

    /**
     * Introduces an additional transform without changing the current one.
     * @param transform The transform to concatenate.
     */
    private void concatTransform(AffineTransform transform) {
        // With no stored transform the given one is sent alone and marked temporary.
        if (this.transform == null || this.transform.isIdentity()) {
            target.transform(transform);
            transformState = (transform != null && !transform.isIdentity()) ? -1 : 0;
            this.markClipDirty();
            this.applyClip(transform);
        } else if (transform != null && !transform.isIdentity()) {
            // With both present the stored transform is cloned and the given one applied first,
            // without changing the stored field.
            AffineTransform ndx = (AffineTransform)this.transform.clone();
            ndx.concatenate(transform);
            target.transform(ndx);
            transformState = (ndx != null && !ndx.isIdentity()) ? -1 : 0;
            this.markClipDirty();
            this.applyClip(ndx);
        } else {
            // With an identity given transform the stored one is sent and marked current, state 1,
            // since it matches what applyTransform would send.
            target.transform(this.transform);
            transformState = (this.transform != null && !this.transform.isIdentity()) ? 1 : 0;
            this.markClipDirty();
            this.applyClip(this.transform);
        }

        if (compositeMode != cachedComposite && compositeMode >= 0) {
            target.setTextAlign(compositeMode);
        }
    }

    private void resetTransform() {
        // The target transform is cleared only when something other than identity was sent, and
        // the clip is re-sent without a transform.
        if (transformState != 0) {
            target.transform((AffineTransform)null);
            transformState = 0;
            this.markClipDirty();
            this.applyClip(null);
        }

        if (compositeMode != cachedComposite && compositeMode >= 0) {
            target.setTextAlign(compositeMode);
        }
    }

    private void markClipDirty() {
        // Only an applied clip becomes stale; state 0 stays 0 because applyClip already sends a
        // new clip in that state.
        if (clipState > 0) {
            clipState = -1;
        }
    }

    private void markStateDirty() {
        // Only a sent transform becomes stale; at state 0 applyTransform already sends any
        // non-identity transform.
        if (transformState > 0) {
            transformState = -1;
        }

        if (clipState > 0) {
            clipState = -1;
        }
    }

    private void applyStrokeBrush(Shape param) {
        BrushPaint brush;
        Object paint = this.resolvePaint(this.paint, param, null);
        if (paint == null || !(paint instanceof BrushPaint)) {
            // As in draw, a paint that did not resolve to BrushPaint gives the pen a black brush.
            brush = new BrushPaint(Color.BLACK);
        } else {
            brush = (BrushPaint)paint;
        }

        RenderKey key = resolveStroke(stroke, brush);
        if (key != null) {
            int pen = this.target.addPen(key);
            // The pen is selected only when its index differs from the last selected pen.
            if (cachedPaint != pen) {
                cachedPaint = pen;
                this.target.setClipMode(pen);
            }
        }
    }

    private void releaseStrokeBrush(Shape param) {
        BrushPaint brush;
        Object paint = this.resolvePaint(this.paint, param, null);
        if (paint == null || !(paint instanceof BrushPaint)) {
            brush = new BrushPaint(Color.BLACK);
        } else {
            brush = (BrushPaint)paint;
        }

        // The paint and stroke are resolved again to get the pen index that touchNode releases.
        RenderKey key = resolveStroke(stroke, brush);
        if (key != null) {
            int pen = this.target.addPen(key);
            this.target.touchNode(pen);
        }
    }

    private void selectStrokeDefault() {
        // -1 records that the default pen is selected, so repeated calls send nothing.
        if (cachedPaint == -1) {
            return;
        }
        cachedPaint = -1;
        int pen = this.target.addPen(RenderKey.DEFAULT);

        target.setClipMode(pen);
    }

    private void releaseStrokeDefault() {
        // The default pen is looked up again to get its index and released.
        int pen = this.target.addPen(RenderKey.DEFAULT);
        this.target.touchNode(pen);
    }

    /**
     * Finds an paint descriptor object using graphics factory.
     *
     * @param paint The paint object to be resolved.
     * @return The extended paint object structure.
     */
    private BrushRecord findPaintDescriptor(Paint paint) {
        BrushRecord paintStruct = null;
        // Asks each resolver in order and returns the first non-null record, or null when none
        // recognises the paint.
        for (int i = 0; i < resolvers.length; i++) {
            paintStruct = resolvers[i].createPaint(paint);
            if (paintStruct != null) {
                break;
            }
        }
        return paintStruct;
    }

    /**
     * Finds an stroke descriptor object using graphics factory.
     *
     * @param stroke The stroke object to be resolved.
     * @return The extended stroke object structure.
     */
    private DashStyle findStrokeInfo(Stroke stroke) {
        DashStyle info = null;
        // Same first-match search over the resolvers, for strokes.
        for (int i = 0; i < resolvers.length; i++) {
            info = resolvers[i].createStroke(stroke);
            if (info != null) {
                break;
            }
        }
        return info;
    }

    /**
     * Finds a composite descriptor object using graphics factory.
     *
     * @param composite The composite object to be resolved.
     * @return The extended composite object structure.
     */
    private PenTag findCompositeInfo(Composite composite) {
        PenTag info = null;
        // Same first-match search over the resolvers, for composites; setComposite falls back to
        // the default code on null.
        for (int i = 0; i < resolvers.length; i++) {
            info = resolvers[i].createComposite(composite);
            if (info != null) {
                break;
            }
        }
        return info;
    }
}
