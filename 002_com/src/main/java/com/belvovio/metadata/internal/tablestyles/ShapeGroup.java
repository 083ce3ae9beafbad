/*
 * Holds an ordered group of rectangles together with a bounding box and renders the group as text.
 * The constructor seeds the list with one rectangle and sets the four edges from it. addPoint
 * appends more rectangles, and the edge setters can be called from outside. render first reorders
 * the list by each rectangle's getOrder value. It then formats the whole group with the owner's
 * settings and writer, and sends the result to the sink.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class ShapeGroup implements Bounded {
	private final ExportContext owner;
	private ItemList<Rectangle2> points;
	private float bottom;
	private float left;
	private float right;
	private float top;

	public final ItemList<Rectangle2> getPoints() {
		return points;
	}
	private void setPoints(ItemList<Rectangle2> value) {
		points = value;
	}

	/**
	 * The first rectangle fixes all four edges; for example, x=10, y=20, width 5 and height 8 give
	 * left 10, top 20, right 15 and bottom 28.
	 */
	public ShapeGroup(ExportContext owner, Rectangle2 point) {
		this.owner = owner;
		setPoints(new ItemList<Rectangle2>());
		getPoints().addItem(point);

		setLeft(point.getX());
		setTop(point.getY());
		setRight(point.getX() + point.getWidth());
		setBottom(point.getY() + point.getHeight());

	}

	public final float getBottom() {
		return bottom;
	}
	public final void setBottom(float value) {
		bottom = value;
	}

	@Override
	public final float getLeft() {
		return left;
	}
	public final void setLeft(float value) {
		left = value;
	}


	public final float getRight() {
		return right;
	}
	public final void setRight(float value) {
		right = value;
	}

	@Override
	public final float getTop() {
		return top;
	}
	public final void setTop(float value) {
		top = value;
	}

	@Override
	public final String render(SlideTextSink textSink) {
		// Sorting runs before formatting, so the formatter reads the points in ascending order.
		sortPoints();

		String rez = ShapeGroupFormatter.format(this, owner.settings, owner.writer);
		// The sink gets the writer's prefix followed by the formatted text, while the caller gets
		// back only the unprefixed text.
		textSink.write(StringHelper.format("{0}{1}", new Object[]{owner.writer.getPrefix(), rez}));
		return rez;
	}

	public final void addPoint(Rectangle2 point) {
		getPoints().addItem(point);

	}

	private void sortPoints() {
		// The list is sorted into a new ItemList, and the field is then pointed at that list.
		ItemList<Rectangle2> sortedList = new ItemList<Rectangle2>(getPoints());

		// This is an exchange sort in ascending getOrder, and equal orders are never swapped. For
		// example, orders [3,1,2] become [1,3,2] when i=0, and then [1,2,3] when i=1.
		for (int i = 0; i < getPoints().size() - 1; i++) {
			for (int j = i + 1; j < getPoints().size(); j++) {
				if (sortedList.get_Item(i).getOrder() > sortedList.get_Item(j).getOrder()) {
					Rectangle2 temp = sortedList.get_Item(j);
					sortedList.set_Item(j, sortedList.get_Item(i));
					sortedList.set_Item(i, temp);
				}
			}
		}

		setPoints(sortedList);
	}
}
