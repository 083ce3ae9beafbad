/*
 * Measures label text through the chart's text measurer, builds fill and outline paints for chart
 * shapes, formats numbers and dates for labels, and prepares point arrays for drawing series.
 * Every width and height query goes through computeMeasure, which first merges the chart-wide run
 * properties into the label's own properties and then measures. Shape layout runs layoutItem for
 * the fill and layoutLines for the outline. On their non-default paths, both clear the target of
 * the context's shared state before creating a paint. layoutFloatingObjects then either adds the
 * shape to the path list or passes it to effect drawing. Series drawing splits packed points into
 * segments and keeps a running offset, so data-value lookups line up with the whole series.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ArrayUtils;
import com.belvovio.metadata.internal.arabic.internal.BidiChar;
import com.belvovio.metadata.internal.styles.internal.CharCodec;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.ContourShape;
import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.styles.internal.EntryList;
import com.belvovio.metadata.internal.arabic.internal.FontMatch;
import com.belvovio.metadata.internal.arabic.internal.ImageSource;
import com.belvovio.metadata.internal.arabic.internal.LicenseDate;
import com.belvovio.metadata.internal.styles.internal.MatchList;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.MonthNames;
import com.belvovio.metadata.internal.arabic.internal.OutlineSource;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.Platform;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.ReferenceSource;
import com.belvovio.metadata.internal.styles.internal.RenderPolicy;
import com.belvovio.metadata.internal.arabic.internal.ShapeItem;
import com.belvovio.metadata.internal.styles.internal.SpanEntry;
import com.belvovio.metadata.internal.styles.internal.SplitOptions;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TextMetrics;
import com.belvovio.metadata.internal.arabic.internal.TextureSource;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.ArrayList;

/**
 * These methods help measure chart text and lay out labels, fills and series.
 * 
 */
final class TextLayoutHelper
{
	/**
	 * Gets the minimum width of the text fragment.
	 */
	static float getMinimumWidth(LabelLeaderLines source, RenderOptions context) throws Exception
	{
		// Each query measures afresh: computeMeasure merges run properties and calls the measurer
		// every time, and nothing is cached between calls.
		TextMetrics metrics = computeMeasure(source, context);
		return metrics.getMinimumWidth();
	}

	/**
	 * Returns the maximum possible width of the text fragment.
	 */
	static float getMaximumWidth(LabelLeaderLines source, RenderOptions context) throws Exception
	{
		TextMetrics metrics = computeMeasure(source, context);
		return metrics.getMaximumWidth();
	}

	static float getAverageWidth(LabelLeaderLines source, RenderOptions context) throws Exception
	{
		TextMetrics metrics = computeMeasure(source, context);
		return metrics.getAverageWidth();
	}

	static float getPreferredWidth(LabelLeaderLines source, RenderOptions context) throws Exception
	{
		TextMetrics metrics = computeMeasure(source, context);
		return metrics.getPreferredWidth();
	}

	static float measureText(String text, LabelLeaderLines source, RenderOptions context) throws Exception
	{
		// The source only supplies the font settings, merged as in the other width queries; the
		// measured string comes from text.
		TextMetrics metrics = computeMeasure(source, context);
		return metrics.measure(text);
	}

	/**
	 * Gets the line height.
	 */
	static float getLineHeight(LabelLeaderLines source, RenderOptions context) throws Exception
	{
		TextMetrics metrics = computeMeasure(source, context);
		return metrics.getLineHeight();
	}

	static OutlineSource layoutParagraph(LabelMetrics source, LayoutContext context, int lineCount) throws Exception
	{
		TextPaint settings = source.getTextPaint();
		return TextLayoutHelper.layoutLines(settings, context, lineCount, false);
	}

	static OutlineSource layoutParagraphLines(TextPaint box, LayoutContext context, int lineCount) throws Exception
	{
		return layoutLines(box, context, lineCount, false);
	}

	private static OutlineSource layoutLines(TextPaint box, LayoutContext context, int lineCount, boolean split)
			throws Exception
	{
		// The outline for one line index: with no box, or a box with no properties, the context's
		// default outline for lineCount is used unchanged.
		OutlineSource linePaint;
		if (box == null || box.getPropertyCount() <= 0)
		{
			linePaint = context.getDefaultOutline(lineCount);
		}
		else
		{
			// The context's line settings are applied to the object returned by copy, held in run,
			// and not to box itself.
			TextPaint run = box.copy();
			context.applyTextPaint(run, lineCount);
			// The target is cleared before createOutline reads the state; split is passed through
			// and is true only when called from layoutLineItems.
			context.getState().setTarget(null);
			linePaint = run.createOutline(context.getState(), split);
		}
		// Never returns null: a missing outline becomes one with an empty color and zero width.
		if (linePaint == null)
		{
			linePaint = new OutlineSource(ColorValue.EMPTY, 0.0F);
		}
		return linePaint;
	}

