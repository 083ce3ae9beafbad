/*
 * Turns an in-memory document model into OOXML parts and an RTF stream, and also runs XPath
 * queries on custom XML data. Chart series, DrawingML shapes, styles and VBA items all go through
 * the DocxWriter's current element writer. Each start call must therefore be matched by its end
 * call on the same writer; writeStyles pushes a new writer for the styles part and pops it when
 * done. The RTF path first writes the header, then renders the body into a separate buffer, runs
 * the table writers, and splices the buffered body back in before the info, settings and trailer.
 * The XPath helper can share parsed documents across calls through a DocumentCache keyed by a
 * caller-supplied string.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.belvovio.metadata.internal.styles.internal.AnnotationSet;
import com.belvovio.metadata.internal.styles.internal.AttributeReader;
import com.belvovio.metadata.internal.styles.internal.ByteStream;
import com.belvovio.metadata.internal.styles.internal.ElementSink;
import com.belvovio.metadata.internal.styles.internal.OleContainer;
import com.belvovio.metadata.internal.styles.internal.PackagePart;
import com.belvovio.metadata.internal.styles.internal.ProductKind;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.internal.XmlDocuments;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;

/**
 * Writes OOXML and RTF document parts: custom XML lookups, chart series, DrawingML, styles and the VBA project.
 */
class OoxmlPartWriter implements ICombiner
{
    /**
     * Evaluates xpath against the XML in data and returns the matching nodes. If nothing matches,
     * a relative path is retried with a leading slash, so "ns0:Tags" becomes "/ns0:Tags". If the
     * first match is in the PartnerControls namespace, the query is run again one level deeper, on
     * TermInfo/TermName under the prefix mapped to that namespace. Any exception yields the list
     * assigned last rather than propagating.
     */
    static ArrayList<Node> selectNodes(byte[] data, String xpath, String mappings, String key, DocumentCache cache) throws Exception {
        // Starts as an empty list, so a failure while loading or parsing still returns an empty,
        // non-null list.
        ArrayList<Node> result = new ArrayList<Node>();

        try
        {
            Document doc = loadDocument(data, key, cache);
            // parseMappings returns null when mappings has no text, and that null map is handed on
            // to the XPath selection as is.
            Map<String, String> ns = parseMappings(mappings);
            result = XmlDocuments.selectNodes(doc.getDocumentElement(), xpath, ns);
            // Only a path that found nothing and does not already start with "/" is retried in
            // absolute form.
            if (result.size() == 0 && !StringUtils2.startsWith(xpath, "/", ProductKind.ORDINAL))
            {
                xpath = StringUtils2.format("/{0}", xpath);
                result = XmlDocuments.selectNodes(doc.getDocumentElement(), xpath, ns);
            }

            // PartnerControls results are narrowed to their nested term names, so the caller
            // receives the names rather than the enclosing elements.
            if (hasPartnerControlsNamespace(result))
            {
                // The prefix is found by searching the mappings for the entry whose value is the
                // PartnerControls namespace URI; the first such entry wins.
                String partnerControlsPrefix = "";
                for (Map.Entry<String, String> item : ns.entrySet())
                    if ("http://schemas.microsoft.com/office/infopath/2007/PartnerControls".equals(item.getValue()))
                    {
                        partnerControlsPrefix = item.getKey();
                        break;
                    }
                // With xpath "/ns0:Keywords" and prefix "pc", the new path is
                // "/ns0:Keywords/pc:TermInfo/pc:TermName"; the {1} placeholder is filled twice.
                xpath = StringUtils2.format("{0}/{1}:TermInfo/{1}:TermName", xpath, partnerControlsPrefix);
                result = XmlDocuments.selectNodes(doc.getDocumentElement(), xpath, ns);
            }

            return result;
        }
        catch (Exception e)
        {
            // Parse and XPath errors are swallowed here; the result is whatever list was last
            // assigned, possibly from the first or second query.
            return result;
        }
    }

    /**
     * Produces display text from a query result. No nodes gives "". An ordinary result gives only
     * the first node's text. A PartnerControls result gives every node's text, so term names A, B
     * and C become "A; B; C".
     */
    static String getNodesText(ArrayList<Node> nodes) {
        if (nodes.size() == 0)
            return "";
        else if (!hasPartnerControlsNamespace(nodes))
            return nodes.get(0).getTextContent();

        StringBuilder sb = new StringBuilder();
        int count = nodes.size();
        for (int i = 0; i < count; i++)
        {
            TypeCaster.append(sb, nodes.get(i).getTextContent());
            // The separator goes only between items, never after the last one.
            if (i != count - 1)
                TypeCaster.append(sb, "; ");
        }

        return sb.toString();
    }

    /**
     * Only the first node's namespace is checked, so a list is classified entirely by its head; an
     * empty list counts as not PartnerControls.
     */
    static boolean hasPartnerControlsNamespace(ArrayList<Node> nodes) {
        if (nodes.size() > 0 && "http://schemas.microsoft.com/office/infopath/2007/PartnerControls".equals(nodes.get(0).getNamespaceURI()))
            return true;

        return false;
    }

    /**
     * Builds a prefix-to-URI map from a string of namespace declarations. The text is wrapped as
     * the attributes of a dummy map element and each attribute is read back, so
     * `xmlns:ns0="urn:a"` yields key "ns0" with value "urn:a". Text without content gives null,
     * not an empty map.
     */
    private static Map<String, String> parseMappings(String mappings){
        if (!StringUtils.hasText(mappings))
            return null;

        // The mappings text is inserted directly into the element's attribute list, so it must
        // already be well-formed attribute syntax, or the reader fails and selectNodes swallows
        // the error.
        AttributeReader reader = new AttributeReader("<?xml version='1.0' encoding='utf-8' standalone='yes'?><map " + mappings + "/>", null);
        Map<String, String> ns = new HashMap<String, String>();
        // Positions the reader on the map element so the loop below walks that element's
        // attributes.
        reader.moveToContent();
        while (reader.moveToNextAttribute(false))
            TypeCaster.put(ns, reader.getLocalName(), reader.getValue());

        return ns;
    }

    /**
     * Returns the cached document for key when one exists. Otherwise it parses data and, if a
     * cache is given, stores the result under key, so later calls with that key skip parsing. With
     * a null cache every call parses data again, and key is ignored.
     */
    private static Document loadDocument(byte[] data, String key, DocumentCache cache) throws Exception {
        Document doc;
        if (cache == null || !cache.hasDocument(key))
        {
            doc = XmlDocuments.load(new ByteStream(data), true);
            if (cache != null)
                cache.putDocument(key, doc);
        }
        else
        {
            // On a cache hit data is not read at all, so a caller passing different bytes under an
            // existing key still gets the earlier document.
            doc = cache.getDocument(key);
        }

        return doc;
    }

    /**
     * Adds the first two values and subtracts the third; for example 5, 3 and 2 give 6.
     */
    @Override
    public double combine(double val1, double val2, double val3)
    {
        return val1 + val2 - val3;
    }

