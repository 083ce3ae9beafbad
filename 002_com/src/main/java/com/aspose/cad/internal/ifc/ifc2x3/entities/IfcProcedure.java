/*
 * Extends IfcProcess with an identifier, a procedure type from IfcProcedureTypeEnum and a
 * user-defined type label. Each is a plain property with a getter and setter and no validation.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcProcedureTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcProcedure extends IfcProcess implements b {
    private IfcIdentifier procedureID;
    /**
     * Independent of userDefinedProcedureType: setting this enum neither clears nor requires the
     * label, so a caller that wants both must set both.
     */
    private IfcProcedureTypeEnum procedureType;
    private IfcLabel userDefinedProcedureType;

    /**
     * @return the identifier of the procedure
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getProcedureID() {
        return procedureID;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setProcedureID(IfcIdentifier value) {
        procedureID = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcProcedureTypeEnum getProcedureType() {
        return procedureType;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setProcedureType(IfcProcedureTypeEnum value) {
        procedureType = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLabel getUserDefinedProcedureType() {
        return userDefinedProcedureType;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setUserDefinedProcedureType(IfcLabel value) {
        userDefinedProcedureType = value;
    }
}
