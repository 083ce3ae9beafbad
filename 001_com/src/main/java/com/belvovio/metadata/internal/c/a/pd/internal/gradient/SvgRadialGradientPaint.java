/*
 * Turns an SVG radial gradient element into a brush that is drawn as a bitmap. createBrush reads
 * cx, cy, r, fx, fy, gradientTransform and gradientUnits through the private getters, which look
 * attributes up by the same names that getAttributeAccessors registers. It resolves those values
 * to pixels according to gradientUnits, converts them to points and builds an elliptical
 * PathGradientBrush. renderGradient then paints that brush into a PNG held by a GradientMetafile,
 * which is placed back at the outline's bounds. adjustStops mirrors the stop list before handing
 * it to the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gradient;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientMetafile;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PathGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGRadialGradientElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.BrushConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Math;

/**
 * Radial specialization of SvgGradientPaint; all geometry comes from attributes of the wrapped
 * SVGRadialGradientElement, read at brush-creation time rather than stored in fields.
 */
public class SvgRadialGradientPaint extends SvgGradientPaint<SVGRadialGradientElement> {

    public SvgRadialGradientPaint(SVGRadialGradientElement element) {
        super(element);
    }

    /**
     * Returns null in four cases: no gradient points, a gradientUnits value other than 1 or 2, or
     * a radius in either axis that is not positive after conversion; otherwise returns the
     * rasterized metafile from renderGradient.
     */
    @Override
    public Brush2 createBrush(RenderContext2 context, float opacity) {
        // Checked before any attribute is read, so an empty stop set never touches the unit
        // conversion below.
        if (getPoints().length == 0) {
            return null;
        }

        // All six values start at zero and are overwritten in both accepted unit branches; the
        // zeros are never used when the method goes on to build a brush.
        float cx = 0;
        float cy = 0;
        float rx = 0;
        float ry = 0;
        float fx = 0;
        float fy = 0;

        // unit type 2 values are percentages of the viewport
        if (getGradientUnits() == 2) {
            // For non-percentage lengths this branch multiplies the pixel value by the viewport
            // size and adds the origin, so a number acts as a fraction. With viewport x 10 and
            // width 200, cx 50% gives 0.5*200+10 = 110, and cx 0.25 gives 0.25*200+10 = 60.
            if (getCx().getUnitType() == 2) {
                cx = (getCx().getValue() / 100) * context.getState().getViewport().getWidth() + context.getState().getViewport().getX();
            } else {
                cx = (float) UnitConverter.svgLengthToNumeric(getCx()).getValue(UnitType.PX) * context.getState().getViewport().getWidth() + context.getState().getViewport().getX();
            }
            if (getCy().getUnitType() == 2) {
                cy = (getCy().getValue() / 100) * context.getState().getViewport().getHeight() + context.getState().getViewport().getY();
            } else {
                cy = (float) UnitConverter.svgLengthToNumeric(getCy()).getValue(UnitType.PX) * context.getState().getViewport().getHeight() + context.getState().getViewport().getY();
            }
            // The single radius is scaled separately by width and height, so a non-square viewport
            // yields an ellipse: r 50% on a 200x100 viewport gives rx 100 and ry 50.
            if (getRadius().getUnitType() == 2) {
                rx = (getRadius().getValue() / 100) * context.getState().getViewport().getWidth();
                ry = (getRadius().getValue() / 100) * context.getState().getViewport().getHeight();
            } else {
                rx = (float) UnitConverter.svgLengthToNumeric(getRadius()).getValue(UnitType.PX) * context.getState().getViewport().getWidth();
                ry = (float) UnitConverter.svgLengthToNumeric(getRadius()).getValue(UnitType.PX) * context.getState().getViewport().getHeight();
            }
            // getFocalX falls back to cx when fx is absent, so by default the focal point
            // coincides with the center.
            if (getFocalX().getUnitType() == 2) {
                fx = (getFocalX().getValue() / 100) * context.getState().getViewport().getWidth() + context.getState().getViewport().getX();
            } else {
                fx = (float) UnitConverter.svgLengthToNumeric(getFocalX()).getValue(UnitType.PX) * context.getState().getViewport().getWidth() + context.getState().getViewport().getX();
            }
            if (getFocalY().getUnitType() == 2) {
                fy = (getFocalY().getValue() / 100) * context.getState().getViewport().getHeight() + context.getState().getViewport().getY();
            } else {
                fy = (float) UnitConverter.svgLengthToNumeric(getFocalY()).getValue(UnitType.PX) * context.getState().getViewport().getHeight() + context.getState().getViewport().getY();
            }
        } else if (getGradientUnits() == 1) {
            // In this branch percentages are scaled by the viewport size but not offset by its
            // origin, and any other length is used directly as a pixel value.
            if (getCx().getUnitType() == 2) {
                cx = (getCx().getValue() / 100) * context.getState().getViewport().getWidth();
            } else {
                cx = (float) UnitConverter.svgLengthToNumeric(getCx()).getValue(UnitType.PX);
            }
            if (getCy().getUnitType() == 2) {
                cy = (getCy().getValue() / 100) * context.getState().getViewport().getHeight();
            } else {
                cy = (float) UnitConverter.svgLengthToNumeric(getCy()).getValue(UnitType.PX);
            }
            if (getRadius().getUnitType() == 2) {
                rx = (getRadius().getValue() / 100) * context.getState().getViewport().getWidth();
                ry = (getRadius().getValue() / 100) * context.getState().getViewport().getHeight();
            } else {
                // Both radii come from the same length here, so the shape is a circle.
                rx = (float) UnitConverter.svgLengthToNumeric(getRadius()).getValue(UnitType.PX);
                ry = (float) UnitConverter.svgLengthToNumeric(getRadius()).getValue(UnitType.PX);
            }
            if (getFocalX().getUnitType() == 2) {
                fx = (getFocalX().getValue() / 100) * context.getState().getViewport().getWidth();
            } else {
                fx = (float) UnitConverter.svgLengthToNumeric(getFocalX()).getValue(UnitType.PX);
            }
            if (getFocalY().getUnitType() == 2) {
                fy = (getFocalY().getValue() / 100) * context.getState().getViewport().getHeight();
            } else {
                fy = (float) UnitConverter.svgLengthToNumeric(getFocalY()).getValue(UnitType.PX);
            }
        } else {
            // Any other gradientUnits value produces no brush.
            return null;
        }

        // Both branches yield pixels; converting all six here keeps the path, focal point and
        // radii in one unit for the brush.
        cx = UnitConverter.pixelsToPoints(cx);
        cy = UnitConverter.pixelsToPoints(cy);
        rx = UnitConverter.pixelsToPoints(rx);
        ry = UnitConverter.pixelsToPoints(ry);
        fx = UnitConverter.pixelsToPoints(fx);
        fy = UnitConverter.pixelsToPoints(fy);

        // A zero or negative radius in either axis yields no brush.
        if (rx > 0 && ry > 0) {
            GraphicsPath path = new GraphicsPath();
            // The ellipse's bounding box starts at the center minus the radii and spans twice each
            // radius; for cx 110, rx 100 it runs from x 10 to x 210.
            path.addEllipse(cx - rx, cy - ry, rx * 2, ry * 2);
            PathGradientBrush brush = new PathGradientBrush(path, new PointF2(fx, fy));
            brush.setPoints(getPoints());
            brush.setWrapMode(4);
            // Each transform is multiplied into the brush's gradient matrix in list order; an
            // empty list leaves the matrix unchanged.
            for (SVGTransform transform : getGradientTransform()) {
                brush.getGradientMatrix().multiply(transform.getMatrix().Matrix);
            }

            // The focus components are converted from pixels to points after the transforms,
            // matching the earlier conversion of the geometry.
            brush.getGradientMatrix().setFocusX(UnitConverter.pixelsToPoints(brush.getGradientMatrix().getFocusX()));
            brush.getGradientMatrix().setFocusY(UnitConverter.pixelsToPoints(brush.getGradientMatrix().getFocusY()));

            // The outline receives the converted viewport transform; renderGradient sizes its
            // bitmap from this outline's bounds and fills within it.
            GraphicsPath outline = new GraphicsPath();
            outline.transform(UnitConverter.convertTransform(context.getState().getViewport().getTransform()).getMatrix());
            // transformStroke is true, so the converted brush is shifted together with the paths
            // in renderGradient.
            return renderGradient(true, outline, (TextStroke) BrushConverter.convert(brush), opacity, path);
        } else {
            return null;
        }
    }

