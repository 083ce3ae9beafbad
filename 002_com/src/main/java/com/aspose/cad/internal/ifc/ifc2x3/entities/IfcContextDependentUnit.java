package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

/** <summary>A context dependent unit is a unit which is not related to the SI system.
 * The use of context dependent units allows application specific standards to be used when appropriate.
 * </summary>
 */
public class IfcContextDependentUnit extends IfcNamedUnit implements b {
    /** <summary>Unit name assigned to the relevant unit entity.</summary>
     */
    private IfcLabel name;

    /** <summary>Unit name assigned to the relevant unit entity.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        // This name field belongs to this class alone, and it may be null.
        return this.name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        this.name = value;
    }
}
