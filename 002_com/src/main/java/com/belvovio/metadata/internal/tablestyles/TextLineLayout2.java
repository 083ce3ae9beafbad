/*
 * Sets up one laid-out text line for a TextBlockLayout owner. At construction it derives a start
 * position and a baseline offset from the owner's line metrics at the owner's dpi. drawLine hands
 * those to owner.beginLine and then moves to the renderer's cursor, and layoutTextRun applies a
 * style built from the owner's brush. Both constructors share this setup. Only the one that takes
 * a level also sets lineWidth; the other leaves it at 0 and uses level 1.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.ObjectModel.ItemCollection;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

class TextLineLayout2 extends LineLayoutBase
{
	public final TextBlockLayout owner;
	private int level;
	public final int getLevel()
	{
		return level;
	}
	public final void setLevel(int value)
	{
		level = value;
	}
	float baselineOffset;
	LayoutPosition position = new LayoutPosition();
	float lineWidth;
	public TextLineLayout2(TextBlockLayout owner, int level)
	{
		this.owner = owner;
		this.level = level;
		LineMetrics tf = owner.settings.getLineMetrics(owner.settings.dpi);
		lineWidth = LineMetrics.getLineWidth(owner.settings.dpi);
		float f = owner.settings.dpi / 96.0f;

		// The position is offset by one line height to the right and one fifth of a line height
		// down; for example, a line height of 20 gives (left + 20, top + 4).
		position = new LayoutPosition(tf.getLeft() + tf.getLineHeight(), tf.getTop()
				+ tf.getLineHeight() * 0.2f);
		// The baseline sits at 0.846 of the line height, so a line height of 20 gives 16.92.
		baselineOffset = 0.846f * tf.getLineHeight();
		// In fixed layout, or when the owner is hidden, any inline object among the owner's nodes
		// or their descendants replaces the baseline with 16 scaled by dpi over 96. That is 16 at
		// 96 dpi and 32 at 192 dpi.
		if (owner.settings.isFixedLayout() || !owner.options.isVisible())
		{
			if (hasMatchingNode(new ItemCollection<AreaFormatter>(
					new ItemList<AreaFormatter>(SystemArray.asFixedList(owner.nodes)))))
			{
				baselineOffset = 16.0f * f;
			}
		}
		setVisible(owner.options.isVisible());
	}
	public TextLineLayout2(TextBlockLayout owner)
	{
		this.owner = owner;

		level = 1;
		LineMetrics tf = owner.settings.getLineMetrics(owner.settings.dpi);
		float f = owner.settings.dpi / 96.0f;

		position = new LayoutPosition(tf.getLeft() + tf.getLineHeight(), tf.getTop()
				+ tf.getLineHeight() * 0.2f);
		baselineOffset = 0.846f * tf.getLineHeight();
		if (owner.settings.isFixedLayout() || !owner.options.isVisible())
		{
			if (hasMatchingNode(new ItemCollection<AreaFormatter>(
					new ItemList<AreaFormatter>(SystemArray.asFixedList(owner.nodes)))))
			{
				baselineOffset = 16.0f * f;
			}
		}
		setVisible(owner.options.isVisible());
	}

	// Returns true when any node, or any of its children, is an inline object node.
	private boolean hasMatchingNode(ItemCollection<AreaFormatter> elements)
	{
		// The search is depth-first: children are checked before the node itself. An empty
		// collection returns false.
		Iterator<AreaFormatter> el = elements.getItemIterator();
		try
		{
			while (el.hasNext())
			{
				AreaFormatter elem = el.next();
				if (hasMatchingNode(elem.children))
				{
					return true;
				}
				if (TypeConverter.isInstanceOf(elem, InlineObjectNode.class))
				{
					return true;
				}
			}
		} finally {
			// The finally block disposes the iterator even on an early true return.
			if (TypeConverter.isIterator(el, Disposable.class))
			{
				((Disposable) el).dispose();
			}
		}
		return false;
	}
	public void drawLine(AxisLayoutResult ll, boolean firstInParagraph,
			float horizontalStartPos)
	{
		// The owner must already have a renderer, because its cursor is read right after the line
		// begins.
		owner.beginLine(ll.getLayout(), level, position.toVector(), baselineOffset);
		LayoutCursor dt = owner.getRenderer().getCursor();
		LayoutPoint dp = new LayoutPoint(dt.position.x, dt.position.y);
		Vector3 v3 = new Vector3();
		// The Vector3 packs three values: x holds the cursor's baseline, y the cursor x and z the
		// cursor y.
		v3.x = dt.baseline;
		v3.y = dp.x;
		v3.z = dp.y;
		moveTo(v3);
	}

	public void layoutTextRun(BaseCanvas context)
	{
		// The brush provider is invoked with null. The resulting brush becomes the line format and
		// the given canvas the fill format, and a copy of that state is applied to this line's
		// layout.
		Brush elBrush = owner.settings.brushProvider.invoke(null);
		TextStyleState sideStyle = new TextStyleState();
		sideStyle.lineFormat = elBrush;
		sideStyle.fillFormat = context;
		AxisLayoutResult ls = getLineLayout().getLayout();
		owner.applyStyle(sideStyle.copy(), ls.getLayout());
	}
}
