/*
 * Estimates a module count as the ceiling of total length over bar width, never below 1.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.lib.imaging.barcode.internal.geometry.LineRasterizer;
import com.belvovio.metadata.internal.lib.imaging.barcode.internal.system.MathUtil;

class ModuleWidthCalculator {
    public static int estimateModules(int width, int totalWidth, float divisor)
    {
        int modules = 1;

        double r = (double)totalWidth / width;
        // A divisor strictly between 0 and 30 cuts the ratio by 1.5, so width 4 and total 30 give
        // 5 modules instead of 8.
        if (0.0f < divisor && divisor < 30.0f) r = r / 1.5;

        modules = (int)MathUtil.ceiling(r);
        if (modules < 1) modules = 1;

        return modules;
    }

    /**
     * Uses the longer rasterized range and the cluster start as divisor.
     */
    public static int estimateModules(int width, Cluster bl)
    {
        int totalWidth =
                MathUtil.maxOf(LineRasterizer.length(bl.xRange.start, bl.xRange.end),
                        LineRasterizer.length(bl.yRange.start, bl.yRange.end));
        return estimateModules(width, totalWidth, bl.start);
    }
}
