/*
 * Holds the series built from a chart's data, together with the colours, fonts and background
 * drawing used when that chart is rendered. The constructor stores the chart and, only when the
 * chart's shape reports series, resets depth and index to 0 and calls initSeries to build one
 * Series per data entry. Otherwise series and owner stay null. renderBackground reads line and
 * area formats from owner, which only initSeries sets, so it depends on that call having run. The
 * colour and font getters read the chart's shape each time and keep no cached results.
 */
package com.belvovio.metadata.internal.c.a.s;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;

class ChartSeriesHolder {
	/// <summary>
	/// The owner
	/// </summary>
	private ChartFontFormat owner;
	/**
	 * Null when the chart's shape has no series, because the constructor returns before creating
	 * the list.
	 */
	private ItemList<Series> series;
	private ChartModel4 chart;
	/**
	 * setEmptySize writes into this instance through copyTo instead of replacing the reference
	 * held here.
	 */
	private ImageSize emptySize = ImageSize.EMPTY.copy();
	private int index;
	private int depth;
	/// <summary>
	/// Empty rectangle
	/// </summary>
	Rectangle2 emptyRectangle = Rectangle2.EMPTY.copy();

	ChartSeriesHolder(ChartFontFormat format, ChartModel4 chart) {
		this.chart = chart;

		// Returning early leaves series and owner null, and index and depth at their default of 0.
		if (chart.getShape().hasSeries() == false) {
			return;
		}

		setDepth(0);
		setIndex(0);
		series = new ItemList<Series>();

		initSeries(format);
	}

	/**
	 * Uses the shape's solid font fill colour when text properties override the colour and that
	 * fill is solid. Otherwise it uses the theme colour scheme's default colour. The chosen colour
	 * is lightened by 0.75 before being returned.
	 */
	final ColorValue getBaseColor() {
		ColorValue baseScheme = (chart.getShape().getTextProperties().hasColorOverride()
				&& chart.getShape().getFontFill().isSolid()
				? ((ParagraphFormat) chart.getShape().getFontFill().getFillFormat().getSolidFillColor()
						.getColorFormat()).getColor()
				: ((ColorScheme) ((ThemeSource) chart.getShape().getSlide().getTheme())
						.getColorScheme(ColorValue.EMPTY.copy())).getDefaultColor()).copy();
		// Lighten the base color in place.
		ChartRenderHelper.lighten(baseScheme.copy(), 0.75).copyTo(baseScheme);
		// The alpha is set to 255, so the returned colour is fully opaque whatever alpha the
		// source colour had.
		return ColorValue.fromArgb(255, baseScheme.copy());
	}

	final ItemList<Series> getSeries() {
		return series;
	}

	/**
	 * Initializes the series.
	 */
	final void initSeries(ChartFontFormat format) {
		// Stored here because renderBackground later takes the line and area formats from owner.
		// The series list must already exist, which the constructor ensures before calling this
		// method.
		this.owner = format;
		ItemList chartSeries = chart.getSeriesData();

		for (int i = 0; i < chartSeries.size(); i++) {
			ChartSeries dataHolder = (ChartSeries) chartSeries.get_Item(i);
			// Each series is parented to the format's parent shape cast to ChartShape, keeps the
			// data entry as its data, and gets a fixed kind of 1.
			Series serie = new Series(
					(ChartShape) format.getParentShape());
			serie.setName(dataHolder.getName());
			serie.setKind(1);
			serie.setData(dataHolder);
			series.addItem(serie);
		}
	}

