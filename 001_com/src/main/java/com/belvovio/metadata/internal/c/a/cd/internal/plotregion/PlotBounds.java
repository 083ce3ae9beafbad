/*
 * Keeps two pairs of corner points: the current min and max, and an initial min and max snapshot.
 * The default constructor and reset use the corners (0,0) and (7100,9600). reset changes only the
 * current pair, so the snapshot keeps whatever was last captured. captureInitial copies the
 * current pair into the snapshot, and setInitialBounds writes the snapshot directly.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotregion;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;

/// <summary>
/// 表示图表的绘图边界区域。
/// </summary>
public class PlotBounds {

    /**
     * min and max are the working corners. initialMin and initialMax change only through the
     * constructors, captureInitial and setInitialBounds.
     */
    private FloatPoint min, max, initialMin, initialMax;

    /**
     * Copies both pairs, so the new object starts with the same snapshot as the source.
     */
    PlotBounds(PlotBounds bounds) {
        this.min = new FloatPoint();
        this.max = new FloatPoint();
        this.initialMin = new FloatPoint();
        this.initialMax = new FloatPoint();
        setMin(bounds.getMin().copy());
        setMax(bounds.getMax().copy());
        setInitialMin(bounds.getInitialMin().copy());
        setInitialMax(bounds.getInitialMax().copy());
    }

    PlotBounds() {
        this.min = new FloatPoint();
        this.max = new FloatPoint();
        this.initialMin = new FloatPoint();
        this.initialMax = new FloatPoint();
        setMin(new FloatPoint(0, 0));
        setMax(new FloatPoint(7100, 9600));
        setInitialMin(new FloatPoint(0, 0));
        setInitialMax(new FloatPoint(7100, 9600));
    }

    /**
     * Both pairs start equal to the given corners. The corners are neither ordered nor checked, so
     * a min above max is stored as given.
     */
    PlotBounds(FloatPoint min, FloatPoint max) {
        this.min = new FloatPoint();
        this.max = new FloatPoint();
        this.initialMin = new FloatPoint();
        this.initialMax = new FloatPoint();
        setMin(min.copy());
        setMax(max.copy());
        setInitialMin(min.copy());
        setInitialMax(max.copy());
    }

    /// <summary>
    /// 获得最小角点。
    /// </summary>
    public final FloatPoint getMin() {
        return min.copy();
    }

    private void setMin(FloatPoint value) {
        min = value.copy();
    }

    /// <summary>
    /// 获得最大角点。
    /// </summary>
    public final FloatPoint getMax() {
        return max.copy();
    }

    private void setMax(FloatPoint value) {
        max = value.copy();
    }

    final FloatPoint getInitialMin() {
        return initialMin.copy();
    }

    private void setInitialMin(FloatPoint value) {
        initialMin = value.copy();
    }

    final FloatPoint getInitialMax() {
        return initialMax.copy();
    }

    private void setInitialMax(FloatPoint value) {
        initialMax = value.copy();
    }

    /// <summary>
    /// 将边界重置为默认值。
    /// </summary>
    public final void reset() {
        // Resets only the current pair to (0,0)-(7100,9600). A snapshot taken earlier still holds
        // the old corners.
        setBounds(new FloatPoint(0, 0), new FloatPoint(7100, 9600));
    }

    /// <summary>
    /// 设置图表边界的起点和终点。
    /// </summary>
    public final void setBounds(FloatPoint min, FloatPoint max) {
        setMin(min.copy());
        setMax(max.copy());
    }

    /// <summary>
    /// 将当前边界保存为初始边界。
    /// </summary>
    public final void captureInitial() {
        // After setBounds((10,10),(500,500)), this makes getInitialMin return (10,10) and
        // getInitialMax return (500,500).
        setInitialBounds(getMin().copy(), getMax().copy());
    }

    public final void setInitialBounds(FloatPoint min, FloatPoint max) {
        setInitialMin(min.copy());
        setInitialMax(max.copy());
    }
}