	private static boolean isBlankItem(Node3 item)
	{
		// A null item counts as not blank. A hidden item, chart type 0 or a deleted item counts as
		// blank. With an outline, the item is blank only when the style is 0.
		if (item == null)
		{
			return false;
		}
		if (item.isHidden() || item.getChartType() == 0 || item.isDeleted())
		{
			return true;
		}
		if (item.hasOutline())
		{
			return TypeCaster.as(item, ShapeOutline.class).getStyle() == 0;
		}
		return false;
	}

	static TextureSource layoutRun(LabelMetrics source, LayoutContext context, int lineCount, ShapeItem element)
			throws Exception
	{
		return layoutItem(source.getPaintStyle(), context, lineCount, element);
	}

	private static TextureSource layoutItem(PaintStyle paint, LayoutContext context, int lineCount, ShapeItem element)
			throws Exception
	{
		// Starts from the context's default fill for this line and element; fill type 6 keeps that
		// default, and every other type builds the fill from paint against the state.
		TextureSource paintSource = context.getDefaultFill(lineCount, element);
		if (paint.getFillType() != 6)
		{
			context.getState().setTarget(null);
			paintSource = paint.createFill(context.getState());
		}
		// The bounds are read from the state after createFill has run.
		applyPositionHints(paintSource, context.getState().getBounds());
		return paintSource;
	}

	private static void applyPositionHints(TextureSource paint, RectF rect)
	{
		// Only fill type 2 is cast to ImageSource, and its image is fitted to the bounds' width
		// and height with mode 1; null and other types pass through untouched.
		if (paint == null || paint.getFillType() != 2)
		{
			return;
		}
		ImageSource ip = (ImageSource) paint;
		ip.getImage().fit(rect.getWidth(), rect.getHeight(), 1);
	}

	static void fixEmptyParagraph(ContourShape result)
	{
		// Acts only when the outline exists, its fill is empty and the shape has a fill; the
		// outline then takes the shape's fill with fill mode 1.
		if (result.getOutline() == null || !result.getOutline().getFill().isEmpty())
		{
			return;
		}
		if (result.getFill() == null)
		{
			return;
		}
		result.getOutline().setFill(result.getFill());
		result.getOutline().setFillMode(1);
	}

	static void layoutLineItems(ContourShape result, FrameSpec source, LayoutContext context, int lineCount)
			throws Exception
	{
		LabelMetrics labels1 = source.getLabelMetrics();
		// The fill comes first, from the label paint style after applyEffects has set a wrap
		// effect on it; result itself is passed as the element.
		result.setFill(layoutItem(applyEffects(labels1.getPaintStyle(), source.getWrapSettings()), context, lineCount,
				result));
		TextPaint box = source.getLabelMetrics().getTextPaint();

		Node3 segment = source.getNode();
		// For chart type 8 the outline uses a thinner copy of the label text paint, so the paint
		// held by the label metrics keeps its weight.
		if (segment.getChartType() == 8)
		{
			TextPaint fs = source.getLabelMetrics().getTextPaint().copy();

			double decrease;
			if (source.getPointCount() == 0)
			{
				decrease = 0.3499999940395355;
			}
			else
			{
				// Worked: with 0 points the factor is 0.35; with 100 points it is 0.3661 × e^-0.4
				// ≈ 0.245, so the weight shrinks as the point count grows.
				decrease = 0.366100013256073 * Math.exp(-0.004 * (float) source.getPointCount());
			}
			fs.setWeight(fs.getWeight() * decrease);

			OutlineSource textPaint = layoutLines(fs, context, lineCount, true);
			result.setOutline(textPaint);
			return;
		}

		OutlineSource minorPaint = layoutSegment(box, segment, context, lineCount);
		result.setOutline(minorPaint);
	}

	static OutlineSource layoutSegment(TextPaint settings, Node3 segment, LayoutContext context, int lineCount)
			throws Exception
	{
		// Records whether property 3 was present on entry, because the steps below change
		// settings, which belongs to the caller.
		boolean hitTest = settings.hasProperty(3);
		if (!hitTest)
		{
			if (!isBlankItem(segment))
			{
				// Only a non-blank segment without property 3 gets the default property set, right
				// on the caller's settings.
				settings.setDefaultProperty(0);
			}
		}
		OutlineSource outlinePaint = layoutLines(settings, context, lineCount, false);
		if (!hitTest)
		{
			settings.removeProperty(3);
		}
		return outlinePaint;
	}

