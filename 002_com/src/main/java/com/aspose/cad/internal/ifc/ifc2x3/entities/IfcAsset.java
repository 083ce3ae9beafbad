/*
 * Extends IfcGroup with the data kept about an asset: an identifier, four cost values, an owner
 * and a user, a responsible person and an incorporation date. Every field is a plain reference
 * that starts as null; getters return the stored object, and setters overwrite it without
 * validation or copying. The annotation values on the accessors run from 0 to 17, pairing each
 * getter with the setter that follows it.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcActorSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;

public class IfcAsset extends IfcGroup implements b {
    private IfcIdentifier assetID;
    /**
     * originalValue, currentValue, totalReplacementCost and depreciatedValue are all IfcCostValue,
     * so the compiler will not flag one passed to the wrong setter; depreciatedValue's accessors
     * come last, after incorporationDate, not beside the other costs.
     */
    private IfcCostValue originalValue;
    private IfcCostValue currentValue;
    private IfcCostValue totalReplacementCost;
    /**
     * owner and user share the type IfcActorSelect, while responsiblePerson is narrowed to
     * IfcPerson, so only a person object can be stored there.
     */
    private IfcActorSelect owner;
    private IfcActorSelect user;
    private IfcPerson responsiblePerson;
    /**
     * incorporationDate holds an IfcCalendarDate reference rather than a date-time select, so only
     * a calendar date fits here.
     */
    private IfcCalendarDate incorporationDate;
    private IfcCostValue depreciatedValue;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getAssetID() {
        return assetID;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setAssetID(IfcIdentifier assetID) {
        this.assetID = assetID;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcCostValue getOriginalValue() {
        return originalValue;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setOriginalValue(IfcCostValue originalValue) {
        this.originalValue = originalValue;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcCostValue getCurrentValue() {
        return currentValue;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setCurrentValue(IfcCostValue currentValue) {
        this.currentValue = currentValue;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcCostValue getTotalReplacementCost() {
        return totalReplacementCost;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setTotalReplacementCost(IfcCostValue totalReplacementCost) {
        this.totalReplacementCost = totalReplacementCost;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcActorSelect getOwner() {
        return owner;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setOwner(IfcActorSelect owner) {
        this.owner = owner;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcActorSelect getUser() {
        return user;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setUser(IfcActorSelect user) {
        this.user = user;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcPerson getResponsiblePerson() {
        return responsiblePerson;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setResponsiblePerson(IfcPerson responsiblePerson) {
        this.responsiblePerson = responsiblePerson;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcCalendarDate getIncorporationDate() {
        return incorporationDate;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setIncorporationDate(IfcCalendarDate incorporationDate) {
        this.incorporationDate = incorporationDate;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public IfcCostValue getDepreciatedValue() {
        return depreciatedValue;
    }

    @com.aspose.cad.internal.hk.b(a = 17)
    public void setDepreciatedValue(IfcCostValue depreciatedValue) {
        this.depreciatedValue = depreciatedValue;
    }
}
