/*
 * Holds a table name and a list of IfcTableRow objects through plain getters and setters.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcTable implements b {
    private String name;

    @com.aspose.cad.internal.hk.b(a = 0)
    public String getName() {
        return name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(String value) {
        name = value;
    }


    /**
     * Null until setRows is called; the getter returns the stored list itself, so changes made
     * through it affect this table.
     */
    private i<IfcTableRow> rows;

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcTableRow> getRows() {
        return rows;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRows(i<IfcTableRow> value) {
        rows = value;
    }

    /**
     * Passes IfcTableRow.class, the same class as the rows list's elements, to d.a and returns the
     * result.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getRowsItemType() {
        return d.a(IfcTableRow.class);
    }

}
