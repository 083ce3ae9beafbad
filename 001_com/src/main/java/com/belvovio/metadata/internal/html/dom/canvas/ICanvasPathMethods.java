/*
 * Declares the path-building calls shared by the 2D context, which extends this interface, and by
 * Path2D, which implements it. Each call is exposed to script under the name in its
 * DOMNameAttribute.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public interface ICanvasPathMethods {
    @DOMNameAttribute(name = "closePath")
    void closePath();

    /**
     * Coordinates are doubles here; Path2D narrows them to float before storing them.
     */
    @DOMNameAttribute(name = "moveTo")
    void moveTo(double x, double y);

    @DOMNameAttribute(name = "lineTo")
    void lineTo(double x, double y);


    // shared path API methods
    @DOMNameAttribute(name = "quadraticCurveTo")
    void quadraticCurveTo(double cpx, double cpy, double x, double y);

    @DOMNameAttribute(name = "bezierCurveTo")
    void bezierCurveTo(double cp1x, double cp1y, double cp2x, double cp2y, double x, double y);


    @DOMNameAttribute(name = "arcTo")
    void arcTo(double x1, double y1, double x2, double y2, double radius);

    @DOMNameAttribute(name = "rect")
    void rect(double x, double y, double w, double h);

    /**
     * Both arc overloads share the script name arc. The five-argument form leaves out the
     * direction, and Path2D passes false for it.
     */
    @DOMNameAttribute(name = "arc")
    void arc(double x, double y, double radius, double startAngle, double endAngle);

    @DOMNameAttribute(name = "arc")
    void arc(double x, double y, double radius, double startAngle, double endAngle,
            boolean counterclockwise);

    /**
     * Both ellipse overloads likewise share one name; the shorter one lacks the anticlockwise
     * flag, which Path2D fills in as false.
     */
    @DOMNameAttribute(name = "ellipse")
    void ellipse(double x, double y, double radiusX, double radiusY, double rotation, double startAngle,
                 double endAngle);


    @DOMNameAttribute(name = "ellipse")
    void ellipse(double x, double y, double radiusX, double radiusY, double rotation, double startAngle,
                 double endAngle, boolean anticlockwise);
}
