/*
 * Models a rectangular pyramid by three length measures and turns them into a wireframe. The
 * setters only store the wrapped measures. getDrawItems unwraps all three, emits the base
 * rectangle as lines in the z = 0 plane with one corner at the origin, and joins each base corner
 * to an apex above the centre of the base.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.drawing.DrawItem;
import com.aspose.cad.internal.drawing.LineDrawItem;
import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.core.api.cad.system.collections.Generic.List;

public class IfcRectangularPyramid extends IfcCsgPrimitive3D implements IIfcEntity {
    /**
     * Base extent along x. Together with yLength it spans the base from (0,0,0) to (xLength,
     * yLength, 0) in getDrawItems.
     */
    private IfcPositiveLengthMeasure xLength;
    private IfcPositiveLengthMeasure yLength;
    /**
     * Used as the z coordinate of the apex.
     */
    private IfcPositiveLengthMeasure height;

    /**
     * @return The XLength property.
     */
    @IfcPropertyOrder(order = 0)
    public IfcPositiveLengthMeasure getXLength() {
        return this.xLength;
    }

    /**
     * @param value The XLength property.
     */
    @IfcPropertyOrder(order = 1)
    public void setXLength(IfcPositiveLengthMeasure value) {
        this.xLength = value;
    }

    /**
     * @return The YLength property.
     */
    @IfcPropertyOrder(order = 2)
    public IfcPositiveLengthMeasure getYLength() {
        return this.yLength;
    }

    /**
     * @param value The YLength property.
     */
    @IfcPropertyOrder(order = 3)
    public void setYLength(IfcPositiveLengthMeasure value) {
        this.yLength = value;
    }

    /**
     * @return The Height property.
     */
    @IfcPropertyOrder(order = 4)
    public IfcPositiveLengthMeasure getHeight() {
        return this.height;
    }

    /**
     * @param value The Height property.
     */
    @IfcPropertyOrder(order = 5)
    public void setHeight(IfcPositiveLengthMeasure value) {
        this.height = value;
    }

    /**
     * Builds a new list of exactly eight lines on each call and keeps nothing between calls. All
     * three lengths must be set first, because a null measure makes the unwrapping below throw
     * NullPointerException.
     */
    @Override
    @IfcPropertyOrder(order = 6)
    public List<DrawItem> getDrawItems() {
        List<DrawItem> drawItems = new List<DrawItem>();
        
        // Two getValue calls are needed because the measure's value is itself an object that holds
        // the double.
        double lengthX = getXLength().getValue().getValue();
        double lengthY = getYLength().getValue().getValue();
        double lengthZ = getHeight().getValue().getValue();

        //Base
        drawItems.add(new LineDrawItem(0,0,0,lengthX,0,0));
        drawItems.add(new LineDrawItem(0,0,0,0,lengthY,0));
        drawItems.add(new LineDrawItem(0, lengthY,0 ,lengthX, lengthY,0));
        drawItems.add(new LineDrawItem(lengthX, lengthY,0 ,lengthX, 0,0));
        //Edges to the apex
        drawItems.add(new LineDrawItem(0,0,0,lengthX/2,lengthY/2,lengthZ));
        drawItems.add(new LineDrawItem(lengthX,0,0,lengthX/2,lengthY/2,lengthZ));
        drawItems.add(new LineDrawItem(0,lengthY,0,lengthX/2,lengthY/2,lengthZ));
        drawItems.add(new LineDrawItem(lengthX,lengthY,0,lengthX/2,lengthY/2,lengthZ));        
                
        return drawItems;
    }
}
