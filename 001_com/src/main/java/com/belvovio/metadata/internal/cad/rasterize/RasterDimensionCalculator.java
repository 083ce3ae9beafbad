/*
 * Turns a model's bounding-box extent into raster width and height in pixels, written into the
 * first element of each output array. Each side is clamped to the range 300 to 10000.
 */
package com.belvovio.metadata.internal.cad.rasterize;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Model3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class RasterDimensionCalculator {

    private static int clampDimension(float value, int min, int max){
        // The value is converted with TypeConverter.toInt32 and then clamped, so 12000 becomes
        // 10000 and 150 becomes 300.
        int rounded = TypeConverter.toInt32(value);
        if (rounded < min) return min;
        if (rounded > max) return max;
        return rounded;
    }

    public static void computeDimensions(Model3D model, int[] widthOut, int[] heightOut) {
        Vector3 dims = Vector3.subtract(model.getBounds().max, model.getBounds().min).copy();
        float h = dims.y;
        float w = dims.x;

        // Extents below one unit are scaled up before clamping
        if (h < 1f) h *= 1000f;
        if (w < 1f) w *= 1000f;

        heightOut[0] = clampDimension(h , 300, 10000);
        widthOut[0]  = clampDimension(w , 300, 10000);
    }
}
