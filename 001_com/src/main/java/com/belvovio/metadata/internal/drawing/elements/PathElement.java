/*
 * Wraps a parsed Path record and resolves its transform, clip, fill and stroke brushes, vector
 * geometry and pen from string attributes or nested property objects. Each value is resolved
 * lazily on first access and cached in a field whose sentinel, null or NaN, marks it unresolved.
 * getGeometry is where these values meet: it parses the path data once, then attaches the
 * transform, the clip, the fill and a pen assembled from the stroke settings. computeBounds
 * measures that geometry, and toDrawable wraps this element in a PathDrawable.
 */
package com.belvovio.metadata.internal.drawing.elements;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.external.cad.cd.fileformats.dwf.dwfxps.fixedpage.dto.Path;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.metadata.internal.external.cad.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.ClipBuilder;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.ElementContext;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.FillBuilder;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.TransformBuilder;
import com.belvovio.metadata.internal.external.cad.cd.internal.drawables.PathDrawable;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.external.cad.cd.internal.parsers.ClipParser;
import com.belvovio.metadata.internal.external.cad.cd.internal.parsers.DashArrayParser;
import com.belvovio.metadata.internal.external.cad.cd.internal.parsers.FillParser;
import com.belvovio.metadata.internal.external.cad.cd.internal.parsers.TransformParser;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Model class for a parsed XpsModel Path DTO.
 */
public class PathElement extends DrawableElement {
    /**
     * Cached render transform. It stays null, and is resolved again on later calls, when the
     * record has none or its string fails to parse.
     */
    private Matrix2 transform;
    private VectorPath clip;
    private VectorPath geometry;
    private Brush fill;
    private Brush stroke;
    /**
     * NaN marks the numeric stroke settings as unread. A NaN read from the record leaves a setting
     * unread, so its getter keeps consulting the record.
     */
    private double strokeThickness = Double.NaN;
    /**
     * The string stroke settings use null the same way, so an attribute missing from the record is
     * read again on every call.
     */
    private String lineJoin = null;
    /**
     * Stays null until the dash array string parses successfully.
     */
    private float[] dashArray;
    private double dashOffset = Double.NaN;
    private String startLineCap = null;
    private String endLineCap = null;
    private double miterLimit = Double.NaN;
    private String dashCap = null;

    private Path path;

    /**
     * Initializes a new instance of the <see cref="PathElement"/> class.
     *
     * @param element        The element.
     * @param cachedResources The cached resources.
     * @throws ArgumentNullException Path cannot be null.
     */
    public PathElement(Path element, ElementContext cachedResources) {
        super(cachedResources);
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        this.path = element;
    }

    /**
     * Gets the transform.
     *
     * @return The transform.
     */
    @Override
    public Matrix2 getTransform() {
        // A non-empty transform string is the only source used; the property object is consulted
        // only when the string is null or empty.
        if (transform == null) {
            // Parse transform string
            if (!StringHelper.isNullOrEmpty(path.getRenderTransform())) {
                TransformParser transformParser = new TransformParser();
                if (transformParser.tryParse(path.getRenderTransform())) {
                    transform = transformParser.getResult();
                }
            } else if (path.getPathRenderTransform() != null) {
                // Parse transform property
                transform = new TransformBuilder(path.getPathRenderTransform(), this).build();
            }
        }

        return transform;
    }

    /**
     * Gets the name.
     *
     * @return The name.
     */
    @Override
    public String getName() {
        return path.getName();
    }

    /**
     * Parses the dash attribute on each call until a parse succeeds, then copies the parsed
     * numbers into a float array; for example, a result of {2.0, 1.5} becomes {2f, 1.5f}. A failed
     * parse returns null, which makes getGeometry set dash style 0 instead of a dash array.
     */
    final float[] getDashArray() {
        if (dashArray == null) {
            DashArrayParser dashArrayParser = new DashArrayParser();
            if (dashArrayParser.tryParse(path.getStrokeDashArray())) {
                dashArray = new float[dashArrayParser.getResult().length];
                for (int i = 0; i < dashArrayParser.getResult().length; i++) {
                    dashArray[i] = (float) dashArrayParser.getResult()[i];
                }
            }
        }

        return dashArray;
    }

    final double getDashOffset() {
        // A NaN offset from the record stays NaN, and getGeometry then leaves the pen's offset
        // unset.
        if (DoubleUtils.isNaN(dashOffset)) {
            dashOffset = path.getStrokeDashOffset();
        }

        return dashOffset;
    }

    final double getMiterLimit() {
        if (DoubleUtils.isNaN(miterLimit)) {
            miterLimit = path.getStrokeMiterLimit();
        }

        return miterLimit;
    }

    final String getDashCap() {
        if (null == dashCap) {
            dashCap = path.getStrokeDashCap();
        }

        return dashCap;
    }

