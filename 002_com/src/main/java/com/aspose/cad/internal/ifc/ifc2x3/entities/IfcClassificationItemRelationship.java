/*
 * Relates one classification item to a collection of others. The related items are held in an i
 * typed to IfcClassificationItem. getRelatedItemsItemType reports that element class through d.a,
 * separately from the field itself.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcClassificationItemRelationship implements b
{
    private IfcClassificationItem relatingItem;
    private i<IfcClassificationItem> relatedItems;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcClassificationItem getRelatingItem()
    {
        return relatingItem;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingItem(IfcClassificationItem value)
    {
        relatingItem = value;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcClassificationItem> getRelatedItems()
    {
        return relatedItems;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatedItems(i<IfcClassificationItem> value)
    {
        relatedItems = value;
    }


    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getRelatedItemsItemType()
    {
        // Passes the same class the relatedItems field is declared with; if that field's element
        // type changes, this argument has to change with it.
        return d.a(IfcClassificationItem.class);
    }
}
