package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

/** <summary>A conversion based unit is a unit derived by applying a conversion factor to another unit.
 * </summary>
 * @see IfcMeasureWithUnit IfcMeasureWithUnit
 */
public class IfcConversionBasedUnit extends IfcNamedUnit implements b {
    /** <summary>The name of the unit.</summary>
     */
    private IfcLabel name;

    /** <summary>The conversion factor, given as a value with an associated unit.</summary>
     * @see IfcMeasureWithUnit IfcMeasureWithUnit
     */
    private IfcMeasureWithUnit conversionFactor;

    /** <summary>The name of the unit.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        // The name field belongs to this class, and the conversion factor follows it at annotation
        // index 2.
        return this.name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        this.name = value;
    }

    /** <summary>The conversion factor, given as a value with an associated unit.</summary>
     * @see IfcMeasureWithUnit IfcMeasureWithUnit
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcMeasureWithUnit getConversionFactor() {
        // The factor's value and unit are held together in one object, and nothing is computed
        // from them here.
        return this.conversionFactor;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setConversionFactor(IfcMeasureWithUnit value) {
        this.conversionFactor = value;
    }
}
