/*
 * Turns an SVG linear gradient element into a drawing brush. createBrush reads x1, y1, x2, y2,
 * gradientTransform, gradientUnits and spreadMethod through the inherited attribute lookup, so
 * each value may come from this element, from a referenced paint or from this element's own
 * defaults. It maps the two end points through the gradient transform, derives the box they span
 * and a bearing in degrees, and then returns a solid brush, a curve fitter chosen by the bearing's
 * quadrant, or a Pen carrying the stops and a wrap mode. The attribute map built here is the
 * name-to-getter table the base class uses for every one of those lookups.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.gradient;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.gradients.CurveFitter;
import com.belvovio.metadata.internal.c.a.pd.internal.spread.FirstQuadrantCurveFitter;
import com.belvovio.metadata.internal.c.a.pd.internal.gradients.ForwardCurveFitter;
import com.belvovio.metadata.internal.c.a.pd.internal.spread.FourthQuadrantCurveFitter;
import com.belvovio.metadata.internal.c.a.pd.internal.gradients.ReverseCurveFitter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.func.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class LinearGradientPaintServer extends GradientPaintServer<SVGLinearGradientElement> {

    /**
     * Only the element is stored; no attribute is read until createBrush or another lookup runs.
     */
    public LinearGradientPaintServer(SVGLinearGradientElement element) {
        super(element);
    }

    @Override
    public Brush2 createBrush(RenderContext2 context, float opacity) {
        // Null is returned when there are no stop elements, when the renderer bounds have zero
        // width or height under gradientUnits 2, or when gradientUnits is neither 1 nor 2, so
        // callers must handle a null brush.
        if (this.getStopElements().length == 0) {
            return null;
        }
        // Each branch below fills startPoint and endPoint with the transformed gradient vector,
        // bounds with the box it spans, and bearing with its direction in degrees.
        PointF2 startPoint = new PointF2();
        PointF2 endPoint = new PointF2();
        float bearing = 0;
        RectangleF2 bounds = RectangleF2.EMPTY.copy();
        Matrix2 m = new Matrix2();
        // Every transform in the gradientTransform list is multiplied into m in list order, so
        // both end points later get the combined matrix; an empty list leaves m as constructed.
        Iterator iterator = this.getGradientTransform().iterator();
        while (iterator.hasNext()) {
            m.multiply(((SVGTransform) iterator.next()).getMatrix().Matrix);
        }
        // Value 2: coordinates are scaled by the bounding box of the rendered element
        if (this.getGradientUnits() == 2) {
            if (context.getRenderer().getBounds().getHeight() == 0 || context.getRenderer().getBounds().getWidth() == 0) {
                return null;
            }
            // A length of unit type 2 is value / 100 times the box size, e.g. 25 on a box 200 wide
            // gives 50; any other length is converted to pixels and then multiplied by the box
            // size, so a plain 0.25 on the same box also gives 50.
            float x1;
            if (this.getX1().getUnitType() == 2) {
                x1 = (this.getX1().getValue()) / 100 * context.getRenderer().getBounds().getWidth();
            } else {
                x1 = (float) UnitConverter.svgLengthToNumeric(this.getX1()).getValue(UnitType.PX) * context.getRenderer().getBounds().getWidth();
            }
            float y1;
            if (this.getY1().getUnitType() == 2) {
                y1 = (this.getY1().getValue()) / 100 * context.getRenderer().getBounds().getHeight();
            } else {
                y1 = (float) UnitConverter.svgLengthToNumeric(this.getY1()).getValue(UnitType.PX) * context.getRenderer().getBounds().getHeight();
            }
            float x2;
            if (this.getX2().getUnitType() == 2) {
                x2 = (this.getX2().getValue()) / 100 * context.getRenderer().getBounds().getWidth();
            } else {
                x2 = (float) UnitConverter.svgLengthToNumeric(this.getX2()).getValue(UnitType.PX) * context.getRenderer().getBounds().getWidth();
            }
            float y2;
            if (this.getY2().getUnitType() == 2) {
                y2 = (this.getY2().getValue()) / 100 * context.getRenderer().getBounds().getHeight();
            } else {
                y2 = (float) UnitConverter.svgLengthToNumeric(this.getY2()).getValue(UnitType.PX) * context.getRenderer().getBounds().getHeight();
            }
            // The points are transformed after scaling, so the gradient transform acts on values
            // already in the renderer's pixel scale.
            m.transformPoint(new PointF2(x1, y1)).copyTo(startPoint);
            m.transformPoint(new PointF2(x2, y2)).copyTo(endPoint);
            // The min corner goes into x and y and the max corner into width and height; the two
            // subtractions below turn the maxima into sizes. With start (30,40) and end (10,90): x
            // 10, y 40, width 30 - 10 = 20, height 90 - 40 = 50.
            bounds.setX(startPoint.getX() > endPoint.getX()
                    ? endPoint.getX() : startPoint.getX());
            bounds.setY(startPoint.getY() > endPoint.getY()
                    ? endPoint.getY() : startPoint.getY());
            bounds.setWidth(startPoint.getX() > endPoint.getX()
                    ? startPoint.getX() : endPoint.getX());
            bounds.setHeight(startPoint.getY() > endPoint.getY()
                    ? startPoint.getY() : endPoint.getY());
            bounds.setHeight(bounds.getHeight() - bounds.getY());
            bounds.setWidth(bounds.getWidth() - bounds.getX());
            // Only this branch shifts the box by the renderer origin; the end points are not
            // shifted, which leaves the bearing as is because a shift changes neither dx nor dy.
            bounds.setX((bounds.getX()) + context.getRenderer().getBounds().getX());
            bounds.setY((bounds.getY()) + context.getRenderer().getBounds().getY());
            // Both branches divide dy by dx. When dx is
            // zero the quotient is infinite or NaN, but the axis-aligned checks below replace the
            // bearing in that case.
            bearing = (float) ((MathHelper.atan((endPoint.getY() - startPoint.getY()) / (endPoint.getX() - startPoint.getX())) * 180 / Math.PI));
        } else if (this.getGradientUnits() == 1) {
            // Under gradientUnits 1 a non-percentage length is used directly as pixels and only a
            // percentage still scales by the renderer bounds; the box is built as above but
            // without the renderer-origin shift.
            float f1;
            if (this.getX1().getUnitType() == 2) {
                f1 = (this.getX1().getValue()) / 100 * context.getRenderer().getBounds().getWidth();
            } else {
                f1 = (float) UnitConverter.svgLengthToNumeric(this.getX1()).getValue(UnitType.PX);
            }
            float f2;
            if (this.getY1().getUnitType() == 2) {
                f2 = (this.getY1().getValue()) / 100 * context.getRenderer().getBounds().getHeight();
            } else {
                f2 = (float) UnitConverter.svgLengthToNumeric(this.getY1()).getValue(UnitType.PX);
            }
            float f3;
            if (this.getX2().getUnitType() == 2) {
                f3 = (this.getX2().getValue()) / 100 * context.getRenderer().getBounds().getWidth();
            } else {
                f3 = (float) UnitConverter.svgLengthToNumeric(this.getX2()).getValue(UnitType.PX);
            }
            float f4;
            if (this.getY2().getUnitType() == 2) {
                f4 = (this.getY2().getValue()) / 100 * context.getRenderer().getBounds().getHeight();
            } else {
                f4 = (float) UnitConverter.svgLengthToNumeric(this.getY2()).getValue(UnitType.PX);
            }
            m.transformPoint(new PointF2(f1, f2)).copyTo(startPoint);
            m.transformPoint(new PointF2(f3, f4)).copyTo(endPoint);
            bounds.setX(startPoint.getX() > endPoint.getX()
                    ? endPoint.getX() : startPoint.getX());
            bounds.setY(startPoint.getY() > endPoint.getY()
                    ? endPoint.getY() : startPoint.getY());
            bounds.setWidth(startPoint.getX() > endPoint.getX()
                    ? startPoint.getX() : endPoint.getX());
            bounds.setHeight(startPoint.getY() > endPoint.getY()
                    ? startPoint.getY() : endPoint.getY());
            bounds.setHeight(bounds.getHeight() - bounds.getY());
            bounds.setWidth(bounds.getWidth() - bounds.getX());
            // atan returns -90 to 90 degrees here; the checks below map the bearing onto the full
            // circle.
            bearing = (float) ((MathHelper.atan((endPoint.getY() - startPoint.getY()) / (endPoint.getX() - startPoint.getX())) * 180 / Math.PI));
        } else {
            return null;
        }
        // The bearing ends in 0 up to below 360. Equal x gives 90 or 270 and equal y gives 0 or
        // 180. Otherwise a leftward vector adds 180, e.g. start (10,0), end (0,10): atan(-1) is
        // -45, result 135; a rightward vector with falling y adds 360, e.g. start (0,10), end
        // (10,0): -45 becomes 315. A rightward vector with rising y keeps its 0 to 90 value.
        if (startPoint.getX() == endPoint.getX()) {
            if (startPoint.getY() == endPoint.getY()) {
                // Coinciding end points give no direction, so the first entry of
                // createGradientStops, built with the given opacity, becomes a solid fill colour.
                return new BrushDescriptor(this.createGradientStops(opacity)[0].getColor());
            } else bearing = startPoint.getY() > endPoint.getY() ? 270 : 90;
        } else if (startPoint.getY() == endPoint.getY()) {
            bearing = startPoint.getX() > endPoint.getX() ? 180 : 0;
        } else if (startPoint.getX() > endPoint.getX()) {
            bearing += 180;
        } else if (startPoint.getY() > endPoint.getY()) {
            bearing += 360;
        }
        // Spread method 1 goes to a curve fitter picked by bearing, given the stops, the renderer
        // bounds and the gradient box, and its createCurve result is returned as the brush; every
        // other value becomes a Pen over the gradient box whose wrap mode toWrapMode derives from
        // the spread method.
        if (this.getSpreadMethod() == 1) {
            return createSpreadShader(new GenericList<GradientStop>(ManagedArray.asEnumerable(createGradientStops(opacity))), context.getRenderer().getBounds().copy(), bounds.copy(), bearing).createCurve();
        } else {
            // The float box goes through UnitConverter.toRectangle and back to float form before
            // reaching the Pen together with the bearing.
            Pen pen = new Pen(UnitConverter.toRectangle(bounds.copy()).toRectangleF(), bearing, false);
            pen.setGradientStops(createGradientStops(opacity));
            pen.setWrapMode(toWrapMode(this.getSpreadMethod()));
            return pen;
        }
    }

    /**
     * The fitter follows the bearing's quadrant, each upper bound inclusive: 90 goes to
     * FirstQuadrantCurveFitter, 135 to ForwardCurveFitter, 270 to ReverseCurveFitter and 315 to
     * FourthQuadrantCurveFitter. All four receive the same stop list and copies of both
     * rectangles.
     */
    private CurveFitter createSpreadShader(GenericList<GradientStop> mutableArray, RectangleF2 parentBounds, RectangleF2 offset, float angle) {
        if (angle <= 90)
            return new FirstQuadrantCurveFitter(mutableArray, parentBounds.copy(), offset.copy(), angle);
        else if (angle <= 180)
            return new ForwardCurveFitter(mutableArray, parentBounds.copy(), offset.copy(), angle);
        else if (angle <= 270)
            return new ReverseCurveFitter(mutableArray, parentBounds.copy(), offset.copy(), angle);
        else
            return new FourthQuadrantCurveFitter(mutableArray, parentBounds.copy(), offset.copy(), angle);
    }

    @Override
    public int getKind() {
        // A referencing server keeps this one as its href target only if every bit of this kind
        // lies in its supported-kinds mask: a mask of 7 accepts it (7 & 5 = 5), a mask of 4 does
        // not (4 & 5 = 4).
        return 5;
    }

    @Override
    protected Dictionary2<String, PropertyGetter<SVGLinearGradientElement, SVGValueType>> createAttributeMap() {
        // The keys are the names the private accessors below pass to getAnimatedAttribute; each
        // getter reads the matching animated property of the element it is given, so the base
        // class can use the same table for this element's values and for its defaults.
        Dictionary2<String, PropertyGetter<SVGLinearGradientElement, SVGValueType>> map = new Dictionary2<String, PropertyGetter<SVGLinearGradientElement, SVGValueType>>();
        map.addItem("x1", new PropertyGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGLinearGradientElement d) {
                return d.getX1();
            }
        });
        map.addItem("y1", new PropertyGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGLinearGradientElement d) {
                return d.getY1();
            }
        });
        map.addItem("x2", new PropertyGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGLinearGradientElement d) {
                return d.getX2();
            }
        });
        map.addItem("y2", new PropertyGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGLinearGradientElement d) {
                return d.getY2();
            }
        });
        map.addItem("gradientTransform", new PropertyGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGLinearGradientElement d) {
                return d.getGradientTransform();
            }
        });
        map.addItem("gradientUnits", new PropertyGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGLinearGradientElement d) {
                return d.getGradientUnits();
            }
        });
        map.addItem("spreadMethod", new PropertyGetter<SVGLinearGradientElement, SVGValueType>() {
            @Override
            public SVGValueType invoke(SVGLinearGradientElement d) {
                return d.getSpreadMethod();
            }
        });
        return map;
    }

    /**
     * Each accessor here goes through the base-class chain and casts the result to the concrete
     * animated type before taking its animated value; the cast relies on the map getter for that
     * name returning that type.
     */
    private SVGLength getX1() {
        return ((SVGAnimatedLength) this.getAnimatedAttribute("x1")).getAnimVal();
    }


    private SVGLength getY1() {
        return ((SVGAnimatedLength) this.getAnimatedAttribute("y1")).getAnimVal();
    }


    private SVGLength getX2() {
        return ((SVGAnimatedLength) this.getAnimatedAttribute("x2")).getAnimVal();
    }


    private SVGLength getY2() {
        return ((SVGAnimatedLength) this.getAnimatedAttribute("y2")).getAnimVal();
    }


    private SVGTransformList getGradientTransform() {
        return ((SVGAnimatedTransformList) this.getAnimatedAttribute("gradientTransform")).getAnimVal();
    }


    /**
     * createBrush compares these enumeration values as plain ints: 1 and 2 for the units, 1 for
     * the spread method.
     */
    private int getGradientUnits() {
        return ((SVGAnimatedEnumeration) this.getAnimatedAttribute("gradientUnits")).getAnimVal().intValue();
    }


    private int getSpreadMethod() {
        return ((SVGAnimatedEnumeration) this.getAnimatedAttribute("spreadMethod")).getAnimVal().intValue();
    }

}