    final String getEndLineCap() {
        if (null == endLineCap) {
            endLineCap = path.getStrokeEndLineCap();
        }

        return endLineCap;
    }

    final String getStartLineCap() {
        if (null == startLineCap) {
            startLineCap = path.getStrokeStartLineCap();
        }

        return startLineCap;
    }

    final String getLineJoin() {
        if (null == lineJoin) {
            lineJoin = path.getStrokeLineJoin();
        }

        return lineJoin;
    }

    /**
     * Uses the same two sources as getFill. A colour string parsed by FillParser becomes a
     * SolidBrush; otherwise FillBuilder builds the nested property. A non-empty but unparsable
     * string yields null with no fallback.
     */
    final Brush getStroke() {
        if (stroke == null) {
            if (!StringHelper.isNullOrEmpty(path.getStroke())) {
                FillParser fillParser = new FillParser();
                if (fillParser.tryParse(path.getStroke())) {
                    stroke = new SolidBrush(fillParser.getResult());
                }
            } else if (path.getPathStroke() != null) {
                stroke = new FillBuilder(path.getPathStroke(), this).build();
            }
        }

        return stroke;
    }

    final Brush getFill() {
        if (fill == null) {
            // Parse fill string
            if (!StringHelper.isNullOrEmpty(path.getFill())) {
                FillParser fillParser = new FillParser();
                if (fillParser.tryParse(path.getFill())) {
                    // Solid color
                    fill = new SolidBrush(fillParser.getResult());
                }
            } else if (path.getPathFill() != null) {
                // Parse fill property
                fill = new FillBuilder(path.getPathFill(), this).build();
            }
        }

        return fill;
    }

    /**
     * Gets the thickness of the stroke.
     *
     * @return  The stroke thickness.
     */
    final double getStrokeThickness() {
        // A missing thickness defaults to 1.0 and is cached, so unlike the other numeric getters
        // this one never returns NaN. For example, a record giving NaN yields 1.0, and one giving
        // 0.5 yields 0.5.
        if (DoubleUtils.isNaN(strokeThickness)) {
            strokeThickness = path.getStrokeThickness();
        }

        if (DoubleUtils.isNaN(strokeThickness)) {
            strokeThickness = 1.0;
        }

        return strokeThickness;
    }

    /**
     * Gets the geometry.
     *
     * @return The geometry.
     */
    public final VectorPath getGeometry() {
        // Path data uses the same parser as a clip: the data string first, otherwise the nested
        // data property through ClipBuilder. If neither yields a geometry, the method returns null
        // and retries on the next call.
        if (geometry == null) {
            // Try to parse path data string
            if (!StringHelper.isNullOrEmpty(path.getData())) {
                ClipParser pathDataParser = new ClipParser();
                if (pathDataParser.tryParse(path.getData())) {
                    geometry = pathDataParser.getResult();
                }
            } else if (path.getPathData() != null) {
                //  Try to parse path data property
                geometry = new ClipBuilder(path.getPathData(), this).build();
            }

            // Only a built geometry is decorated. The transform and clip are set even when null,
            // while the fill brush is set only when one exists.
            if (geometry != null) {
                // Set transform, clip, fill
                geometry.setTransform(getTransform());
                geometry.setClip(getClip());

                // Set fill brush property
                if (getFill() != null) {
                    geometry.setBrush(getFill());
                }

                // Build pen
                Brush penStroke = null;
                if (getStroke() != null) {
                    penStroke = getStroke();
                } else if (getFill() != null) {
                    //  Set pen fill property
                    penStroke = getFill();
                }

                if (penStroke != null) {
                    ColorWrapper pen = new ColorWrapper(penStroke);

                    // Set pen width property
                    if (!DoubleUtils.isNaN(getStrokeThickness())) {
                        pen.setWidth((float) getStrokeThickness());
                    }

                    // Set pen dash cap property
                    if (StringHelper.equals(getDashCap(), "Flat")) {
                        pen.setDashCap(0);
                    } else if (StringHelper.equals(getDashCap(), "Round")) {
                        pen.setDashCap(2);
                    } else if (StringHelper.equals(getDashCap(), "Square")) {
                        pen.setDashCap(0);
                    } else if (StringHelper.equals(getDashCap(), "Triangle")) {
                        pen.setDashCap(3);
                    } else {
                        pen.setDashCap(0);
                    }

                    if (!DoubleUtils.isNaN(getDashOffset())) {
                        pen.setDashOffset((float) getDashOffset());
                    }

                    // Set pen dash pattern property
                    if (getDashArray() == null) {
                        pen.setDashStyle(0);
                    } else {
                        pen.setDashArray(getDashArray());
                    }

                    // Set pen start cap property
                    if (StringHelper.equals(getStartLineCap(), "Flat")) {
                        pen.setStartCap(0);
                    } else if (StringHelper.equals(getStartLineCap(), "Round")) {
                        pen.setStartCap(2);
                    } else if (StringHelper.equals(getStartLineCap(), "Square")) {
                        pen.setStartCap(1);
                    } else if (StringHelper.equals(getStartLineCap(), "Triangle")) {
                        pen.setStartCap(3);
                    } else {
                        pen.setStartCap(0);
                    }

                    // Set pen end cap property
                    if (StringHelper.equals(getEndLineCap(), "Flat")) {
                        pen.setEndCap(0);
                    } else if (StringHelper.equals(getEndLineCap(), "Round")) {
                        pen.setEndCap(2);
                    } else if (StringHelper.equals(getEndLineCap(), "Square")) {
                        pen.setEndCap(1);
                    } else if (StringHelper.equals(getEndLineCap(), "Triangle")) {
                        pen.setEndCap(3);
                    } else {
                        pen.setEndCap(0);
                    }

                    // Set pen line join property
                    if (StringHelper.equals(getLineJoin(), "Miter")) {
                        pen.setLineJoin(0);
                    } else if (StringHelper.equals(getLineJoin(), "Bevel")) {
                        pen.setLineJoin(1);
                    } else if (StringHelper.equals(getLineJoin(), "Round")) {
                        pen.setLineJoin(2);
                    } else {
                        pen.setLineJoin(0);
                    }

                    // Set pen miter limit property
                    if (!DoubleUtils.isNaN(getMiterLimit())) {
                        pen.setMiterLimit((float) getMiterLimit());
                    }

                    // Set pen to geometry
                    geometry.setPen(pen);
                }
            }
        }

        return geometry;
    }

