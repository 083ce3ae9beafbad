/*
 * Holds the descriptive data of a cost schedule control: who submitted and prepared it, when it
 * was submitted and last updated, a status label, an identifier, a predefined type and a
 * collection of target users. Every accessor stores or returns its field directly, without
 * validation or copying. One extra accessor reports the item type of the target users collection,
 * and it is computed rather than stored.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCostScheduleTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcActorSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDateTimeSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcCostSchedule extends IfcControl implements b {

    private IfcActorSelect submittedBy;
    private IfcActorSelect preparedBy;
    /**
     * Uses the same IfcDateTimeSelect type as updateDate, but the two are set independently and
     * never compared or ordered against each other.
     */
    private IfcDateTimeSelect submittedOn;
    private IfcLabel status;
    /**
     * Kept by reference, so the getter returns the same collection the setter received, and
     * changes made through it show in this entity. It stays null until the setter is called.
     */
    private i<IfcActorSelect> targetUsers;
    private IfcDateTimeSelect updateDate;
    /**
     * Exposed as getID and setID rather than under the field's own name.
     */
    private IfcIdentifier id;
    private IfcCostScheduleTypeEnum predefinedType;


    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcActorSelect getSubmittedBy() {
        return submittedBy;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSubmittedBy(IfcActorSelect value) {
        this.submittedBy = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcActorSelect getPreparedBy() {
        return preparedBy;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPreparedBy(IfcActorSelect value) {
        this.preparedBy = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcDateTimeSelect getSubmittedOn() {
        return submittedOn;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setSubmittedOn(IfcDateTimeSelect value) {
        this.submittedOn = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcLabel getStatus() {
        return status;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setStatus(IfcLabel value) {
        this.status = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public i<IfcActorSelect> getTargetUsers() {

        return targetUsers;
    }

    /**
     * Replaces the whole collection reference rather than merging its items into the existing one.
     */
    @com.aspose.cad.internal.hk.b(a = 9)
    public void setTargetUsers(i<IfcActorSelect> value) {
        this.targetUsers = value;
    }

    /**
     * Builds its result from the IfcActorSelect class alone, passed to d.a, and never reads
     * targetUsers. It returns the same answer whether the collection is null, empty or filled.
     */
    @com.aspose.cad.internal.hk.b(a = 10)
    public bd getTargetUsersItemType() {
        return d.a(IfcActorSelect.class);

    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public IfcDateTimeSelect getUpdateDate() {
        return updateDate;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public void setUpdateDate(IfcDateTimeSelect value) {
        this.updateDate = value;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public IfcIdentifier getID() {
        return id;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public void setID(IfcIdentifier value) {
        this.id = value;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public IfcCostScheduleTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public void setPredefinedType(IfcCostScheduleTypeEnum value) {
        this.predefinedType = value;
    }
}
