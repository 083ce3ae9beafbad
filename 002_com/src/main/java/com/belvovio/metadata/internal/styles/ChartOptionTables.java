/*
 * Converts chart attribute names to int codes and codes back to names through one table per
 * attribute, each kept in a private static field. Each table is built once, when the class is
 * initialized, by passing a name array and a code array to PropertyHelper.compositingMode. Java
 * runs these field initializers and the static block in the order they appear before any static
 * method can run, so every table exists before the first call. Each parse method passes a string
 * and a per-attribute int to the table's lookup. Each format method passes a code and the empty
 * string to nameOf.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.CodePageMap;

/**
 * Lookup tables that convert chart attribute values to integer codes and back.
 */
final class ChartOptionTables {
    /**
     * The name array and the code array are always the same length, with each name at the same
     * index as its code; every table below keeps this pairing, so any new value must be added to
     * both arrays at the same position.
     */
    private static CodePageMap sidePositions = PropertyHelper.compositingMode(
            new String[]{"b", "l", "r", "t"},
            new int[]{0, 1, 2, 3});

    private static CodePageMap barDirections = PropertyHelper.compositingMode(
            new String[]{"bar", "col"},
            new int[]{0, 1});

    private static CodePageMap groupings = PropertyHelper.compositingMode(
            new String[]{"clustered", "percentStacked", "stacked", "standard"},
            new int[]{0, 1, 2, 3});

