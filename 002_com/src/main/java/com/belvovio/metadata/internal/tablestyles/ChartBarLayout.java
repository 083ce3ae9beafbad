/*
 * Lays out a bar chart series as horizontal bars, with an optional data label per bar and an
 * optional edge element per label. The constructor fills the inherited points, markers and lines
 * lists from the model's data points. arrangeOverride sizes each bar, and measureOverride then
 * places the bars, then places the labels against those bars, and then finishes every element.
 * Bars are offset by this series' position in the context's connectors list, and labels can read
 * the previous series' point values there, so the order of that list matters.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.v3.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.v3.RectF;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;

import java.util.Iterator;

class ChartBarLayout extends ShapeRenderer
{
	/**
	 * Adds one bar per data point. A label is added only for a point that has a value and a text
	 * frame with a frame, so a series has at least as many bars as labels and at least as many
	 * labels as edges.
	 */
	ChartBarLayout(ChartContext context, ChartSeries series)
	{
		super(context, series);

		Iterator iterator = getModel().getDataPoints().getItemIterator();
		try
		{
			while (iterator.hasNext())
			{
				PageList point = (PageList)iterator.next();
				ConnectorShape2 bar = new ConnectorShape2(point);
				points.addItem(bar);
				addLayout(bar);
				if (!point.isValueMissing() && point.getTextFrame() != null && point.getTextFrame().hasFrame())
				{
					DataLabelShape label = new DataLabelShape(bar);
					markers.addItem(label);
					addLayout(label);

					if (point.getTextFrame().getFrameOptions().getStyle().isEnabled() || series.getSettings().getOptions().getLabel().isEnabled())
					{
						EdgeLayout edge = new EdgeLayout(point);
						lines.addItem(edge);
						addLayout(edge);
					}
				}
			}
		}
		finally
		{
			// The finally block disposes the iterator only when it implements Disposable, and it
			// does so even if building an element throws partway through the loop.
			if (TypeConverter.isAssignable(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		// Connectors are created only after every bar, label and edge has been registered with
		// addLayout.
		createConnectors();
	}

	@Override
	protected void arrangeOverride(RenderContext size)
	{
		setWidth(size.getWidth());
		setHeight(size.getHeight());
		AxisScaleBase2 axisScale = TypeConverter.castTo(getContext().valueAxis, AxisScaleBase2.class);

		for (int i = 0; i < points.size(); i++)
		{
			ConnectorShape2 bar = (ConnectorShape2)points.get_Item(i);

			// A bar with a missing value, or a NaN value on a visible value scale, takes the whole
			// available size and is deactivated instead of getting a computed size.
			if (bar.getLayoutData().isValueMissing() || (axisScale.getOptions().getScale().isVisible() && DoubleChecks.isNaN(bar.getValue())))
			{
				points.get_Item(i).setSize(size);
				points.get_Item(i).setActive(false);
			}
			else
			{
				float width = getBarWidth();
				// With n series in the context, step = width / (n - v*(n-1) + h). For example,
				// width 60, n 2, v 0.5 and h 1 give 60 / 2.5 = 24, which becomes the bar's
				// thickness.
				float step = width / (getContext().connectors.size() - getVerticalSpacing() * (getContext().connectors.size() - 1) + getHorizontalSpacing());
				bar.setSize(new RenderContext(bar.calculateStep(size), step));
			}
		}

		// Children are rendered only after every bar has its size.
		renderAll(size);
	}

	@Override
	protected void measureOverride(RenderContext size)
	{
		// Bars must be placed first, because positionLabels reads each bar's X, Y, width and
		// height.
		arrangeItems();
		positionLabels(size);
		updateConnectorVisibility();
		refreshLabels();
		finishConnectors();

		for (LayoutElement element : getElements())
		{
			element.finishLayout();
		}

	}

	private void positionLabels(RenderContext size)
	{
		// This series' index among the context's series layouts is used below to read the previous
		// series' point values.
		int indexOf = getContext().connectors.indexOf(this);
		// Position each label
		for (int i = 0; i < markers.size(); i++)
		{
			// The connector for the label
			ConnectorShape2 bar = (ConnectorShape2)TypeConverter.castTo(markers.get_Item(i), DataLabelShape.class).getConnector();

			// Position the label
			ElementInfo label = markers.get_Item(i);

			// The horizontal position depends on the frame's alignment code, and codes 3, 4 and 6
			// mirror their placement when the bar is reversed. Any other code leaves the label's X
			// as it was.
			switch (bar.getLayoutData().getTextFrame().getAlignment())
			{
				case (byte)2:
					label.setX(bar.getX() + bar.getWidth() / 2 - label.getWidth() / 2);
					break;

				case (byte)3:
				{
					if (!bar.isReversed())
					{
						label.setX(bar.getX() + bar.getWidth() - label.getWidth());
					}
					else
					{
						float offset = 3F;
						label.setX(bar.getX() + offset);
					}
				}
				break;

				case (byte)4:
					if (!bar.isReversed())
					{
						label.setX(bar.getX());
					}
					else
					{
						label.setX(bar.getX() + bar.getWidth() - label.getWidth());
					}
					break;

				case (byte)6:
					if (!bar.isReversed())
					{
						label.setX(bar.getX() - label.getWidth());
					}
					else
					{
						label.setX(bar.getX() + bar.getWidth());
					}

					break;
			}

			// Centres the label vertically on the bar. For example, bar Y 40, bar height 20 and
			// label height 10 give 40 + 10 - 5 = 45.
			label.setY(bar.getY() + bar.getHeight() / 2 - label.getHeight() / 2);

			// Clip the label to the chart region
			LayoutRect area = (LayoutRect)size;
			// The size passed in must be a LayoutRect. The clipping rectangle starts at the
			// negated offsets and uses this renderer's own bounds for its width and height.
			RectF bounds = new RectF(-area.getOffsetX(), -area.getOffsetY(), getBounds().getWidth(), getBounds().getHeight());
			if (getContext().valueAxis.getOptions().getScale().isInverted())
			{
				label.flipX(-label.getLayoutWidth());
			}

			if (getContext().categoryAxis.getOptions().getScale().isInverted())
			{
				label.setHeightInternal(-label.getLayoutHeight());
			}

			if (ChartTypeChecker.isBarType(getModel().getSettings().getType()) && !bar.isReversed())
			{
				label.setHeightInternal(-label.getLayoutHeight());
			}

			// adjustInto moves the label's point so that it falls within the clipping rectangle.
			PointF point = label.adjustInto(new PointF(label.getX(), label.getY()), bounds.getRect()).getPoint();
			label.setX(point.getX());
			label.setY(point.getY());

			// When the axis is not reversed, the base value is the axis minimum, or the previous
			// series' value at this point's index if that series has enough points. A label is
			// hidden if the position it depends on exceeds the axis maximum. For example, under
			// placement 2 with base 0, value 120 and maximum 50, the midpoint is 60, which exceeds
			// 50, so the label is hidden.
			if (!getModel().getSettings().getAxis().isReversed())
			{
				double axisMin = TypeConverter.castTo(getContext().valueAxis, AxisScaleBase.class).getAxisMin();
				if (indexOf > 0)
				{
					SeriesLayout previousSeries = getContext().connectors.get_Item(indexOf - 1);
					int index = TypeConverter.castTo(label, DataLabelShape.class).getConnector().getLayoutData().getIndex();

					if (previousSeries.points.size() - 1 >= index)
					{
						axisMin = previousSeries.points.get_Item(index).getValue();
					}
				}

				double axisMax = TypeConverter.castTo(getContext().valueAxis, AxisScaleBase.class).getAxisMax();

				switch (label.getPlacement())
				{
					case (byte)2:
						if (axisMin + (bar.getValue() - axisMin) / 2 > axisMax)
						{
							label.setVisible(false);
						}
						break;
					case (byte)3:
						if (axisMin > axisMax)
						{
							label.setVisible(false);
						}
						break;
					case (byte)4:
						if (bar.getValue() > axisMax)
						{
							label.setVisible(false);
						}
						break;
				}
			}

			float x;
			float y;

			// For types 35 and 32, the vector goes to the centre of the bar's top edge or bottom
			// edge, depending on whether the label sits above the bar.
			if (getModel().getSettings().getType() == 35 || getModel().getSettings().getType() == 32)
			{
				if (label.getPosition().getY() < bar.getPosition().getY())
				{
					x = bar.getX() + bar.getWidth() / 2 - label.getX();
					y = bar.getY() - label.getY();
				}
				else
				{
					x = bar.getX() + bar.getWidth() / 2 - label.getX();
					y = bar.getY() + bar.getHeight() - label.getY();
				}
			}
			else
			{
				// Bars at least 10 wide get a 10-pixel inset from their right end. For example,
				// bar X 100, width 50 and label X 130 give x = 10.
				if (bar.getWidth() >= 10)
				{
					x = bar.getX() + bar.getWidth() - label.getX() - 10;
				}
				else
				{
					x = bar.getX() + bar.getWidth() - label.getX();
				}
				// y runs from the label to the vertical middle of the bar.
				y = bar.getY() + bar.getHeight() / 2 - label.getY();
			}

			// The stored location is the offset from the label to the target point on the bar, not
			// an absolute position.
			label.setLocation(new PointF(x, y));
		}
	}

	/**
	 * Sets X from the value axis pixel of the bar's value, shifting a reversed bar left by its
	 * width. Y stacks points by bar slot and series index, then flips from the bottom unless the
	 * category axis is inverted. For example, barWidth 30, i 2, height 12, h 1, v 0.5 and series
	 * index 1 give gap 6, base 66 and offsetY 72, and a non-centred axis reduces that to 57.
	 */
	private void arrangeItems()
	{
		// Layout the connectors
		float barWidth = getBarWidth();

		for (int i = 0; i < points.size(); i++)
		{
			ConnectorShape2 bar = (ConnectorShape2)points.get_Item(i);

			if (!bar.isReversed())
			{
				points.get_Item(i).setX(getContext().valueAxis.toPixel(bar.getValue()));
			}
			else
			{
				points.get_Item(i).setX(getContext().valueAxis.toPixel(bar.getValue()) - points.get_Item(i).getWidth());
			}

			float gap = bar.getHeight() * getVerticalSpacing();
			float baseOffset = (barWidth * i) + (bar.getHeight() * getHorizontalSpacing()) / 2;

			float offsetY = baseOffset + (getContext().connectors.indexOf(this) * (bar.getHeight() - gap));
			if (!getContext().categoryAxis.getOptions().isCentered())
			{
				offsetY = offsetY - barWidth / 2;
			}

			if (!getContext().categoryAxis.getOptions().getScale().isInverted())
			{
				offsetY = (getHeight() - offsetY) - bar.getHeight();
			}

			bar.setY(offsetY);
		}
	}

	/**
	 * The slot height per category comes from the category axis when its layout type is
	 * recognised. Otherwise the height is split evenly across this series' points.
	 */
	protected final float getBarWidth()
	{
		if (TypeConverter.isInstanceOf(getContext().categoryAxis, DateAxisTickLayout.class))
		{
			return TypeConverter.castTo(getContext().categoryAxis, CategoryAxisLayout.class).getBarSize();
		}
		else if (TypeConverter.isInstanceOf(getContext().categoryAxis, AxisStepLayout.class))
		{
			return TypeConverter.castTo(getContext().categoryAxis, AxisStepLayout.class).getStep();
		}
		return getHeight() / points.size();
	}

	/**
	 * Painting asks each registered element to lay out its children and draws nothing itself.
	 */
	@Override
	protected void onPaint()
	{
		for (LayoutElement element : getElements())
		{
			element.layoutChildren();
		}
	}
}
