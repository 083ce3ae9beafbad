/*
 * Turns a source chart definition found inside a shape into a chart model and, through applyChart,
 * into rendered image bytes stored on that shape. buildChart records the shape and its layout host
 * in two fields that the later helpers read. It then builds an empty model and fills it with
 * series, axes, legend and title in that order. Series values come from cell references resolved
 * against the chart's workbook by the static parse and resolve helpers at the end, while
 * formatting is copied from the source definitions onto model objects mostly through
 * BorderSprmWriter.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AnnotationSet;
import com.belvovio.metadata.internal.arabic.internal.BidiChar;
import com.belvovio.metadata.internal.arabic.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.ConnectorMap;
import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.arabic.internal.FontMatch;
import com.belvovio.metadata.internal.arabic.internal.Margins;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class ChartBuilder implements ChartProcessor
{
	/**
	 * Layout host of the shape being converted, set by buildChart; BorderSprmWriter receives it
	 * when resolving chart types, tick label positions, legend positions and label positions.
	 */
	private LayoutHost renderContext;
	/**
	 * Shape being converted, set by buildChart; its width and height turn absolute positions into
	 * fractions in createManualLayout, and its document supplies the compatibility version.
	 */
	private ClippableShape sourceElement;
	// Optional sheet prefix followed by an A1-style cell reference.
	private static CssPattern cellReferencePattern;
	private boolean compatibilityMode;
	static
	{
		// Group 4 holds the column letters and group 5 the row digits, while groups 1 and 2 hold
		// the optional prefix ending in a dot, which parseCellAddress ignores. Example:
		// "Data.$C$12" gives C and 12.
		cellReferencePattern = new CssPattern("^(([^\\.]+)?\\.)?(\\$?([A-Z]+)\\$?(\\d+)$)", 66);
	}
	
	/**
	 * When buildChart returns null the shape is left untouched; otherwise whatever renderToBytes
	 * returns, null included, becomes the shape's image data.
	 */
	@Override
	public final void applyChart(ClippableShape container) throws Exception
	{
		ClippableShape chartContainer;
		if ((chartContainer = this.buildChart(container)) != null)
		{
			container.getImageData().setBytes(this.renderToBytes(chartContainer));
		}
	}
	
	/**
	 * Lays the chart out against the document's layout host and returns null when the layout
	 * summary text is null or empty. Otherwise it renders the laid-out pages at the shape's frame
	 * size, with anti-aliasing off, into a ByteStream that the finally block closes even when
	 * rendering throws.
	 */
	private byte[] renderToBytes(ClippableShape chartContainer) throws Exception
	{
		LayoutParams epOptions;
		(epOptions = new LayoutParams()).setAnchor(new LayoutAnchor(chartContainer.getDocument().getLayoutHost()));
		LayoutResult epResult;
		if (BidiChar.isNullOrEmpty((epResult = LayoutCache.build(chartContainer, epOptions)).getSummary().getText()))
		{
			return null;
		}
		ByteStream byteStream = new ByteStream();
		try
		{
			ImageSaveOptions exportOptions;
			(exportOptions = new ImageSaveOptions(this.compatibilityMode ? 101 : 103)).setAntiAliasing(false);
			ChartRenderer.render(epResult.getPages(), chartContainer.getFrameSize(), byteStream, exportOptions, chartContainer.getDocument().getRenderSettings());
			return TypeCaster.toByteArray(byteStream);
		}
		finally
		{
			byteStream.close();
		}
	}
	
	/**
	 * Both fields must be set before anything else, because createChartModel, createManualLayout
	 * and the axis and label helpers read them. Returns null when no chart source is found in the
	 * shape.
	 */
	@Override
	public final ClippableShape buildChart(ClippableShape container) throws Exception
	{
		this.renderContext = container.getDocument().getLayoutHost();
		this.sourceElement = container;
		ChartSource swContainer;
		if ((swContainer = BorderSprmWriter.findChartSource(container, new DocumentContext(1))) == null)
		{
			return null;
		}
		// This local renderContext is the new model state, not the layout host field of the same
		// name.
		RenderState renderContext = this.createChartModel(swContainer.getChartType(), swContainer.getDefinition().getOptions());
		ClippableShape wordChartContainer;
		(wordChartContainer = BorderSprmWriter.createChartContainer(container)).setRenderState(renderContext);
		DiagramContext diagramContext;
		(diagramContext = renderContext.getDiagramContext()).getDiagram().getNodes().clear();
		diagramContext.getDiagram().clearConnectors();
		this.addSeriesData(swContainer, wordChartContainer.getChartDocument());
		BorderSprmWriter.applyShapeFormat(swContainer.getFormat(), renderContext.getShapeFormat(), true);
		this.configureAxis(diagramContext.getDiagram(), swContainer.getDefinition(), swContainer.getChartType());
		this.applyLegendLayout(swContainer, renderContext);
		// Without a source title the caption is hidden rather than left empty.
		if (swContainer.getTitle() != null)
		{
			diagramContext.setCaption(this.createDataLabel(swContainer.getTitle(), renderContext.getDiagramContext()));
		}
		else
		{
			renderContext.getDiagramContext().setCaptionHidden(true);
		}
		return wordChartContainer;
	}
	
	/**
	 * Places the plot area as fractions of the shape and copies the chart format to the diagram's
	 * text styles. The chart style is applied only when one is set and the chart type is not 9.
	 */
	private void configureAxis(Diagram diagram, ChartDefinition ctChart, int chartType)
	{
		diagram.setFillStyle(this.createManualLayout(ctChart.getPlotX(), ctChart.getPlotY(), ctChart.getPlotWidth(), ctChart.getPlotHeight(), ctChart.getFormat()));
		BorderSprmWriter.applyFormat(ctChart.getFormat(), diagram.getTextStyles());
		if (ctChart.getOptions().hasStyle() && chartType != 9)
		{
			diagram.getContext().getSettings().setStyle(ctChart.getOptions().getStyle());
		}
	}
	
	/**
	 * Builds a fresh model for one chart type; buildChart calls it for the whole chart, and
	 * getOrCreateSeries calls it once for each chart type among the series. The compatibility
	 * version is -1 when the document is not a DocumentContext.
	 */
	private RenderState createChartModel(int ctChartType, ChartOptions ctChartOptions) throws Exception
	{
		RenderState renderContext = null;
		renderContext = new RenderState();
		int shapeType = BorderSprmWriter.resolveChartType(ctChartType, ctChartOptions, this.renderContext);
		DocumentContext docParams = null;
		new ChartModelFactory().populate(renderContext, shapeType, ((docParams = TypeCaster.safeCast(this.sourceElement.getDocument(), DocumentContext.class)) != null) ? docParams.getCompatibility().getVersion() : -1);
		Node3 rootNode;
		PropertyBag props = (rootNode = renderContext.getRootNode()).getProperties();
		// Types 7 and 4 skip stacking. When both stacked flags are set, isStacked wins and the
		// grouping is 2; percent stacking alone gives 1.
		if ((ctChartOptions.isStacked() || ctChartOptions.isPercentStacked()) && ctChartType != 7 && ctChartType != 4)
		{
			props.set(17, 100);
			props.setGrouping(ctChartOptions.isStacked() ? 2 : 1);
		}
		if (ctChartType == 4)
		{
			props.set(32, 0);
		}
		if (ctChartType == 7)
		{
			props.set(32, 2);
		}
		// Without a secondary axis, the connector whose id is held in property 2 is removed and
		// the property cleared.
		if (!ctChartOptions.hasSecondaryAxis() && rootNode.getProperties().contains(2))
		{
			int axisId = (int)props.get(2);
			renderContext.getDiagramContext().getDiagram().removeConnector(axisId);
			props.set(2, null);
		}
		return renderContext;
	}
	
	/**
	 * Walks the series in order and skips any series without a values reference or without
	 * dimension 0. Series of the same chart type share one node from getOrCreateSeries.
	 * dataSeriesIndex counts only the series actually added: with three series where the second
	 * lacks dimension 0, the other two get index and order 0 and 1.
	 */
	private void addSeriesData(ChartSource swContainer, ChartDocument assistant) throws Exception
	{
		ConnectorMap<Node3> seriesLookup = new ConnectorMap<Node3>();
		AnnotationSet<Node3> sharedSeries = new AnnotationSet<Node3>();
		int dataSeriesIndex = 0;
		for (SeriesDefinition ctSerie : swContainer.getDefinition().getSeries())
		{
			if (StringUtils.hasText((ctSerie = ctSerie).getValuesRef()))
			{
				Node3 seriesNode = this.getOrCreateSeries(ctSerie, swContainer, assistant.getRenderState(), seriesLookup, sharedSeries);
				SeriesDimension ctValRef;
				if ((ctValRef = swContainer.getDefinition().getDimension(ctSerie, 0, true)) != null)
				{
					// With nanForBlanks true, unparsable cells become 0, so yValues is never null
					// here.
					double[] yValues = resolveCellValues(swContainer.getWorkbook(), ctSerie.getValuesRef(), true);
					double[] xValues = null;
					double[] xRawValues = null;
					// For type 2 with categories, the categories become the numeric x values and
					// xRawValues come from the dimension range. When that range is missing or
					// yields null, xRawValues fall back to 1, 2, 3 and so on, one per x value.
					if (ctSerie.getChartType() == 2 && StringUtils.hasText(ctSerie.getCategoriesRef()))
					{
						xValues = resolveCellValues(swContainer.getWorkbook(), ctSerie.getCategoriesRef(), true);
						if (!StringUtils.hasText(ctValRef.getRangeRef()) || (xRawValues = resolveCellValues(swContainer.getWorkbook(), ctValRef.getRangeRef(), false)) == null)
						{
							xRawValues = new double[xValues.length];
							for (int xIndex = 0; xIndex < xValues.length; ++xIndex)
							{
								xRawValues[xIndex] = xIndex + 1;
							}
						}
					}
					String title = resolveCellText(swContainer.getWorkbook(), ctSerie.getTitleRef());
					SeriesFactory seriesFactory = assistant.getSeriesFactory();
					DataSeries dataSeries;
					// Without numeric x values, the category labels are chosen in order: the texts
					// of the dimension range, then the numeric categories, then generated labels,
					// one per y value.
					if (xValues == null)
					{
						if (StringUtils.hasText(ctValRef.getRangeRef()))
						{
							dataSeries = seriesFactory.createSeries(seriesNode, title, resolveCellTexts(swContainer.getWorkbook(), ctValRef.getRangeRef()), yValues);
						}
						else if (StringUtils.hasText(ctSerie.getCategoriesRef()))
						{
							dataSeries = seriesFactory.createSeries(seriesNode, title, resolveCellValues(swContainer.getWorkbook(), ctSerie.getCategoriesRef(), true), yValues);
						}
						else
						{
							dataSeries = seriesFactory.createSeries(seriesNode, title, createCategoryLabels(yValues.length), yValues);
						}
					}
					else
					{
						dataSeries = seriesFactory.createSeries(seriesNode, title, xRawValues, xValues, yValues);
					}
					this.applyPointLabels(ctSerie, dataSeries);
					dataSeries.setIndex(dataSeriesIndex);
					dataSeries.setOrder(dataSeriesIndex);
					++dataSeriesIndex;
					if (!BorderSprmWriter.supportsFill(ctSerie.getChartType()))
					{
						dataSeries.getDefaultPoint().getFillFormat().setFill(null);
					}
					// Any non-zero line style turns on smoothing for every series.
					if (swContainer.getDefinition().getOptions().getLineStyle() != 0)
					{
						dataSeries.setSmooth(true);
					}
				}
			}
		}
		applyStockSeriesNames(seriesLookup);
	}
	
	/**
	 * Labels are 1-based: a count of 2 puts 1 and 2 into the {0} placeholder.
	 */
	private static String[] createCategoryLabels(int count)
	{
		String[] labels = new String[count];
		for (int i = 0; i < count; ++i)
		{
			labels[i] = StringUtils2.format("Category {0}", i + 1);
		}
		return labels;
	}
	
	// Names the value series of a stock chart (type 10).
	private static void applyStockSeriesNames(ConnectorMap<Node3> seriesLookup)
	{
		Node3 seriesNode;
		if ((seriesNode = seriesLookup.get(10)) != null)
		{
			// Only exactly three or four series get names; any other count leaves the names
			// unchanged.
			if (seriesNode.getSeriesList().getCount() == 3)
			{
				seriesNode.getSeriesList().get(0).setName("Low");
				seriesNode.getSeriesList().get(1).setName("High");
				seriesNode.getSeriesList().get(2).setName("Close");
				return;
			}
			if (seriesNode.getSeriesList().getCount() == 4)
			{
				seriesNode.getSeriesList().get(0).setName("Open");
				seriesNode.getSeriesList().get(1).setName("Low");
				seriesNode.getSeriesList().get(2).setName("High");
				seriesNode.getSeriesList().get(3).setName("Close");
			}
		}
	}
	
	/**
	 * Keeps one node per chart type in seriesLookup. The first series of a type builds that node
	 * from a throwaway model made by createChartModel, and later series of the same type get the
	 * cached node.
	 */
	private Node3 getOrCreateSeries(SeriesDefinition ctSerie, ChartSource swContainer, RenderState assistant, ConnectorMap<Node3> seriesLookup, AnnotationSet<Node3> sharedSeries) throws Exception
	{
		if (!seriesLookup.containsKey(ctSerie.getChartType()))
		{
			RenderState newContainer;
			Node3 seriesNode;
			Diagram seriesDiagram = (newContainer = this.createChartModel(ctSerie.getChartType(), swContainer.getDefinition().getOptions())).getDiagramContext().getDiagram();
			seriesNode = seriesDiagram.getFirstNode();
			assistant.getDiagramContext().getDiagram().addNode(seriesNode);
			String currSeriesGroup;
			// A missing group name maps to the empty string, so all ungrouped chart types share
			// one entry in sharedSeries.
			if (StringUtils.hasText(ctSerie.getGroupName()))
			{
				currSeriesGroup = ctSerie.getGroupName();
			}
			else
			{
				currSeriesGroup = "";
			}
			// The first node of a group brings its model's axes into the target diagram and
			// receives axis formatting. Later nodes in that group add no connectors; instead they
			// take properties 0 to 2 from the group's first node, property 2 being the one
			// createChartModel reads as a connector id.
			if (!sharedSeries.containsKey(currSeriesGroup))
			{
				for (ChartAxis dataRef : seriesDiagram.getConnectors())
				{
					assistant.getDiagramContext().getDiagram().addConnector(dataRef);
				}
				this.applySeriesFormatting(ctSerie, swContainer, seriesNode);
				sharedSeries.put(currSeriesGroup, seriesNode);
			}
			else
			{
				PropertyBag currStyle = sharedSeries.get(currSeriesGroup).getProperties();
				PropertyBag oldNodePtr;
				(oldNodePtr = seriesNode.getProperties()).set(0, currStyle.get(0));
				oldNodePtr.set(1, currStyle.get(1));
				oldNodePtr.set(2, currStyle.get(2));
			}
			// The throwaway diagram is cleared only after its node and connectors have been taken.
			seriesDiagram.clear();
			// Type 4 nodes also get text settings when a text source is set, and a pair of line
			// styles when either line source is set. The paint of both lines is cleared, and each
			// line counts as visible unless its format is none.
			if (seriesNode.getChartType() == 4)
			{
				if (StringUtils.hasText(swContainer.getDefinition().getTextSource()))
				{
					LabelMetrics defaultTextSettings = new LabelMetrics();
					BorderSprmWriter.applyTextSettings(swContainer.getDefinition().getTextFormat(), defaultTextSettings);
					seriesNode.getProperties().set(6, defaultTextSettings);
				}
				if (!StringUtils.hasText(swContainer.getDefinition().getFirstLineSource()) && !StringUtils.hasText(swContainer.getDefinition().getSecondLineSource()))
				{
				}
				else
				{
					DropLineStyles lineStyles = new DropLineStyles();
					BorderSprmWriter.applyLineFormat(swContainer.getDefinition().getFirstLineFormat(), lineStyles.getFirstLine());
					BorderSprmWriter.applyLineFormat(swContainer.getDefinition().getSecondLineFormat(), lineStyles.getSecondLine());
					lineStyles.getFirstLine().setPaint(null);
					lineStyles.getSecondLine().setPaint(null);
					lineStyles.setFirstLineVisible(!lineStyles.getFirstLine().isNone());
					lineStyles.setSecondLineVisible(!lineStyles.getSecondLine().isNone());
					seriesNode.getProperties().set(26, lineStyles);
				}
			}
			seriesLookup.put(ctSerie.getChartType(), seriesNode);
		}
		return seriesLookup.get(ctSerie.getChartType());
	}
	
	/**
	 * Formats axes 0, 1 and 2 from dimensions 0, 1 and 2 of the series. For type 1 charts
	 * dimension 1 must exist, since its gap width and overlap are read. Overlap is skipped for
	 * stacked charts, so the 100 set on property 17 by createChartModel stays.
	 */
	private void applySeriesFormatting(SeriesDefinition ctSerie, ChartSource swContainer, Node3 seriesNode)
	{
		ChartDefinition ctChart;
		SeriesDimension dataRef = (ctChart = swContainer.getDefinition()).getDimension(ctSerie, 0, false);
		SeriesDimension dataRef2 = ctChart.getDimension(ctSerie, 1, false);
		SeriesDimension dataRef3 = ctChart.getDimension(ctSerie, 2, false);
		ChartAxis chartAxis = BorderSprmWriter.getAxis(seriesNode, 0);
		ChartAxis chartAxis2 = BorderSprmWriter.getAxis(seriesNode, 1);
		ChartAxis chartAxis3 = BorderSprmWriter.getAxis(seriesNode, 2);
		this.applyDataPointFormat(dataRef, chartAxis);
		this.applyDataPointFormat(dataRef2, chartAxis2);
		this.applyDataPointFormat(dataRef3, chartAxis3);
		if (swContainer.getChartType() == 1)
		{
			seriesNode.getProperties().set(11, dataRef2.getAxisSettings().getGapWidth());
			if (!swContainer.getDefinition().getOptions().isStacked() && !swContainer.getDefinition().getOptions().isPercentStacked())
			{
				seriesNode.getProperties().set(17, dataRef2.getAxisSettings().getOverlap());
			}
		}
		// Percent-stacked charts, other than types 7 and 4, show axis 1 with a percent format, so
		// axis 1 must exist for them.
		if (ctChart.getOptions().isPercentStacked() && swContainer.getChartType() != 7 && swContainer.getChartType() != 4)
		{
			chartAxis2.setNumberFormat(new LabelNumberFormat());
			chartAxis2.getNumberFormat().setFormatCode("0%");
		}
	}
	
	/**
	 * A missing axis is skipped and a missing dimension hides the axis. NaN marks an unset major
	 * unit, minimum or maximum, which leaves the axis on its automatic value.
	 */
	private void applyDataPointFormat(SeriesDimension dataRef, ChartAxis chartAxis)
	{
		if (chartAxis == null)
		{
			return;
		}
		if (dataRef == null)
		{
			chartAxis.setHidden(true);
			return;
		}
		chartAxis.setTitle(this.createDataLabel(dataRef.getTitle(), chartAxis));
		AxisDefaults.apply(chartAxis);
		BorderSprmWriter.applyFormat(dataRef.getFormat(), chartAxis.getLineFormat());
		BorderSprmWriter.applyFont(dataRef.getFormat().getFontAttributes(), chartAxis.getTextSettings().getFont());
		AxisSettings ctMarker;
		chartAxis.setHidden(!(ctMarker = dataRef.getAxisSettings()).isVisible());
		chartAxis.getTickLabels().setPosition(BorderSprmWriter.getTickLabelPosition(dataRef, this.renderContext));
		if (!Double.isNaN(ctMarker.getMajorUnit()))
		{
			chartAxis.getMajorUnitHolder().setValue(ctMarker.getMajorUnit());
		}
		else
		{
			chartAxis.setMajorUnitAuto(true);
		}
		// The minor unit is the major unit split into the given divisions, so a major unit of 10
		// with 4 divisions gives 2.5. It is set only when the division count is positive and the
		// minor unit is not automatic.
		if (ctMarker.getMinorDivisions() > 0 && !chartAxis.isMinorUnitAuto())
		{
			chartAxis.setMinorUnit(chartAxis.getMajorUnit() / ctMarker.getMinorDivisions());
		}
		chartAxis.setMajorTickMark(getLabelPosition(ctMarker.hasMajorTickInside(), ctMarker.hasMajorTickOutside()));
		chartAxis.setMinorTickMark(getLabelPosition(ctMarker.hasMinorTickInside(), ctMarker.hasMinorTickOutside()));
		// Orientation is 0 when min-max order is set and 1 otherwise.
		chartAxis.getScaling().setOrientation((!ctMarker.isMinMaxOrder()) ? 1 : 0);
		if (!Double.isNaN(ctMarker.getMinimum()))
		{
			chartAxis.getScaling().setMinimum(new compositingMode(ctMarker.getMinimum()));
		}
		if (!Double.isNaN(ctMarker.getMaximum()))
		{
			chartAxis.getScaling().setMaximum(new compositingMode(ctMarker.getMaximum()));
		}
		// The largest double and its negative act as markers: the largest gives cross type 1, its
		// negative gives 2, and a value near zero gives 0. Any other value, say 5.0, gives type 3
		// with 5.0 as the cross value.
		if (MathUtil.approxEquals(ctMarker.getCrossesAt(), Double.MAX_VALUE))
		{
			chartAxis.setCrossType(1);
		}
		else if (MathUtil.approxEquals(ctMarker.getCrossesAt(), -1.7976931348623157E308))
		{
			chartAxis.setCrossType(2);
		}
		else if (MathUtil.isNearZero(ctMarker.getCrossesAt()))
		{
			chartAxis.setCrossType(0);
		}
		else
		{
			chartAxis.setCrossType(3);
			chartAxis.setCrossValue(ctMarker.getCrossesAt());
		}
		// A null gridline format produces null gridlines through createChartFormat.
		chartAxis.setMajorGridlines(createChartFormat(dataRef.getMajorGridlines()));
		chartAxis.setMinorGridlines(createChartFormat(dataRef.getMinorGridlines()));
		String cellFormula;
		if ((cellFormula = dataRef.getFormatCode()) != null)
		{
			chartAxis.getSourceFormat().setFormatCode(cellFormula);
		}
	}
	
	private static GridlineFormat createChartFormat(ElementFormat sourceFormat)
	{
		if (sourceFormat == null)
		{
			return null;
		}
		GridlineFormat chartFormat = new GridlineFormat();
		BorderSprmWriter.applyFormat(sourceFormat, chartFormat.getLineFormat());
		return chartFormat;
	}
	
	/**
	 * Returns null for a null caption, and the text is set only when non-empty. Fonts go to the
	 * first paragraph's default run properties when the caption has a text frame, otherwise to its
	 * text settings font. Only x and y are placed, since width and height are passed as NaN.
	 */
	private ChartCaption createDataLabel(CaptionDefinition ctLabel, CaptionOwner assistant)
	{
		if (ctLabel == null)
		{
			return null;
		}
		ChartCaption chartTrendline = new ChartCaption(assistant);
		if (StringUtils.hasText(ctLabel.getText()))
		{
			chartTrendline.setText(ctLabel.getText());
		}
		BorderSprmWriter.applyFormat(ctLabel.getFormat(), chartTrendline.getFormat());
		TextRunProperties assistant2 = (chartTrendline.getTextFrame() == null) ? chartTrendline.getTextSettings().getFont() : ((TextParagraph)chartTrendline.getTextFrame().getBody().getParagraphs().get(0)).getParagraphProperties().getDefaultRunProperties();
		BorderSprmWriter.applyFont(ctLabel.getFormat().getFontAttributes(), assistant2);
		chartTrendline.setLayout(this.createManualLayout(ctLabel.getX(), ctLabel.getY(), Double.NaN, Double.NaN, ctLabel.getFormat()));
		return chartTrendline;
	}
	
	/**
	 * True only when the attribute exists and is true; a missing key counts as false.
	 */
	private static boolean hasFlag(ElementFormat format, int key)
	{
		Object flagValue;
		if ((flagValue = format.getAttributes().get(key)) != null && (boolean)flagValue)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Turns absolute positions into fractions of the shape's size: x 50 on a shape 200 wide gives
	 * 0.25. Flag 1 blocks x and y, and flag 2 blocks width and height. NaN values are skipped, as
	 * are shape dimensions near zero, so nothing divides by them. Returns null when no value was
	 * set; otherwise both modes are set to 0.
	 */
	private FillStyle createManualLayout(double x, double y, double width, double height, ElementFormat cFormat)
	{
		FillStyle manualLayout = new FillStyle();
		if (!hasFlag(cFormat, 1))
		{
			if (!Double.isNaN(x) && !MathUtil.isNearZero(this.sourceElement.getWidth()))
			{
				manualLayout.setX(x / this.sourceElement.getWidth());
			}
			if (!Double.isNaN(y) && !MathUtil.isNearZero(this.sourceElement.getHeight()))
			{
				manualLayout.setY(y / this.sourceElement.getHeight());
			}
		}
		if (!hasFlag(cFormat, 2))
		{
			if (!Double.isNaN(width) && !MathUtil.isNearZero(this.sourceElement.getWidth()))
			{
				manualLayout.setWidth(width / this.sourceElement.getWidth());
			}
			if (!Double.isNaN(height) && !MathUtil.isNearZero(this.sourceElement.getHeight()))
			{
				manualLayout.setHeight(height / this.sourceElement.getHeight());
			}
		}
		if (manualLayout.isEmpty())
		{
			return null;
		}
		manualLayout.setXMode(0);
		manualLayout.setYMode(0);
		return manualLayout;
	}
	
	/**
	 * A missing legend is set to null explicitly rather than left as the model default. Only
	 * position 0 gets a manual x/y layout.
	 */
	private void applyLegendLayout(ChartSource swContainer, RenderState renderContext)
	{
		if (swContainer.getLegend() == null)
		{
			renderContext.getDiagramContext().setLegend((ChartLegend)null);
			return;
		}
		ChartLegend legend = new ChartLegend(renderContext.getDiagramContext());
		renderContext.getDiagramContext().setLegend(legend);
		legend.setPosition(BorderSprmWriter.getLegendPosition(swContainer.getLegend().getPosition(), this.renderContext));
		if (swContainer.getLegend().getPosition() == 0)
		{
			legend.setLayout(this.createManualLayout(swContainer.getLegend().getX(), swContainer.getLegend().getY(), Double.NaN, Double.NaN, swContainer.getLegend().getFormat()));
		}
		if (swContainer.getLegend().getFormat().getFontAttributes() != null)
		{
			BorderSprmWriter.applyFont(swContainer.getLegend().getFormat().getFontAttributes(), legend.getTextSettings().getFont());
			// When applying the font changed nothing, the legend paragraph falls back to an
			// automatic font.
			if (!legend.getTextSettings().getFont().isModified())
			{
				legend.getTextSettings().getParagraph().getParagraphProperties().setAutoFont(true);
			}
		}
		BorderSprmWriter.applyFormat(swContainer.getLegend().getFormat(), legend.getFormat());
	}
	
	/**
	 * Formats the default point, then the series-level labels, then individual points. Label fonts
	 * come from the labels' own format when present, otherwise from the series format, while the
	 * show flags always come from the series format. Type 11 nodes take the bubble size of the
	 * default marker.
	 */
	private void applyPointLabels(SeriesDefinition ctSerie, DataSeries dataSeries)
	{
		Node3 seriesNode = dataSeries.getNode();
		applyDataPoint(ctSerie.getDefaultPoint(), dataSeries.getDefaultPoint());
		ElementFormat format = ctSerie.getFormat();
		if (ctSerie.getLabels() != null && ctSerie.getLabels().getFormat() != null)
		{
			format = ctSerie.getLabels().getFormat();
		}
		this.applyElementFormat(ctSerie.getFormat(), format, ctSerie, dataSeries.getLabels().getOptions(), seriesNode.getChartType());
		if (dataSeries.getLabels().getOptions().getCount() > 0)
		{
			dataSeries.setCustomized(true);
		}
		if (seriesNode.getChartType() == 11)
		{
			seriesNode.getProperties().set(16, BorderSprmWriter.convertSizeValue(ctSerie.getDefaultPoint().getMarker().getBubbleSize()));
		}
		int dataPointIndex = 0;
		for (DataPointDefinition dPt : ctSerie.getPoints())
		{
			// Points without an identifier only advance the index by their repeat count; with an
			// identifier they yield one point per repeat at consecutive indices. Repeat counts of
			// 2 without an identifier followed by 3 with one give points at indices 2, 3 and 4.
			if (!StringUtils.hasText((dPt = dPt).getIdentifier()))
			{
				dataPointIndex += dPt.getRepeatCount();
			}
			else
			{
				dPt.getFormat().getAttributes().inheritFrom(ctSerie.getFormat().getAttributes());
				for (int i = 0; i < dPt.getRepeatCount(); ++i)
				{
					DataPoint point;
					(point = new DataPoint(seriesNode)).setIndex(dataPointIndex);
					point.getProperties().set(5, new LabelMetrics());
					applyDataPoint(dPt, point);
					dataSeries.getPoints().add(point);
					dataSeries.setCustomized(true);
					PointLabels chartLabels = dataSeries.getLabels().getPointLabels(dataPointIndex);
					ElementFormat labelFormat = (dPt.getLabels() != null && dPt.getLabels().getFormat() != null) ? dPt.getLabels().getFormat() : dPt.getFormat();
					this.applyElementFormat(dPt.getFormat(), labelFormat, dPt.getLabels(), chartLabels.getOptions(), seriesNode.getChartType());
					++dataPointIndex;
				}
			}
		}
	}
	
	/**
	 * Fonts come from labelFormat and show flags from borderFormat. A format code on the label
	 * definition becomes a number format that is not linked to the source.
	 */
	private void applyElementFormat(ElementFormat borderFormat, ElementFormat labelFormat, LabelDefinition trendline, ChartLabelOptions chartLabels, int chartType)
	{
		this.applyFillFormat(labelFormat, chartLabels);
		this.applyBorderFormat(borderFormat, chartLabels, chartType);
		if (trendline != null)
		{
			String cellFormula;
			if ((cellFormula = trendline.getFormatCode()) != null)
			{
				LabelNumberFormat numberFormat;
				(numberFormat = new LabelNumberFormat()).setFormatCode(cellFormula);
				numberFormat.setLinkedToSource(false);
				chartLabels.setValue(5, numberFormat);
			}
		}
	}
	
	/**
	 * Sets a label font only when the format has at least one font attribute.
	 */
	private static void applyFillFormat(ElementFormat labelFormat, ChartLabelOptions chartLabels)
	{
		if (labelFormat == null)
		{
			return;
		}
		AttributeSink assistant;
		if ((assistant = labelFormat.getFontAttributes()) != null && assistant.getCount() != 0)
		{
			LabelLeaderLines labelLeaderLines = new LabelLeaderLines();
			BorderSprmWriter.applyFont(assistant, labelLeaderLines.getFont());
			labelLeaderLines.getParagraph().getParagraphProperties().setAutoFont(true);
			chartLabels.setValue(17, labelLeaderLines);
			return;
		}
	}
	
	private void applyBorderFormat(ElementFormat borderFormat, ChartLabelOptions chartLabels, int chartType)
	{
		if (borderFormat == null)
		{
			return;
		}
		LabelFlags robustBorderFormat;
		// Show mode 1 sets option 10, mode 2 sets option 12, mode 3 sets both, and any other mode
		// clears both.
		switch ((robustBorderFormat = new LabelFlags(borderFormat.getAttributes())).getShowMode())
		{
			case 1:
			{
				chartLabels.setValue(10, Boolean.TRUE);
				break;
			}
			case 2:
			{
				chartLabels.setValue(12, Boolean.TRUE);
				break;
			}
			case 3:
			{
				chartLabels.setValue(12, Boolean.TRUE);
				chartLabels.setValue(10, Boolean.TRUE);
				break;
			}
			default:
			{
				chartLabels.setValue(12, Boolean.FALSE);
				chartLabels.setValue(10, Boolean.FALSE);
				break;
			}
		}
		chartLabels.setValue(8, robustBorderFormat.isShowCategoryName());
		chartLabels.setValue(9, robustBorderFormat.isShowSeriesName());
		// An empty separator leaves option 6 unset.
		if (StringUtils.hasText(robustBorderFormat.getSeparator()))
		{
			chartLabels.setValue(6, robustBorderFormat.getSeparator());
		}
		chartLabels.setValue(2, BorderSprmWriter.resolveLabelPosition(robustBorderFormat.getPosition(), chartType, this.renderContext));
	}
	
	/**
	 * Does nothing when the point has no format, and the explosion is copied only when it is
	 * positive.
	 */
	private static void applyDataPoint(DataPointDefinition dPt, DataPoint dataPoint)
	{
		if (dPt.getFormat() == null)
		{
			return;
		}
		BorderSprmWriter.applyFormat(dPt.getFormat(), dataPoint.getFillFormat());
		if (dPt.getMarker().getExplosion() > 0)
		{
			dataPoint.setExplosion(dPt.getMarker().getExplosion());
		}
		PointMarker pointLabel = dataPoint.getMarker();
		// Marker mode 2 shows a marker, and mode 0 sets symbol 5; any other mode leaves the marker
		// as it is. Property 24 lives on the node shared by all series of this chart type, so
		// later calls overwrite earlier ones.
		if (dPt.getMarker().getMarkerMode() == 2)
		{
			dataPoint.getNode().getProperties().set(24, Boolean.TRUE);
			pointLabel.setSymbol(BorderSprmWriter.convertMarkerStyle(dPt.getMarker().getSymbol()));
			pointLabel.setSize((int)dPt.getMarker().getSize());
			pointLabel.getProperties().set(2, new LabelMetrics());
			BorderSprmWriter.applyFormat(dPt.getFormat(), pointLabel.getFormat());
			pointLabel.getFormat().getBorder().setStyle(1);
		}
		if (dPt.getMarker().getMarkerMode() == 0)
		{
			dataPoint.getNode().getProperties().set(24, Boolean.FALSE);
			pointLabel.setSymbol(5);
		}
		// For type 6 with border fill type 3 and symbol 5, the fill paint is replaced and the
		// border takes the fill's fore color.
		if (dataPoint.getNode().getChartType() == 6 && dataPoint.getFillFormat().getBorder().getFill().getType() == 3 && dataPoint.getMarker().getSymbol() == 5)
		{
			dataPoint.getFillFormat().setPaint(new TextPaint());
			dataPoint.getFillFormat().getBorder().setColor(dataPoint.getFillFormat().getForeColor());
		}
	}
	
	/**
	 * Neither flag gives 3, both flags give 0, only the first gives 1, and only the second gives
	 * 2.
	 */
	private static int getLabelPosition(boolean verticalLeft, boolean verticalRight)
	{
		if (!verticalLeft && !verticalRight)
		{
			return 3;
		}
		if (verticalLeft && verticalRight)
		{
			return 0;
		}
		if (verticalLeft)
		{
			return 1;
		}
		return 2;
	}
	
	/**
	 * Reads one cell: the high 32 bits of the parsed address select the row, and the low 32 bits
	 * select the cell within that row. StringUtils2 normalizes the resulting value text.
	 */
	private static String resolveCellText(CellTable workbook, String cellRef) throws Exception
	{
		long indices = parseCellAddress(cellRef);
		long rowSource = indices;
		CellRow sheet = workbook.getRow((int)(indices >> 32));
		long cellSource = indices;
		return StringUtils2.normalize(sheet.getCell((int)indices).getValue().toString(70));
	}
	
	/**
	 * Returns span + 1 texts read downward from the start cell. Each step moves one row, while the
	 * cell index stays that of the start cell.
	 */
	private static String[] resolveCellTexts(CellTable workbook, String rangeRef) throws Exception
	{
		Margins rangeData = parseRangeReference(rangeRef);
		rangeData.normalize();
		String[] texts = new String[rangeData.getSpan() + 1];
		long indices = rangeData.getStart();
		for (int i = 0; i < texts.length; ++i)
		{
			long rowSource = indices;
			CellRow sheet = workbook.getRow((int)(indices >> 32) + i);
			long cellSource = indices;
			texts[i] = sheet.getCell((int)indices).getText();
		}
		return texts;
	}
	
	/**
	 * With nanForBlanks true, every NaN from StringConverter becomes 0.0; with false, any NaN
	 * makes the whole result null. If "n/a" parses to NaN, the texts "4" and "n/a" give 4.0 and
	 * 0.0 with true, but null with false.
	 */
	private static double[] resolveCellValues(CellTable workbook, String rangeRef, boolean nanForBlanks) throws Exception
	{
		String[] texts;
		double[] values = new double[(texts = resolveCellTexts(workbook, rangeRef)).length];
		for (int i = 0; i < values.length; ++i)
		{
			values[i] = StringConverter.toDouble(texts[i]);
			values[i] = (Double.isNaN(values[i]) && nanForBlanks) ? 0.0 : values[i];
			if (Double.isNaN(values[i]))
			{
				return null;
			}
		}
		return values;
	}
	
	/**
	 * A reference without a colon is a single cell used as both corners. Each corner is split into
	 * its low and high 32-bit halves before being passed to Margins.fromCorners.
	 */
	private static Margins parseRangeReference(String rangeRef)
	{
		String[] dimArr;
		long upperLeft = parseCellAddress((dimArr = StringUtils2.split(rangeRef, ':'))[0]);
		long bottomRight;
		if (dimArr.length == 1)
		{
			bottomRight = upperLeft;
		}
		else
		{
			bottomRight = parseCellAddress(dimArr[1]);
		}
		long upperLeftLowSource = upperLeft;
		long upperLeftHighSource = upperLeft;
		long bottomRightLowSource = bottomRight;
		long bottomRightHighSource = bottomRight;
		return Margins.fromCorners((int)upperLeft, (int)(upperLeft >> 32), (int)bottomRight, (int)(bottomRight >> 32));
	}
	
	/**
	 * Packs the column index from the letters and the zero-based row, the digits minus 1, into one
	 * long; callers read the high half as the row, so row 1 becomes 0. The reference must match
	 * cellReferencePattern, and its optional prefix is ignored.
	 */
	private static long parseCellAddress(String cellRef)
	{
		FontMatch cellMatch;
		return TypeCaster.makeLong(ColumnNames.toIndex((cellMatch = ChartBuilder.cellReferencePattern.match(cellRef)).getGroups().get(4).getValue()), StringConverter.toInt(cellMatch.getGroups().get(5).getValue()) - 1);
	}
}
