/*
 * Writes the worksheet's sparkline groups out as a calcext:sparkline-groups element, in the shape
 * SparklineGroupParser reads. writeSparklineGroups emits one sparkline-group per ChartOptions in
 * the worksheet formatting: attributes first, then writeSparklines for the group's cells.
 * formatGroupType and formatDisplayEmptyCells turn numeric codes back into the names the parser
 * accepts. Many attributes are left out when they hold the parser's default value.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.text.StringHelper;

class SparklineGroupWriter {
    private com.belvovio.metadata.internal.shapes.Worksheet3 worksheet;
    private XmlWriter writer;

    SparklineGroupWriter(Worksheet3 worksheet, XmlWriter writer) {
        this.worksheet = worksheet;
        this.writer = writer;
    }

    void writeSparklineGroups() throws Exception {
        SheetFormatting formatting = worksheet.formatting;

        // With no formatting or an empty collection nothing is written, not even the empty
        // container element.
        if (formatting == null || formatting.getCount() == 0)
            return;

        writer.writeStartElement("calcext:sparkline-groups");

        for (ChartOptions group : (Iterable<ChartOptions>)formatting) {
            writer.writeStartElement("calcext:sparkline-group");

            // Fixed placeholder id
            writer.writeAttributeString("calcext:id", "{00000000-0000-0000-0000-000000000000}");

            // type and both axis types are written for every group, whatever their value.
            writer.writeAttributeString("calcext:type", formatGroupType(group.getType()));
            writer.writeAttributeString("calcext:min-axis-type", NumberParser.formatAxisType(group.getMinAxisType()));
            writer.writeAttributeString("calcext:max-axis-type", NumberParser.formatAxisType(group.getMaxAxisType()));

            // Manual bounds are written only when the matching axis type is 2, so with any other
            // axis type a set bound is not written.
            if (group.getMaxAxisType() == 2)
                writer.writeAttributeString("calcext:manual-max", com.belvovio.metadata.internal.shapes.common.number.NumberFormatter.format(group.manualMax));
            if (group.getMinAxisType() == 2)
                writer.writeAttributeString("calcext:manual-min", com.belvovio.metadata.internal.shapes.common.number.NumberFormatter.format(group.manualMin));

            // Line width is written only for line groups (type 0), as the formatted number
            // followed by pt.
            if (group.getType() == 0)
                writer.writeAttributeString("calcext:line-width",
                        com.belvovio.metadata.internal.shapes.common.number.NumberFormatter.format(group.getLineWidth()) + "pt");

            // Only the presence of a date axis range is recorded, as dateAxis set to 1; the range
            // itself is not written.
            if (group.getDateAxisRange() != null) {
                writer.writeAttributeString("dateAxis", "1");
            }

            // 1 (zero) is the parser's default, so it is omitted and only the other codes are
            // written.
            if (group.getDisplayEmptyCellsAs() != 1)
                writer.writeAttributeString("calcext:display-empty-cells-as", formatDisplayEmptyCells(group.getDisplayEmptyCellsAs()));

            // Markers are written only for line groups, so a column or stacked group with markers
            // set loses the flag on output.
            if (group.getType() == 0 /* line */ && group.isShowMarkers())
                writer.writeAttributeString("calcext:markers", "true");

            // Each flag is written only when true, since the parser defaults every one of them to
            // false.
            if (group.isShowHigh())
                writer.writeAttributeString("calcext:high", "true");
            if (group.isShowLow())
                writer.writeAttributeString("calcext:low", "true");
            if (group.isShowFirst())
                writer.writeAttributeString("calcext:first", "true");
            if (group.isShowLast())
                writer.writeAttributeString("calcext:last", "true");
            if (group.isShowNegative())
                writer.writeAttributeString("calcext:negative", "true");
            if (group.isDisplayXAxis())
                writer.writeAttributeString("calcext:display-x-axis", "true");
            if (group.isDisplayHidden())
                writer.writeAttributeString("calcext:display-hidden", "true");
            if (group.isRightToLeft())
                writer.writeAttributeString("calcext:right-to-left", "true");

            // Each colour is written only when isSolid returns false; otherwise the attribute is
            // omitted.
            if (!group.getSeriesColor().isSolid())
                writer.writeAttributeString("calcext:color-series", ApplicationNames.formatColor(group.getSeriesColor().getColor()));
            if (!group.getNegativeColor().isSolid())
                writer.writeAttributeString("calcext:color-negative", ApplicationNames.formatColor(group.getNegativeColor().getColor()));
            if (!group.getAxisColor().isSolid())
                writer.writeAttributeString("calcext:color-axis", ApplicationNames.formatColor(group.getAxisColor().getColor()));
            if (!group.getMarkersColor().isSolid())
                writer.writeAttributeString("calcext:color-markers", ApplicationNames.formatColor(group.getMarkersColor().getColor()));
            if (!group.getFirstColor().isSolid())
                writer.writeAttributeString("calcext:color-first", ApplicationNames.formatColor(group.getFirstColor().getColor()));
            if (!group.getLastColor().isSolid())
                writer.writeAttributeString("calcext:color-last", ApplicationNames.formatColor(group.getLastColor().getColor()));
            if (!group.getHighColor().isSolid())
                writer.writeAttributeString("calcext:color-high", ApplicationNames.formatColor(group.getHighColor().getColor()));
            if (!group.getLowColor().isSolid())
                writer.writeAttributeString("calcext:color-low", ApplicationNames.formatColor(group.getLowColor().getColor()));

            writeSparklines(group.getSparklines());

            writer.writeEndElement();
        }

        writer.writeEndElement();
    }

    /**
     * The sparklines element is written even for an empty collection. Each cell address is the
     * sheet name, a dot and the name from getCellName; the data range is the formula with =
     * prepended and passed through convertFormula, omitted when that result is null or empty.
     */
    private void writeSparklines(SparklineCollection sparklines) throws Exception {
        writer.writeStartElement("calcext:sparklines");

        for (Sparkline sparkline : (Iterable<Sparkline>)sparklines) {
            writer.writeStartElement("calcext:sparkline");

            writer.writeAttributeString("calcext:cell-address", worksheet.getName() + "." +
                    CellAddressFormatter.getCellName(sparkline.getRow(), sparkline.getColumn()));

            String formula = ChartObjectWriter.convertFormula("=" + sparkline.getFormula());

            if (!StringHelper.isNullOrEmpty(formula))
                writer.writeAttributeString("calcext:data-range", formula);

            writer.writeEndElement();
        }

        writer.writeEndElement();
    }

    /**
     * 0 is gap, 1 is zero and 2 is span, and any other code falls back to zero, the same default
     * the parser uses.
     */
    static String formatDisplayEmptyCells(int displayEmptyCells) {
        switch (displayEmptyCells) {
            case 0:
                return "gap";
            case 1:
                return "zero";
            case 2:
                return "span";

            default:
                return "zero";
        }
    }

    /**
     * 1 is column and 2 is stacked; 0 and any other code are written as line, the value
     * parseGroupType maps back to 0.
     */
    static String formatGroupType(int groupType) {
        switch (groupType) {
            case 1:
                return "column";
            case 2:
                return "stacked";

            default:
                return "line";
        }
    }
}
