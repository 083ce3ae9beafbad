/*
 * Adds a free-text skill set to the construction-resource data it inherits, held and returned
 * through an unchecked accessor pair numbered 0 and 1.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

public class IfcLaborResource extends IfcConstructionResource implements b {
    private IfcText skillSet;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcText getSkillSet() {
        return this.skillSet;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSkillSet(IfcText value) {
        this.skillSet = value;
    }
}
