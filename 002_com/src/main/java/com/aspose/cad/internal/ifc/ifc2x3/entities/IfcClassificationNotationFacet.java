/*
 * Wraps a single label value for one facet of a classification notation, stored and returned
 * unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcClassificationNotationFacet implements b
{
    private IfcLabel notationValue;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getNotationValue()
    {
        return notationValue;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setNotationValue(IfcLabel value)
    {
        notationValue = value;
    }


}
