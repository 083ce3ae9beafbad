/*
 * Registers the chart-type names with fixed numeric codes in the EnumBase registry and creates no
 * instances of its own. The registration sits in a static initializer, so it runs once, when the
 * class is first initialized. Any lookup of these names through EnumBase depends on that having
 * happened first.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.ms.System.EnumBase;

public final class ChartTypeEnum extends EnumBase {
    static {
        // The anonymous Values subclass fills itself in its instance initializer, so every
        // addValue call finishes before register receives the object. Integer.class is passed with
        // the class, while the codes are written as long literals.
        EnumBase.register(new EnumBase.Values(ChartTypeEnum.class, Integer.class) {
            {
                // Codes run from 0 to 81 with no gaps or repeats, 82 entries in all. Each code is
                // the literal stored with its name, not its position, so moving a line keeps its
                // code but editing a literal changes it. The codes are grouped by chart family:
                // columns take 0 to 6, cylinders 7 to 10, cones 11 to 14 and pyramids 15 to 18.
                addValue("ClusteredColumn", 0L);
                addValue("StackedColumn", 1L);
                addValue("PercentsStackedColumn", 2L);
                addValue("ClusteredColumn3D", 3L);
                addValue("StackedColumn3D", 4L);
                addValue("PercentsStackedColumn3D", 5L);
                addValue("Column3D", 6L);
                addValue("ClusteredCylinder", 7L);
                addValue("StackedCylinder", 8L);
                addValue("PercentsStackedCylinder", 9L);
                addValue("Cylinder3D", 10L);
                addValue("ClusteredCone", 11L);
                addValue("StackedCone", 12L);
                addValue("PercentsStackedCone", 13L);
                addValue("Cone3D", 14L);
                addValue("ClusteredPyramid", 15L);
                addValue("StackedPyramid", 16L);
                addValue("PercentsStackedPyramid", 17L);
                addValue("Pyramid3D", 18L);
                // Line variants take 19 to 25, and pie variants follow at 26 to 31.
                addValue("Line", 19L);
                addValue("StackedLine", 20L);
                addValue("PercentsStackedLine", 21L);
                addValue("LineWithMarkers", 22L);
                addValue("StackedLineWithMarkers", 23L);
                addValue("PercentsStackedLineWithMarkers", 24L);
                addValue("Line3D", 25L);
                addValue("Pie", 26L);
                addValue("Pie3D", 27L);
                addValue("PieOfPie", 28L);
                addValue("ExplodedPie", 29L);
                addValue("ExplodedPie3D", 30L);
                addValue("BarOfPie", 31L);
                // The bar codes do not follow the clustered, stacked and percent order used above:
                // PercentsStackedBar is 32 and ClusteredBar is 34. Code lookups must use these
                // literals rather than assume a pattern.
                addValue("PercentsStackedBar", 32L);
                addValue("ClusteredBar3D", 33L);
                addValue("ClusteredBar", 34L);
                addValue("StackedBar", 35L);
                addValue("StackedBar3D", 36L);
                addValue("PercentsStackedBar3D", 37L);
                addValue("ClusteredHorizontalCylinder", 38L);
                addValue("StackedHorizontalCylinder", 39L);
                addValue("PercentsStackedHorizontalCylinder", 40L);
                addValue("ClusteredHorizontalCone", 41L);
                addValue("StackedHorizontalCone", 42L);
                addValue("PercentsStackedHorizontalCone", 43L);
                addValue("ClusteredHorizontalPyramid", 44L);
                addValue("StackedHorizontalPyramid", 45L);
                addValue("PercentsStackedHorizontalPyramid", 46L);
                // Area variants take 47 to 52, scatter variants 53 to 57 and the high-low-close
                // group 58 to 61.
                addValue("Area", 47L);
                addValue("StackedArea", 48L);
                addValue("PercentsStackedArea", 49L);
                addValue("Area3D", 50L);
                addValue("StackedArea3D", 51L);
                addValue("PercentsStackedArea3D", 52L);
                addValue("ScatterWithMarkers", 53L);
                addValue("ScatterWithSmoothLinesAndMarkers", 54L);
                addValue("ScatterWithSmoothLines", 55L);
                addValue("ScatterWithStraightLinesAndMarkers", 56L);
                addValue("ScatterWithStraightLines", 57L);
                addValue("HighLowClose", 58L);
                addValue("OpenHighLowClose", 59L);
                addValue("VolumeHighLowClose", 60L);
                addValue("VolumeOpenHighLowClose", 61L);
                addValue("Surface3D", 62L);
                addValue("WireframeSurface3D", 63L);
                addValue("Contour", 64L);
                addValue("WireframeContour", 65L);
                addValue("Doughnut", 66L);
                addValue("ExplodedDoughnut", 67L);
                addValue("Bubble", 68L);
                addValue("BubbleWith3D", 69L);
                addValue("Radar", 70L);
                addValue("RadarWithMarkers", 71L);
                addValue("FilledRadar", 72L);
                addValue("SeriesOfMixedTypes", 73L);
                addValue("Treemap", 74L);
                addValue("Sunburst", 75L);
                addValue("Histogram", 76L);
                addValue("ParetoLine", 77L);
                addValue("BoxAndWhisker", 78L);
                addValue("Waterfall", 79L);
                addValue("Funnel", 80L);
                addValue("Map", 81L);
            }
        });
    }

    /**
     * Because the constructor is private, no instances can be created outside this class.
     */
    private ChartTypeEnum() {
    }
}
