/*
 * Handles an absolute move command by reading two numbers as the new current point on the shared
 * converter and resetting its layout options. It then appends an empty PolyPath to the result, so
 * later line commands, which extend the last PolyPath, draw into a new figure.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pathcommands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.pathconversion.PathCommandHandler;
import com.belvovio.metadata.internal.vendor.imaging.cad.internal.pathconversion.XamlPathConverter;

public class MoveToAbsoluteConverter implements PathCommandHandler {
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
            // Exactly two values are required, and any other count throws before state changes.
            // For data giving (10, 20), the current point becomes (10, 20) wherever it was before.
            double[] values = converter.readDoubles(data, 2);
            if (values.length != 2) {
                throw new com.belvovio.metadata.internal.vendor.imaging.cad.internal.Exceptions.Exception("Can't read double values from data string");
            }
            converter.setCurrentPoint(new Cad2DPoint(values[0], values[1]));
            converter.setLayoutOptions(new LayoutOptions());
            result[0].add(new PolyPath());
        }
    }
}
