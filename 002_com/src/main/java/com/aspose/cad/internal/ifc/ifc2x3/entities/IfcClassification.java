/*
 * Plain record of four classification attributes (source, edition, edition date, name), each with
 * a getter and setter. Setters store the value as given with no validation, so any field may stay
 * null. The paired annotations number getter and setter 0 through 7 in declaration order.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcClassification implements b
{
    private IfcLabel source;
    private IfcLabel edition;
    /**
     * Typed as the IfcCalendarDate entity rather than a label, unlike the other three fields.
     */
    private IfcCalendarDate editionDate;
    private IfcLabel name;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getSource()
    {
        return source;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSource(IfcLabel value)
    {
        source = value;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcLabel getEdition()
    {
        return edition;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setEdition(IfcLabel value)
    {
        edition = value;
    }


    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcCalendarDate getEditionDate()
    {
        return editionDate;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setEditionDate(IfcCalendarDate value)
    {
        editionDate = value;
    }


    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLabel getName()
    {
        return name;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setName(IfcLabel value)
    {
        name = value;
    }

}
