/*
 * Stores ownership and change data: owning and last-modifying users and applications, a state, a
 * change action, and last-modified and creation time stamps. There is no superclass and no logic.
 * Each of the eight attributes is a plain reference with a getter and a setter, numbered 0 through
 * 15 in field order. Nothing links the owning values to the last-modifying ones or compares the
 * two time stamps, so keeping them consistent is up to callers.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcChangeActionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcStateEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTimeStamp;

public class IfcOwnerHistory implements b {
    /**
     * The owning and last-modifying users share the type IfcPersonAndOrganization, and both
     * applications share IfcApplication, so a swapped argument still compiles and only the setter
     * name tells them apart.
     */
    private IfcPersonAndOrganization owningUser;
    private IfcApplication owningApplication;
    private IfcStateEnum state;
    private IfcChangeActionEnum changeAction;
    /**
     * Both dates are IfcTimeStamp; creationDate is declared last, so its accessors take the final
     * numbers 14 and 15.
     */
    private IfcTimeStamp lastModifiedDate;
    private IfcPersonAndOrganization lastModifyingUser;
    private IfcApplication lastModifyingApplication;
    private IfcTimeStamp creationDate;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPersonAndOrganization getOwningUser() {
        return this.owningUser;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setOwningUser(IfcPersonAndOrganization value) {
        this.owningUser = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcApplication getOwningApplication() {
        return this.owningApplication;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setOwningApplication(IfcApplication value) {
        this.owningApplication = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcStateEnum getState() {
        return this.state;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setState(IfcStateEnum value) {
        this.state = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcChangeActionEnum getChangeAction() {
        return this.changeAction;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setChangeAction(IfcChangeActionEnum value) {
        this.changeAction = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcTimeStamp getLastModifiedDate() {
        return this.lastModifiedDate;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setLastModifiedDate(IfcTimeStamp value) {
        this.lastModifiedDate = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcPersonAndOrganization getLastModifyingUser() {
        return this.lastModifyingUser;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setLastModifyingUser(IfcPersonAndOrganization value) {
        this.lastModifyingUser = value;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcApplication getLastModifyingApplication() {
        return this.lastModifyingApplication;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setLastModifyingApplication(IfcApplication value) {
        this.lastModifyingApplication = value;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcTimeStamp getCreationDate() {
        return this.creationDate;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setCreationDate(IfcTimeStamp value) {
        this.creationDate = value;
    }
}
