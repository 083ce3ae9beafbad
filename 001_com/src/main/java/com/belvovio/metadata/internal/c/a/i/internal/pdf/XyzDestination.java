/*
 * Holds a destination target and a point, and writes them as an explicit XYZ destination array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.PointF2;

/** Destination XYZ. */
public class XyzDestination {
    private final PointF2 destinationPoint;
    private final String destName;

    /**
     * @param destName Destination name.
     * @param point Explicit destination point.
     */
    XyzDestination(String destName, PointF2 point) {
        destinationPoint = PointF2.EMPTY.cloneValue();
        this.destName = destName;
        point.copyTo(destinationPoint);
    }

    public void writeDestination(PdfNumbers writer)
    {
        String destinationPointX = com.belvovio.metadata.internal.imaging.raster2.internal.raster.NumberFormatter
            .format(com.belvovio.metadata.internal.imaging.raster2.internal.conversion.Conversions.toDouble(destinationPoint.getX()));
        String destinationPointY = com.belvovio.metadata.internal.imaging.raster2.internal.raster.NumberFormatter
            .format(com.belvovio.metadata.internal.imaging.raster2.internal.conversion.Conversions.toDouble(destinationPoint.getY()));

        // Writes the target, /XYZ, the left and top values from the point, and a zoom of 0, which
        // PDF viewers treat as keeping the current zoom; a target of "5 0 R" at (72, 700) gives
        // roughly "[5 0 R /XYZ 72 700 0]".
        writer.writeFormat("[{0} /XYZ {1} {2} 0]", this.destName, destinationPointX, destinationPointY);
    }
}
