/*
 * Handles a relative move command by adding the two numbers read from the data to the converter's
 * current point and resetting its layout options. It then appends an empty PolyPath, so the
 * commands that follow start a new figure.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pathcommands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.pathconversion.PathCommandHandler;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.pathconversion.XamlPathConverter;

public class MoveToRelativeConverter implements PathCommandHandler {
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
            // Both offsets must be present, and any other count throws before the current point
            // changes.
            double[] values = converter.readDoubles(data, 2);
            if (values.length != 2) {
                throw new com.belvovio.metadata.internal.vendor.imaging.cad.internal.Exceptions.Exception("Can't read double values from data string");
            }
            // With no current point yet, the offset is taken from the origin, so values (5, 5)
            // move to (5, 5).
            if (converter.getCurrentPoint() == null) {
                converter.setCurrentPoint(new Cad2DPoint(0.0d, 0.0d));
            }
            // Offsets add to the previous point: from (3, 4), values (1, -2) give (4, 2).
            converter.setCurrentPoint(new Cad2DPoint(converter.getCurrentPoint().getX() + values[0], converter.getCurrentPoint().getY() + values[1]));
            converter.setLayoutOptions(new LayoutOptions());
            result[0].add(new PolyPath());
        }
    }
}