	static void layoutHeader(ContourShape result, LabelMetrics source, WrapSettings parent, LayoutContext context,
			int lineCount) throws Exception
	{
		// The same fill path as layoutLineItems, but with no chart-type check: the outline always
		// comes from layoutParagraphLines.
		result.setFill(layoutItem(applyEffects(source.getPaintStyle(), parent), context, lineCount, result));
		TextPaint textPaint = source.getTextPaint();
		OutlineSource minorPaint = layoutParagraphLines(textPaint, context, lineCount);
		result.setOutline(minorPaint);
	}

	static void layoutFrame(ContourShape result, PathList list, FrameSpec source, LayoutContext context, int lineCount)
			throws Exception
	{
		// Fill and outline are set first, so that hasVisibleBorder in layoutFloatingObjects sees
		// them.
		layoutLineItems(result, source, context, lineCount);
		LabelMetrics labels1 = source.getLabelMetrics();
		layoutFloatingObjects(result, list, labels1, context);
	}

	static void layoutFloatingObjects(ContourShape result, PathList list, LabelMetrics source, LayoutContext context)
			throws Exception
	{
		EffectList border = resolveBorder(source, context);
		// With no effects the shape goes into list as it is; otherwise drawEffects gets the shape,
		// list, the render transform, 12700 and the lineVisible flag.
		if (border == null || border.getCount() == 0)
		{
			list.add(result);
			return;
		}
		boolean lineVisible = hasVisibleBorder(result);
		GlyphProcessor.drawEffects(border, result, list, context.getRenderOptions().getTransform(), 12700, null,
				lineVisible);
	}

	private static EffectList resolveBorder(LabelMetrics source, LayoutContext context) throws Exception
	{
		// The label's own effects win when non-empty; otherwise the owner's are used, or null with
		// no owner. Example: a label with zero effects and an owner with two gives the owner's
		// two.
		EffectList alternative = source.getEffects();
		EffectList maximum = context.getOwner() != null ? context.getOwner().getEffects() : null;
		boolean local = alternative != null && alternative.getCount() != 0;
		boolean actual = !local;
		EffectList multiplex = actual ? maximum : alternative;
		return multiplex;
	}

	private static boolean hasVisibleBorder(ContourShape outline)
	{
		// True when the outline's fill or the shape's fill is null or not fully opaque.
		if (outline.getOutline() != null && hasVisibleBorderLine(outline.getOutline().getFill()))
		{
			return true;
		}
		return hasVisibleBorderLine(outline.getFill());
	}

	private static boolean hasVisibleBorderLine(TextureSource paint)
	{
		// A null paint counts as true.
		if (paint == null)
		{
			return true;
		}
		switch (paint.getFillType())
		{
			case 0:
				// Fill type 0 is read as ReferenceSource and gives true only for an alpha below
				// 255.
				return ((ReferenceSource) paint).getColor().getAlpha() < 255;
			case 3:
			case 4:
			case 5:
				// Fill types 3, 4 and 5 are read as EntryList: any stop with an alpha below 255
				// gives true, and all-opaque stops give false.
				EntryList list = (EntryList) paint;
				for (SpanEntry coloredEntry : list.getStops())
				{
					if (coloredEntry.getColor().getAlpha() < 255)
					{
						return true;
					}
				}
				return false;
			default:
				return false;
		}
	}

	/**
	 * Determines whether the shape has a non-empty fill or outline fill.
	 * 
	 * @param result The shape.
	 * @return true if the shape has content; otherwise, false.
	 */
	static boolean hasContent(ContourShape result)
	{
		// The outline counts only when it is non-null and its own fill is non-null and not empty.
		return isNonEmpty(result.getFill()) || hasNonEmptyContent(result.getOutline());
	}

	private static boolean isNonEmpty(TextureSource paint)
	{
		return paint != null && !paint.isEmpty();
	}

	private static boolean hasNonEmptyContent(OutlineSource paint)
	{
		return paint != null && isNonEmpty(paint.getFill());
	}

	private static PaintStyle applyEffects(PaintStyle paint, WrapSettings parent)
	{
		if (parent == null)
		{
			return paint;
		}
		// Only a base style that is a ShapeGeometry gets an effect. setEffect changes that base
		// style in place, and the base style is returned instead of paint.
		ShapeGeometry effects = TypeCaster.as(paint.getBaseStyle(), ShapeGeometry.class);
		if (effects == null)
		{
			return paint;
		}

		// Wrap modes 0 and 1 get PlainEffect; any other mode gets AlternateEffect.
		switch (parent.getWrapMode())
		{
			case 0:
			case 1:
				effects.setEffect(new PlainEffect());
				break;
			default:
				effects.setEffect(new AlternateEffect());
				break;
		}
		return effects;
	}

