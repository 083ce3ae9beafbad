/*
 * Extends IfcElement with three stored values: an IfcTransportElementTypeEnum operation type, an
 * IfcMassMeasure weight capacity and an IfcCountMeasure count capacity. Each is read and written
 * through a getter and setter pair that keeps the reference as given, with no validation, copying
 * or defaulting, so an unset value reads back as null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTransportElementTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCountMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMassMeasure;

/**
 * Entity class
 */
public class IfcTransportElement extends IfcElement implements b {


    private IfcTransportElementTypeEnum operationType;
    private IfcMassMeasure capacityByWeight;
    private IfcCountMeasure capacityByNumber;

    /**
     * The hk.b annotation's a values number this class's accessors 0 to 5 in declaration order,
     * with each getter before its setter.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcTransportElementTypeEnum getOperationType() {
        return operationType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setOperationType(IfcTransportElementTypeEnum value) {
        operationType = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcMassMeasure getCapacityByWeight() {
        return capacityByWeight;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setCapacityByWeight(IfcMassMeasure value) {
        capacityByWeight = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcCountMeasure getCapacityByNumber() {
        return capacityByNumber;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setCapacityByNumber(IfcCountMeasure value) {
        capacityByNumber = value;
    }
}