    private Vector3D maxBound4;

    /**
     * Computes the max bound.
     *
     * @return The computed max bound.
     */
    @Override
    protected Vector3D computeMaxBound() {
        // computeBounds fills both bound fields together. Without a geometry they stay null, so
        // null is returned and the work repeats on the next call.
        if (maxBound4 == null) {
            computeBounds();
        }

        return maxBound4;
    }

    /**
     * Sets the max bound.
     *
     * @param value The value.
     */
    @Override
    protected void setMaxBound(Vector3D value) {
        // Overridden so the bounds live in this class's own fields rather than in the base
        // class's.
        maxBound4 = value;
    }

    private Vector3D minBound4;

    /**
     * Computes the min bound.
     *
     * @return The computed min bound.
     */
    @Override
    protected Vector3D computeMinBound() {
        if (minBound4 == null) {
            computeBounds();
        }

        return minBound4;
    }

    /**
     * Sets the min bound.
     *
     * @param value The value.
     */
    @Override
    protected void setMinBound(Vector3D value) {
        minBound4 = value;
    }

    /**
     * Resolved like the transform: the clip string when it is non-empty, otherwise the nested clip
     * property. getGeometry attaches the result to the geometry.
     */
    final VectorPath getClip() {
        if (clip == null) {
            // Try to parse clip string
            if (!StringHelper.isNullOrEmpty(path.getClip())) {
                ClipParser clipParser = new ClipParser();
                if (clipParser.tryParse(path.getClip())) {
                    clip = clipParser.getResult();
                }
            } else if (path.getPathClip() != null) {
                //  Try to parse clip property
                clip = new ClipBuilder(path.getPathClip(), this).build();
            }
        }

        return clip;
    }

    @Override
    public DwfWhipDrawable toDrawable() {
        return new PathDrawable(this);
    }

    @Override
    void applyTransform(Matrix2 value) {
        // getTransform runs first so that a transform still only in the record is parsed before
        // the incoming matrix is appended to it. With no transform, the incoming matrix is adopted
        // as is.
        if (getTransform() != null) {
            transform.multiply(value, MatrixOrder.Append);
        } else {
            transform = value;
        }
    }

    private void computeBounds() {
        if (getGeometry() != null) {
            // The seeds start at opposite ends of the double range so that any point reported by
            // getBounds replaces them.
            Vector3D minBound5 = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE);
            Vector3D maxBound5 = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE);

            // getBounds reports its results through these one-element arrays, which are read back
            // afterwards.
            Vector3D[] minBoundRef = new Vector3D[] { minBound5 };
            Vector3D[] maxBoundRef = new Vector3D[] { maxBound5 };

            getGeometry().getBounds(minBoundRef, maxBoundRef, null, false);

            minBound5 = minBoundRef[0];
            maxBound5 = maxBoundRef[0];

            // The stored bounds are new vectors built from X and Y only, separate from the objects
            // getBounds returned.
            setMinBound(new Vector3D(minBound5.getX(), minBound5.getY()));
            setMaxBound(new Vector3D(maxBound5.getX(), maxBound5.getY()));
        }
    }
}