	static ArrayList<long[]> splitSegments(long[] ptsArray, int[] segments)
	{
		// segments holds (start index, length) pairs. Example: {0,3,3,2} over five points gives
		// one array of points 0–2 and one of points 3–4.
		if ((segments.length % 2) > 0)
		{
			throw new IllegalArgumentException("Length of segment indexes array must be even.");
		}

		ArrayList<long[]> arr = new ArrayList<long[]>();

		for (int i = 0; i < segments.length; i += 2)
		{
			int startId = segments[i];
			long[] points = new long[segments[i + 1]];
			// Copies points.length values starting at startId, so start plus length must fit
			// inside ptsArray.
			ArrayUtils.copy(ptsArray, startId, points, 0, points.length);
			CollectionUtil.add(arr, points);
		}

		return arr;
	}

	/**
	 * The patterns are built once per class; whitespacePattern is package-visible and also used by
	 * truncateText and measureWrappedText.
	 */
	static CssPattern whitespacePattern = new CssPattern("\\s");
	private static CssPattern escapedCharPattern = new CssPattern("_x\\w{4}_");
	private static CssPattern zeroCommaPattern = new CssPattern("0,+");
	private static CssPattern dashPattern = new CssPattern("[\\-]");
	private static CssPattern monthPattern = new CssPattern("MMMMM");

	/**
	 * Sums the absolute values of each category over all series.
	 */
	static double[] computeColumnWidths(Node3 chart)
	{
		// One slot per category; each series' cached values are read by category index.
		double[] sums = new double[chart.getCategoryCount()];

		for (DataSeries series : chart.getSeries())
		{
			for (int pid = 0; pid < sums.length; pid++)
			{
				DataValue val = series.getValues().getCache().get(pid);
				// Null values add 0, and absolute values stop signs from cancelling: 3 and -2 give
				// 5.
				sums[pid] += Math.abs(DataValue.isNull(val) ? 0 : val.getValue());
			}
		}

		// Empty columns get the value 1.

		for (int pid = 0; pid < sums.length; pid++)
		{
			// Zero is tested with MathUtil's tolerance, so near-zero sums also become 1.
			if (MathUtil.isZero(sums[pid]))
			{
				sums[pid] = 1;
			}
		}
		return sums;
	}

	/**
	 * Estimates the number of lines a text will occupy when wrapped to the specified width.
	 * 
	 * @param availableWidth Available width.
	 * @param source Text.
	 * @param context Render options.
	 * @return Number of lines needed.
	 */
	static int countLines(float availableWidth, LabelLeaderLines source, RenderOptions context) throws Exception
	{
		TextMetrics metrics = computeMeasure(source, context);
		return TextLayoutHelper.computeLineCount(availableWidth, metrics.getMaximumWidth());
	}

	static int computeLineCount(float availableWidth, float maximumWidth)
	{
		// One line when the widest text fits. Example: available 50 and widest 120 give (int)(2.4
		// + 1) = 3 lines.
		if (MathUtil.isGreaterOrEqual(availableWidth, maximumWidth))
		{
			return 1;
		}
		return (int) (maximumWidth / availableWidth + 1);
	}

	static TextMetrics computeMeasure(LabelLeaderLines textSource, RenderOptions context) throws Exception
	{
		return measureFragment(textSource, context.getChart().getTextStyle().getRunProperties(), context);
	}

	private static TextMetrics measureFragment(LabelLeaderLines textSource, TextRunProperties fragment,
			RenderOptions context) throws Exception
	{
		// merge writes into the source's own run properties on every call, before they are
		// measured.
		textSource.getRunProperties().merge(fragment);
		return context.getTextMeasurer().measure(textSource.getRunProperties());
	}

	/**
	 * Gets the line height for the specified run properties.
	 */
	static float measureBox(TextRunProperties fs, RenderOptions context)
	{
		try
		{
			TextMetrics metrics = context.getTextMeasurer().measure(fs);
			return metrics.getLineHeight();
		}
		catch (Exception exc)
		{
			// The checked exception is wrapped, so callers of measureBox need no throws clause.
			throw new RuntimeException(exc);
		}
	}

