/*
 * Reads chart XML into chart model objects: each method consumes the element that the
 * XmlElementReader2 cursor from the builder is on, and either returns a new model object or fills
 * one passed in. Most methods follow one pattern. They read attributes first, call moveToElement,
 * then loop moveToNextChild with the element's own name, switch on the child's position in
 * elementNames, and hand unknown children to skipElement. The methods call one another, so shape
 * properties, text properties, layouts, text and data sources are parsed by the same helpers
 * wherever they occur. Data sources end in readCache, readMultiLevelCache and readPoint, which
 * build the point lists and per-level values held in SeriesData. State lives only in the builder,
 * the cursor and the target objects; the one shared field is the name table.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

/**
 * Every method is static, and the class keeps no instance state. skipElement, skipAttribute and
 * skipExtensionList are called unqualified, so they come from the XmlElementReader base, and every
 * switch default routes to one of them.
 */
final class ChartReader extends XmlElementReader {
    /**
     * Each case label in this class is a position in this list: 14 is extLst, 18 is spPr, 25 is
     * txPr, 27 is idx and 96 is pt. Inserting or reordering a name shifts every later position and
     * silently changes which branch runs, so new names belong at the end. The table is shared by
     * every method and is only read after construction.
     */
    private static final com.belvovio.metadata.internal.arabic.internal.NameTable elementNames = new com.belvovio.metadata.internal.arabic.internal.NameTable("bodyPr", "lstStyle", "p", "blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill", "ln", "effectLst", "effectDag", "scene3d", "sp3d", "extLst", "custGeom", "xfrm", "prstGeom", "spPr", "pos", "align", "overlay", "layout", "legendEntry", "legendPos", "txPr", "delete", "idx", "pivotFmt", "dLbl", "marker", "depthPercent", "hPercent", "perspective", "rAngAx", "rotX", "rotY", "chartObject", "data", "formatting", "selection", "userInterface", "fmtId", "name", "downBars", "gapWidth", "upBars", "secondPiePt", "bandFmt", "showHorzBorder", "showKeys", "showOutline", "showVertBorder", "thickness", "pictureOptions", "tx", "formatCode", "sourceLinked", "logBase", "max", "min", "orientation", "majorUnit", "minorUnit", "builtInUnit", "custUnit", "dispUnitsLbl", "unitsLabel", "manualLayout", "h", "w", "x", "y", "hMode", "wMode", "xMode", "yMode", "layoutTarget", "rich", "v", "strRef", "txData", "f", "datalabelsRange", "uniqueId", "nf", "strCache", "dlblRangeCache", "numCache", "multiLvlStrCache", "lvl", "multiLvlStrRef", "strDim", "numDim", "numRef", "ptCount", "pt", "bubble3D", "explosion", "invertIfNegative", "applyToEnd", "applyToFront", "applyToSides", "pictureFormat", "pictureStackUnit", "size", "symbol", "dLblPos", "numFmt", "separator", "showBubbleSize", "showCatName", "showLeaderLines", "showLegendKey", "showPercent", "showSerName", "showVal", "leaderLines", "visibility", "dataLabel", "dataLabelHidden", "showDataLabelsRange", "xForSave", "dlblFieldTable", "errBarType", "errDir", "errValType", "minus", "plus", "noEndCap", "val", "Choice", "Fallback", "strLit", "multiLvlStrLit", "numLit", "backward", "dispEq", "dispRSqr", "forward", "intercept", "order", "period", "trendlineLbl", "trendlineType", "minColor", "midColor", "maxColor", "parentLabelLayout", "regionLabelLayout", "aggregation", "binning", "statistics", "subtotals", "geography", "connectorLines", "meanLine", "meanMarker", "nonoutliers", "outliers", "intervalClosed", "underflow", "overflow", "binSize", "binCount");

    /**
     * Fills the text-property holder from a txPr element. bodyPr, lstStyle and p are recognised,
     * and any other child is skipped.
     */
    static void readTextProperties(DocumentBodyBuilder documentBodyBuilder, LabelLeaderLines labelLeaderLines) throws Exception {
        // The loop advances over the children of the current element and ends at the closing txPr,
        // which is why the element's own name is passed in; each branch must consume its child
        // fully so the next call lands on a sibling.
        while (documentBodyBuilder.getCurrentRoot().moveToNextChild("txPr")) {
            switch (elementNames.indexOf(documentBodyBuilder.getCurrentRoot().getLocalName())) {
                case 0:
                    // A fresh TextBodyProperties is installed before reading, so a second bodyPr
                    // replaces the first rather than merging into it.
                    labelLeaderLines.setBodyProperties(new TextBodyProperties());
                    TextBodyReader.readBodyProperties(documentBodyBuilder, labelLeaderLines.getBodyProperties(), documentBodyBuilder.getColorContext());
                    break;
                case 1:
                    TextBodyReader.readListStyle(documentBodyBuilder, labelLeaderLines.getListStyle());
                    break;
                case 2:
                    // Each p child is parsed into whatever object getParagraph returns.
                    TextParagraph textParagraph = labelLeaderLines.getParagraph();
                    TextBodyReader.readParagraph(textParagraph, documentBodyBuilder);
                    break;
                default:
                    skipElement(documentBodyBuilder.getCurrentRoot());
                    break;
            }
        }
    }

    /**
     * Reads an spPr element into labelMetrics. The fill, line, effect and extension slots are each
     * overwritten by the last matching child. custGeom, xfrm, prstGeom and other children reach
     * the default branch and are skipped.
     */
    static void readShapeProperties(DocumentBodyBuilder documentBodyBuilder, LabelMetrics labelMetrics) throws Exception {
        // The colour context is fetched once, before the loop, and reused by both 3D readers
        // below.
        ColorContext colorContext = documentBodyBuilder.getColorContext();
        while (documentBodyBuilder.getCurrentRoot().moveToNextChild("spPr")) {
            switch (elementNames.indexOf(documentBodyBuilder.getCurrentRoot().getLocalName())) {
                // Positions 3 through 8 are the six fill elements (blipFill to solidFill), and all
                // of them go through FillReader into the single fill slot. For example, noFill
                // followed by solidFill leaves the solid fill.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    labelMetrics.setFill(FillReader.read(documentBodyBuilder));
                    break;
                case 9:
                    labelMetrics.setLine(LineReader.read(documentBodyBuilder));
                    break;
                // effectLst and effectDag differ only in the last flag passed to
                // EffectReader.read. scene3d and sp3d below write the same effect slot, so
                // whichever of the four elements comes last decides the stored value.
                case 10:
                    labelMetrics.setEffect(EffectReader.read(documentBodyBuilder, false, false));
                    break;
                case 11:
                    labelMetrics.setEffect(EffectReader.read(documentBodyBuilder, false, true));
                    break;
                case 12:
                    labelMetrics.setEffect(Scene3DReader.readScene(documentBodyBuilder, colorContext));
                    break;
                case 13:
                    labelMetrics.setEffect(Scene3DReader.readShape(documentBodyBuilder, colorContext));
                    break;
                case 14:
                    labelMetrics.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                default:
                    skipElement(documentBodyBuilder.getCurrentRoot());
                    break;
            }
        }
    }

    /**
     * Handles a wrapper element whose only parsed child is spPr, such as upBars, downBars and
     * leaderLines in this file. Other children are skipped.
     */
    static void readContainedShapeProperties(DocumentBodyBuilder documentBodyBuilder, LabelMetrics labelMetrics) throws Exception {
        // The name is captured before the loop because moveToNextChild moves the cursor, after
        // which getLocalName reports the child instead.
        String localName = documentBodyBuilder.getCurrentRoot().getLocalName();
        while (documentBodyBuilder.getCurrentRoot().moveToNextChild(localName)) {
            switch (elementNames.indexOf(documentBodyBuilder.getCurrentRoot().getLocalName())) {
                case 18:
                    readShapeProperties(documentBodyBuilder, labelMetrics);
                    break;
                default:
                    skipElement(documentBodyBuilder.getCurrentRoot());
                    break;
            }
        }
    }