    /**
     * Writes the series of a chart.
     *
     * @param docModel Chart.
     * @param dmlFormat DOCX document writer.
     */
    static void writeChart(DocumentModel2 docModel, DocxWriter dmlFormat) throws Exception {
        // Attribute 13 of the chart holds the series list; a missing or empty list means no series
        // elements are written.
        ArrayList series = (ArrayList)docModel.getAttributes().fetchAttribute(13);
        if (series == null || series.size() == 0)
            return;

        // The chart type picks the writer that lays out each series' children. Several types share
        // a writer; for example 7, 8, 9 and 12 all use the bar layout. Any type outside 0 to 16
        // throws.
        switch (docModel.getChartType())
        {
            case 0:
            case 1:
                writePieSeries(series, dmlFormat);
                break;
            case 2:
            case 3:
            case 4:
                writeLineSeries(series, dmlFormat);
                break;
            case 5:
                writeStockSeries(series, dmlFormat);
                break;
            case 6:
                writeScatterSeries(series, dmlFormat);
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                writeBarSeries(series, dmlFormat);
                break;
            case 10:
            case 11:
                writeColumnSeries(series, dmlFormat);
                break;
            case 13:
            case 14:
                writeAreaSeries(series, dmlFormat);
                break;
            case 15:
                writeBubbleSeries(series, dmlFormat);
                break;
            case 16:
                writeSeriesCollection(series, dmlFormat);
                break;
            default:
                throw new IllegalArgumentException("Unexpected Dml chart type");
        }
    }

//region Legacy chart

