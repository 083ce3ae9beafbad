/*
 * Holds an analysis model's predefined type, a placement for its 2D plane, and two collections,
 * one of load groups and one of result groups. The setters assign the references as given, and the
 * getters return those same objects. Each collection has an extra accessor that returns d.a
 * applied to the element class. The results getter is named hasResults, and its item-type accessor
 * is hasResultsItemType.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcAnalysisModelTypeEnum;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcStructuralAnalysisModel extends IfcSystem implements b {
    private IfcAnalysisModelTypeEnum predefinedType;
    private IfcAxis2Placement3D orientationOf2DPlane;
    /**
     * Null until setLoadedBy is called. The getter hands back the same collection object, so
     * changes a caller makes through it are seen by this model.
     */
    private i<IfcStructuralLoadGroup> loadedBy;
    private i<IfcStructuralResultGroup> results;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcAnalysisModelTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(final IfcAnalysisModelTypeEnum value) {
        predefinedType = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcAxis2Placement3D getOrientationOf2DPlane() {
        return orientationOf2DPlane;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setOrientationOf2DPlane(final IfcAxis2Placement3D value) {
        orientationOf2DPlane = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public i<IfcStructuralLoadGroup> getLoadedBy() {
        return loadedBy;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setLoadedBy(final i<IfcStructuralLoadGroup> value) {
        loadedBy = value;
    }

    /**
     * Has no backing field and ignores loadedBy. It computes its result from
     * IfcStructuralLoadGroup.class on every call, so it answers the same way even while loadedBy
     * is null.
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public bd getLoadedByItemType() {
        return d.a(IfcStructuralLoadGroup.class);
    }


    /**
     * Acts as the getter for results despite its name. It returns the field as is, which is null
     * until setResults is called.
     */
    @com.aspose.cad.internal.hk.b(a = 7)
    public i<IfcStructuralResultGroup> hasResults() {
        return results;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public void setResults(final i<IfcStructuralResultGroup> value) {
        results = value;
    }

    /**
     * Works like getLoadedByItemType but passes IfcStructuralResultGroup.class. It closes the 0 to
     * 9 numbering, with the two item-type accessors at 6 and 9.
     */
    @com.aspose.cad.internal.hk.b(a = 9)
    public bd hasResultsItemType() {
        return d.a(IfcStructuralResultGroup.class);
    }
}
