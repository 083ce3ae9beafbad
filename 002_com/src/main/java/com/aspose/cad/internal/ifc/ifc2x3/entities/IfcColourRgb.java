/*
 * Colour given as three separate red, green and blue measures, plus the name inherited from
 * IfcColourSpecification. Each channel has its own getter and setter and no range check, so any
 * channel may be null or hold whatever value the caller supplies.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;

public class IfcColourRgb extends IfcColourSpecification implements b
{
    /**
     * The three channels are independent fields; setting one leaves the other two as they were.
     */
    private IfcNormalisedRatioMeasure red;
    private IfcNormalisedRatioMeasure green;
    private IfcNormalisedRatioMeasure blue;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcNormalisedRatioMeasure getRed()
    {
        return red;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRed(IfcNormalisedRatioMeasure value)
    {
        red = value;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcNormalisedRatioMeasure getGreen()
    {
        return green;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setGreen(IfcNormalisedRatioMeasure value)
    {
        green = value;
    }


    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcNormalisedRatioMeasure getBlue()
    {
        return blue;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setBlue(IfcNormalisedRatioMeasure value)
    {
        blue = value;
    }
}