    private static void writeBubbleSeries(ArrayList<DataSeries> series, DocxWriter result) throws Exception {
        // Each series opens a "ser" element here and relies on writeSeriesExtensions to close it,
        // so the two calls must stay paired. In between come the common idx, order, text and shape
        // properties, then data points, labels, trendlines, X and Y error bars, X and Y values,
        // bubble sizes and the bubble3D flag, in that fixed order.
        ElementWriter w = result.getWriter();
        for (DataSeries s : series)
        {
            w.writeStartElement(ShadingSprmWriter.elementName("ser", false));
            writeSeriesCommon(s, result, false);

            //invertIfNegative
            PortionFormat.forChartType(s.getChart().getChartType());
            // The series format's invertIfNegative value is always written, whether true or false.
            w.writeValueElement(ShadingSprmWriter.elementName("invertIfNegative", false), "val", Boolean.valueOf(s.getFormat().getInvertIfNegative()));

            //dPt (Data Point)
            ShadingSprmWriter.writeDataPoints(s, result, false);
            //dLbls (Data Labels)
            if (s.hasDataLabels())
                ShadingSprmWriter.writeDataLabels(s.getDataLabels(), result, false);
            //trendline
            ShadingSprmWriter.writeTrendlines(s.getTrendlines(), result, false);
            //errBars
            ShadingSprmWriter.writeErrorBars(s.getXErrorBars(), result, false);
            // X error bars are written before Y error bars, in every series writer that emits
            // them.
            ShadingSprmWriter.writeErrorBars(s.getYErrorBars(), result, false);
            //xVal
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("xVal", false), s.getXValues().getSource(), result, false);
            //yVal
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("yVal", false), s.getYValues().getSource(), result, false);
            //bubbleSize
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("bubbleSize", false), s.getBubbleSizes().getSource(), result, false);
            //bubble3D
            w.writeValueElement(ShadingSprmWriter.elementName("bubble3D", false), "val", Boolean.valueOf(s.getFormat().getBubble3D()));
            //extLst
            writeSeriesExtensions(s, result, false);
        }
    }

    /**
     * Line series write the marker only when the format has one, and take their category and value
     * sources from the series' X and Y values. They end with the smooth flag before the extension
     * list closes the element.
     */
    private static void writeLineSeries(ArrayList<DataSeries> series, DocxWriter result) throws Exception {
        ElementWriter w = result.getWriter();
        for (DataSeries s : series)
        {
            w.writeStartElement(ShadingSprmWriter.elementName("ser", false));
            writeSeriesCommon(s, result, false);

            // Without a marker the element is omitted entirely, unlike scatter and stock series,
            // which always write it.
            if (s.getFormat().hasMarker())
            {
                //marker
                ShadingSprmWriter.writeMarker(s.getFormat().getMarker(), result, false);
            }

            //dPt (Data Point)
            ShadingSprmWriter.writeDataPoints(s, result, false);
            //dLbls (Data Labels)
            if (s.hasDataLabels())
                ShadingSprmWriter.writeDataLabels(s.getDataLabels(), result, false);
            //trendline
            ShadingSprmWriter.writeTrendlines(s.getTrendlines(), result, false);
            //errBars
            ShadingSprmWriter.writeErrorBars(s.getXErrorBars(), result, false);
            // Error bars precede the category and value sources, matching the child order used by
            // the other legacy writers.
            ShadingSprmWriter.writeErrorBars(s.getYErrorBars(), result, false);
            //cat
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("cat", false), s.getXValues().getSource(), result, false);
            //val
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("val", false), s.getYValues().getSource(), result, false);

            //smooth for line chart
            w.writeValueElement(ShadingSprmWriter.elementName("smooth", false), "val", Boolean.valueOf(s.isSmooth()));

            //extLst
            writeSeriesExtensions(s, result, false);
        }
    }

    /**
     * Bar series write an explosion value only when one is set, then data points, labels, category
     * and value sources. They have no trendline or error bar children.
     */
    private static void writeBarSeries(ArrayList<DataSeries> series, DocxWriter result) throws Exception {
        ElementWriter w = result.getWriter();

        for (DataSeries s : series)
        {
            w.writeStartElement(ShadingSprmWriter.elementName("ser", false));
            writeSeriesCommon(s, result, false);

            // -1 marks an unset explosion, so the element is skipped; any other value, including
            // 0, is written as an integer.
            if (s.getFormat().getExplosion() != -1)
                w.writeValueElement(ShadingSprmWriter.elementName("explosion", false), "val", Integer.valueOf(s.getFormat().getExplosion()));

            ShadingSprmWriter.writeDataPoints(s, result, false);
            if (s.hasDataLabels())
                ShadingSprmWriter.writeDataLabels(s.getDataLabels(), result, false);
            //cat (Category Axis Data)
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("cat", false), s.getXValues().getSource(), result, false);
            //val (Value)
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("val", false), s.getYValues().getSource(), result, false);
            // Writes any extension list and then ends the "ser" element opened at the top of the
            // loop.
            writeSeriesExtensions(s, result, false);
        }
    }

    /**
     * Area series write the fewest children: the common part, the category and value sources, and
     * the extension list that also ends the element.
     */
    private static void writeAreaSeries(ArrayList<DataSeries> series, DocxWriter result) throws Exception {
        ElementWriter w = result.getWriter();
        for (DataSeries s : series)
        {
            w.writeStartElement(ShadingSprmWriter.elementName("ser", false));
            writeSeriesCommon(s, result, false);
            //cat
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("cat", false), s.getXValues().getSource(), result, false);
            //val
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("val", false), s.getYValues().getSource(), result, false);

            //extLst
            writeSeriesExtensions(s, result, false);
        }
    }

    /**
     * Scatter series always write a marker, then points, labels, trendlines, error bars, xVal and
     * yVal sources and a smooth flag. This differs from line series, where the marker is
     * conditional and the sources are named cat and val.
     */
    private static void writeScatterSeries(ArrayList<DataSeries> series, DocxWriter result) throws Exception {
        ElementWriter w = result.getWriter();
        for (DataSeries s : series)
        {
            w.writeStartElement(ShadingSprmWriter.elementName("ser", false));
            writeSeriesCommon(s, result, false);
            //marker
            ShadingSprmWriter.writeMarker(s.getFormat().getMarker(), result, false);
            //dPt (Data Point)
            ShadingSprmWriter.writeDataPoints(s, result, false);
            //dLbls (Data Labels)
            if (s.hasDataLabels())
                ShadingSprmWriter.writeDataLabels(s.getDataLabels(), result, false);
            //trendline
            ShadingSprmWriter.writeTrendlines(s.getTrendlines(), result, false);
            //errBars
            ShadingSprmWriter.writeErrorBars(s.getXErrorBars(), result, false);
            ShadingSprmWriter.writeErrorBars(s.getYErrorBars(), result, false);
            //xVal
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("xVal", false), s.getXValues().getSource(), result, false);
            //yVal
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("yVal", false), s.getYValues().getSource(), result, false);

            //smooth for scatter chart
            w.writeValueElement(ShadingSprmWriter.elementName("smooth", false), "val", Boolean.valueOf(s.isSmooth()));

            //extLst
            writeSeriesExtensions(s, result, false);
        }

    }

    /**
     * Stock series write the marker unconditionally, then points, labels and the category and
     * value sources, with no trendlines or error bars.
     */
    private static void writeStockSeries(ArrayList<DataSeries> series, DocxWriter result) throws Exception {
        ElementWriter w = result.getWriter();
        for (DataSeries s : series)
        {
            w.writeStartElement(ShadingSprmWriter.elementName("ser", false));
            writeSeriesCommon(s, result, false);
            //marker
            ShadingSprmWriter.writeMarker(s.getFormat().getMarker(), result, false);

            //dPt (Data Point)
            ShadingSprmWriter.writeDataPoints(s, result, false);
            //dLbls (Data Labels)
            if (s.hasDataLabels())
                ShadingSprmWriter.writeDataLabels(s.getDataLabels(), result, false);

            //cat (Category Axis Data)
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("cat", false), s.getXValues().getSource(), result, false);

            //val (Value)
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("val", false), s.getYValues().getSource(), result, false);

            //extLst
            writeSeriesExtensions(s, result, false);
        }
    }

    /**
     * Pie series add picture options after the common part, then the same point, label, trendline,
     * error bar and category/value sequence as the other legacy writers.
     */
    private static void writePieSeries(ArrayList<DataSeries> series, DocxWriter result) throws Exception {
        ElementWriter w = result.getWriter();
        for (DataSeries s : series)
        {
            w.writeStartElement(ShadingSprmWriter.elementName("ser", false));
            writeSeriesCommon(s, result, false);

            //pictureOptions
            ShadingSprmWriter.writePictureOptions(s.getFormat().getPictureOptions(), w, false);
            //dPt (Data Point)
            ShadingSprmWriter.writeDataPoints(s, result, false);
            //dLbls (Data Labels)
            if (s.hasDataLabels())
                ShadingSprmWriter.writeDataLabels(s.getDataLabels(), result, false);
            //trendline
            ShadingSprmWriter.writeTrendlines(s.getTrendlines(), result, false);
            //errBars
            ShadingSprmWriter.writeErrorBars(s.getXErrorBars(), result, false);
            ShadingSprmWriter.writeErrorBars(s.getYErrorBars(), result, false);
            //cat (Category Axis Data)
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("cat", false), s.getXValues().getSource(), result, false);
            //val (Value)
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("val", false), s.getYValues().getSource(), result, false);

            //extLst
            writeSeriesExtensions(s, result, false);
        }

    }

    //region Column series

    /**
     * Writes column series.
     *
     * @param series A collection of series to write.
     * @param result DOCX document writer.
     */
    private static void writeColumnSeries(ArrayList<DataSeries> series, DocxWriter result) throws Exception {
        // Column series follow the pie layout but also write invertIfNegative first. They write a
        // shape element only when the series shape is not 6 and differs from the chart's attribute
        // 16. For example, shape 3 on a chart whose attribute 16 holds 3 is omitted. The cast of
        // attribute 16 to Integer requires that attribute to be present.
        ElementWriter w = result.getWriter();
        for (DataSeries s : series)
        {
            w.writeStartElement(ShadingSprmWriter.elementName("ser", false));
            writeSeriesCommon(s, result, false);

            //invertIfNegative
            PortionFormat.forChartType(s.getChart().getChartType());
            w.writeValueElement(ShadingSprmWriter.elementName("invertIfNegative", false), "val", Boolean.valueOf(s.getFormat().getInvertIfNegative()));

            //pictureOptions
            ShadingSprmWriter.writePictureOptions(s.getFormat().getPictureOptions(), w, false);
            //dPt (Data Point)
            ShadingSprmWriter.writeDataPoints(s, result, false);
            //dLbls (Data Labels)
            if (s.hasDataLabels())
                ShadingSprmWriter.writeDataLabels(s.getDataLabels(), result, false);
            //trendline
            ShadingSprmWriter.writeTrendlines(s.getTrendlines(), result, false);
            //errBars
            ShadingSprmWriter.writeErrorBars(s.getXErrorBars(), result, false);
            ShadingSprmWriter.writeErrorBars(s.getYErrorBars(), result, false);
            //cat (Category Axis Data)
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("cat", false), s.getXValues().getSource(), result, false);
            //val (Value)
            ShadingSprmWriter.writeDataSource(ShadingSprmWriter.elementName("val", false), s.getYValues().getSource(), result, false);
            //shape
            if (s.getShape() != 6 && s.getShape() != ((Integer) s.getChart().getAttributes().getAttribute(16)).intValue())
                w.writeValueElement(ShadingSprmWriter.elementName("shape", false), "val", ChartTypeNames.shapeName(s.getShape()));

            // Ends the "ser" element; it must stay the last call of each loop pass.
            writeSeriesExtensions(s, result, false);
        }
    }

    //endregion

    //region New chart

    /**
     * Writes a series collection.
     */
    private static void writeSeriesCollection(ArrayList<DataSeries> series, DocxWriter result) throws Exception {
        // Writes the newer chart form: each series becomes a "series" element whose attributes are
        // written before any child element. ownerIdx is the owner's position in this same list, so
        // an owner at index 2 gives ownerIdx="2", and an owner missing from the list gives no
        // attribute. formatIdx, dataId and axisId are written only when zero or greater.
        ElementWriter w = result.getWriter();
        for (DataSeries s : series)
        {
            w.writeStartElement(ShadingSprmWriter.elementName("series", true));
            w.writeAttribute("layoutId", ChartTypeNames.layoutName(s.getLayout()));

            //hidden
            if (s.isHidden())
                w.writeBooleanAttribute("hidden", s.isHidden());

            //ownerIdx
            if (s.getOwner() != null)
            {
                // indexOf compares with equals, so the owner must be one of the series objects in
                // this list to be found.
                int idx = series.indexOf(s.getOwner());
                if (idx >= 0)
                    w.writeIntAttribute("ownerIdx", idx);
            }

            //uniqueId
            w.writeAttribute("uniqueId", s.getUniqueId());
            //formatIdx
            if (s.getFormatIndex() >= 0)
                w.writeIntAttribute("formatIdx", s.getFormatIndex());

            // With IsNewChart true the common part skips idx and order, because the new form
            // identifies series by the attributes written above.
            writeSeriesCommon(s, result, true);

            // Value colors are written only in the new form, directly after the text and shape
            // properties.
            ShadingSprmWriter.writeValueColors(s.getValueColors(), result);

            //dPt (Data Point)
            ShadingSprmWriter.writeDataPoints(s, result, true);
            //dLbls (Data Labels)
            if (s.hasDataLabels())
                ShadingSprmWriter.writeDataLabels(s.getDataLabels(), result, true);
            //dataId
            if (s.getDataId() >= 0)
                w.writeValueElement(ShadingSprmWriter.elementName("dataId", true), "val", Integer.valueOf(s.getDataId()));

            //layoutPr
            ShadingSprmWriter.writeLayoutProperties(s.getLayoutProperties(), result);
            //axisId
            if (s.getAxisId() >= 0)
                w.writeValueElement(ShadingSprmWriter.elementName("axisId", true), "val", Integer.valueOf(s.getAxisId()));

            //extLst
            writeSeriesExtensions(s, result, true);
        }
    }

    /**
     * Writes the children every series shares: idx and order for legacy charts only, then the
     * series text and the shape properties taken from the series format.
     */
    private static void writeSeriesCommon(DataSeries s, DocxWriter result, boolean IsNewChart) throws Exception {
        ElementWriter w = result.getWriter();

        if (IsNewChart == false)
        {
            w.writeValueElement(ShadingSprmWriter.elementName("idx", IsNewChart), "val", Integer.valueOf(s.getIndex()));
            w.writeValueElement(ShadingSprmWriter.elementName("order", IsNewChart), "val", Integer.valueOf(s.getOrder()));
        }

        //tx (Series Text)
        ShadingSprmWriter.writeSeriesText(s.getText(), result, IsNewChart);
        //spPr (Shape Properties)
        ShapeProperties ll = s.getFormat().getShapeProperties();
        // No extra argument is passed for the shape properties; the element name and namespace
        // follow IsNewChart.
        ShadingSprmWriter.writeShapeProperties(ll, result, IsNewChart, null);
    }

    /**
     * Writes the series extension list when one exists and then ends the series element. The end
     * tag name must match the start, "series" for the new form and "ser" for the legacy form, or
     * the writer's nesting breaks.
     */
    private static void writeSeriesExtensions(DataSeries s, DocxWriter result, boolean IsNewChart) throws Exception {
        AnnotationSet ann = s.getExtensions();
        if (ann != null)
            AnnotationWriter.writeExtensionList(ShadingSprmWriter.extensionPrefix(IsNewChart), ann, result);

        ElementWriter w = result.getWriter();
        String tagName = IsNewChart == true ? "series" : "ser";
        w.writeEndElement(ShadingSprmWriter.elementName(tagName, IsNewChart));
    }

    //endregion

