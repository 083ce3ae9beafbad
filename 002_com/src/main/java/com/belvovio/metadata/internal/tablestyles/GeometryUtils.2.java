/*
 * Builds and lays out a treemap for one chart series. The constructors turn the category hierarchy
 * into a tree of nodes whose leaves are data points, and a node's value is the sum of its leaf
 * values. Arrangement runs top-down: arrangeOverride reserves room for a branch label,
 * normalizeChildren turns child values into areas, and sortByValue puts them largest first.
 * layoutRow and layoutChildren then cut the rectangle into rows of near-square cells. offsetX and
 * offsetY carry the free corner from row to row and are reset on every arrange; only leaves paint.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import java.util.Iterator;

// Node of a treemap: each node covers an area proportional to the sum of its leaf values.
class GeometryUtils extends ShapeElement
{
	/**
	 * Area given to this node by its parent's normalizeChildren; layoutRow and layoutChildren size
	 * the cell from it.
	 */
	private float weight;
	private ItemList<GeometryUtils> children = new ItemList<GeometryUtils>();
	private BranchLabel labelBranch;
	private LeafLabel labelLeaf;
	/**
	 * Top-left corner of the space not yet taken by laid-out rows; it starts below the branch
	 * label when that label is stacked on top.
	 */
	private float offsetX;
	private float offsetY;

	private boolean isLeaf;
	/**
	 * For a leaf, the data point whose value and label it shows; for a branch, the first category
	 * index of its range.
	 */
	private int dataIndex = 0;
	private CategoryLabel axisItem;
	private ChartSeries context;

	/**
	 * Builds the root. With no categories, every data point becomes a leaf child. Otherwise the
	 * deepest level's entries split the categories into consecutive ranges, and each range goes to
	 * the range constructor at the next lower level index. Children whose value is not positive
	 * are left out.
	 */
	GeometryUtils(ChartSeries context)
	{
		this.context = context;
		CategoryCollection categories = (CategoryCollection)context.getSeries().getChart().getChartData().getCategories();
		int count = 0;
		if (categories.size() == 0)
		{
			for (int j = 0; j < context.getPoints().size(); j++)
			{
				// A one-element array lets the recursive constructor advance the node counter and
				// hand it back.
				int[] counter = new int[]{count};
				GeometryUtils child = new GeometryUtils(context, -1, j, j, counter, true);
				count = counter[0];
				this.children.addItem(child);
				addChild(child);
			}
		}
		else
		{
			// The deepest level index comes from the first category's level count, or from the
			// collection when the chart kind is 2.
			int level = ((ChartModel2)context.getSeries().getChart().getChartData()).getTypeInfo().getKind() != 2
				? ((Category)categories.getCategory(0)).getLevels().getCount() - 1
				: categories.getLevelCount() - 1;
			ItemList level1 = categories.getLevelEntries(level);
			// Each entry's key is the category index where a group starts, so entries i and i+1
			// bound one range. The last entry is handled after the loop so that its range runs to
			// the category count. Example: keys 0, 3 and 5 with 7 categories give ranges 0-3, 3-5
			// and 5-7.
			for (int i = 0; i < level1.size() - 1; i++)
			{
				int[] counter = new int[]{count};
				GeometryUtils child = new GeometryUtils(context, level - 1, ((Integer)((KeyValuePair2)level1.get_Item(i)).getKey()).intValue(), ((Integer)((KeyValuePair2)level1.get_Item(i + 1)).getKey()).intValue(), counter, true);
				count = counter[0];
				if (!(child.getValue() <= 0.0D))
				{
					this.children.addItem(child);
					addChild(child);
				}
			}

			if (level1.size() > 0)
			{
				int[] counter = new int[]{count};
				GeometryUtils child = new GeometryUtils(context, level - 1, ((Integer)((KeyValuePair2)level1.get_Item(level1.size() - 1)).getKey()).intValue(), categories.size(), counter, true);
				int nodeCount = counter[0];
				if (child.getValue() <= 0.0D)
				{
					return;
				}

				this.children.addItem(child);
				addChild(child);
			}
		}

	}

	/**
	 * Builds a node for categories startIndex up to, but not including, endIndex. Level -1 makes a
	 * leaf for the point at startIndex. Otherwise a child starts each time the level's label
	 * changes, and the run after the last change becomes the final child. nodeCount is shared by
	 * the whole recursion and rises once for each child built here.
	 */
	GeometryUtils(ChartSeries context, int level, int startIndex, int endIndex, int[] nodeCount, boolean isRoot)
	{
		this.context = context;
		CategoryCollection categories = (CategoryCollection)context.getSeries().getChart().getChartData().getCategories();
		this.dataIndex = startIndex;
		Object previousCategoryLabel;
		if (level == -1)
		{
			this.isLeaf = true;
			CategoryLabel categoriLabel = (CategoryLabel)this.context.getSeries().getDataPoints().getPoint(this.dataIndex).getCategoryLevels().getLevel(level + 1);
			this.labelLeaf = new LeafLabel(categoriLabel, this.context.getRenderer());
			this.addChild(this.labelLeaf);
			this.axisItem = categoriLabel;
		}
		else
		{
			int index = startIndex;
			previousCategoryLabel = ((Category)categories.getCategory(startIndex)).getLevelValue(level);
			for (int i = startIndex; i < endIndex; i++)
			{
				Object currentCategoryLabel = ((Category)categories.getCategory(i)).getLevelValue(level);
				// A split needs a non-null, non-empty label whose text differs from the last kept
				// one. Example: labels A, A, B, B, C on categories 3 to 7 with endIndex 8 split at
				// 5 and 7, giving children 3-5 and 5-7, plus 7-8 after the loop.
				if (currentCategoryLabel != null && (previousCategoryLabel == null || !StringHelper.areEqual(previousCategoryLabel.toString(), currentCategoryLabel.toString())) && !"".equals(currentCategoryLabel.toString()))
				{
					nodeCount[0]++;
					GeometryUtils child = new GeometryUtils(context, level - 1, index, i, nodeCount, false);
					index = i;
					if (!(child.getValue() <= 0.0D))
					{
						this.children.addItem(child);
						this.addChild(child);
						// The comparison label advances only when the child is kept, but index has
						// already moved past a dropped group.
						previousCategoryLabel = currentCategoryLabel;
					}
				}
			}

			// No usable label was found in the range, so this node becomes a leaf for the point at
			// startIndex instead of a branch.
			if (previousCategoryLabel == null || "".equals(previousCategoryLabel.toString()))
			{
				this.isLeaf = true;
				previousCategoryLabel = (CategoryLabel)this.context.getSeries().getDataPoints().getPoint(this.dataIndex).getCategoryLevels().getLevel(level + 1);
				this.labelLeaf = new LeafLabel((CategoryLabel)previousCategoryLabel, this.context.getRenderer());
				this.addChild(this.labelLeaf);
				this.axisItem = (CategoryLabel)previousCategoryLabel;
			}
			else
			{
				nodeCount[0]++;
				GeometryUtils child = new GeometryUtils(context, level - 1, index, endIndex, nodeCount, false);
				if (child.getValue() <= 0.0D)
				{
					return;
				}

				this.children.addItem(child);
				this.addChild(child);
				// Only nodes built directly by the root constructor get a branch label, and none
				// is made when the parent label layout is 1.
				if (isRoot && this.context.getSeries().getParentLabelLayout() != 1 && this.children.size() > 0)
				{
					CategoryLabel categoriLabel = (CategoryLabel)this.context.getSeries().getDataPoints().getPoint(this.dataIndex).getCategoryLevels().getLevel(level + 1);
					this.labelBranch = new BranchLabel(categoriLabel, context.getRenderer());
					this.addChild(this.labelBranch);
					this.axisItem = categoriLabel;
				}
			}
		}

	}

	@Override
	protected void layoutHook(RenderContext renderContext)
	{
	}

	@Override
	protected void arrangeOverride(RenderContext renderContext)
	{
		this.setElementWidth(renderContext.getWidth());
		this.setElementHeight(renderContext.getHeight());

		float originalWidth = renderContext.getWidth();
		float originalHeight = renderContext.getHeight();

		if (this.labelLeaf != null)
		{
			this.labelLeaf.arrange(renderContext);
		}

		this.offsetX = 0.0F;
		this.offsetY = 0.0F;
		if (this.labelBranch != null)
		{
			this.labelBranch.arrange(renderContext);
			// Layout 0 stacks the branch label above the children: its height moves their start
			// down and is taken off their area.
			if (this.context.getSeries().getParentLabelLayout() == 0)
			{
				this.offsetY += this.labelBranch.getElementHeight();
				originalHeight -= this.labelBranch.getElementHeight();
			}
		}

		if (this.children.size() == 0)
		{
			return;
		}

		this.normalizeChildren(new RenderContext(originalWidth, originalHeight));
		this.sortByValue(this.children);
		// The large starting bound lets the first child of a row be accepted unless its ratio
		// exceeds that bound.
		this.layoutRow(0, 0, 0.0F, 2.14748365E9F, new RenderContext(originalWidth, originalHeight));
	}

	// Bubble sort, largest value first.
	private void sortByValue(ItemList<GeometryUtils> elements)
	{
		int n = elements.size();

		boolean swapped = true;

		// Each pass moves the smallest remaining value to the end, so passes get shorter, and a
		// pass without a swap stops the sort. Equal values are never swapped, so they keep their
		// order.
		for (; n > 0 && swapped; n--)
		{
			swapped = false;
			for (int j = 1; j < n; j++)
			{
				if (elements.get_Item(j - 1).getValue() < elements.get_Item(j).getValue())
				{
					GeometryUtils temp = elements.get_Item(j - 1);
					elements.set_Item(j - 1, elements.get_Item(j));
					elements.set_Item(j, temp);
					swapped = true;
				}
			}
		}
	}

	/**
	 * The value is recomputed on every call: a leaf reads its data point, and a branch sums its
	 * whole subtree.
	 */
	final double getValue()
	{
		double sum = 0.0D;
		if (this.isLeaf)
		{
			DataPoint2 data = (DataPoint2)this.context.getSeries().getDataPoints().getPoint(this.dataIndex);
			// Kind 2 charts read a numeric cell, where NaN counts as 0; other kinds unbox the
			// value cell, where null counts as 0.
			boolean flag =
				((ChartModel2)this.context.getRenderer().getRenderedChart().getChartData()).getTypeInfo().getKind() != 2;
			if (flag)
			{
				if (data.getValueCell().getValue() == null)
				{
					return 0.0D;
				}
				else
				{
					return TypeConverter.unboxTo(data.getValueCell().getValue(), double.class).doubleValue();
				}
			}
			else
			{
				double value = data.getNumericCell().getDoubleValue();

				if (DoubleChecks.isNaN(value))
				{
					return 0.0D;
				}
				else
				{
					return value;
				}
			}
		}
		else
		{
			Iterator<GeometryUtils> iterator = this.children.getIterator();
			try
			{
				while (iterator.hasNext())
				{
					GeometryUtils child = iterator.next();
					sum += child.getValue();
				}
			}
			finally
			{
				if (TypeConverter.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}

			return sum;
		}
	}

	// Gives each child a weight equal to its share of the available area.
	private void normalizeChildren(RenderContext renderContext)
	{
		float area = renderContext.getWidth() * renderContext.getHeight();
		double valueSum = 0.0D;

		Iterator<GeometryUtils> iterator = this.children.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				GeometryUtils child = iterator.next();
				valueSum += child.getValue();
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		// This node's weight becomes the full area, and each child's weight becomes its share of
		// that area. Example: a 100 by 50 area with child values 3 and 2 gives a ratio of 5000 / 5
		// = 1000, so the weights are 3000 and 2000.
		this.setWeight(area);
		if (valueSum == 0.0D)
		{
			valueSum = 1.0D;
		}

		float valueRatio = area / (float)valueSum;

		float offset = 0.0F;
		Iterator<GeometryUtils> iterator1 = this.children.getIterator();
		try
		{
			while (iterator1.hasNext())
			{
				GeometryUtils child = iterator1.next();
				child.setWeight((float)child.getValue() * valueRatio);
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(iterator1, Disposable.class))
			{
				((Disposable)iterator1).dispose();
			}
		}

	}

	// Squarified layout: adds children to the current row while the worst aspect ratio does not grow.
	private void layoutRow(int endIndex, int baseIndex, float offset, float result, RenderContext renderContext)
	{
		// Horizontal means wider than tall, so a row is a column spanning the full height;
		// otherwise it is a strip spanning the full width. endIndex is the row's first child,
		// baseIndex the candidate, offset the weight already in the row and result the best
		// worst-ratio so far.
		boolean horizontal = this.isHorizontal(renderContext);
		if (baseIndex >= this.children.size())
		{
			this.layoutChildren(endIndex, baseIndex, offset, renderContext, horizontal);
		}
		else
		{
			// As a trial, the row's thickness is the total row weight divided by the fixed side,
			// and the candidate's length is its share of that side.
			float weight = offset + this.children.get_Item(baseIndex).getWeight();
			if (horizontal)
			{
				this.children.get_Item(baseIndex).setElementWidth(weight / renderContext.getHeight());
				this.children.get_Item(baseIndex).setElementHeight(renderContext.getHeight() * (this.children.get_Item(baseIndex).getWeight() / weight));
			}
			else
			{
				this.children.get_Item(baseIndex).setElementHeight(weight / renderContext.getWidth());
				this.children.get_Item(baseIndex).setElementWidth(renderContext.getWidth() * (this.children.get_Item(baseIndex).getWeight() / weight));
			}

			// Two aspect ratios are scaled by fixed factors, and the larger one decides. Example:
			// in 100 by 50 with weights 3000 and 2000, the first child trials as 60 by 50 with a
			// worst of about 3.01 and is accepted. The second child makes the row 100 wide and 20
			// high, with a worst of about 12.56, so the row closes.
			float worstWidth = this.children.get_Item(baseIndex).getElementHeight() * 1.622305F / this.children.get_Item(baseIndex).getElementWidth();
			float worstHeight = this.children.get_Item(baseIndex).getElementWidth() * 2.511665F / this.children.get_Item(baseIndex).getElementHeight();
			float worst = MathHelper.max(worstWidth, worstHeight);
			if (worst <= result)
			{
				result = worst;
				weight = offset + this.children.get_Item(baseIndex).getWeight();
				baseIndex++;
				this.layoutRow(endIndex, baseIndex, weight, result, renderContext);
			}
			else
			{
				// The candidate is not placed here; it starts the next row in the leftover
				// rectangle.
				this.layoutChildren(endIndex, baseIndex, offset, renderContext, horizontal);
			}
		}
	}

	/**
	 * Places the children from startIndex up to endIndex as one row, each as thick as weight
	 * divided by the fixed side, stacked from the current offset. Continuing the example, child 0
	 * gets 60 by 50 at 0,0, offsetX becomes 60, and child 1 then fills the 40 by 50 remainder at
	 * 60,0.
	 */
	private void layoutChildren(int startIndex, int endIndex, float weight, RenderContext renderContext, boolean horizontal)
	{
		RenderContext currentRemainingRect = new RenderContext(renderContext.getWidth(), renderContext.getHeight());
		float currentX = this.offsetX;
		float currentY = this.offsetY;
		for (int index = startIndex; index < endIndex; index++)
		{
			if (horizontal)
			{
				this.children.get_Item(index).arrange(new RenderContext(weight / renderContext.getHeight(), this.children.get_Item(index).getWeight() / weight * renderContext.getHeight()));
				this.children.get_Item(index).setLeft(currentX);
				this.children.get_Item(index).setTop(currentY);
				currentRemainingRect = new RenderContext(renderContext.getWidth() - this.children.get_Item(index).getElementWidth(), renderContext.getHeight());
				currentY += this.children.get_Item(index).getElementHeight();
			}
			else
			{
				this.children.get_Item(index).arrange(new RenderContext(this.children.get_Item(index).getWeight() / weight * renderContext.getWidth(), weight / renderContext.getWidth()));
				this.children.get_Item(index).setLeft(currentX);
				this.children.get_Item(index).setTop(currentY);
				currentRemainingRect = new RenderContext(renderContext.getWidth(), renderContext.getHeight() - this.children.get_Item(index).getElementHeight());
				currentX += this.children.get_Item(index).getElementWidth();
			}
		}

		if (horizontal)
		{
			this.offsetX += renderContext.getWidth() - currentRemainingRect.getWidth();
		}
		else
		{
			this.offsetY += renderContext.getHeight() - currentRemainingRect.getHeight();
		}

		// Rows repeat until every child is placed, each starting with a fresh bound and zero
		// weight.
		if (endIndex < this.children.size())
		{
			this.layoutRow(endIndex, endIndex, 0.0F, 2.14748365E9F, currentRemainingRect);
		}
	}

	private boolean isHorizontal(RenderContext renderContext)
	{
		return renderContext.getWidth() > renderContext.getHeight();
	}

	@Override
	protected void onPaint()
	{
		// Branches draw nothing themselves; their leaves and labels cover the area.
		if (!this.isLeaf)
		{
			return;
		}

		// The leaf is filled using its category label's formats, and then the same path is filled
		// again with an effect style over the primary colour.
		BorderFormat2 originalLineFormat = this.axisItem.getLineFormat();
		AreaFormat originalAreaFormat = this.axisItem.getAreaFormat();
		ChartRenderHelper.drawAxisFill(ColorValue.PRIMARY.copy(), context.getRenderer(), this.getGeometry().getPath(), originalLineFormat, originalAreaFormat);
		context.getRenderer().getGraphics().fillPath(this.getGeometry().getPath(), new EffectStyle(ColorValue.getSecondary().copy(), 0.15F), new FillStyle(ColorValue.PRIMARY.copy()));
	}

	@Override
	protected void measureOverride(RenderContext renderContext)
	{
		// Pins the leaf label 3 units in from the left and bottom edges, using the height set by
		// the last arrange.
		if (this.labelLeaf != null)
		{
			this.labelLeaf.setLeft(3.0F);
			this.labelLeaf.setTop(this.getElementHeight() - this.labelLeaf.getElementHeight() - 3.0F);
		}

		for (ShapeElement originalChild : this.getChildren())
		{
			originalChild.measure();
		}

	}

	final float getWeight()
	{
		return this.weight;
	}

	final void setWeight(float value)
	{
		this.weight = value;
	}
}
