/*
 * Holds the facets that make up a classification notation in one i of
 * IfcClassificationNotationFacet. getNotationFacetsItemType names that element class through d.a.
 * The setter replaces the whole collection reference.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcClassificationNotation implements b
{
    private i<IfcClassificationNotationFacet> notationFacets;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcClassificationNotationFacet> getNotationFacets()
    {
        return notationFacets;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setNotationFacets(i<IfcClassificationNotationFacet> value)
    {
        notationFacets = value;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getNotationFacetsItemType()
    {
        // Uses the same class as the notationFacets field's element type and must be kept in step
        // with it.
        return d.a(IfcClassificationNotationFacet.class);
    }
}
