/*
 * Extends IfcPropertySetDefinition with a definition type label and a list of section
 * reinforcement properties. The list is kept and returned by reference.
 * getReinforcementSectionDefinitionsItemType names the list's element class separately, because a
 * Java generic argument is erased at run time.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.system.Type;
import com.aspose.cad.internal.typeutils.TypeHelper;
import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.core.api.cad.system.collections.Generic.List;

public class IfcReinforcementDefinitionProperties extends IfcPropertySetDefinition implements IIfcEntity {
    private IfcLabel definitionType;
    /**
     * Null until set. An empty list and a null one are both stored exactly as given, with no
     * distinction drawn here.
     */
    private List<IfcSectionReinforcementProperties> reinforcementSectionDefinitions;

    /**
     * @return The DefinitionType property.
     */
    @IfcPropertyOrder(order = 0)
    public IfcLabel getDefinitionType() {
        return this.definitionType;
    }

    /**
     * @param value The DefinitionType property.
     */
    @IfcPropertyOrder(order = 1)
    public void setDefinitionType(IfcLabel value) {
        this.definitionType = value;
    }

    /**
     * @return The ReinforcementSectionDefinitions property.
     */
    @IfcPropertyOrder(order = 2)
    public List<IfcSectionReinforcementProperties> getReinforcementSectionDefinitions() {
        return this.reinforcementSectionDefinitions;
    }

    /**
     * @param value The ReinforcementSectionDefinitions property.
     */
    @IfcPropertyOrder(order = 3)
    public void setReinforcementSectionDefinitions(List<IfcSectionReinforcementProperties> value) {
        this.reinforcementSectionDefinitions = value;
    }

    /**
     * Gets reinforcement section definition type.
     * @return IfcSectionReinforcementProperties
     */
    @IfcPropertyOrder(order = 4)
    public Type getReinforcementSectionDefinitionsItemType() {
        // Returns the IfcSectionReinforcementProperties Type whether the list is set, empty or
        // null.
        return TypeHelper.fromClass(IfcSectionReinforcementProperties.class);
    }
}
