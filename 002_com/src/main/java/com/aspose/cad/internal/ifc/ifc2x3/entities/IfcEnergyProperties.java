package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hk.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcEnergySequenceEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

/** 
 The IfcEnergyProperties entity allows to provide additional information on surface elements as their use as energy zone boundaries within an Energy Analysis Model. It is assigned to entities of the type IfcVirtualElement defining the outer boundary of the shape of the energy zone.
*/
public class IfcEnergyProperties extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcPropertySetDefinition implements com.aspose.cad.internal.hp.b
{
    /**
     * The USERDEFINED rule that links these two fields is not checked here; either field may be
     * set or left null independently of the other.
     */
    private IfcEnergySequenceEnum energySequence;
    private IfcLabel userDefinedEnergySequence;
    /**
     
     * 
     * Specifies the energy sequence of energy analysis zones. If the attribute value is USERDEFINED, then the attribute UserDefinedEnergySequence shall be set.

    */
    @b(a = 0)
    public IfcEnergySequenceEnum getEnergySequence()
    {
        return energySequence;
    }

    /**
     
     * 
     * Specifies the energy sequence of energy analysis zones. If the attribute value is USERDEFINED, then the attribute UserDefinedEnergySequence shall be set.

    */
    @b(a = 1)
    public void setEnergySequence(IfcEnergySequenceEnum value)
    {
        energySequence = value;
    }

    /**
     
     * 
     * User defined energy sequence. This attribute shall be set, if and only if the predefined type  EnergySequence has the value USERDEFINED.

    */
    @b(a = 2)
    public IfcLabel getUserDefinedEnergySequence()
    {
        // May be null; callers should look at it only when the energy sequence is USERDEFINED,
        // since nothing keeps the two fields consistent.
        return userDefinedEnergySequence;
    }

    /**
     
     * 
     * User defined energy sequence. This attribute shall be set, if and only if the predefined type  EnergySequence has the value USERDEFINED.

    */
    @b(a = 3)
    public void setUserDefinedEnergySequence(IfcLabel value)
    {
        userDefinedEnergySequence = value;
    }

}