    /**
     * Codes start at 2 rather than 0 and run up to 11 in the order listed, so "billions" is paired
     * with 2 and "percentage" with 11; no name in this table is paired with 0 or 1.
     */
    private static CodePageMap displayUnits = PropertyHelper.compositingMode(
            new String[]{"billions", "hundredMillions", "hundreds", "hundredThousands", "millions", "tenMillions", "tenThousands", "thousands", "trillions", "percentage"},
            new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11});

    private static CodePageMap crossBetweenModes = PropertyHelper.compositingMode(
            new String[]{"between", "midCat"},
            new int[]{0, 1});

    private static CodePageMap crossesModes = PropertyHelper.compositingMode(
            new String[]{"autoZero", "max", "min"},
            new int[]{0, 1, 2});

    /**
     * Codes run 1 to 9, from "b" at 1 to "t" at 9; no name here is paired with 0.
     */
    private static CodePageMap dataLabelPositions = PropertyHelper.compositingMode(
            new String[]{"b", "bestFit", "ctr", "inBase", "inEnd", "l", "outEnd", "r", "t"},
            new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9});

    private static CodePageMap blanksAsModes = PropertyHelper.compositingMode(
            new String[]{"gap", "span", "zero"},
            new int[]{0, 1, 2});

    private static CodePageMap axisDirections = PropertyHelper.compositingMode(
            new String[]{"x", "y"},
            new int[]{0, 1});

    private static CodePageMap errorBarTypes = PropertyHelper.compositingMode(
            new String[]{"both", "minus", "plus"},
            new int[]{0, 1, 2});

    private static CodePageMap errorValueTypes = PropertyHelper.compositingMode(
            new String[]{"cust", "fixedVal", "percentage", "stdDev", "stdErr"},
            new int[]{0, 1, 2, 3, 4});

    /**
     * "ctr" is paired with 1 here but with 3 in the data label position table, so a code means
     * something only within the table that produced it.
     */
    private static CodePageMap labelAlignments = PropertyHelper.compositingMode(
            new String[]{"ctr", "l", "r"},
            new int[]{1, 2, 3});

    private static CodePageMap layoutModes = PropertyHelper.compositingMode(
            new String[]{"edge", "factor"},
            new int[]{0, 1});

    private static CodePageMap chartLayoutTargets = PropertyHelper.compositingMode(
            new String[]{"inner", "outer"},
            new int[]{0, 1});

    /**
     * Legend codes run 1 to 5, from "b" at 1 to "tr" at 5, leaving 0 unpaired.
     */
    private static CodePageMap legendPositions = PropertyHelper.compositingMode(
            new String[]{"b", "l", "r", "t", "tr"},
            new int[]{1, 2, 3, 4, 5});

    /**
     * Eleven symbols are paired with codes 1 to 11 in order, so "circle" is 1 and "x" is 11; 0 is
     * unpaired.
     */
    private static CodePageMap markerSymbols = PropertyHelper.compositingMode(
            new String[]{"circle", "dash", "diamond", "dot", "none", "picture", "plus", "square", "star", "triangle", "x"},
            new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11});

    private static CodePageMap ofPieTypes = PropertyHelper.compositingMode(
            new String[]{"bar", "pie"},
            new int[]{0, 1});

    private static CodePageMap orientations = PropertyHelper.compositingMode(
            new String[]{"maxMin", "minMax"},
            new int[]{0, 1});

    static {
        // Page orientation table; it is built but its result is not kept.
        PropertyHelper.compositingMode(
                new String[]{"default", "landscape", "portrait"},
                new int[]{0, 1, 2});
    }

    private static CodePageMap stackingModes = PropertyHelper.compositingMode(
            new String[]{"stack", "stackScale", "stretch"},
            new int[]{0, 1, 2});

    private static CodePageMap radarStyles = PropertyHelper.compositingMode(
            new String[]{"filled", "marker", "standard"},
            new int[]{0, 1, 2});

    private static CodePageMap scatterStyles = PropertyHelper.compositingMode(
            new String[]{"line", "lineMarker", "marker", "none", "smooth", "smoothMarker"},
            new int[]{0, 1, 2, 3, 4, 5});

    private static CodePageMap shapeTypes = PropertyHelper.compositingMode(
            new String[]{"box", "cone", "coneToMax", "cylinder", "pyramid", "pyramidToMax"},
            new int[]{0, 1, 2, 3, 4, 5});

    private static CodePageMap areaKinds = PropertyHelper.compositingMode(
            new String[]{"area", "w"},
            new int[]{0, 1});

    private static CodePageMap dataLabelModes = PropertyHelper.compositingMode(
            new String[]{"auto", "cust", "percent", "pos", "val"},
            new int[]{0, 1, 2, 3, 4});

    private static CodePageMap tickLabelPositions = PropertyHelper.compositingMode(
            new String[]{"high", "low", "nextTo", "none"},
            new int[]{0, 1, 2, 3});

    /**
     * The code array is not ascending: "none" is paired with 3 and "out" with 2. Reordering only
     * one of the two arrays would swap what those two codes mean.
     */
    private static CodePageMap tickMarkTypes = PropertyHelper.compositingMode(
            new String[]{"cross", "in", "none", "out"},
            new int[]{0, 1, 3, 2});

    private static CodePageMap timeUnits = PropertyHelper.compositingMode(
            new String[]{"days", "months", "years"},
            new int[]{1, 2, 3});

    private static CodePageMap trendlineKinds = PropertyHelper.compositingMode(
            new String[]{"exp", "linear", "log", "movingAvg", "poly", "power"},
            new int[]{0, 1, 2, 3, 4, 5});

    /**
     * Names here are not in alphabetical order, so their codes follow the listed order: "val" is
     * 0, "cat" is 4 and "colorVal" is 5.
     */
    private static CodePageMap seriesDataRoles = PropertyHelper.compositingMode(
            new String[]{"val", "x", "y", "size", "cat", "colorVal"},
            new int[]{0, 1, 2, 3, 4, 5});

    private static CodePageMap plotByModes = PropertyHelper.compositingMode(
            new String[]{"col", "row"},
            new int[]{0, 1});

    /**
     * Uses the same four letters as sidePositions but pairs them differently: "l" is 0 here and 1
     * there, and "b" is 3 here and 0 there. Codes from the two tables must not be mixed.
     */
    private static CodePageMap labelSides = PropertyHelper.compositingMode(
            new String[]{"l", "t", "r", "b"},
            new int[]{0, 1, 2, 3});

    private static CodePageMap tickAlignments = PropertyHelper.compositingMode(
            new String[]{"min", "ctr", "max"},
            new int[]{0, 1, 2});

    /**
     * Eight chart types are paired with codes 0 to 7 in the listed order.
     */
    private static CodePageMap chartTypes = PropertyHelper.compositingMode(
            new String[]{"boxWhisker", "clusteredColumn", "funnel", "paretoLine", "regionMap", "sunburst", "treemap", "waterfall"},
            new int[]{0, 1, 2, 3, 4, 5, 6, 7});

    private static CodePageMap dataLabelVisibilities = PropertyHelper.compositingMode(
            new String[]{"none", "bestFitOnly", "showAll"},
            new int[]{0, 1, 2});

    private static CodePageMap overlapModes = PropertyHelper.compositingMode(
            new String[]{"none", "banner", "overlapping"},
            new int[]{0, 1, 2});

    private static CodePageMap horizontalSides = PropertyHelper.compositingMode(
            new String[]{"l", "r"},
            new int[]{0, 1});

    private static CodePageMap rangeBounds = PropertyHelper.compositingMode(
            new String[]{"inclusive", "exclusive"},
            new int[]{0, 1});

    static int parseSidePosition(String value) {
        // Passes the value and 0 to lookup; 0 is the code paired with "b" in this table.
        return sidePositions.lookup(value, 0);
    }

    static String formatSidePosition(int code) {
        // Passes the code and the empty string to nameOf; every format method below does the same
        // with its own table.
        return sidePositions.nameOf(code, "");
    }

    static int parseBarDirection(String value) {
        // The second argument, 1, is the code paired with "col", the last name in the table, not
        // "bar".
        return barDirections.lookup(value, 1);
    }

    static String formatBarDirection(int code) {
        return barDirections.nameOf(code, "");
    }

    static int parseGrouping(String value) {
        return groupings.lookup(value, 0);
    }

    static String formatGrouping(int code) {
        return groupings.nameOf(code, "");
    }

    static int parseDisplayUnit(String value) {
        // The second argument, 9, is the code paired with "thousands", the eighth name, not the
        // first entry.
        return displayUnits.lookup(value, 9);
    }

    static String formatDisplayUnit(int code) {
        return displayUnits.nameOf(code, "");
    }

    static int parseCrossBetweenMode(String value) {
        return crossBetweenModes.lookup(value, 0);
    }

    static String formatCrossBetweenMode(int code) {
        return crossBetweenModes.nameOf(code, "");
    }

    static int parseCrossesMode(String value) {
        return crossesModes.lookup(value, 0);
    }

    static String formatCrossesMode(int code) {
        return crossesModes.nameOf(code, "");
    }

    static int parseDataLabelPosition(String value) {
        // The second argument, 0, is not one of this table's codes, which run 1 to 9.
        return dataLabelPositions.lookup(value, 0);
    }

    static String formatDataLabelPosition(int code) {
        return dataLabelPositions.nameOf(code, "");
    }

    static int parseBlanksAsMode(String value) {
        // The second argument, 2, is the code paired with "zero".
        return blanksAsModes.lookup(value, 2);
    }

    static String formatBlanksAsMode(int code) {
        return blanksAsModes.nameOf(code, "");
    }

    static int parseAxisDirection(String value) {
        return axisDirections.lookup(value, 0);
    }

    static String formatAxisDirection(int code) {
        return axisDirections.nameOf(code, "");
    }

    static int parseErrorBarType(String value) {
        return errorBarTypes.lookup(value, 0);
    }

    static String formatErrorBarType(int code) {
        return errorBarTypes.nameOf(code, "");
    }

    static int parseErrorValueType(String value) {
        // The second argument, 1, is the code paired with "fixedVal".
        return errorValueTypes.lookup(value, 1);
    }

    static String formatErrorValueType(int code) {
        return errorValueTypes.nameOf(code, "");
    }

    static int parseLabelAlignment(String value) {
        // The second argument, 1, is the code paired with "ctr", the first name in this table.
        return labelAlignments.lookup(value, 1);
    }

    static String formatLabelAlignment(int code) {
        return labelAlignments.nameOf(code, "");
    }

    static int parseLayoutMode(String value) {
        // The second argument, 1, is the code paired with "factor".
        return layoutModes.lookup(value, 1);
    }

    static String formatLayoutMode(int code) {
        return layoutModes.nameOf(code, "");
    }

    static int parseChartLayoutTarget(String value) {
        // The second argument, 1, is the code paired with "outer".
        return chartLayoutTargets.lookup(value, 1);
    }

    static String formatChartLayoutTarget(int code) {
        return chartLayoutTargets.nameOf(code, "");
    }

    static int parseLegendPosition(String value) {
        // The second argument, 3, is the code paired with "r" in this table, which starts at 1
        // with "b".
        return legendPositions.lookup(value, 3);
    }

    static String formatLegendPosition(int code) {
        return legendPositions.nameOf(code, "");
    }

    static int parseMarkerSymbol(String value) {
        // The second argument, 0, is not one of this table's codes, which run 1 to 11.
        return markerSymbols.lookup(value, 0);
    }

    static String formatMarkerSymbol(int code) {
        return markerSymbols.nameOf(code, "");
    }

    static int parseOfPieType(String value) {
        // The second argument, 1, is the code paired with "pie".
        return ofPieTypes.lookup(value, 1);
    }

    static String formatOfPieType(int code) {
        return ofPieTypes.nameOf(code, "");
    }

    static int parseOrientation(String value) {
        // The second argument, 1, is the code paired with "minMax".
        return orientations.lookup(value, 1);
    }

    static String formatOrientation(int code) {
        return orientations.nameOf(code, "");
    }

    static int parseStackingMode(String value) {
        return stackingModes.lookup(value, 0);
    }

    static String formatStackingMode(int code) {
        return stackingModes.nameOf(code, "");
    }

    static int parseRadarStyle(String value) {
        // The second argument, 2, is the code paired with "standard".
        return radarStyles.lookup(value, 2);
    }

    static String formatRadarStyle(int code) {
        return radarStyles.nameOf(code, "");
    }

    static int parseScatterStyle(String value) {
        // The second argument, 2, is the code paired with "marker", the third of six names.
        return scatterStyles.lookup(value, 2);
    }

    static String formatScatterStyle(int code) {
        return scatterStyles.nameOf(code, "");
    }

    static int parseShapeType(String value) {
        return shapeTypes.lookup(value, 0);
    }

    static String formatShapeType(int code) {
        return shapeTypes.nameOf(code, "");
    }

    static int parseAreaKind(String value) {
        return areaKinds.lookup(value, 0);
    }

    static String formatAreaKind(int code) {
        return areaKinds.nameOf(code, "");
    }

    static int parseDataLabelMode(String value) {
        return dataLabelModes.lookup(value, 0);
    }

    static String formatDataLabelMode(int code) {
        return dataLabelModes.nameOf(code, "");
    }

    static int parseTickLabelPosition(String value) {
        // The second argument, 2, is the code paired with "nextTo".
        return tickLabelPositions.lookup(value, 2);
    }

    static String formatTickLabelPosition(int code) {
        return tickLabelPositions.nameOf(code, "");
    }

    static int parseTickMarkType(String value) {
        // The second argument, 3, is the code paired with "none", not the fourth name "out",
        // because this table's code array is reordered.
        return tickMarkTypes.lookup(value, 3);
    }

    static String formatTickMarkType(int code) {
        return tickMarkTypes.nameOf(code, "");
    }

    static int parseTimeUnit(String value) {
        // The second argument, 1, is the code paired with "days", the first code of a table that
        // starts at 1.
        return timeUnits.lookup(value, 1);
    }

    static String formatTimeUnit(int code) {
        return timeUnits.nameOf(code, "");
    }

    static int parseTrendlineKind(String value) {
        // The second argument, 1, is the code paired with "linear".
        return trendlineKinds.lookup(value, 1);
    }

    static String formatTrendlineKind(int code) {
        return trendlineKinds.nameOf(code, "");
    }

    static int parseSeriesDataRole(String value) {
        return seriesDataRoles.lookup(value, 0);
    }

    static String formatSeriesDataRole(int code) {
        return seriesDataRoles.nameOf(code, "");
    }

    static int parsePlotBy(String value) {
        return plotByModes.lookup(value, 0);
    }

    static String formatPlotBy(int code) {
        return plotByModes.nameOf(code, "");
    }

    // The second argument is not used; unknown names always map to 1.
    static int parseLabelSide(String value, int fallback) {
        // The 1 passed here is the code paired with "t" in labelSides, where "l" holds 0.
        return labelSides.lookup(value, 1);
    }

    static String formatLabelSide(int code) {
        return labelSides.nameOf(code, "");
    }

    static int parseTickAlignment(String value) {
        // The second argument, 1, is the code paired with "ctr", the middle of three names.
        return tickAlignments.lookup(value, 1);
    }

    static String formatTickAlignment(int code) {
        return tickAlignments.nameOf(code, "");
    }

    static int parseChartType(String value) {
        // The second argument, 0, is the code paired with "boxWhisker".
        return chartTypes.lookup(value, 0);
    }

    static String formatChartType(int code) {
        return chartTypes.nameOf(code, "");
    }

    static int parseDataLabelVisibility(String value) {
        // The second argument, 0, is the code paired with "none".
        return dataLabelVisibilities.lookup(value, 0);
    }

    static String formatDataLabelVisibility(int code) {
        return dataLabelVisibilities.nameOf(code, "");
    }

    static int parseOverlapMode(String value) {
        // The second argument, 0, is the code paired with "none" in this table.
        return overlapModes.lookup(value, 0);
    }

    static String formatOverlapMode(int code) {
        return overlapModes.nameOf(code, "");
    }

    static int parseHorizontalSide(String value) {
        // The second argument, 0, is the code paired with "l"; this table has only "l" and "r".
        return horizontalSides.lookup(value, 0);
    }

    static String formatHorizontalSide(int code) {
        return horizontalSides.nameOf(code, "");
    }

    static int parseRangeBound(String value) {
        // The second argument, 0, is the code paired with "inclusive".
        return rangeBounds.lookup(value, 0);
    }

    static String formatRangeBound(int code) {
        // Uses the same nameOf call as the other format methods, with the empty string as its
        // second argument.
        return rangeBounds.nameOf(code, "");
    }
}