//endregion

    //region DrawingML and VML shape

    /**
     * Writes a graphic data wrapper.
     *
     * @param node DrawingML shape.
     * @param docXmlWriter DOCX document writer
     */
    static void writeGraphicData(ShapeNode node, DocxWriter docXmlWriter) throws Exception {
        // When the node needs the wrapper, opens a:graphic and a:graphicData, with the uri chosen
        // from the node's DrawingML type and compliance mode, then writes the type-specific body.
        // writeGraphicDataEnd must be called after the node's children so the elements close in
        // reverse order.
        if (isGraphicDataWrapper(node))
        {
            XmlWriter w = docXmlWriter.getWriter();
            // Compliance value 2 selects the strict namespace variants for both the a: namespace
            // and the graphicData uri.
            boolean isStrict = docXmlWriter.getCompliance() == 2;
            w.writeStartElement("a:graphic");
            w.writeAttribute("xmlns:a",BufferedStream.getNamespace(6, isStrict));
            w.writeStartElement("a:graphicData");
            w.writeAttribute("uri", NamespaceFormat.getNamespace(node.getDmlNode().getDmlType(), isStrict));
        }

        writeDrawingBody(node, docXmlWriter);
    }

    /**
     * Writes a graphic data wrapper end element.
     *
     * @param node DrawingML shape.
     * @param result DOCX document writer
     */
    static void writeGraphicDataEnd(ShapeNode node, DocxWriter result) throws Exception {
        // The body is ended before the wrapper, reversing the order in which writeGraphicData
        // opened them.
        writeDrawingBodyEnd(node, result);

        if (isGraphicDataWrapper(node))
        {
            result.getWriter().writeEndElement("a:graphicData");
            result.getWriter().writeEndElement("a:graphic");
        }
    }

    /**
     * Returns true if the node needs a graphic data wrapper.
     *
     * @param node DrawingML shape.
     */
    private static boolean isGraphicDataWrapper(ShapeNode node) {
        // Top-level shapes always get the wrapper; otherwise the parent's type decides.
        if (node.isTopLevel())
            return true;

        // A shape whose parent is a shape of DrawingML type 12 also needs the wrapper.
        CompositeNode parentShapeGroup = node.getParentNode();
        // The node type 17 check guards both casts, and the null check skips parents that carry no
        // DrawingML node.
        if (parentShapeGroup.getNodeType() == 17 && ((ShapeNode)parentShapeGroup).getDmlNode() != null &&
                ((ShapeNode)parentShapeGroup).getDmlNode().getDmlType() == 12)
            return true;

        return false;
    }


    /**
     * Starts the body element for the node's DrawingML type. Every case here needs a matching case
     * in writeDrawingBodyEnd, and an unknown type throws in both.
     */
    private static void writeDrawingBody(ShapeNode node, DocxWriter result) throws Exception {
        switch (node.getDmlNode().getDmlType())
        {
            case 12:
                Watch.PartWriter.writeGroupStart(node, result);
                break;
            case 0:
            case 1:
            case 8:
                DrawingWriter.writeShapeStart(node, result);
                break;
            case 2:
                writePicture(node, result);
                break;
            case 3:
            case 9:
                ChartXmlWriter.writeChartStart(node, result);
                break;
            case 5:
            case 10:
                PropertyHelper.writeContainerStart(node, result);
                break;
            case 6:
            case 13:
                PropertyHelper.writeDrawingNode(node, result);
                break;
            case 7:
                PropertyHelper.writeDmlNode(node.getDmlNode(), result);
                break;
            case 11:
                ShadingSprmWriter.writeDrawingElement(node, result);
                break;
            default:
                throw new IllegalArgumentException("Unexpected DrawingML type.");
        }
    }

    /**
     * Ends what writeDrawingBody started. Types 2, 6, 7, 11 and 13 are written whole by their
     * start call, so nothing is closed here. Types 3, 9, 5 and 10 are ended by a single
     * closeElement, so their start writers must leave exactly one element open. Types 12 and 0, 1,
     * 8 have their own end writers.
     */
    private static void writeDrawingBodyEnd(ShapeNode node, DocxWriter result) throws Exception {
        switch (node.getDmlNode().getDmlType())
        {
            case 12:
                Watch.PartWriter.writeGroupEnd(result, node);
                break;
            case 0:
            case 1:
            case 8:
                DrawingWriter.writeShapeEnd(node, result);
                break;
            case 2:
            case 6:
            case 7:
            case 11:
            case 13:
                break;
            case 3:
            case 9:
            case 5:
            case 10:
                result.getWriter().closeElement();
                break;
            default:
                throw new IllegalArgumentException("Unexpected DrawingML type.");
        }
    }

    /**
     * Writes a picture element.
     *
     * @param node DrawingML shape.
     * @param result DOCX document writer
     */
    static void writePicture(ShapeNode node, DocxWriter result) throws Exception {
        // Only DrawingML type 2 nodes are accepted; any other type throws before anything is
        // written.
        NodeCopy shape = node.getDmlNode();
        if (shape.getDmlType() != 2)
            throw new IllegalArgumentException("Unexpected Dml node type.");

        String prefix = "pic";

        // A picture inside a parent of DrawingML type 5 uses the "a" prefix.
        ShapeNode parentShape = node.getParentShape();
        // A null parent keeps the default "pic" prefix.
        if (parentShape != null && parentShape.getDmlNode().getDmlType() == 5)
            prefix = "a";

        // Gives "pic:pic" normally and "a:pic" inside a type 5 parent.
        String pictureElementName = StringUtils2.format("{0}:pic", prefix);
        ShapeData image = (ShapeData)shape;

        XmlWriter w = result.getWriter();
        boolean isStrict = result.getCompliance() == 2;
        w.writeStartElement(pictureElementName);
        // The pic namespace is declared even when the element uses the "a" prefix.
        w.writeAttribute("xmlns:pic", NamespaceFormat.getNamespace(image.getDmlType(), isStrict));
        // Children follow a fixed order: non-visual properties, blip fill, shape properties,
        // extension list, then picture content, all inside the pic element.
        PropertyHelper.writeNonVisualProperties(prefix, shape, result);
        PropertyHelper.writeBlipFill(prefix, image.getBlipFill(), result);
        PropertyHelper.writeShapeProperties(prefix, (ShapePropertiesOwner) image, result);
        AnnotationWriter.writeShapeExtensionList(image.getExtensions(), result);
        ShadingSprmWriter.writePictureContent(image, result);
        w.writeEndElement(pictureElementName);
    }

