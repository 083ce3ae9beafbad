/*
 * Holds a rectangle's x, y, width and height as floats for the DOM SVGRect object. The four
 * setters share one pattern: throw on a read-only instance, otherwise store the value and report
 * the field by its capitalised name through setField only when it changes. deepClone copies the
 * four primitives into a new rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.Errors;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGRect")
public class SVGRect extends SVGValueType {
    /**
     * A default rectangle sits at the origin with zero width and zero height.
     */
    public SVGRect() {
        this(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * No check is made on width or height, here or in their setters, so negative sizes are stored
     * as given.
     */
    public SVGRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    private float x;
    private float y;
    private float width;
    private float height;

    @DOMNameAttribute(name = "x")
    public float getX() {
        return x;
    }

    @DOMNameAttribute(name = "x")
    public void setX(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }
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

    @DOMNameAttribute(name = "width")
    public float getWidth() {
        return width;
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }
        if (!ObjectUtils.areEqual(width, value)) {
            width = value;
            setField("Width");
        }
    }

    @DOMNameAttribute(name = "height")
    public float getHeight() {
        return height;
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }
        // Writing the current value, such as height 0 on a default rectangle, returns without
        // calling setField.
        if (!ObjectUtils.areEqual(height, value)) {
            height = value;
            setField("Height");
        }
    }

    @Override
    public Object deepClone() {
        return new SVGRect(x, y, width, height);
    }
}
