package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcClassificationNotationSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** <summary>Classification, or association of one or more ClassificationNotations to a given IfcConstraint.</summary>
 * @see IfcClassificationNotationSelect IfcClassificationNotationSelect
 */
public class IfcConstraintClassificationRelationship implements b {
    /** <summary>The constraint that is to be classified.</summary>
     */
    private IfcConstraint classifiedConstraint;

    /** <summary>Identification of the ClassificationNotations to which the object is classified.</summary>
     * @see IfcClassificationNotationSelect IfcClassificationNotationSelect
     */
    private i<IfcClassificationNotationSelect> relatedClassifications;

    /** <summary>The constraint that is to be classified.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcConstraint getClassifiedConstraint() {
        // Returns null when no constraint has been classified.
        return this.classifiedConstraint;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setClassifiedConstraint(IfcConstraint value) {
        this.classifiedConstraint = value;
    }

    /** <summary>Identification of the ClassificationNotations to which the object is classified.</summary>
     * @see IfcClassificationNotationSelect IfcClassificationNotationSelect
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcClassificationNotationSelect> getRelatedClassifications() {
        // Returns the stored list of notation selects, which is not copied.
        return this.relatedClassifications;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setRelatedClassifications(i<IfcClassificationNotationSelect> value) {
        this.relatedClassifications = value;
    }

    /**
     * Reports the notation select type as the element type of the classifications list, for code
     * that fills it generically.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getRelatedClassificationsItemType() {
        return d.a(IfcClassificationNotationSelect.class);
    }
}