    /**
     * Builds a Legend from its attributes and children. The attribute pass must finish before the
     * child pass, and moveToElement bridges the two.
     */
    static Legend readLegend(DocumentBodyBuilder documentBodyBuilder, DiagramContext diagramContext) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        Legend legend = new Legend(diagramContext);
        // Inside the namespace returned by FieldCodeChecker.getNamespace(28, false), the position
        // starts at 1 before attributes are read, and a pos attribute can still override it.
        // Elsewhere the Legend keeps whatever position its constructor gives it.
        if (com.belvovio.metadata.internal.arabic.internal.StringUtils2.matches(currentRoot.getNamespaceURI(), FieldCodeChecker.getNamespace(28, false))) {
            legend.setPosition(1);
        }
        // The attribute names pos, align and overlay share the same table as element names, at
        // positions 19, 20 and 21.
        while (currentRoot.moveToNextAttribute()) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 19:
                    // The second argument to parsePosition is passed along with the raw attribute
                    // text; its role lies inside ValueParser.
                    legend.setPosition(ValueParser.parsePosition(currentRoot.getValue(), 1));
                    break;
                case 20:
                    legend.setAlignment(ValueParser.parseAlignment(currentRoot.getValue()));
                    break;
                case 21:
                    legend.setOverlay(currentRoot.getValueAsBoolean());
                    break;
                default:
                    skipAttribute(currentRoot);
                    break;
            }
        }
        // This returns the cursor from the last attribute to the element itself, so that
        // moveToNextChild starts from the element's children.
        currentRoot.moveToElement();
        while (currentRoot.moveToNextChild("legend")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    legend.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 18:
                    readShapeProperties(documentBodyBuilder, legend.getShapeProperties());
                    break;
                // The overlay child uses val with a default of true, so an empty overlay element
                // switches overlay on. This can overwrite an overlay attribute read earlier.
                case 21:
                    legend.setOverlay(currentRoot.getBooleanAttribute("val", true));
                    break;
                case 22:
                    legend.setLayout(readLayout(documentBodyBuilder));
                    break;
                // Each legendEntry child is parsed separately and added in document order.
                case 23:
                    legend.addEntry(readLegendEntry(documentBodyBuilder));
                    break;
                case 24:
                    // A missing val becomes an empty string, which is handed to
                    // parseLegendPosition as is.
                    legend.setLegendPosition(ValueParser.parseLegendPosition(currentRoot.getStringAttribute("val", "")));
                    break;
                case 25:
                    readTextProperties(documentBodyBuilder, legend.getTextProperties());
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return legend;
    }

    /**
     * Parses one legendEntry into a BlockReader. An entry without idx keeps index 0, and an entry
     * whose delete child has no val is marked deleted.
     */
    private static BlockReader readLegendEntry(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        BlockReader blockReader = new BlockReader();
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("legendEntry")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    blockReader.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 25:
                    readTextProperties(documentBodyBuilder, blockReader.getTextProperties());
                    break;
                case 26:
                    blockReader.setDeleted(currentRoot.getBooleanAttribute("val", true));
                    break;
                case 27:
                    blockReader.setIndex(currentRoot.getIntAttribute("val", 0));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return blockReader;
    }

    /**
     * Collects the pivotFmt children of pivotFmts in document order. Any other child is skipped.
     */
    static PivotFormatList readPivotFormats(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        PivotFormatList pivotFormatList = new PivotFormatList();
        while (documentBodyBuilder.getCurrentRoot().moveToNextChild("pivotFmts")) {
            switch (elementNames.indexOf(documentBodyBuilder.getCurrentRoot().getLocalName())) {
                case 28:
                    pivotFormatList.add(readPivotFormat(documentBodyBuilder));
                    break;
                default:
                    skipElement(documentBodyBuilder.getCurrentRoot());
                    break;
            }
        }
        return pivotFormatList;
    }

    /**
     * The new PivotFormat is tied to the owner of the builder's chart context, so a chart context
     * must be set before this runs.
     */
    private static PivotFormat readPivotFormat(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        PivotFormat pivotFormat = new PivotFormat(documentBodyBuilder.getChartContext().getOwner());
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("pivotFmt")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    pivotFormat.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 18:
                    readShapeProperties(documentBodyBuilder, pivotFormat.getShapeProperties());
                    break;
                case 25:
                    readTextProperties(documentBodyBuilder, pivotFormat.getTextProperties());
                    break;
                case 27:
                    pivotFormat.setIndex(currentRoot.getIntAttribute("val", 0));
                    break;
                // A pivot format's dLbl is read with no group options and no series, so it
                // inherits no label settings from a dLbls element.
                case 29:
                    pivotFormat.setDataLabel(readDataLabel(documentBodyBuilder, (ChartLabelOptions) null, (DataSeries) null));
                    break;
                case 30:
                    readMarker(documentBodyBuilder, pivotFormat.getMarker());
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return pivotFormat;
    }

    /**
     * Reads view3D. The defaults apply only when a child is present without val: 100 for depth and
     * height percent, 30 for perspective, 0 for both rotations, and true for rAngAx.
     */
    static View3D readView3D(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        View3D view3D = new View3D();
        while (currentRoot.moveToNextChild("view3D")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    view3D.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 31:
                    view3D.setDepthPercent(currentRoot.getIntAttribute("val", 100));
                    break;
                case 32:
                    view3D.setHeightPercent(currentRoot.getIntAttribute("val", 100));
                    break;
                case 33:
                    view3D.setPerspective(currentRoot.getIntAttribute("val", 30));
                    break;
                case 34:
                    view3D.setRightAngleAxes(currentRoot.getBooleanAttribute("val", true));
                    break;
                case 35:
                    view3D.setRotationX(currentRoot.getIntAttribute("val", 0));
                    break;
                case 36:
                    view3D.setRotationY(currentRoot.getIntAttribute("val", 0));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return view3D;
    }

    /**
     * Works on the cursor alone, with no builder, so it cannot read extension lists; extLst and
     * other unknown children fall to skipElement. Each flag child without val reads as true.
     */
    static Protection readProtection(XmlElementReader2 xmlElementReader2) {
        Protection protection = new Protection();
        while (xmlElementReader2.moveToNextChild("protection")) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 37:
                    protection.setChartObject(xmlElementReader2.getBooleanAttribute("val", true));
                    break;
                case 38:
                    protection.setData(xmlElementReader2.getBooleanAttribute("val", true));
                    break;
                case 39:
                    protection.setFormatting(xmlElementReader2.getBooleanAttribute("val", true));
                    break;
                case 40:
                    protection.setSelection(xmlElementReader2.getBooleanAttribute("val", true));
                    break;
                case 41:
                    protection.setUserInterface(xmlElementReader2.getBooleanAttribute("val", true));
                    break;
                default:
                    skipElement(xmlElementReader2);
                    break;
            }
        }
        return protection;
    }

    /**
     * Reads pivotSource. fmtId defaults to 0 when its val is missing, and name is taken as the
     * element's text content.
     */
    static PivotSource readPivotSource(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        PivotSource pivotSource = new PivotSource();
        while (currentRoot.moveToNextChild("pivotSource")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    pivotSource.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 42:
                    pivotSource.setFormatId(currentRoot.getIntAttribute("val", 0));
                    break;
                case 43:
                    // readElementString consumes the whole name element, which leaves the cursor
                    // where the loop expects it.
                    pivotSource.setName(currentRoot.readElementString());
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return pivotSource;
    }

    /**
     * Fills an existing UpDownBars from an upDownBars element.
     */
    static void readUpDownBars(DocumentBodyBuilder documentBodyBuilder, UpDownBars upDownBars) throws Exception {
        // The presence flag is set before any child is read, so an empty upDownBars element still
        // marks the bars as present.
        upDownBars.setHasUpDownBars(true);
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("upDownBars")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    upDownBars.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                // Each bar flag is raised as soon as its element appears, even if that element
                // holds no spPr.
                case 44:
                    upDownBars.setHasDownBars(true);
                    readContainedShapeProperties(documentBodyBuilder, upDownBars.getDownBars());
                    break;
                case 45:
                    // gapWidth without val becomes 150.
                    upDownBars.setGapWidth(currentRoot.getIntAttribute("val", 150));
                    break;
                case 46:
                    upDownBars.setHasUpBars(true);
                    readContainedShapeProperties(documentBodyBuilder, upDownBars.getUpBars());
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
    }

    /**
     * Gathers the val of each secondPiePt child into a BitFlagSet and returns it as an int array.
     * A secondPiePt without val contributes 0.
     */
    static int[] readCustomSplit(XmlElementReader2 xmlElementReader2) {
        com.belvovio.metadata.internal.arabic.internal.BitFlagSet splitPoints = com.belvovio.metadata.internal.arabic.internal.BitFlagSet.create();
        while (xmlElementReader2.moveToNextChild("custSplit")) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 47:
                    splitPoints.add(xmlElementReader2.getIntAttribute("val", 0));
                    break;
                default:
                    skipElement(xmlElementReader2);
                    break;
            }
        }
        return splitPoints.toArray();
    }

    /**
     * Walks bandFmts and stores one LabelMetrics per bandFmt child through readBandFormat.
     */
    static void readBandFormats(DocumentBodyBuilder documentBodyBuilder, BandFormats bandFormats) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("bandFmts")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 48:
                    readBandFormat(documentBodyBuilder, bandFormats);
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
    }

    /**
     * Reads idx and spPr in any order, then stores the result once the element ends. For example,
     * idx val 3 followed by spPr produces setFormat(3, metrics); with no idx child the format goes
     * to index 0.
     */
    private static void readBandFormat(DocumentBodyBuilder documentBodyBuilder, BandFormats bandFormats) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        int i = 0;
        LabelMetrics labelMetrics = new LabelMetrics();
        while (currentRoot.moveToNextChild("bandFmt")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 18:
                    readShapeProperties(documentBodyBuilder, labelMetrics);
                    break;
                case 27:
                    i = currentRoot.getIntAttribute("val", 0);
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        // Storing after the loop is what makes child order irrelevant; the metrics object is
        // complete by this point.
        bandFormats.setFormat(i, labelMetrics);
    }

    /**
     * Reads a dTable element into a Theme bound to the diagram. Each border and key flag child
     * without val reads as true.
     */
    static Theme readDataTable(DocumentBodyBuilder documentBodyBuilder, Diagram diagram) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        Theme theme = new Theme(diagram);
        // The data-table flag is set before any child is read, so even an empty dTable counts as
        // present.
        theme.setHasDataTable(true);
        while (currentRoot.moveToNextChild("dTable")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 18:
                    readShapeProperties(documentBodyBuilder, theme.getShapeProperties());
                    break;
                case 25:
                    readTextProperties(documentBodyBuilder, theme.getTextProperties());
                    break;
                case 49:
                    theme.setShowHorizontalBorder(currentRoot.getBooleanAttribute("val", true));
                    break;
                case 50:
                    theme.setShowKeys(currentRoot.getBooleanAttribute("val", true));
                    break;
                case 51:
                    theme.setShowOutline(currentRoot.getBooleanAttribute("val", true));
                    break;
                case 52:
                    theme.setShowVerticalBorder(currentRoot.getBooleanAttribute("val", true));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return theme;
    }

    /**
     * Uses the element's own name as the loop end, so one method serves every element with this
     * child layout. Recognised children are extLst, spPr, thickness and pictureOptions.
     */
    static LayoutInfo readSurface(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        String localName = currentRoot.getLocalName();
        LayoutInfo layoutInfo = new LayoutInfo();
        while (currentRoot.moveToNextChild(localName)) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    layoutInfo.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 18:
                    readShapeProperties(documentBodyBuilder, layoutInfo.getShapeProperties());
                    break;
                case 53:
                    layoutInfo.setThickness(currentRoot.getIntAttribute("val", 0));
                    break;
                case 54:
                    layoutInfo.setPictureOptions(readPictureOptions(currentRoot));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return layoutInfo;
    }

    /**
     * Reads a title in two passes. The attribute pass covers pos, align and overlay. The child
     * pass then reads extLst, spPr, overlay, layout, txPr and tx.
     */
    static DataLabelTitle readTitle(TitleContext titleContext, DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        DataLabelTitle dataLabelTitle = new DataLabelTitle(titleContext);
        while (currentRoot.moveToNextAttribute()) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 19:
                    dataLabelTitle.setPosition(ValueParser.parsePosition(currentRoot.getValue(), 1));
                    break;
                case 20:
                    dataLabelTitle.setAlignment(ValueParser.parseAlignment(currentRoot.getValue()));
                    break;
                case 21:
                    dataLabelTitle.setOverlay(currentRoot.getValueAsBoolean());
                    break;
                default:
                    skipAttribute(currentRoot);
                    break;
            }
        }
        currentRoot.moveToElement();
        while (currentRoot.moveToNextChild("title")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    dataLabelTitle.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                // The title gets a new LabelMetrics before reading, so the getter below returns
                // the object that was just filled.
                case 18:
                    dataLabelTitle.setShapeProperties(new LabelMetrics());
                    readShapeProperties(documentBodyBuilder, dataLabelTitle.getShapeProperties());
                    break;
                case 21:
                    // An overlay child without val sets true, replacing any overlay attribute read
                    // above.
                    dataLabelTitle.setOverlay(currentRoot.getBooleanAttribute("val", true));
                    break;
                case 22:
                    dataLabelTitle.setLayout(readLayout(documentBodyBuilder));
                    break;
                case 25:
                    readTextProperties(documentBodyBuilder, dataLabelTitle.getTextProperties());
                    break;
                case 55:
                    dataLabelTitle.setText(readText(documentBodyBuilder));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return dataLabelTitle;
    }

    /**
     * Reads a numFmt element's formatCode and sourceLinked attributes into a new
     * LabelNumberFormat. Other attributes are skipped, and children are not visited.
     */
    static LabelNumberFormat readNumberFormat(XmlElementReader2 xmlElementReader2) {
        LabelNumberFormat labelNumberFormat = new LabelNumberFormat();
        while (xmlElementReader2.moveToNextAttribute()) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 56:
                    labelNumberFormat.setFormatCode(xmlElementReader2.getValue());
                    break;
                case 57:
                    labelNumberFormat.setSourceLinked(xmlElementReader2.getValueAsBoolean());
                    break;
                default:
                    skipAttribute(xmlElementReader2);
                    break;
            }
        }
        return labelNumberFormat;
    }

    /**
     * Fills the scaling-related parts of a TableReader from a scaling element's children.
     */
    static void readScaling(DocumentBodyBuilder documentBodyBuilder, TableReader tableReader) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("scaling")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    tableReader.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 58:
                    // NaN acts as a "not given" marker: an absent val leaves the log base
                    // untouched instead of setting it to a number.
                    double logBase = currentRoot.getDoubleAttribute("val", Double.NaN);
                    if (!Double.isNaN(logBase)) {
                        tableReader.setLogBase(logBase);
                        break;
                    } else {
                        break;
                    }
                case 59:
                    // max and min are wrapped in compositingMode, and a missing val stores 0.0
                    // rather than leaving the bound unset.
                    tableReader.setMax(new compositingMode(currentRoot.getDoubleAttribute("val", 0.0d)));
                    break;
                case 60:
                    tableReader.setMin(new compositingMode(currentRoot.getDoubleAttribute("val", 0.0d)));
                    break;
                case 61:
                    // orientation without val is parsed from the text minMax.
                    tableReader.setOrientation(ValueParser.parseOrientation(currentRoot.getStringAttribute("val", "minMax")));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
    }

    /**
     * Reads a gapWidth attribute, which may be "auto" or a number, into the AutoOrValue held by
     * the table reader.
     */
    static void readScalingAttributes(XmlElementReader2 xmlElementReader2, TableReader tableReader) {
        while (xmlElementReader2.moveToNextAttribute()) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 45:
                    readAutoOrValue(xmlElementReader2, tableReader.getGapWidth());
                    break;
                default:
                    skipAttribute(xmlElementReader2);
                    break;
            }
        }
        // Returns the cursor to the element so a caller can go on to its children.
        xmlElementReader2.moveToElement();
    }

    /**
     * Reads max, min, majorUnit and minorUnit attributes, each of which may be "auto" or a number.
     * The call ends with moveToElement so the caller can read the axis's child elements next.
     */
    static void readAxisAttributes(XmlElementReader2 xmlElementReader2, ChartAxis chartAxis) {
        while (xmlElementReader2.moveToNextAttribute()) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 59:
                    // max and min replace the scaling's bound with a new compositingMode, while
                    // the unit attributes below are written into the AutoOrValue objects the axis
                    // already holds.
                    chartAxis.getScaling().setMax(readAutoOrDouble(xmlElementReader2));
                    break;
                case 60:
                    chartAxis.getScaling().setMin(readAutoOrDouble(xmlElementReader2));
                    break;
                case 62:
                    readAutoOrValue(xmlElementReader2, chartAxis.getMajorUnit());
                    break;
                case 63:
                    readAutoOrValue(xmlElementReader2, chartAxis.getMinorUnit());
                    break;
                default:
                    skipAttribute(xmlElementReader2);
                    break;
            }
        }
        xmlElementReader2.moveToElement();
    }

    /**
     * The match against "auto" is exact and case-sensitive. For example, "auto" calls
     * setAuto(true), and "2.5" calls setValue(2.5) through StringConverter.parseDouble.
     */
    private static void readAutoOrValue(XmlElementReader2 xmlElementReader2, AutoOrValue autoOrValue) {
        if ("auto".equals(xmlElementReader2.getValue())) {
            autoOrValue.setAuto(true);
        } else {
            autoOrValue.setValue(com.belvovio.metadata.internal.arabic.internal.StringConverter.parseDouble(xmlElementReader2.getValue()));
        }
    }

    /**
     * Returns the shared compositingMode.AUTO for "auto", and otherwise a new instance holding the
     * parsed number.
     */
    private static compositingMode readAutoOrDouble(XmlElementReader2 xmlElementReader2) {
        if ("auto".equals(xmlElementReader2.getValue())) {
            return compositingMode.AUTO;
        }
        return new compositingMode(com.belvovio.metadata.internal.arabic.internal.StringConverter.parseDouble(xmlElementReader2.getValue()));
    }

    /**
     * Reads display units, whether they come as a unit attribute in the namespace from
     * FieldCodeChecker.getNamespace(28, false) or as child elements. It returns null when neither
     * is found, so callers must handle null.
     */
    static Dimensions readDisplayUnits(TitleContext titleContext, DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        Dimensions dimensions = new Dimensions();
        String localName = currentRoot.getLocalName();
        boolean empty = true;
        // A unit attribute counts only in that namespace and only when it is non-empty; in that
        // case the built-in unit is set before any child is read.
        if (com.belvovio.metadata.internal.arabic.internal.StringUtils2.matches(currentRoot.getNamespaceURI(), FieldCodeChecker.getNamespace(28, false))) {
            String unit = currentRoot.getStringAttribute("unit", "");
            if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(unit)) {
                dimensions.setBuiltInUnit(ValueParser.parseDisplayUnit(unit));
                empty = false;
            }
        }
        while (currentRoot.moveToNextChild(localName)) {
            // Any child at all clears the flag, including one that is later skipped. An element
            // holding only an unknown child therefore returns an empty Dimensions rather than
            // null.
            empty = false;
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    dimensions.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 64:
                    // builtInUnit without val is parsed from the text thousands.
                    dimensions.setBuiltInUnit(ValueParser.parseDisplayUnit(currentRoot.getStringAttribute("val", "thousands")));
                    break;
                case 65:
                    dimensions.setCustomUnit(currentRoot.getDoubleAttribute("val", 0.0d));
                    break;
                // Both dispUnitsLbl and unitsLabel produce the same TextBlock label.
                case 66:
                case 67:
                    dimensions.setLabel(readDisplayUnitsLabel(titleContext, documentBodyBuilder));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        // Neither a unit attribute nor any child element was present.
        if (empty) {
            return null;
        }
        return dimensions;
    }

    /**
     * Reads the label of a display-units element. The loop uses the label element's own name, so
     * both dispUnitsLbl and unitsLabel work.
     */
    private static TextBlock readDisplayUnitsLabel(TitleContext titleContext, DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        TextBlock textBlock = new TextBlock(titleContext);
        String localName = currentRoot.getLocalName();
        while (currentRoot.moveToNextChild(localName)) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    textBlock.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 18:
                    readShapeProperties(documentBodyBuilder, textBlock.getShapeProperties());
                    break;
                case 22:
                    textBlock.setLayout(readLayout(documentBodyBuilder));
                    break;
                case 25:
                    readTextProperties(documentBodyBuilder, textBlock.getTextProperties());
                    break;
                case 55:
                    textBlock.setText(readText(documentBodyBuilder));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return textBlock;
    }

    /**
     * Returns null unless the layout holds a manualLayout child. With several manualLayout
     * children, only the last one's FillStyle is returned.
     */
    static FillStyle readLayout(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        FillStyle fillStyle = null;
        while (currentRoot.moveToNextChild("layout")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    // Layout extension lists are passed to skipExtensionList and are not stored on
                    // the result.
                    skipExtensionList(currentRoot);
                    break;
                case 68:
                    fillStyle = new FillStyle();
                    readManualLayout(documentBodyBuilder, fillStyle);
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return fillStyle;
    }

    /**
     * Copies manualLayout children into fillStyle. Size and position values default to 0.0 when
     * val is missing.
     */
    private static void readManualLayout(DocumentBodyBuilder documentBodyBuilder, FillStyle fillStyle) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("manualLayout")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    fillStyle.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 69:
                    fillStyle.setHeight(currentRoot.getDoubleAttribute("val", 0.0d));
                    break;
                case 70:
                    fillStyle.setWidth(currentRoot.getDoubleAttribute("val", 0.0d));
                    break;
                case 71:
                    fillStyle.setX(currentRoot.getDoubleAttribute("val", 0.0d));
                    break;
                case 72:
                    fillStyle.setY(currentRoot.getDoubleAttribute("val", 0.0d));
                    break;
                case 73:
                    // All four mode children default to the text factor when val is missing.
                    fillStyle.setHeightMode(ValueParser.parseLayoutMode(currentRoot.getStringAttribute("val", "factor")));
                    break;
                case 74:
                    fillStyle.setWidthMode(ValueParser.parseLayoutMode(currentRoot.getStringAttribute("val", "factor")));
                    break;
                case 75:
                    fillStyle.setXMode(ValueParser.parseLayoutMode(currentRoot.getStringAttribute("val", "factor")));
                    break;
                case 76:
                    fillStyle.setYMode(ValueParser.parseLayoutMode(currentRoot.getStringAttribute("val", "factor")));
                    break;
                case 77:
                    // layoutTarget without val is parsed from the text outer.
                    fillStyle.setLayoutTarget(ValueParser.parseLayoutTarget(currentRoot.getStringAttribute("val", "outer")));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
    }

    /**
     * Reads a tx element. It recognises rich text, a literal value in v, a strRef data source and
     * txData; each writes its own slot on the returned TextData.
     */
    static TextData readText(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        TextData textData = new TextData();
        while (currentRoot.moveToNextChild("tx")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    textData.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 78:
                    // A new LabelTextContent is installed first so that readRichText fills it in
                    // place. The name "rich" is passed as the element whose end stops that reader.
                    textData.setRichText(new LabelTextContent());
                    TextBodyReader.readRichText(documentBodyBuilder, textData.getRichText(), "rich");
                    break;
                case 79:
                    textData.setValue(currentRoot.readElementString());
                    break;
                case 80:
                    // strRef goes through the general data-source reader, which gives it kind 1
                    // from getDataSourceType.
                    textData.setReference(readDataSource(documentBodyBuilder));
                    break;
                case 81:
                    readTextData(documentBodyBuilder, textData);
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return textData;
    }

    /**
     * Reads txData, whose v child fills the value and whose f child fills a new formula.
     */
    private static void readTextData(DocumentBodyBuilder documentBodyBuilder, TextData textData) {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("txData")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 79:
                    textData.setValue(currentRoot.readElementString());
                    break;
                case 82:
                    // A new DrawingInfo is installed before readFormula fills it, so each f child
                    // replaces the previous formula.
                    textData.setFormula(new DrawingInfo());
                    readFormula(currentRoot, textData.getFormula());
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
    }

    /**
     * Searches an ext element for datalabelsRange. It returns null when none is found, and
     * otherwise returns the last one parsed.
     */
    static ExtensionItem readDataLabelsRange(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        ExtensionItem extensionItem = null;
        while (currentRoot.moveToNextChild("ext")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 83:
                    extensionItem = readDataSource(documentBodyBuilder);
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return extensionItem;
    }

    /**
     * Returns FlagChecker.EMPTY unless a uniqueId child with a non-empty val is present.
     */
    static com.belvovio.metadata.internal.arabic.internal.FlagChecker readUniqueId(DocumentBodyBuilder documentBodyBuilder) {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        com.belvovio.metadata.internal.arabic.internal.FlagChecker flagChecker = com.belvovio.metadata.internal.arabic.internal.FlagChecker.EMPTY;
        while (currentRoot.moveToNextChild("ext")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 84:
                    String uniqueId = currentRoot.getStringAttribute("val", "");
                    // An empty or missing val leaves any earlier result in place instead of
                    // replacing it with an empty id.
                    if (!"".equals(uniqueId)) {
                        flagChecker = new com.belvovio.metadata.internal.arabic.internal.FlagChecker(uniqueId);
                        break;
                    } else {
                        break;
                    }
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return flagChecker;
    }

    /**
     * Parses a reference or dimension element such as strRef, numRef or numDim into an
     * ExtensionItem. It reads the formula, the number formula, caches and levels.
     */
    static ExtensionItem readDataSource(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        String localName = currentRoot.getLocalName();
        // The element's own name decides the item's kind, so the same method builds string,
        // numeric and multi-level sources.
        ExtensionItem extensionItem = new ExtensionItem(getDataSourceType(localName));
        // A missing type attribute is passed to parseDimensionType as an empty string.
        extensionItem.setType(ValueParser.parseDimensionType(currentRoot.getStringAttribute("type", "")));
        // This counter numbers the lvl children in document order, from 0; each lvl receives its
        // own index and then the counter goes up.
        int i = 0;
        while (currentRoot.moveToNextChild(localName)) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    extensionItem.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 82:
                    readFormula(currentRoot, extensionItem.getFormula());
                    break;
                case 85:
                    readFormula(currentRoot, extensionItem.getNumberFormula());
                    break;
                // strCache, dlblRangeCache and numCache all go through readCache. readCache reads
                // each point with the value type the item's cache already carries.
                case 86:
                case 87:
                    readCache(documentBodyBuilder, extensionItem.getCache());
                    break;
                case 88:
                    readCache(documentBodyBuilder, extensionItem.getCache());
                    break;
                case 89:
                    readMultiLevelCache(documentBodyBuilder, extensionItem.getCache());
                    break;
                // Level points are read as numbers only when the enclosing element is numDim;
                // under any other name they are read as strings.
                case 90:
                    readLevel(currentRoot, extensionItem.getCache(), "numDim".equals(localName), i);
                    i++;
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return extensionItem;
    }

    /**
     * The dir attribute must be read before readElementString, because reading the text consumes
     * the element and moves the cursor past its attributes.
     */
    private static void readFormula(XmlElementReader2 xmlElementReader2, DrawingInfo drawingInfo) {
        drawingInfo.setDirection(ValueParser.parseFormulaDirection(xmlElementReader2.getStringAttribute("dir", "")));
        drawingInfo.setText(xmlElementReader2.readElementString());
    }

    // Maps the element name of a data source to its kind.
    private static int getDataSourceType(String str) {
        // For example, numRef (position 94) gives 2, strDim (92) gives 3, numDim (93) gives 4, and
        // a name outside the list, such as lvl, gives 0. readDataSourceElement uses the same
        // numbers for literals: strLit gets SeriesData(1), numLit gets 2 and multiLvlStrLit gets
        // 3.
        switch (elementNames.indexOf(str)) {
            case 80:
            case 83:
                return 1;
            case 91:
            case 92:
                return 3;
            case 93:
                return 4;
            case 94:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Reads a multi-level string cache. ptCount sets the point count, and each lvl child adds its
     * strings at its own level number, counted from 0 in document order.
     */
    private static void readMultiLevelCache(DocumentBodyBuilder documentBodyBuilder, SeriesData seriesData) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        String localName = currentRoot.getLocalName();
        int i = 0;
        while (currentRoot.moveToNextChild(localName)) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    seriesData.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 90:
                    readLevel(currentRoot, seriesData, false, i);
                    i++;
                    break;
                case 95:
                    seriesData.setPointCount(currentRoot.getIntAttribute("val", 0));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
    }

    /**
     * Adds one level's points to seriesData. Points that share an idx across levels are merged
     * into a single cache entry, which holds one value per level index i.
     */
    private static void readLevel(XmlElementReader2 xmlElementReader2, SeriesData seriesData, boolean numeric, int i) {
        // Level definitions with name, formatCode and ptCount exist only in the namespace from
        // FieldCodeChecker.getNamespace(28, false); in other namespaces this block is skipped and
        // only the points are read.
        if (com.belvovio.metadata.internal.arabic.internal.StringUtils2.matches(xmlElementReader2.getNamespaceURI(), FieldCodeChecker.getNamespace(28, false))) {
            LevelDefinition levelDefinition = new LevelDefinition();
            while (xmlElementReader2.moveToNextAttribute()) {
                switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                    case 43:
                        levelDefinition.setName(xmlElementReader2.getValue());
                        break;
                    case 56:
                        levelDefinition.setFormatCode(xmlElementReader2.getValue());
                        break;
                    case 95:
                        levelDefinition.setPointCount(xmlElementReader2.getValueAsInt());
                        break;
                    default:
                        skipAttribute(xmlElementReader2);
                        break;
                }
            }
            // Pad the list so that this definition lands at position i.
            while (seriesData.getLevelDefinitions().size() < i) {
                seriesData.addLevelDefinition((LevelDefinition) null);
            }
            // For example, with i equal to 2 and an empty list, two nulls are added, and the
            // definition then sits at position 2, which matches its level number.
            seriesData.addLevelDefinition(levelDefinition);
        }
        // This runs whichever branch was taken, returning the cursor from any attribute to the
        // element before the pt children are walked.
        xmlElementReader2.moveToElement();
        while (xmlElementReader2.moveToNextChild("lvl")) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 96:
                    // The value type is 2 for numeric levels and 1 for string levels, which are
                    // the same codes readPoint uses to pick its result class.
                    DataValue dataValue = readPoint(xmlElementReader2, numeric ? 2 : 1);
                    // getPoint is asked for the pt's idx. An entry created by an earlier level is
                    // reused, so level 1's value for idx 4 lands beside level 0's value for idx 4.
                    CacheBase cacheBase = (CacheBase) seriesData.getPoint(dataValue.getIndex());
                    if (numeric) {
                        if (cacheBase == null) {
                            // A numeric entry is given the shared level-definition list, so
                            // definitions padded in above are visible to it.
                            cacheBase = new NumberCache(dataValue.getIndex(), seriesData.getLevelDefinitions());
                            seriesData.addPoint(cacheBase);
                        }
                        cacheBase.setLevelValue(dataValue.getValue(), i);
                    } else {
                        if (cacheBase == null) {
                            cacheBase = new StringCache(dataValue.getIndex());
                            seriesData.addPoint(cacheBase);
                        }
                        // A string entry stores the string form of the point at slot i.
                        cacheBase.setLevelValue(dataValue.getStringValue(), i);
                    }
                    break;
                default:
                    skipElement(xmlElementReader2);
                    break;
            }
        }
    }

    /**
     * Reads a single-level cache such as strCache or numCache. Its points are typed by the cache's
     * own value type, so the SeriesData must carry the right type before this is called.
     */
    private static void readCache(DocumentBodyBuilder documentBodyBuilder, SeriesData seriesData) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        String localName = currentRoot.getLocalName();
        while (currentRoot.moveToNextChild(localName)) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    seriesData.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 56:
                    seriesData.setFormatCode(currentRoot.readElementString());
                    break;
                case 95:
                    seriesData.setPointCount(currentRoot.getIntAttribute("val", 0));
                    break;
                case 96:
                    // Points are appended in document order, not sorted by idx.
                    seriesData.addPoint(readPoint(currentRoot, seriesData.getValueType()));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        // Numeric points without their own format code take the cache's one.
        if (seriesData.getValueType() == 2) {
            // For example, with a cache formatCode of "0.00", a pt with no formatCode of its own
            // ends up with "0.00". A pt whose formatCode is already non-empty keeps it. The cast
            // is valid because value type 2 makes readPoint build NumericDataValue objects.
            for (DataValue dataValue : seriesData) {
                NumericDataValue numericDataValue = (NumericDataValue) dataValue;
                if (!com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(numericDataValue.getFormatCode())) {
                    numericDataValue.setFormatCode(seriesData.getFormatCode());
                }
            }
        }
    }

    /**
     * Reads one pt element into a point. The idx attribute becomes the index, with a default of 0;
     * the formatCode attribute becomes the third constructor argument; and the text becomes the
     * value.
     */
    private static DataValue readPoint(XmlElementReader2 xmlElementReader2, int valueType) {
        int index = 0;
        String str = null;
        String qualifiedName = null;
        // The namespace is checked before the attribute pass moves the cursor, because afterwards
        // getNamespaceURI would describe an attribute.
        boolean isExtendedNamespace = com.belvovio.metadata.internal.arabic.internal.StringUtils2.matches(xmlElementReader2.getNamespaceURI(), FieldCodeChecker.getNamespace(28, false));
        while (xmlElementReader2.moveToNextAttribute()) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 27:
                    index = xmlElementReader2.getValueAsInt();
                    break;
                case 56:
                    qualifiedName = xmlElementReader2.getValue();
                    break;
                default:
                    skipAttribute(xmlElementReader2);
                    break;
            }
        }
        xmlElementReader2.moveToElement();
        // In that namespace the value is the pt element's own text. Elsewhere the value comes from
        // a v child, and other children are skipped.
        if (isExtendedNamespace) {
            str = xmlElementReader2.readElementString();
        } else {
            while (xmlElementReader2.moveToNextChild("pt")) {
                switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                    case 79:
                        str = xmlElementReader2.readElementString();
                        break;
                    default:
                        skipElement(xmlElementReader2);
                        break;
                }
            }
        }
        // For example, a pt with idx="4" and a v child of 12.5 becomes StringDataValue(4, "12.5")
        // under type 1. Under any other type it becomes NumericDataValue(4, 12.5, null).
        if (valueType == 1) {
            return new StringDataValue(index, str);
        }
        return new NumericDataValue(index, com.belvovio.metadata.internal.arabic.internal.StringConverter.parseDouble(str), qualifiedName);
    }

    /**
     * Reads a data-point element into the property slots of a TextReference. Each recognised child
     * writes one numbered slot: idx writes 0, explosion 1, invertIfNegative 2, bubble3D 3, marker
     * 4, spPr 5, pictureOptions 6 and extLst 7.
     */
    static TextReference readDataPoint(DocumentBodyBuilder documentBodyBuilder, Node3 node3) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        TextReference textReference = new TextReference(node3);
        String localName = currentRoot.getLocalName();
        // In that namespace, an idx attribute seeds slot 0 before the children are read, and an
        // idx child can still overwrite it.
        if (com.belvovio.metadata.internal.arabic.internal.StringUtils2.matches(currentRoot.getNamespaceURI(), FieldCodeChecker.getNamespace(28, false))) {
            textReference.getProperties().setProperty(0, currentRoot.getIntAttribute("idx", 0));
        }
        while (currentRoot.moveToNextChild(localName)) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    textReference.getProperties().setProperty(7, ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 18:
                    // Each spPr gets its own LabelMetrics, which is filled and then stored whole.
                    LabelMetrics labelMetrics = new LabelMetrics();
                    readShapeProperties(documentBodyBuilder, labelMetrics);
                    textReference.getProperties().setProperty(5, labelMetrics);
                    break;
                case 27:
                    textReference.getProperties().setProperty(0, currentRoot.getIntAttribute("val", 0));
                    break;
                case 30:
                    // The marker is bound to the same node3 as the point before it is filled.
                    MarkerOptions markerOptions = new MarkerOptions(node3);
                    readMarker(documentBodyBuilder, markerOptions);
                    textReference.getProperties().setProperty(4, markerOptions);
                    break;
                case 54:
                    textReference.getProperties().setProperty(6, readPictureOptions(currentRoot));
                    break;
                case 97:
                    textReference.getProperties().setProperty(3, currentRoot.getBooleanAttribute("val", true));
                    break;
                case 98:
                    textReference.getProperties().setProperty(1, currentRoot.getIntAttribute("val", 0));
                    break;
                case 99:
                    textReference.getProperties().setProperty(2, currentRoot.getBooleanAttribute("val", true));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return textReference;
    }

    static PictureOptions readPictureOptions(XmlElementReader2 xmlElementReader2) {
        PictureOptions pictureOptions = new PictureOptions();
        while (xmlElementReader2.moveToNextChild("pictureOptions")) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 100:
                    pictureOptions.setApplyToEnd(xmlElementReader2.getBooleanAttribute("val", true));
                    break;
                case 101:
                    pictureOptions.setApplyToFront(xmlElementReader2.getBooleanAttribute("val", true));
                    break;
                case 102:
                    pictureOptions.setApplyToSides(xmlElementReader2.getBooleanAttribute("val", true));
                    break;
                case 103:
                    pictureOptions.setPictureFormat(ValueParser.parsePictureFormat(xmlElementReader2.getStringAttribute("val", "stack")));
                    break;
                case 104:
                    pictureOptions.setPictureStackUnit(xmlElementReader2.getDoubleAttribute("val", 0.0d));
                    break;
                default:
                    skipElement(xmlElementReader2);
                    break;
            }
        }
        return pictureOptions;
    }

    /**
     * Writes marker children into numbered slots of markerOptions: symbol writes 0, size 1, spPr 2
     * and extLst 3. size without val becomes 7, and symbol without val is parsed from the text
     * none.
     */
    static void readMarker(DocumentBodyBuilder documentBodyBuilder, MarkerOptions markerOptions) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("marker")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    markerOptions.getProperties().setProperty(3, ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 18:
                    LabelMetrics labelMetrics = new LabelMetrics();
                    readShapeProperties(documentBodyBuilder, labelMetrics);
                    markerOptions.getProperties().setProperty(2, labelMetrics);
                    break;
                case 105:
                    markerOptions.getProperties().setProperty(1, currentRoot.getIntAttribute("val", 7));
                    break;
                case 106:
                    markerOptions.getProperties().setProperty(0, ValueParser.parseMarkerSymbol(currentRoot.getStringAttribute("val", "none")));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
    }

    /**
     * Reads a dLbls-style group. Group-level settings go into the DataPoint's shared label
     * options, each individual label is parsed against those options, and labels listed as hidden
     * are marked deleted. complete is called once at the end.
     */
    static DataPoint readDataLabels(DocumentBodyBuilder documentBodyBuilder, Node3 node3, DataSeries dataSeries) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        DataPoint dataPoint = new DataPoint(node3, dataSeries);
        // A null series is allowed here; the group is then built without touching any series flag.
        if (dataSeries != null) {
            dataSeries.setHasDataLabels(true);
        }
        ChartLabelOptions labelOptions = dataPoint.getLabelOptions();
        String localName = currentRoot.getLocalName();
        // A non-empty pos attribute in the namespace from FieldCodeChecker.getNamespace(28, false)
        // fills option slot 2, the same slot a dLblPos child writes.
        if (com.belvovio.metadata.internal.arabic.internal.StringUtils2.matches(currentRoot.getNamespaceURI(), FieldCodeChecker.getNamespace(28, false))) {
            String position = currentRoot.getStringAttribute("pos", "");
            if (com.belvovio.metadata.internal.arabic.internal.StringUtils.isNotEmpty(position)) {
                labelOptions.setProperty(2, ValueParser.parseLabelPosition(position));
            }
        }
        while (currentRoot.moveToNextChild(localName)) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                // These are the group settings the shared option reader understands. Other
                // elements it could parse, such as layout, idx, tx, separator-free extras and the
                // field table, reach the default branch here instead and are skipped.
                case 14:
                case 18:
                case 25:
                case 26:
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                case 112:
                case 113:
                case 114:
                case 115:
                case 116:
                case 117:
                case 118:
                    readDataLabelOption(documentBodyBuilder, labelOptions, false);
                    break;
                // dLbl and dataLabel both produce one label, built with the group options passed
                // in as its base.
                case 29:
                case 119:
                    dataPoint.addLabel(readDataLabel(documentBodyBuilder, labelOptions, dataSeries));
                    break;
                // A dataLabelHidden without idx gets -1 and is ignored. With an idx, the label at
                // that index is marked deleted, using whatever object getLabel returns for that
                // index.
                case 120:
                    int hiddenIndex = currentRoot.getIntAttribute("idx", -1);
                    if (hiddenIndex >= 0) {
                        dataPoint.getLabel(hiddenIndex).setDeleted(true);
                        break;
                    } else {
                        break;
                    }
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        // complete runs only after every child has been read, so it sees the full set of labels
        // and options.
        dataPoint.complete();
        return dataPoint;
    }

    /**
     * Reads one label. In the namespace from FieldCodeChecker.getNamespace(28, false) the pos and
     * idx attributes come first; then every child goes to readDataLabelOption, which skips names
     * it does not know.
     */
    private static DataLabelProperty readDataLabel(DocumentBodyBuilder documentBodyBuilder, ChartLabelOptions chartLabelOptions, DataSeries dataSeries) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        DataLabelProperty dataLabelProperty = new DataLabelProperty(chartLabelOptions, dataSeries);
        String localName = currentRoot.getLocalName();
        if (com.belvovio.metadata.internal.arabic.internal.StringUtils2.matches(currentRoot.getNamespaceURI(), FieldCodeChecker.getNamespace(28, false))) {
            while (currentRoot.moveToNextAttribute()) {
                switch (elementNames.indexOf(currentRoot.getLocalName())) {
                    case 19:
                        dataLabelProperty.getLabelOptions().setProperty(2, ValueParser.parseLabelPosition(currentRoot.getValue()));
                        break;
                    case 27:
                        dataLabelProperty.setIndex(currentRoot.getValueAsInt());
                        break;
                    default:
                        skipAttribute(currentRoot);
                        break;
                }
            }
            currentRoot.moveToElement();
        }
        // No switch is needed here, because readDataLabelOption dispatches on the child's name
        // itself and also handles the default skip.
        while (currentRoot.moveToNextChild(localName)) {
            readDataLabelOption(documentBodyBuilder, dataLabelProperty.getLabelOptions(), false);
        }
        return dataLabelProperty;
    }

    /**
     * Reads label options stored in an ext element. They are built without a parent and with the
     * builder's chart context, and the extension flag passed on changes how spPr is read.
     */
    static ChartLabelOptions readExtDataLabels(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        ChartLabelOptions chartLabelOptions = new ChartLabelOptions(null, documentBodyBuilder.getChartContext(), false);
        while (documentBodyBuilder.getCurrentRoot().moveToNextChild("ext")) {
            readDataLabelOption(documentBodyBuilder, chartLabelOptions, true);
        }
        return chartLabelOptions;
    }

    /**
     * Dispatches one child element to a numbered option slot. Each case writes one slot and
     * returns, and unknown names are skipped. A later element for the same slot replaces an
     * earlier one.
     */
    private static void readDataLabelOption(DocumentBodyBuilder documentBodyBuilder, ChartLabelOptions chartLabelOptions, boolean isExtension) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        switch (elementNames.indexOf(currentRoot.getLocalName())) {
            case 14:
                chartLabelOptions.setProperty(19, ExtensionListReader.read(documentBodyBuilder));
                return;
            case 18: {
                // Inside an ext element, spPr is read by ExtShapePropertiesReader into slot 21;
                // otherwise it becomes a LabelMetrics in slot 15.
                if (isExtension) {
                    ExtShapeProperties extShapeProperties = new ExtShapeProperties();
                    ExtShapePropertiesReader.read(documentBodyBuilder, extShapeProperties);
                    chartLabelOptions.setProperty(21, extShapeProperties);
                    return;
                }
                LabelMetrics labelMetrics = new LabelMetrics();
                readShapeProperties(documentBodyBuilder, labelMetrics);
                chartLabelOptions.setProperty(15, labelMetrics);
                return;
            }
            case 22:
                chartLabelOptions.setProperty(4, readLayout(documentBodyBuilder));
                return;
            case 25: {
                // Label text properties use a fresh LabelLeaderLines holder, filled by
                // readTextProperties and stored in slot 17.
                LabelLeaderLines textProperties = new LabelLeaderLines();
                readTextProperties(documentBodyBuilder, textProperties);
                chartLabelOptions.setProperty(17, textProperties);
                return;
            }
            case 26:
                // Each show flag and delete defaults to true when its val attribute is absent.
                chartLabelOptions.setProperty(1, currentRoot.getBooleanAttribute("val", true));
                return;
            case 27:
                chartLabelOptions.setProperty(3, currentRoot.getIntAttribute("val", 0));
                return;
            case 55:
                chartLabelOptions.setProperty(16, readText(documentBodyBuilder));
                return;
            case 107:
                chartLabelOptions.setProperty(2, ValueParser.parseLabelPosition(currentRoot.getStringAttribute("val", "center")));
                return;
            case 108:
                chartLabelOptions.setProperty(5, readNumberFormat(currentRoot));
                return;
            case 109:
                // The separator is the element's text content, not a val attribute.
                chartLabelOptions.setProperty(6, currentRoot.readElementString());
                return;
            case 110:
                chartLabelOptions.setProperty(7, currentRoot.getBooleanAttribute("val", true));
                return;
            case 111:
                chartLabelOptions.setProperty(8, currentRoot.getBooleanAttribute("val", true));
                return;
            case 112:
                chartLabelOptions.setProperty(13, currentRoot.getBooleanAttribute("val", true));
                return;
            case 113:
                chartLabelOptions.setProperty(9, currentRoot.getBooleanAttribute("val", true));
                return;
            case 114:
                chartLabelOptions.setProperty(10, currentRoot.getBooleanAttribute("val", true));
                return;
            case 115:
                chartLabelOptions.setProperty(11, currentRoot.getBooleanAttribute("val", true));
                return;
            case 116:
                chartLabelOptions.setProperty(12, currentRoot.getBooleanAttribute("val", true));
                return;
            // leaderLines is a wrapper whose spPr is read into a new LabelMetrics stored in slot
            // 18.
            case 117: {
                LabelMetrics leaderLines = new LabelMetrics();
                readContainedShapeProperties(documentBodyBuilder, leaderLines);
                chartLabelOptions.setProperty(18, leaderLines);
                return;
            }
            // visibility writes the same slots as showSerName (11), showCatName (8) and showVal
            // (12). The attribute defaults are false, false and true, and whichever of these
            // elements comes last wins.
            case 118:
                chartLabelOptions.setProperty(11, currentRoot.getBooleanAttribute("seriesName", false));
                chartLabelOptions.setProperty(8, currentRoot.getBooleanAttribute("categoryName", false));
                chartLabelOptions.setProperty(12, currentRoot.getBooleanAttribute("value", true));
                return;
            case 121:
                chartLabelOptions.setProperty(14, currentRoot.getBooleanAttribute("val", true));
                return;
            case 122:
                chartLabelOptions.setProperty(20, currentRoot.getBooleanAttribute("val", true));
                return;
            case 123:
                readFieldTable(currentRoot, chartLabelOptions);
                return;
            default:
                skipElement(currentRoot);
                return;
        }
    }

    /**
     * Gathers the entries of a dlblFieldTable, each parsed from its own outer XML by
     * FieldTableEntryParser. The list is stored in slot 22.
     */
    private static void readFieldTable(XmlElementReader2 xmlElementReader2, ChartLabelOptions chartLabelOptions) {
        xmlElementReader2.getLocalName();
        ArrayList list = new ArrayList<>();
        // This moves to the first entry; each readOuterXml call then consumes one entry and leaves
        // the cursor on the next entry or on the closing tag.
        xmlElementReader2.moveToNextChild("dlblFieldTable");
        // Each entry is consumed whole, which moves the reader forward to the closing tag.
        while (!"dlblFieldTable".equals(xmlElementReader2.getLocalName())) {
            com.belvovio.metadata.internal.arabic.internal.CollectionUtil.add(list,
                    com.belvovio.metadata.internal.core.office.document.internal.FieldTableEntryParser.parse(xmlElementReader2.readOuterXml()));
        }
        // A table with no entries leaves slot 22 unset instead of storing an empty list.
        if (list.size() > 0) {
            chartLabelOptions.setProperty(22, list);
        }
    }

    /**
     * Reads errBars. The minus and plus children fill the value containers of the two sides
     * through readDataSources. The value child is a double with a default of 0.0, and noEndCap
     * without val reads as true.
     */
    static ErrorBars readErrorBars(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        ErrorBars errorBars = new ErrorBars();
        while (currentRoot.moveToNextChild("errBars")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    errorBars.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 18:
                    readShapeProperties(documentBodyBuilder, errorBars.getShapeProperties());
                    break;
                case 124:
                    errorBars.setErrorBarType(ValueParser.parseErrorBarType(currentRoot.getStringAttribute("val", "")));
                    break;
                case 125:
                    errorBars.setDirection(ValueParser.parseErrorBarDirection(currentRoot.getStringAttribute("val", "")));
                    break;
                case 126:
                    errorBars.setValueType(ValueParser.parseErrorValueType(currentRoot.getStringAttribute("val", "")));
                    break;
                case 127:
                    readDataSources(documentBodyBuilder, errorBars.getMinus().getValues());
                    break;
                case 128:
                    readDataSources(documentBodyBuilder, errorBars.getPlus().getValues());
                    break;
                case 129:
                    errorBars.setNoEndCap(currentRoot.getBooleanAttribute("val", true));
                    break;
                case 130:
                    errorBars.setValue(currentRoot.getDoubleAttribute("val", 0.0d));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return errorBars;
    }

    /**
     * Adds every data source found under the current element to extensionContainer.
     * AlternateContent children are expanded into choice and fallback items, and unrecognised
     * children are skipped and add nothing.
     */
    static void readDataSources(DocumentBodyBuilder documentBodyBuilder, ExtensionContainer extensionContainer) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        String localName = currentRoot.getLocalName();
        while (currentRoot.moveToNextChild(localName)) {
            // AlternateContent is matched by a plain string comparison because the name is absent
            // from elementNames.
            if ("AlternateContent".equals(currentRoot.getLocalName())) {
                readAlternateContent(documentBodyBuilder, extensionContainer);
            } else {
                ExtensionItem extensionItem = readDataSourceElement(documentBodyBuilder);
                if (extensionItem != null) {
                    extensionContainer.add(extensionItem);
                }
            }
        }
    }

    /**
     * Walks an AlternateContent element. Choice items are added normally, and Fallback items are
     * added after beginFallback has been called on the container.
     */
    private static void readAlternateContent(DocumentBodyBuilder documentBodyBuilder, ExtensionContainer extensionContainer) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        String localName = currentRoot.getLocalName();
        while (currentRoot.moveToNextChild(localName)) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 131:
                    readChoice(documentBodyBuilder, extensionContainer);
                    break;
                case 132:
                    readFallback(documentBodyBuilder, extensionContainer);
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
    }

    /**
     * Each recognised child of Choice becomes a normal container item, and null results from
     * unrecognised children are dropped.
     */
    private static void readChoice(DocumentBodyBuilder documentBodyBuilder, ExtensionContainer extensionContainer) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("Choice")) {
            ExtensionItem extensionItem = readDataSourceElement(documentBodyBuilder);
            if (extensionItem != null) {
                extensionContainer.add(extensionItem);
            }
        }
    }

    private static void readFallback(DocumentBodyBuilder documentBodyBuilder, ExtensionContainer extensionContainer) throws Exception {
        // beginFallback is called before the first fallback item is read, even when the Fallback
        // element turns out to be empty.
        extensionContainer.beginFallback();
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("Fallback")) {
            ExtensionItem extensionItem = readDataSourceElement(documentBodyBuilder);
            if (extensionItem != null) {
                extensionContainer.addFallback(extensionItem);
            }
        }
    }

    /**
     * Maps one element to a data-source item. References go through readDataSource, and literals
     * become a SeriesData read directly. It returns null after skipping anything else, so callers
     * must test for null.
     */
    private static ExtensionItem readDataSourceElement(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        switch (elementNames.indexOf(currentRoot.getLocalName())) {
            case 80:
            case 83:
            case 91:
            case 94:
                // strRef, datalabelsRange, multiLvlStrRef and numRef are read here. strDim and
                // numDim are not in this list and fall to the default branch.
                return readDataSource(documentBodyBuilder);
            // The SeriesData type must be set before readCache runs, because readCache types each
            // point by it; strLit is given 1 and so yields string points.
            case 133:
                SeriesData seriesData = new SeriesData(1);
                readCache(documentBodyBuilder, seriesData);
                return new ExtensionItem(seriesData);
            case 134:
                SeriesData seriesData2 = new SeriesData(3);
                readMultiLevelCache(documentBodyBuilder, seriesData2);
                return new ExtensionItem(seriesData2);
            // numLit is given type 2, so its points are numeric and take the literal's format code
            // when they have none.
            case 135:
                SeriesData seriesData3 = new SeriesData(2);
                readCache(documentBodyBuilder, seriesData3);
                return new ExtensionItem(seriesData3);
            default:
                skipElement(currentRoot);
                return null;
        }
    }

    /**
     * Reads a trendline. The name comes from element text; forward, backward and intercept are
     * doubles with a default of 0.0; order and period are ints with a default of 0; and the
     * display flags read as true when val is absent.
     */
    static TrendlineData readTrendline(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        TrendlineData trendlineData = new TrendlineData();
        while (currentRoot.moveToNextChild("trendline")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    trendlineData.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 18:
                    readShapeProperties(documentBodyBuilder, trendlineData.getShapeProperties());
                    break;
                case 43:
                    trendlineData.setName(currentRoot.readElementString());
                    break;
                case 136:
                    trendlineData.setBackward(currentRoot.getDoubleAttribute("val", 0.0d));
                    break;
                case 137:
                    trendlineData.setDisplayEquation(currentRoot.getBooleanAttribute("val", true));
                    break;
                case 138:
                    trendlineData.setDisplayRSquared(currentRoot.getBooleanAttribute("val", true));
                    break;
                case 139:
                    trendlineData.setForward(currentRoot.getDoubleAttribute("val", 0.0d));
                    break;
                case 140:
                    trendlineData.setIntercept(currentRoot.getDoubleAttribute("val", 0.0d));
                    break;
                case 141:
                    trendlineData.setOrder(currentRoot.getIntAttribute("val", 0));
                    break;
                case 142:
                    trendlineData.setPeriod(currentRoot.getIntAttribute("val", 0));
                    break;
                case 143:
                    // The trendline label is parsed by its own reader, which also accepts a numFmt
                    // child.
                    trendlineData.setLabel(readTrendlineLabel(documentBodyBuilder));
                    break;
                case 144:
                    trendlineData.setTrendlineType(ValueParser.parseTrendlineType(currentRoot.getStringAttribute("val", "")));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return trendlineData;
    }

    /**
     * Reads trendlineLbl children into a TrendlineLabel. The recognised children are extLst, spPr,
     * layout, txPr, tx and numFmt.
     */
    private static TrendlineLabel readTrendlineLabel(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        TrendlineLabel trendlineLabel = new TrendlineLabel();
        while (currentRoot.moveToNextChild("trendlineLbl")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    trendlineLabel.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 18:
                    readShapeProperties(documentBodyBuilder, trendlineLabel.getShapeProperties());
                    break;
                case 22:
                    trendlineLabel.setLayout(readLayout(documentBodyBuilder));
                    break;
                case 25:
                    readTextProperties(documentBodyBuilder, trendlineLabel.getTextProperties());
                    break;
                case 55:
                    trendlineLabel.setText(readText(documentBodyBuilder));
                    break;
                case 108:
                    trendlineLabel.setNumberFormat(readNumberFormat(currentRoot));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return trendlineLabel;
    }

    /**
     * Reads an fmtOvr element. Its idx attribute must be read before the child loop moves the
     * cursor off the element's attributes.
     */
    static FormatOverride readFormatOverride(DocumentBodyBuilder documentBodyBuilder) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        FormatOverride formatOverride = new FormatOverride();
        formatOverride.setIndex(currentRoot.getIntAttribute("idx", 0));
        while (currentRoot.moveToNextChild("fmtOvr")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    formatOverride.setExtensionList(ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 18:
                    // A fresh LabelMetrics is installed before reading, so the override has shape
                    // properties only when spPr is present.
                    formatOverride.setShapeProperties(new LabelMetrics());
                    readShapeProperties(documentBodyBuilder, formatOverride.getShapeProperties());
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return formatOverride;
    }

    /**
     * Reads a type attribute and an extLst child into two caller-chosen property keys. This lets
     * one method serve any element of that shape; a missing type is passed on as an empty string.
     */
    static void readTypedItem(DocumentBodyBuilder documentBodyBuilder, ReferenceItem referenceItem, int typeKey, int extensionListKey) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        String localName = currentRoot.getLocalName();
        referenceItem.setProperty(typeKey, ValueParser.parseItemType(currentRoot.getStringAttribute("type", "")));
        while (currentRoot.moveToNextChild(localName)) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    referenceItem.setProperty(extensionListKey, ExtensionListReader.read(documentBodyBuilder));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
    }

    /**
     * Reads minColor, midColor and maxColor through ColorReader with the builder's colour context.
     * An absent colour child leaves its slot as ValueColors created it.
     */
    static ValueColors readValueColors(DocumentBodyBuilder documentBodyBuilder) {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        ValueColors valueColors = new ValueColors();
        while (currentRoot.moveToNextChild("valueColors")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 145:
                    valueColors.setMinColor(ColorReader.read(currentRoot, documentBodyBuilder.getColorContext()));
                    break;
                case 146:
                    valueColors.setMidColor(ColorReader.read(currentRoot, documentBodyBuilder.getColorContext()));
                    break;
                case 147:
                    valueColors.setMaxColor(ColorReader.read(currentRoot, documentBodyBuilder.getColorContext()));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
        return valueColors;
    }

    /**
     * Writes layoutPr children into numbered slots of layoutProperties. parentLabelLayout writes
     * 0, regionLabelLayout 1, the visibility attributes 2 to 6, aggregation 7, binning 8,
     * statistics 10, subtotals 11 and extLst 12. geography and other names are skipped.
     */
    static void readLayoutProperties(DocumentBodyBuilder documentBodyBuilder, LayoutProperties layoutProperties) throws Exception {
        XmlElementReader2 currentRoot = documentBodyBuilder.getCurrentRoot();
        while (currentRoot.moveToNextChild("layoutPr")) {
            switch (elementNames.indexOf(currentRoot.getLocalName())) {
                case 14:
                    layoutProperties.setProperty(12, ExtensionListReader.read(documentBodyBuilder));
                    break;
                case 118:
                    // Inside layoutPr, visibility is read from its attributes by readVisibility,
                    // not by the data-label visibility handling.
                    readVisibility(currentRoot, layoutProperties);
                    break;
                case 148:
                    layoutProperties.setProperty(0, ValueParser.parseParentLabelLayout(currentRoot.getStringAttribute("val", "")));
                    break;
                case 149:
                    layoutProperties.setProperty(1, ValueParser.parseRegionLabelLayout(currentRoot.getStringAttribute("val", "")));
                    break;
                case 150:
                    // aggregation is recorded by its presence alone; it has no value to read.
                    layoutProperties.setProperty(7, Boolean.TRUE);
                    break;
                case 151:
                    layoutProperties.setProperty(8, readBinning(currentRoot));
                    break;
                case 152:
                    // statistics contributes only its quartileMethod attribute, with a missing
                    // value passed on as an empty string.
                    layoutProperties.setProperty(10, ValueParser.parseQuartileMethod(currentRoot.getStringAttribute("quartileMethod", "")));
                    break;
                case 153:
                    layoutProperties.setProperty(11, readSubtotals(currentRoot));
                    break;
                default:
                    skipElement(currentRoot);
                    break;
            }
        }
    }

    /**
     * Copies the connectorLines, meanLine, meanMarker, nonoutliers and outliers attributes into
     * slots 2 to 6, then returns the cursor to the element.
     */
    private static void readVisibility(XmlElementReader2 xmlElementReader2, LayoutProperties layoutProperties) {
        while (xmlElementReader2.moveToNextAttribute()) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 155:
                    layoutProperties.setProperty(2, xmlElementReader2.getValueAsBoolean());
                    break;
                case 156:
                    layoutProperties.setProperty(3, xmlElementReader2.getValueAsBoolean());
                    break;
                case 157:
                    layoutProperties.setProperty(4, xmlElementReader2.getValueAsBoolean());
                    break;
                case 158:
                    layoutProperties.setProperty(5, xmlElementReader2.getValueAsBoolean());
                    break;
                case 159:
                    layoutProperties.setProperty(6, xmlElementReader2.getValueAsBoolean());
                    break;
                default:
                    skipAttribute(xmlElementReader2);
                    break;
            }
        }
        xmlElementReader2.moveToElement();
    }

    /**
     * Reads binning from its attributes (intervalClosed, underflow, overflow) and then from its
     * binSize and binCount children.
     */
    private static BinningOptions readBinning(XmlElementReader2 xmlElementReader2) {
        BinningOptions binningOptions = new BinningOptions();
        while (xmlElementReader2.moveToNextAttribute()) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 160:
                    binningOptions.setProperty(2, ValueParser.parseIntervalClosedSide(xmlElementReader2.getValue()));
                    break;
                case 161:
                    // The cast expects BinningOptions to already hold an AutoOrValue in slots 3
                    // and 4, which readAutoOrValue then fills in place with "auto" or a number.
                    readAutoOrValue(xmlElementReader2, (AutoOrValue) binningOptions.getProperty(3));
                    break;
                case 162:
                    readAutoOrValue(xmlElementReader2, (AutoOrValue) binningOptions.getProperty(4));
                    break;
                default:
                    skipAttribute(xmlElementReader2);
                    break;
            }
        }
        xmlElementReader2.moveToElement();
        while (xmlElementReader2.moveToNextChild("binning")) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 163:
                    // binSize without val becomes 1.0, and binCount without val becomes 6.
                    binningOptions.setProperty(0, xmlElementReader2.getDoubleAttribute("val", 1.0d));
                    break;
                case 164:
                    binningOptions.setProperty(1, xmlElementReader2.getIntAttribute("val", 6));
                    break;
                default:
                    skipElement(xmlElementReader2);
                    break;
            }
        }
        return binningOptions;
    }

    /**
     * Collects the val of each idx child in document order, with a missing val giving 0. An
     * element without idx children yields an empty list, not null.
     */
    private static ArrayList<Integer> readSubtotals(XmlElementReader2 xmlElementReader2) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        while (xmlElementReader2.moveToNextChild("subtotals")) {
            switch (elementNames.indexOf(xmlElementReader2.getLocalName())) {
                case 27:
                    com.belvovio.metadata.internal.arabic.internal.CollectionUtil.add(arrayList, Integer.valueOf(xmlElementReader2.getIntAttribute("val", 0)));
                    break;
                default:
                    skipElement(xmlElementReader2);
                    break;
            }
        }
        return arrayList;
    }
}
