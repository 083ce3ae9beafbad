/*
 * Stores a static temperature load as three independent temperature measures, a constant change
 * and differences along Y and Z, each with a plain getter and setter. Values are held by reference
 * without checks, and each stays null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcThermodynamicTemperatureMeasure;

/**
 * A static temperature load, given as a constant temperature change and
 * temperature differences in the Y and Z directions.
 */
public class IfcStructuralLoadTemperature extends IfcStructuralLoadStatic implements b {

    /**
     * The accessors spell these names with an underscore, so getDeltaT_Y reads deltaTY. A search
     * for the field name alone will not find its accessor.
     */
    private IfcThermodynamicTemperatureMeasure deltaTConstant;
    private IfcThermodynamicTemperatureMeasure deltaTY;
    private IfcThermodynamicTemperatureMeasure deltaTZ;

    /**
     * The annotation values run 0 to 5 in field order, with each getter even and its setter odd.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcThermodynamicTemperatureMeasure getDeltaT_Constant() {
        return deltaTConstant;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDeltaT_Constant(IfcThermodynamicTemperatureMeasure deltaTConstant) {
        this.deltaTConstant = deltaTConstant;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcThermodynamicTemperatureMeasure getDeltaT_Y() {
        return deltaTY;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setDeltaT_Y(IfcThermodynamicTemperatureMeasure deltaTY) {
        this.deltaTY = deltaTY;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcThermodynamicTemperatureMeasure getDeltaT_Z() {
        return deltaTZ;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setDeltaT_Z(IfcThermodynamicTemperatureMeasure deltaTZ) {
        this.deltaTZ = deltaTZ;
    }
}
