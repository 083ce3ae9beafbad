/*
 * Abstract drawing canvas that holds the state shared by HPGL/2 and PCL rendering: page geometry,
 * viewport, user-unit mapping, pens, fills, clip path and label fonts. The constructor and reset
 * rebuild pens, palette, fonts and pattern tables through resetState. setOrientation, the page
 * fields and updateGeometry fix page corners, origin, extent and clip bounds, and applyTransform
 * then maps the current and previous points into page space. setViewport, applyMapping and
 * applyMappingFit change the viewport and the anisotropic scale, and rescale carries a viewport
 * size change into relative pen widths, hatch spacing and label fonts. Many setters clear
 * cachedClipPath so the saved clip outline is not reused after the state changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.RgbPalette8White;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.pcl.document.PclPaintMode;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.FontHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.UnpackedRasterWriter;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base class for line-drawing canvas 
 * used for both PCL and HPGL/2 documents
 */
public abstract class HpglCanvas<ClipShape, LayoutHelper> implements Canvas2 {

    /**
     * Codes below 2 use the default page layout in updateGeometry, codes above 1 negate scaleY and
     * flip the default origin, and setViewport ignores calls while the code is below -1.
     */
    protected int orientation = 0;

    /**
     * Logical page width
     */
    protected float width = -1;

    /**
     * Logical page height
     */
    protected float height = -1;

    /**
     * Drawing area X size. If not set, undefined
     */
    protected float unitWidth = -1;

    /**
     * Drawing area Y size. If not set, undefined
     */
    protected float unitHeight = -1;

    /**
     * Clipping rectangle
     */
    protected Rectangle2D clipRect;

    /**
     * Clipping bounds
     */
    protected Rectangle2D clipBounds;

    /**
     * Origin of viewport
     */
    protected Point2D.Float origin;

    /**
     * Extent of viewport
     */
    protected Point2D.Float extent;

    /**
     * Bottom-left corner of the page
     */
    protected Point2D.Float bottomLeft;

    /**
     * Top-Right corner of the page
     */
    protected Point2D.Float topRight;

    /**
     * Page rotation
     */
    protected int rotation = 0;

    /**
     * Canvas transformation matrix
     */
    protected Matrix2 transform = new Matrix2();

    /**
     * Scaling parameters
     */
    protected float scaleX = 0.070866145f;
    /**
     * Both axes start at the same factor, which resetState restores; updateGeometry multiplies
     * these fields in place, so each extra call applies the page-to-unit ratio again.
     */
    protected float scaleY = 0.070866145f;

    /**
     * Extra per-axis factors from the user-unit mapping; applyTransform multiplies them into
     * scaleX and scaleY, and 1 means no mapping (setLineStyleEnabled(false) restores it).
     */
    protected float anisoScaleX = 1;
    protected float anisoScaleY = 1;

    /**
     * Clipping area
     */
    protected Rectangle2D clipRegion;

    /**
     * Object held for subclasses; this class only stores and returns it.
     */
    protected ClipShape currentObject;

    /**
     * The same list is returned by getObjects and getPendingObjects; resetState replaces it with
     * an empty GenericList.
     */
    protected List<ClipShape> objects = new ArrayList<>();
    /**
     * Mapping settings last applied: applyMapping stores a clone, applyMappingFit stores the
     * caller's object itself, and setLineStyleEnabled(false) clears it.
     */
    protected MappingSettings fillPattern;
    /**
     * Set once a mapping is applied; each new hatch fill copies it through setLineStyleEnabled.
     */
    protected boolean hasLineStyle = false;
    /**
     * beginPath opens the path and clears the segment list, closePath clears this flag.
     */
    protected boolean pathOpen = false;
    /**
     * Set by endPath and cleared again by the next beginPath.
     */
    protected boolean pathCommitted = false;
    /**
     * True between beginLabel and endLabel.
     */
    protected boolean charMode = false;
    protected boolean shadingEnabled = false;
    protected boolean clipEnabled = false;
    protected boolean polygonMode = false;

    protected PenState pen;
    /**
     * Shared solid fill that setFillMode falls back to when a raster or user pattern is missing or
     * empty; the color and origin set at the end of setFillMode then change this shared instance.
     */
    protected SolidPattern solidFill = new SolidPattern();
    /**
     * Fill chosen by setFillMode and read by applyPaint, setPenWidth and rescale.
     */
    protected GraphicsState fillPaint = solidFill;
    protected GraphicsState currentFill = solidFill;
    /**
     * Paint mode consumed by applyPaint: 1 stroke, 2 fill, 3 fill and stroke, anything else fill
     * with the current pen color.
     */
    protected int paintMode = 0;
    /**
     * Pen used for outlines in applyPaint; 0 means no outline.
     */
    protected int strokePenIndex = 0;
    /**
     * Raster patterns keyed by id, filled by defineRaster and looked up by setFillMode in raster
     * mode.
     */
    protected Map<Integer, RasterPattern> rasterPatterns = new HashMap<>();
    /**
     * Mutated in place by setPatternOrigin; setFillMode gives each new fill a clone, so later
     * moves do not shift fills already built.
     */
    protected Point2D.Float patternOrigin = new Point2D.Float(0, 0);
    protected LineType clipPath;
    /**
     * Saved copy of a clip path that setClipPath can restore; most state setters set it to null.
     */
    protected LineType cachedClipPath;

