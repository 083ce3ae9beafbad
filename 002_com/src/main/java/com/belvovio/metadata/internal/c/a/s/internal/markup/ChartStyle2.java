/*
 * Models a chart style element made of one optional numeric id attribute and a fixed set of named
 * child elements, most of them StyleElement2, plus one MarkerLayoutElement and one ExtensionList3.
 * The reading constructor matches the id attribute and then each child by its position in
 * ELEMENT_NAMES, so a child absent from the input leaves its field null. The no-arg constructor
 * instead creates an empty StyleElement2 for each child that write emits without a null check.
 * write emits the element under the cs prefix, declares the a and r namespaces when the writer
 * lacks them, and writes the children in one fixed order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.internal.util.StringIndexMap;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ChartStyle2 extends ChartElementBase {
    /**
     * Holds an unsigned 32-bit id in a long; initDefaults sets it to the all-ones sentinel, and
     * only its low 32 bits are compared when writing.
     */
    private long chartId;
    private StyleElement2 axisTitle;
    private StyleElement2 categoryAxis;
    private StyleElement2 chartArea;
    private StyleElement2 dataLabel;
    private StyleElement2 dataLabelCallout;
    private StyleElement2 dataPoint;
    private StyleElement2 dataPoint3D;
    private StyleElement2 dataPointLine;
    private StyleElement2 dataPointMarker;
    /**
     * The one child of type MarkerLayoutElement; neither constructor creates it by default, and
     * write emits it only when non-null.
     */
    private MarkerLayoutElement dataPointMarkerLayout;
    private StyleElement2 dataPointWireframe;
    private StyleElement2 dataTable;
    private StyleElement2 downBar;
    private StyleElement2 dropLine;
    private StyleElement2 errorBar;
    private StyleElement2 floor;
    private StyleElement2 gridlineMajor;
    private StyleElement2 gridlineMinor;
    private StyleElement2 hiLoLine;
    private StyleElement2 leaderLine;
    private StyleElement2 legend;
    private StyleElement2 plotArea;
    private StyleElement2 plotArea3D;
    private StyleElement2 seriesAxis;
    private StyleElement2 seriesLine;
    private StyleElement2 title;
    private StyleElement2 trendline;
    private StyleElement2 trendlineLabel;
    private StyleElement2 upBar;
    private StyleElement2 valueAxis;
    private StyleElement2 wall;
    /**
     * Optional extension list; neither constructor creates it by default, and write skips it when
     * null.
     */
    private ExtensionList3 extLst;

    /**
     * Index 0 is the id attribute and indexes 1 to 32 are child element names. The attribute
     * matcher acts only on 0 and the child handler only on 1 to 32, so a child named id, or an
     * attribute named like a child, is reported as unmatched. Both switches depend on this exact
     * order.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "id",
            "axisTitle",
            "categoryAxis",
            "chartArea",
            "dataLabel",
            "dataLabelCallout",
            "dataPoint",
            "dataPoint3D",
            "dataPointLine",
            "dataPointMarker",
            "dataPointMarkerLayout",
            "dataPointWireframe",
            "dataTable",
            "downBar",
            "dropLine",
            "errorBar",
            "floor",
            "gridlineMajor",
            "gridlineMinor",
            "hiLoLine",
            "leaderLine",
            "legend",
            "plotArea",
            "plotArea3D",
            "seriesAxis",
            "seriesLine",
            "title",
            "trendline",
            "trendlineLabel",
            "upBar",
            "valueAxis",
            "wall",
            "extLst"
    );

    /**
     * Reads the attributes first and then the child elements. Because initDefaults runs before
     * both, a missing id stays at the sentinel and is not written back.
     */
    public ChartStyle2(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ELEMENT_NAMES.indexOf(name)) {
                    case 0:
                        // parseUnsignedInt yields the id; for example, id="42" stores 42, which
                        // write later emits as id="42".
                        chartId = parseUnsignedInt(value);
                        return true;
                }
                return false;
            }
        });
        // Each child's local name is looked up in ELEMENT_NAMES and the matching field is built
        // from the reader. A repeated child replaces the earlier one, since each case simply
        // assigns its field.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader child) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        axisTitle = new StyleElement2(reader);
                        break;
                    case 2:
                        categoryAxis = new StyleElement2(reader);
                        break;
                    case 3:
                        chartArea = new StyleElement2(reader);
                        break;
                    case 4:
                        dataLabel = new StyleElement2(reader);
                        break;
                    case 5:
                        dataLabelCallout = new StyleElement2(reader);
                        break;
                    case 6:
                        dataPoint = new StyleElement2(reader);
                        break;
                    case 7:
                        dataPoint3D = new StyleElement2(reader);
                        break;
                    case 8:
                        dataPointLine = new StyleElement2(reader);
                        break;
                    case 9:
                        dataPointMarker = new StyleElement2(reader);
                        break;
                    case 10:
                        dataPointMarkerLayout = new MarkerLayoutElement(reader);
                        break;
                    case 11:
                        dataPointWireframe = new StyleElement2(reader);
                        break;
                    case 12:
                        dataTable = new StyleElement2(reader);
                        break;
                    case 13:
                        downBar = new StyleElement2(reader);
                        break;
                    case 14:
                        dropLine = new StyleElement2(reader);
                        break;
                    case 15:
                        errorBar = new StyleElement2(reader);
                        break;
                    case 16:
                        floor = new StyleElement2(reader);
                        break;
                    case 17:
                        gridlineMajor = new StyleElement2(reader);
                        break;
                    case 18:
                        gridlineMinor = new StyleElement2(reader);
                        break;
                    case 19:
                        hiLoLine = new StyleElement2(reader);
                        break;
                    case 20:
                        leaderLine = new StyleElement2(reader);
                        break;
                    case 21:
                        legend = new StyleElement2(reader);
                        break;
                    case 22:
                        plotArea = new StyleElement2(reader);
                        break;
                    case 23:
                        plotArea3D = new StyleElement2(reader);
                        break;
                    case 24:
                        seriesAxis = new StyleElement2(reader);
                        break;
                    case 25:
                        seriesLine = new StyleElement2(reader);
                        break;
                    case 26:
                        title = new StyleElement2(reader);
                        break;
                    case 27:
                        trendline = new StyleElement2(reader);
                        break;
                    case 28:
                        trendlineLabel = new StyleElement2(reader);
                        break;
                    case 29:
                        upBar = new StyleElement2(reader);
                        break;
                    case 30:
                        valueAxis = new StyleElement2(reader);
                        break;
                    case 31:
                        wall = new StyleElement2(reader);
                        break;
                    case 32:
                        extLst = new ExtensionList3(reader);
                        break;
                    // Names outside 1 to 32, including id and any name not in the list, return
                    // false, so the child is reported as not consumed.
                    default:
                        return false;
                }
                // Returning true reports the child as consumed.
                return true;
            }
        });
    }

    /**
     * Makes a new instance writable at once by filling every child that write calls without a null
     * guard. dataLabelCallout, dataPointMarkerLayout and extLst stay null and are therefore
     * omitted from the output.
     */
    public ChartStyle2() {
        initDefaults();
        axisTitle = new StyleElement2();
        categoryAxis = new StyleElement2();
        chartArea = new StyleElement2();
        dataLabel = new StyleElement2();
        dataPoint = new StyleElement2();
        dataPoint3D = new StyleElement2();
        dataPointLine = new StyleElement2();
        dataPointMarker = new StyleElement2();
        dataPointWireframe = new StyleElement2();
        dataTable = new StyleElement2();
        downBar = new StyleElement2();
        dropLine = new StyleElement2();
        errorBar = new StyleElement2();
        floor = new StyleElement2();
        gridlineMajor = new StyleElement2();
        gridlineMinor = new StyleElement2();
        hiLoLine = new StyleElement2();
        leaderLine = new StyleElement2();
        legend = new StyleElement2();
        plotArea = new StyleElement2();
        plotArea3D = new StyleElement2();
        seriesAxis = new StyleElement2();
        seriesLine = new StyleElement2();
        title = new StyleElement2();
        trendline = new StyleElement2();
        trendlineLabel = new StyleElement2();
        upBar = new StyleElement2();
        valueAxis = new StyleElement2();
        wall = new StyleElement2();
    }

    private void initDefaults() {
        // 0xFFFFFFFF marks an unset id; it is not written out
        chartId = 0xFFFFFFFFL;
    }

    /**
     * The prefix argument is not used: the element is always written with the cs prefix in the
     * chart style namespace, and each child is written under cs with its fixed local name.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement("cs", localName, "http://schemas.microsoft.com/office/drawing/2012/chartStyle");
        // Declares the a and r prefixes on this element only when the writer has no prefix bound
        // to that namespace URI, so a namespace already in scope is not declared a second time
        // here.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
            writer.writeNamespacedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeNamespacedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        // Masking keeps only the low 32 bits, so any stored value whose low 32 bits are all ones
        // counts as unset. For example, 0xFFFFFFFF is skipped, while 7 is written as id="7".
        if ((chartId & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.writeAttribute("id", XmlBooleanParser.formatUnsignedInt(chartId));
        // Children are written in ELEMENT_NAMES order. These unguarded calls require their fields
        // to be non-null, which means they must come from the no-arg constructor or from a
        // matching child in the input.
        axisTitle.write("cs", writer, "axisTitle");
        categoryAxis.write("cs", writer, "categoryAxis");
        chartArea.write("cs", writer, "chartArea");
        dataLabel.write("cs", writer, "dataLabel");
        // dataLabelCallout is set only by reading a dataLabelCallout child, so it appears in the
        // output only when the input had one.
        if (dataLabelCallout != null) {
            dataLabelCallout.write("cs", writer, "dataLabelCallout");
        }
        dataPoint.write("cs", writer, "dataPoint");
        dataPoint3D.write("cs", writer, "dataPoint3D");
        dataPointLine.write("cs", writer, "dataPointLine");
        dataPointMarker.write("cs", writer, "dataPointMarker");
        // Same rule as dataLabelCallout: dataPointMarkerLayout is written only when it was read
        // from the input.
        if (dataPointMarkerLayout != null) {
            dataPointMarkerLayout.write("cs", writer, "dataPointMarkerLayout");
        }
        dataPointWireframe.write("cs", writer, "dataPointWireframe");
        dataTable.write("cs", writer, "dataTable");
        downBar.write("cs", writer, "downBar");
        dropLine.write("cs", writer, "dropLine");
        errorBar.write("cs", writer, "errorBar");
        floor.write("cs", writer, "floor");
        gridlineMajor.write("cs", writer, "gridlineMajor");
        gridlineMinor.write("cs", writer, "gridlineMinor");
        hiLoLine.write("cs", writer, "hiLoLine");
        leaderLine.write("cs", writer, "leaderLine");
        legend.write("cs", writer, "legend");
        plotArea.write("cs", writer, "plotArea");
        plotArea3D.write("cs", writer, "plotArea3D");
        seriesAxis.write("cs", writer, "seriesAxis");
        seriesLine.write("cs", writer, "seriesLine");
        title.write("cs", writer, "title");
        trendline.write("cs", writer, "trendline");
        trendlineLabel.write("cs", writer, "trendlineLabel");
        upBar.write("cs", writer, "upBar");
        valueAxis.write("cs", writer, "valueAxis");
        wall.write("cs", writer, "wall");
        // extLst is written last, after wall, matching its final place in ELEMENT_NAMES.
        if (extLst != null) {
            extLst.write("cs", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Returns the stored child object itself, not a copy; it is null when the reading constructor
     * found no axisTitle child.
     */
    public final StyleElement2 getAxisTitle() {
        return axisTitle;
    }

    public final StyleElement2 getCategoryAxis() {
        return categoryAxis;
    }

    public final StyleElement2 getChartArea() {
        return chartArea;
    }

    public final StyleElement2 getDataLabel() {
        return dataLabel;
    }

    /**
     * Unlike most getters here, this one can return null on both construction paths; it is
     * non-null only after reading an input that had a dataLabelCallout child.
     */
    public final StyleElement2 getDataLabelCallout() {
        return dataLabelCallout;
    }

    public final StyleElement2 getDataPoint() {
        return dataPoint;
    }

    public final StyleElement2 getDataPoint3D() {
        return dataPoint3D;
    }

    public final StyleElement2 getDataPointLine() {
        return dataPointLine;
    }

    public final StyleElement2 getDataPointMarker() {
        return dataPointMarker;
    }

    public final StyleElement2 getDataPointWireframe() {
        return dataPointWireframe;
    }

    public final StyleElement2 getDataTable() {
        return dataTable;
    }

    public final StyleElement2 getDownBar() {
        return downBar;
    }

    public final StyleElement2 getDropLine() {
        return dropLine;
    }

    public final StyleElement2 getErrorBar() {
        return errorBar;
    }

    public final StyleElement2 getFloor() {
        return floor;
    }

    public final StyleElement2 getGridlineMajor() {
        return gridlineMajor;
    }

    public final StyleElement2 getGridlineMinor() {
        return gridlineMinor;
    }

    public final StyleElement2 getHiLoLine() {
        return hiLoLine;
    }

    public final StyleElement2 getLeaderLine() {
        return leaderLine;
    }

    public final StyleElement2 getLegend() {
        return legend;
    }

    public final StyleElement2 getPlotArea() {
        return plotArea;
    }

    public final StyleElement2 getPlotArea3D() {
        return plotArea3D;
    }

    public final StyleElement2 getSeriesAxis() {
        return seriesAxis;
    }

    public final StyleElement2 getSeriesLine() {
        return seriesLine;
    }

    public final StyleElement2 getTitle() {
        return title;
    }

    public final StyleElement2 getTrendline() {
        return trendline;
    }

    public final StyleElement2 getTrendlineLabel() {
        return trendlineLabel;
    }

    public final StyleElement2 getUpBar() {
        return upBar;
    }

    public final StyleElement2 getValueAxis() {
        return valueAxis;
    }

    public final StyleElement2 getWall() {
        return wall;
    }
}
