/*
 * Holds a plot area rectangle as a start and end FloatPoint, a set of scalar coordinates, an angle
 * code limited to -1..2, and width and height percentages limited to 0..100. The constructors seed
 * the scalars from the corner points: endY takes the end X, startX takes the end Y, labelX and
 * startY take the start point, labelY and endX are 1, and both percentages are 50. setCoordinates
 * later overwrites the scalars, and the current angle decides which fields two of its arguments
 * land in, so the angle must be set before calling it. moveTo and setPoints replace the corners,
 * and they push the end 1 unit past the start on any axis where the two would coincide.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotregion;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;

/// <summary>
/// 表示图形的绘图区域。
/// </summary>
public class PlotArea {

    /**
     * These six scalars are not linked to the corner points after construction, and only the
     * constructors and setCoordinates write them.
     */
    private double startX, startY, endX, endY;
    /**
     * Angle code in -1..2. The non-copy constructors set it to -1, which sends setCoordinates down
     * its non-2 branch.
     */
    private int angle;
    private double labelX, labelY;

    /**
     * Corner points pass through copy() when set and when read, so callers change them only
     * through setStartPoint, setEndPoint, setPoints or moveTo.
     */
    private FloatPoint startPoint;
    private FloatPoint endPoint;
    /**
     * Each percentage stays within 0..100, and a rejected value leaves the previous one in place.
     */
    private double widthPercent, heightPercent;

    /**
     * With corners (0,0) and (7100,9600), this gives endY 7100, startX 9600, labelX 0 and startY
     * 0. These are the same corners that PlotBounds uses by default.
     */
    PlotArea() {
        this.startPoint = new FloatPoint();
        this.endPoint = new FloatPoint();
        setStartPoint(new FloatPoint(0, 0));
        setEndPoint(new FloatPoint(7100, 9600));
        // -1 passes the range check in setAngle, so the angle really starts at -1 rather than at
        // the int default of 0.
        setAngle(-1);
        setEndY(getEndPoint().getX());
        setStartX(getEndPoint().getY());
        setLabelX(getStartPoint().getX());
        setStartY(getStartPoint().getY());
        setLabelY(1);
        setEndX(1);
        setWidthPercent(50);
        setHeightPercent(50);
    }

    /**
     * Seeds the same way as the default constructor, but takes its corners from the region's
     * bounds min and max. region and its bounds must be non-null.
     */
    PlotArea(PlotSettings region) {
        this.startPoint = new FloatPoint();
        this.endPoint = new FloatPoint();
        setStartPoint(region.getBounds().getMin().copy());
        setEndPoint(region.getBounds().getMax().copy());
        setAngle(-1);
        setEndY(getEndPoint().getX());
        setStartX(getEndPoint().getY());
        setLabelX(getStartPoint().getX());
        setStartY(getStartPoint().getY());
        setLabelY(1);
        setEndX(1);
        setWidthPercent(50);
        setHeightPercent(50);
    }

    /**
     * Copies every field. The source values already passed the range checks, so every setter
     * accepts them.
     */
    PlotArea(PlotArea area) {
        this.startPoint = new FloatPoint();
        this.endPoint = new FloatPoint();
        setStartPoint(area.getStartPoint().copy());
        setEndPoint(area.getEndPoint().copy());
        setAngle(area.getAngle());
        setEndY(area.getEndY());
        setStartX(area.getStartX());
        setLabelX(area.getLabelX());
        setStartY(area.getStartY());
        setLabelY(area.getLabelY());
        setEndX(area.getEndX());
        setWidthPercent(area.getWidthPercent());
        setHeightPercent(area.getHeightPercent());
    }

    /// <summary>
    /// 获取区域绘图区域的 X。
    /// </summary>
    public final double getStartX() {
        return startX;
    }

    private void setStartX(double value) {
        startX = value;
    }

    /// <summary>
    /// 获取区域绘图区域的 Y。
    /// </summary>
    public final double getStartY() {
        return startY;
    }

    private void setStartY(double value) {
        startY = value;
    }

    /// <summary>
    /// 获取当前绘图区域的 X。
    /// </summary>
    final double getEndX() {
        return endX;
    }

    private void setEndX(double value) {
        endX = value;
    }

    /// <summary>
    /// 获取当前绘图区域的 Y。
    /// </summary>
    public final double getEndY() {
        return endY;
    }

    private void setEndY(double value) {
        endY = value;
    }

    /// <summary>
    /// 获取标签的 X 位置。
    /// </summary>
    public final double getLabelX() {
        return labelX;
    }

    private void setLabelX(double value) {
        labelX = value;
    }

    /// <summary>
    /// 获取标签的 Y 位置。
    /// </summary>
    final double getLabelY() {
        return labelY;
    }

    private void setLabelY(double value) {
        labelY = value;
    }

    /// <summary>
    /// 获取角度（-1 到 2）。
    /// </summary>
    public final int getAngle() {
        return angle;
    }

    /**
     * Values outside -1..2 are silently dropped and the old angle is kept; setAngle(3), for
     * example, changes nothing. An angle of 0 also makes the rotation mappers read labelX, startY,
     * endY and startX as their source rectangle.
     */
    public final void setAngle(int value) {
        if (value < -1 || value > 2)
            return;

        angle = value;
    }

    /// <summary>
    /// 获取绘图区域的起点。
    /// </summary>
    public final FloatPoint getStartPoint() {
        return startPoint.copy();
    }

    final void setStartPoint(FloatPoint value) {
        startPoint = value.copy();
    }

    /// <summary>
    /// 获得绘图区域的终点。
    /// </summary>
    public final FloatPoint getEndPoint() {
        return endPoint.copy();
    }

    final void setEndPoint(FloatPoint value) {
        endPoint = value.copy();
    }

    /// <summary>
    /// 获得区域宽度百分比。
    /// </summary>
    final double getWidthPercent() {
        return widthPercent;
    }

    /**
     * Input out of range, such as 120 or -5, is ignored without any error.
     */
    private void setWidthPercent(double value) {
        if (value < 0 || value > 100)
            return;

        widthPercent = value;
    }

    /// <summary>
    /// 获得区域高度百分比。
    /// </summary>
    final double getHeightPercent() {
        return heightPercent;
    }

    /**
     * Uses the same 0..100 rule as the width: a rejected value keeps the current height.
     */
    private void setHeightPercent(double value) {
        if (value < 0 || value > 100)
            return;

        heightPercent = value;
    }

    /**
     * 设置绘图区域的坐标。
     *
     * @param labelX X 标签的位置。
     * @param labelY 角度为 2 时为 Y 标签的位置，否则为当前绘图区域的 Y。
     * @param startY 区域的 Y 绘图的位置。
     * @param endX 角度为 2 时为当前绘图区域的 X，否则为区域绘图区域的 X。
     * @param params 绘图区域宽度百分比和高度百分比。
     */
    public final void setCoordinates(double labelX, double labelY,
                                     double startY, double endX, double... params) {
        // labelX and startY are always written, while the labelY and endX arguments go to
        // different fields depending on the angle read at call time.
        setLabelX(labelX);
        setStartY(startY);

        // Only angle 2 fills labelY and endX. With any other code, such as the default -1, the
        // labelY argument becomes endY and the endX argument becomes startX.
        if (getAngle() == 2) {
            setLabelY(labelY);
            setEndX(endX);
        } else {
            setEndY(labelY);
            setStartX(endX);
        }

        // params is optional. No values leave both percentages unchanged, one value sets the width
        // only, and any value after the second is ignored. Each value still has to pass the 0..100
        // check.
        if (params.length > 0) {
            setWidthPercent(params[0]);
        }
        if (params.length > 1) {
            setHeightPercent(params[1]);
        }

    }

    /// <summary>
    ///  设置起始点和结束点的绘图区域。
    /// </summary>
    public final void setFromRegion(PlotSettings region) {
        // Delegates to setPoints, so the near-zero size nudge applies to the region's bounds as
        // well. The scalar coordinates stay as they were.
        setPoints(region.getBounds().getMin().copy(), region.getBounds().getMax().copy());
    }

    /// <summary>
    /// 移动绘图区域到指定位置并保持其大小。如果区域大小接近零，坐标增加 1。
    /// </summary>
    public final void moveTo(FloatPoint point) {
        // Keeps the size measured before the move. For example, corners (0,0)-(7100,9600) moved to
        // (100,200) become (100,200)-(7200,9800).
        float offsetFromStartByX = 0, offsetFromStartByY = 0;
        offsetFromStartByX = getEndPoint().getX() - getStartPoint().getX();
        offsetFromStartByY = getEndPoint().getY() - getStartPoint().getY();

        // The start must be replaced first, because the new end is built from the new start plus
        // the saved offsets.
        this.setStartPoint(point.copy());

        float endPointX = getStartPoint().getX() + offsetFromStartByX;
        // When an axis size is within 0.0001 of zero, as MathUtils.abs measures it (for example
        // when start equals end), the end moves 1 unit further so the area keeps a nonzero size.
        if (MathUtils.abs(endPointX - getStartPoint().getX()) < 0.0001)
            endPointX += 1;

        float endPointY = getStartPoint().getY() + offsetFromStartByY;
        if (MathUtils.abs(endPointY - getStartPoint().getY()) < 0.0001)
            endPointY += 1;

        setEndPoint(new FloatPoint(endPointX, endPointY));
    }

    /// <summary>
    /// 设置起始点和结束点的绘图区域。如果区域大小接近零，坐标增加 1。
    /// </summary>
    public final void setPoints(FloatPoint startPoint, FloatPoint endPoint) {
        // The end is taken as given, except on an axis where it lies within 0.0001 of the new
        // start. For example, start (5,5) with end (5,20) stores end (6,20).
        this.setStartPoint(startPoint.copy());

        float endPointX = endPoint.getX();
        if (MathUtils.abs(endPointX - getStartPoint().getX()) < 0.0001)
            endPointX += 1;

        float endPointY = endPoint.getY();
        if (MathUtils.abs(endPointY - getStartPoint().getY()) < 0.0001)
            endPointY += 1;

        setEndPoint(new FloatPoint(endPointX, endPointY));
    }
}