    protected StrokeStyle lineSettings = new StrokeStyle();

    /**
     * getFont returns textFont when the draw-mode flag is true and symbolFont otherwise.
     */
    protected PclFont textFont;
    protected PclFont symbolFont;

    /**
     * Also picks which font rescale resizes, via getFont(paintEnabled).
     */
    protected boolean paintEnabled = true;
    protected char labelChar;
    /**
     * applyTransform maps this point into page space; setClipPath compares it with previousPoint.
     */
    protected Point2D.Float currentPoint;

    protected Point2D.Float previousPoint;

    /**
     * Supplies page size, font helper and user-defined patterns.
     */
    private ComposerContext composer;

    /**
     * Set by setOrientation; halfWidth and offsetY form the rotation center in applyTransform,
     * halfExtent is half the difference between page height and width.
     */
    float halfWidth;
    float offsetY;
    float halfExtent;

    /**
     * rescale refreshes its angle and, for compact labels, its font size.
     */
    protected TextLayout2<? extends HpglCanvas> labelHandler;
    protected List<LayoutHelper> pathSegments = new ArrayList<>();
    /**
     * Top-left of the drawing area; updateGeometry derives the page corners from it, so it must be
     * set first.
     */
    protected Point2D.Float anchor;

    protected boolean autoFill = true;
    /**
     * Read only by applyShadeLevel, where 252 leaves a fill unchanged.
     */
    protected int shadeLevel = 252;

    /**
     * Holds the palette; getPen copies its color model into the pen on each call.
     */
    protected RenderSettings graphicsState;

    /**
     * Rebuilds pens, palette, fonts, scales, raster patterns and lists; the pen and graphicsState
     * share one palette instance. Geometry, viewport, mapping factors, clip state and flags keep
     * their values. composer must already be assigned, since the fonts come from its font helper.
     */
    private void resetState() {
        solidFill = new SolidPattern();
        fillPaint = solidFill;
        RgbPalette8White palette = new RgbPalette8White();
        pen = new PenState(palette);
        graphicsState = new RenderSettings(1);
        graphicsState.setPalette(palette);
        patternOrigin = new Point2D.Float(0, 0);
        lineSettings = new StrokeStyle();
        textFont = new PclFont(composer.getFontHelper().createFont("Courier New", 11.5f, 0));
        symbolFont = new PclFont(composer.getFontHelper().createFont("Courier New", 11.5f, 0));
        scaleX = 0.070866145f;
        scaleY = 0.070866145f;
        this.rasterPatterns = new HashMap<>();
        pathSegments = new GenericList<>();
        objects = new GenericList<>();
    }

    /**
     * composer is stored before resetState runs, because resetState reads its font helper.
     */
    public HpglCanvas(ComposerContext composer) {
        this.composer = composer;
        resetState();

        textFont = new PclFont(composer.getFontHelper().createFont("Courier New", 11.5f, 0));
        symbolFont = new PclFont(composer.getFontHelper().createFont("Courier New", 11.5f, 0));
        LineType.reset();
    }

    /**
     * Unlike the constructor, also puts the current point at (0, 0), which applyTransform and
     * setClipPath need to be non-null.
     */
    public void reset() {
        currentPoint = new Point2D.Float(0, 0);
        resetState();
    }

    /**
     * Enables or disables shading
     */
    public void setShadingEnabled(boolean enable, float[] ctm_matrix) {
        shadingEnabled = enable;
    }

    /**
     * Sets the dash pattern
     */
    public void setDashPattern(float[] pattern) {

    }

    /**
     * Draws a text string
     */
    public abstract void drawText(String text);

    /**
     * Moves the current point to the given position
     */
    public abstract void moveTo(float x, float y);

    /**
     * Draws all nested entities on the canvas
     */
    public abstract void flush();

    /**
     * true selects the text font, false the symbol font; setFont uses the same split.
     */
    public PclFont getFont(boolean drawMode) {
        if (drawMode)
            return textFont;
        else
            return symbolFont;
    }

    public void setFont(PclFont font, boolean drawMode) {
        if (drawMode)
            textFont = font;
        else
            symbolFont = font;
    }
    public void enablePaint() {
        paintEnabled = true;
    }
    public void disablePaint() {
        paintEnabled = false;
    }
    public boolean isPaintEnabled() {
        return paintEnabled;
    }

    public abstract FontHelper getFontHelper();

    /**
     * Sets page orientation
     * @param orientation Orientation code
     */
    public void setOrientation(int orientation) {
        // Orientation 0 or 1 leaves scaleY as is, while 2 or more makes it negative, using
        // Math.abs so repeated calls don't flip it back.
        this.orientation = orientation;
        // Orientation codes above 1 negate the Y scale; updateGeometry also uses this split to
        // choose the origin and clip bounds.
        if (orientation > 1) {
            scaleY = -Math.abs(scaleY);
        }

        // Page size comes from the composer; e.g. a 612 by 792 page gives halfExtent 90, halfWidth
        // 306 and offsetY -396.
        float northSouth = composer.getPage().getSize().getWidth();
        float eastWest = composer.getPage().getSize().getHeight();

        this.halfExtent = Math.abs(eastWest - northSouth) / 2;
        this.halfWidth = northSouth / 2;

        this.offsetY = -eastWest / 2;
    }

