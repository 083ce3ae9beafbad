package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

/** <summary>
 * The IfcConnectedFaceSet defines a set of faces that are connected to each other via edges and form boundaries of solids or voids.
 * Formal Propositions:
 * WR1 : Each face may only be referenced once in the IfcFaceList SET.
 * WR2 : CfsFaces must have the same orientation (C.f. ConsistentOrientationOfCfsFaces)
 * </summary>
 */
public class IfcConnectedFaceSet extends IfcTopologicalRepresentationItem implements b {
    /** <summary>The cf_faces shall be the list of faces belonging to this IfcConnectedFaceSet.</summary>
     * @see IfcFace IfcFace
     */
    private i<IfcFace> cfsFaces;

    /**
     * Concatenates the draw items of every face in list order, so the result holds one run per
     * face. Each face's items come from the face itself, and nothing is removed even when the same
     * face appears twice in the list.
     */
    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        i<d> result = new i<d>();
        // The list is dereferenced without a check, so a face set whose faces were never assigned
        // throws a NullPointerException here.
        Iterator iterator = this.getCfsFaces().iterator();
        try {
            while (iterator.hasNext()) {
                result.addRange(((IfcFace) iterator.next()).getDrawItems());
            }
        } finally {
            // the collection's iterator may need to be released
            if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this face set.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public final i<IfcFace> getCfsFaces() {
        return cfsFaces;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setCfsFaces(i<IfcFace> value) {
        cfsFaces = value;
    }

    /**
     * Reports IfcFace as the element type of the faces list for code that fills the list
     * generically.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public final bd getCfsFacesItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcFace.class);
    }
}
