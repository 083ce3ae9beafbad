/*
 * Mutable drawing state: the selected pen, font and brush objects, colors, mode values, a logical
 * viewport and the world and page transforms, plus lazily built values derived from them.
 * selectObject fetches objects by handle from the device's object table. Selecting a pen, font or
 * brush, or setting the text fill color or map mode, clears the cached value built from the old
 * setting, so the next getter rebuilds it. The page transform follows from the mapping mode, the
 * device DPI and the bounds, and getCombinedTransform multiplies a copy of it by the world
 * transform. copyState gives a snapshot in which the two transforms are replaced by copies.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.visio.Color2;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.StringHelper;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.TypeCast;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.drawing.DecodeResult;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.drawing.Matrix;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.drawing.PathPoint;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.drawing.Size;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.drawing.StrokeStyle;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.drawing.Watch;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.drawing.drawing2d.ImageOptions;

public class GraphicsState implements Cloneable {
    /**
     * Shared with the caller; it supplies the object table, render options and bounds, and
     * ensureViewport may replace those bounds.
     */
    private final DefaultSettings device;
    /**
     * Logical viewport: addPoint sets its location, setViewportOrigin its size, and mapping modes
     * 7 and 8 divide by its width and height.
     */
    private Matrix worldTransformState;
    /**
     * Besides the transparency case in getTextFillColor, map mode 2 makes updateBrush give style 2
     * and 240 brushes the text fill color.
     */
    private int mapMode;
    private int mappingMode;
    private Color2 textFillColor;
    private Color2 backgroundColor;
    private int backgroundMode;
    private int charExtra;
    private int stretchMode;
    private int polyFillMode;
    private int arcDirection;
    private int textAlign;
    private int justificationExtra;
    private int pathMode;
    private int clipMode;
    private int lastError;
    private int saveDepth;
    private int textJustification;
    private int tabStop;
    private int strokeJoin;
    private ImageOptions worldTransform;
    private ImageOptions pageTransform;
    private FontObject fontObject;
    private BrushObject brushObject;
    private PenObject penObject;
    private StrokeStyle stringFormat;
    private Watch brushTransform;
    private Font penFont;
    private Size viewportExtent;
    /**
     * Set by setViewportOrigin and cleared by reset and setMappingMode; mapping mode 7 uses the
     * viewport ratio only while it is true.
     */
    private boolean hasViewportExtent;
    private float miterLimit;
    private float scaleFactor;
    private long[] dashPattern;

    /**
     * reset assigns nearly every field; textJustification and dashPattern are not set there and
     * start as 0 and null.
     */
    public GraphicsState(DefaultSettings device) {
        this.device = device;
        reset();
    }

    /**
     * Stores the object for the handle in the slot for its type and clears what was built from the
     * old object. A pen (6) drops both cached fonts, a font (2) drops the string format, and a
     * brush (1) goes through updateBrush. Types 10 and 11 are accepted with no effect, and any
     * other type throws IllegalStateException. A handle with no object throws an Exception that
     * names the handle.
     */
    public void selectObject(long index)
            throws Exception {
        BlockReader obj = device.getObjectTable().getObject(index);
        if (obj == null) {
            throw new Exception(StringHelper.format("No Gdi object for handle {0}=0x{1:x}",
                    new Object[]{Long.valueOf(index), Long.valueOf(index)}));
        }

        switch (obj.getObjectType()) {
            case 6:
                penObject = TypeCast.castAs(obj, PenObject.class);
                penFont = null;
                textFont = null;
                break;
            case 2:
                fontObject = TypeCast.castAs(obj, FontObject.class);
                stringFormat = null;
                break;
            case 10:
            case 11:
                break;
            case 1:
                brushObject = TypeCast.castAs(obj, BrushObject.class);
                updateBrush();
                break;
            default:
                throw new IllegalStateException("Unknown GDI object type.");
        }
    }

    public void addPoint(PathPoint point) {
        worldTransformState.setLocation(point);
    }

    /**
     * Stores the argument as the size of worldTransformState, not its location, and sets
     * hasViewportExtent, which enables the ratio branch of mapping mode 7.
     */
    public void setViewportOrigin(Size origin) {
        worldTransformState.setSize(origin);

        hasViewportExtent = true;
    }

    public void setViewportExtent(Size extent) {
        this.viewportExtent = normalizeExtent(extent);
    }

    /**
     * cloneState copies field by field, so pens, brushes, fonts, the viewport Matrix,
     * viewportExtent and dashPattern stay shared with the original; only the two transforms are
     * replaced by copy() results.
     */
    public GraphicsState copyState() {
        GraphicsState clone = (GraphicsState) cloneState();

        if (worldTransform != null) {
            clone.worldTransform = worldTransform.copy();
        }

        if (pageTransform != null) {
            clone.pageTransform = pageTransform.copy();
        }

        return clone;
    }

    /**
     * Mask 6 of backgroundMode: 2 gives the width times 72, 6 gives half of that, and 0 and 4 give
     * 0. A width of 1.5 under 6 gives 1.5 * 72 / 2 = 54.
     */
    private float getVerticalAlignOffset(Size size) {
        switch (6 & backgroundMode) {
            case 2:
                return size.getWidth() * 72.0F;
            case 6:
                return size.getWidth() * 72.0F / 2;
            default:
                return 0;
        }
    }

    /**
     * Mask 24: 0 gives the font's left offset times 72, 8 gives the negated right offset times 72,
     * and 16 and 24 give 0.
     */
    private float getHorizontalAlignOffset(Font font) {
        switch (24 & backgroundMode) {
            case 0:
                return font.getLeftOffset() * 72.0F;
            case 8:
                return -font.getRightOffset() * 72.0F;
            default:
                return 0;
        }
    }

    /**
     * Translates by the alignment offsets, normalizes the scale signs, then rotates by the
     * negative pen angle. _out_nullRect is in/out: element 0 must exist and is replaced by its
     * point with each coordinate multiplied by the matching scale sign. penObject is dereferenced,
     * so it must not be null.
     */
    public ImageOptions computeFontTransform(PathPoint[] _out_nullRect, Size winSize, Font font) {
        ImageOptions temp = new ImageOptions();
        temp.translate(-getVerticalAlignOffset(winSize), getHorizontalAlignOffset(font));

        float[] elements = temp.getElements();

        // signs of the scale and offset elements; offsets only flip where the matching scale is negative
        float[] determinants = new float[]
                {
                        (float) Math.signum(elements[0]), (float) Math.signum(elements[3]),
                        (float) Math.signum(elements[4]), (float) Math.signum(elements[5])
                };

        // Example: elements (-1, 0, 0, 1, 5, -3) give signs (-1, 1, 1, -1), which become (-1, 1,
        // 1, 1), so the result is (1, 0, 0, 1, 5, -3). Math.signum(0) is 0, so a zero scale stays
        // 0.
        determinants[2] = determinants[0] < 0 ? determinants[2] : 1;
        determinants[3] = determinants[1] < 0 ? determinants[3] : 1;

        // offset multiplies by the sign again, which undoes this flip for signs of plus or minus
        // 1: input (-2, 3) with signs (-1, 1) is stored as (2, 3) and gives offset (-144, 216).
        PathPoint rectFixed = new PathPoint(_out_nullRect[0].getX() * determinants[0], _out_nullRect[0].getY() * determinants[1]);
        _out_nullRect[0] = rectFixed;
        PathPoint offset = new PathPoint(determinants[0] * _out_nullRect[0].getX() * 72.0F,
                determinants[1] * _out_nullRect[0].getY() * 72.0F);

        ImageOptions result = new ImageOptions(
                elements[0] * determinants[0], elements[1], elements[2],
                elements[3] * determinants[1], elements[4] * determinants[2], elements[5] * determinants[3]);

        // The pivot is the offset point moved in y by minus the horizontal alignment offset, the
        // value the initial translate used for y.
        result.rotateAt(-penObject.getAngle(),
                new PathPoint(offset.getX(), offset.getY() - getHorizontalAlignOffset(font)));

        return result;
    }

    /**
     * Besides the defaults, it nulls pageTransform so that getPageTransform rebuilds it, and
     * replaces the selected objects with new empty ones. stringFormat and brushTransform are built
     * from the default colors.
     */
    public void reset() {
        worldTransformState = GeometryDefaults.createBounds();

        mapMode = 2;
        mappingMode = 8;
        textFillColor = Color2.getDefaultTextColor();
        backgroundColor = Color2.getDefaultBackgroundColor();

        backgroundMode = 0;
        charExtra = 0;
        stretchMode = 1;
        polyFillMode = 1;
        textAlign = 13;
        arcDirection = 3;
        justificationExtra = 0;
        pathMode = 1;
        clipMode = 0;
        lastError = 0;

        saveDepth = 0;
        tabStop = 4;

        strokeJoin = 1;

        worldTransform = new ImageOptions();
        pageTransform = null;
        penFont = null;
        textFont = null;
        fontObject = new FontObject();
        brushObject = new BrushObject();
        penObject = new PenObject();
        stringFormat = new StrokeStyle(backgroundColor);
        stringFormat.setStartCap(2);
        stringFormat.setEndCap(2);
        stringFormat.setLineJoin(2);
        brushTransform = new DecodeResult(textFillColor);

        viewportExtent = GeometryDefaults.createSize();
        hasViewportExtent = false;

        miterLimit = 1f;
        scaleFactor = 1f;
    }

    /**
     * Brushes of style 2 or 240 follow the state: they take the text fill color under map mode 2
     * and the default brush color otherwise. brushTransform is cleared either way, so
     * getBrushTransform rebuilds it.
     */
    private void updateBrush() {
        if (brushObject != null && (brushObject.getStyle() == 2 || brushObject.getStyle() == 240)) {
            brushObject.setColor(getMapMode() == 2 ? textFillColor : Color2.getDefaultBrushColor());
        }

        brushTransform = null;
    }

    /**
     * Built from fontObject with the current text fill color, which may be transparent, and cached
     * until a font is selected or reset runs.
     */
    public StrokeStyle getStringFormat()
            throws Exception {
        if (textAlign == 11) {
            return null;
        }

        if (stringFormat == null) {
            stringFormat = fontObject.createStrokeStyle(getTextFillColor());
        }

        return stringFormat;
    }

    /**
     * Render mode 2 scales by horizontal DPI over 96, so 192 DPI gives 2. Other modes scale by the
     * reciprocals of combined elements 0 and 3, so (4, -2) gives (0.25, -0.5). The brush built
     * last is cached until updateBrush clears it.
     */
    public Watch getBrushTransform() {
        if (brushTransform == null) {
            ImageOptions transform = new ImageOptions();
            switch (device.getRenderOptions().getRenderMode()) {
                case 2:
                    float dpi = device.getRenderOptions().getDpiX() / 96.0F;
                    transform.scale(dpi, dpi);
                    brushTransform = brushObject.createBrush(transform);
                    break;
                default:
                    transform.scale(1 / getCombinedTransform().getElements()[0],
                            1 / getCombinedTransform().getElements()[3]);
                    break;
            }
            brushTransform = brushObject.createBrush(transform);
        }

        return brushTransform;
    }

    public Font getPenFont()
            throws Exception {
        if (penFont == null) {
            penFont = penObject.createFont();
        }

        return penFont;
    }

    public Matrix getWorldTransformState() {
        return worldTransformState;
    }

    public Color2 getTextFillColor() {
        // map mode 1 draws the text fill fully transparent
        if (mapMode == 1) {
            return Color2.withAlpha(0, textFillColor);
        }
        return textFillColor;
    }

    public void setTextFillColor(Color2 value) {
        textFillColor = value;
        updateBrush();
    }

    public int getMapMode() {
        return mapMode;
    }

    public void setMapMode(int value) {
        mapMode = value;
        updateBrush();
    }

    public Color2 getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color2 value) {
        backgroundColor = value;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int value) {
        backgroundMode = value;
    }

    public void setTextAlign(int value) {
        textAlign = value;
    }

    public int getCharExtra() {
        return charExtra;
    }

    public void setCharExtra(int value) {
        charExtra = value;
    }

    /**
     * Also discards the viewport extent and clears hasViewportExtent, so mode 7 uses the fixed
     * scale until setViewportOrigin runs again.
     */
    public void setMappingMode(int value) {
        mappingMode = value;
        viewportExtent = GeometryDefaults.createSize();
        hasViewportExtent = false;
    }

    public int getStretchMode() {
        return stretchMode;
    }

    public void setStretchMode(int value) {
        stretchMode = value;
    }

    public void setPolyFillMode(int value) {
        polyFillMode = value;
    }

    public void setArcDirection(int value) {
        arcDirection = value;
    }

    public int getTextJustification() {
        return textJustification;
    }

    public void setTextJustification(int value) {
        textJustification = value;
    }

    /**
     * After the first build it is rebuilt only by updatePageTransform or after reset nulls it, so
     * mode and viewport changes take effect only then.
     */
    public ImageOptions getPageTransform() {
        if (pageTransform == null) {
            updatePageTransform();
        }

        return pageTransform;
    }

    /**
     * Scales are relative to 72 DPI: at 96 DPI xScale is about 1.333, so mode 2 scales x by about
     * 0.378 and y by about -0.378, which flips y. Mode 1 keeps the identity.
     */
    public void updatePageTransform() {
        pageTransform = new ImageOptions();

        float xScale = device.getRenderOptions().getDpiX() / 72.0F;
        float yScale = device.getRenderOptions().getDpiY() / 72.0F;

        switch (mappingMode) {
            case 1:
                break;
            case 2:
                pageTransform.scale(0.28346458F * xScale, -0.28346458F * yScale);
                break;
            case 3:
                pageTransform.scale(0.028346457F * xScale, -0.028346457F * yScale);
                break;
            case 4:
                pageTransform.scale(0.71999997F * xScale, -0.71999997F * yScale);
                break;
            case 5:
                pageTransform.scale(0.072000004F * xScale, -0.072000004F * yScale);
                break;
            case 6:
                pageTransform.scale(0.05F * xScale, -0.05F * yScale);
                break;
            case 7:

                ensureViewport();

                // The per-axis factor is the extent over the normalized viewport size, and the
                // translation puts the viewport origin on the device bounds' origin; without an
                // extent, mode 7 scales like mode 2.
                if (hasViewportExtent) {
                    Size viewportLogicalSize = normalizeExtent(worldTransformState.getSize());
                    float factorX = (float) viewportExtent.getWidth() / viewportLogicalSize.getWidth();
                    float factorY = (float) viewportExtent.getHeight() / viewportLogicalSize.getHeight();
                    pageTransform.translate(-getWorldTransformState().getX() * factorX + device.getBounds().getX(),
                            -getWorldTransformState().getY() * factorY + device.getBounds().getY());
                    pageTransform.scale(factorX, factorY);
                } else {
                    pageTransform.scale(0.28346458F * xScale, -0.28346458F * yScale);
                }

                break;
            case 8:
                ensureViewport();
                // A bounds width of 800 over a viewport width of 400 gives x = 2; device widths
                // and heights below 1 count as 1.
                float x = Math.max(device.getBounds().getWidth(), 1) / worldTransformState.getWidth();
                float y = Math.max(device.getBounds().getHeight(), 1) / worldTransformState.getHeight();
                pageTransform.translate(-getWorldTransformState().getX() * x + device.getBounds().getX(),
                        -getWorldTransformState().getY() * y + device.getBounds().getY());
                pageTransform.scale(x, y);
                break;
            default:
                throw new IllegalStateException("Unknown mapping mode.");
        }
    }

    /**
     * Runs before the divisions: a zero viewport width or height becomes 1, and a zero device
     * bounds height is set to 1 in the shared settings.
     */
    private void ensureViewport() {
        if (worldTransformState.getWidth() == 0) {
            worldTransformState.setWidth(1);
        }

        if (worldTransformState.getHeight() == 0) {
            worldTransformState.setHeight(1);
        }

        if (device.getBounds().getHeight() == 0) {
            device.setBounds(new Matrix(device.getBounds().getLocation(),
                    new Size(device.getBounds().getWidth(), 1)));
        }
    }

    /**
     * Adds charExtra once per character to the measured width, so "abc" with charExtra 2 adds 6;
     * the height is unchanged.
     */
    public Size measureText(String s)
            throws Exception {
        Size pts = getTextFont().measureString(s);

        return new Size(pts.getWidth() + s.length() * charExtra, pts.getHeight());
    }

    public Font getTextFont()
            throws Exception {
        if (textFont == null) {
            textFont = penObject.createFont();
        }

        return textFont;
    }

    /**
     * A second cache built from penObject, separate from penFont; selecting a pen or running reset
     * clears both.
     */
    private Font textFont;

    public ImageOptions getCombinedTransform() {
        ImageOptions clone = getPageTransform().copy();
        clone.multiply(worldTransform);

        return clone;
    }

    public void setWorldTransform(ImageOptions value) {
        worldTransform = value;
    }

    /**
     * Mode 1 resets to the identity and ignores the argument; modes 2 and 3 multiply with order
     * flags 0 and 1; mode 4 adopts the passed object itself. Any other mode changes nothing.
     */
    public void modifyWorldTransform(ImageOptions transform, int mode) {

        switch (mode) {
            case 1:
                worldTransform = new ImageOptions();
                break;
            case 2:
                worldTransform.multiplyWithOrder(transform, 0);
                break;
            case 3:
                worldTransform.multiplyWithOrder(transform, 1);
                break;
            case 4:
                setWorldTransform(transform);
                break;
        }
    }

    /**
     * Both axes take the smaller magnitude, each keeping its own sign: (-300, 200) becomes (-200,
     * 200). A zero axis makes both results 0.
     */
    private static Size normalizeExtent(Size extent) {
        float x = Math.abs(extent.getWidth());
        float y = Math.abs(extent.getHeight());

        float ratio = Math.abs(x) < Math.abs(y) ? x : y;
        float xNew = (float) Math.signum(extent.getWidth()) * ratio;
        float yNew = (float) Math.signum(extent.getHeight()) * ratio;

        return new Size(xNew, yNew);
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        miterLimit = value;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float value) {
        scaleFactor = value;
    }

    public long[] getDashPattern() {
        return dashPattern;
    }

    public void setDashPattern(long[] value) {
        dashPattern = value;
    }

    public PenObject getPenObject() {
        return penObject;
    }

    protected Object cloneState() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e); // should never happen
        }
    }
}