    public List<ClipShape> getObjects() {
        return objects;
    }

    /**
     * Starts a fresh path: segments cleared, path open and not yet committed.
     */
    public void beginPath() {
        pathSegments.clear();
        pathOpen = true;
        pathCommitted = false;
    }

    /**
     * Commit path render
     */
    public void endPath() {
        pathCommitted = true;
    }

    public void closePath() {
        pathOpen = false;
    }

    /**
     * Begins label drawing
     * @param labelChar
     */
    public void beginLabel(char labelChar) {
        this.charMode = true;
        this.labelChar = labelChar;
    }

    /**
     * Ends label drawing
     */
    public void endLabel() {
        this.charMode = false;
    }

    public void setFillRule(boolean nonZero, FillRule mode) {

    }

    public void applyCorners(float tlx, float tly, boolean draw, boolean fill) {

    }

    public void applyRadius(float rx, float ry, float angle, boolean absolute) {

    }

    public void setPenScale(float width, float y) {

    }

    public void applyBox(float x, float y, float thickness, float w, boolean fill) {

    }

    public void applyCurve(float x, float y, float x1, float y1, float x2, boolean y2) {

    }

    public void appendPoints(float[] points, boolean relative) {

    }

    /**
     * Needs anchor, width and height set; each call multiplies the scales again, e.g. width 600
     * with unitWidth 300 doubles scaleX. Origin and extent are filled only when null, so an
     * earlier viewport survives.
     */
    protected void updateGeometry() {
        if (unitWidth != -1)
            scaleX *= width / unitWidth;
        if (unitHeight != -1)
            scaleY *= height / unitHeight;

        // Page corners are offset from the anchor, with y growing downward: bottom-left lies
        // height below it, top-right width to its right.
        bottomLeft = new Point2D.Float(anchor.x, anchor.y + height);
        topRight = new Point2D.Float(anchor.x + width, anchor.y);

        if (orientation < 2) {
            if (origin == null)
                origin = new Point2D.Float(0, 0);

            if (extent == null)
                extent = new Point2D.Float(width, height);

            // Clip bounds are in user units: page size divided by scale, e.g. 612 / 0.070866145 ≈
            // 8636 across.
            clipBounds = new Rectangle2D.Float(0, 0, width / scaleX, height / scaleY);
        } else {
            // For codes 2 and up the default origin sits at the bottom edge and the extent at the
            // top, so the viewport height is negative.
            if (origin == null)
                origin = new Point2D.Float(0, height);

            if (extent == null)
                extent = new Point2D.Float(width, 0);

            clipBounds = new Rectangle2D.Float(0, height / scaleY, width / scaleX, 0);
        }
    }

    /**
     * Transform points with Affine transform
     */
    protected void applyTransform() {

        // Rebuilds the stored Matrix2 as an AffineTransform and inverts it, so the points first
        // lose the transform applied by the previous call; a singular matrix ends in a
        // RuntimeException.
        AffineTransform initialMatrix = new AffineTransform(transform.getM00(), transform.getM10(), transform.getM01(), transform.getM11(), transform.getM02(), transform.getM12());

        try {
            initialMatrix.invert();
        } catch (NoninvertibleTransformException e) {
            throw new RuntimeException(e);
        }

        Point2D.Float trTarget = new Point2D.Float();
        initialMatrix.transform(currentPoint, trTarget);
        currentPoint = trTarget;

        // previousPoint is optional; it is mapped only when set, while currentPoint must be
        // non-null.
        if (previousPoint != null) {
            trTarget = new Point2D.Float();
            initialMatrix.transform(previousPoint, trTarget);
            previousPoint = trTarget;
        }

        // The offset starts at the viewport origin; a clip window with negative minimum widens it
        // by that amount in page units, and without a clip window negative origin parts are
        // clamped to 0.
        float offsetX = origin.x;
        float offsetY = origin.y;
        if (clipRect != null) {
            if (clipRect.getMinX() < 0) {
                offsetX -= (float) clipRect.getMinX() * scaleX * anisoScaleX;
            }
            if (clipRect.getMinY() < 0) {
                offsetY -= (float) clipRect.getMinY() * scaleY * anisoScaleY;
            }

        } else if (origin.x < 0 || origin.y < 0) {
            if (origin.x < 0)
                offsetX = 0;

            if (origin.y < 0)
                offsetY = 0;
        }

        // The offset is measured from the bottom-left page corner, with y subtracted because page
        // y grows downward; e.g. origin (0, 0) and bottomLeft (0, 792) give offset (0, 792).
        offsetX = bottomLeft.x + offsetX;
        offsetY = bottomLeft.y - offsetY;

        float scaleX = this.scaleX * this.anisoScaleX;
        // The Y factor is negated so that user y grows up the page while page y grows down.
        float scaleY = -this.scaleY * this.anisoScaleY;

        Matrix2 newMatrix = new Matrix2();
        // Rotation is about the point (halfWidth, offsetY) from setOrientation and is combined
        // with the translation and the scale into one matrix.
        newMatrix.rotate(-this.rotation, new PointF2(halfWidth, this.offsetY));

        Matrix2 currentTransform = new Matrix2();
        currentTransform.translate(offsetX, offsetY);

        newMatrix.multiply(currentTransform, 1);

        Matrix2 gcsMatrix = new Matrix2();
        gcsMatrix.scale(scaleX, scaleY);

        newMatrix.multiply(gcsMatrix);

        currentPoint = PointF2.copyOf(newMatrix.transform(new PointF2(currentPoint.x, currentPoint.y)));
        if (previousPoint != null)
            previousPoint = PointF2.copyOf(newMatrix.transform(new PointF2(previousPoint.x, previousPoint.y)));

        // The combined matrix becomes the new transform, which the next call inverts first.
        transform = newMatrix;
    }

