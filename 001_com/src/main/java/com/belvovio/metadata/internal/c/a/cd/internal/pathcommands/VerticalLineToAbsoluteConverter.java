/*
 * Handles an absolute vertical line command by reading one number as the new Y coordinate and
 * keeping the current X. It appends the resulting point to the last figure's trailing polyline
 * segment, which is removed and rebuilt with the extra point. The converter's current point moves
 * to that point, and its layout options are reset.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pathcommands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.pathconversion.PathCommandHandler;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.pathconversion.XamlPathConverter;
import com.belvovio.metadata.internal.vendor.imaging.cad.system.collections.Generic.List;

public class VerticalLineToAbsoluteConverter implements PathCommandHandler {
    @Override
    public final boolean closesFigure() {
        return false;
    }

    @Override
    public final void execute(XamlPathConverter converter, String[] data, VectorPath[] result) {
        if (converter == null) {
            throw new ArgumentNullException("xamlPathConverter");
        } else if (result[0] == null) {
            throw new ArgumentNullException("result");
        } else {
            // Exactly one value is read, and any other count throws before the figure or current
            // point changes.
            double[] values = converter.readDoubles(data, 1);
            if (values.length != 1) {
                throw new com.belvovio.metadata.internal.vendor.imaging.cad.internal.Exceptions.Exception("Can't read double values from data string");
            }
            // Without a current point, the line starts at the origin.
            if (converter.getCurrentPoint() == null) {
                converter.setCurrentPoint(new Cad2DPoint(0.0d, 0.0d));
            }
            // An empty result gets a first figure, so the last-element lookup below has one to
            // return.
            if (result[0].getCount() <= 0) {
                result[0].add(new PolyPath());
            }
            PolyPath polyPath = TypeConverter.cast(result[0].get(result[0].getCount() - 1), PolyPath.class);
            if (polyPath == null) {
                polyPath = new PolyPath();
            }
            // The last polyline segment of the figure is replaced by one that continues it
            PolyLineSegment polyLineSegment = null;
            if (polyPath.getCount() > 0) {
                polyLineSegment = TypeConverter.cast(polyPath.get(polyPath.getCount() - 1), PolyLineSegment.class);
                polyPath.remove(polyLineSegment);
            }
            List points = new List();
            // An existing trailing segment keeps all its points, so successive line commands build
            // one multi-point segment; otherwise the line starts at the current point.
            if (polyLineSegment != null) {
                points.addRange(polyLineSegment.getPoints());
            } else {
                points.addItem(new Vector3D(converter.getCurrentPoint().getX(), converter.getCurrentPoint().getY()));
            }
            // Only Y is replaced: from (2, 5) with value 7, the new point is (2, 7).
            converter.setCurrentPoint(new Cad2DPoint(converter.getCurrentPoint().getX(), values[0]));
            points.addItem(new Vector3D(converter.getCurrentPoint().getX(), converter.getCurrentPoint().getY()));
            polyPath.add(new PolyLineSegment((Vector3D[]) points.toArray(new Vector3D[0])));
            converter.setLayoutOptions(new LayoutOptions());
        }
    }
}
