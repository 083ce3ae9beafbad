/*
 * Curve built from an ordered list of segments, plus a boxed self-intersection flag. getDrawItems
 * walks the segments in iteration order and collects each segment's parent-curve draw items into
 * one new result, so drawing depends on every segment having a parent curve. The segment element
 * class is reported separately through getSegmentsItemType.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class IfcCompositeCurve extends IfcBoundedCurve implements b
{
    private i<IfcCompositeCurveSegment> segments;
    /**
     * Boxed Boolean, so it may be null, unlike the primitive sameSense in
     * IfcCompositeCurveSegment.
     */
    private Boolean selfIntersect;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<com.aspose.cad.internal.hn.d> getDrawItems()
    {
        i<com.aspose.cad.internal.hn.d> items = new i<com.aspose.cad.internal.hn.d>();
        // The local iterator is named i, the same as the collection type; in the expressions
        // below, i means the iterator. A null segment list throws NullPointerException here, while
        // an empty list returns the new result with nothing added.
        Iterator<IfcCompositeCurveSegment> i = getSegments().iterator();
        try
        {
            while (i.hasNext())
            {
                IfcCompositeCurveSegment comcur = i.next();
                // Only the parent curve of each segment is read. With two segments whose curves
                // yield 1 and 3 items, the result holds those 4 in segment order.
                items.addRange(comcur.getParentCurve().getDrawItems());
            }
        }
        finally
        {
            // Runs in finally, so the check and the possible dispose happen even if a parent
            // curve's getDrawItems throws.
            if(com.aspose.cad.internal.eL.d.a(i, aq.class))
            {
                ((aq)i).dispose();
            }
        }
        return items;
    }


    @com.aspose.cad.internal.hk.b(a = 1)
    public final i<IfcCompositeCurveSegment> getSegments()
    {
        return segments;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setSegments(i<IfcCompositeCurveSegment> value)
    {
        segments = value;
    }


    @com.aspose.cad.internal.hk.b(a = 3)
    public final bd getSegmentsItemType()
    {
        return com.aspose.cad.internal.eL.d.a(IfcCompositeCurveSegment.class);
    }


    @com.aspose.cad.internal.hk.b(a = 4)
    public final Boolean getSelfIntersect()
    {
        return selfIntersect;
    }


    @com.aspose.cad.internal.hk.b(a = 5)
    public final void setSelfIntersect(Boolean value)
    {
        selfIntersect = value;
    }
}