	static String formatDateValue(LicenseDate date, String format)
	{
		// The culture is taken from the format before its locale part is removed and the rest is
		// turned into a date pattern.
		Platform info = LocaleHelper.getCulture(format);
		format = LocaleHelper.removeDateLocale(format);
		format = LocaleHelper.toDateFormat(format);

		// MMMMM stands for the first letter of the month: use MMM with one-letter month names.

		if (monthPattern.isMatch(format))
		{
			// The month names are replaced on the result of info.copy(), not on the culture that
			// getCulture returned.
			info = TypeCaster.as(info.copy(), Platform.class);
			String[] mns = info.getDateTimeFormat().getMonthNames();
			mns = abbreviateMonths(mns);

			MonthNames newMns = new MonthNames();
			newMns.setNames(mns);
			info.setMonthNames(newMns);
			// Example: "MMMMM yyyy" becomes "MMM yyyy" and is formatted with one-letter month
			// names.
			format = monthPattern.replace(format, "MMM");
		}
		return date.format(format, info);
	}

	private static String[] abbreviateMonths(String[] monthNames)
	{
		// 13 slots; a null or empty name is kept as it is, and any other name becomes its first
		// character.
		String[] result = new String[13]; // always 13

		for (int i = 0; i < monthNames.length; i++)
		{
			result[i] = StringUtils2.isNullOrEmpty(monthNames[i]) ? monthNames[i] : monthNames[i].substring(0, 1);
		}
		return result;
	}

	static String formatNumber(double value, String numberFormat)
	{
		Platform culture = LocaleHelper.getCulture(numberFormat);
		numberFormat = LocaleHelper.removeNumberLocale(numberFormat);

		// Sections split on ';': the first for positive values, the second for negative, the third
		// for zero; a missing section falls back to the whole format. Example: "0;(0)" with 0 uses
		// "0;(0)".
		String[] parts = StringUtils2.splitByChar(numberFormat, ';');
		String fmt;
		if (value > 0)
		{
			fmt = parts[0];
		}
		else if (value < 0)
		{
			fmt = parts.length > 1 ? parts[1] : numberFormat;
		}
		else
		{
			fmt = (parts.length > 2) ? parts[2] : numberFormat;
		}
		fmt = LocaleHelper.toNumberFormat(fmt);

		// A negative value with its own format section is formatted as an absolute value.

		if (value < 0 && parts.length > 1 && !LocaleHelper.isGeneralFormat(fmt))
		{
			value = Math.abs(value);
		}

		return formatNumberWithPattern(value, fmt, culture);
	}

	private static String formatNumberWithPattern(double value, String numberFormat, Platform culture)
	{
		// A zero followed by commas scales the value down by 1000 for each comma piece beyond the
		// first; the run is then reduced to a single "0".
		FontMatch match = zeroCommaPattern.match(numberFormat);

		if (StringUtils.isNotEmpty(match.getValue()))
		{
			String[] groups = StringUtils2.splitByChar(match.getValue(), ',');
			value /= Math.pow(1000, (groups.length - 1));
		}

		numberFormat = zeroCommaPattern.replace(numberFormat, "0");
		String result;
		// General format goes to formatGeneral, an empty pattern gives "", and anything else is
		// formatted by StringConverter with the culture.
		if (StringUtils.isNotEmpty(numberFormat) && LocaleHelper.isGeneralFormat(numberFormat))
		{
			result = formatGeneral(value);
		}
		else if (StringUtils2.isNullOrEmpty(numberFormat))
		{
			result = "";
		}
		else
		{
			result = StringConverter.format(value, numberFormat, culture);
		}
		return result;
	}

	static String formatGeneral(double value)
	{
		// Zero and magnitudes from 1e-7 to 9.9999999999e8 use formatDefault; anything outside,
		// such as 1e-9, uses formatDecimal.
		if (!(Math.abs(value) < 1.0E-07) && !(Math.abs(value) > 9.9999999999E08) || MathUtil.isZero(value))
		{
			return StringConverter.formatDefault(value);
		}
		return StringConverter.formatDecimal(value);
	}

	/**
	 * Moves the date to the start of its month (2) or of its year (3).
	 */
	static LicenseDate adjustDateValue(LicenseDate date, int contrastingDateAxisType)
	{
		switch (contrastingDateAxisType)
		{
			case 2:
				// Example: day 17 gives addDays(-16), which is day 1 of the same month.
				return date.addDays(-date.getDay() + 1);
			case 3:
				return new LicenseDate(date.getYear(), 1, 1);
			default:
				return date;
		}
	}

