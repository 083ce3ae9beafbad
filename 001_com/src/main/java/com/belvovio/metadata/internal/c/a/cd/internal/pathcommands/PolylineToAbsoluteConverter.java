/*
 * Handles an absolute polyline command by reading as many coordinate pairs as the data yields. It
 * then extends the last figure in the result with one polyline segment that runs through each pair
 * in order. The figure's trailing PolyLineSegment is taken out and rebuilt with the new points
 * appended, so consecutive line commands add to one segment rather than many. The converter's
 * current point ends at the last pair, and its layout options are reset.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pathcommands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.lang.IDisposable;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.pathconversion.PathCommandHandler;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.pathconversion.XamlPathConverter;
import com.belvovio.metadata.internal.vendor.imaging.cad.system.collections.Generic.List;

import java.util.Iterator;

public class PolylineToAbsoluteConverter implements PathCommandHandler {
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
            final List coordinatePairs = new List();
            // Pairs are collected until readDoubles returns something other than two values. A
            // read that does not give a full pair ends the list rather than raising an error.
            while (true) {
                double[] values = converter.readDoubles(data, 2);
                if (values.length != 2) {
                    break;
                }
                coordinatePairs.addItem(values);
            }
            // Only an empty list is an error, because at least one pair is needed to draw
            // anything.
            if (coordinatePairs.size() <= 0) {
                throw new com.belvovio.metadata.internal.vendor.imaging.cad.internal.Exceptions.Exception("Can't read double values from data string");
            }
            if (converter.getCurrentPoint() == null) {
                converter.setCurrentPoint(new Cad2DPoint(0.0d, 0.0d));
            }
            // An empty result gets a first figure, so the last-element lookup below has something
            // to return.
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
            // Continuing the old segment keeps its points; otherwise the segment starts at the
            // current point. For example, from (1, 1) with pairs (2, 2) and (3, 0), the segment is
            // (1, 1), (2, 2), (3, 0).
            if (polyLineSegment != null) {
                points.addRange(polyLineSegment.getPoints());
            } else {
                points.addItem(new Vector3D(converter.getCurrentPoint().getX(), converter.getCurrentPoint().getY()));
            }
            Iterator it = coordinatePairs.iterator();
            try {
                while (it.hasNext()) {
                    double[] pair = (double[]) it.next();
                    converter.setCurrentPoint(new Cad2DPoint(pair[0], pair[1]));
                    points.addItem(new Vector3D(converter.getCurrentPoint().getX(), converter.getCurrentPoint().getY()));
                }
            } finally {
                // Disposes the iterator when it supports disposal, including when the loop throws.
                if (TypeConverter.is(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
            polyPath.add(new PolyLineSegment((Vector3D[]) points.toArray(new Vector3D[0])));
            converter.setLayoutOptions(new LayoutOptions());
        }
    }
}
