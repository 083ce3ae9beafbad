/*
 * Adds two stored properties to IfcConstructionResource: SubContractor, an IfcActorSelect, and
 * JobDescription, an IfcText. Each getter returns whatever its setter last stored, or null before
 * any call. The setters keep the reference as given and check nothing.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcActorSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

public class IfcSubContractResource extends IfcConstructionResource implements b {
    private IfcActorSelect SubContractor;
    private IfcText JobDescription;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcActorSelect getSubContractor() {
        return SubContractor;
    }
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSubContractor(IfcActorSelect value) {
        SubContractor = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcText getJobDescription() {
        return JobDescription;
    }
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setJobDescription(IfcText value) {
        JobDescription = value;
    }

}
