/*
 * Base for the items of an IfcRepresentation; getDrawItems returns a freshly built i<d> with
 * nothing added, and subclasses such as IfcRightCircularCone override it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcRepresentationItem implements b {
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems(){
        return new i<d>();
    }
}
