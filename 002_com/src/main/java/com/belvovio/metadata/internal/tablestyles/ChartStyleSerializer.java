/*
 * Reads and writes the chartStyle part of a package and pushes its contents into a set of chart
 * style targets. readChartStyle scans the reader for chartStyle nodes, parses each into a
 * ChartStyle2 stored on the stream, and at once runs applyStyle. applyStyle passes each of the 30
 * style elements, with its matching target, to applyStyleSet. applyStyleSet copies text, shape,
 * font, size and rotation settings, turning rotation strings into integers through parseRotation.
 * writeChartStyle serializes the stored style back under the chartStyle element name.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartStyle2;
import com.belvovio.metadata.internal.tablestyles.internal.chartstyle.RotationSpec;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleElement2;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;

/**
 * Reading and writing use the base class's reader and writer, each bracketed by its begin and end
 * call.
 */
class ChartStyleSerializer extends com.belvovio.metadata.internal.tablestyles.ShapeElementBase {

    final void readChartStyle(ChartStyleStream chartStyleStream) {
        beginRead();
        while (reader().hasMore()) {
            // Only nodes of type 1 named chartStyle are taken. If more than one appears, each
            // replaces the stored style and is applied again over the same targets.
            if (reader().getNodeType() == 1 && "chartStyle".equals(reader().getName())) {
                chartStyleStream.setChartStyle(new ChartStyle2(reader()));
                // The math context comes from the base class and is used only when writing shape
                // properties.
                applyStyle(chartStyleStream, getMathContext());
            }
        }
        endRead();
    }

    /**
     * Needs a non-null chart style on the stream, and each element getter must return non-null,
     * because applyStyleSet reads from the element directly.
     */
    static void applyStyle(ChartStyleStream context, MathContext math) {
        applyStyleSet(context.getAxisTitleTarget(), context.getChartStyle().getAxisTitle(), math);
        applyStyleSet(context.getDataPointTarget(), context.getChartStyle().getDataPoint(), math);
        applyStyleSet(context.getCategoryAxisTarget(), context.getChartStyle().getCategoryAxis(), math);
        applyStyleSet(context.getChartAreaTarget(), context.getChartStyle().getChartArea(), math);
        applyStyleSet(context.getDataLabelTarget(), context.getChartStyle().getDataLabel(), math);
        applyStyleSet(context.getDataLabelCalloutTarget(), context.getChartStyle().getDataLabelCallout(), math);
        applyStyleSet(context.getDataPoint3DTarget(), context.getChartStyle().getDataPoint3D(), math);
        applyStyleSet(context.getDataPointLineTarget(), context.getChartStyle().getDataPointLine(), math);
        applyStyleSet(context.getDataPointMarkerTarget(), context.getChartStyle().getDataPointMarker(), math);
        applyStyleSet(context.getDataPointWireframeTarget(), context.getChartStyle().getDataPointWireframe(), math);
        applyStyleSet(context.getDataTableTarget(), context.getChartStyle().getDataTable(), math);
        applyStyleSet(context.getDownBarTarget(), context.getChartStyle().getDownBar(), math);
        applyStyleSet(context.getDropLineTarget(), context.getChartStyle().getDropLine(), math);
        applyStyleSet(context.getErrorBarTarget(), context.getChartStyle().getErrorBar(), math);
        applyStyleSet(context.getFloorTarget(), context.getChartStyle().getFloor(), math);
        applyStyleSet(context.getGridlineMajorTarget(), context.getChartStyle().getGridlineMajor(), math);
        applyStyleSet(context.getGridlineMinorTarget(), context.getChartStyle().getGridlineMinor(), math);
        applyStyleSet(context.getHiLoLineTarget(), context.getChartStyle().getHiLoLine(), math);
        applyStyleSet(context.getLeaderLineTarget(), context.getChartStyle().getLeaderLine(), math);
        applyStyleSet(context.getLegendTarget(), context.getChartStyle().getLegend(), math);
        applyStyleSet(context.getPlotAreaTarget(), context.getChartStyle().getPlotArea(), math);
        applyStyleSet(context.getPlotArea3DTarget(), context.getChartStyle().getPlotArea3D(), math);
        applyStyleSet(context.getSeriesAxisTarget(), context.getChartStyle().getSeriesAxis(), math);
        applyStyleSet(context.getSeriesLineTarget(), context.getChartStyle().getSeriesLine(), math);
        applyStyleSet(context.getTitleTarget(), context.getChartStyle().getTitle(), math);
        applyStyleSet(context.getTrendlineTarget(), context.getChartStyle().getTrendline(), math);
        applyStyleSet(context.getTrendlineLabelTarget(), context.getChartStyle().getTrendlineLabel(), math);
        applyStyleSet(context.getUpBarTarget(), context.getChartStyle().getUpBar(), math);
        applyStyleSet(context.getValueAxisTarget(), context.getChartStyle().getValueAxis(), math);
        applyStyleSet(context.getWallTarget(), context.getChartStyle().getWall(), math);
    }

