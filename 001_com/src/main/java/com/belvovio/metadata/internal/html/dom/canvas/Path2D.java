/*
 * Builds a script-visible path object on a PathBuilder, which every drawing call updates in place.
 * A path can start empty, as a copy of another Path2D, or from SVG path data, which SVGPathParser
 * parses and Path2DSink replays through this object's own moveTo, lineTo, bezierCurveTo and
 * closePath. Coordinates arrive as doubles and are narrowed to float before they reach the
 * builder. getPath and addPath read a builder's path through deepClone rather than handing out or
 * changing that object.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMConstructorAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMParameterAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.pdf.html.rendering.PathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.transforms.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.pathparsing.SVGPathParser;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

@DOMObjectAttribute
@DOMNameAttribute(name = "Path2D")
public class Path2D extends DOMObject implements ICanvasPathMethods, Disposable {
    /**
     * Starts as a fresh builder; the copy constructor replaces it.
     */
    private PathBuilder _pathBuilder = new PathBuilder();

    @DOMConstructorAttribute
    public Path2D() {
    }


    @DOMConstructorAttribute
    public Path2D(Path2D path) {
        // Copies through deepClone instead of sharing the other object's builder reference.
        this._pathBuilder = (PathBuilder) path._pathBuilder.deepClone();
    }

    @DOMConstructorAttribute
    public Path2D(String d) {
        SVGPathParser parser = new SVGPathParser();
        SVGPathSegList segmentList = new SVGPathSegList((FontFaceList) parser.parse(null, d));

        // The sink calls back into this object's public path methods, so each parsed segment
        // reaches _pathBuilder the same way a script call would.
        Path2DSink pathSink = new Path2DSink(this);
        pathSink.convert(segmentList);
    }


    public com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath getPath() {
        // Hands out a deepClone of the builder's path, not the path object the builder holds.
        return (com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath) this._pathBuilder.getPath().deepClone();
    }


    @Override
    public void dispose() {
    }

    // path API (see also ICanvasPathMethods)
    @DOMNameAttribute(name = "addPath")
    public void addPath(Path2D path, @DOMParameterAttribute(name = "transformation", optional = true) SVGMatrix transformation) {
        // An empty source path changes nothing, not even the current point.
        if (path._pathBuilder.isEmpty()) {
            return;
        }
        // The transformation below is applied to this clone, not to the other object's builder.
        com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath source =
                (com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath) path._pathBuilder.getPath().deepClone();

        if (transformation != null) {
            source.transform(MatrixFormatter.toMatrix(transformation.Matrix));
        }

        // The last point is read after the transformation, so the move below uses transformed
        // coordinates.
        PointF2 connectPoint = source.getLastPoint().copy();

        this._pathBuilder.getPath().addPath(source, false);
        // Moves the builder to the added path's last point, so the calls that follow start from
        // there rather than from this path's earlier point.
        this._pathBuilder.moveTo(connectPoint.copy());
    }


    @Override
    public void closePath() {
        this._pathBuilder.closePath();
    }

    @Override
    public void moveTo(double x, double y) {
        // Casting to float loses precision: 0.1 is stored as the nearest float, and a value beyond
        // the float range becomes infinite.
        this._pathBuilder.moveTo(new PointF2((float) x, (float) y));
    }

    @Override
    public void lineTo(double x, double y) {
        this._pathBuilder.lineTo(new PointF2((float) x, (float) y));
    }


    // shared path API methods
    @Override
    public void quadraticCurveTo(double cpx, double cpy, double x, double y) {
        PointF2 controlPoint = new PointF2((float) cpx, (float) cpy);

        PointF2 endPoint = new PointF2((float) x, (float) y);
        // The quadratic is sent to curveTo as a cubic: GeometryUtil derives two control points
        // from the builder's current point, the single control point and the end point, so the
        // result depends on what earlier calls left as the current point.
        PointF2[] controlPoints = GeometryUtil.quadraticToCubicControls(this._pathBuilder.getCurrentPoint().copy(), controlPoint.copy(), endPoint.copy());

        this._pathBuilder.curveTo(controlPoints[0].copy(), controlPoints[1].copy(), endPoint.copy());

    }

    @Override
    public void bezierCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y) {
        this._pathBuilder.curveTo(new PointF2((float) cp1x, (float) cp1y), new PointF2((float) cp2x, (float) cp2y), new PointF2((float) x, (float) y));
    }


    @Override
    public void arcTo(double x1, double y1, double x2, double y2, double radius) {
        this._pathBuilder.arcTo((float) x1, (float) y1, (float) x2, (float) y2, (float) radius);
    }

    @Override
    public void rect(double x, double y, double w, double h) {
        this._pathBuilder.addRectangle(new RectangleF2((float) x, (float) y, (float) w, (float) h));
    }

    @Override
    public void arc(double x, double y, double radius, double startAngle, double endAngle) {
        // Passes false as the direction flag, the same as calling the six-argument form with
        // counterclockwise set to false.
        this._pathBuilder.addArc((float) x, (float) y, (float) radius, (float) startAngle, (float) endAngle, false);
    }

    @Override
    public void arc(double x, double y, double radius, double startAngle, double endAngle, @DOMParameterAttribute(name = "counterclockwise", optional = true) boolean counterclockwise) {
        this._pathBuilder.addArc((float) x, (float) y, (float) radius, (float) startAngle, (float) endAngle, counterclockwise);
    }

    @Override
    public void ellipse(double x, double y, double radiusX, double radiusY, double rotation, double startAngle, double endAngle) {
        // As with arc, the shorter ellipse form passes false for anticlockwise.
        this._pathBuilder.addEllipse((float) x, (float) y, (float) radiusX, (float) radiusY, (float) rotation, (float) startAngle, (float) endAngle, false);
    }

    @Override
    public void ellipse(double x, double y, double radiusX, double radiusY, double rotation, double startAngle, double endAngle, boolean anticlockwise) {
        this._pathBuilder.addEllipse((float) x, (float) y, (float) radiusX, (float) radiusY, (float) rotation, (float) startAngle, (float) endAngle, anticlockwise);
    }


}
