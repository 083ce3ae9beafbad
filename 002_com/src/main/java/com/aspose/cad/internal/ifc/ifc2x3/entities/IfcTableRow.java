/*
 * One table row: a list of IfcValue cells plus a flag that marks the row as a heading.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcValue;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTableRow implements b {
    /**
     * Null until setRowCells is called; the list object is shared, not copied, with whoever set or
     * fetched it.
     */
    private i<IfcValue> rowCells;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcValue> getRowCells() {
        return rowCells;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRowCells(i<IfcValue> value) {
        rowCells = value;
    }

    /**
     * Passes IfcValue.class, which matches the element type of rowCells, to d.a.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getRowCellsItemType() {
        return d.a(IfcValue.class);
    }


    /**
     * Defaults to false, so a row counts as a heading only after setHeading(true).
     */
    private boolean heading;

    @com.aspose.cad.internal.hk.b(a = 3)
    public boolean isHeading() {
        return heading;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setHeading(boolean value) {
        heading = value;
    }
}