    private static void applyStyleSet(ChartStyleTarget target, StyleElement2 source, MathContext math) {
        // Text, text format and shape properties are optional and skipped when null. The font,
        // value, series and axis props below are read without checks, so they must be present.
        if (source.getText() != null)
            TextWriter.write(target.getTextRoot().getRunProps(), source.getText(), null);
        if (source.getTextFormat() != null)
            TextWriter.write(target.getTextRoot().getRunFormat(), source.getTextFormat());
        ShapeProperties nodeshapeProperties = source.getShapeProperties();
        if (nodeshapeProperties != null)
            ShapeWriter.write(target.getShapeRoot(), nodeshapeProperties, math);
        // By position, the font props feed the title slots, the value props the label slots, and
        // the series props the value slots.
        FontWriter.write(target.getFontRoot().getTitleFontTarget(), source.getFontProps().getBrush());
        // The title size keeps only the low 16 bits, so 70000 becomes 4464. The label size below
        // is cut to a signed short, so 40000 becomes -25536. The value size is passed unchanged.
        target.getFontRoot().setTitleSize((int) (source.getFontProps().getSize() & 0xffffL));
        target.getTitleRotation().setRotation(parseRotation(source.getFontProps().getRotationSpec()));
        FontWriter.write(target.getFontRoot().getLabelFontTarget(), source.getValueProps().getBrush());
        target.getFontRoot().setLabelSize((short) (int) source.getValueProps().getSize());
        target.getLabelRotation().setRotation(parseRotation(source.getValueProps().getRotationSpec()));
        FontWriter.write(target.getFontRoot().getValueFontTarget(), source.getSeriesProps().getBrush());
        target.getFontRoot().setValueSize(source.getSeriesProps().getSize());
        target.getValueRotation().setRotation(parseRotation(source.getSeriesProps().getRotationSpec()));
        // Axis settings apply only when there is a fill brush: the run fill is made visible with
        // flag 1, its brush is written, then the angle and axis rotation are set.
        if (source.getAxisProps().getFillBrush() != null) {
            target.getTextRoot().getRunProps().getFillTarget().setVisible((byte) 1);
            FontWriter.write(target.getTextRoot().getRunProps().getFillTarget().getBrushTarget(), source.getAxisProps().getFillBrush());
            target.getFontRoot().setAngle(source.getAxisProps().getAngle());
            target.getAxisRotation().setRotation(parseRotation(source.getAxisProps().getRotation()));
        }
    }

    // -2 when no rotation is given, -1 for "auto" or an unparsable value
    private static int parseRotation(RotationSpec spec) {
        // For example, "45" yields 45 and "abc" yields -1.
        if (spec == null)
            return -2;
        if ("auto".equals(spec.getValue()))
            return -1;
        int result = 0;
        int[] res = new int[] { result };
        boolean parsed = IntegerFormatter.tryParse(spec.getValue(), res);
        result = res[0];
        if (parsed)
            return result;
        return -1;
    }

    /**
     * beginWrite and endWrite run even when no style is stored; in that case nothing is written
     * between them.
     */
    final void writeChartStyle(ChartStyleStream context) {
        beginWrite();
        ChartStyle2 chartStyle = context.getChartStyle();
        if (chartStyle != null)
            chartStyle.write(null, getWriter(), "chartStyle");
        endWrite();
    }

    /**
     * The two constructors differ only in the context passed to the base class.
     */
    public ChartStyleSerializer(PackagePart part, MathContext mathContext) {
        super(part, mathContext);
    }

    public ChartStyleSerializer(PackagePart part, PptxMediaContext slideContext) {
        super(part, slideContext);
    }
}
