package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hk.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** 
 A collection of properties that provide additional information to that available for the material objects as a whole. Material properties may be given for specific cross sections of the material if the material is based on profiles. In this case the property values do  vary along  the  member.
*/
public class IfcExtendedMaterialProperties extends com.aspose.cad.internal.ifc.ifc2x3.entities.IfcMaterialProperties implements com.aspose.cad.internal.hp.b
{
    /**
     * The list is kept by reference, so changes made through the getter or the passed list appear
     * in this entity.
     */
    private i<IfcProperty> extendedProperties;
    private IfcText description;
    private IfcLabel name;
    /**
     Collection of specific material properties for which the cross section profile is not known. These properties define a specific usage of this material.
    */
    @b(a = 0)
    public i<IfcProperty> getExtendedProperties()
    {
        return extendedProperties;
    }

    /**
     Collection of specific material properties for which the cross section profile is not known. These properties define a specific usage of this material.
    */
    @b(a = 1)
    public void setExtendedProperties(i<IfcProperty> value)
    {
        // Stores the caller's list itself; null is accepted.
        extendedProperties = value;
    }

    /**
     * Reports the element type of the extended properties list; it must stay IfcProperty to match
     * the field's declared type.
     */
    @b(a = 2)
    public bd getExtendedPropertiesItemType()
    {
        // Depends only on the class, not on instance state, so it gives a result even while the
        // list is null.
        return d.a(IfcProperty.class);
    }

    /**
     Optional description that provide additional information to the specific set of material properties.
    */
    @b(a = 3)
    public IfcText getDescription()
    {
        return description;
    }

    /**
     
     * 
     * Optional description that provide additional information to the specific set of material properties.

    */
    @b(a = 4)
    public void setDescription(IfcText value)
    {
        description = value;
    }

    /**
     The name the specific usage.
    */
    @b(a = 5)
    public IfcLabel getName()
    {
        return name;
    }

    /**
     
     * 
     * The name the specific usage.

    */
    @b(a = 6)
    public void setName(IfcLabel value)
    {
        name = value;
    }

}
