/*
 * Describes a checkbox form field as a render node. It holds a location and full name passed to
 * RenderNode, a square side length, and a checked flag. Both visitor types dispatch to their
 * checkbox method, and getStyle turns the location and size into the square that BoundsVisitor
 * measures.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.render2.ApsRenderer;

import java.awt.geom.Point2D;

@Experimental
public class FormFieldCheckbox extends RenderNode {
    /**
     * The location is copied before it is handed to RenderNode.
     */
    public FormFieldCheckbox(PointF2 location, String fullName, float size) {
        super(location.copy(), fullName);
        this.size = size;
    }

    public FormFieldCheckbox(Point2D.Float location, String fullName, float size) {
        this(PointF2.fromPoint(location), fullName, size);
    }

    private boolean checked;   // default: false

    private float size;

    /**
     * Leaves size at 0, so getStyle then yields a rectangle with zero width and height.
     */
    public FormFieldCheckbox() {
    }

    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitFormFieldCheckbox(this);
    }

    @Override
    public void accept(ApsRenderer visitor) {
        visitor.visitFormFieldCheckbox(this);
    }

    @Override
    public ApsNode findChildren(ReflectedType type) {
        // Returns this node whatever type is requested.
        return this;
    }

    @Override
    public RectangleF2 getStyle() {
        // Builds a size-by-size square at the location; size 12 at (5, 5) gives a rectangle
        // starting at (5, 5) with width and height 12.
        return new RectangleF2(getLocation().copy(), new SizeF2(getSize(), getSize()));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