	// Points are packed into a long with x as float bits in the low 32 bits.
	static long interpolateValue(long start, long end, double point)
	{
		// Equal x values take the end point's y, which avoids dividing by a zero dx.
		if (MathUtil.isEqual(Float.intBitsToFloat((int) start), Float.intBitsToFloat((int) end)))
		{
			return PointPacker.pack((float) point,
					PointPacker.getY(start) + (PointPacker.getY(end) - PointPacker.getY(start)));
		}

		// Worked: start (0,10), end (4,30), point 1 gives dy 20 and dx 4, so y = 20/4 × 1 + 10 =
		// 15.
		float dy = PointPacker.getY(end) - PointPacker.getY(start);
		float dx = Float.intBitsToFloat((int) end) - Float.intBitsToFloat((int) start);
		return PointPacker.pack((float) point,
				(float) (dy / dx * (point - Float.intBitsToFloat((int) start)) + PointPacker.getY(start)));
	}

	static float computeSpacing(Node3 chart, float width, int spacing)
	{
		if (!chart.hasGap())
		{
			return 0;
		}
		int valueColumnCount = countColumns(chart);

		// Gap width comes from option 11 and overlap from option 10, both read as Integer
		// percentages.
		int gapWidth = (Integer) chart.getOptions().getProperty(11);
		int overlap = (Integer) chart.getOptions().getProperty(10);

		// Worked: width 300, one column, gap 150, spacing 50 and overlap 0 give unit 300/2.5 = 120
		// and a result of 60.
		float unit = width / (valueColumnCount + gapWidth / 100f);
		return unit * (spacing / 100f) * (1 + overlap / 100f);
	}

	private static int countColumns(Node3 chart)
	{
		int direction = chart.getOptions().getDirection();

		// Chart type 11 with direction 0 counts one column per series. Type 11 with direction 3,
		// type 3, and a non-smooth type 1 give 2. Every other case gives 1.
		if (chart.getChartType() == 11 && direction == 0)
		{
			return chart.getSeries().getItems().size();
		}

		boolean stackedBarChart = chart.getChartType() == 11 && direction == 3;

		boolean lineChart = chart.getChartType() == 3;
		boolean steppedLineChart = chart.getChartType() == 1 && !chart.isSmooth();
		boolean jointLineChart = lineChart || steppedLineChart;

		boolean subtracting = stackedBarChart | jointLineChart;

		return subtracting ? 2 : 1;
	}

	static void renderSegment(long[] ptsArray, int offset, RenderOptions context, DataSeries series, boolean sw,
			boolean hasLabels, boolean swync) throws Exception
	{
		RenderPolicy mask = context.createPolicy(16);
		// Policy 16 covers both path and marker drawing and is popped at the end.
		context.pushPolicy(mask);

		if (swync)
		{
			// The path is drawn only when swync is set, and markers follow it.
			PathRenderer.render(ptsArray, true, context, series, sw, series.getLineStyle());
		}

		if (hasLabels)
		{
			renderCells(ptsArray, offset, context, series);
		}

		context.popPolicy();
	}

	static void renderSegments(ArrayList<long[]> segments, RenderOptions context, DataSeries series, boolean sw,
			boolean hasLabels, boolean swync) throws Exception
	{
		// offset is the running sum of segment lengths, so point i of a segment maps to series
		// value i + offset. Example: lengths 3 and 2 give offsets 0 and 3.
		int offset = 0;
		for (long[] seg : segments)
		{
			renderSegment(seg, offset, context, series, sw, hasLabels, swync);
			offset += seg.length;
		}
	}

	private static void renderCells(long[] ptsArray, int offset, RenderOptions context, DataSeries series)
			throws Exception
	{
		// The policy is chosen once for all points of this segment.
		RenderPolicy options = getRenderOptions(context, series);
		for (int i = 0; i < ptsArray.length; i++)
		{
			DataValue val = series.getValues().getAt(i + offset);
			// Skips values that are non-null and not visible; null values and visible values still
			// get a marker.
			if (!(DataValue.isNull(val) || val.isVisible()))
			{
				continue;
			}

			long pt = ptsArray[i];
			BorderSprmWriter.draw(pt, series.getDataPoint(i + offset).getPaintStyle(), series.getMarker(), context,
					options);
		}
	}

	static RenderPolicy getRenderOptions(RenderOptions context, DataSeries series)
	{
		// Label settings are read from frame property 5.
		LabelMetrics labels = (LabelMetrics) series.getFrame().getProperties().get(5);
		// Keeps the current policy for chart type 6, for missing or hidden labels, or when the
		// label text paint has a fill type other than 3; otherwise creates policy 20.
		if (series.getChart().getChartType() == 6 || labels == null || labels.isHidden() ||
				(labels.getTextPaint() != null && labels.getTextPaint().getPaintStyle() != null
						&& labels.getTextPaint().getPaintStyle().getFillType() != 3))
		{
			return context.getCurrentPolicy();
		}
		return context.createPolicy(20);
	}

