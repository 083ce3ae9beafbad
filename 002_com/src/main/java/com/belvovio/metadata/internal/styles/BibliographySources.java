/*
 * Loads bibliography sources and a selected citation style for a document, and gathers static XML
 * and RTF writing helpers in a nested class. Construction scans every non-empty document part for
 * a Sources root, which sets sourcePath and fills the tag-keyed source map. resolve then loads the
 * style once through ensureLoaded, searching embedded resources first and the bundled styles
 * second, and runs the loaded transform over a given stream. The nested helpers write chart-type
 * elements, drawing shape trees, the people part, web-extension task panes, an RTF font table and
 * theme-font names. The DOCX helpers write through the writer's current XmlWriter, so push and pop
 * calls must stay balanced around any new part.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.c.a.w.ref.ObjectRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BibliographySources {
    /**
     * Style file names, in lower case, that getBuiltinSource may load from bundled resources; the
     * static initializer fills it with a single entry.
     */
    private static com.belvovio.metadata.internal.arabic.internal.ReadOnlyList<String> knownStyles;

    /**
     * Set by readSourceValue from the selected-style value; stays null when no Sources root
     * supplies one, and ensureLoaded then reports no style.
     */
    private String sourcePath;
    private DocumentContext document;
    /**
     * Keyed by each source's tag, so a later source with the same tag replaces the earlier one in
     * this HashMap.
     */
    private Map<String, CitationSource> sources = new HashMap<>();
    /**
     * Built by ensureLoaded and used by readSource; it stays null when no style could be found.
     */
    private com.belvovio.metadata.internal.arabic.internal.XmlSourceReader sourceReader;
    /**
     * Set before the first lookup is attempted, so an empty path or a missing style is searched
     * for only once; later calls just report whether sourceReader exists.
     */
    private boolean loaded;

    /**
     * Parsing happens during construction, so sourcePath and the sources map are already filled
     * when the constructor returns; parts that fail to parse are skipped, not reported.
     */
    BibliographySources(DocumentContext document) throws Exception {
        this.document = document;
        PartWriter.parseSourcesPart(this, document);
    }

    public final String getSourcePath() {
        return sourcePath;
    }

    final Map<String, CitationSource> getSources() {
        return sources;
    }

    /**
     * Throws IllegalStateException when no style could be loaded; otherwise returns the
     * transformed stream, or null if the transform itself throws.
     */
    final com.belvovio.metadata.internal.arabic.internal.SourceStream resolve(com.belvovio.metadata.internal.arabic.internal.SourceStream baseStream) throws Exception {
        if (!ensureLoaded())
            throw new IllegalStateException();

        return readSource(baseStream);
    }

    /**
     * Returns true only when a style reader exists; the first call does the lookup and load, and
     * any later call reuses that outcome.
     */
    final boolean ensureLoaded() throws Exception {
        if (loaded)
            return sourceReader != null;

        loaded = true;
        if (com.belvovio.metadata.internal.arabic.internal.StringUtils2.isNullOrEmpty(getSourcePath()))
            return false;

        com.belvovio.metadata.internal.arabic.internal.SourceStream xsl = findSource(getSourcePath(), document);
        if (xsl == null)
            return false;

        // The style stream is closed in the finally block whether or not load succeeds, so the
        // reader must not depend on the stream after load returns.
        try {
            sourceReader = new com.belvovio.metadata.internal.arabic.internal.XmlSourceReader();
            sourceReader.load(xsl);
        } finally {
            if (xsl != null) xsl.close();
        }


        return true;
    }

    /**
     * Any exception from the transform is swallowed and turned into a null result, so callers of
     * resolve must handle null.
     */
    private com.belvovio.metadata.internal.arabic.internal.SourceStream readSource(com.belvovio.metadata.internal.arabic.internal.SourceStream baseStream) throws Exception {
        try {
            return sourceReader.transform(baseStream);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * An embedded resource with the given path takes priority over a bundled style with the same
     * file name.
     */
    private static com.belvovio.metadata.internal.arabic.internal.SourceStream findSource(String path, DocumentContext document) throws Exception {
        if (getEmbeddedSource(path, document) != null)
            return getEmbeddedSource(path, document);


        return getBuiltinSource(path);
    }

    /**
     * Returns null only when the document has no resource store; when a store exists, whatever
     * getResource returns for the path is wrapped as a stream.
     */
    private static com.belvovio.metadata.internal.arabic.internal.SourceStream getEmbeddedSource(String path, DocumentContext document) throws Exception {

        ResourceStore resources = document.getResources().getStore();
        if (resources != null) {
            return com.belvovio.metadata.internal.arabic.internal.SourceStream.fromBytes(resources.getResource(path));
        }

        return null;
    }

    private static com.belvovio.metadata.internal.arabic.internal.SourceStream getBuiltinSource(String path) {

        // Only the styles bundled as resources can be loaded by file name.
        String name = com.belvovio.metadata.internal.arabic.internal.StringUtils2.stripPath(path, '\\').toLowerCase();
        if (knownStyles.contains(name)) {
            // The resource name is a fixed prefix followed by the lower-cased file name, looked up
            // relative to DocumentContext.
            String resourceName = new StringBuilder("Aspose.Words.Resources.Bibliography.").append(name).toString();
            return com.belvovio.metadata.internal.arabic.internal.CultureTags.getResourceStream(resourceName, DocumentContext.class);
        }

        return null;
    }

    /**
     * Groups stateless static helpers; the only instance member is the Averager method.
     */
    static class PartWriter implements Averager {
        /**
         * Every part with data is tried in turn. Because readSourceList clears the map whenever it
         * meets a Sources root, the map ends up holding only the entries of the last such part.
         */
        static void parseSourcesPart(BibliographySources sources, DocumentContext document) throws Exception {
            for (PackagePart part : document.getParts()) {
                if (part.getData().length != 0)
                    parseSourcesEntry(sources, part);
            }
        }

        /**
         * Any failure while reading one part is swallowed, so one malformed part does not stop the
         * scan of the remaining parts.
         */
        private static void parseSourcesEntry(BibliographySources sources, PackagePart part) throws Exception {
            try {
                parseSourcesBytes(sources, part.getData());
            } catch (Exception ex) {
                // Parts that cannot be read as bibliography sources are skipped.
            }
        }

        /**
         * The byte stream is closed in finally even when reading throws; the exception still
         * reaches parseSourcesEntry, which discards it.
         */
        private static void parseSourcesBytes(BibliographySources sources, byte[] data) throws Exception {
            com.belvovio.metadata.internal.arabic.internal.ByteStream stream = new com.belvovio.metadata.internal.arabic.internal.ByteStream(data);
            try {
                com.belvovio.metadata.internal.arabic.internal.XmlReader reader = new com.belvovio.metadata.internal.arabic.internal.XmlReader(stream, true);
                parseSourcesRoot(sources, reader);
            } finally {
                stream.close();
            }
        }

        /**
         * Roots with any other local name are ignored, so parts that are not bibliography parts
         * leave sourcePath and the map untouched.
         */
        private static void parseSourcesRoot(BibliographySources sources, com.belvovio.metadata.internal.arabic.internal.XmlReader reader) {
            if (!"Sources".equals(reader.getLocalName()))
                return;

            // The value read comes first, then the source list; both use the same reader, so this
            // order decides where the list read begins.
            readSourceValue(sources, reader);
            readSourceList(sources, reader);
        }

        /**
         * Walks the nodes the reader yields; case 0 matches the first name given to
         * attributeNames, and its value becomes sourcePath, the last match winning.
         */
        private static void readSourceValue(BibliographySources sources, com.belvovio.metadata.internal.arabic.internal.XmlReader reader) {
            while (reader.advance()) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        sources.sourcePath = reader.getValue();
                        break;
                }
            }
        }

        private static void readSourceList(BibliographySources sources, com.belvovio.metadata.internal.arabic.internal.XmlReader reader) {
            // The map is cleared before the start check, so a root that passes the name test but
            // is not a Sources start still leaves the map empty.
            sources.getSources().clear();
            if (!reader.isStart("Sources"))
                return;

            while (!reader.isEnd("Sources")) {
                // Case 1 matches the second name in attributeNames; its inner text is parsed into
                // a CitationSource and stored under that source's tag.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        String xml = reader.readText();
                        CitationSource source = new CitationSource(xml);
                        sources.getSources().put(source.getTag(), source);
                        break;
                }
            }
        }

        /**
         * Adds size and line spacing and divides by the relative spacing; for example 12 and 2
         * over 1.4 gives 10. As Java doubles, a zero divisor gives infinity or NaN, not an
         * exception.
         */
        @Override
        public double average(double size, double lineSpacingPt, double relLineSpacing) {
            return (size + lineSpacingPt) / relLineSpacing;
        }

        /**
         * Two independent tests can set the fill flag: background colour equal to all four border
         * colours, or all four border styles matching NONE. A missing declaration fails its test,
         * and the flag is only ever set to true, never cleared.
         */
        static void applyUniformBorder(ComputedStyle s, ClippableShape node) {
            CssDeclaration backgroundColor = s.getProperty("background-color");
            CssDeclaration topColor = s.getProperty("border-top-color");
            CssDeclaration rightColor = s.getProperty("border-right-color");
            CssDeclaration bottomColor = s.getProperty("border-bottom-color");
            CssDeclaration leftColor = s.getProperty("border-left-color");
            if (backgroundColor != null && topColor != null && rightColor != null && bottomColor != null && leftColor != null) {
                if (backgroundColor.getValue().equalsValue(topColor.getValue()) && backgroundColor.getValue().equalsValue(rightColor.getValue()) && backgroundColor.getValue().equalsValue(bottomColor.getValue()) &&
                        backgroundColor.getValue().equalsValue(leftColor.getValue())) {
                    ClippableShape shape = node;
                    shape.getRenderingState().getFillFormat().setFlag(true);
                }
            }
            CssDeclaration topStyle = s.getProperty("border-top-style");
            CssDeclaration rightStyle = s.getProperty("border-right-style");
            CssDeclaration bottomStyle = s.getProperty("border-bottom-style");
            CssDeclaration leftStyle = s.getProperty("border-left-style");
            if (topStyle != null && topStyle.getValue().matches(BorderCollapse.NONE) && rightStyle != null && rightStyle.getValue().matches(BorderCollapse.NONE) &&
                    bottomStyle != null && bottomStyle.getValue().matches(BorderCollapse.NONE) && leftStyle != null && leftStyle.getValue().matches(BorderCollapse.NONE)) {
                ClippableShape shape = node;
                shape.getRenderingState().getFillFormat().setFlag(true);
            }
        }

        /**
         * The chart-type element wraps all properties, so the name is resolved first; an unknown
         * type throws before anything is written.
         */
        static void writeChart(Node3 series, DocxWriter writer, boolean isStrict) throws Exception {
            String name = chartElementName(series.getChartType(), isStrict);
            writer.getCurrentWriter().startElement(name);
            writeChartProperties(series, writer, isStrict);
            writer.getCurrentWriter().endElement(name);
        }

        /**
         * Types 0 to 15 each map to one element name, for example 7 gives pieChart, with the
         * prefix chosen by isStrict; any other value throws IllegalArgumentException.
         */
        private static String chartElementName(int chartType, boolean isStrict) {
            switch (chartType) {
                case 0:
                    return ShadingSprmWriter.withPrefix("areaChart", isStrict);
                case 1:
                    return ShadingSprmWriter.withPrefix("area3DChart", isStrict);
                case 2:
                    return ShadingSprmWriter.withPrefix("lineChart", isStrict);
                case 3:
                    return ShadingSprmWriter.withPrefix("line3DChart", isStrict);
                case 4:
                    return ShadingSprmWriter.withPrefix("stockChart", isStrict);
                case 5:
                    return ShadingSprmWriter.withPrefix("radarChart", isStrict);
                case 6:
                    return ShadingSprmWriter.withPrefix("scatterChart", isStrict);
                case 7:
                    return ShadingSprmWriter.withPrefix("pieChart", isStrict);
                case 8:
                    return ShadingSprmWriter.withPrefix("pie3DChart", isStrict);
                case 9:
                    return ShadingSprmWriter.withPrefix("doughnutChart", isStrict);
                case 10:
                    return ShadingSprmWriter.withPrefix("barChart", isStrict);
                case 11:
                    return ShadingSprmWriter.withPrefix("bar3DChart", isStrict);
                case 12:
                    return ShadingSprmWriter.withPrefix("ofPieChart", isStrict);
                case 13:
                    return ShadingSprmWriter.withPrefix("surfaceChart", isStrict);
                case 14:
                    return ShadingSprmWriter.withPrefix("surface3DChart", isStrict);
                case 15:
                    return ShadingSprmWriter.withPrefix("bubbleChart", isStrict);
                default:
                    throw new IllegalArgumentException("Unexpected Dml chart type");
            }
        }

        /**
         * Properties are written in a fixed element order, not in property-id order, and each one
         * only when set. Properties 5, 7 and 9 are unboxed without a null check, so they must hold
         * a Boolean.
         */
        private static void writeChartProperties(Node3 series, DocxWriter writer, boolean isStrict) throws Exception {
            XmlWriter xml = writer.getCurrentWriter();
            ChartProperties props = series.getChartProps();
            // Property 15 is an Integer code turned into the barDir value; the other enum-coded
            // properties below follow the same cast-and-map pattern.
            Object p = props.getProperty(15);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("barDir", isStrict), "val", ChartEnumValues.barDir(((Integer) p).intValue()));

            p = props.getProperty(28);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("ofPieType", isStrict), "val", ChartEnumValues.ofPieType(((Integer) p).intValue()));

            p = props.getProperty(32);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("radarStyle", isStrict), "val", ChartEnumValues.radarStyle(((Integer) p).intValue()));

            p = props.getProperty(33);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("scatterStyle", isStrict), "val", ChartEnumValues.scatterStyle(((Integer) p).intValue()));

            p = props.getProperty(35);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("wireframe", isStrict), "val", p);


            p = props.getProperty(12);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("grouping", isStrict), "val", ChartEnumValues.grouping(((Integer) p).intValue()));

            p = props.getProperty(14);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("varyColors", isStrict), "val", p);

            p = props.getProperty(13);
            // When property 13 is set, writing is delegated with the whole series, not with the
            // property value.
            if (p != null)
                OoxmlPartWriter.writeChart(series, writer);

            p = props.getProperty(3);
            if (p != null)
                ShadingSprmWriter.write((SeriesGroup) p, writer, isStrict);

            // A line element is written only when its model (4, 6 or 8) is set; the paired flag
            // (5, 7 or 9) is read first even when the model is absent.
            Object b1 = props.getProperty(4);
            boolean v1 = (Boolean) props.getPropertyValue(5);
            if (b1 != null)
                ShadingSprmWriter.write(ShadingSprmWriter.withPrefix("dropLines", isStrict), (gridlineModel) b1, writer, v1, isStrict);

            b1 = props.getProperty(6);
            boolean v2 = (Boolean) props.getPropertyValue(7);
            if (b1 != null)
                ShadingSprmWriter.write(ShadingSprmWriter.withPrefix("hiLowLines", isStrict), (gridlineModel) b1, writer, v2, isStrict);

            p = props.getProperty(11);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("gapWidth", isStrict), "val", p);

            p = props.getProperty(10);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("gapDepth", isStrict), "val", p);

            p = props.getProperty(16);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("shape", isStrict), "val", ChartEnumValues.shapeType(((Integer) p).intValue()));

            p = props.getProperty(17);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("overlap", isStrict), "val", p);

            p = props.getProperty(31);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("splitType", isStrict), "val", ChartEnumValues.splitType(((Integer) p).intValue()));

            p = props.getProperty(30);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("splitPos", isStrict), "val", p);

            p = props.getProperty(27);
            if (p != null)
                ShadingSprmWriter.write((int[]) p, xml, isStrict);

            p = props.getProperty(29);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("secondPieSize", isStrict), "val", p);

            b1 = props.getProperty(8);
            if (b1 != null)
                ShadingSprmWriter.write(ShadingSprmWriter.withPrefix("serLines", isStrict), (gridlineModel) b1, writer, ((Boolean) props.getPropertyValue(9)).booleanValue(), isStrict);


            p = props.getProperty(18);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("bubble3D", isStrict), "val", p);

            p = props.getProperty(19);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("bubbleScale", isStrict), "val", p);

            p = props.getProperty(20);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("showNegBubbles", isStrict), "val", p);

            p = props.getProperty(21);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("sizeRepresents", isStrict), "val", ChartEnumValues.sizeRepresents(((Integer) p).intValue()));

            p = props.getProperty(22);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("firstSliceAng", isStrict), "val", p);

            p = props.getProperty(23);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("holeSize", isStrict), "val", p);


            p = props.getProperty(26);
            if (p != null)
                ShadingSprmWriter.write((AnnotationList) p, writer, isStrict);

            p = props.getProperty(24);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("marker", isStrict), "val", p);

            p = props.getProperty(25);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("smooth", isStrict), "val", p);

            p = props.getProperty(34);
            if (p != null)
                ShadingSprmWriter.write((AxisList) p, writer, isStrict);

            // Properties 0, 1 and 2 each produce a separate axId element, so up to three axis ids
            // are written in this order.
            p = props.getProperty(0);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("axId", isStrict), "val", p);

            p = props.getProperty(1);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("axId", isStrict), "val", p);

            p = props.getProperty(2);
            if (p != null)
                xml.writeElement(ShadingSprmWriter.withPrefix("axId", isStrict), "val", p);

            p = props.getProperty(36);
            if (p != null)
                ExtensionWriter.write(ShadingSprmWriter.defaultPrefix(isStrict), (com.belvovio.metadata.internal.arabic.internal.AnnotationSet) p, writer);
        }

        /**
         * Mode 2 counts as strict and selects the namespace URIs declared on the root; the tree
         * itself is written by writeGroup under dsp:spTree.
         */
        static void writeShapeTree(ShapeNode shape, DocxWriter writer) throws Exception {
            XmlWriter xml = writer.getCurrentWriter();
            boolean isStrict = writer.getMode() == 2;
            xml.startRootElement("dsp:drawing");
            xml.writeAttribute("xmlns:dgm", BufferedStream.getNamespaceUri(8, isStrict));
            xml.writeAttribute("xmlns:dsp", BufferedStream.getNamespaceUri(24, isStrict));
            xml.writeAttribute("xmlns:a", BufferedStream.getNamespaceUri(6, isStrict));
            writeGroup("dsp:spTree", shape, writer);
            xml.endRootElement();
        }

        /**
         * The same shape object is cast to NodeCopy and to ShapeStyle, so it must implement both.
         * The text body and its transform are written only when a transform exists.
         */
        private static void writeShape(ChartSeriesInfo shape, DocxWriter writer) throws Exception {
            XmlWriter xml = writer.getCurrentWriter();
            xml.startElement("dsp:sp");
            xml.writeAttribute("modelId", LayoutEnumParser.format(shape.getModelId()));
            PropertyHelper.write("dsp", (NodeCopy) shape, writer);
            PropertyHelper.write("dsp", (ShapeStyle) shape, writer);
            ShadingSprmWriter.write("dsp", shape.getStyleRef(), writer);
            if (shape.getTransform() != null) {
                PropertyHelper.write("dsp:txBody", shape.getTransform().getBody(), writer);
                PropertyHelper.write("dsp:txXfrm", shape.getTransform().getXfrm(), writer);
            }

            xml.endElement("dsp:sp");
        }

        /**
         * Recursive: the group's own properties come first, then each child in order, with node
         * type 0 written as a shape and type 3 as a nested dsp:grpSp group. Children of any other
         * type produce no output.
         */
        private static void writeGroup(String elementName, ShapeNode with, DocxWriter writer) throws Exception {
            XmlWriter xml = writer.getCurrentWriter();
            xml.startElement(elementName);
            PropertyHelper.write("dsp", with.getFillObject(), writer);
            ChartXmlWriter.writeGroupShapeProperties("dsp", (GroupShapeProperties) with.getFillObject(), writer);
            Iterator children = with.getChildren(0, false).iterator();
            while (children.hasNext()) {
                ClippableShape child = (ClippableShape) children.next();
                switch (child.getFillObject().getNodeType()) {
                    case 0:
                        writeShape((ChartSeriesInfo) child.getFillObject(), writer);
                        break;
                    case 3:
                        writeGroup("dsp:grpSp", (ShapeNode) child, writer);
                        break;
                }
            }

            xml.endElement(elementName);
        }

        /**
         * Opens the graphicFrame element and writes the xfrm only for frames that are not inline;
         * the element stays open here, and writeDrawing closes the current element with
         * endCurrent.
         */
        static void writeGraphicFrame(ShapeNode shape, DocxWriter writer) throws Exception {
            NodeCopy copy = shape.getFillObject();
            String prefix = drawingPrefix(writer, copy);
            XmlWriter xml = writer.getCurrentWriter();
            xml.startElement(com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("{0}:graphicFrame", prefix));
            GraphicNode frame = (GraphicNode) copy;
            PropertyHelper.write(prefix, frame, writer);
            if (!frame.isInline(frame)) {
                PropertyHelper.write(com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("{0}:xfrm", prefix), frame.getXfrm(), writer);
            }

        }

        /**
         * The shape must not be null, since its fill object is read unconditionally below.
         */
        static void writeDrawing(DocxWriter writer, ShapeNode shape) throws Exception {
            if (writer != null && shape != null)
                shape.getFillObject();

            NodeCopy copy = shape.getFillObject();
            GraphicNode frame = (GraphicNode) copy;
            String prefix = drawingPrefix(writer, copy);
            // Writes the xfrm only for inline frames, the opposite case from writeGraphicFrame, so
            // each frame gets its transform from one of the two methods.
            if (frame.isInline(frame))
                PropertyHelper.write(com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("{0}:xfrm", prefix), frame.getXfrm(), writer);


            // endCurrent comes after the graphic, closing whichever element is open on the current
            // writer.
            ExtensionWriter.write(((GraphicNode) shape.getFillObject()).getGraphic(), writer);
            writer.getCurrentWriter().endCurrent();
        }

        /**
         * Inline frames use the a prefix; other frames use wp in strict mode 2 and wpg in every
         * other mode.
         */
        private static String drawingPrefix(DocxWriter writer, NodeCopy copy) {
            copy.getNodeType();
            boolean isStrict = writer.getMode() == 2;
            GraphicNode frame = (GraphicNode) copy;
            return frame.isInline(frame) ? "a" : (isStrict ? "wp" : "wpg");
        }

        /**
         * Nothing is written when the people list is empty or the writer mode is 0. Otherwise a
         * new part is created and pushed, so writePerson's getCurrentWriter reaches it, and
         * popWriter restores the previous writer.
         */
        static void writePeople(DocxWriter writer) throws Exception {
            chartSettings settings = writer.getSettings();
            if (settings.getPeople().getCount() == 0 || writer.getMode() == 0)
                return;


            XmlWriter xml = writer.createPart("people.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.people+xml", writer.getRelationshipFactory().getPeopleRelType());
            writer.pushWriter(xml);
            xml.startRootWithPrefix("w15:people");
            for (Person person : settings.getPeople())
                writePerson(person, writer);

            xml.endRootElement();
            writer.popWriter();
        }

        /**
         * The two endCurrent calls close presenceInfo first, then person, matching the order in
         * which they were opened.
         */
        private static void writePerson(Person person, DocxWriter writer) {
            XmlWriter xml = writer.getCurrentWriter();
            xml.startElement("w15:person");
            xml.writeAttribute("w15:author", person.getAuthor());
            xml.startElement("w15:presenceInfo");
            xml.writeAttribute("w15:providerId", NoteReferenceParser.formatProviderId(person.getProviderId()));
            xml.writeAttributeString("w15:userId", person.getUserId());
            xml.endCurrent();
            xml.endCurrent();
        }

        /**
         * No task-pane part is created when the collection is empty.
         */
        static void writeWebExtensions(WebExtensionsPart part) throws Exception {
            TaskPaneCollection panes = part.getExtensions().getTaskPanes();
            if (panes.getCount() == 0)
                return;


            writeTaskPanes(part, panes);
        }

        /**
         * The part is pushed as the current writer while the panes are written and popped
         * afterwards; each pane gets its own relationship id, built from the new part's id and
         * that pane's padding value.
         */
        private static void writeTaskPanes(WebExtensionsPart part, TaskPaneCollection panes) throws Exception {
            ObjectRef relationship = new ObjectRef<>(null);
            XmlWriter xml = part.createPart(null, "/word/webextensions/taskpanes.xml", "application/vnd.ms-office.webextensiontaskpanes+xml", part.getRelationshipFactory().getTaskPanesRelType(), relationship);
            relationship.get();
            part.pushWriter(xml);
            xml.startRootElement("wetp:taskpanes");
            xml.writeAttributeString("xmlns:wetp", "http://schemas.microsoft.com/office/webextensions/taskpanes/2010/11");
            for (TableColumnFormat taskPane : panes) {
                writeTaskPane(xml, taskPane, RelIdFactory.createRelId(part, xml.getPartId(), taskPane.getPadding()));
            }

            xml.endRootElement();
            part.popWriter();
        }

        /**
         * Writes the pane's layout attributes, then a reference element that declares the
         * relationship namespace for the given mode and carries relId.
         */
        private static void writeTaskPane(XmlWriter xml, TableColumnFormat taskPane, String relId) {
            xml.startElement("wetp:taskpane");
            xml.writeAttribute("dockstate", NoteReferenceParser.formatDockState(taskPane.getSpan()));
            xml.writeBoolAttribute("locked", taskPane.isLocked());
            xml.writeFlagAttribute("visibility", taskPane.isVisible());
            xml.writeDoubleAttribute("width", taskPane.getWidth());
            xml.writeIntAttribute("row", taskPane.getIndex());
            boolean isStrict = xml.getMode() == 2;
            xml.writeElement("wetp:webextensionref", "xmlns:r", BufferedStream.getNamespaceUri(0, isStrict), "r:id", relId);
            xml.endElement("wetp:taskpane");
        }

        /**
         * The writer's charset is set to code page 1252 before the table starts. Catalog fonts are
         * written first, with index i and id 0, then each extra font id with its index from
         * getFontIndex; endGroup closes the table group.
         */
        static void writeFontTable(RtfDocument document) throws Exception {
            RtfWriter writer = document.getFontWriter();
            writer.beginFontTable();
            writer.setCharset(com.belvovio.metadata.internal.arabic.internal.StringSource.forCodePage(1252));
            writer.writeControlWord("\\fonttbl");
            FontCatalog catalog = document.getFonts();

            int i;
            for (i = 0; i < catalog.getCount(); ++i)
                writeFont(writer, i, catalog.getEntry(i), 0);

            Iterator fontIds = document.getFontIds().iterator();
            while (fontIds.hasNext()) {
                int id = (Integer) fontIds.next();
                writeFont(writer, document.getFontIndex(id), (CatalogEntry) document.getFontEntries().getEntry(id), id);
            }


            writer.endGroup();
            writer.writeNewLine();
        }

        /**
         * The charset keyword starts at 0. It takes the entry's own charset when the mapped code
         * page equals 932 or the name has non-ASCII characters, and becomes 2 when the entry
         * already uses 2 or the name counts as a symbol font. For example, an ASCII name with
         * charset 0 that maps to 1252 gives 0.
         */
        private static void writeFont(RtfWriter writer, int fontIndex, CatalogEntry fontEntry, int customId) throws Exception {
            writer.writeNewLine();
            writer.beginFontEntry();
            writer.writeKeyword(FontIndexFormatter.format(customId));
            writer.writeFontIndex("\\f", fontIndex);
            writeFontFamily(writer, fontEntry);
            int charset = 0;
            int mappedCharset;
            if ((mappedCharset = com.belvovio.metadata.internal.arabic.internal.CharsetMapper.mapCharset(fontEntry.getCharset(), 1252)) == 932 || !isAscii(fontEntry.getName()))
                charset = fontEntry.getCharset();


            charset = fontEntry.getCharset() != 2 && !com.belvovio.metadata.internal.arabic.internal.TextUtil.isSymbol(fontEntry.getName()) ? charset : 2;
            writer.writeFontIndex("\\fcharset", charset);
            writeFontPitch(writer, fontEntry);
            writePanose(writer, fontEntry);
            writeEmbeddedFonts(writer, fontEntry);
            String fontName = fontEntry.getName();
            String altName = fontEntry.getAltName();
            // When the main name is not ASCII but the alternate name is, the alternate is replaced
            // by the main name.
            if (!isAscii(fontEntry.getName()) && isAscii(fontEntry.getAltName())) {
                altName = fontEntry.getName();
            }

            if (com.belvovio.metadata.internal.arabic.internal.StringUtils.hasText(altName))
                writer.writeAltName("\\*\\falt", altName, 1);


            // The writer switches to the mapped code page before the font name is written, so that
            // name is encoded with the font's own code page rather than 1252.
            writer.setCharset(com.belvovio.metadata.internal.arabic.internal.StringSource.forCodePage(mappedCharset));
            writer.writeFontName(fontName, 3);
            writer.endFontEntry();
            writer.endGroup();
        }

        /**
         * Accepts only characters from space (32) up to 127; control characters count as
         * non-ASCII, an empty string gives true, and a null string throws.
         */
        private static boolean isAscii(String text) {
            for (int i = 0; i < text.length(); ++i) {
                if (' ' > text.charAt(i) || text.charAt(i) >= 128)
                    return false;
            }

            return true;
        }

        /**
         * Family codes 1 to 5 map to the five RTF family keywords; any other code writes \fnil.
         */
        private static void writeFontFamily(RtfWriter writer, CatalogEntry fontEntry) throws Exception {
            switch (fontEntry.getFamily()) {
                case 1:
                    writer.writeKeyword("\\froman");
                    break;
                case 2:
                    writer.writeKeyword("\\fswiss");
                    break;
                case 3:
                    writer.writeKeyword("\\fmodern");
                    break;
                case 4:
                    writer.writeKeyword("\\fscript");
                    break;
                case 5:
                    writer.writeKeyword("\\fdecor");
                    break;
                default:
                    writer.writeKeyword("\\fnil");
            }

        }

        /**
         * Only pitch codes 1 and 2 emit a keyword; any other value leaves pitch out.
         */
        private static void writeFontPitch(RtfWriter writer, CatalogEntry fontEntry) throws Exception {
            switch (fontEntry.getPitch()) {
                case 1:
                    writer.writeKeyword("\\fprq1");
                    break;
                case 2:
                    writer.writeKeyword("\\fprq2");
                    break;
            }

        }

        /**
         * The panose bytes are written as hex inside their own destination group, which endGroup
         * closes.
         */
        private static void writePanose(RtfWriter writer, CatalogEntry fontEntry) throws Exception {
            if (fontEntry.getPanose() != null) {
                writer.writeControlWord("\\*\\panose");
                writer.writeBytesHex(fontEntry.getPanose());
                writer.endGroup();
            }

        }

        /**
         * For each non-null embedded collection, the font whose name matches the entry's name is
         * looked up. When it has bytes, they are written in two calls split at the computed header
         * size, all inside the fontemb group.
         */
        private static void writeEmbeddedFonts(RtfWriter writer, CatalogEntry fontEntry) throws Exception {
            if (fontEntry.isEmbedded()) {
                writer.writeControlWord("\\*\\fontemb");
                writer.writeKeyword("\\ftruetype");
                EmbeddedFont[] embeddedFonts;
                int count = (embeddedFonts = fontEntry.getEmbeddedFonts()).length;

                for (int i = 0; i < count; ++i) {
                    EmbeddedFont fonts;
                    if ((fonts = embeddedFonts[i]) != null) {
                        EmbeddedFont embeddedFont;
                        if ((embeddedFont = fonts.findByName(fontEntry.getName())) != null) {
                            byte[] data;
                            if ((data = embeddedFont.getBytes()) != null) {
                                int headerSize = com.belvovio.metadata.internal.arabic.internal.TypeCaster.headerSize(data);
                                writer.writeBytes(data, 0, headerSize);
                                writer.writeBytes(data, headerSize, data.length);
                            }
                        }
                    }
                }

                writer.endGroup();
            }
        }

        /**
         * Values combine a group in the high bits with a region in the low bits; for example 65537
         * is 65536 + 1, giving MajorAscii. The masks 65535 and 16711680 have names of their own,
         * and any other value throws.
         */
        static String toString(int enumValue) {
            switch (enumValue) {
                case 0:
                    return "None";
                case 1:
                    return "Ascii";
                case 2:
                    return "Bidi";
                case 3:
                    return "EastAsia";
                case 4:
                    return "HAnsi";
                case 65535:
                    return "RegionMask";
                case 65536:
                    return "Major";
                case 65537:
                    return "MajorAscii";
                case 65538:
                    return "MajorBidi";
                case 65539:
                    return "MajorEastAsia";
                case 65540:
                    return "MajorHAnsi";
                case 131072:
                    return "Minor";
                case 131073:
                    return "MinorAscii";
                case 131074:
                    return "MinorBidi";
                case 131075:
                    return "MinorEastAsia";
                case 131076:
                    return "MinorHAnsi";
                case 16711680:
                    return "GroupMask";
                default:
                    throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown ThemeFont value, please update ThemeFontHelper.ToString().");
            }
        }

        /**
         * prepare runs before the theme is read. An invalid theme or an IllegalStateException
         * gives null, while other exceptions propagate; the entry's value falls back to the
         * default string when the typeface is empty.
         */
        static ThemeFontEntry readThemeFont(com.belvovio.metadata.internal.arabic.internal.ThemeFontSource source) throws Exception {
            source.prepare();

            String typeface;
            try {
                com.belvovio.metadata.internal.arabic.internal.ParsedTheme theme;
                if (!(theme = com.belvovio.metadata.internal.arabic.internal.ThemeParser.parse(source.getTheme())).isValid())
                    return null;

                typeface = theme.getFontInfo().getTypeface();
            } catch (IllegalStateException ex) {
                return null;
            }

            ThemeFontEntry clone;
            (clone = new ThemeFontEntry()).setType(65);
            clone.setValue(com.belvovio.metadata.internal.arabic.internal.StringUtils.hasText(typeface) ? com.belvovio.metadata.internal.arabic.internal.StringSource.fromString(typeface) : com.belvovio.metadata.internal.arabic.internal.StringSource.defaultString());
            return clone;
        }
    }

    /**
     * Position matters: readSourceValue matches case 0 against the first name and readSourceList
     * matches case 1 against the second.
     */
    private final static com.belvovio.metadata.internal.arabic.internal.NameTable attributeNames = new com.belvovio.metadata.internal.arabic.internal.NameTable("SelectedStyle", "Source");

    static {
        // Runs once when the class loads, so knownStyles is set before any instance can call
        // getBuiltinSource.
        ArrayList<String> styles;
        (styles = new ArrayList<>()).add("ieee2006officeonline.xsl");
        knownStyles = new com.belvovio.metadata.internal.arabic.internal.ReadOnlyList<String>(styles);
    }
}
