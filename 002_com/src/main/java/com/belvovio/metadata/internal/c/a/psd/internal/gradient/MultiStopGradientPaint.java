/*
 * A gradient paint defined over a path, which serves as its own java.awt.Paint and passes context
 * creation to PaintContextFactory together with the stored path. Every constructor calls
 * configure, which checks the path and the wrap mode, records the path bounds and, depending on
 * its flags, resets interpolation colors, blend factors, colors and the center point. The setters
 * for start color, center, colors and interpolation run configure again with only the resets they
 * need. Blend factors and interpolation colors are two modes selected by useInterpolation, and
 * setting one switches off the other.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gradient;

import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.gradientpaint.PaintContextFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.lib.psd.system.EnumNames;
import com.belvovio.metadata.internal.imaging.lib.psd.system.collections.Generic.GenericList;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class MultiStopGradientPaint extends PaintBase {
    @Override
    protected Paint createPaint() {
        return this;
    }

    /**
     * Returns OPAQUE only when isOpaque holds and TRANSLUCENT otherwise.
     */
    @Override
    public int getTransparency(){
        if(isOpaque()){
            return OPAQUE;
        }
        return TRANSLUCENT;
    }
    @Override
    public PaintContext createContext(
            ColorModel colorModel, Rectangle deviceBounds,
            Rectangle2D userBounds, AffineTransform xform,
            RenderingHints hints) {
        return new PaintContextFactory(this, path).createContext5(colorModel, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Shorthand that passes setStartColor as true, so a color reset uses Color2.getDefaultStart.
     * Only the PsdPath constructor calls the longer form with false.
     */
    private void configure(PsdPath path, int wrapMode, boolean replaceColors, boolean resetCenter, boolean resetBlend, boolean resetInterpolation){
        configure(path, wrapMode, replaceColors, resetCenter, resetBlend, resetInterpolation, true);
    }
    private void configure(PsdPath path, int wrapMode, boolean replaceColors, boolean resetCenter, boolean resetBlend, boolean resetInterpolation, boolean setStartColor) {
        if (path == null)
            throw new ArgumentNullException("Argument path cannot be null");
        // All checks run before any field is assigned, so a rejected path or wrap mode leaves the
        // paint unchanged.
        if (path.getBounds().isEmpty())
            throw new OutOfMemoryException("Argument path cannot be empty");
        if (!EnumNames.isDefined(WrapMode.class, wrapMode))
            throw new InvalidEnumArgumentException("Argument value [" + wrapMode + "] is invalid for Enum type 'wrapMode'");

        this.path = path;
        this.wrapMode = wrapMode;
        pathInfo = path.getBounds5();

        if (resetInterpolation) {
            interpolation = new PathBuffer(1);
            // Interpolation is reset to one transparent color (ARGB 0) at position 0.
            interpolation.getPoints()[0] = Color2.fromArgb(0x0);
            interpolation.getValues()[0] = 0.0f;
        }
        if (resetBlend) {
            // Blend is reset to a single factor of 1 at position 0 and normalized, as setBlend
            // does with any blend it is given.
            blend = new BlendValues(1);
            blend.setValues(new float[]{1});
            blend.setPositions(new float[]{0});
            blend.normalize();
        }
        if (replaceColors) {
            // startColor is filled in place with copyTo, so a reference obtained earlier from
            // getStartColor sees the new color.
            if (setStartColor)
                Color2.getDefaultStart().copyTo(startColor);
            else
                Color2.getDefault().copyTo(startColor);
            colorStops = new Color2[]{Color2.getDefault()};
        }
        // The stroke is applied to a deep clone, so the stored path stays unstroked; only the
        // clone's points are used to compute the center.
        PsdPath path2 = (PsdPath) path.deepClone();
        path2.stroke();
        PointF[] points = path2.getPoints();
        // centerPoint is added to without being zeroed first. resetCenter is true only when called
        // from the constructors, where centerPoint still holds its fresh (0,0) value, so the
        // result is the mean of the points. For example, points (0,0), (4,0) and (4,2) sum to
        // (8,2) and give (2.667, 0.667).
        if (resetCenter) {
            for (int i = 0; i < points.length; i++) {
                centerPoint.setX(centerPoint.getX() + points[i].getX());
                centerPoint.setY(centerPoint.getY() + points[i].getY());
            }
            centerPoint.setX(centerPoint.getX() / points.length);
            centerPoint.setY(centerPoint.getY() / points.length);
        }
    }

    /**
     * Kept as one instance for the life of the paint; setters copy into it instead of replacing
     * it.
     */
    private Color2 startColor = new Color2();

    private Color2[] colorStops;
    private PsdPath path;

    private BlendValues blend;
    /**
     * Set by setBlend and cleared by setInterpolation; otherwise only deepClone carries it over.
     */
    private boolean blendSet = false;
    private PointF centerPoint = new PointF();
    private PointF endPoint = new PointF();
    private RectangleF pathInfo = new RectangleF();
    private float startOpacity = 1.0f;
    private float endOpacity = 1.0f;

    /**
     * Selects the mode. When true, interpolation colors are in effect and getBlend returns null.
     * When false, blend factors are in effect and getInterpolation returns a fresh default.
     */
    private boolean useInterpolation = false;
    private PathBuffer interpolation;
    /**
     * The same value the constructors pass; configure overwrites it once the value is checked.
     */
    private int wrapMode = 4;
    private boolean reversed = false;
    private boolean invertedPath = false;

    /**
     * The path is deep-cloned, so later changes to the caller's path do not affect the paint. A
     * null path reaches configure and raises ArgumentNullException there. Colors are reset with
     * Color2.getDefault because setStartColor is false here.
     */
    public MultiStopGradientPaint(PsdPath path) {
        configure(path != null ? (PsdPath) path.deepClone() : null, 4, true, true, true, true, false);
    }

    public MultiStopGradientPaint(PointF[] points) {
        this(points, 4);
    }

    public MultiStopGradientPaint(PointF[] points, int wrapMode) {
        if (points == null) {
            throw new ArgumentNullException("Argument 'points' cannot be null");
        }
        // A polyline needs at least two points. The points become one open polyline path, which is
        // then configured like any other path.
        if (points.length < 2) {
            throw new OutOfMemoryException("Gradient points count must be 2 or more");
        }

        PsdPath path = new PsdPath();
        path.addPolyline(points);
        configure(path, wrapMode, true, true, true, true);
    }

    /**
     * Returns null while interpolation colors are active. Otherwise, if no blend exists, it builds
     * a default blend with factor 1 at position 0 and keeps it.
     */
    public BlendValues getBlend() {
        if (useInterpolation) return null;
        if (blend == null) {
            float[] blx = new float[]{1};
            float[] bly = new float[]{0};
            BlendValues tempVar = new BlendValues();
            tempVar.setValues(blx);
            tempVar.setPositions(bly);
            blend = tempVar;
        }
        return blend;
    }

    public void setBlend(BlendValues value) {
        if (value == null) {
            throw new InvalidDataException("The blend value cannot be null");
        }
        // Positions and values must pair one to one, and when there is more than one position they
        // must start at 0 and end at 1. For example, {0, 0.5, 1} passes, {0.1, 1} is rejected, and
        // a single entry is accepted at any position.
        if (value.getPositions().length != value.getValues().length) {
            throw new ArgumentException("Requested diapason exceeds array size");
        }
        if (value.getPositions().length > 1 && (value.getPositions()[0] != 0.0f || value.getPositions()[value.getPositions().length - 1] != 1.0f)) {
            throw new InvalidValueException("Parameter's value is invalid");
        }
        blend = value;
        blend.normalize();
        blendSet = true;
        useInterpolation = false;
    }

    public Color2 getStartColor() {
        return startColor;
    }

    /**
     * Copies into the existing startColor, then runs configure again with only the interpolation
     * colors reset.
     */
    public void setStartColor(Color2 value) {
        value.copyTo(startColor);
        configure(path, wrapMode, false, false, false, true);
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    /**
     * Runs configure with no resets, which only rechecks the path and recomputes the bounds; the
     * new center is kept because resetCenter is false.
     */
    public void setCenterPoint(PointF value) {
        value.copyTo(centerPoint);
        configure(path, wrapMode, false, false, false, false);
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    /**
     * The value is only copied, with no call to configure and no checks.
     */
    public void setEndPoint(PointF value) {
        value.copyTo(endPoint);
    }

    /**
     * Outside interpolation mode, each call replaces the stored interpolation with a new single
     * default color at position 0, so whatever was held before is dropped.
     */
    public PathBuffer getInterpolation() {
        if (!useInterpolation) {
            float[] pos = new float[]{0};
            PathBuffer tempVar = new PathBuffer();
            tempVar.setPoints(new Color2[]{Color2.DEFAULT.copy()});
            tempVar.setValues(pos);
            interpolation = tempVar;
        }

        return interpolation;
    }

    public void setInterpolation(PathBuffer value) {
        // The mode flags change before the null check, so a null argument throws after the switch
        // to interpolation mode. Running configure afterwards resets the blend to its single
        // default factor.
        useInterpolation = true;
        blendSet = false;
        if (value == null) {
            throw new NullPointerException("The InterpolationColors value cannot be null");
        }
        interpolation = value;
        configure(path, wrapMode, false, false, true, false);
    }

    public Color2[] getColorStops() {
        // Callers get a copy of each color, so editing the returned array or its colors leaves the
        // stored stops unchanged. When no stops are set, a single default color is returned.
        if (colorStops == null) {
            return new Color2[]{Color2.getDefault()};
        }
        Color2[] clr = new Color2[colorStops.length];
        for (int i = 0; i < colorStops.length; i++) {
            clr[i] = colorStops[i].copy();
        }
        return clr;
    }

    public void setColorStops(Color2[] value) {
        if (value == null) {
            throw new InvalidDataException("Argument value cannot be null");
        }
        if (value.length == 0) {
            throw new InvalidValueException("Argument value cannot be empty");
        }
        // There can be no more colors than the path has points.
        if (value.length > path.getPointCount()) {
            throw new InvalidValueException("Parameter is not valid");
        }
        GenericList<Color2> stops = new GenericList<Color2>(value.length);
        // lastNonEmpty holds the start index of the run of empty colors at the end, or
        // value.length if the last color is not empty; every non-empty color resets it to
        // value.length.
        int lastNonEmpty = value.length;
        for (int i = 0; i < value.length; i++) {
            if (!value[i].isEmpty()) {
                lastNonEmpty = value.length;
            } else if (lastNonEmpty == value.length) {
                lastNonEmpty = i;
            }
            stops.addItem(value[i].copy());
        }
        // Removes every trailing empty color except the first, working from the end backwards so
        // indices stay valid. Example: [A, empty, B, empty, empty] leaves lastNonEmpty at 3 and
        // removes only index 4, giving [A, empty, B, empty].
        for (int i = value.length - 1; i >= lastNonEmpty + 1; i--) {
            stops.remove(i);
        }
        colorStops = stops.toArray(new Color2[stops.size()]);
        configure(path, wrapMode, false, false, false, true);
    }

    /**
     * Both accessors delegate to the paint transform held by PaintBase.
     */
    public AffineMatrix getTransform() {
        return getPaintTransform();
    }

    public void setTransform(AffineMatrix value) {
        setPaintTransform(value);
    }

    public int getWrapMode() {
        return wrapMode;
    }

    /**
     * Only checks and stores the value; unlike the other setters it does not run configure.
     */
    public void setWrapMode(int value) {
        if (!EnumNames.isDefined(WrapMode.class, value))
            throw new InvalidEnumArgumentException("The value of argument 'value' is invalid for Enum type 'WrapMode'");
        wrapMode = value;
    }

    @Override
    public Object deepClone() {
        // Starts from cloneBase, then replaces the path, center, start color and bounds with
        // copies, so the clone does not share those objects with this paint.
        MultiStopGradientPaint newGrad = (MultiStopGradientPaint) this.cloneBase();
        if (newGrad.colorStops != null) {
            SystemArray.copyElements(newGrad.colorStops, 0, newGrad.colorStops, 0, newGrad.colorStops.length);
        }
        if (newGrad.path != null) {
            newGrad.path = (PsdPath) newGrad.path.deepClone();
        }
        // clone() on an array copies the array itself but not the Color2 objects it holds.
        if (interpolation != null) {
            newGrad.interpolation = new PathBuffer();
            if (interpolation.getPoints() != null) {
                newGrad.interpolation.setPoints(interpolation.getPoints().clone());
            }
            if (interpolation.getValues() != null) {
                newGrad.interpolation.setValues(interpolation.getValues().clone());
            }
        }
        if (blend != null) {
            newGrad.blend = new BlendValues();
            if (blend.getValues() != null) {
                newGrad.blend.setValues(blend.getValues().clone());
            }
            if (blend.getPositions() != null) {
                newGrad.blend.setPositions(blend.getPositions().clone());
            }
            // count is copied as it is, alongside the two arrays.
            newGrad.blend.count = blend.count;
        }
        newGrad.centerPoint = centerPoint.copy();
        newGrad.startColor = startColor.copy();
        newGrad.pathInfo = pathInfo.copy();
        newGrad.reversed = reversed;
        newGrad.invertedPath = invertedPath;
        newGrad.endOpacity = endOpacity;
        newGrad.startOpacity = startOpacity;
        newGrad.useInterpolation = useInterpolation;
        newGrad.blendSet = blendSet;
        // endPoint is copied for the clone.
        newGrad.endPoint = endPoint.copy();
        newGrad.wrapMode = wrapMode;
        return newGrad;
    }
}
