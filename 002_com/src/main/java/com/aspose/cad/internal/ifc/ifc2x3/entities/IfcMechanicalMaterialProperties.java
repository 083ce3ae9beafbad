/*
 * Carries mechanical material properties (dynamic viscosity, Young's and shear moduli, Poisson's
 * ratio and the thermal expansion coefficient) on top of the material reference from
 * IfcMaterialProperties. It is concrete rather than abstract, and
 * IfcMechanicalConcreteMaterialProperties and IfcMechanicalSteelMaterialProperties extend it with
 * further fields. Every setter stores its argument directly and every getter returns it, so values
 * are never converted or validated here.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDynamicViscosityMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcModulusOfElasticityMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcThermalExpansionCoefficientMeasure;

public class IfcMechanicalMaterialProperties extends IfcMaterialProperties implements b {
    private IfcDynamicViscosityMeasure dynamicViscosity;
    /**
     * Young's and shear moduli share the IfcModulusOfElasticityMeasure type, so swapping the two
     * setter calls compiles without complaint and only shows up as wrong values.
     */
    private IfcModulusOfElasticityMeasure youngModulus;
    private IfcModulusOfElasticityMeasure shearModulus;
    private IfcPositiveRatioMeasure poissonRatio;
    private IfcThermalExpansionCoefficientMeasure thermalExpansionCoefficient;

    /**
     * Each field reads back exactly as it was last set; nothing is derived, so the shear modulus
     * is not computed from Young's modulus and Poisson's ratio even when both are present.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDynamicViscosityMeasure getDynamicViscosity() {
        return this.dynamicViscosity;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDynamicViscosity(IfcDynamicViscosityMeasure value) {
        this.dynamicViscosity = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcModulusOfElasticityMeasure getYoungModulus() {
        return this.youngModulus;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setYoungModulus(IfcModulusOfElasticityMeasure value) {
        this.youngModulus = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcModulusOfElasticityMeasure getShearModulus() {
        return this.shearModulus;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setShearModulus(IfcModulusOfElasticityMeasure value) {
        this.shearModulus = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveRatioMeasure getPoissonRatio() {
        return this.poissonRatio;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setPoissonRatio(IfcPositiveRatioMeasure value) {
        this.poissonRatio = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcThermalExpansionCoefficientMeasure getThermalExpansionCoefficient() {
        return this.thermalExpansionCoefficient;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setThermalExpansionCoefficient(IfcThermalExpansionCoefficientMeasure value) {
        this.thermalExpansionCoefficient = value;
    }
}
