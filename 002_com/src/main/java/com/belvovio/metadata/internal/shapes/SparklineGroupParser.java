/*
 * Reads a sparkline-groups XML element and adds each sparkline group it holds to the worksheet's
 * formatting collection. readSparklineGroups walks the child elements and passes each
 * sparkline-group to readSparklineGroup. That method creates a ChartOptions, registers it, fills
 * it from the element's attributes, then reads sparklines and sparkline children through
 * readSparklines and readSparkline. All methods share one reader, so each must leave it after the
 * element it consumed, and unknown children are skipped. Attribute names and enumeration values
 * are both matched by their index in attributeNames.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.collections.specialized.AttributeLookup;

class SparklineGroupParser {
    private ParseState workbook;
    private Worksheet3 worksheet;
    private XmlEntry reader;

    /**
     * The index of each entry matters: the switch cases here use 0-8 for enumeration values and
     * 9-34 for attribute names, so inserting or reordering an entry shifts every case after it.
     * For example "type" sits at 11 and "data-range" at 34.
     */
    private static final AttributeLookup attributeNames = new AttributeLookup("column", "stacked", "line", "gap", "zero", "span", "group", "custom", "individual", "manual-max", "manual-min", "type", "line-width", "display-empty-cells-as", "markers", "high", "low", "first", "last", "negative", "display-x-axis", "display-hidden", "min-axis-type", "max-axis-type", "right-to-left", "color-series", "color-negative", "color-axis", "color-markers", "color-first", "color-last", "color-high", "color-low", "cell-address", "data-range");

    SparklineGroupParser(ParseState workbook, Worksheet3 worksheet, XmlEntry reader) {
        this.workbook = workbook;
        this.worksheet = worksheet;
        this.reader = reader;
    }

    void readSparklineGroups() throws Exception {
        // An empty container has no children, so it is consumed with skip and the child loop is
        // never entered.
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }

        reader.readStartElement();

        // Only sparkline-group children are read; any other element is skipped whole so the loop
        // goes on to the next sibling.
        while (XmlReaderHelper.moveToNextChild(reader)) {
            if ("sparkline-group".equals(reader.getLocalName()))
                readSparklineGroup();
            else
                reader.skip();
        }
    }

    /**
     * "column" (index 0) gives 1 and "stacked" (index 1) gives 2; "line" (index 2) and any
     * unrecognized value fall to the default 0, which formatGroupType writes back as line.
     */
    static int parseGroupType(String value) {
        switch (attributeNames.indexOf(value)) {
            case 0:
                return 1; // column
            case 1:
                return 2; // stacked

            default:
                return 0; // line
        }
    }

    /**
     * "gap" (3) gives 0, "zero" (4) gives 1, "span" (5) gives 2; unknown values also give 1,
     * matching the default set in readSparklineGroup.
     */
    static int parseDisplayEmptyCells(String value) {
        switch (attributeNames.indexOf(value)) {
            case 3:
                return 0; // gap
            case 4:
                return 1; // zero
            case 5:
                return 2; // span

            default:
                return 1;
        }
    }

    /**
     * "custom" (6) gives 1 and "individual" (7) gives 2; any other value gives 0.
     */
    static int parseAxisType(String value) {
        switch (attributeNames.indexOf(value)) {
            case 6:
                return 1; // custom
            case 7:
                return 2; // individual

            default:
                return 0;
        }
    }

    /**
     * An empty sparkline-group is skipped before any ChartOptions is created, so it adds nothing
     * to the formatting collection.
     */
    private void readSparklineGroup() throws Exception {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }

        ChartOptions group = new ChartOptions(worksheet.getFormatting());

        // The group is registered before its attributes and children are read, so if a later read
        // throws, the partly filled group stays in the collection.
        worksheet.getFormatting().add(group);

        // Defaults are set first so that attributes on the element override them: with no type
        // attribute the group is a line (0), and with no display-empty-cells-as empty cells count
        // as zero (1).
        group.setType(0);
        group.setDisplayEmptyCellsAs(1);

        if (reader.hasAttributes()) {
            while (reader.moveToNextAttribute()) {
                // Names whose index has no case below, such as the enumeration words at 0-8, are
                // ignored.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 9: // manual-max
                        group.manualMax = reader.readDouble(0.0);
                        break;
                    case 10: // manual-min
                        group.manualMin = reader.readDouble(0.0);
                        break;
                    case 11: // type
                        group.setType(parseGroupType(reader.getValue()));
                        break;
                    case 12: // line-width
                        group.setLineWidth(ApplicationNames.parseLength(CellAddressFormatter.getInvariantFormat(), reader.getAttributeValue()));
                        break;
                    case 13: // display-empty-cells-as
                        group.setDisplayEmptyCellsAs(parseDisplayEmptyCells(reader.getAttributeValue()));
                        break;
                    case 14: // markers
                        group.setShowMarkers(reader.readBoolean(false));
                        break;
                    case 15: // high
                        group.setShowHigh(reader.readBoolean(false));
                        break;
                    case 16: // low
                        group.setShowLow(reader.readBoolean(false));
                        break;
                    case 17: // first
                        group.setShowFirst(reader.readBoolean(false));
                        break;
                    case 18: // last
                        group.setShowLast(reader.readBoolean(false));
                        break;
                    case 19: // negative
                        group.setShowNegative(reader.readBoolean(false));
                        break;
                    case 20: // display-x-axis
                        group.setDisplayXAxis(reader.readBoolean(false));
                        break;
                    case 21: // display-hidden
                        group.setDisplayHidden(reader.readBoolean(false));
                        break;
                    case 22: // min-axis-type
                        group.setMinAxisType(parseAxisType(reader.getValue()));
                        break;
                    case 23: // max-axis-type
                        group.setMaxAxisType(parseAxisType(reader.getValue()));
                        break;
                    case 24: // right-to-left
                        group.setRightToLeft(reader.readBoolean(false));
                        break;
                    case 25: // color-series
                        // Each colour attribute is parsed, converted to an ARGB int and wrapped in
                        // a new GradientStop2 and PaintFormat tied to workbook.owner; the other
                        // seven colour cases repeat this construction.
                        group.setSeriesColor(new PaintFormat(workbook.owner, new GradientStop2(false, 2,
                                ApplicationNames.parseColor(reader.getAttributeValue()).toArgb())));
                        break;
                    case 26: // color-negative
                        group.setNegativeColor(new PaintFormat(workbook.owner, new GradientStop2(false, 2,
                                ApplicationNames.parseColor(reader.getAttributeValue()).toArgb())));
                        break;
                    case 27: // color-axis
                        group.setAxisColor(new PaintFormat(workbook.owner, new GradientStop2(false, 2,
                                ApplicationNames.parseColor(reader.getAttributeValue()).toArgb())));
                        break;
                    case 28: // color-markers
                        group.setMarkersColor(new PaintFormat(workbook.owner, new GradientStop2(false, 2,
                                ApplicationNames.parseColor(reader.getAttributeValue()).toArgb())));
                        break;
                    case 29: // color-first
                        group.setFirstColor(new PaintFormat(workbook.owner, new GradientStop2(false, 2,
                                ApplicationNames.parseColor(reader.getAttributeValue()).toArgb())));
                        break;
                    case 30: // color-last
                        group.setLastColor(new PaintFormat(workbook.owner, new GradientStop2(false, 2,
                                ApplicationNames.parseColor(reader.getAttributeValue()).toArgb())));
                        break;
                    case 31: // color-high
                        group.setHighColor(new PaintFormat(workbook.owner, new GradientStop2(false, 2,
                                ApplicationNames.parseColor(reader.getAttributeValue()).toArgb())));
                        break;
                    case 32: // color-low
                        group.setLowColor(new PaintFormat(workbook.owner, new GradientStop2(false, 2,
                                ApplicationNames.parseColor(reader.getAttributeValue()).toArgb())));
                        break;
                }
            }

            // Moves the reader from the last attribute back to the element node so
            // readStartElement below applies to the sparkline-group itself.
            reader.moveToElement();
        }

        reader.readStartElement();

        while (XmlReaderHelper.moveToNextChild(reader)) {
            if ("sparklines".equals(reader.getLocalName()))
                readSparklines(group);
            else
                reader.skip();
        }
    }

    /**
     * Same pattern as readSparklineGroups one level down; each sparkline child goes into the
     * collection owned by the given group.
     */
    private void readSparklines(ChartOptions group) throws Exception {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }

        reader.readStartElement();

        while (XmlReaderHelper.moveToNextChild(reader)) {
            if ("sparkline".equals(reader.getLocalName()))
                readSparkline(group.getSparklines());
            else
                reader.skip();
        }
    }

    /**
     * Reads only attributes and then skips the element, so it handles empty and non-empty
     * sparkline elements alike and ignores any children.
     */
    private void readSparkline(SparklineCollection sparklines) throws Exception {
        String cellAddress = null;
        String dataRange = null;

        if (reader.hasAttributes()) {
            while (reader.moveToNextAttribute()) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 33: // cell-address
                        cellAddress = reader.getAttributeValue();
                        break;
                    case 34: // data-range
                        dataRange = reader.getAttributeValue();
                        break;
                }
            }

            reader.moveToElement();
        }

        reader.skip();

        RangeView[] cellRanges = ApplicationNames.parseRanges(cellAddress, workbook, null, null);
        RangeView[] dataRanges = ApplicationNames.parseRanges(dataRange, workbook, null, null);

        // A sparkline is added only when both parses return non-null, and only the first range of
        // each is used. On a sheet named Sales whose first data range has the address B2:F2, the
        // formula text is 'Sales'!B2:F2, and the sparkline is placed at the first row and column
        // of the first cell range.
        if (cellRanges != null && dataRanges != null) {
            sparklines.add('\'' + worksheet.getName() + "'!" + dataRanges[0].getAddress(),
                    cellRanges[0].getFirstRow(), cellRanges[0].getFirstColumn());
        }
    }
}
