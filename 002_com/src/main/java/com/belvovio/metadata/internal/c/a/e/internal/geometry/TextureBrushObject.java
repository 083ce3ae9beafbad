/*
 * A Paint defined by a GraphicsPath. It keeps the path, a wrap mode, a blend table, an
 * interpolation color table, linear colors, a center, a focus and a start color, and createContext
 * hands itself and the path to GradientContextBuilder. The constructors and most setters funnel
 * through configure, which validates the path and wrap mode and stores the path bounds. Depending
 * on its flags, configure also rebuilds default tables and the start color and recomputes the
 * center from the flattened path. The interpolationSet and blendSet flags make the interpolation
 * table and the blend table alternatives, and getBlend returns null while interpolation colors are
 * in force. deepClone copies the mutable members so a clone can be changed independently.
 */
package com.belvovio.metadata.internal.c.a.e.internal.geometry;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.core.runtime.port.internal.colors.FloatPoint;
import com.belvovio.metadata.internal.core.runtime.port.internal.colors.RectangleD;
import com.belvovio.metadata.internal.core.runtime.port.internal.colors.TransformedPaint;
import com.belvovio.metadata.internal.core.runtime.port.internal.gradient.GradientContextBuilder;
import com.belvovio.metadata.internal.core.runtime.port.system.EnumNames;
import com.belvovio.metadata.internal.core.runtime.port.system.SystemArray;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.core.runtime.port.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.port.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.port.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.runtime.port.system.exceptions.EmptyArgumentException;
import com.belvovio.metadata.internal.core.runtime.port.system.exceptions.InvalidEnumValueException;
import com.belvovio.metadata.internal.core.runtime.port.system.exceptions.NullValueException;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class TextureBrushObject extends TransformedPaint {
    @Override
    protected Paint getPaint() {
        // The brush serves as its own Paint.
        return this;
    }

    @Override
    public int getTransparency() {
        if (isForcedTransparent())
            return Transparency.OPAQUE;

        return Transparency.TRANSLUCENT;
    }

    @Override
    public PaintContext createContext( ColorModel cm,  Rectangle deviceBounds,  Rectangle2D userBounds,
                                      AffineTransform xform,  RenderingHints hints) {
        // A new builder is made for each context, reading the brush's current state and path.
        return new GradientContextBuilder(this, path).createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    private void configure( GraphicsPath path,  int wrapMode,  boolean linearColors,
   boolean interpolationColors,  boolean blend,  boolean colors) {
        // Passes initBlack as true, so a start color refresh uses getKnownColorFirst; only the
        // path constructor passes false.
        configure(path, wrapMode, linearColors, interpolationColors, blend, colors, true);
    }

    private void configure( GraphicsPath path,  int wrapMode,  boolean fillStartColor,
   boolean fillCenter,  boolean fillBlend,  boolean fillInterpolation,
   boolean initBlack) {
        // Validation runs before any field changes, so a rejected path or wrap mode leaves the
        // brush as it was.
        if (path == null)
            throw new ArgumentNullException("Argument path cannot be null");
        if (path.getBounds().isEmpty())
            throw new EmptyArgumentException("Argument path cannot be empty");
        if (!EnumNames.isDefined(WrapMode.class, wrapMode))
            throw new InvalidEnumValueException(
                "Argument value [" + wrapMode + "] is invalid for Enum type 'wrapMode'");
        this.path = path;
        this.wrapMode = wrapMode;
        // Bounds are refreshed on every call, so setters that reconfigure also pick up the path's
        // current extent.
        bounds = path.getBounds4();
        if (fillInterpolation) {
            // Replaces the interpolation table with one entry: Color2.fromInt(0) at position 0.
            interpolationColors = new ClutBase(1);
            interpolationColors.getColors()[0] = Color2.fromInt(0);
            interpolationColors.getPositions()[0] = 0;
        }

        if (fillBlend) {
            // Installs a one-entry blend, factor 1 at position 0, and prepares it.
            float[] factors = new float[] {1};
            float[] positions = new float[] {0};
            TableReader b = new TableReader(1);
            b.setFactors(factors);
            b.setPositions(positions);
            b.prepare();
            blend = b;
        }
        if (fillStartColor) {
            if (initBlack) {
                Color2.getKnownColorFirst().copyTo(startColor);
            } else {
                Color2.getKnownColorThird().copyTo(startColor);
            }

            // Resetting the start color also resets the linear colors to a single known color.
            linearColors = new Color2[] {Color2.getKnownColorThird()};
        }
        // Flattening works on a deep clone, so the stored path keeps its curves.
        GraphicsPath flat = (GraphicsPath) path.deepClone();
        flat.flatten();
        FloatPoint[] pts = flat.getPoints();
        if (fillCenter) {
            // Center is the mean of the flattened path's points
            for (int i = 0; i < pts.length; i++) {
                // Example: with points (0,0), (4,0), (4,2) and a zero center, the sums 8 and 2
                // divided by 3 give about (2.67, 0.67).
                center.setX(center.getX() + pts[i].getX());
                center.setY(center.getY() + pts[i].getY());
            }

            center.setX(center.getX() / pts.length);
            center.setY(center.getY() / pts.length);
        }
    }

    public TextureBrushObject( GraphicsPath texture) {
        // A copy of the path is stored, so later changes to the caller's path do not affect the
        // brush; null is passed on so configure reports it.
        configure(texture != null ? (GraphicsPath) texture.deepClone() : null, 4, true, true, true, true,
            false);
    }

    public TextureBrushObject( FloatPoint[] points) {
        this(points, 4);
    }

    public TextureBrushObject( FloatPoint[] points,  int wrapMode) {
        if (points == null)
            throw new ArgumentNullException("Argument 'points' cannot be null");
        // Two points are the minimum; addLines joins them into the polyline that becomes the path.
        if (points.length < 2)
            throw new EmptyArgumentException("Gradient points count must be 2 or more");
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        configure(path, wrapMode, true, true, true, true);
    }

    public TableReader getBlend() {
        // While interpolation colors are in force there is no blend to report.
        if (interpolationSet)
            return null;

        // Lazily creates a default table: factor 1 at position 0.
        if (blend == null) {
            float[] factors = new float[] {1};
            float[] positions = new float[] {0};
            TableReader b = new TableReader();
            b.setFactors(factors);
            b.setPositions(positions);
            blend = b;
        }

        return blend;
    }

    public void setBlend( TableReader value) {
        if (value == null)
            throw new NullValueException("The blend value cannot be null");
        if (value.getPositions().length != value.getFactors().length)
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        // With more than one entry, the positions must run from 0 to 1. {0, 0.5, 1} passes and
        // {0.2, 1} fails, while a single entry may sit at any position.
        if (value.getPositions().length > 1 && (value.getPositions()[0] != 0 || value.getPositions()[value.getPositions().length - 1] != 1))
            throw new ArgumentException("Parameter's value is invalid");
        blend = value;
        blend.prepare();
        blendSet = true;
        interpolationSet = false;
    }

    public Color2 getStartColor() {
        return startColor;
    }

    public void setStartColor( Color2 value) {
        // Copies into the existing object, so a reference returned earlier by getStartColor sees
        // the new value.
        value.copyTo(startColor);
        // Only fillInterpolation is set, so the interpolation table is replaced with its one-entry
        // default.
        configure(path, wrapMode, false, false, false, true);
    }

    public FloatPoint getCenter() {
        return center;
    }

    public void setCenter( FloatPoint value) {
        value.copyTo(center);
        // All fill flags are off, so this only revalidates the path and refreshes the bounds; the
        // copied center is kept.
        configure(path, wrapMode, false, false, false, false);
    }

    public FloatPoint getFocus() {
        return focus;
    }

    public void setFocus( FloatPoint value) {
        value.copyTo(focus);
    }

    public ClutBase getInterpolationColors() {
        // Until setInterpolationColors runs, each call stores and returns a fresh one-entry table,
        // replacing whatever configure stored.
        if (!interpolationSet) {
            ClutBase s = new ClutBase();
            s.setColors(new Color2[] {Color2.defaultInstance.copy()});
            s.setPositions(new float[] {0});
            interpolationColors = s;
        }

        return interpolationColors;
    }

    public void setInterpolationColors( ClutBase value) {
        interpolationSet = true;
        blendSet = false;
        if (value == null)
            throw new NullPointerException("The InterpolationColors value cannot be null");
        interpolationColors = value;
        // fillBlend is the only flag set, so the blend table is reset to its one-entry default.
        configure(path, wrapMode, false, false, true, false);
    }

    public Color2[] getLinearColors() {
        if (linearColors == null)
            return new Color2[] {Color2.getKnownColorThird()};
        else {
            // The returned array holds copies, so callers cannot change the brush's colors through
            // it.
            Color2[] res = new Color2[linearColors.length];
            for (int i = 0; i < linearColors.length; i++) {
                res[i] = linearColors[i].copy();
            }

            return res;
        }
    }

    public void setLinearColors( Color2[] value) {
        if (value == null)
            throw new NullValueException("Argument value cannot be null");
        if (value.length == 0)
            throw new ArgumentException("Argument value cannot be empty");
        // The path must have at least as many points as there are colors.
        if (value.length > path.getPointCount())
            throw new ArgumentException("Parameter is not valid");
        List2<Color2> colors = new List2<Color2>(value.length);
        // Trailing empty colors are dropped, except the first of them
        int trimIdx = value.length;
        for (int i = 0; i < value.length; i++) {
            if (!value[i].isEmpty())
                trimIdx = value.length;
            else if (trimIdx == value.length)
                trimIdx = i;
            colors.addItem(value[i].copy());
        }

        // Example: {red, empty, empty} sets trimIdx to 1 and removes index 2, leaving {red,
        // empty}. An empty color followed by a non-empty one is kept.
        for (int i = value.length - 1; i >= trimIdx + 1; i--) {
            colors.remove(i);
        }

        linearColors = colors.toArray(new Color2[colors.size()]);
        // As in setStartColor, the interpolation table is reset to its one-entry default.
        configure(path, wrapMode, false, false, false, true);
    }

    public AffineMatrix getMatrixView() {
        return getMatrix();
    }

    public void applyMatrix( AffineMatrix matrix) {
        setMatrix(matrix);
    }

    public int getWrapMode() {
        return wrapMode;
    }

    public void setWrapMode( int value) {
        // Only validates and stores the mode; unlike the other setters it does not run configure.
        if (!EnumNames.isDefined(WrapMode.class, value))
            throw new InvalidEnumValueException(
                "The value of argument 'value' is invalid for Enum type 'WrapMode'");
        wrapMode = value;
    }

    @Override
    public Object deepClone() {
        // Starts from copyWithTransform's result, then gives it its own path, tables, points,
        // colors and bounds.
        TextureBrushObject copiedTextureBrush = (TextureBrushObject) copyWithTransform();
        if (copiedTextureBrush.linearColors != null) {
            SystemArray.copyElements(SystemArray.wrap(copiedTextureBrush.linearColors), 0, SystemArray.wrap(copiedTextureBrush.linearColors), 0, copiedTextureBrush.linearColors.length);
        }

        if (copiedTextureBrush.path != null) {
            copiedTextureBrush.path = (GraphicsPath) copiedTextureBrush.path.deepClone();
        }

        if (this.interpolationColors != null) {
            copiedTextureBrush.interpolationColors = new ClutBase();
            if (this.interpolationColors.getColors() != null) {
                // Array clone() is shallow, so the Color2 elements of the interpolation table are
                // shared with this brush.
                copiedTextureBrush.interpolationColors
                    .setColors((Color2[]) this.interpolationColors.getColors().clone());
            }

            if (this.interpolationColors.getPositions() != null) {
                copiedTextureBrush.interpolationColors
                    .setPositions((float[]) this.interpolationColors.getPositions().clone());
            }
        }

        if (this.blend != null) {
            copiedTextureBrush.blend = new TableReader();
            if (this.blend.getFactors() != null) {
                copiedTextureBrush.blend.setFactors((float[]) this.blend.getFactors().clone());
            }

            if (this.blend.getPositions() != null) {
                copiedTextureBrush.blend.setPositions((float[]) this.blend.getPositions().clone());
            }

            // The prepared flag is copied, so the clone's blend is in the same prepared state
            // without calling prepare.
            copiedTextureBrush.blend.prepared = this.blend.prepared;
        }

        copiedTextureBrush.center = center.copy();
        copiedTextureBrush.startColor = startColor.copy();
        copiedTextureBrush.bounds = bounds.copy();
        copiedTextureBrush.flipX = flipX;
        copiedTextureBrush.flipY = flipY;
        copiedTextureBrush.scaleX = scaleX;
        copiedTextureBrush.scaleY = scaleY;
        copiedTextureBrush.interpolationSet = interpolationSet;
        copiedTextureBrush.blendSet = blendSet;
        copiedTextureBrush.focus = focus.copy();
        copiedTextureBrush.wrapMode = wrapMode;
        return copiedTextureBrush;
    }

    /**
     * Set by every constructor through configure, reset by setInterpolationColors and replaced by
     * setBlend.
     */
    private TableReader blend;
    private Color2 startColor = new Color2();
    private FloatPoint center = new FloatPoint();
    private FloatPoint focus = new FloatPoint();
    private RectangleD bounds = new RectangleD();
    private Color2[] linearColors;
    private ClutBase interpolationColors;
    private int wrapMode = 4;
    private GraphicsPath path;
    private boolean flipX = false;
    private boolean flipY = false;
    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * interpolationSet is raised by setInterpolationColors and cleared by setBlend, and it makes
     * getBlend return null. blendSet is raised by setBlend and cleared by setInterpolationColors.
     */
    private boolean interpolationSet = false;
    private boolean blendSet = false;
}
