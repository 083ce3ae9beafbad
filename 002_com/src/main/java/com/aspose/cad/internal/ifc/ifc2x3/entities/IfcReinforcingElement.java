/*
 * Abstract base that adds a steel grade label to IfcBuildingElementComponent. IfcReinforcingBar
 * and IfcReinforcingMesh both extend it, so these accessors serve both.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public abstract class IfcReinforcingElement extends IfcBuildingElementComponent implements IIfcEntity {
    /**
     * Null until set. The setter stores the label as given.
     */
    private IfcLabel steelGrade;

    /**
     * @return The SteelGrade property.
     */
    @IfcPropertyOrder(order = 0)
    public IfcLabel getSteelGrade() {
        return this.steelGrade;
    }

    /**
     * @param value The SteelGrade property.
     */
    @IfcPropertyOrder(order = 1)
    public void setSteelGrade(IfcLabel value) {
        this.steelGrade = value;
    }
}
