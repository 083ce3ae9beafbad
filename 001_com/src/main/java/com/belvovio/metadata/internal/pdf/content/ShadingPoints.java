/*
 * Wraps an array of points in a new Polygon whose point path is built from them.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;

public class ShadingPoints
{
    public static Polygon toPolygon(FloatPoint[] input)
    {
        Polygon result = new Polygon();

        result.setPoints(PointPath.fromPoints(input));

        return result;
    }
}
