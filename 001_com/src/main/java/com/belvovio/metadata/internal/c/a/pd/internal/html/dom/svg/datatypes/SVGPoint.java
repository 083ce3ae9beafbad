/*
 * Holds a 2D point as two floats for the DOM SVGPoint object. Each coordinate setter rejects
 * writes on a read-only instance, then stores the coordinate and reports it through setField only
 * when it differs. matrixTransform and deepClone build new points and leave this one unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.Errors;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPoint")
public class SVGPoint extends SVGValueType {
    public SVGPoint() {
        this(0.0f, 0.0f);
    }

    public SVGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    private float x;
    private float y;

    @DOMNameAttribute(name = "x")
    public float getX() {
        return x;
    }

    @DOMNameAttribute(name = "x")
    public void setX(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }
        // The change check keeps setField from being called for a no-op write, such as setting x
        // to 0 on a point built with the no-argument constructor.
        if (!ObjectUtils.areEqual(x, value)) {
            x = value;
            setField("X");
        }
    }

    @DOMNameAttribute(name = "y")
    public float getY() {
        return y;
    }

    @DOMNameAttribute(name = "y")
    public void setY(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }
        if (!ObjectUtils.areEqual(y, value)) {
            y = value;
            setField("Y");
        }
    }

    @DOMNameAttribute(name = "matrixTransform")
    public SVGPoint matrixTransform(SVGMatrix matrix) {
        // Applies the full affine matrix, including the translation terms e and f.
        // Example: a=2, d=3, b=c=e=f=0 maps (1, 1) to (2, 3).
        return new SVGPoint(matrix.getA() * x + matrix.getC() * y + matrix.getE(), matrix.getB() * x + matrix.getD() * y + matrix.getF());
    }

    @Override
    public Object deepClone() {
        // The coordinates are primitives, so the copy shares no state with this point.
        return new SVGPoint(x, y);
    }
}
