package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hk.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcEnvironmentalImpactCategoryEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

/** 
 This entity defines environmental impact attributes, such as global warming potential. Multiple values can be given for a defined category, if multiple impact types are listed.  For each defined category only one instance of this class will be used.
*/
public class IfcEnvironmentalImpactValue extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcAppliedValue implements com.aspose.cad.internal.hp.b
{
    /**
     * All three fields are plain storage; the pairing between category and userDefinedCategory is
     * left to the producer of the data.
     */
    private IfcLabel impactType;
    private IfcEnvironmentalImpactCategoryEnum category;
    private IfcLabel userDefinedCategory;
    /**
     Type of environmental impact.
    */
    @b(a = 0)
    public IfcLabel getImpactType()
    {
        return impactType;
    }

    /**
     
     * 
     * Type of environmental impact.
     
     * Examples:Global Warming Potential (GWP), Ozone Depletion (ODP), Human Toxicity (HTP), Photochemical Ozone Creation (POCP), Emissions (EP), Resources Use (RUP), Waste Production (WA).

    */
    @b(a = 1)
    public void setImpactType(IfcLabel value)
    {
        impactType = value;
    }

    /**
     
     * 
     * The environmental impact category specifies the primary category of the impact. Permitted values: NOTDEFINED , USERDEFINED. If the category is set to NOTDEFINED the attribute value shall be provided.

    */
    @b(a = 2)
    public IfcEnvironmentalImpactCategoryEnum getCategory()
    {
        // May be null when the source omits the category; the USERDEFINED and NOTDEFINED
        // requirements are documented, not enforced.
        return category;
    }

    /**
     
     * 
     * The environmental impact category specifies the primary category of the impact. Permitted values: NOTDEFINED , USERDEFINED. If the category is set to NOTDEFINED the attribute value shall be provided.

    */
    @b(a = 3)
    public void setCategory(IfcEnvironmentalImpactCategoryEnum value)
    {
        category = value;
    }

    /**
     
     * 
     * The user defined primary category of the impact. The value should only be provided, if the category attribute is set to USERDEFINED, in which case default value shall not be provided.

    */
    @b(a = 4)
    public IfcLabel getUserDefinedCategory()
    {
        // Meaningful only when the category is USERDEFINED; the setter accepts a value whatever
        // the category holds.
        return userDefinedCategory;
    }

    /**
     
     * 
     * The user defined primary category of the impact. The value should only be provided, if the category attribute is set to USERDEFINED, in which case default value shall not be provided.

    */
    @b(a = 5)
    public void setUserDefinedCategory(IfcLabel value)
    {
        userDefinedCategory = value;
    }

}
