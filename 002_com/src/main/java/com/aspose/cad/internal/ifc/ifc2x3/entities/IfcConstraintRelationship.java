package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** <summary>The IfcConstraintRelationship is a generic relationship defined between objects of IfcConstraint.</summary>
 */
public class IfcConstraintRelationship implements b {
    /** <summary>The name by which the relationship is commonly known.</summary>
     */
    private IfcLabel name;

    /** <summary>The description of the relationship.</summary>
     */
    private IfcText description;

    /** <summary>The relating constraint of the relationship.</summary>
     */
    private IfcConstraint relatingConstraint;

    /** <summary>The set of related constraint objects.</summary>
     * @see IfcConstraint IfcConstraint
     */
    private i<IfcConstraint> relatedConstraints;

    /** <summary>The name by which the relationship is commonly known.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        // Same shape as the aggregation relationship but without a logical operator, so the
        // annotation indexes end at 8.
        return this.name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        this.name = value;
    }

    /** <summary>The description of the relationship.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcText getDescription() {
        return this.description;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDescription(IfcText value) {
        this.description = value;
    }

    /** <summary>The relating constraint of the relationship.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcConstraint getRelatingConstraint() {
        return this.relatingConstraint;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setRelatingConstraint(IfcConstraint value) {
        this.relatingConstraint = value;
    }

    /** <summary>The set of related constraint objects.</summary>
     * @see IfcConstraint IfcConstraint
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public i<IfcConstraint> getRelatedConstraints() {
        // Returns the stored list itself, which is null until a list is assigned.
        return this.relatedConstraints;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRelatedConstraints(i<IfcConstraint> value) {
        this.relatedConstraints = value;
    }

    /**
     * Reports IfcConstraint as the element type of the related list.
     */
    @com.aspose.cad.internal.hk.b(a = 8)
    public bd getRelatedConstraintsItemType() {
        return d.a(IfcConstraint.class);
    }
}