//endregion

    //region Styles

    /**
     * Writes a styles part.
     *
     * @param result DOCX document writer.
     */
    static void writeStyles(DocxWriter result) throws Exception {
        // Creates the styles.xml part and makes its writer current. Helpers that call
        // result.getWriter() then write into this part until popWriter restores the previous
        // writer. The content order is document defaults, optional latent styles, then every
        // style.
        ElementWriter w = result.createXmlPart("styles.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml",
                result.getRelationTypes().getStylesType());
        result.pushWriter(w);
        w.writeStylesStart();
        writeDocDefaults(result);

        // Latent styles are written only when the save options request them.
        if (result.getSaveOptions().isWriteLatentStyles())
            writeLatentStyles(result);

        writeStyleList(result);
        w.writeEndDocument();
        // Must follow writeEndDocument so the styles part is complete before the outer writer
        // becomes current again.
        result.popWriter();
    }

    /**
     * Writes docDefaults with one run-property default and one paragraph-property default. The
     * three closeElement calls end rPrDefault, pPrDefault and docDefaults, in that order.
     */
    private static void writeDocDefaults(DocxWriter result)throws Exception {
        StyleCollection styles = result.getDocument().getStyles();
        ElementWriter w = result.getWriter();
        w.writeStartElement("w:docDefaults");
        w.writeStartElement("w:rPrDefault");

        PropertyCollection rPrDefault = styles.getDefaultRunProperties();

        // Keys 390 and 340 are dropped when they hold the value 127.
        removeDefaultPriority(rPrDefault, 390);
        removeDefaultPriority(rPrDefault, 340);

        // The same collection is passed both as the properties to write and as their context.
        TableStyleWriter.writeRunProperties(rPrDefault, rPrDefault, result);
        // Ends rPrDefault.
        w.closeElement();
        w.writeStartElement("w:pPrDefault");
        PropertyHelper.writeParagraphProperties(styles.getDefaultParagraphProperties(), result);
        // Ends pPrDefault.
        w.closeElement();
        // Ends docDefaults.
        w.closeElement();
    }

    /**
     * Removes keyId only when it is present and its value is 127; any other value is kept. The int
     * cast requires the stored value to be an Integer.
     */
    private static void removeDefaultPriority(PropertyCollection properties, int keyId) {
        if (properties.contains(keyId))
        {
            if ((int)properties.get(keyId) == 127)
                properties.remove(keyId);
        }
    }

    /**
     * Writes the latentStyles header with the defaults, then one lsdException per named latent
     * style. Each exception carries only the attributes that differ from those defaults. For
     * example, a default uiPriority of 99 and a style priority of 9 produce w:uiPriority="9",
     * while a style at 99 gets no uiPriority attribute.
     */
    private static void writeLatentStyles(DocxWriter result) {
        chartSettings doc = result.getDocument();
        RuleSet rules = doc.getStyles().getLatentStyles();
        ElementWriter w = result.getWriter();
        w.writeStartElement("w:latentStyles");
        w.writeBooleanAttribute("w:defLockedState", rules.getDefaultLocked());
        w.writeIntAttribute("w:defUIPriority", rules.getDefaultUiPriority());
        w.writeBooleanAttribute("w:defSemiHidden", rules.getDefaultSemiHidden());
        w.writeBooleanAttribute("w:defUnhideWhenUsed", rules.getDefaultUnhideWhenUsed());
        w.writeBooleanAttribute("w:defQFormat", rules.getDefaultQuickFormat());
        // w:count is the declared count, which can differ from the number of exceptions actually
        // written below.
        w.writeIntAttribute("w:count", rules.getDeclaredCount());

        // An empty exception list is filled before the loop, so the loop below sees the filled
        // count.
        if (rules.getExceptionCount() <= 0)
            rules.fillExceptions();

        for (int i = 0; i < rules.getExceptionCount(); i++)
        {
            PropertyEntry2 latentStyle = rules.getException(i);

            // An empty string is passed as the fallback name, so styles unknown to StyleFormatter
            // get "" and are skipped by the hasText check.
            String baseName = StyleFormatter.getStyleName(latentStyle.getStyleIdentifier(), "");
            // Only latent styles with a name are written.
            if (StringUtils.hasText(baseName))
            {
                // Styles 372 to 375 are written only when the save options allow it.
                if (!result.getSaveOptions().isWriteExtendedLatentStyles() && (latentStyle.getStyleIdentifier() == 372 || latentStyle.getStyleIdentifier() == 373 ||
                        latentStyle.getStyleIdentifier() == 374 || latentStyle.getStyleIdentifier() == 375))
                    continue;

                w.writeStartElement("w:lsdException");
                w.writeAttributeValue("w:name", baseName);

                // Each attribute is compared with its own default, so a style can write any subset
                // of the five attributes.
                if (latentStyle.isLocked() != rules.getDefaultLocked())
                    w.writeBooleanAttribute("w:locked", latentStyle.isLocked());
                if (latentStyle.isSemiHidden() != rules.getDefaultSemiHidden())
                    w.writeBooleanAttribute("w:semiHidden", latentStyle.isSemiHidden());
                if (latentStyle.getUiPriority() != rules.getDefaultUiPriority())
                    w.writeIntAttribute("w:uiPriority", latentStyle.getUiPriority());
                if (latentStyle.isUnhideWhenUsed() != rules.getDefaultUnhideWhenUsed())
                    w.writeBooleanAttribute("w:unhideWhenUsed", latentStyle.isUnhideWhenUsed());
                if (latentStyle.isQuickFormat() != rules.getDefaultQuickFormat())
                    w.writeBooleanAttribute("w:qFormat", latentStyle.isQuickFormat());

                // Ends the lsdException element for this style.
                w.closeElement();
            }
        }

        // Ends w:latentStyles.
        w.closeElement();
    }

    /**
     * Visits styles by index in collection order; writeStyle itself decides whether a style is
     * emitted.
     */
    private static void writeStyleList(DocxWriter result)  throws Exception {
        StyleCollection styles = result.getDocument().getStyles();
        for (int i = 0; i < styles.getCount(); i++)
        {
            ParagraphProps st = styles.getStyle(i);
            writeStyle(result, st);
        }
    }

    /**
     * Writes one w:style element. Styles rejected by BreakCodes.isWritable produce no output at
     * all. The element holds the type, identity flags, styleId, name, aliases, links to other
     * styles, the on/off flags, an optional rsid, the properties, and for type 3 the table, row,
     * cell and conditional properties.
     */
    private static void writeStyle(DocxWriter result, ParagraphProps style) throws Exception {
        if (!BreakCodes.isWritable(style, result.getDocument().getStyleOptions(), 9))
            return;

        ElementWriter w = result.getWriter();
        w.writeStartElement("w:style");
        w.writeAttributeValue("w:type", NoteReferenceParser.styleTypeName(style.getType()));

        // Identifier 4094 marks the style as custom, while 0, 65, 105 and 107 mark it as a
        // default; every other identifier gets neither attribute.
        switch (style.getStyleIdentifier())
        {
            case 4094:
                w.writeAttributeValue("w:customStyle", "1");
                break;
            case 0:
            case 65:
            case 105:
            case 107:
                w.writeAttributeValue("w:default", "1");
                break;
        }

        // The styleId comes from the writer's mapping of the style index, the same mapping used
        // for basedOn, next and link.
        w.writeAttributeValue("w:styleId", result.getStyleId(style.getStyleIndex()));
        w.writeValElement("w:name", StyleFormatter.getStyleName(style.getStyleIdentifier(), style.getName()));
        w.writeValElement("w:aliases", style.getStyles().getAliases(style, false));

        if (BreakCodes.isDefined(style.getBaseStyleIndex()))
            w.writeValElement("w:basedOn", result.getStyleId(style.getBaseStyleIndex()));

        // next is omitted when it points at the style itself or is undefined.
        if ((style.getNextStyleIndex() != style.getStyleIndex()) && BreakCodes.isDefined(style.getNextStyleIndex()))
            w.writeValElement("w:next", result.getStyleId(style.getNextStyleIndex()));
        if (BreakCodes.isDefined(style.getLinkedStyleIndex()))
            w.writeValElement("w:link", result.getStyleId(style.getLinkedStyleIndex()));

        w.writeOnOffElement("w:autoRedefine", style.isAutoRedefine());
        w.writeOnOffElement("w:hidden", style.isHidden());
        // uiPriority is passed straight through; whether a value is omitted depends on
        // writeIntValElement.
        w.writeIntValElement("w:uiPriority", style.getPriority());
        w.writeOnOffElement("w:semiHidden", style.isSemiHidden());
        w.writeOnOffElement("w:unhideWhenUsed", style.isUnhideWhenUsed());
        w.writeOnOffElement("w:qFormat", style.isQuickFormat());
        w.writeOnOffElement("w:locked", style.isLocked());
        w.writeOnOffElement("w:personal", style.isPersonal());
        w.writeOnOffElement("w:personalCompose", style.isPersonalCompose());
        w.writeOnOffElement("w:personalReply", style.isPersonalReply());

        // rsid 0 means none; any other value is written in hex.
        if (style.getRsid() != 0)
            w.writeValElement("w:rsid", IntValueParser.toHexString(style.getRsid()));

        // Don't write an empty attribute set.
        if (style.getParagraphProperties().getAttributeSet() != null && style.getParagraphProperties().getAttributeSet().getCount() <= 0)
            style.getParagraphProperties().remove(1140);

        // Type 2 styles carry no paragraph properties; every other type writes them.
        if (style.getType() != 2)
            PropertyHelper.writeParagraphProperties(style.getParagraphProperties(), result);

        TableStyleWriter.writeRunProperties(style.getRunProperties(), style, result);

        // Type 3 styles are cast to ListStyle and add table, row and cell properties, followed by
        // one conditional block per entry.
        if (style.getType() == 3)
        {
            ListStyle ls = (ListStyle)style;
            BorderWriter.writeTableProperties(ls.getTableProperties(), true, true, result);
            BorderWriter.writeTableProperties(ls.getRowProperties(), false, true, result);
            PropertyHelper.writeCellProperties(ls.getCellProperties(), result);

            for (PropertyEntry te : ls.getConditionalStyles().getItems())
                writeTableStyleProperties(te, result);
        }

        // The style element must close after any conditional blocks, because those blocks are its
        // children.
        w.closeElement(); // w:style
    }

    /**
     * Writes one conditional table style block with its condition type. The property groups that
     * are present follow in the order paragraph, run, table, row, cell.
     */
    private static void writeTableStyleProperties(PropertyEntry entry, DocxWriter result) throws Exception {
        ElementWriter w = result.getWriter();
        w.writeStartElement("w:tblStylePr");
        w.writeAttribute("w:type", StyleFormatter.conditionTypeName(entry.getConditionType()));

        if (entry.hasParagraphProperties())
            PropertyHelper.writeParagraphProperties(entry.getParagraphProperties(), result);

        if (entry.hasRunProperties())
            TableStyleWriter.writeRunProperties(entry.getRunProperties(), entry.getRunProperties(), result);

        // Table properties are also written when only cell properties are present.
        if (entry.hasTableProperties() || entry.hasCellProperties())
            BorderWriter.writeTableProperties(entry.getTableProperties(), true, true, result);

        // Row properties use the same table-property writer with its first flag false.
        if (entry.hasRowProperties())
            BorderWriter.writeTableProperties(entry.getRowProperties(), false, true, result);

        // Cell properties come last, after the table properties that are forced when cells are
        // present.
        if (entry.hasCellProperties())
            PropertyHelper.writeCellProperties(entry.getCellProperties(), result);

        w.closeElement();//w:tblStylePr
    }

 //endregion

    //region VBA Project

    /**
     * Writes the VBA project related items.
     *
     * @param context VBA project context.
     */
    static void writeVbaProject(VbaContext context)  throws Exception {
        // Does nothing unless the document has macros. The project part is written first because
        // the signature and data parts are added as its children.
        DocumentContext doc = context.getDocumentContext();
        if (!doc.hasMacros())
            return;

        PackagePart packagePart = writeVbaProjectPart(context);
        writeVbaSignature(context, packagePart);
        writeVbaData(context, packagePart);
    }

    //region VBA Project Part

    /**
     * Writes the vbaProject.bin part.
     *
     * @param context VBA project context.
     */
    private static PackagePart writeVbaProjectPart(VbaContext context) throws Exception {
        // The project part is attached to the main document part under the VBA project
        // relationship type.
        PackagePart vbaProjectPart = context.getPackage().addPart(context.getMainPart(),
                "vbaProject.bin", "application/vnd.ms-office.vbaProject", context.getRelationTypes().getVbaProjectType());

        DocumentContext doc = context.getDocumentContext();
        // The project storage is wrapped in an OleContainer and saved into the part's stream.
        OleContainer cfbf = new OleContainer(doc.getVbaProject().getStorage());
        cfbf.save(vbaProjectPart.getStream());

        return vbaProjectPart;
    }

    //endregion

    //region VBA Signature Part

    /**
     * Writes the VBA signature part.
     *
     * @param context VBA project content context.
     * @param vbaProject Main VBA project part.
     */
    private static void writeVbaSignature(VbaContext context, PackagePart vbaProject) throws Exception {
        // Adds the signature part only when both the project and its signature bytes exist.
        DocumentContext doc = context.getDocumentContext();
        if (doc.getVbaProject() == null)
            return;

        byte[] signedData = doc.getVbaProject().getSignature();
        if (signedData == null)
            return;

        // Add the signature part
        PackagePart signaturePart = context.getPackage().addPart(
                vbaProject, "vbaProjectSignature.bin", "application/vnd.ms-office.vbaProjectSignature", context.getRelationTypes().getVbaSignatureType());

        // The first 8 bytes of the signature data are not written.
        signaturePart.getStream().write(signedData, 8, signedData.length - 8);
    }

    //endregion

    //region VBA Data Part

    /**
     * Writes the VBA data part.
     *
     * @param context VBA project content context.
     * @param vbaProject Main VBA project part.
     */
    private static void writeVbaData(VbaContext context, PackagePart vbaProject) throws Exception {
        // Creates vbaData.xml only when the document has event flags or macro names. Its root
        // wne:vbaSuppData holds the events block followed by the macro list, and each block checks
        // its own condition again.
        DocumentContext doc = context.getDocumentContext();
        boolean hasEvents = hasDocumentEvents(doc);
        boolean hasMacros = hasMacroNames(doc);
        if (!hasEvents && !hasMacros)
            return;

        // Receives the created part from createChildXmlPart as an out-parameter.
        ObjectRef<Object> vbaData = new ObjectRef<Object>(null);
        ElementWriter w = context.createChildXmlPart(vbaProject,
                "vbaData.xml", "application/vnd.ms-word.vbaData+xml", context.getRelationTypes().getVbaDataType(), vbaData);

        Object vbaDataPart = vbaData.get();

        w.writeRootElement("wne:vbaSuppData");

        writeDocumentEvents(context.getDocumentContext(), w);
        writeMacroNames(context.getDocumentContext(), w);

        w.writeEndDocument();
    }

    /**
     * False for a missing project, a null macro list or an empty one; only a list with at least
     * one name counts.
     */
    private static boolean hasMacroNames(DocumentContext doc) {
        if (doc.getVbaProject() == null)
            return false;

        ArrayList<String> macroNames = doc.getVbaProject().getMacroNames();
        if (macroNames != null && macroNames.size() > 0)
            return true;

        return false;
    }

    private static boolean hasDocumentEvents(DocumentContext doc) {
        // Any nonzero flag word counts as having events, even if none of its set bits is one that
        // writeDocumentEvents tests.
        return doc.getEventFlags() != 0;
    }

    /**
     * Maps each tested bit of the flag word to one empty element. For example, flags 3 (bits 1 and
     * 2) write eventDocNew and eventDocOpen. Bits 64 and 128 are not tested, so a word with only
     * those bits gives an empty docEvents element.
     */
    private static void writeDocumentEvents(DocumentContext doc, ElementSink w) {
        if (!hasDocumentEvents(doc))
            return;

        int flags = doc.getEventFlags();

        w.writeStartElement("wne:docEvents");
        writeEventFlag(flags, 1, "wne:eventDocNew", w);
        writeEventFlag(flags, 2, "wne:eventDocOpen", w);
        writeEventFlag(flags, 4, "wne:eventDocClose", w);
        writeEventFlag(flags, 8, "wne:eventDocSync", w);
        writeEventFlag(flags, 16, "wne:eventDocXmlAfterInsert", w);
        writeEventFlag(flags, 32, "wne:eventDocXmlBeforeDelete", w);
        writeEventFlag(flags, 256, "wne:eventDocContentControlAfterInsert", w);
        writeEventFlag(flags, 512, "wne:eventDocContentControlBeforeDelete", w);
        writeEventFlag(flags, 1024, "wne:eventDocContentControlOnExit", w);
        writeEventFlag(flags, 2048, "wne:eventDocContentControlOnEnter", w);
        writeEventFlag(flags, 4096, "wne:eventDocStoreUpdate", w);
        writeEventFlag(flags, 8192, "wne:eventDocContentControlContentUpdate", w);
        writeEventFlag(flags, 16384, "wne:eventDocBuildingBlockAfterInsert", w);
        w.closeElement();
    }

    private static void writeEventFlag(int flags, int checkedFlag, String eventName, ElementSink w) {
        // Writes the element when any bit of checkedFlag is set in flags.
        if ((flags & checkedFlag) != 0)
            w.writeEmptyElement(eventName);
    }

    /**
     * Writes each macro as wne:mcd with the upper-cased name, the original name and fixed bEncrypt
     * "00" and cmg "56" values. For example, "AutoOpen" gives macroName "AUTOOPEN" and name
     * "AutoOpen". Names are written in list order, and duplicates are written again.
     */
    private static void writeMacroNames(DocumentContext doc, XmlWriter w) {
        if (!hasMacroNames(doc))
            return;

        ArrayList<String> macroNames = doc.getVbaProject().getMacroNames();
        w.writeStartElement("wne:mcds");
        for (String name : macroNames)
        {
            w.writeStartElement("wne:mcd");
            w.writeAttribute("wne:macroName", name.toUpperCase());
            w.writeAttribute("wne:name", name);
            w.writeAttribute("wne:bEncrypt", "00");
            w.writeAttribute("wne:cmg", "56");
            w.closeElement();
        }

        w.closeElement();
    }

    //endregion

