package com.belvovio.metadata.internal.tablestyles;

final class LineBox
{
	private final float lineHeight;
	private final float fraction;
	private final TaggedFloat[] weights;
	private final boolean lastLine;
	com.belvovio.metadata.internal.c.a.s.internal.brush.RectF clipRect = new com.belvovio.metadata.internal.c.a.s.internal.brush.RectF();

	public final Paragraph paragraph;
	public final ChartSeriesInfo first;
	public final ChartSeriesInfo last;
	public final Axis extent = new Axis();
	private Axis position = new Axis();

	private float offsetBefore = 0;
	private float offsetAfter = 0;

	public final float width;

	public LineMetrics metricsCopy = new LineMetrics();

	public final com.belvovio.metadata.internal.tablestyles.Collections.ObjectModel.ReadOnlyList<TextRun> items;

	public LineBox(Paragraph paragraph, ChartSeriesInfo first, ChartSeriesInfo last, float position, float lineHeight, LineMetrics metrics, TaggedFloat[] weights, boolean lastLine)
	{
		this.paragraph = paragraph;
		this.first = first;
		this.last = last;
		Axis.EMPTY.copyTo(this.position);
		Axis axis = new Axis(position, metrics.height);
		axis.copyTo(extent);
		this.lineHeight = lineHeight;
		this.offsetBefore = metrics.height - metrics.descent;
		this.fraction = metrics.height == 0 ? 0 : this.offsetBefore / metrics.height;
		this.offsetAfter = metrics.descent;
		this.weights = weights;
		this.lastLine = lastLine;
		this.width = this.offsetBefore;
		metrics.assignTo(metricsCopy);

		if (first == last)
		{
			this.items = new com.belvovio.metadata.internal.tablestyles.Collections.ObjectModel.ReadOnlyList<TextRun>(com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray.asFixedList(new TextRun[] { first.getRun() }));
		}
		else
		{
			com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<TextRun> items = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<TextRun>();
			ChartSeriesInfo node = first;
			while (node.differsFrom(last))
			{
				if (!items.containsItem(node.getRun()))
				{
					items.addItem(node.getRun());
				}
				node = node.getNext();
			}

			// A vertical tab (line break) ending the line is kept as the line's last run.
			if ("\u000b".equals(last.getRun().text))
			{
				items.addItem(node.getRun());
			}
			this.items = new com.belvovio.metadata.internal.tablestyles.Collections.ObjectModel.ReadOnlyList<TextRun>(items);
		}
	}

	public final float getLeadingEdge()
	{
		return position.offset - this.offsetBefore;
	}

	public final float getTrailingEdge()
	{
		return this.position.offset + this.offsetAfter;
	}

	public final float getExtentSize()
	{
		return extent.size;
	}

	public final float getLineHeight()
	{
		return lineHeight;
	}

	public final float getExtentPosition()
	{
		return extent.offset;
	}

	public final float getFraction()
	{
		return fraction;
	}

	public final TaggedFloat[] getWeights()
	{
		return weights;
	}

	public final boolean isLastLine()
	{
		return lastLine;
	}

	public final Axis getPosition()
	{
		return position;
	}

	public final float getPositionOffset()
	{
		return this.position.offset;
	}

	public final void setPositionOffset(float value)
	{
		this.position.offset = value;
	}

	public final float getSize()
	{
		return position.size;
	}

	public final void setSize(float value)
	{
		this.position.size = value;
	}

	public final float getOffsetBefore()
	{
		return offsetBefore;
	}

	public final void setOffsetBefore(float value)
	{
		offsetBefore = value;
	}

	public final float getOffsetAfter()
	{
		return offsetAfter;
	}

	public final void setOffsetAfter(float value)
	{
		offsetAfter = value;
	}
}
