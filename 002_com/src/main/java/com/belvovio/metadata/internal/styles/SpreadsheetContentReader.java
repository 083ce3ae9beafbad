/*
 * Builds a ChartModel2 from the content.xml part of a package. read wraps the stream in a
 * ShapeReaderContext, and readContent walks document-content and office:body down to office:chart
 * and its nested chart:chart. Each reader below has the same shape: loop over the current
 * element's attributes, move back to the element, then loop over its children, dispatching both by
 * index in contentKeywords. Supported values are stored on the model objects; some are parsed and
 * dropped, unsupported ones are reported to the context, and unknown children are skipped. The
 * chart type read on chart:chart is passed down to the plot area, so each series starts with it.
 */
package com.belvovio.metadata.internal.styles;

final class SpreadsheetContentReader {
	/**
	 * Every switch in this class uses these indexes. For example, 25 is style-name, 36 and 37 are
	 * x and y, and 90 to 101 are the prefixed class values that parseChartType maps to 0..11.
	 * Inserting or reordering a name shifts every case label after it.
	 */
	private static final com.belvovio.metadata.internal.styles.internal.NameTable contentKeywords = new com.belvovio.metadata.internal.styles.internal.NameTable("automatic-styles", "body", "font-face-decls", "scripts", "chart", "text", "database", "drawing", "image", "presentation", "spreadsheet", "user-field-decls", "calculation-settings", "consolidation", "content-validations", "database-ranges", "data-pilot-tables", "dde-links", "label-ranges", "named-expressions", "alphabetical-index-auto-mark-file", "dde-connection-decls", "sequence-decls", "variable-decls", "class", "style-name", "height", "width", "column-mapping", "row-mapping", "table", "legend", "plot-area", "title", "footer", "subtitle", "x", "y", "cell-range", "p", "data-source-has-labels", "ambient-color", "distance", "focal-length", "lighting-mode", "projection", "shade-mode", "shadow-slant", "transform", "vpn", "vrp", "vup", "cell-range-address", "axis", "series", "stock-gain-marker", "stock-loss-marker", "stock-range-line", "floor", "wall", "light", "attached-axis", "label-cell-address", "values-cell-range-address", "data-point", "data-label", "domain", "error-indicator", "mean-value", "regression-curve", "repeated", "dimension", "name", "categories", "grid", "major", "minor", "legend-align", "legend-position", "legend-expansion", "legend-expansion-aspect-ratio", "z", "bottom-end", "bottom-start", "top-end", "top-start", "bottom", "end", "start", "top", "chart:area", "chart:bar", "chart:bubble", "chart:circle", "chart:filled-radar", "chart:gantt", "chart:line", "chart:radar", "chart:ring", "chart:scatter", "chart:stock", "chart:surface");

	static ChartModel2 read(com.belvovio.metadata.internal.styles.internal.InputStream2 inputStream, LoadOptions2 loadOptions, DocumentContext documentContext)
			throws Exception {
		ShapeReaderContext context;
		// The context holds the package, load options and document; every reader below takes its
		// XmlReader and page collection from it.
		return readContent(context = new ShapeReaderContext(inputStream, loadOptions, documentContext));
	}

	private static ChartModel2 readContent(ShapeReaderContext context) throws Exception {
		PackageEntry entry;
		if ((entry = context.getZipPackage().getEntry("/content.xml")) == null)
			return null;
		ImportHelper.prepare(context);
		XmlReader reader = new XmlReader(entry.openStream());
		context.setXmlReader(reader);
		ShapeReaderContext.skipVersionAttributes(context, "document-content");
		ChartModel2 chartModel = null;
		while (reader.readToNextChild("document-content")) {
			// Index 0 loads automatic styles with no style container and index 1 reads the body.
			// If several body elements occur, the model from the last one is kept.
			switch (contentKeywords.indexOf(reader.getLocalName())) {
			case 0:
				PropertyHelper.readAutomaticStyles(context, (StyleContainer) null);
				continue;
			case 1:
				chartModel = readBody(context);
				continue;
			case 2:
				// Throughout this class the flag is true when reporting an unsupported child
				// element and false when reporting an unsupported attribute.
				context.reportUnsupportedCurrentElement(1, true, "office:document-content");
				continue;
			case 3:
				context.reportUnsupportedCurrentElement(1, true, "office:document-content");
				continue;
			default:
				reader.skip();
				continue;
			}
		}
		return chartModel;
	}