//endregion

    //region MainDocument

    /**
     * Writes RTF document.
     * @param doc Document model.
     */
    static void writeRtfDocument(RtfDocument doc) throws Exception {
        // Write the RTF header
        RtfBuilder writer = doc.getBuilder();
        writer.writeControlWord("\\rtf1");
        writer.writeControlWord("\\ansi");
        writer.writeControlWord("\\ansicpg1252");
        writer.writeControlWord("\\uc0");

        StyleCollection styles = doc.getDocument().getStyles();
        PropertyCollection styleProps = styles.getDefaultRunProperties();
        // The four default-font slots are resolved to font indexes from the default run
        // properties, and the east Asian slot is given a fallback font name.
        writer.writeControlWordValue("\\stshfdbch", doc.getFontIndexWithFallback(styleProps.getEastAsianFont(), "MS Mincho"));
        writer.writeControlWordValue("\\stshfloch", doc.getFontIndex(styleProps.getAsciiFont()));
        writer.writeControlWordValue("\\stshfhich", doc.getFontIndex(styleProps.getHighAnsiFont()));
        writer.writeControlWordValue("\\stshfbi", doc.getFontIndex(styleProps.getBidiFont()));
        // \deff takes the inherited value of attribute 230, cast to a font reference, rather than
        // one of the four fonts above; \adeff is fixed at 0.
        writer.writeControlWordValue("\\deff", doc.getFontIndex((FontReference)styles.getDefaultRunProperties().getInheritedValue(230)));
        writer.writeControlWord("\\adeff0");

        // Theme languages are written only when the document has them.
        if (doc.hasThemeLanguages())
            writeThemeLanguages(doc);

        // Copies the compatibility version into the compatibility options before the body is
        // rendered.
        writeCompatSettings(doc.getDocument());

        // The body is rendered into a separate buffer before the table writers run, yet it appears
        // after their output, which keeps the tables ahead of the body in the file.
        ByteStream bodyContent = writeRtfBody(doc);

        Watch.PartWriter.writeRtf(doc);
        PropertyHelper.writeRtfTables(doc);
        ShadingSprmWriter.writeRtf(doc);

        // Flushes the table output to the real stream before the buffered body is appended after
        // it.
        writer.flush();

        // Write the buffered body content.
        writer.getOutput().writeBuffer(bodyContent);

        // Info, settings and the trailer follow the body, in that order.
        PropertyHelper.writeRtfInfo(doc);
        PropertyHelper.writeRtfSettings(doc);
        PropertyHelper.writeRtfTrailer(doc);

        // The theme is written only when the theme option is on.
        if (doc.getOptions().themeEnabled)
            ThemeWriter.writeTheme(doc);

        // Write the generator group.
        if (doc.getWriterSettings().isGeneratorWritten())
        {
            // The generator destination, holding a fixed name string, is written between line
            // breaks only when the writer settings ask for it.
            writer.writeLineBreak();
            writer.writeDestination("\\*\\generator", "Aspose.Words for Java 24.6.0");
            writer.writeLineBreak();
        }
    }

    /**
     * Writes the latin, east Asian and bidi theme languages as \themelang, \themelangfe and
     * \themelangcs, in that order.
     */
    private static void writeThemeLanguages(RtfDocument doc)throws Exception {
        DocumentDefaults defaults = doc.getDocument().getSettings().themeLanguages;
        writeLanguageEntry(doc, defaults.latinLanguage, "\\themelang");
        writeLanguageEntry(doc, defaults.eastAsianLanguage, "\\themelangfe");
        writeLanguageEntry(doc, defaults.bidiLanguage, "\\themelangcs");
    }

    /**
     * For example, latin 1033 with east Asian and bidi both 1024 produces only \themelang with
     * value 1033.
     */
    private static void writeLanguageEntry(RtfDocument doc, int languageId, String tag)throws Exception {
        // Language id 1024 is not written.
        if (languageId != 1024)
            doc.getBuilder().writeControlWordValue(tag, languageId);
    }

    /**
     * Copies the compatibility version from the document settings into its compatibility options;
     * nothing is written to the RTF output here.
     */
    private static void writeCompatSettings(chartSettings doc) {
        doc.getCompatibilityOptions().setVersion(doc.getSettings().compatibility.getVersion());
    }

    /**
     * Temporarily redirects the builder's output into an in-memory buffer, renders paragraphs and
     * then sections into it, and restores the previous output. The filled buffer is returned for
     * the caller to splice in later.
     */
    private static ByteStream writeRtfBody(RtfDocument doc) throws Exception {
        RtfBuilder writer = doc.getBuilder();
        // Flushing before the swap sends pending header bytes to the original output rather than
        // into the body buffer.
        writer.flush();
        // Keep the current output.
        RtfState state = writer.getOutput();

        // Write the body text into a buffer.
        ByteStream mainBuffer = new ByteStream();
        writer.setOutput(new StreamWrapper(mainBuffer));

        // Paragraph content is written before section content, and both go into the buffer.
        ParagraphWriter writeUtil = new ParagraphWriter();
        writeUtil.writeContent(doc);
        SectionWriter sectionWriter = new SectionWriter();
        sectionWriter.writeContent(doc);

        // This flush makes all body bytes land in the buffer before the output switches back.
        writer.flush();

        // Restore the previous output.
        writer.setOutput(state);

        return mainBuffer;
    }

    //endregion

    public static String toString(int vertexType)     {
        // Maps 0 to "Simple" and 1 to "Intersection"; any other value returns a message string
        // instead of throwing.
        String str;
        switch (vertexType)
        {
            case 0:
                str = "Simple";
                break;
            case 1:
                str = "Intersection";
                break;
            default:
                str = "Unknown VertexType value.";
                break;
        }
        return str;
    }
}