    /**
     * The viewport size and bounds are captured before the change and handed to rescale, which
     * scales relative widths and label fonts by the new-to-old ratio.
     */
    public void setViewport(float[] corners, boolean isPercentage) {

        if (orientation < -1) {
            return;
        }

        float size = getTextExtent();
        Rectangle2D bounds = getBounds();

        // null restores the full-page viewport; any other array needs origin and extent already
        // set, and fewer than two values leave the viewport unchanged.
        if (corners == null) {
            origin = new Point2D.Float(0, 0);
            extent = new Point2D.Float(width, height);
        } else {
            if (corners.length < 2) {
                return;
            }

            float offsetX = extent.x - origin.x;
            float offsetY = extent.y - origin.y;

            // Percent values are fractions of the page; e.g. {10, 20} on a 600 by 800 page puts
            // the origin at (60, 160), and with an old viewport of (0, 0) to (600, 800) the extent
            // moves to (660, 960).
            if (isPercentage) {
                origin.x = width * corners[0] / 100f;
                origin.y = height * corners[1] / 100f;

                // Only 4 or more values include index 3; with 2 or 3 values the previous size is kept.
                if (corners.length > 3) {
                    extent.x = width * corners[2] / 100f;
                    extent.y = height * corners[3] / 100f;
                } else {
                    extent.x = origin.x + offsetX;
                    extent.y = origin.y + offsetY;
                }
            } else {
                // Otherwise the corners are plotter values turned into points by
                // PCLCalculator.toPoints; the origin and extent objects are changed in place.
                origin.x = PCLCalculator.toPoints(corners[0]);
                origin.y = PCLCalculator.toPoints(corners[1]);

                if (corners.length > 3) {
                    extent.x = PCLCalculator.toPoints(corners[2]);
                    extent.y = PCLCalculator.toPoints(corners[3]);
                } else {
                    extent.x = origin.x + offsetX;
                    extent.y = origin.y + offsetY;
                }
            }
        }

        cachedClipPath = null;

        rescale(size, bounds);
    }


    /**
     * Width and height can be negative when the extent lies left of or above the origin, as with
     * the default viewport for orientation 2 and up.
     */
    public Rectangle2D getBounds() {
        return new Rectangle2D.Float(origin.x, origin.y, (extent.x - origin.x), (extent.y - origin.y));
    }