	/**
	 * Determines whether the value is negative or zero on an axis that cannot show such values.
	 */
	static boolean needsClipping(ChartAxis ca, double value)
	{
		// A zero detected by tolerance also counts, as does any negative value, but only on a log
		// scale.
		return ca.isLogScale() && (value < 0.0D || MathUtil.isZero(value));
	}

	static boolean isRightAngle(double angle)
	{
		double a = MathUtil.normalizeAngle(angle);
		// Both 90 and 270 count, within MathUtil.isClose tolerance of the normalized angle.
		return MathUtil.isClose(a, 90) || MathUtil.isClose(a, 270);
	}

	// Computes the bounds from the manual layout relative to the surface size.
	static RectF computeBounds(RectF bounds, FillStyle fmt, RenderOptions surface)
	{
		// A null or automatic layout leaves bounds unchanged.
		if (fmt == null || fmt.isAutomatic())
		{
			return bounds;
		}
		// The surface width is the float in the low 32 bits of the packed size, and the height
		// comes from BidiChar.getHeight; a missing fraction counts as 0.
		float norm1 = (float) (Float.intBitsToFloat((int) surface.getSize()) * (fmt.hasX() ? fmt.getX() : 0.0));
		float norm2 = (float) (BidiChar.getHeight(surface.getSize()) * (fmt.hasY() ? fmt.getY() : 0.0));
		float norm3 = (float) (Float.intBitsToFloat((int) surface.getSize())
				* (fmt.hasWidth() ? fmt.getWidth() : 0.0));
		float norm4 = (float) (BidiChar.getHeight(surface.getSize()) * (fmt.hasHeight() ? fmt.getHeight() : 0.0));
		// Width mode 0 treats the width fraction as a right edge. Example: surface width 1000, X
		// 0.1 and W 0.6 give x 100 and width 500.
		if (fmt.getWidthMode() == 0)
		{
			norm3 -= norm1;
		}
		if (fmt.getHeightMode() == 0)
		{
			norm4 -= norm2;
		}
		// A width or height that is not positive falls back to the space left up to the surface
		// edge.
		if (MathUtil.isLessOrEqual(norm3, 0.0F))
		{
			norm3 = Float.intBitsToFloat((int) surface.getSize()) - norm1;
		}
		if (MathUtil.isLessOrEqual(norm4, 0.0F))
		{
			norm4 = BidiChar.getHeight(surface.getSize()) - norm2;
		}
		return new RectF(norm1, norm2, norm3, norm4);
	}

	/**
	 * Splits the specified text into paragraphs, one per line. Escaped chars are converted to their real
	 * representation.
	 */
	static SeriesLabelInfo splitToDocument(String text)
	{
		SeriesLabelInfo doc = createEmptyDocument();

		String[] arr =
				StringUtils2.splitBySeparators(text, new String[]{BreakType.NEW_LINE}, SplitOptions.REMOVE_EMPTY_ENTRIES);
		for (String line : arr)
		{
			appendLine(doc, line);
		}
		return doc;
	}

	static SeriesLabelInfo fromLines(Iterable<String> lines)
	{
		SeriesLabelInfo doc = createEmptyDocument();
		for (String line : lines)
		{
			appendLine(doc, line);
		}
		return doc;
	}

	static SeriesLabelInfo createEmptyDocument()
	{
		SeriesLabelInfo doc = new SeriesLabelInfo();
		LabelTextContent txb = new LabelTextContent();
		doc.setContent(txb);
		return doc;
	}

	static void appendLine(SeriesLabelInfo doc, String line)
	{
		// new double[1] holds 0.0, so each run built here gets the value 0.
		appendLines(doc, new String[]{line}, new double[1]);
	}

	static void appendLines(SeriesLabelInfo doc, String[] lines, double[] values)
	{
		// One paragraph per call, even when every line is empty, holding one run for each
		// non-empty line.
		TextParagraph p = new TextParagraph();
		doc.getParagraphs().add(p);
		for (int i = 0; i < lines.length; i++)
		{	
			String line = lines[i];
			// Skipped lines still advance i, so values[i] stays paired with lines[i].
			if (StringUtils2.isNullOrEmpty(line))
			{
				continue;
			}

			TextSeparator r = new TextSeparator();
			r.setText(replaceHexEscapes(line));
			// A NaN value, or a line beyond the values array, leaves the run's value unset.
			if (i < values.length && !Double.isNaN(values[i]))
			{
				r.getProperties().setValue(values[i]);
			}
			p.add(r);
		}
	}

