package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcLogicalOperatorEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/** <summary>Expresses an aggregation of constraints. The aggregation provides a logical operator that combines the constraints it aggregates.</summary>
 */
public class IfcConstraintAggregationRelationship implements b {
    /** <summary>The name by which the relationship is commonly known.</summary>
     */
    private IfcLabel name;

    /** <summary>The description of the relationship.</summary>
     */
    private IfcText description;

    /** <summary>The relating constraint of the aggregation.</summary>
     */
    private IfcConstraint relatingConstraint;

    /** <summary>The set of related constraint objects.</summary>
     * @see IfcConstraint IfcConstraint
     */
    private i<IfcConstraint> relatedConstraints;

    /** <summary>The logical operator which expresses the relationship between all RelatedConstraints.</summary>
     */
    private IfcLogicalOperatorEnum logicalAggregator;

    /** <summary>The name by which the relationship is commonly known.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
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

    /** <summary>The relating constraint of the aggregation.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcConstraint getRelatingConstraint() {
        // Returns the relating constraint, which may be null. The annotation indexes place it
        // after the name and description.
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
        // Returns the stored list itself, so edits by a caller affect this relationship.
        return this.relatedConstraints;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setRelatedConstraints(i<IfcConstraint> value) {
        this.relatedConstraints = value;
    }

    /**
     * Reports IfcConstraint as the element type of the related list for code that fills it
     * generically.
     */
    @com.aspose.cad.internal.hk.b(a = 8)
    public bd getRelatedConstraintsItemType() {
        return d.a(IfcConstraint.class);
    }

    /** <summary>The logical operator which expresses the relationship between all RelatedConstraints.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 9)
    public IfcLogicalOperatorEnum getLogicalAggregator() {
        // The operator applies to all related constraints, and it is null when unset.
        return this.logicalAggregator;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public void setLogicalAggregator(IfcLogicalOperatorEnum value) {
        this.logicalAggregator = value;
    }
}
