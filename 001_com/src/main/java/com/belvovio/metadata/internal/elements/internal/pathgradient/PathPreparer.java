package com.belvovio.metadata.internal.elements.internal.pathgradient;

import com.belvovio.metadata.internal.elements.internal.drawing.PointF2;
import com.belvovio.metadata.internal.elements.internal.drawing2d.AffineMatrix;
import com.belvovio.metadata.internal.elements.internal.drawing2d.PolylineData;
import com.belvovio.metadata.internal.elements.internal.drawing2d.Shape2;

//используется для подготовки пути заливки: преобразование, округление точек и упрощение
public class PathPreparer {

    //подготовить путь
    public static Shape2 prepareShape(Shape2 pathSource, AffineMatrix canvasMatrix) {

        //исходный путь не должен изменяться
        Shape2 preparedPath = (Shape2) pathSource.deepClone();

        //если преобразование не тождественное
        if (!canvasMatrix.isIdentity()) {

            //применить преобразование
            preparedPath.transform(canvasMatrix);

            //округлить опорные точки
            PolylineData polyline = preparedPath.getPathData();

            // Rounding happens only after a non-identity transform, so those points land on whole
            // pixels; for example 10.6 becomes 11. A path under the identity matrix keeps
            // fractional coordinates.
            PointF2[] points = polyline.getPoints();

            for (PointF2 point : points) {
                point.setX(Math.round(point.getX())); //по x
                point.setY(Math.round(point.getY())); //по y
            }

            //заново создать путь
            preparedPath = new Shape2(points, polyline.getTypes());
        }

        //упрощение с допуском 0.25
        preparedPath.flatten(null, 0.25f);

        // Flattening with tolerance 0.25 is applied on both branches, so callers always receive a
        // flattened copy.
        return preparedPath;
    }
}
