/*
 * One entry within a classification: a notation facet, the IfcClassification it belongs to, and a
 * title. Values are stored by reference without copying or checks. Several items can point to the
 * same IfcClassification object, so changing that shared object through one item is visible
 * through all of them.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcClassificationItem implements b
{
    private IfcClassificationNotationFacet notation;
    /**
     * Links back to the owning classification; nothing here sets this automatically, so the reader
     * must assign it.
     */
    private IfcClassification itemOf;
    private IfcLabel title;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcClassificationNotationFacet getNotation()
    {
        return notation;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setNotation(IfcClassificationNotationFacet value)
    {
        notation = value;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcClassification getItemOf()
    {
        return itemOf;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setItemOf(IfcClassification value)
    {
        itemOf = value;
    }


    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLabel getTitle()
    {
        return title;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setTitle(IfcLabel value)
    {
        title = value;
    }


}
