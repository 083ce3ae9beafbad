package com.belvovio.metadata.internal.elements.internal.colormappers;

import com.belvovio.metadata.internal.elements.internal.drawing.ColorFactory;
import com.belvovio.metadata.internal.elements.internal.drawing.PointF2;
import com.belvovio.metadata.internal.elements.internal.drawing2d.ShadingState;
import com.belvovio.metadata.internal.elements.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.elements.internal.geometry.RayIntersector;
import com.belvovio.metadata.internal.elements.internal.segments.ClosestHit;
import com.belvovio.metadata.internal.elements.internal.segments.GradientSegment;
import com.belvovio.metadata.internal.elements.internal.segments.SegmentLocator;

//используется при стандартном Blend и ненулевых FocusScales,
//то есть с цветом, зависящим от расстояния от центра до границы
public class DistanceColorMapper extends ColorMapper<GradientSegment> {

    //конструктор
    public DistanceColorMapper(ShadingState paintSource) {
        //сохранить исходные данные заливки
        super(paintSource);
    }

    //вычислить цвет
    @Override
    public ColorFactory computeColor(float x, float y, GradientSegment segment) {

        //если точка в области фокуса
        if (segment.isInFocus(x, y))
            //вернуть цвет центра
            return paintSource.getCenterColor();

        // The focus check above has already returned the center color for points inside the focus
        // area; every point from here on is mixed.
        PointF2 point = new PointF2(x, y);

        //найти сегмент для точки
        SegmentLocator locator = segment.locator;
        // The hit supplies the gradient origin and the boundary color used for this point.
        ClosestHit hit = locator.findNearest(point);

        // 1 means the pure center color and 0 means the pure boundary color.
        double mixValue; //коэффициент смешения цвета центра с цветом границы

        //если точка совпадает с центром
        if (hit.origin.equals(point))
            mixValue = 1; //чистый цвет центра
        else {
            //найти точку пересечения луча из центра через точку с границей
            RayIntersector r = new RayIntersector(hit.origin, point);
            // The ray starts at the origin and passes through the point, so a point equal to the
            // origin is handled above.
            PointF2 intersection = r.intersect(locator.boundary);

            // With no boundary crossing the point keeps the center color. Otherwise, a point 3
            // units from the origin whose boundary crossing is 12 units away gets mixValue = 1 -
            // 3/12 = 0.75.
            if (intersection == null)
                mixValue = 1;
            else
                mixValue = 1 - GeometryUtils.distance(point, hit.origin) / GeometryUtils.distance(intersection, hit.origin);
        }

        int r = blend(paintSource.getCenterColor().getR(), hit.color.getR(), mixValue);
        int g = blend(paintSource.getCenterColor().getG(), hit.color.getG(), mixValue);
        int b = blend(paintSource.getCenterColor().getB(), hit.color.getB(), mixValue);
        int a = blend(paintSource.getCenterColor().getA(), hit.color.getA(), mixValue);

        //вернуть результирующий цвет
        return ColorFactory.fromArgb(a, r, g, b);
    }
}