	private static String replaceHexEscapes(String text)
	{
		// Returns text unchanged when no escape is present.
		if (!escapedCharPattern.isMatch(text))
		{
			return text;
		}

		MatchList matches = escapedCharPattern.matches(text);
		for (FontMatch match : matches)
		{
			// Turns "_xHHHH_" into "0xHHHH".
			String hex = "0" + match.getValue().substring(1, 1 + ((match.getValue().length() - 2)));
			// The hex part is parsed base 16 and turned into text by CharCodec.fromCode;
			// replaceAll changes every occurrence of this match at once.
			int number = TypeCaster.parseInt(hex, 16);
			String replacement = CharCodec.fromCode(number);
			text = CssPattern.replaceAll(text, match.getValue(), replacement);
		}
		return text;
	}

	static String getTruncatedString(DataValue val, int textLimit)
	{
		// A blank value or an empty string gives "".
		if (DataValue.isBlank(val) || StringUtils2.isNullOrEmpty(val.getStringValue()))
		{
			return "";
		}
		return truncateText(val.getStringValue(), textLimit);
	}

	private static String truncateText(String originalText, int textLimit)
	{
		if (StringUtils2.isNullOrEmpty(originalText))
		{
			return originalText;
		}

		String text = replaceHexEscapes(originalText);

		// A limit of 0 or less means no limit; text within the limit comes back with its escapes
		// replaced.
		if (MathUtil.isLessOrEqual(textLimit, 0.0F) || MathUtil.isLessOrEqual(text.length(), textLimit))
		{
			return text;
		}

		// Example: "Quarterly revenue" with limit 5 gives words of 9 and 7 characters; the
		// longest, 9, is at least 5, so the cut is min(5, 9, 9) = 5, giving "Quart...".
		String[] words = whitespacePattern.split(text, 0, 1);
		int maximumWidth = 0;

		for (String word : words)
		{
			maximumWidth = Math.max(maximumWidth, word.length());
		}

		int availableWidth = Math.min(textLimit, maximumWidth);
		availableWidth = Math.min(availableWidth, words[0].length());

		// When every word is shorter than the limit, the whole text is returned even though it is
		// longer than the limit.
		if (maximumWidth < textLimit)
		{
			return text;
		}

		return ellipsize(text, availableWidth);
	}

	static LineLayout fitTextToWidth(String text, float availableWidth, LineLayout layout, PaintSettings settings,
			RenderOptions context, boolean lines) throws Exception
	{
		int limit = text.length();
		// Each pass cuts at the last space at an index above 0, otherwise drops one character,
		// appends "..." and rebuilds the layout. Example: "ab cd" becomes "ab...", then "a...",
		// and stops once limit reaches 1.
		while (MathUtil.isLessOrEqual(availableWidth, layout.getBounds().getRight()) && limit > 1)
		{
			int idx = text.lastIndexOf(' ');
			limit = idx > 0 ? idx : limit - 1;

			text = ellipsize(text, limit);
			SeriesLabelInfo txBody = splitToDocument(text);
			layout = LineLayout.create(txBody, settings, context, false);
		}
		return layout;
	}

	private static String ellipsize(String originalText, int availableWidth)
	{
		// Keeps the first availableWidth characters and appends "..."; the count must not exceed
		// the text length.
		return StringUtils2.format("{0}...", originalText.substring(0, availableWidth + (0)));
	}

	static String replaceDashes(String text)
	{
		// Each hyphen becomes a hyphen followed by a space.
		return dashPattern.replace(text, "- ");
	}

	/**
	 * Gets the width of the widest whitespace-separated word, padding included.
	 */
	static float measureWrappedText(String text, LabelLeaderLines settings, RenderOptions context) throws Exception
	{
		return measureWords(text, settings, context, whitespacePattern);
	}

	static float measureWords(String text, LabelLeaderLines source, RenderOptions context, CssPattern pattern)
			throws Exception
	{
		if (StringUtils2.isNullOrEmpty(text))
		{
			return 0;
		}
		float result = 0;

		// Each piece is measured on its own, and the widest padded piece is returned.
		String[] words = pattern.split(text, 0, 1);
		for (String word : words)
		{
			result = Math.max(result, measureTextWithPadding(word, source, context));
		}

		return result;
	}

	static float measureTextWithPadding(String text, LabelLeaderLines source, RenderOptions context) throws Exception
	{
		// Adds 91440 on each side of the measured width.
		return measureText(text, source, context) + 91440.0F + 91440.0F;
	}

	// Rounds the value down to a multiple of 635.
	static double floorToStep(double value)
	{
		// Example: 1500 gives 2 × 635 = 1270; -100 gives -635, because floor rounds toward
		// negative infinity.
		return Math.floor(value / 635.0) * 635.0;
	}

}
