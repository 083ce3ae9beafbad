package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcConstraintEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcActorSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDateTimeSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

/** <summary>A constraint is a limiting condition that affects the design of artefacts.
 * Attributes:
 * <ul>
 *   <li>Name : It provides a commonly known name that identifies the constraint.</li>
 *   <li>Description (optional) : It provides a textual description of the constraint.</li>
 *   <li>ConstraintGrade (optional) : It provides a valuation of the constraint based on IfcConstraintEnum.</li>
 *   <li>ConstraintSource (optional) : It characterizes the source of the constraint.</li>
 *   <li>CreatingActor (optional) : It points to the actor that added the constraint to the system.</li>
 *   <li>CreationTime (optional) : It provides the system date and time stamp when the constraint was added.</li>
 *   <li>UserDefinedGrade (optional) : It provides an arbitrary valuation of the constraint used when the enumeration in the attribute <em>ConstraintGrade</em> has a value like <em>user defined</em> or <em>notdefined</em></li>
 * </ul>
 * </summary>
 * @see IfcConstraintClassificationRelationship IfcConstraintClassificationRelationship
 * @see IfcConstraintAggregationRelationship IfcConstraintAggregationRelationship
 */
public abstract class IfcConstraint implements b {
    /** Attribute Name : It provides a commonly known name that identifies the constraint.
     */
    private IfcLabel name;
    /** Attribute Description (optional) : It provides a textual description of the constraint.
     */
    private IfcText description;
    /** Attribute ConstraintGrade (optional) : It provides a valuation of the constraint based on IfcConstraintEnum.
     */
    private IfcConstraintEnum constraintGrade;
    /** Attribute ConstraintSource (optional) : It characterizes the source of the constraint.
     */
    private IfcLabel constraintSource;
    /** Attribute CreatingActor (optional) : It points to the actor that added the constraint to the system.
     */
    private IfcActorSelect creatingActor;
    /** Attribute CreationTime (optional) : It provides the system date and time stamp when the constraint was added.
     */
    private IfcDateTimeSelect creationTime;
    /** Attribute UserDefinedGrade (optional) : It provides an arbitrary valuation of the constraint used when the enumeration in the attribute <em>ConstraintGrade</em> has a value like <em>user defined</em> or <em>notdefined</em>
     */
    private IfcLabel userDefinedGrade;

    /** <summary>It provides a commonly known name that identifies the constraint.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        // The name is the only attribute described as required, yet this getter still returns null
        // when no name was set.
        return this.name;
    }

    /**
     * Stores the label as given, with no null check, even though Name is described as mandatory.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        this.name = value;
    }

    /** <summary>It provides a textual description of the constraint.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcText getDescription() {
        return this.description;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDescription(IfcText value) {
        // An optional attribute, so assigning null is accepted.
        this.description = value;
    }

    /** <summary>It provides a valuation of the constraint based on IfcConstraintEnum.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcConstraintEnum getConstraintGrade() {
        // Returns null when no grade was assigned, so callers must handle a missing grade.
        return this.constraintGrade;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setConstraintGrade(IfcConstraintEnum value) {
        this.constraintGrade = value;
    }

    /** <summary>It characterizes the source of the constraint.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLabel getConstraintSource() {
        // Optional source label, which is null when absent.
        return this.constraintSource;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setConstraintSource(IfcLabel value) {
        this.constraintSource = value;
    }

    /** <summary>It points to the actor that added the constraint to the system.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcActorSelect getCreatingActor() {
        // The actor is one of several selectable kinds, so callers must test the concrete type
        // before using it.
        return this.creatingActor;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setCreatingActor(IfcActorSelect value) {
        this.creatingActor = value;
    }

    /** <summary>It provides the system date and time stamp when the constraint was added.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcDateTimeSelect getCreationTime() {
        // The time is a selectable type, so the concrete kind of date or time value varies.
        return this.creationTime;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setCreationTime(IfcDateTimeSelect value) {
        this.creationTime = value;
    }

    /** <summary>It provides an arbitrary valuation of the constraint used when the enumeration in the attribute <em>ConstraintGrade</em> has a value like <em>user defined</em> or <em>notdefined</em></summary>
     */
    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcLabel getUserDefinedGrade() {
        // Only meaningful when the grade is user defined or not defined, but this getter returns
        // the value whatever the grade is.
        return this.userDefinedGrade;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setUserDefinedGrade(IfcLabel value) {
        this.userDefinedGrade = value;
    }
}
