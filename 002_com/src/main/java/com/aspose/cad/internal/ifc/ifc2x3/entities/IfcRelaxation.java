package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcNormalisedRatioMeasure;

/**
 * Extends no entity base, only implements b. Both values share one type, with a values 0 to 3.
 */
public class IfcRelaxation implements b
{
    /**
     * Stored as given. No bound is checked here.
     */
    private IfcNormalisedRatioMeasure relaxationValue;

    /**
     * Gets the relaxation value.
     *
     * @return the relaxation value.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcNormalisedRatioMeasure getRelaxationValue() {
        return this.relaxationValue;
    }

    /**
     * Sets the relaxation value.
     *
     * @param value the relaxation value.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelaxationValue(IfcNormalisedRatioMeasure value) {
        this.relaxationValue = value;
    }

    /**
     * Same type as relaxationValue. Nothing links the two values.
     */
    private IfcNormalisedRatioMeasure initialStress;

    /**
     * Gets the initial stress.
     *
     * @return the initial stress.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
	public IfcNormalisedRatioMeasure getInitialStress() {
        return this.initialStress;
    }

    /**
     * Sets the initial stress.
     *
     * @param value the initial stress.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setInitialStress(IfcNormalisedRatioMeasure value) {
        this.initialStress = value;
    }
}
