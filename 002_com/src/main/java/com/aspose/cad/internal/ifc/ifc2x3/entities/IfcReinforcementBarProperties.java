/*
 * Groups area, label, surface, length and count figures for reinforcing bars as a stand-alone
 * entity that implements IIfcEntity without extending another class. Each of its six fields is
 * plain storage behind one getter and one setter that neither convert nor validate, so every field
 * is null until its setter runs.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.ifcattributes.IfcPropertyOrder;
import com.aspose.cad.internal.ifcmodel.IIfcEntity;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcReinforcingBarSurfaceEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAreaMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCountMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

/**
 * The IfcPropertyOrder values run from 0 to 11 across getters and setters alike, getter first and
 * then setter, in declaration order. A new accessor pair continues that sequence.
 */
public class IfcReinforcementBarProperties implements IIfcEntity {
    /**
     * Held independently of nominalBarDiameter and barCount. No code here derives the total area
     * from them or checks that the three agree.
     */
    private IfcAreaMeasure totalCrossSectionArea;
    private IfcLabel steelGrade;
    /**
     * Same enum type as barSurface in IfcReinforcingBar, so both entities draw on one set of
     * surface values.
     */
    private IfcReinforcingBarSurfaceEnum barSurface;
    /**
     * Uses a different measure type from the diameter below. Neither setter checks its argument,
     * so whatever wrapper is passed, null included, is stored.
     */
    private IfcLengthMeasure effectiveDepth;
    private IfcPositiveLengthMeasure nominalBarDiameter;
    private IfcCountMeasure barCount;

    /**
     * @return The TotalCrossSectionArea property.
     */
    @IfcPropertyOrder(order = 0)
    public IfcAreaMeasure getTotalCrossSectionArea() {
        return this.totalCrossSectionArea;
    }

    /**
     * @param value The TotalCrossSectionArea property.
     */
    @IfcPropertyOrder(order = 1)
    public void setTotalCrossSectionArea(IfcAreaMeasure value) {
        this.totalCrossSectionArea = value;
    }

    /**
     * @return The SteelGrade property.
     */
    @IfcPropertyOrder(order = 2)
    public IfcLabel getSteelGrade() {
        return this.steelGrade;
    }

    /**
     * @param value The SteelGrade property.
     */
    @IfcPropertyOrder(order = 3)
    public void setSteelGrade(IfcLabel value) {
        this.steelGrade = value;
    }

    /**
     * @return The BarSurface property.
     */
    @IfcPropertyOrder(order = 4)
    public IfcReinforcingBarSurfaceEnum getBarSurface() {
        return this.barSurface;
    }

    /**
     * @param value The BarSurface property.
     */
    @IfcPropertyOrder(order = 5)
    public void setBarSurface(IfcReinforcingBarSurfaceEnum value) {
        this.barSurface = value;
    }

    /**
     * @return The EffectiveDepth property.
     */
    @IfcPropertyOrder(order = 6)
    public IfcLengthMeasure getEffectiveDepth() {
        return this.effectiveDepth;
    }

    /**
     * @param value The EffectiveDepth property.
     */
    @IfcPropertyOrder(order = 7)
    public void setEffectiveDepth(IfcLengthMeasure value) {
        this.effectiveDepth = value;
    }

    /**
     * @return The NominalBarDiameter property.
     */
    @IfcPropertyOrder(order = 8)
    public IfcPositiveLengthMeasure getNominalBarDiameter() {
        return this.nominalBarDiameter;
    }

    /**
     * @param value The NominalBarDiameter property.
     */
    @IfcPropertyOrder(order = 9)
    public void setNominalBarDiameter(IfcPositiveLengthMeasure value) {
        this.nominalBarDiameter = value;
    }

    /**
     * @return The BarCount property.
     */
    @IfcPropertyOrder(order = 10)
    public IfcCountMeasure getBarCount() {
        return this.barCount;
    }

    /**
     * @param value The BarCount property.
     */
    @IfcPropertyOrder(order = 11)
    public void setBarCount(IfcCountMeasure value) {
        this.barCount = value;
    }
}
