/*
 * Builds, measures and draws the text label of one chart data point, here called a cell. Both
 * static methods first resolve the point's format and category axis, then make a category label, a
 * value label and a percent label, and join them into one string. The parts go in the order series
 * name, category, value, percent, and only the parts whose format flags are on are used. Text set
 * on the label's text frame replaces the joined parts. measureCell only returns the padded size of
 * that text. drawCellText adjusts the cell bounds, updates the label layout, places an optional
 * legend key and then places the text. The class itself keeps no state.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class CellTextLayout extends ChartRendererBase
{
	public CellTextLayout()
	{}

	/**
	 * Derives the label text as drawCellText does, measures it within a w by h area and adds
	 * padding. Text measuring 40x12, with the legend key shown and a key box 10 wide, gives a
	 * width of 40+10+6+1=57 and a height of 12+4=16. Empty text gives 0x0.
	 */
	static SizeF measureCell(ItemList<ChartSeries> series, int sIdx, int cIdx, double percent, float w, float h, double lineValue, ChartModel4 chartModel)
	{
		ChartSeries cs = series.get_Item(sIdx);
		// When the point has no format of its own, the series' default point format is used.
		IShapeStyleResolver sp = (IShapeStyleResolver)cs.getPointFormats().get_Item(cIdx);

		if (sp == null)
		{
			sp = cs.getDefaultPointFormat();
		}

		ItemList<CategoryItem> cdArray;
		ChartAxis3 xAxis;

		// Series on the secondary axis take their categories and x values from the secondary
		// category axis.
		if (!cs.getAxisInfo().isSecondary())
		{
			cdArray = chartModel.getPrimaryCategories();
			xAxis = chartModel.getPrimaryCategoryAxis();
		}
		else
		{
			cdArray = chartModel.getSecondaryCategories();
			xAxis = chartModel.getSecondaryCategoryAxis();
		}

		ChartLabelsCollection labels = sp.getDataLabel().getLabels();

		// Step 1 - get all available labels
		String sErieName = cs.getName();

		boolean labelsAreLinked = labels.getFormat().isLinkedToSource();
		// Showing the percent forces the linked path, so the category text uses the category's own
		// format code and not the label number format.
		if (labels.getFormat().isShowPercent())
		{
			labelsAreLinked = true;
		}

		String xLabelFormat = labels.getFormat().isShowPercent() ? "" : labels.getFormat().getNumberFormat();

		String xLabel;

		if (labelsAreLinked)
		{
			// Any index outside the category list gives an empty format code and no date handling.
			// Any index outside the axis values gives the fixed text Other.
			String xValueBase = cIdx >= 0 && cIdx < cdArray.size() ? cdArray.get_Item(cIdx).getFormatCode() : "";
			boolean isDateTimeFormat = cIdx >= 0 && cIdx < cdArray.size() && cdArray.get_Item(cIdx).isDateTime();
			xLabel = cIdx >= 0 && cIdx < xAxis.values.size() ? NumberFormatter2.format(xAxis.values.get_Item(cIdx), xValueBase, isDateTimeFormat) : "Other";
		}
		else
		{
			// An index of -1 gets the fixed text Other. Any other index reads the axis value
			// directly and formats it with the label's number format.
			if (cIdx == -1)
			{
				xLabel = "Other";
			}
			else
			{
				xLabel = NumberFormatter2.format(xAxis.values.get_Item(cIdx), xLabelFormat, labels.getFormat().isShowCategoryName());
			}
		}

		boolean dataLabelsAreLinked = labels.getFormat().isLinkedToSource();
		if (labels.getFormat().isShowPercent())
		{
			dataLabelsAreLinked = true;
		}

		String yLabelFormat = labels.getFormat().isShowPercent() ? "" : labels.getFormat().getNumberFormat();
		String yLabel;
		if (dataLabelsAreLinked)
		{
			// With an index of -1 the lineValue argument is formatted. Otherwise the point's
			// getLineWidth value is formatted, with the point's own getLineLabel format on the
			// linked path and with the label number format on the other path.
			if (cIdx == -1)
			{
				yLabel = NumberFormatter2.format(lineValue, yLabelFormat, false);
			}
			else
			{
				yLabel = NumberFormatter2.format(sp.getLineWidth(), sp.getLineLabel(), false);
			}
		}
		else
		{
			if (cIdx == -1)
			{
				yLabel = NumberFormatter2.format(lineValue, yLabelFormat, false);
			}
			else
			{
				yLabel = NumberFormatter2.format(sp.getLineWidth(), yLabelFormat, false);
			}
		}

		String percentLabel;
		// Linked labels always use 0%. Otherwise the label number format is used, and an empty or
		// General format falls back to 0%. In spreadsheet number formats, 0% shows 0.25 as 25%.
		if (labels.getFormat().isLinkedToSource())
		{
			percentLabel = NumberFormatter2.format(percent, "0%", false);
		}
		else
		{
			String percentFormat = "".equals(labels.getFormat().getNumberFormat()) || "General".equals(labels.getFormat().getNumberFormat()) ? "0%" : labels.getFormat().getNumberFormat();
			percentLabel = NumberFormatter2.format(percent, percentFormat, false);
		}

		String separator = NumberFormatter2.formatOf(labels);
		int markerSize = TypeConverter.toInt32(sp.getDataLabel().getMarkerSize(), 13);

		// labelSize is the legend key box. Its width is added only when the legend key is shown.
		SizeF labelSize = ShapeLayout.measureLabelBox(cs, chartModel).copy();

		String str = "";

		if (StringHelper.isEmpty(sp.getDataLabel().getTextFrame().getText()))
		{
			if (labels.getFormat().isShowSeriesName())
			{
				str = StringHelper.appendPart(str, sErieName);
			}

			if (labels.getFormat().isShowCategoryName())
			{
				// A separator is added only when some earlier part is already in the string, so
				// the string never starts with a separator.
				if (!"".equals(str))
				{
					str = StringHelper.appendPart(str, separator);
				}

				str = StringHelper.appendPart(str, xLabel);
			}

			if (labels.getFormat().isShowValue())
			{
				if (!"".equals(str))
				{
					str = StringHelper.appendPart(str, separator);
				}

				str = StringHelper.appendPart(str, yLabel);
			}

			if (labels.getFormat().isShowPercent())
			{
				if (!"".equals(str))
				{
					str = StringHelper.appendPart(str, separator);
				}

				str = StringHelper.appendPart(str, percentLabel);
			}
		}
		else
		{
			str = sp.getDataLabel().getTextFrame().getText();
		}

		// Measuring happens before the empty-text check, so the size is computed even when 0x0 is
		// returned.
		ImageSize textSize2 = TextMeasurer2.measureTextFit(str, 0, sp.getDataLabel().getFont(), 1, chartModel, new SizeF(w, h).copy()).copy();
		SizeF ret = new SizeF();

		if ("".equals(str))
		{
			return new SizeF(0, 0);
		}

		if (labels.getFormat().isShowLegendKey())
		{
			ret = new SizeF(textSize2.getWidth() + labelSize.getWidth(), textSize2.getHeight());
		}
		else
		{
			ret = new SizeF(textSize2.getWidth(), textSize2.getHeight());
		}

		if (labels.getFormat().isShowLegendKey())
		{
			ret.setWidth(ret.getWidth() + 6);
		}

		ret.setWidth(ret.getWidth() + 1);
		ret.setHeight(ret.getHeight() + 4);
		return ret;
	}

	/**
	 Draw labels within a cell
	*/
	static void drawCellText(int sIdx, int cIdx, double percent, RectF b, double lineValue, ChartModel4 chartModel)
	{
		// adjustBounds gets the bounds through a one-element array. The result is copied back into
		// b, so every later step uses the adjusted rectangle, and so does the caller, who holds
		// the same RectF.
		RectF[] _b = new RectF[] {b};
		chartModel.adjustBounds(_b);
		_b[0].copyTo(b);

		// The series here comes from the chart model, while measureCell takes the series list from
		// its caller.
		ChartSeries cs = (ChartSeries)chartModel.getSeries().get_Item(sIdx);
		IShapeStyleResolver sp = (IShapeStyleResolver)cs.getPointFormats().get_Item(cIdx);

		if (sp == null)
		{
			sp = cs.getDefaultPointFormat();
		}

		ItemList<CategoryItem> cdArray;
		ChartAxis3 xAxis;

		if (!cs.getAxisInfo().isSecondary())
		{
			cdArray = chartModel.getPrimaryCategories();
			xAxis = chartModel.getPrimaryCategoryAxis();
		}
		else
		{
			cdArray = chartModel.getSecondaryCategories();
			xAxis = chartModel.getSecondaryCategoryAxis();
		}

		ChartLabelsCollection labels = sp.getDataLabel().getLabels();

		// don't draw "empty" labels
		ILabelFormat lf = labels.getFormat();
		// The label is skipped only when percent is the only flag that is on and the percent is
		// exactly 0. This check does not look at the text frame, so custom text on such a label is
		// not drawn either.
		if (!lf.isShowBubbleSize() && !lf.isShowCategoryName() && !lf.isShowLegendKey() && !lf.isShowSeriesName() && !lf.isShowValue() && lf.isShowPercent() && percent == 0)
		{
			return;
		}

		// Step 1 - get all available labels
		String sErieName = cs.getName();

		boolean labelsAreLinked = lf.isLinkedToSource();
		if (lf.isShowPercent())
		{
			labelsAreLinked = true;
		}

		String xLabelFormat = lf.isShowPercent() ? "" : lf.getNumberFormat();

		String xLabel;
		boolean xHack = false;

		if (labelsAreLinked)
		{
			// display x value label
			String xValueBase = cIdx >= 0 && cIdx < cdArray.size() ? cdArray.get_Item(cIdx).getFormatCode() : "";
			boolean isDateTimeFormat = cIdx >= 0 && cIdx < cdArray.size() && cdArray.get_Item(cIdx).isDateTime();
			xLabel = cIdx >= 0 && cIdx < xAxis.values.size() ? NumberFormatter2.format(xAxis.values.get_Item(cIdx), xValueBase, isDateTimeFormat) : "Other";
			// xHack is set only on the linked path and only for an index inside the axis values.
			xHack = cIdx >= 0 && cIdx < xAxis.values.size() ? NumberFormatter2.usesSpecialFormat(xAxis.values.get_Item(cIdx), xValueBase) : false;
		}
		else
		{
			if (cIdx == -1)
			{
				xLabel = "Other";
			}
			else
			{
				xLabel = NumberFormatter2.format(xAxis.values.get_Item(cIdx), xLabelFormat, lf.isShowCategoryName());
			}
		}

		boolean dataLabelsAreLinked = lf.isLinkedToSource();
		if (lf.isShowPercent())
		{
			dataLabelsAreLinked = true;
		}

		String yLabelFormat = lf.isShowPercent() ? "" : lf.getNumberFormat();
		String yLabel;
		boolean yHac = false;
		if (dataLabelsAreLinked)
		{
			if (cIdx == -1)
			{
				yLabel = NumberFormatter2.format(lineValue, yLabelFormat, false);
			}
			else
			{
				yLabel = NumberFormatter2.format(sp.getLineWidth(), sp.getLineLabel(), false);
			}

			if (cIdx != -1)
			{
				// yHac is set only for a real point, never for index -1.
				yHac = NumberFormatter2.usesSpecialFormat(sp.getLineWidth(), sp.getLineLabel());
			}
		}
		else
		{
			if (cIdx == -1)
			{
				yLabel = NumberFormatter2.format(lineValue, yLabelFormat, false);
			}
			else
			{
				yLabel = NumberFormatter2.format(sp.getLineWidth(), yLabelFormat, false);
			}
		}

		String percentLabel;
		if (lf.isLinkedToSource())
		{
			// The linked percent is rounded to two places before formatting. measureCell formats
			// the unrounded value.
			percentLabel = NumberFormatter2.format(MathHelper.round(percent, 2), "0%", false);
		}
		else
		{
			String percentFormat = "".equals(lf.getNumberFormat()) || "General".equals(lf.getNumberFormat()) ? "0%" : lf.getNumberFormat();
			percentLabel = NumberFormatter2.format(percent, percentFormat, false);
		}

		String separator;

		separator = NumberFormatter2.formatOf(labels);
		Font2 font = sp.getDataLabel().getFont();

		ColorValue pen = sp.getDataLabel().getColor().copy();

		int markerSize = TypeConverter.toInt32(sp.getDataLabel().getMarkerSize(), 13);
		int xAlign = 1, yAlign = 2;

		SizeF labelSize = ShapeLayout.measureLabelBox(cs, chartModel).copy();

		// The label layout bounds are set to the adjusted cell before update(), so the update
		// works on the current rectangle.
		sp.getDataLabel().labelLayout.bounds = new Rectangle2(TypeConverter.toInt32(Float.valueOf(b.getX()),
				13), TypeConverter.toInt32(Float.valueOf(b.getY()), 13), TypeConverter.toInt32(Float.valueOf(b.getWidth()), 13), TypeConverter.toInt32(Float.valueOf(b.getHeight()), 13));

		sp.getDataLabel().labelLayout.update();

		// A 3-unit inset is always taken from the top and the bottom. The left inset and the width
		// loss apply only with a legend key. For b=(10,20,100,40) with a key this gives x 13, y
		// 23, w 94, h 34. A key 10 wide then shifts this to x 23 and w 84.
		int drawX = lf.isShowLegendKey() ? TypeConverter.toInt32(Float.valueOf(b.getX() + (1 * 3)), 13) : TypeConverter.toInt32(Float.valueOf(b.getX()), 13);
		int drawY = TypeConverter.toInt32(b.getY(), 13) + (1 * 3);
		int drawW = lf.isShowLegendKey() ? TypeConverter.toInt32(Float.valueOf(b.getWidth() - (2 * 3)), 13) : TypeConverter.toInt32(Float.valueOf(b.getWidth()), 13);
		int drawH = TypeConverter.toInt32(b.getHeight(), 13) - (2 * 3);

		if (lf.isShowLegendKey())
		{
			// The legend key goes at the cell's left edge, 3 below the top, and the text rectangle
			// then moves right by the key's width.
			ShapeLayout.layoutTextSlot(new RectF(b.getX(), b.getY() + (1 * 3), labelSize.getWidth(), labelSize.getHeight()).copy(), cs, cIdx, chartModel);
			drawX += TypeConverter.toInt32(labelSize.getWidth(), 13);
			drawW -= TypeConverter.toInt32(labelSize.getWidth(), 13);
		}

		String str = "";

		if (StringHelper.isEmpty(sp.getDataLabel().getTextFrame().getText()))
		{
			if (lf.isShowSeriesName())
			{
				str = StringHelper.appendPart(str, sErieName);
			}

			if (lf.isShowCategoryName())
			{
				if (!"".equals(str))
				{
					str = StringHelper.appendPart(str, separator);
				}

				str = StringHelper.appendPart(str, xLabel);
			}

			if (lf.isShowValue())
			{
				if (!"".equals(str))
				{
					str = StringHelper.appendPart(str, separator);
				}

				str = StringHelper.appendPart(str, yLabel);
			}

			if (lf.isShowPercent())
			{
				if (!"".equals(str))
				{
					str = StringHelper.appendPart(str, separator);
				}

				str = StringHelper.appendPart(str, percentLabel);
			}
		}
		else
		{
			str = sp.getDataLabel().getTextFrame().getText();
		}

		// render data labels
		if (!"".equals(str))
		{
			Rectangle2 lblRect = new Rectangle2(drawX, drawY, drawW, drawH);

			// labels with a special number format reset the text color
			if (xHack || yHac)
			{
				ColorValue.getEmpty().copyTo(pen);
			}

			// Text is placed only when the string is not empty. The rectangle is the inset one,
			// and the pen may have been replaced above.
			TextMeasurer2.placeTextBox(RectF.fromRectangle(lblRect).copy(), str, markerSize, font, pen.copy(), xAlign, yAlign, chartModel);
		}
	}

	public void copyStateTo(CellTextLayout clone)
	{}

	@Override
	public Object Clone()
	{
		return copy();
	}

	/**
	 * The class has no fields, so a copy is a new instance. clone and Clone both go through this
	 * method.
	 */
	public CellTextLayout copy()
	{
		CellTextLayout result = new CellTextLayout();
		copyStateTo(result);
		return result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	/**
	 * With no state to compare, any two CellTextLayout instances are equal.
	 */
	private boolean isSameLayout(CellTextLayout target)
	{
		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtil.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof CellTextLayout))
		{
			return false;
		}

		return isSameLayout((CellTextLayout)obj);
	}
}