	/**
	 * Only an office:chart child yields a model; the other body kinds (text, database, drawing,
	 * image, presentation, spreadsheet) are reported as unsupported.
	 */
	private static ChartModel2 readBody(ShapeReaderContext context) throws Exception {
		ChartModel2 chartModel = null;
		while (context.getXmlReader().readToNextChild("body")) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 4:
				chartModel = readChartElement(context);
				continue;
			case 5:
				context.reportUnsupportedCurrentElement(1, true, "office:body");
				continue;
			case 6:
				context.reportUnsupportedCurrentElement(1, true, "office:body");
				continue;
			case 7:
				context.reportUnsupportedCurrentElement(1, true, "office:body");
				continue;
			case 8:
				context.reportUnsupportedCurrentElement(1, true, "office:body");
				continue;
			case 9:
				context.reportUnsupportedCurrentElement(1, true, "office:body");
				continue;
			case 10:
				context.reportUnsupportedCurrentElement(1, true, "office:body");
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return chartModel;
	}

	private static ChartModel2 readChartElement(ShapeReaderContext context) throws Exception {
		ChartModel2 chartModel = null;
		// Index 4 here is the nested chart:chart element that carries the chart itself.
		// user-field-decls go to ChartExtensionReader, and the declarations at indexes 12 to 23
		// are reported.
		while (context.getXmlReader().readToNextChild("chart")) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 4:
				chartModel = readChartModel(context);
				continue;
			case 11:
				ChartExtensionReader.readUserFieldDecls(context);
				continue;
			case 12:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 13:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 14:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 15:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 16:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 17:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 18:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 19:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 20:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 21:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 22:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			case 23:
				context.reportUnsupportedCurrentElement(1, true, "office:chart");
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return chartModel;
	}

