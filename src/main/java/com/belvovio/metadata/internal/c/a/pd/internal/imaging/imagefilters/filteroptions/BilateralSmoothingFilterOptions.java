/*
 * Settings for a bilateral smoothing filter: a kernel size plus spatial and color factors and
 * powers. Both constructors set the same defaults and differ only in size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions;

public class BilateralSmoothingFilterOptions extends FilterOptionsBase {
    /**
     * Fills the four weights with fixed defaults whatever size is given: spatial 10 and 2, color
     * 60 and 0.5. The size is not checked.
     */
    public BilateralSmoothingFilterOptions(int size) {
        this.size = size;
        spatialFactor = 10;
        spatialPower = 2;
        colorFactor = 60;
        colorPower = 0.5;
    }

    /**
     * Delegates with size 5, so this gives the same settings as new
     * BilateralSmoothingFilterOptions(5).
     */
    public BilateralSmoothingFilterOptions() {
        this(5);
    }

    private int size;
    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    private double spatialFactor;
    public double getSpatialFactor() {
        return spatialFactor;
    }

    public void setSpatialFactor(double value) {
        spatialFactor = value;
    }

    private double spatialPower;
    public double getSpatialPower() {
        return spatialPower;
    }

    public void setSpatialPower(double value) {
        spatialPower = value;
    }

    private double colorFactor;
    public double getColorFactor() {
        return colorFactor;
    }

    public void setColorFactor(double value) {
        colorFactor = value;
    }

    private double colorPower;
    public double getColorPower() {
        return colorPower;
    }

    public void setColorPower(double value) {
        colorPower = value;
    }
}
