/*
 * Bundles a PlotBounds, a PlotArea, a rotation angle, and visible and reversed flags for one plot.
 * The default constructor builds the default bounds and area, both with corners (0,0) and
 * (7100,9600), and sets angle 0. The copy constructor builds new bounds and a new area from the
 * source's. The rotation mappers read the bounds max corner and the area from here through
 * getPlotSettings() on their properties argument.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotregion;

/// <summary>
/// 表示图表的绘图区域。
/// </summary>
public class PlotSettings {

    /**
     * getBounds and getArea return these objects themselves, so changes made through the returned
     * objects alter this settings object.
     */
    private PlotBounds bounds;
    private PlotArea area;
    private int angle;
    private boolean visible;
    private boolean reversed;

    public PlotSettings() {
        setBounds(new PlotBounds());
        setArea(new PlotArea());
        setAngle(0);
    }

    /**
     * Takes the bounds, area, angle and visibility from the source. reversed is not read and stays
     * false.
     */
    public PlotSettings(PlotSettings region) {
        setBounds(new PlotBounds(region.getBounds()));
        setArea(new PlotArea(region.getArea()));
        setAngle(region.getAngle());
        setVisible(region.isVisible());
    }

    /// <summary>
    /// 获取绘图区域描述。
    /// </summary>
    public final PlotArea getArea() {
        return area;
    }

    /**
     * A null value is ignored and the current area is kept.
     */
    final void setArea(PlotArea value) {
        if (value == null) {
            return;
        }

        area = value;
    }

    /// <summary>
    /// 获得图的边界区域。
    /// </summary>
    public final PlotBounds getBounds() {
        return bounds;
    }

    final void setBounds(PlotBounds value) {
        if (value == null) {
            return;
        }

        bounds = value;
    }

    /// <summary>
    /// 获得图形的绘图区域是否相反。
    /// </summary>
    final boolean isReversed() {
        return reversed;
    }

    final void setReversed(boolean value) {
        reversed = value;
    }

    /// <summary>
    /// 获得绘图区域的旋转角度。
    /// </summary>
    public final int getAngle() {
        return angle;
    }

    /**
     * Accepts only 0, 90, 180 and 270, the same values that the four rotation mappers report. Any
     * other value, such as 45, leaves the angle unchanged.
     */
    public final void setAngle(int value) {
        if (value != 0 && value != 90 && value != 180 && value != 270)
            return;

        angle = value;
    }

    /// <summary>
    /// 获得一个绘图区域的可见状态。
    /// </summary>
    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }
}