    // Mirrors each stop offset around 1 and reverses the stop order
    @Override
    protected void adjustStops(List<GradientStop> stops) {
        // Each offset becomes its distance from 1: 0 becomes 1, 0.3 becomes 0.7, 1 becomes 0, and
        // 1.5 becomes 0.5 because of the absolute value.
        for (int i = 0; i < stops.size(); i++) {
            stops.get_Item(i).setOffset(Math.abs(stops.get_Item(i).getOffset() - 1));
        }

        // Reversing after mirroring restores ascending order: [0, 0.3, 1] mirrors to [1, 0.7, 0]
        // and reverses to [0, 0.7, 1].
        stops.reverse();
        // The base adjustment runs last, so it sees the mirrored and reordered list.
        super.adjustStops(stops);
    }

    // Draws the gradient into a bitmap sized to the outline bounds and wraps the PNG bytes
    private GradientMetafile renderGradient(boolean transformStroke, GraphicsPath outline, TextStroke stroke, float opacity, GraphicsPath path) {
        // Bounds are read before any translation; the bitmap's width and height are clamped
        // integers derived from these bounds' sizes.
        RectangleF2 bounds = outline.getBounds().toRectangleF();
        BitmapImage2 bitmap = new BitmapImage2(ValueConverter.toIntClamped(Double.valueOf(Math.lf((double) bounds.getWidth())), 14), ValueConverter.toIntClamped(Double.valueOf(Math.lf((double) bounds.getHeight())), 14));
        try {
            GraphicsContext canvas = GraphicsContext.create(bitmap);
            try {
                MemoryStream ms = new MemoryStream();
                try {
                    // Translating by the negative bounds origin moves the top-left of the bounds
                    // to (0,0) so drawing lands inside the bitmap; bounds at (30,40) map to (0,0).
                    com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 matrix = new com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2(1, 0, 0, 1, -bounds.getX(), -bounds.getY());

                    // Outline and path get the same matrix so their relative placement is kept;
                    // the stroke is shifted only when transformStroke is set.
                    outline.transform(matrix);
                    path.transform(matrix);
                    if (transformStroke) {
                        stroke.transform(matrix, 1);
                    }
                    canvas.setPenMode(path, 4);
                    // The outline is first filled with the color of the first stroke and the
                    // stroke is drawn over it; this needs at least one stroke or the array access
                    // throws.
                    canvas.fillPath(new ColorSource(stroke.getStrokes().toArray()[0].getColor()), outline);
                    canvas.beginPath();
                    canvas.drawStroke(stroke, outline);

                    // The PNG bytes are taken while the stream is still open; the finally blocks
                    // dispose it only after this.
                    bitmap.save(ms, ImageFormat2.getPng());
                    byte[] source = ms.lt();

                    GradientMetafile result = new GradientMetafile(source);
                    result.setFlags(4);
                    result.setOpacity(opacity);
                    // This translation by the bounds origin undoes the shift applied before
                    // drawing, so the bitmap is placed back where the outline's bounds were.
                    result.setTransform(new Matrix2(1, 0, 0, 1, bounds.getX(), bounds.getY()));
                    return result;
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } finally {
                if (canvas != null) {
                    canvas.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    /**
     * Returns the same fixed code, 3, for every radial paint.
     */
    @Override
    public int getGradientType() {
        return 3;
    }

    /**
     * Builds a new dictionary on every call, mapping attribute names to getters on the element;
     * the keys must match the strings the private getters below pass to getAttribute. fr and
     * spreadMethod are registered even though createBrush does not read them.
     */
    @Override
    protected Dictionary<String, PropertyGetter<SVGRadialGradientElement, SVGValueType>> getAttributeAccessors() {
        Dictionary<String, PropertyGetter<SVGRadialGradientElement, SVGValueType>> accessors = new Dictionary<String, PropertyGetter<SVGRadialGradientElement, SVGValueType>>();
        accessors.addItem("cx", new PropertyGetter<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGRadialGradientElement element) {
                return element.getCx();
            }
        });
        accessors.addItem("cy", new PropertyGetter<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGRadialGradientElement element) {
                return element.getCy();
            }
        });
        accessors.addItem("r", new PropertyGetter<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGRadialGradientElement element) {
                return element.getR();
            }
        });
        accessors.addItem("fx", new PropertyGetter<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGRadialGradientElement element) {
                return element.getFx();
            }
        });
        accessors.addItem("fy", new PropertyGetter<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGRadialGradientElement element) {
                return element.getFy();
            }
        });
        accessors.addItem("fr", new PropertyGetter<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGRadialGradientElement element) {
                return element.getFr();
            }
        });
        accessors.addItem("gradientTransform", new PropertyGetter<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGRadialGradientElement element) {
                return element.getGradientTransform();
            }
        });
        accessors.addItem("gradientUnits", new PropertyGetter<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGRadialGradientElement element) {
                return element.getGradientUnits();
            }
        });
        accessors.addItem("spreadMethod", new PropertyGetter<SVGRadialGradientElement, SVGValueType>() {
            @Override
            public SVGValueType get(SVGRadialGradientElement element) {
                return element.getSpreadMethod();
            }
        });
        return accessors;
    }

    /**
     * Each getter casts the looked-up value to its animated type and returns the animated value; a
     * registered getter returning another type would make the cast throw ClassCastException.
     */
    private SVGLength getCx() {
        return ((SVGAnimatedLength) getAttribute("cx")).getAnimVal();
    }

    private SVGLength getCy() {
        return ((SVGAnimatedLength) getAttribute("cy")).getAnimVal();
    }

    private SVGLength getRadius() {
        return ((SVGAnimatedLength) getAttribute("r")).getAnimVal();
    }

    /**
     * Uses cx when fx is not available, so the focal point defaults to the center.
     */
    private SVGLength getFocalX() {
        return ((SVGAnimatedLength) getAttributeOrFallback("fx", "cx")).getAnimVal();
    }

    private SVGLength getFocalY() {
        return ((SVGAnimatedLength) getAttributeOrFallback("fy", "cy")).getAnimVal();
    }

    private SVGLength getFocalRadius() {
        return ((SVGAnimatedLength) getAttribute("fr")).getAnimVal();
    }

    private SVGTransformList getGradientTransform() {
        return ((SVGAnimatedTransformList) getAttribute("gradientTransform")).getAnimVal();
    }

    /**
     * The enumeration's animated value is reduced to an int; createBrush accepts only 1 and 2.
     */
    private int getGradientUnits() {
        return ((SVGAnimatedEnumeration) getAttribute("gradientUnits")).getAnimVal().intValue();
    }

    private int getSpreadMethod() {
        return ((SVGAnimatedEnumeration) getAttribute("spreadMethod")).getAnimVal().intValue();
    }
}
