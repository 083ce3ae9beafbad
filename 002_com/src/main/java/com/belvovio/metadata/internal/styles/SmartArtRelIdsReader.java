/*
 * Builds a shape from a relIds element. read checks the current element, creates the shape and its
 * chart element, then loads one part per recognised attribute, using the attribute value as the
 * part name. Each part is read between pushPart and popPart on the shared reader context, which
 * reads the referenced part and then returns to the caller's part. After the attributes, a linked
 * shape on the loaded model is linked back to the new shape, and the shape is closed with
 * endShape.
 */
package com.belvovio.metadata.internal.styles;

final class SmartArtRelIdsReader extends AttributeReaderBase {
    private ReaderContext source;

    /**
     List of possible attributes of relIds element from smartart drawing xml settings.
     */
    private static final com.belvovio.metadata.internal.office.document.model.internal.NameTable elementNames = new com.belvovio.metadata.internal.office.document.model.internal.NameTable(
            "cs",
            "dm",
            "lo",
            "qs");

    private SmartArtRelIdsReader(ReaderContext context) {
        source = context;
    }

    /**
     * Returns null without reading anything when the current element's local name is not relIds.
     */
    static ClippableShape read(ReaderContext context) throws Exception {
        XmlReader2 reader = context.getXmlReader();
        if (!"relIds".equals(reader.getLocalName()))
            return null;

        SmartArtRelIdsReader relReader = new SmartArtRelIdsReader(context);

        ClippableShape shape = new ClippableShape(context.getDocument(), (byte) 0);
        // beginShape here is paired with the endShape call after the attribute loop.
        context.beginShape(shape);

        RestrictedChartElement chart = new RestrictedChartElement();
        shape.setChartElement(chart);

        while (reader.moveToNextAttribute()) {
            // Indexes follow elementNames: 0 is cs (legend), 1 is dm (chart model), 2 is lo (plot
            // area) and 3 is qs (title element).
            switch (elementNames.indexOf(reader.getLocalName())) {

                case 3:
                    chart.setTitleElement(relReader.readStyle(reader.getValue()));
                    break;

                case 1:
                    chart.setChartModel(relReader.readLayoutPart(reader.getValue()));
                    break;

                case 0:
                    chart.setLegend(relReader.readColorStyle(reader.getValue()));
                    break;

                case 2:
                    chart.setPlotArea(relReader.readTableDrawing(reader.getValue()));
                    break;

                default:
                    skipUnknownAttribute(reader);
                    break;
            }
        }

        // Runs after the attribute loop so that the model loaded from dm is in place before
        // linking.
        if (chart.getChartModel().getLinkedShape() != null)
            chart.getChartModel().getLinkedShape().linkTo(shape);

        context.endShape(18);

        return shape;
    }

    private PlotArea readTableDrawing(String name) throws Exception {
        source.pushPart(name);
        PlotArea plot = PlotAreaReader.read(source, name);
        source.popPart();

        return plot;
    }

    private DataModel readLayoutPart(String name) throws Exception {
        DataModel model;

        source.pushPart(name);
        model = DataModelReader.read(source);
        source.popPart();

        // The model's drawing part is located through its relationship id, with the diagram
        // extension entry's id taking precedence.
        model.setDrawing(takeDrawingPart(resolveImageRelId(model)));

        return model;
    }

    private static String resolveImageRelId(DataModel model) {
        String relName = model.getDrawingRelId();
        seriesItem item;

        // When the extension list holds an entry for the diagram drawing URI, its relationship id
        // replaces the model's own id.
        if (model.hasExtensionList() && (item = (seriesItem) model.getExtensionList().getByUri("http://schemas.microsoft.com/office/drawing/2008/diagram")) != null) {
            relName = item.getRelId();
        }

        return relName;
    }

    private DrawingBase takeDrawingPart(String name) throws Exception {
        // A missing or empty name yields no drawing.
        if (!com.belvovio.metadata.internal.office.document.model.internal.StringUtils.isNotEmpty(name)) {
            return null;
        }

        DrawingBase oePicture;
        String relName;

        // Reads only when the name resolves to a path and the part has not been processed already.
        // A drawing that is read has remove() called on it before it is returned.
        if (com.belvovio.metadata.internal.office.document.model.internal.StringUtils.isNotEmpty(relName = source.resolvePartPath(name)) && !source.isPartProcessed(name)) {
            if ((oePicture = readDrawingPart(name)) != null) {
                oePicture.remove();
            }

            return oePicture;
        }

        return null;
    }

    private DrawingBase readDrawingPart(String name) throws Exception {
        Drawing oePicture = null;

        // An IllegalStateException while parsing becomes a warning with a null result; popPart
        // still runs after the catch.
        try {
            source.pushPart(name);
            oePicture = DrawingReader.read(source);
        }
        catch (IllegalStateException ex) {
            String message = com.belvovio.metadata.internal.office.document.model.internal.StringExtensions.format("Can not parse content some of diagram drawing object from specified path. {0}: {1}", "Detail message", ex.getMessage());
            source.warn(65536, 2, message);
        }

        source.popPart();

        return oePicture;
    }

    private ColorStyle readColorStyle(String name) throws Exception {
        source.pushPart(name);
        ColorStyle result = ColorStyleReader.read(source, source.getStyleContext());
        source.popPart();

        return result;
    }

    private DiagramStyle readStyle(String name) throws Exception {
        source.pushPart(name);
        DiagramStyle style = DiagramStyleReader.read(source, source.getStyleContext());
        source.popPart();

        return style;
    }
}