    /**
     * rect holds two corners {x1, y1, x2, y2}, e.g. {100, 200, 500, 600} gives (100, 200, 400,
     * 400) before it is cut to clipBounds; null restores a copy of clipBounds, so updateGeometry
     * must have run.
     */
    public void setClipRectFromArray(float[] rect) {
        if (rect == null) {
            clipRegion = (Rectangle2D.Float) clipBounds.clone();
        } else {
            clipRegion = new Rectangle2D.Float(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
            clipRegion = clipRegion.createIntersection(clipBounds);
        }
    }

    public Rectangle2D getClipRect() {
        return clipRegion;
    }

    public void setClipRect(Rectangle2D clipRect) {
        this.clipRegion = clipRect;
    }

    public ClipShape getCurrentObject() {
        return currentObject;
    }

    public void setCurrentObject(ClipShape currentObject) {
        this.currentObject = currentObject;
    }

    /**
     * Copies the current color model into the pen on every call, so palette changes reach the pen
     * colors.
     */
    public PenState getPen() {
        if (pen != null)
            pen.setColorModel(this.graphicsState.getColorModel());
        return pen;
    }

    public void setPen(PenState pen) {
        this.pen = pen;
    }

    /**
     * Relative pens take width as a percentage of getTextExtent, e.g. 0.35 of 1000 gives 3.5;
     * absolute pens go through PCLCalculator.toWidth. With sourceTransparent the width argument is
     * ignored and a default of 0.1 percent or PenState.DEFAULT_WIDTH is used.
     */
    public void setPenWidth(float width, int penIndex, boolean sourceTransparent) {

        float penWidth = 0;
        if (!sourceTransparent) {
            if (pen.isRelative())
                penWidth = width * getTextExtent() / 100f;
            else
                penWidth = PCLCalculator.toWidth(width);
        } else {
            if (pen.isRelative())
                penWidth = 0.1f * getTextExtent() / 100f;
            else
                penWidth = PenState.DEFAULT_WIDTH;
        }

        // -1 uses the single-argument setWidth; any other value sets that pen index.
        if (penIndex == -1)
            pen.setWidth(penWidth);
        else {
            pen.setWidth(penWidth, penIndex);
        }

        // A hatch fill takes the new width as its line width unless the pen index is 0.
        if (fillPaint instanceof HatchPatternBase) {
            if (penIndex != 0)
                ((HatchPatternBase) fillPaint).setWidth(penWidth);
        }

        cachedClipPath = null;
    }

    public GraphicsState getFillPaint() {
        return fillPaint;
    }

    /**
     * Sets line fill mode. Modes below 3 give a solid fill, other modes
     * select a {@link FillPattern} by its code.
     *
     * @param mode Fill mode code
     * @param percentage Pattern spacing, shading level or pattern id, depending on the mode
     * @param angle Slant angle of the hatch lines
     */
    public void setFillMode(int mode, float percentage, float angle) {
        // Spacing and line width of hatch fills are in page units: a non-positive percentage gives
        // 1 percent of getTextExtent and marks the fill as default size, else percentage times the
        // X scales, e.g. 100 × 0.070866145 ≈ 7.09. The line width is the current pen width divided
        // by |anisoScaleX|.
        if (mode < 3) {
            fillPaint = new SolidPattern();
        } else if (mode == FillPattern.HATCHING.getCode() || mode == FillPattern.CROSS_HATCH.getCode()) {
            float scale = 0;
            boolean defaultSize = false;
            if (percentage < 0 || percentage == 0) {
                scale = this.getTextExtent() / 100;
                defaultSize = true;
            } else {
                scale = percentage * scaleX * Math.abs(anisoScaleX);
            }

            if (mode == FillPattern.HATCHING.getCode())
                fillPaint = new HatchingPattern(scale, angle, pen.getWidth(pen.getPenIndex()) / Math.abs(anisoScaleX));
            else
                fillPaint = new CrossHatchPattern(scale, angle, pen.getWidth(pen.getPenIndex()) / Math.abs(anisoScaleX));

            fillPaint.setDefaultSize(defaultSize);

            fillPaint.setLineStyleEnabled(hasLineStyle);
        } else if (mode == FillPattern.SHADING.getCode()) {
            // In shading, raster and PCL pattern modes the percentage is cast to int and used as
            // the level or pattern id.
            fillPaint = ShadingPatterns.create((int) percentage);
        } else if (mode == FillPattern.RASTER.getCode()) {
            //reference predefined pattern
            RasterPattern raster = rasterPatterns.get((int) percentage);
            // A missing or empty raster pattern falls back to the shared solid fill, which then
            // takes the color and origin below.
            if (raster != null) {
                if (raster.empty())
                    fillPaint = solidFill;
                else
                    fillPaint = raster;
            } else
                fillPaint = solidFill;
        } else if (mode == FillPattern.PCL_CROSS_HATCH_PATTERN.getCode()) {
            fillPaint = PclPatterns.create((int) percentage);
        } else if (mode == FillPattern.PCL_USER_DEFINED.getCode()) {
            RasterPattern raster = composer.getPatterns().getUserDefinedPattern((int) percentage);
            if (raster != null)
                fillPaint = raster;
            else
                fillPaint = solidFill;
        }

        // The fill is recolored with the current pen and given its own copy of the pattern origin,
        // even when an unknown mode left the previous fill in place.
        fillPaint.setColor(getPenStyle(pen.getPenIndex()));
        fillPaint.setOrigin((Point2D.Float) patternOrigin.clone());
    }

    /**
     * Applies a non-default shade level to the given fill when auto fill is off
     */
    protected void applyShadeLevel(GraphicsState paint) {
        // Only with auto fill off and a level other than 252: 90 shades and darkens, 240 leaves
        // the fill unshaded, and any other level only shades.
        if (!autoFill && shadeLevel != 252) {
            paint.setShaded(true);
            if (shadeLevel == 90) {
                paint.setDarkShade(true);
            } else if (shadeLevel == 240) {
                paint.setShaded(false);
            }
        }
    }

    public void defineRaster(int paletteId, int width, int height, byte[] data) {

        // For id 1, a negative size or empty data marks the pattern empty, creating it if needed,
        // so setFillMode falls back to solid fill; other ids always unpack the data.
        if (paletteId == 1 && (width < 0 || height < 0 || data == null || data.length == 0)) {
            RasterPattern raster = rasterPatterns.get(paletteId);
            if (raster == null) {
                raster = new RasterPattern(FillPattern.RASTER, paletteId);
                rasterPatterns.put(paletteId, raster);
            }
            raster.setEmpty(true);
        } else {
            // unpack returns the pixel bytes and bits per pixel; size is the pixel count, e.g. 32
            // bytes at 1 bit give 256. Any earlier pattern with the same id is replaced.
            Object[] unpacked = UnpackedRasterWriter.unpack(data, width, height);

            byte[] rasterData = ValueConverter.coerce(unpacked[0], byte[].class);
            int bits = ValueConverter.requireNotNull(unpacked[1], int.class).intValue();
            int size = rasterData.length * 8 / bits;
            RasterPattern raster = new RasterPattern(FillPattern.RASTER, paletteId, size, bits, rasterData);
            rasterPatterns.put(paletteId, raster);
        }
    }

    public Point2D.Float getPatternOrigin() {
        return patternOrigin;
    }

    /**
     * Moves the shared origin in place; only fills created after this call see it.
     */
    public void setPatternOrigin(float x, float y) {
        patternOrigin.x = x;
        patternOrigin.y = y;
    }

    public boolean isAutoFill() {
        return autoFill;
    }

    public void setAutoFill(boolean autoFill) {
        this.autoFill = autoFill;
    }

    public int getShadeLevel() {
        return shadeLevel;
    }

    public void setShadeLevel(int shadeLevel) {
        this.shadeLevel = shadeLevel;
    }

    public void setPaintMode(int paintMode, int strokePenIndex) {
        this.paintMode = paintMode;
        this.strokePenIndex = strokePenIndex;
    }

    public int getPaintMode() {
        return paintMode;
    }

    public int getStrokePenIndex() {
        return strokePenIndex;
    }

    /**
     * Stroke color and width come from strokePenIndex; index 0 means no outline, making mode 1
     * invisible and modes 0 and 3 fill-only. Modes 2 and 3 fill with the fill's color, while mode
     * 0 and unknown modes fill with the current pen color.
     */
    protected void applyPaint(PclFont font) {
        switch (paintMode) {
            case 1: // stroke only
                if (strokePenIndex != 0) {
                    font.setStrokeColor(getPenStyle(strokePenIndex));
                    font.setScale(pen.getWidth(strokePenIndex));
                    font.setPaintMode(PclPaintMode.STROKE);
                } else {
                    font.setPaintMode(PclPaintMode.INVISIBLE);
                }
                break;
            case 2: // fill only
                font.setFillColor(fillPaint.getColor());
                font.setPaintMode(PclPaintMode.FILL);
                break;
            case 3: // fill and stroke
                font.setFillColor(fillPaint.getColor());
                if (strokePenIndex != 0) {
                    font.setStrokeColor(getPenStyle(strokePenIndex));
                    font.setScale(pen.getWidth(strokePenIndex));
                    font.setPaintMode(PclPaintMode.FILL_STROKE);
                } else {
                    font.setPaintMode(PclPaintMode.FILL);
                }
                break;
            case 0:
            default:
                font.setFillColor(getPenStyle(pen.getPenIndex()));
                if (strokePenIndex != 0) {
                    font.setStrokeColor(getPenStyle(strokePenIndex));
                    font.setScale(pen.getWidth(strokePenIndex));
                    font.setPaintMode(PclPaintMode.FILL_STROKE);
                } else {
                    font.setPaintMode(PclPaintMode.FILL);
                }
                break;
        }
    }

    protected Color2 getPenColor() {
        return pen.getColor(pen.getPenIndex());
    }

    /**
     * Color of the given pen index, unlike getPenColor which uses the current pen.
     */
    protected Color2 getPenStyle(int penIndex) {
        return pen.getColor(penIndex);
    }

    public LineType getClipPath() {
        return clipPath;
    }

    /**
     * Before a path is replaced it is saved in the cache. Removing it (null) records currentPoint
     * as previousPoint, so a following type 99 contour at the same point restores the saved path.
     * Example: set A, then null, then type 99 at an unchanged point brings back a clone of A. Any
     * other contour becomes the clip path and clears the cache. currentPoint must be non-null.
     */
    public void setClipPath(LineType contour) {
        if (clipPath != null) {
            cachedClipPath = (LineType) clipPath.clone();
        } else if (contour == null || contour.getType() != 99) {
            cachedClipPath = null;
        }
        if (contour != null) {
            if (contour.getType() == 99 && clipPath == null && currentPoint.equals(previousPoint)) {
                if (cachedClipPath != null)
                    clipPath = (LineType) cachedClipPath.clone();
                else
                    clipPath = null;
            } else {
                clipPath = contour;
                cachedClipPath = null;
            }
        } else {
            clipPath = null;
            previousPoint = (Point2D.Float) currentPoint.clone();
        }
    }

    public StrokeStyle getLineSettings() {
        return lineSettings;
    }

    public void setLineSettings(StrokeStyle lineSettings) {
        this.lineSettings = lineSettings;

        cachedClipPath = null;
    }

    public char getLabelChar() {
        return labelChar;
    }

    public void setLabelChar(char labelChar) {
        this.labelChar = labelChar;
    }

    public Point2D.Float getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(Point2D.Float currentPoint) {
        this.currentPoint = currentPoint;
    }

    public TextLayout2<? extends HpglCanvas> getLabelHandler() {
        return labelHandler;
    }

    public Point2D.Float getAnchor() {
        return anchor;
    }

    /**
     * Stores a copy, so later changes to the caller's point don't move the page corners; null is
     * not accepted.
     */
    public void setAnchor(Point2D.Float anchor) {
        this.anchor = (Point2D.Float) anchor.clone();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getUnitWidth() {
        return unitWidth;
    }

    public void setUnitWidth(float unitWidth) {
        this.unitWidth = unitWidth;
    }

    public float getUnitHeight() {
        return unitHeight;
    }

    public void setUnitHeight(float unitHeight) {
        this.unitHeight = unitHeight;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * 0 and any multiple of 90, negatives included, are accepted; e.g. 45 throws
     * IllegalArgumentException.
     */
    public void setRotation(int rotation) {
        if (rotation != 0 && rotation % 90 != 0)
            throw new IllegalArgumentException(
                    "Only angles that are multiples of 90 are supported in HPGL/2, but received " + rotation);
        this.rotation = rotation;
        cachedClipPath = null;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * values are {minX, maxX, minY, maxY}. In anisotropic mode each factor maps the user range
     * onto the viewport, e.g. a viewport 612 wide is about 8636 base units, and a range of 4318
     * gives anisoScaleX 2. An empty range leaves everything unchanged.
     */
    public void applyMapping(MappingSettings fillPattern) {
        float[] values = fillPattern.getValues();
        // minX, maxX, minY, and maxY
        if (values == null || values.length != 4)
            return;

        if (fillPattern.getMode().equals(MappingMode.Anisotropic)) {

            if (values[0] == values[1] || values[2] == values[3])
                return;

            float clipWidth = Math.abs(values[1] - values[0]);
            float clipHeight = Math.abs(values[3] - values[2]);
            anisoScaleX = (extent.x - this.origin.x) / (0.070866145f) / clipWidth;
            anisoScaleY = (extent.y - this.origin.y) / (0.070866145f) / clipHeight;
            clipRect = new Rectangle2D.Float(values[0], values[2], clipWidth, clipHeight);
        } else if (fillPattern.getMode().equals(MappingMode.PointFactor)) {

            // In point-factor mode the factors are taken as given; the clip window size follows
            // from the viewport times each factor, with the height measured from origin.y down to
            // extent.y and the window reaching down from minY.
            anisoScaleX = values[1];
            anisoScaleY = values[3];
            float clipWidth = (extent.x - this.origin.x) * values[1];
            float clipHeight = (this.origin.y - extent.y) * values[3];
            clipRect = new Rectangle2D.Float(values[0], (values[2] - clipHeight), clipWidth, clipHeight);

        }
        // Modes other than the two above change no scale but still store a clone of the settings
        // and clear the cache.
        this.fillPattern = (MappingSettings) fillPattern.clone();
        hasLineStyle = true;
        cachedClipPath = null;
    }

    /**
     * Fits the user window with one scale on both axes: the smaller magnitude wins and the
     * viewport shrinks along the other axis. The leftover space is split by the alignment
     * percentage (0 origin side, 100 extent side). Example: viewport 600 by 400 with a 1000 by
     * 1000 window gives scaled width 400, and 50 percent moves origin.x by 100. Origin and extent
     * change in place without rescale.
     */
    public void applyMappingFit(MappingSettings fillPattern) {
        float[] values = fillPattern.getValues();
        // minX, maxX, minY, and maxY
        if (values == null || values.length != 4)
            return;

        float xHorAlignment = fillPattern.getHorizontalScale();
        float xVertAlignment =  fillPattern.getVerticalScale();

        float clipWidth = Math.abs(values[1] - values[0]);
        float clipHeight = Math.abs(values[3] - values[2]);

        anisoScaleX = (extent.x - this.origin.x) / (0.070866145f) / clipWidth;
        anisoScaleY = (extent.y - this.origin.y) / (0.070866145f) / clipHeight;

        //same scale for both directions, smallest scale will be chosen, align the rest of area
        if (Math.abs(anisoScaleX) < Math.abs(anisoScaleY)) {
            anisoScaleY = anisoScaleX;
            float scaledHeight = clipHeight * anisoScaleY * 0.070866145f;

            float height = (extent.y - this.origin.y - scaledHeight) * (xVertAlignment / 100);
            this.origin.y += height;
            extent.y = this.origin.y + scaledHeight;

        } else{
            anisoScaleX = anisoScaleY;
            float scaledWidth = clipWidth * anisoScaleY * 0.070866145f;
            float width = (extent.x - this.origin.x - scaledWidth) * (xHorAlignment / 100);
            this.origin.x += width;
            extent.x = this.origin.x + scaledWidth;
        }

        clipRect = new Rectangle2D.Float(values[0], values[2], clipWidth, clipHeight);

        this.fillPattern = fillPattern;
        hasLineStyle = true;
        cachedClipPath = null;
    }

    /**
     * Viewport size from PCLCalculator.distance over the origin and extent corners; relative pen
     * widths, default hatch spacing and rescale ratios are based on it.
     */
    protected float getTextExtent() {
        return (PCLCalculator.distance(origin.x, extent.x, origin.y, extent.y));
    }

    public float getAnisoScaleX() {
        return anisoScaleX;
    }

    public void setAnisoScaleX(float anisoScaleX) {
        this.anisoScaleX = anisoScaleX;
    }

    public float getAnisoScaleY() {
        return anisoScaleY;
    }

    public void setAnisoScaleY(float anisoScaleY) {
        this.anisoScaleY = anisoScaleY;
    }

    public boolean hasLineStyle() {
        return hasLineStyle;
    }

    /**
     * Turning this off drops the mapping, clip window and aniso factors; turning it on changes
     * only the flag.
     */
    public void setLineStyleEnabled(boolean hasLineStyle) {
        this.hasLineStyle = hasLineStyle;
        if (!hasLineStyle) {
            fillPattern = null;
            clipRect = null;

            anisoScaleX = 1;
            anisoScaleY = 1;
        }
    }

    public boolean isPathOpen() {
        return pathOpen;
    }

    public boolean isPathCommitted() {
        return pathCommitted;
    }

    public void setPathOpen(boolean pathOpen) {
        this.pathOpen = pathOpen;
    }

    public boolean isCharMode() {
        return charMode;
    }

    public void setCharMode(boolean charMode) {
        this.charMode = charMode;
    }

    public boolean isShadingEnabled() {
        return shadingEnabled;
    }

    public void setShadingFlag(boolean shadingEnabled) {
        this.shadingEnabled = shadingEnabled;
        cachedClipPath = null;
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public List<LayoutHelper> getPathSegments() {
        return pathSegments;
    }

    public void setPathSegments(List<LayoutHelper> pathSegments) {
        this.pathSegments = pathSegments;
    }

    public List<ClipShape> getPendingObjects() {
        return objects;
    }

    public void setObjects(List<ClipShape> objects) {
        this.objects = objects;
    }

    public MappingSettings getFillPattern() {
        return fillPattern;
    }

    public int getOrientation() {
        return orientation;
    }

    public RenderSettings getGraphicsState() {
        return graphicsState;
    }

    /**
     * Null or an equal state is ignored; otherwise the current state is copied into the new object
     * before it is adopted.
     */
    public void setGraphicsState(RenderSettings graphicsState) {
        if (graphicsState != null && !graphicsState.equals(this.graphicsState)) {
            this.graphicsState.copyTo(graphicsState);
            this.graphicsState = graphicsState;
        }
    }

    /**
     * @return the composer
     */
    public ComposerContext getComposer() {
        return composer;
    }

    /**
     * An odd-length array loses its last value, e.g. 5 values become the first 4; even-length
     * arrays are returned as is.
     */
    protected float[] padToEven(float[] values) {
        if (values.length % 2 > 0) {
            float[] newValues = new float[(values.length / 2) * 2];
            System.arraycopy(values, 0, newValues, 0, newValues.length);
            values = newValues;
        }
        return values;
    }

    /**
     * Picks an angle from where second lies relative to first: up-left gives 90, left, down-left
     * or straight down give 180, down-right gives 270. Right, straight up, up-right and the same
     * point give 0.
     */
    protected float computeAngle(Point2D.Float first, Point2D.Float second) {
        float angle = 0;

        if (second.x < first.x && second.y > first.y)
            angle = 90;
        else if (second.x < first.x  && second.y == first.y)
            angle = 180;
        else if (second.x < first.x && second.y < first.y)
            angle = 180;
        else if (second.x == first.x && second.y < first.y)
            angle = 180;
        else if (second.x > first.x  && second.y < first.y)
            angle = 270;
        else if (second.x > first.x  && second.y == first.y)
            angle = 0;
        else if (second.x == first.x  && second.y > first.y)
            angle = 0;
        else if (second.x == first.x  && second.y == first.y)
            return 0;

        return angle;
    }

    /**
     * prevSize must be nonzero for a finite ratio, e.g. halving the viewport gives 0.5. Relative
     * pens always scale by it; hatch spacing does only when the fill is marked scaled or offset.
     */
    protected void rescale(float prevSize, Rectangle2D bounds) {
        float scale = getTextExtent() / prevSize;
        if (this.pen.isRelative()) {
            pen.scaleWidth(scale);
        }
        if (fillPaint instanceof HatchPatternBase) {
            if (fillPaint.isScaled() || fillPaint.isOffset()) {
                float newScale = ((HatchPatternBase) fillPaint).getScale() * scale;
                ((HatchPatternBase) fillPaint).setScale(newScale);
            }
        }

        // if viewport is changed, the font is rebuilt with
        // current drawing mode hint and its size
        if (labelHandler != null){
            labelHandler.refreshAngle();
            // if label in compact form, then rebuild font
            if (labelHandler.getDocument() != null && labelHandler.isCompact()) {
                // Compact labels scale the canvas font by the height ratio of the new bounds to
                // the old, and the label handler's own font size by the width ratio.
                float increment = (float)(getBounds().getHeight() / bounds.getHeight());
                float size =  getFont(this.paintEnabled).getSize() * increment;
                getFontHelper().setFontSize(size, this.isPaintEnabled());
                increment = (float)(getBounds().getWidth() / bounds.getWidth());
                size = labelHandler.getFontSize() * increment;
                labelHandler.setFontSize(size);
            }
        }
    }

    /**
     * Set by setOrientation and 0 until it is called.
     */
    public float getHalfWidth() {
        return this.halfWidth;
    }
    public float getOffsetY() {
        return this.offsetY;
    }
}
