/*
 * Extends a group with inventory details: a kind taken from an enumeration, a jurisdiction, the
 * responsible people, a last-update date and two cost values. Every field is set and read through
 * a plain accessor with no checks, so each may be null until it is assigned. The setter keeps the
 * responsible-person collection as the reference it receives. A separate accessor reports that
 * collection's element type and answers even when the collection is null or empty.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcInventoryTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcActorSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcInventory extends IfcGroup implements b {
    private IfcInventoryTypeEnum inventoryType;
    private IfcActorSelect jurisdiction;
    private i<IfcPerson> responsiblePersons;
    private IfcCalendarDate lastUpdateDate;
    /**
     * The current and original values share one type but are held separately; this class never
     * compares them or derives one from the other.
     */
    private IfcCostValue currentValue;
    private IfcCostValue originalValue;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcInventoryTypeEnum getInventoryType() {
        return this.inventoryType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setInventoryType(IfcInventoryTypeEnum value) {
        this.inventoryType = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcActorSelect getJurisdiction() {
        return this.jurisdiction;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setJurisdiction(IfcActorSelect value) {
        this.jurisdiction = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public i<IfcPerson> getResponsiblePersons() {
        return this.responsiblePersons;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setResponsiblePersons(i<IfcPerson> value) {
        this.responsiblePersons = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public bd getResponsiblePersonsItemType() {
        return d.a(IfcPerson.class);
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public IfcCalendarDate getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public void setLastUpdateDate(IfcCalendarDate value) {
        this.lastUpdateDate = value;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public IfcCostValue getCurrentValue() {
        return this.currentValue;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public void setCurrentValue(IfcCostValue value) {
        this.currentValue = value;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public IfcCostValue getOriginalValue() {
        return this.originalValue;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public void setOriginalValue(IfcCostValue value) {
        this.originalValue = value;
    }
}
