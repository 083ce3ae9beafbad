/*
 * Maps points for a 90-degree turn: the new X is the bounds max Y minus the old Y, and the new Y
 * is the old X. unrotatePoint applies the same mapping to the area's corners to get a target
 * range, then linearly interpolates the input point onto it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rotation;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;

class QuarterTurnMapper extends RotationMapper {
    @Override
    protected int getAngle() {
        return 90;
    }


    @Override
    FloatPoint rotatePoint(PltPlotProperties properties, FloatPoint point) {
        // With max (7100,9600), the point (100,200) becomes (9400,100).
        return new FloatPoint(properties.getPlotSettings().getBounds().getMax().getY() - point.getY(), point.getX());
    }


    @Override
    public FloatPoint unrotatePoint(PltPlotProperties properties, FloatPoint point) {
        // A null properties argument returns the input point unchanged.
        if (properties == null) {
            return point;
        }

        // oa and oa2 are the area's start and end passed through the same formula as rotatePoint,
        // giving the target range.
        FloatPoint oa = new FloatPoint(properties.getPlotSettings().getBounds().getMax().getY() - properties.getPlotSettings().getArea().getStartPoint().getY(), properties.getPlotSettings().getArea().getStartPoint().getX());
        FloatPoint oa2 = new FloatPoint(properties.getPlotSettings().getBounds().getMax().getY() - properties.getPlotSettings().getArea().getEndPoint().getY(), properties.getPlotSettings().getArea().getEndPoint().getX());
        FloatPoint coordA = properties.getPlotSettings().getArea().getStartPoint().copy();
        FloatPoint coordA2 = properties.getPlotSettings().getArea().getEndPoint().copy();
        // Area angle 0 switches the source rectangle to the labelX, startY, endY and startX
        // scalars. Every other code keeps the area corners.
        if (properties.getPlotSettings().getArea().getAngle() == 0) {
            coordA = new FloatPoint((float) properties.getPlotSettings().getArea().getLabelX(), (float) properties.getPlotSettings().getArea().getStartY());
            coordA2 = new FloatPoint((float) properties.getPlotSettings().getArea().getEndY(), (float) properties.getPlotSettings().getArea().getStartX());
        } else if (properties.getPlotSettings().getArea().getAngle() == 1 || properties.getPlotSettings().getArea().getAngle() == 2) {
        }
        // 将点从 coordA..coordA2 区间线性映射到 oa..oa2 区间
        float xx = oa.getX() + (float) ((point.getX() - coordA.getX()) * (oa2.getX() - oa.getX()) / (coordA2.getX() - coordA.getX()));
        // Each axis is interpolated separately, with no swap. With defaults, oa=(9600,0) and
        // oa2=(0,7100), so (100,200) gives x 9600+100*(-9600)/7100≈9464.79 and y
        // 200*7100/9600≈147.92.
        float yy = oa.getY() + (float) ((point.getY() - coordA.getY()) * (oa2.getY() - oa.getY()) / (coordA2.getY() - coordA.getY()));
        FloatPoint p = new FloatPoint((float) xx, (float) yy);
        return p;
    }
}
