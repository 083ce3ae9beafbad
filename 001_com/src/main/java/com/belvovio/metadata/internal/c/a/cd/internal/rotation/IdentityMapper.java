/*
 * Leaves points unchanged for a 0-degree turn. unrotatePoint still rescales the point from the
 * source rectangle onto the area's own corners.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rotation;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;

class IdentityMapper extends RotationMapper {
    @Override
    protected int getAngle() {
        return 0;
    }


    @Override
    FloatPoint rotatePoint(PltPlotProperties properties, FloatPoint point) {
        // Returns the same instance it was given.
        return point;
    }


    @Override
    public FloatPoint unrotatePoint(PltPlotProperties properties, FloatPoint point) {
        // properties must be non-null here, because there is no guard and the first dereference
        // throws NullPointerException. The target range is the area's own corners.
        FloatPoint oa = properties.getPlotSettings().getArea().getStartPoint().copy();
        FloatPoint oa2 = properties.getPlotSettings().getArea().getEndPoint().copy();

        FloatPoint coordA = properties.getPlotSettings().getArea().getStartPoint().copy();
        FloatPoint coordA2 = properties.getPlotSettings().getArea().getEndPoint().copy();
        if (properties.getPlotSettings().getArea().getAngle() == 0) {
            coordA = new FloatPoint((float)properties.getPlotSettings().getArea().getLabelX(), (float)properties.getPlotSettings().getArea().getStartY());
            coordA2 = new FloatPoint((float)properties.getPlotSettings().getArea().getEndY(), (float)properties.getPlotSettings().getArea().getStartX());
        } else if (properties.getPlotSettings().getArea().getAngle() == 1 || properties.getPlotSettings().getArea().getAngle() == 2) {
        }

        // 将点从 coordA..coordA2 区间线性映射到 oa..oa2 区间
        float xx = oa.getX() + (float) ((point.getX() - coordA.getX()) * (oa2.getX() - oa.getX()) / (coordA2.getX() - coordA.getX()));
        // With the default area (angle -1), coordA equals oa, so x = 0+p.x*7100/7100 = p.x and the
        // point maps to itself. With angle 0, labelX 0, startY 0, endY 3550 and startX 4800, the
        // point (100,200) maps to (200,400).
        float yy = oa.getY() + (float) ((point.getY() - coordA.getY()) * (oa2.getY() - oa.getY()) / (coordA2.getY() - coordA.getY()));
        FloatPoint p = new FloatPoint((float)xx, (float)yy);
        return p;
    }
}
