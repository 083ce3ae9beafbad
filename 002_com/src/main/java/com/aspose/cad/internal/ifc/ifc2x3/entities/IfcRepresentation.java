/*
 * Holds one representation, made of a context, an identifier, a type label, a collection of
 * representation items and an extra layer name, and merges the items into one figure.
 * getDrawFigure creates a new a_2 and walks the items once. For each item it looks up the type
 * label in REPRESENTATION_TYPES, and the result picks either the item's own getDrawItems output
 * or, for Clipping, the figure of an IfcBooleanResult. Items must be set before getDrawFigure
 * runs, and the type must be set too whenever there is at least one item.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.eL.h;
import com.aspose.cad.internal.hl.a_2;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

/// <para>The specification of representation provides an invariant link to a single representation context and one or more representations by items.</para>
public class IfcRepresentation  implements b {
    /**
     * Stays null until setLayerName is called, and getDrawFigure never reads it.
     */
    private String layerName;

    @com.aspose.cad.internal.hk.b(a = 0)
    public final com.aspose.cad.internal.hl.b getDrawFigure()
    {
        com.aspose.cad.internal.hl.b figure = new a_2();
        // An empty items collection skips the loop, so the type label is never read; a null
        // collection throws here instead.
        Iterator iterator = getItems().iterator();
        try {
            while (iterator.hasNext()) {
                IfcRepresentationItem item = (IfcRepresentationItem) iterator.next();
                // indices into REPRESENTATION_TYPES; 9 is "Clipping", whose items are boolean results
                switch (REPRESENTATION_TYPES.a(getRepresentationType().getValue())){
                    // The label is looked up anew for each item, but it is one value for the whole
                    // representation, so every item takes the same branch; a null label throws
                    // NullPointerException on the first item.
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 4:
                    {
                        // The base IfcRepresentationItem returns a freshly built i<d> here, while
                        // subclasses such as IfcRightCircularCone override getDrawItems.
                        figure.d(item.getDrawItems());
                        break;
                    }
                    // A lookup result outside 0 to 9, such as Curve2D at position 10, matches no
                    // case, so that item adds nothing.
                    case 9:
                    {
                        // Throws ClassCastException if any item of a Clipping representation is
                        // not an IfcBooleanResult.
                        IfcBooleanResult ifcBooleanResult = (IfcBooleanResult)item;
                        com.aspose.cad.internal.hl.b drawFigure = ifcBooleanResult.getDrawFigure();

                        figure.d(drawFigure.e());
                        figure.e(drawFigure.f());
                        break;
                    }
                }
            }
        } finally {
            // This sits in finally, so the iterator check and dispose run even when the cast or a
            // null value throws inside the loop.
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        // Callers can receive null here instead of the figure, so they must check the result.
        return figure.e() != null ? figure : null;
    }

    private IfcRepresentationContext contextOfItems;

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcRepresentationContext getContextOfItems() {
        return this.contextOfItems;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setContextOfItems(IfcRepresentationContext value) {
        this.contextOfItems = value;
    }

    private IfcLabel representationIdentifier;

    @com.aspose.cad.internal.hk.b(a = 3)
    public final IfcLabel getRepresentationIdentifier() {
        return this.representationIdentifier;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final void setRepresentationIdentifier(IfcLabel value) {
        this.representationIdentifier = value;
    }

    private IfcLabel representationType;

    @com.aspose.cad.internal.hk.b(a = 5)
    public final IfcLabel getRepresentationType() {
        return this.representationType;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public final void setRepresentationType(IfcLabel value) {
        this.representationType = value;
    }

    private i<IfcRepresentationItem> items;

    @com.aspose.cad.internal.hk.b(a = 7)
    public final i<IfcRepresentationItem> getItems() {
        return this.items;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public final void setItems(i<IfcRepresentationItem> value) {
        this.items = value;
    }

    /**
     * The case numbers in getDrawFigure follow this order: Clipping must stay at position 9, after
     * the nine names that share one branch, so inserting a name earlier moves Clipping out of its
     * case.
     */
    private static final h REPRESENTATION_TYPES  = new h("SweptSolid", "AdvancedSweptSolid", "Brep",
            "AdvancedBrep", "MappedRepresentation", "SolidModel", "SurfaceModel", "GeometricSet",
            "CSG", "Clipping", "Curve2D", "Curve3D", "Surface2D", "Surface3D", "AdvancedSurface",
            "GeometricCurveSet", "Annotation2D", "Tessellation", "BoundingBox", "SectionedSpine" ,"LightSource");

    @com.aspose.cad.internal.hk.b(a=9)
    public final bd getItemsItemType() {
        return d.a(IfcRepresentationItem.class);
    }

    /*Extended properties - begin*/
    @com.aspose.cad.internal.hk.b(a=100)
    public final String getLayerName() {
        return layerName;
    }
    @com.aspose.cad.internal.hk.b(a=101)
    public final void setLayerName(String layerName) {
        this.layerName = layerName;
    }
    /*Extended properties - end*/
}