	/// <summary>
	/// Draws the chart background along the given path.
	/// </summary>
	/// <param name="path">The orginal path.</param>
	/// <param name="translateX">The x translate.</param>
	/// <param name="translateY">The y translate.</param>
	public final void renderBackground(GraphicsPath path,
										   float translateX, float translateY) {
		// The outline effect uses the lightened base colour, the owner's line format and its
		// weight. Its fill is then replaced with one built from the line's fill format at scale 1.
		// The inner fill comes from the area format with an empty colour.
		ColorValue perserveColor = getBaseColor()
				.copy();
		ColorValue inversColor = ColorValue.EMPTY
				.copy();
		float scale = 1.0f;
		LineFormat perserveFill = (LineFormat) owner.getFormat().getLine();
		AreaFormat inversFill = (AreaFormat) owner.getFormat().getArea();
		EffectStyle perserveEffect = ChartRenderHelper.createEffectStyle(
				perserveColor.copy(),
				perserveFill,
				chart, (float) perserveFill
						.getWeight().getWidth());
		perserveEffect.fill = ChartRenderHelper.createFill(
				perserveColor.copy(),
				(FillFormat) perserveFill
						.getFillFormat(),
				chart, scale, path);
		FillStyle innerFill = ChartRenderHelper.createFillStyle(
				inversColor.copy(), inversFill,
				chart, 1, path);

		// The background is drawn only when the chart type is not flagged as having no background
		// and the plot area is filled. Both style objects are still built when nothing is drawn.
		boolean drawBackground = !ChartTypeChecker
				.hasNoBackground(chart.getShape()
						.getType());
		drawBackground = drawBackground
				&& chart.getShape().getPlotArea()
				.isFilled();
		if (drawBackground) {
			RectF box = chart.getPlotBounds()
					.toRectF();

			// The renderer gets a deep clone of the path, and the finally block disposes it even
			// when drawing throws. The caller keeps ownership of the original path.
			GraphicsPath pathClone = (GraphicsPath) path
					.deepClone();
			try {
				chart.getRenderer().drawBackground(
						box.toRectF(), innerFill,
						perserveEffect, pathClone,
						translateX, translateY);
			} finally {
				if (pathClone != null) {
					pathClone.dispose();
				}
			}
		}
	}

	public final Font2 getFont() {
		ChartShape owner = chart.getShape();
		Font2 baseFont = owner
				.getFont(TypeConverter.castTo(
						owner.getFontFormat(),
						ChartFontFormat.class)
						.getTextFont());
		return baseFont;

	}

	/// <summary>
	/// Gets the scaled font.
	/// </summary>
	public final Font2 getScaledFont() {
		// The point size is multiplied by 0.75 and divided by the pixel scale. For example, size
		// 16 at pixel scale 1 gives 12. Family and style are kept unchanged.
		float width = (getFont().getSize() * 0.75f / ChartRenderHelper
						.getPixelScale());
		return Font2.create(
				getFont().getFamily(), width,
				getFont().getStyle());
	}

	public final ColorValue getFontColor() {
		ChartShape owner = chart.getShape();
		// Chooses the same override-or-theme colour as getBaseColor but does not lighten it. The
		// shape then resolves the final colour from its text font and this base.
		ColorValue baseColor = ((owner
				.getTextProperties().hasColorOverride() && owner
						.getFontFill().isSolid()) ? ((ParagraphFormat) owner
								.getFontFill().getFillFormat().getSolidFillColor()
								.getColorFormat()).getColor()
								: ((ColorScheme) ((ThemeSource) owner
										.getSlide().getTheme())
										.getColorScheme(ColorValue.EMPTY
												.copy()))
												.getDefaultColor())
				.copy();
		return owner.getFontColor(
				TypeConverter.castTo(
						owner.getFontFormat(),
						ChartFontFormat.class)
						.getTextFont(),
				baseColor.copy());
	}

	/// <summary>
	/// Gets the size of the empty.
	/// </summary>
	/// <value>
	/// The size of the empty.
	/// </value>
	final ImageSize getEmptySize() {
		return emptySize;
	}

	final void setEmptySize(ImageSize sizeParam) {
		// Copies the values into the existing emptySize instance, so the argument must not be
		// null.
		sizeParam.copyTo(emptySize);
	}

	public final ChartModel4 getChart() {
		return chart;
	}

	/// <summary>
	/// Gets or sets the index.
	/// </summary>
	/// <value>
	/// The index.
	/// </value>
	final int getIndex() {
		return index;
	}

	final void setIndex(int value) {
		index = value;
	}

	/// <summary>
	/// Gets the depth.
	/// </summary>
	/// <value>
	/// The depth.
	/// </value>
	final int getDepth() {
		return depth;
	}

	final void setDepth(int value) {
		depth = value;
	}
}
