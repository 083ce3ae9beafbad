/*
 * Extends IfcObjectDefinition with a label and a collection of IfcPropertySetDefinition entries,
 * both stored by reference as given. The collection's reader is named hasPropertySets rather than
 * using a get prefix. hasPropertySetsItemType returns d.a applied to the element class.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Entity class
 */
public class IfcTypeObject extends IfcObjectDefinition implements b {


    private IfcLabel applicableOccurrence;
    private i<IfcPropertySetDefinition> propertySets;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getApplicableOccurrence() {
        return applicableOccurrence;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setApplicableOccurrence(IfcLabel value) {
        applicableOccurrence = value;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by this object; it
     * is null until setPropertySets is called.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcPropertySetDefinition> hasPropertySets() {
        return this.propertySets;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPropertySets(i<IfcPropertySetDefinition> value) {
        propertySets = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public bd hasPropertySetsItemType() {
        return d.a(IfcPropertySetDefinition.class);
    }
}
