/*
 * Outlines a RectShape as four lines forming a closed rectangle around its centre. Width and
 * height are swapped first when the border's dash pattern has a nonzero second value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.outline;

import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.RectShape;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Curve2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Line;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class RoundedRectOutliner implements Outliner {
    /**
     * This method creates geometrical segments and returns them as Geometry instance.
     *
     * @param shape Shape data provider.
     * @return {@link Geometry2}
     */
    @Override
    public final Geometry2 toSegments(Shape2 shape) {
        RectShape rect = (RectShape) shape;
        double w = rect.getWidth(),
                h = rect.getHeight();
        // Only the value at index 1 of the pattern is read. A null pattern or a zero there keeps
        // the sizes as given; with a nonzero entry, width 6 and height 2 draw a rectangle 2 wide
        // and 6 tall.
        if (rect.getBorder().getPattern() != null) {
            Double dashLength = (Double) rect.getBorder().getPattern().getValues().get_Item(1);
            if (NumericConverter.signum(dashLength) != 0) {
                // One-element arrays let swapValues exchange the two doubles, since Java passes
                // primitives by value.
                double[] tempVar = new double[1];
                tempVar[0] = w;
                double[] tempVar2 = new double[1];
                tempVar2[0] = h;
                swapValues(tempVar, tempVar2);
                w = tempVar[0];
                h = tempVar2[0];
            }
        }
        double x0 = rect.getCenterX() - w / 2,
                y0 = rect.getCenterY() - h / 2;
        List<Curve2> segments = new List<Curve2>();
        // The corners run lower-left, upper-left, upper-right, lower-right, so with Y pointing up
        // the loop is traced clockwise and ends where it began.
        segments.addItem(new Line(x0, y0, x0, y0 + h));
        segments.addItem(new Line(x0, y0 + h, x0 + w, y0 + h));
        segments.addItem(new Line(x0 + w, y0 + h, x0 + w, y0));
        segments.addItem(new Line(x0 + w, y0, x0, y0));
        return new Geometry2(segments);
    }

    private static void swapValues(double[] a, double[] b) {
        double tempIO = a[0];
        a[0] = b[0];
        b[0] = tempIO;
    }
}