	private static ChartModel2 readChartModel(ShapeReaderContext context) throws Exception {
		// Attributes are consumed before children, so the class attribute is already applied when
		// plot-area is reached and its type is passed on.
		ChartModel2 chartModel = new ChartModel2(context.getPageCollection());
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 24:
				// Class values carry the chart: prefix; for example, chart:line is index 96 and
				// becomes type 6.
				chartModel.setChartType(parseChartType(context.getXmlReader().getValue()));
				continue;
			case 25:
				chartModel.setStyleName(context.getXmlReader().getValue());
				continue;
			case 26:
				// Height and width are parsed, but the results are not stored on the model.
				CategoryIndex.parse(context.getXmlReader().getValue());
				continue;
			case 27:
				CategoryIndex.parse(context.getXmlReader().getValue());
				continue;
			case 28:
				context.reportUnsupportedCurrentElement(1, false, "chart:chart");
				continue;
			case 29:
				context.reportUnsupportedCurrentElement(1, false, "chart:chart");
				continue;
			default:
				context.reportUnexpectedTag("chart:chart", context.getXmlReader().getLocalName());
				continue;
			}
		}
		// Returns the reader from the last attribute to the element so readToNextChild can walk
		// its children; the same step follows every attribute loop below.
		context.getXmlReader().moveToElement();
		while (context.getXmlReader().readToNextChild("chart")) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 30:
				// A fresh TableGrid is attached first, and TableReader then fills it from the
				// table element.
				chartModel.setTable(new TableGrid(context.getPageCollection()));
				TableReader.readTableBody(context, chartModel.getTable());
				continue;
			case 31:
				chartModel.setLegend(readLegend(context));
				continue;
			case 32:
				// Passes whatever chart type the model holds after the attribute loop.
				chartModel.setPlotArea(readPlotArea(context, chartModel.getChartType()));
				continue;
			case 33:
				chartModel.setTitle(readTitle(context));
				continue;
			case 34:
				context.reportUnsupportedCurrentElement(1, true, "chart:chart");
				continue;
			case 35:
				context.reportUnsupportedCurrentElement(1, true, "chart:chart");
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return chartModel;
	}

	private static ChartTitle readTitle(ShapeReaderContext context) {
		ChartTitle title = new ChartTitle(context.getPageCollection());
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 25:
				title.setStyleName(context.getXmlReader().getValue());
				continue;
			case 36:
				title.setX(CategoryIndex.parse(context.getXmlReader().getValue()));
				continue;
			case 37:
				title.setY(CategoryIndex.parse(context.getXmlReader().getValue()));
				continue;
			case 38:
				// The cell-range value is read and dropped.
				context.getXmlReader().getValue();
				continue;
			default:
				context.reportUnexpectedTag("chart:title", context.getXmlReader().getLocalName());
				continue;
			}
		}
		context.getXmlReader().moveToElement();
		while (context.getXmlReader().readToNextChild("title")) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 39:
				// The title text comes from a text:p child; other children are skipped.
				title.setText(context.getXmlReader().readText());
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return title;
	}

	private static PlotArea readPlotArea(ShapeReaderContext context, int chartType) {
		PlotArea plotArea = new PlotArea(context.getPageCollection());
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 25:
				plotArea.setStyleName(context.getXmlReader().getValue());
				continue;
			case 26:
				plotArea.setHeight(CategoryIndex.parse(context.getXmlReader().getValue()));
				continue;
			case 27:
				plotArea.setWidth(CategoryIndex.parse(context.getXmlReader().getValue()));
				continue;
			case 36:
				plotArea.setX(CategoryIndex.parse(context.getXmlReader().getValue()));
				continue;
			case 37:
				plotArea.setY(CategoryIndex.parse(context.getXmlReader().getValue()));
				continue;
			case 40:
				// Attributes 40 to 52, from data-source-has-labels through the 3D scene attributes
				// and cell-range-address, are reported as unsupported.
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 41:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 42:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 43:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 44:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 45:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 46:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 47:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 48:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 49:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 50:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 51:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			case 52:
				context.reportUnsupportedCurrentElement(1, false, "chart:plot-area");
				continue;
			default:
				context.reportUnexpectedTag("chart:plot-area", context.getXmlReader().getLocalName());
				continue;
			}
		}
		context.getXmlReader().moveToElement();
		while (context.getXmlReader().readToNextChild("plot-area")) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 53:
				plotArea.addAxis(readAxis(context));
				continue;
			case 54:
				plotArea.addSeries(readSeries(context, chartType));
				continue;
			case 55:
				// The three stock elements contribute only their style-name, through
				// readStringValue.
				plotArea.setStockGainMarker(readStringValue(context));
				continue;
			case 56:
				plotArea.setStockLossMarker(readStringValue(context));
				continue;
			case 57:
				plotArea.setStockRangeLine(readStringValue(context));
				continue;
			case 58:
				context.reportUnsupportedCurrentElement(1, true, "chart:plot-area");
				continue;
			case 59:
				context.reportUnsupportedCurrentElement(1, true, "chart:plot-area");
				continue;
			case 60:
				context.reportUnsupportedCurrentElement(1, true, "chart:plot-area");
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return plotArea;
	}

	/**
	 * Returns the current element's style-name, or null if it has none, and skips all of its
	 * children.
	 */
	private static String readStringValue(ShapeReaderContext context) {
		// The element name is captured before the attribute loop because the reader's local name
		// then changes to each attribute's, and the element name is still needed to bound the
		// child walk.
		String localName = context.getXmlReader().getLocalName();
		String value = null;
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 25:
				value = context.getXmlReader().getValue();
				continue;
			default:
				context.reportUnexpectedTag(localName, context.getXmlReader().getLocalName());
				continue;
			}
		}
		context.getXmlReader().moveToElement();
		while (context.getXmlReader().readToNextChild(localName)) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return value;
	}

	private static ChartSeries readSeries(ShapeReaderContext context, int chartType) {
		ChartSeries series;
		(series = new ChartSeries(context.getPageCollection())).setChartType(chartType);
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 24:
				series.setChartType(parseChartType(context.getXmlReader().getValue()));
				continue;
			case 25:
				series.setStyleName(context.getXmlReader().getValue());
				continue;
			case 61:
				series.setAttachedAxis(context.getXmlReader().getValue());
				continue;
			case 62:
				series.setLabelCellAddress(context.getXmlReader().getValue());
				continue;
			case 63:
				series.setValuesCellRangeAddress(context.getXmlReader().getValue());
				continue;
			default:
				context.reportUnexpectedTag("chart:series", context.getXmlReader().getLocalName());
				continue;
			}
		}
		context.getXmlReader().moveToElement();
		while (context.getXmlReader().readToNextChild("series")) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 64:
				// Data points are appended in document order; a repeated count is stored on the
				// point, not expanded into copies.
				series.getDataPoints().add(readDataPoint(context));
				continue;
			case 65:
				series.setDataLabel(readDataLabel(context));
				continue;
			case 66:
				series.setDomain(readDomain(context));
				continue;
			case 67:
				context.reportUnsupportedCurrentElement(1, true, "chart:series");
				continue;
			case 68:
				context.reportUnsupportedCurrentElement(1, true, "chart:series");
				continue;
			case 69:
				context.reportUnsupportedCurrentElement(1, true, "chart:series");
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return series;
	}

	private static String readDomain(ShapeReaderContext context) {
		// Stays empty when the element has no cell-range-address attribute.
		String value = "";
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 52:
				value = context.getXmlReader().getValue();
				continue;
			default:
				context.reportUnexpectedTag("chart:domain", context.getXmlReader().getLocalName());
				continue;
			}
		}
		return value;
	}

	private static DataLabel readDataLabel(ShapeReaderContext context) {
		DataLabel label = new DataLabel(context.getPageCollection());
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 25:
				label.setStyleName(context.getXmlReader().getValue());
				continue;
			case 36:
				// The x and y attributes are read as numbers and discarded, as is the text of any
				// p child below; only the style name is kept on the label.
				context.getXmlReader().readAttributeNumber();
				continue;
			case 37:
				context.getXmlReader().readAttributeNumber();
				continue;
			default:
				context.reportUnexpectedTag("data-label", context.getXmlReader().getLocalName());
				continue;
			}
		}
		context.getXmlReader().moveToElement();
		while (context.getXmlReader().readToNextChild("data-label")) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 39:
				context.getXmlReader().readText();
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return label;
	}

	private static DataPoint3 readDataPoint(ShapeReaderContext context) {
		DataPoint3 point = new DataPoint3(context.getPageCollection());
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 25:
				point.setStyleName(context.getXmlReader().getValue());
				continue;
			case 70:
				// The repeated count is parsed as an integer attribute.
				point.setRepeated(context.getXmlReader().readAttributeInt());
				continue;
			default:
				context.reportUnexpectedTag("chart:data-point", context.getXmlReader().getLocalName());
				continue;
			}
		}
		context.getXmlReader().moveToElement();
		while (context.getXmlReader().readToNextChild("data-point")) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 65:
				point.setDataLabel(readDataLabel(context));
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return point;
	}

	private static ChartAxis readAxis(ShapeReaderContext context) {
		ChartAxis chartAxis = new ChartAxis(context.getPageCollection());
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 25:
				chartAxis.setStyleName(context.getXmlReader().getValue());
				continue;
			case 71:
				// x, y and z become 0, 1 and 2; any other dimension throws from parseAxisType and
				// aborts the whole read.
				chartAxis.setDimension(parseAxisType(context.getXmlReader().getValue()));
				continue;
			case 72:
				chartAxis.setName(context.getXmlReader().getValue());
				continue;
			default:
				context.reportUnexpectedTag("chart:axis", context.getXmlReader().getLocalName());
				continue;
			}
		}
		context.getXmlReader().moveToElement();
		while (context.getXmlReader().readToNextChild("axis")) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 33:
				chartAxis.setTitle(readTitle(context));
				continue;
			case 73:
				chartAxis.setCategories(readCategories(context));
				continue;
			case 74:
				// Sets one of the axis' grid styles directly rather than returning a value.
				readGrid(chartAxis, context);
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return chartAxis;
	}

	/**
	 * For example, class major with style-name ch5 calls setMajorGrid("ch5"). A grid with no
	 * class, or with another class, sets nothing.
	 */
	private static void readGrid(ChartAxis chartAxis, ShapeReaderContext context) {
		String key = "";
		String value = "";
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 24:
				key = context.getXmlReader().getValue();
				continue;
			case 25:
				value = context.getXmlReader().getValue();
				continue;
			default:
				context.reportUnexpectedTag("chart:grid", context.getXmlReader().getLocalName());
				continue;
			}
		}
		// The class value is looked up in the same table, so major (75) and minor (76) select the
		// setter.
		switch (contentKeywords.indexOf(key)) {
		case 75:
			chartAxis.setMajorGrid(value);
			return;
		case 76:
			chartAxis.setMinorGrid(value);
			break;
		}
	}

	private static String readCategories(ShapeReaderContext context) {
		// Stays empty when the element has no cell-range-address attribute.
		String value = "";
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 52:
				value = context.getXmlReader().getValue();
				continue;
			default:
				context.reportUnexpectedTag("chart:categories", context.getXmlReader().getLocalName());
				continue;
			}
		}
		return value;
	}

	private static ChartLegend readLegend(ShapeReaderContext context) {
		ChartLegend legend = new ChartLegend(context.getPageCollection());
		while (context.getXmlReader().moveToNextAttribute()) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 25:
				legend.setStyleName(context.getXmlReader().getValue());
				continue;
			case 36:
				legend.setX(CategoryIndex.parse(context.getXmlReader().getValue()));
				continue;
			case 37:
				legend.setY(CategoryIndex.parse(context.getXmlReader().getValue()));
				continue;
			case 77:
				// legend-align is mapped through parseLegendExpansion but the result is dropped,
				// so the legend keeps no alignment.
				parseLegendExpansion(context.getXmlReader().getValue());
				continue;
			case 78:
				// Unknown positions become 6, the same code as end.
				legend.setPosition(parseLegendPosition(context.getXmlReader().getValue()));
				continue;
			case 79:
				context.reportUnsupportedCurrentElement(1, false, "chart:legend");
				continue;
			case 80:
				context.reportUnsupportedCurrentElement(1, false, "chart:legend");
				continue;
			default:
				context.reportUnexpectedTag("chart:legend", context.getXmlReader().getLocalName());
				continue;
			}
		}
		context.getXmlReader().moveToElement();
		while (context.getXmlReader().readToNextChild("legend")) {
			switch (contentKeywords.indexOf(context.getXmlReader().getLocalName())) {
			case 39:
				// Text paragraphs inside a legend are reported rather than read.
				context.reportUnsupportedCurrentElement(1, true, "chart:legend");
				continue;
			default:
				context.getXmlReader().skip();
				continue;
			}
		}
		return legend;
	}

	/**
	 * Maps an axis dimension to 0 for x, 1 for y and 2 for z. Anything else, including an empty
	 * string, throws IllegalArgumentException.
	 */
	private static int parseAxisType(String value) {
		switch (contentKeywords.indexOf(value)) {
		case 36:
			return 0;
		case 37:
			return 1;
		case 81:
			return 2;
		default:
			throw new IllegalArgumentException("Unexpected axis type");
		}
	}

	/**
	 * Maps the eight positions to 1..8 in table order, from bottom-end to top. An unrecognized
	 * value falls back to 6, the code for end.
	 */
	private static int parseLegendPosition(String value) {
		switch (contentKeywords.indexOf(value)) {
		case 82:
			return 1;
		case 83:
			return 2;
		case 84:
			return 3;
		case 85:
			return 4;
		case 86:
			return 5;
		case 87:
			return 6;
		case 88:
			return 7;
		case 89:
			return 8;
		default:
			return 6;
		}
	}

	/**
	 * Returns 1 for start, and 0 for end or any other value.
	 */
	private static int parseLegendExpansion(String value) {
		switch (contentKeywords.indexOf(value)) {
		case 87:
			return 0;
		case 88:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * The code is the table index minus 90; for example, chart:scatter (99) gives 9. An unprefixed
	 * or unknown value such as plain line falls back to 1, the code for chart:bar.
	 */
	private static int parseChartType(String value) {
		switch (contentKeywords.indexOf(value)) {
		case 90:
			return 0;
		case 91:
			return 1;
		case 92:
			return 2;
		case 93:
			return 3;
		case 94:
			return 4;
		case 95:
			return 5;
		case 96:
			return 6;
		case 97:
			return 7;
		case 98:
			return 8;
		case 99:
			return 9;
		case 100:
			return 10;
		case 101:
			return 11;
		default:
			return 1;
		}
	}
}
