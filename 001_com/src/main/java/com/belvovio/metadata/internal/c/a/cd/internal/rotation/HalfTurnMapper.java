/*
 * Maps points for a 180-degree turn by mirroring both axes against the bounds max corner.
 * unrotatePoint puts the area's corners through the same mirroring to get a target range, then
 * linearly interpolates the input point from a source rectangle onto that range.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rotation;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;

class HalfTurnMapper extends RotationMapper {
    @Override
    protected int getAngle() {
        return 180;
    }


    @Override
    FloatPoint rotatePoint(PltPlotProperties properties, FloatPoint point) {
        // With max (7100,9600), the point (100,200) becomes (7000,9400).
        return new FloatPoint(properties.getPlotSettings().getBounds().getMax().getX() - point.getX(), properties.getPlotSettings().getBounds().getMax().getY() - point.getY());
    }


    @Override
    public FloatPoint unrotatePoint(PltPlotProperties properties, FloatPoint point) {
        // A null properties argument returns the input point unchanged.
        if (properties == null) {
            return point;
        }


        // oa and oa2 are the area's start and end mirrored exactly as rotatePoint would mirror
        // them, and they form the target range.
        FloatPoint oa = new FloatPoint(properties.getPlotSettings().getBounds().getMax().getX() - properties.getPlotSettings().getArea().getStartPoint().getX(), properties.getPlotSettings().getBounds().getMax().getY() - properties.getPlotSettings().getArea().getStartPoint().getY());
        FloatPoint oa2 = new FloatPoint(properties.getPlotSettings().getBounds().getMax().getX() - properties.getPlotSettings().getArea().getEndPoint().getX(), properties.getPlotSettings().getBounds().getMax().getY() - properties.getPlotSettings().getArea().getEndPoint().getY());
        FloatPoint coordA = properties.getPlotSettings().getArea().getStartPoint().copy();
        FloatPoint coordA2 = properties.getPlotSettings().getArea().getEndPoint().copy();
        // Area angle 0 takes the source rectangle from labelX, startY, endY and startX. Any other
        // code keeps the area corners. With constructor defaults, both choices give the same
        // rectangle.
        if (properties.getPlotSettings().getArea().getAngle() == 0) {
            coordA = new FloatPoint((float) properties.getPlotSettings().getArea().getLabelX(), (float) properties.getPlotSettings().getArea().getStartY());
            coordA2 = new FloatPoint((float) properties.getPlotSettings().getArea().getEndY(), (float) properties.getPlotSettings().getArea().getStartX());
        } else if (properties.getPlotSettings().getArea().getAngle() == 1 || properties.getPlotSettings().getArea().getAngle() == 2) {
        }
        // 将点从 coordA..coordA2 区间线性映射到 oa..oa2 区间
        float xx = oa.getX() + (float) ((point.getX() - coordA.getX()) * (oa2.getX() - oa.getX()) / (coordA2.getX() - coordA.getX()));
        // With default bounds and area, oa=(7100,9600), oa2=(0,0) and coordA2=(7100,9600), so
        // (100,200) gives x 7100+100*(-7100)/7100=7000 and y 9400, matching rotatePoint. If coordA
        // and coordA2 share an X or a Y, the float division gives an infinite or NaN coordinate.
        float yy = oa.getY() + (float) ((point.getY() - coordA.getY()) * (oa2.getY() - oa.getY()) / (coordA2.getY() - coordA.getY()));
        FloatPoint p = new FloatPoint((float) xx, (float) yy);
        return p;
    }
}
