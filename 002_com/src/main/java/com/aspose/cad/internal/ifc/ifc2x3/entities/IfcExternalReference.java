package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hk.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

/** 
 The external reference is a library definition. It provides information for relating a digital object in an Ifc file with  information in an external library.
*/
public abstract class IfcExternalReference implements com.aspose.cad.internal.hp.b
{
    /**
     * Location and name are optional and may stay null; only the item reference identifies the
     * library item.
     */
    private IfcLabel location;
    private IfcIdentifier itemReference;
    private IfcLabel name;
    /**
     Optional. The location and name of a library document within which the items are defined. This  can,  for example, be a file name, a http path or some other form of resource locator.
    */
    @b(a = 0)
    public IfcLabel getLocation()
    {
        return location;
    }

    /**
     
     * 
     * Optional. The location and name of a library document within which the items are defined. This  can,  for example, be a file name, a http path or some other form of resource locator.

    */
    @b(a = 1)
    public void setLocation(IfcLabel value)
    {
        location = value;
    }

    /**
     The identifier by which the library item is referenced.
    */
    @b(a = 2)
    public IfcIdentifier getItemReference()
    {
        return itemReference;
    }

    /**
     
     * 
     * The identifier by which the library item is referenced.

    */
    @b(a = 3)
    public void setItemReference(IfcIdentifier value)
    {
        // No check is made here, so a missing identifier passes through unchanged.
        itemReference = value;
    }

    /**
     Optional. The alias name by which the referenced library item is known in the context within which it has been referenced.
    */
    @b(a = 4)
    public IfcLabel getName()
    {
        return name;
    }

    /**
     
     * 
     * Optional. The alias name by which the referenced library item is known in the context within which it has been referenced.

    */
    @b(a = 5)
    public void setName(IfcLabel value)
    {
        name = value;
    }

}
