/*
 * Profile built from a collection of other profiles, plus a label. getDrawItems asks each member
 * profile for its own draw items and collects them in iteration order, so a composite can nest
 * other composites. The profiles list must be set before drawing.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class IfcCompositeProfileDef extends IfcProfileDef implements b
{
    private i<IfcProfileDef> profiles;
    private IfcLabel label;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<com.aspose.cad.internal.hn.d> getDrawItems()
    {
        i<com.aspose.cad.internal.hn.d> items = new i<com.aspose.cad.internal.hn.d>();
        // As in IfcCompositeCurve, the iterator variable shares the name i with the collection
        // type. A null profiles list throws NullPointerException here, while an empty one yields
        // the new result unchanged.
        Iterator<IfcProfileDef> i = getProfiles().iterator();
        try
        {
            while (i.hasNext())
            {
                IfcProfileDef comcur = i.next();
                // Calls each member's getDrawItems. For members yielding 2 and 1 items, the result
                // holds 3 items, the first member's items first.
                items.addRange(comcur.getDrawItems());
            }
        }
        finally
        {
            // Inside finally, so dispose runs even when a member's getDrawItems throws. The d.a
            // check decides whether the iterator is cast to aq and disposed.
            if(com.aspose.cad.internal.eL.d.a(i, aq.class))
            {
                ((aq)i).dispose();
            }
        }
        return items;
    }


    @com.aspose.cad.internal.hk.b(a = 1)
    public final i<IfcProfileDef> getProfiles()
    {
        return profiles;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setProfiles(i<IfcProfileDef> value)
    {
        profiles = value;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final bd getProfilesItemType()
    {
        return com.aspose.cad.internal.eL.d.a(IfcProfileDef.class);
    }


    @com.aspose.cad.internal.hk.b(a = 4)
    public final IfcLabel getLabel()
    {
        return label;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public final void setLabel(IfcLabel value)
    {
        label = value;
    }
}
