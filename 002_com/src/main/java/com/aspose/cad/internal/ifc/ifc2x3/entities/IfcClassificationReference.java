/*
 * External reference that can also point at the IfcClassification it draws from. The other
 * reference data comes from IfcExternalReference.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcClassificationReference extends IfcExternalReference implements b
{
    private IfcClassification referencedSource;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcClassification getReferencedSource()
    {
        return referencedSource;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setReferencedSource(IfcClassification value)
    {
        referencedSource = value;
    }

}
