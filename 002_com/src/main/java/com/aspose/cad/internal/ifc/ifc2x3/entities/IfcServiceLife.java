/*
 * Attaches a service life type enum and a duration, held as a time measure, to a control. Each
 * value has one getter and one setter, with annotation numbers running from 0 to 3.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcServiceLifeTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcTimeMeasure;

public class IfcServiceLife extends IfcControl implements b {
    private IfcServiceLifeTypeEnum serviceLifeType;
    private IfcTimeMeasure serviceLifeDuration;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcServiceLifeTypeEnum getServiceLifeType() {
        return serviceLifeType;
    }
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setServiceLifeType(IfcServiceLifeTypeEnum serviceLifeType) {
        this.serviceLifeType = serviceLifeType;
    }
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcTimeMeasure getServiceLifeDuration() {
        return serviceLifeDuration;
    }
    /**
     * Stores the measure as passed, accepting null and making no sign or range check on the
     * duration.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setServiceLifeDuration(IfcTimeMeasure serviceLifeDuration) {
        this.serviceLifeDuration = serviceLifeDuration;
    }
}
