/*
 * Lays out shapes that hold list text and sizes their boxes to fit that text. applyBulletLayout
 * builds a new text frame for each node's shape from its elements' paragraphs, marks nested
 * paragraphs with a bullet, and fills in any spacing, alignment, anchor and wrap the source leaves
 * unset. layoutBlock and layoutElement then resize the box by stored values 22 and 27 through
 * growBoxes or setBoxSizes, calling measureOverflow again after each step. measureOverflow runs
 * syncListStyles, which writes font heights, tab sizes, indents and insets onto the shape's
 * paragraphs, and compares the measured text bounds with the available area. BoxSize and
 * OverflowState are small value holders, and callers work on duplicates of the ones the helpers
 * return.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.api.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.api.tablestyles.internal.convert.ValueStruct;
import com.belvovio.metadata.internal.core.api.tablestyles.internal.hashing.HashHelper;
import com.belvovio.metadata.internal.core.api.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.core.api.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.api.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.api.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

class BulletListLayout extends BaseConnector
{
	@Override
	public boolean isLayoutEnabled()
	{
		return true;
	}

	@Override
	public boolean canRelayout()
	{
		return true;
	}

	@Override
	public boolean isSpacingProperty(int propId)
	{
		// These ids are the ones this class reads or writes as sizes: getBoxSize reads 22 and 27
		// as box width and height, and syncListStyles passes 33, 5, 19 and 25 to pickValue as
		// left, top, right and bottom insets.
		switch (propId)
		{
			case 22:
			case 27:
			case 33:
			case 5:
			case 19:
			case 25:
				return true;
		}
		return false;
	}

	@Override
	protected void applyBulletLayout()
	{
		// Each node gets the settings' text style even when it has no shape or no elements.
		Iterator iterator = getNodes().itemIterator();
		try
		{
			while (iterator.hasNext())
			{
				LayoutNode node = (LayoutNode) iterator.next();
				LayoutSettings2 layoutSettings = getLayoutSettings();
				node.getLayout().setTextStyle(layoutSettings.getTextStyle());
				Paragraph4 para = node.getLayout().getShape();
				ItemList<ElementContext> nodes = node.getElements();
				// A node without a shape or without elements keeps whatever frame its shape
				// already had.
				if (para != null && nodes.size() > 0)
				{
					TextFrame textFrame = new TextFrame(para);
					// The frame is filled before it is attached, so the shape never holds a
					// half-built frame.
					applyListFormat(textFrame, nodes, layoutSettings);
					para.setTextFrame(textFrame);
				}
			}
		}
		finally
		{
			// The iterator may hold resources that must be released.
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	private static void applyListFormat(TextFrame textFrame, ItemList<ElementContext> nodes, LayoutSettings2 layoutSettings)
	{
		// Depth is the element level minus the shallowest level plus one, so the shallowest
		// elements have depth 1. With levels 2 and 3 and a bullet level of 2, level 2 gives depth
		// 1 and is not nested, while level 3 gives depth 2 and is nested.
		int minLine = findMinLine(nodes);
		ShapeTextProperties textProps = textFrame.textProperties;
		// Set once any element is nested, and it stays set. After the loop it chooses the bullet
		// anchor settings over the plain ones.
		boolean bulletMode = false;
		Iterator iterator = nodes.itemIterator();
		try
		{
			while (iterator.hasNext())
			{
				ElementContext node = (ElementContext) iterator.next();
				boolean nested = layoutSettings.getBulletLevel() <= node.getLevel() - minLine + 1;
				if (nested)
				{
					bulletMode = true;
				}
				Iterator paraIterator = node.getDataNode().getTextContent().getParagraphs().paragraphIterator();
				try
				{
					while (paraIterator.hasNext())
					{
						TextParagraph para = (TextParagraph) paraIterator.next();
						// Each source paragraph becomes a new TextParagraph appended to the frame,
						// so frame paragraphs follow element order and then paragraph order.
						TextParagraph textPara = new TextParagraph(para);
						textFrame.getParagraphs().add(textPara);
						Paragraph newPara = textPara.getFormat();
						// NaN marks an unset value. Only unset values take defaults, and nested
						// paragraphs take the bullet variants.
						if (FloatChecks.isNaN(newPara.getSpaceAfter()))
						{
							newPara.setSpaceAfter((float) (!nested ? layoutSettings.getSpaceAfter() : layoutSettings.getBulletSpaceAfter()));
						}
						if (FloatChecks.isNaN(newPara.getSpaceBefore()))
						{
							// Space before has no setting here and defaults to zero for every
							// paragraph.
							newPara.setSpaceBefore(0.0F);
						}
						if (FloatChecks.isNaN(newPara.getLineSpacing()))
						{
							newPara.setLineSpacing((float) (!nested ? layoutSettings.getLineSpacing() : layoutSettings.getBulletLineSpacing()));
						}
						else if (newPara.getLineSpacing() > 0 && nested)
						{
							// This runs only for nested paragraphs that already have a positive
							// line spacing. The first run's font name is looked up in FontTable,
							// and an entry whose fontType is 1 scales the spacing by 1.3333334, so
							// 12 becomes 16.
							String fontKey = textPara.getRuns().getCount() > 0 ? textPara.getRuns().getRun(0).getProperties().getFontName() : null;
							int entryAltName;
							FontTable.FontEntry[] entryOut = new FontTable.FontEntry[]{null};
							// A null or empty font name skips the lookup, entryAltName stays 0,
							// and the spacing is left as it is.
							boolean entryExists = !StringHelper.isNullOrEmpty(fontKey) && FontTable.fonts.tryGetValue(fontKey, entryOut);
							FontTable.FontEntry fontEntry = entryOut[0];
							entryAltName = entryExists ? fontEntry.fontType : 0;
							boolean isFontMatch = textPara.getRuns().getCount() > 0 && entryAltName == 1;
							if (isFontMatch)
							{
								newPara.setLineSpacing(newPara.getLineSpacing() * 1.3333334F);
							}
						}
						if (nested)
						{
							// Nested paragraphs always get bullet type 1 with the bullet
							// character, replacing any bullet the source had.
							newPara.getBullet().setBulletType((byte) 1);
							newPara.getBullet().setBulletChar('•');
						}
						if (newPara.getAlignment() == -1)
						{
							// A list with a single element that is not nested uses the plain
							// alignment; every other case uses the bullet alignment. toAlignment
							// returns -1 for unmatched settings, which leaves the alignment unset.
							newPara.setAlignment(toAlignment(nodes.size() == 1 && !nested ? layoutSettings.getAlignment() : layoutSettings.getBulletAlignment()));
						}
					}
				}
				finally
				{
					// The inner iterator is released after each element, including when an
					// exception ends the loop.
					if (TypeConverter.isInstance(paraIterator, Disposable.class))
					{
						((Disposable) paraIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		// Autofit type is set to 0 for every frame, whatever the source held.
		textProps.setAutoFitType((byte) 0);
		if (bulletMode)
		{
			textProps.setAnchor(toByteAlignment(layoutSettings.getBulletAnchor()));
			textProps.setAnchorCenter(layoutSettings.isBulletAnchorCentered() ? (byte) 1 : 0);
		}
		else
		{
			textProps.setAnchor(toByteAlignment(layoutSettings.getAnchor()));
			textProps.setAnchorCenter(layoutSettings.isAnchorCentered() ? (byte) 1 : 0);
		}
		// The first element's body properties override the anchor, anchor centering and wrap
		// wherever they are not -1. The caller only gets here with at least one element, so
		// get_Item(0) exists.
		ParagraphIndent indent = nodes.get_Item(0).getDataNode().getTextContent().getBodyProperties();
		if (indent.getAnchor() != -1)
		{
			textProps.setAnchor(indent.getAnchor());
		}
		if (indent.getAnchorCenter() != -1)
		{
			textProps.setAnchorCenter(indent.getAnchorCenter());
		}
		// Spacing reduction, upright and vertical type are fixed for every frame and take nothing
		// from the source or the settings.
		textProps.setSpacingReduction(0.10000000149011612);
		textProps.setUpright((byte) 1);
		textProps.setVerticalType((byte) 0);
		if (indent.getWrap() != -1)
		{
			textProps.setWrap(indent.getWrap());
		}
		else
		{
			// Wrap comes from the settings only when the first element leaves it at -1.
			textProps.setWrap(layoutSettings.isWrap() ? (byte) 1 : 0);
		}
	}

	@Override
	public void layoutElement(LayoutNode node)
	{
		ElementLayout l = node.getLayout();
		// Nodes without text content are left unchanged.
		if (!l.hasTextContent())
		{
			return;
		}
		Paragraph4 para = l.getShape();
		int paraAlignment = para.getShapeType();
		// Shape types 5, 26 and 35 are never grown here.
		boolean cond1 = paraAlignment != 5 && paraAlignment != 26 && paraAlignment != 35;
		// The text size is padded by 10% before being compared with the available size. For
		// example, text 90 wide in 100 available gives 0.99, and isOutOfRange judges that ratio.
		boolean cond2 = isOutOfRange(l.getTextWidth() * 1.1 / l.getAvailableWidth()) || isOutOfRange(l.getTextHeight() * 1.1 / l.getAvailableHeight());
		if (cond1 && cond2 && !l.isFixedSize() && !l.isAutoGrow())
		{
			double orgWidth = node.getConstraintValue(22);
			double orgHeight = node.getConstraintValue(27);
			OverflowState overflow = measureOverflow(node, orgWidth, orgHeight).duplicate();
			AxisLayoutResult previousSize = l.getShape().getTextBody().textLayout.getMeasurer().getLastSize();
			// Grows both axes by 1 while nothing overflows and growBoxes changed a value. When the
			// last measured size grows but the text now overflows, it steps back by 1 without
			// clearing autofit. overflow then still holds that overflow, so the loop ends. If the
			// measured size did not grow, the loop breaks.
			while (!overflow.hasOverflow() && growBoxes(node, 1, true, true, true))
			{
				measureOverflow(node, orgWidth, orgHeight).copyInto(overflow);
				AxisLayoutResult currentSize = l.getShape().getTextBody().textLayout.getMeasurer().getLastSize();
				if (currentSize.width > previousSize.width || currentSize.height > previousSize.height)
				{
					currentSize.copyTo(previousSize);
					if (overflow.hasOverflow())
					{
						growBoxes(node, -1, true, true, false);
						measureOverflow(node, orgWidth, orgHeight);
					}
				}
				else
				{
					break;
				}
			}
		}
		// A second pass, run only when values 15 and 22 are both set, shrinks the boxes to the
		// text height.
		double boxHeight = node.getConstraintValue(15);
		if (!DoubleChecks.isNaN(boxHeight) && !DoubleChecks.isNaN(node.getConstraintValue(22)))
		{
			BoxSize textSize = syncListStyles(node, false).duplicate();
			// Only when syncListStyles locked the size, which happens when some source run has an
			// explicit font height.
			if (textSize.isLocked())
			{
				para = l.getShape();
				ParagraphIndent indent = para.getTextBody().getBodyProperties();
				Point2 minimumTextSize = para.getTextBody().textLayout.getMeasurer().getTextBounds().getSize();
				// Zero text bounds mean nothing was measured, so no shrink happens.
				if (minimumTextSize.coordY != 0d && minimumTextSize.coordX != 0d)
				{
					// The needed height is the text height plus the top and bottom insets, but
					// never less than the owner's value 15 or this node's minimum for 15.
					double textHeight = MathHelper.max(minimumTextSize.coordY + (indent.getTopInset() + indent.getBottomInset()),
						MathHelper.max(node.getOwnerNode().getValue(15), node.getMinimumValue(15)));
					double autofitScale = l.getAvailableHeight() / l.getOuterHeight();
					// Converts to an unscaled height. For example, 40 needed with 80 available out
					// of an outer 100 gives 50, and a vertical scale of 0.5 gives 100.
					double newHeight = textHeight / autofitScale / node.getScale().coordY;
					// This pass only shrinks; a larger height leaves the boxes as they are.
					if (newHeight < node.getConstraintValue(15))
					{
						boolean allChildrenLayouted = true;
						Iterator iterator = getNodes().itemIterator();
						try
						{
							while (iterator.hasNext())
							{
								LayoutNode childNode = (LayoutNode) iterator.next();
								// The first child for which newHeight is below l's height cancels
								// the shrink for every child.
								if (newHeight < l.getHeight())
								{
									allChildrenLayouted = false;
									break;
								}
							}
						}
						finally
						{
							if (TypeConverter.isInstance(iterator, Disposable.class))
							{
								((Disposable) iterator).dispose();
							}
						}
						if (allChildrenLayouted)
						{
							Iterator iterator1 = getNodes().itemIterator();
							try
							{
								while (iterator1.hasNext())
								{
									LayoutNode childNode = (LayoutNode) iterator1.next();
									// Center the shrunk box vertically within its outer height.
									double x = (childNode.getLayout().getOuterHeight() - newHeight * childNode.getScale().coordY) / 2.0;
									// The height is set before the offset, and x uses the outer
									// height read before that change.
									childNode.getLayout().setHeight(newHeight);
									childNode.getLayout().offset(0, x);
								}
							}
							finally
							{
								if (TypeConverter.isInstance(iterator1, Disposable.class))
								{
									((Disposable) iterator1).dispose();
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean layoutBlock(LayoutNode node)
	{
		// Width is value 61, plus value 63 when 61 is set. Height is value 15, plus value 17 when
		// 15 is set.
		node.getLayout().setWidth(node.getValue(61));
		if (node.hasValue(61))
		{
			node.getLayout().setWidth(node.getLayout().getWidth() + node.getValue(63));
		}
		node.getLayout().setHeight(node.getValue(15));
		if (node.hasValue(15))
		{
			node.getLayout().setHeight(node.getLayout().getHeight() + node.getValue(17));
		}

		if (node.getParent() != null)
		{
			if (node.getParent().getParent() != null)
			{
				// While the grandparent's tree layout has not finished, sizing stops after the
				// width and height above, and the method still returns true.
				TreeLayoutAlgorithm algorithm = TypeConverter.castTo(node.getParent().getParent().getAlgorithm(), TreeLayoutAlgorithm.class);
				if (algorithm != null && !algorithm.isLayoutDone())
				{
					return true;
				}
			}
		}
		// This path applies when the node has text and a kind-1 dependency link on property 61.
		if (hasBreakAfter(node))
		{
			node.getLayout().setGrowing(true);
			if (DoubleChecks.isNaN(node.getLayout().getMaxWidth()))
			{
				// The current width becomes the upper limit for updateBottomMargin unless a
				// maximum is already set.
				node.getLayout().setMaxWidth(node.getLayout().getWidth());
			}
			boolean boundedHeight = node.isValueFixed(61);
			if (!boundedHeight)
			{
				// Unless 61 is fixed, the text is laid out at an unbounded width. syncListStyles
				// then refreshes the paragraphs, and updateBottomMargin narrows the width to the
				// content.
				node.getLayout().setWidth(Double.MAX_VALUE);
				syncListStyles(node, false);
				updateBottomMargin(node);
			}
			double orgWidth = node.getConstraintValue(22);
			double orgHeight = node.getConstraintValue(27);
			OverflowState overflow = measureOverflow(node, orgWidth, orgHeight).duplicate();
			// Shrinks by 1 on each overflowing axis until the text fits or growBoxes changes
			// nothing.
			while (overflow.hasOverflow() && growBoxes(node, -1, overflow.xOverflow, overflow.yOverflow, false))
			{
				measureOverflow(node, orgWidth, orgHeight).copyInto(overflow);
			}
			if (!boundedHeight)
			{
				// The width is fitted to the content again after the shrinking.
				updateBottomMargin(node);
			}

		}
		else
		{
			// Computed for both paths, but only the auto-grow path uses it. The call can also
			// write value 15 when the size is locked.
			double minTextBoxHeight = computeRequiredHeight(node);
			if (!node.getLayout().isAutoGrow())
			{
				double orgWidth = node.getConstraintValue(22);
				double orgHeight = node.getConstraintValue(27);
				OverflowState overflow = measureOverflow(node, orgWidth, orgHeight).duplicate();
				// If the width overflows, the search runs on the width, otherwise on the height.
				// The upper bound starts at the current box size and the lower bound at half the
				// stored constraint, rounded.
				boolean curVal = overflow.xOverflow;
				double skewAmount = curVal ? getBoxSize(node).getWidth() : getBoxSize(node).getHeight();
				double lowerBound = curVal ? MathHelper.round(ConstraintHelper.fromStoredValue(orgWidth) / 2.0) : MathHelper.round(ConstraintHelper.fromStoredValue(orgHeight) / 2.0);
				// Bisect the box size between the bounds until the text fits.
				while (overflow.hasOverflow())
				{
					double upperBound = skewAmount;
					double diff = upperBound - lowerBound;
					// With an upper bound of 100 and a lower bound of 40, mid is 70. When the
					// bounds are less than 1 apart, the lower bound is used.
					double mid = diff < 1.0 ? lowerBound : lowerBound + diff / 2.0;
					setBoxSizes(node, mid, mid, overflow.xOverflow, overflow.yOverflow, true);
					double overflowAmountX = 0;
					double overflowAmountY = 0;
					boolean fits = false;
					double[] buf2 = new double[]{0.0};
					double[] buf3 = new double[]{0.0};
					boolean[] buf4 = new boolean[]{false};
					// Called directly, because the ratios decide which bound moves.
					measure(node, orgWidth, orgHeight, buf2, buf3, buf4).copyInto(overflow);
					overflowAmountX = buf2[0];
					overflowAmountY = buf3[0];
					fits = buf4[0];
					// A ratio below 0.9999 or an overflowing text layout moves the upper bound
					// down to the size just set. A ratio above 1.001 raises the lower bound
					// instead and forces overflow on the chosen axis only, so the loop keeps
					// going.
					if (overflowAmountX < 0.9999 || overflowAmountY < 0.9999 || fits)
					{
						skewAmount = curVal ? getBoxSize(node).getWidth() : getBoxSize(node).getHeight();
					}
					else if (overflowAmountX > 1.001 || overflowAmountY > 1.001)
					{
						lowerBound = (curVal ? getBoxSize(node).getWidth() : getBoxSize(node).getHeight());
						overflow.xOverflow = curVal;
						overflow.yOverflow = !curVal;
					}

					// Stops once the bounds are within 1. It also stops earlier whenever a
					// measurement reports no overflow.
					if (skewAmount - lowerBound <= 1)
					{
						break;
					}
				}
				// Boxes that do not auto-grow return here, so the minimum height below is never
				// applied to them.
				return true;
			}

			if (minTextBoxHeight > node.getLayout().getHeight())
			{
				// Auto-grow boxes only ever get taller here, never shorter.
				node.setValue(15, minTextBoxHeight);
				node.getLayout().setHeight(node.getValue(15));
			}
		}
		return true;
	}

	/**
	 * Measuring also reruns prepareNode and syncListStyles, so the shape's paragraphs and insets
	 * may change as a side effect.
	 */
	public final boolean fitsWithin(LayoutNode node, double orgWidth, double orgHeight)
	{
		return !measureOverflow(node, orgWidth, orgHeight).hasOverflow();
	}

	private double computeRequiredHeight(LayoutNode node)
	{
		double orgWidth = node.getConstraintValue(22);
		double orgHeight = node.getConstraintValue(27);
		double actualHeight = node.getConstraintValue(15);
		// Returns 0 and clears the computed flag unless value 15 is set, 22 and 27 are both unset,
		// the node has text, and its width and height are nonzero.
		if (DoubleChecks.isNaN(actualHeight) || !DoubleChecks.isNaN(orgWidth) || !DoubleChecks.isNaN(orgHeight) || !node.getLayout().hasTextContent() || node.getLayout().getWidth() == 0d || node.getLayout().getHeight() == 0d)
		{
			node.getLayout().setHeightComputed(false);
			return 0;
		}
		prepareNode(node);
		Paragraph4 targetPara = node.getLayout().getShape();
		BoxSize textSize = syncListStyles(node, false).duplicate();
		ParagraphIndent indent = targetPara.getTextBody().getBodyProperties();
		Point2 minimumTextSize = targetPara.getTextBody().textLayout.getMeasurer().getTextBounds().getSize();
		if (minimumTextSize.coordY == 0d || minimumTextSize.coordX == 0d)
		{
			node.getLayout().setHeightComputed(false);
			return 0;
		}
		// Height of the measured text plus the top and bottom insets.
		double minTextBoxHeight = minimumTextSize.coordY + (indent.getTopInset() + indent.getBottomInset());
		double maxHeight = node.getLayout().getAvailableHeight();
		double autofitScale = maxHeight / node.getLayout().getOuterHeight();
		double tmp = node.getMinimumValue(15);
		// An unlocked size takes the larger of the text height and the minimum for 15. When the
		// vertical scale is below 1, the first call stores that height in the layout, and later
		// calls reuse the stored height instead of measuring again.
		if (!textSize.isLocked())
		{
			minTextBoxHeight = MathHelper.max(minTextBoxHeight, tmp);
			if (node.getScale().coordY < 1)
			{
				if (DoubleChecks.isNaN(node.getLayout().getMinTextHeight()))
				{
					node.getLayout().setMinTextHeight(minTextBoxHeight);
				}
				else
				{
					minTextBoxHeight = MathHelper.max(node.getLayout().getMinTextHeight(), tmp);
				}
			}
		}
		else if (minTextBoxHeight > tmp)
		{
			// A locked size writes the text height into value 15 when it is above the minimum, and
			// minTextBoxHeight keeps the text height.
			node.updateValue(15, minTextBoxHeight, true);
		}

		node.getLayout().setHeightComputed(true);
		// A result is returned only when the set height is at least the available height. For
		// example, a needed 40 with 80 available in an outer 100 returns 50.
		if (actualHeight >= maxHeight)
		{
			return minTextBoxHeight / autofitScale;
		}
		node.getLayout().setHeightComputed(false);
		return 0;
	}

	private OverflowState measureOverflow(LayoutNode node, double orgWidth, double orgHeight)
	{
		double[] buf1 = new double[]{0.0};
		double[] buf2 = new double[]{0.0};
		boolean[] buf3 = new boolean[]{false};
		// Returns only the overflow flags. Callers that need the ratios call measure directly, as
		// the bisection in layoutBlock does.
		OverflowState overflow = measure(node, orgWidth, orgHeight, buf1, buf2, buf3).duplicate();
		double overflowAmountX = buf1[0];
		double overflowAmountY = buf2[0];
		boolean fits = buf3[0];
		return overflow;
	}

	private OverflowState measure(LayoutNode node, double orgWidth, double orgHeight, double[] pOverflowAmountX, double[] pOverflowAmountY, boolean[] pFits)
	{
		double overflowAmountX = 0;
		double overflowAmountY = 0;
		boolean fits = false;
		// Outputs are zeroed first, so every early return below leaves 0, 0 and false.
		pOverflowAmountY[0] = overflowAmountY;
		pOverflowAmountX[0] = overflowAmountX;
		pFits[0] = fits;
		// The prepareNode result is passed to syncListStyles, where true forces the insets to be
		// rewritten.
		boolean useDefaultTextOpts = prepareNode(node);
		OverflowState overflow = new OverflowState();
		Paragraph4 targetPara = node.getLayout().getShape();
		if (targetPara == null || (node.getElements().size() <= 0) || (node.getLayout().getWidth() == 0) || (node.getLayout().getHeight() == 0))
		{
			return overflow;
		}
		BoxSize textSize = syncListStyles(node, useDefaultTextOpts).duplicate();
		if (!node.getLayout().hasTextContent())
		{
			return overflow;
		}
		ParagraphIndent indent = targetPara.getTextBody().getBodyProperties();
		Point2 minimumTextSize = targetPara.getTextBody().textLayout.getMeasurer().getTextBounds().getSize();
		if (minimumTextSize.coordY == 0 || minimumTextSize.coordX == 0)
		{
			return overflow;
		}
		// pFits receives the layout's overflowing state, not a fit result.
		pFits[0] = fits = targetPara.getTextBody().textLayout.isOverflowing();
		// The insets are added to the text bounds, so each ratio compares the available space with
		// text plus padding.
		Point2.add(minimumTextSize, new Point2(indent.getLeftInset() + indent.getRightInset(), indent.getTopInset() + indent.getBottomInset())).copyTo(minimumTextSize);

		// A ratio below 1 means the padded text is larger than the available space on that axis.
		pOverflowAmountX[0] = overflowAmountX = node.getLayout().getAvailableWidth() / minimumTextSize.coordX;
		boolean overflowX = isOutOfRange(overflowAmountX);
		pOverflowAmountY[0] = overflowAmountY = node.getLayout().getAvailableHeight() / minimumTextSize.coordY;
		boolean overflowY = isOutOfRange(overflowAmountY);
		// Flags are raised only for an unlocked size, and only on an axis whose stored constraint
		// is set and, once converted, smaller than the box size from getBoxSize.
		if (!textSize.isLocked() && (overflowY || overflowX || fits))
		{
			if (!DoubleChecks.isNaN(orgWidth) && ConstraintHelper.fromStoredValue(orgWidth) < textSize.getWidth())
			{
				overflow.xOverflow = true;
			}
			if (!DoubleChecks.isNaN(orgHeight) && ConstraintHelper.fromStoredValue(orgHeight) < textSize.getHeight())
			{
				overflow.yOverflow = true;
			}
		}
		return overflow;
	}

	private BoxSize syncListStyles(LayoutNode node, boolean defaultTextOpts)
	{
		// Box width and height act as the fallback font heights: width for paragraphs that are not
		// nested, height for nested ones.
		BoxSize textSize = getBoxSize(node).duplicate();
		int minLine = findMinLine(node.getElements());
		Paragraph4 targetPara = node.getLayout().getShape();
		if (targetPara != null && node.getElements().size() > 0)
		{
			long flags = targetPara.getTextBody().getStyle().getFlags();
			ParagraphCollection targetParas = targetPara.getTextBody().getParagraphs();
			int paraIndex = 0;
			double actualProposedTextSize = Double.NaN;
			Iterator iterator = node.getElements().itemIterator();
			try
			{
				while (iterator.hasNext())
				{
					ElementContext node1 = (ElementContext) iterator.next();
					boolean nested = getLayoutSettings().getBulletLevel() <= (node1.getLevel() - minLine + 1);
					int minTopLine = findMinPosition(node.getElements(), minLine);
					int paraIndex2 = 0;
					// Source paragraphs are paired in order with target paragraphs, and paraIndex
					// runs across all elements. Pairing stops when either list runs out.
					while ((paraIndex2 < node1.getDataNode().getTextContent().getParagraphs().getCount()) && (paraIndex < targetParas.getCount()))
					{
						Paragraph2 sourcePara = node1.getDataNode().getTextContent().getParagraphs().getParagraph(paraIndex2);
						Paragraph2 targetPara2 = targetParas.getParagraph(paraIndex);
						double proposedTextSize = textSize.getWidth();
						// The loop runs over the target paragraph's runs and reads the source run
						// at the same index.
						for (int runIndex = 0; runIndex < targetPara2.getRuns().getCount(); runIndex++)
						{
							TextRun2 sourceRun = sourcePara.getRuns().getRun(runIndex);
							TextRun2 targetRun = targetPara2.getRuns().getRun(runIndex);
							proposedTextSize = sourceRun.getProperties().getFontHeight();
							if (DoubleChecks.isNaN(proposedTextSize))
							{
								proposedTextSize = (nested ? textSize.getHeight() : textSize.getWidth());
							}
							else
							{
								if (runIndex == 0)
								{
									actualProposedTextSize = proposedTextSize;
								}
								// Any explicit source font height locks the size. Only the first
								// run's height is kept in actualProposedTextSize.
								textSize.setLocked(true);
							}
							targetRun.getProperties().setFontHeight((float) proposedTextSize);
						}
						if (((TextParagraph) targetPara2).getEndRunProperties() != null)
						{
							((TextParagraph) targetPara2).getEndRunProperties().setFontHeight((float) (nested ? textSize.getHeight() : textSize.getWidth()));
						}
						Paragraph sourceParaFormat = sourcePara.getFormat();
						Paragraph targetParaFormat = targetPara2.getFormat();
						if (DoubleChecks.isNaN(sourceParaFormat.getDefaultTabSize()))
						{
							// The tab size is derived from the last run's font height; for
							// example, 14 gives about 48.95.
							targetParaFormat.setDefaultTabSize((float) (proposedTextSize / 0.286));
						}
						else
						{
							targetParaFormat.setDefaultTabSize(sourceParaFormat.getDefaultTabSize());
						}
						if (!nested)
						{
							targetParaFormat.setDepth((short) 0);
						}
						else if (!FloatChecks.isNaN(sourceParaFormat.getIndent()))
						{
							targetParaFormat.setIndent(sourceParaFormat.getIndent());
						}
						else
						{
							// The depth is the level minus the shallowest nested level, and never
							// below 0. For font height 16, computeIndent gives 13.5, so depth 1
							// has a left margin of 27 and a hanging indent of -13.5.
							short ilvl = (short) MathHelper.maxInt(0, node1.getLevel() - minTopLine);
							double indent = computeIndent(TypeConverter.toInt32(proposedTextSize, 14));
							targetParaFormat.setDepth(ilvl);
							targetParaFormat.setMarginLeft((float) ((ilvl + 1) * indent));
							targetParaFormat.setIndent((float) -indent);
						}
						paraIndex++;
						paraIndex2++;
					}
				}
			}
			finally
			{
				if (TypeConverter.isInstance(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}

			// For a locked size, each rule with constraint type 22 writes the stored first-run
			// height times its factor into the rule's target, but only when that differs from the
			// default times the factor.
			if (textSize.isLocked() && node.getConstraints() != null)
			{
				if (!DoubleChecks.isNaN(actualProposedTextSize))
				{
					for (ConstraintRule rule : node.getConstraints().getRules())
					{
						if (rule.getConstraintType() == 22)
						{
							double lower, d = node.getFactor(rule);
							lower = ConstraintHelper.toStoredValue(actualProposedTextSize) * d;
							if (differs(lower, node.getDefaultValue(rule.getConstraintType()) * d))
							{
								node.setValue(rule.getTargetType(), lower);
							}
						}
					}
				}
			}

			// The font height that scales the default insets.
			double leftFontScale = (textSize.isLocked() ? actualProposedTextSize : textSize.getWidth());
			Margins orgTextOpts = ShapeTextProperties.insetsOf(node.getElements().get_Item(0).getDataNode().getTextContent().getBodyProperties()).copy();
			Margins textOpts = new Margins();
			// Each inset comes from the first element's body insets, then from the node's value,
			// and otherwise is 0.56 times the font height; for example, 20 gives 11.2.
			textOpts.left = pickValue(node, 33, leftFontScale, orgTextOpts.left);
			textOpts.top = pickValue(node, 5, leftFontScale, orgTextOpts.top);
			textOpts.right = pickValue(node, 19, leftFontScale, orgTextOpts.right);
			textOpts.bottom = pickValue(node, 25, leftFontScale, orgTextOpts.bottom);


			ShapeTextProperties layoutFormat = (ShapeTextProperties) targetPara.getTextBody().getBodyProperties();
			boolean isDirty;
			// Only the low 32 bits of the flags are compared.
			if (defaultTextOpts || Margins.areDifferent(textOpts, layoutFormat.getInsets()) || (flags & 0xFFFFFFFFL) != (layoutFormat.getFlags() & 0xFFFFFFFFL))
			{
				isDirty = true;
			}
			else
			{
				AxisLayoutResult renderedSize = targetPara.getTextBody().textLayout.getRenderBox().getLastSize();
				// A NaN in the last rendered size means the layout has not been measured, so the
				// insets are written anyway.
				isDirty = FloatChecks.isNaN(renderedSize.width) || FloatChecks.isNaN(renderedSize.height);
			}
			if (isDirty)
			{

				layoutFormat.setInsets(textOpts.copy());
				// The cache is invalidated after the insets are written, so the next measurement
				// uses them.
				com.belvovio.metadata.internal.tablestyles.LayoutCache.invalidate(targetPara.getTextBody().textLayout);

			}

		}
		return textSize;
	}

	private int findMinPosition(ItemList<ElementContext> nodes, int minLine)
	{
		// Returns the smallest level among nested elements, or 0 when none is nested.
		int result = Integer.MAX_VALUE;
		Iterator iterator = nodes.itemIterator();
		try
		{
			while (iterator.hasNext())
			{
				ElementContext node1 = (ElementContext) iterator.next();

				boolean nested = getLayoutSettings().getBulletLevel() <= (node1.getLevel() - minLine + 1);
				if (nested && result > node1.getLevel())
				{
					result = node1.getLevel();
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		if (result == Integer.MAX_VALUE)
		{
			result = 0;
		}
		return result;
	}

	private static boolean hasBreakAfter(LayoutNode node)
	{
		{
			// True only for nodes with text that have a kind-1 dependency link on property 61.
			if (node.getLayout().hasTextContent() && node.getDependencies() != null)
			{
				for (DependencyLink dep : node.getDependencies().getLinks())
				{
					if ((dep.getPropertyId() == 61 && dep.getKind() == 1))
					{
						return true;
					}
				}
			}
			return false;
		}
	}

	private static void updateBottomMargin(LayoutNode node)
	{
		Paragraph4 targetPara = node.getLayout().getShape();
		ParagraphIndent indent = targetPara.getTextBody().getBodyProperties();
		// The new width is the content width plus 1%, plus 15, plus the left and right insets, but
		// never more than the max width. For example, content 200 with insets of 7.2 each gives
		// 231.4.
		double nxtY = MathHelper.min(node.getLayout().getMaxWidth(), (targetPara.getTextBody().textLayout.getContentSize().width * 1.01 + 15 + indent.getLeftInset() + indent.getRightInset()));
		// The result is written both to value 61 and to the layout width.
		node.setValue(61, nxtY);
		node.getLayout().setWidth(nxtY);
	}

	public static void adjustBottom(LayoutNode node, double top)
	{
		// Computes a growth amount from top less the stored form of 1, minus value 22, converts it
		// back, and applies it to both axes with autofit cleared.
		double boxHeight = node.getValue(22);
		top = top - ConstraintHelper.toStoredValue(1);
		boxHeight = top - boxHeight;
		boxHeight = ConstraintHelper.fromStoredValue(boxHeight);
		growBoxes(node, boxHeight, true, true, true);
	}

	private static boolean growBoxes(LayoutNode node, double extraY, boolean incWidth, boolean incHeight, boolean clearAutofit)
	{
		BoxSize textSize = getBoxSize(node).duplicate();
		boolean anythingDone = false;
		double scaleX = 1d;
		// An axis is changed only when its size lies strictly between 1 and 1000. The extra is
		// rounded first, so width 38 with extra 1 becomes 39, and an extra of -1 shrinks by 1.
		if (incWidth && textSize.getWidth() > 1d && textSize.getWidth() < 1000d)
		{
			double width = textSize.getWidth() + MathHelper.round(extraY);
			scaleX = MathHelper.max(scaleX, width / textSize.getWidth());
			double newValue = ConstraintHelper.toStoredValue(width);
			node.updateValue(22, newValue, clearAutofit);
			node.refresh();
			// Returns true when the value read back after refresh matches the value written on
			// either axis. If the constraints override the write, it returns false and the calling
			// loops stop.
			anythingDone |= !differs(node.getValue(22), newValue);
		}
		if (incHeight && textSize.getHeight() > 1d && textSize.getHeight() < 1000d)
		{
			double height = textSize.getHeight() + MathHelper.round(extraY);
			double scaleY = MathHelper.max(scaleX, height / textSize.getHeight());
			double newValue = ConstraintHelper.toStoredValue(height);
			node.updateValue(27, newValue, clearAutofit);
			node.refresh();
			anythingDone |= !differs(node.getValue(27), newValue);
		}
		return anythingDone;
	}

	private static boolean setBoxSizes(LayoutNode node, double incWidth, double incHeight, boolean incWidth2, boolean incHeight2, boolean clearAutofit)
	{
		// Like growBoxes, but it writes absolute sizes instead of adding to them, with the same 1
		// to 1000 guard and the same read-back result.
		BoxSize textSize = getBoxSize(node).duplicate();
		boolean anythingDone = false;
		if (incWidth2 && textSize.getWidth() > 1d && textSize.getWidth() < 1000d)
		{
			double newValue = ConstraintHelper.toStoredValue(incWidth);
			node.updateValue(22, newValue, clearAutofit);
			node.refresh();
			anythingDone |= !differs(node.getValue(22), newValue);
		}
		if (incHeight2 && textSize.getHeight() > 1d && textSize.getHeight() < 1000d)
		{
			double newValue = ConstraintHelper.toStoredValue(incHeight);
			node.updateValue(27, newValue, clearAutofit);
			node.refresh();
			anythingDone |= !differs(node.getValue(27), newValue);

		}
		return anythingDone;
	}

	private static int toAlignment(int alignValue)
	{
		{
			// Maps 1, 2 and 3 to 0, 1 and 2. Any other value gives -1, which the callers treat as
			// unset.
			switch (alignValue)
			{
				case 1:
					return 0;
				case 2:
					return 1;
				case 3:
					return 2;
			}
			return -1;
		}
	}

	private static byte toByteAlignment(int alignValue)
	{
		{
			// The same mapping as toAlignment, but returned as a byte for text properties.
			switch (alignValue)
			{
				case 1:
					return (byte) 0;
				case 2:
					return (byte) 1;
				case 3:
					return (byte) 2;
			}
			return (byte) -1;
		}
	}

	private static int findMinLine(ItemList<ElementContext> nodes)
	{
		// An empty list gives 0, not Integer.MAX_VALUE.
		if (nodes.size() == 0)
		{
			return 0;
		}
		int minLine = Integer.MAX_VALUE;
		Iterator iterator = nodes.itemIterator();
		try
		{
			while (iterator.hasNext())
			{
				ElementContext node1 = (ElementContext) iterator.next();
				if (minLine > node1.getLevel())
				{
					minLine = node1.getLevel();
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return minLine;
	}

	private static BoxSize getBoxSize(LayoutNode node)
	{
		double orgWidth = getDimension(22, node);
		// A zero width with no value 22 becomes 38 and is written back to the node, so reading the
		// size can change the node.
		if ((orgWidth == 0) && !node.hasValue(22))
		{
			orgWidth = 38;
			node.setValue(22, ConstraintHelper.toStoredValue(orgWidth));
		}
		// Without value 27, the height is 0.78 of the width, rounded; for example, 38 gives 30.
		double orgHeight = node.hasValue(27) ? getDimension(27, node) : MathHelper.round(orgWidth * 0.78);
		return new BoxSize(orgWidth, orgHeight);
	}

	private static double pickValue(LayoutNode node, int propId, double leftFontScale, double textOpts)
	{
		// Order of precedence: the source inset, then the node's value for propId, then 0.56 times
		// the font height.
		if (!DoubleChecks.isNaN(textOpts))
		{
			return textOpts;
		}
		if (node.hasValue(propId))
		{
			return getDimension(propId, node);
		}
		return leftFontScale * 0.56;
	}

	private static double getDimension(int target, LayoutNode node)
	{
		// Ids 22 and 27 go through roundTo with 1; every other id goes through round.
		return (target == 22 || target == 27
			? MathHelper.roundTo(ConstraintHelper.fromStoredValue(node.getValue(target)), 1)
			: MathHelper.round(ConstraintHelper.fromStoredValue(node.getValue(target))));
	}

	private static double computeIndent(int bulletCharCode)
	{
		double result = 4.5;
		double minIndent = 4.5;
		int[] thresholds = new int[]{11, 15, 19, 27};
		for (int threshold : thresholds)
		{
			// Starts at 4.5 and adds 4.5 for each threshold exceeded, stopping at the first one
			// that is not. The result ranges from 4.5 to 22.5; for example, 20 exceeds 11, 15 and
			// 19, giving 18.
			if (bulletCharCode > threshold)
			{
				minIndent += 4.5f;
			}
			else
			{
				break;
			}
		}
		return minIndent;
	}

	private LayoutSettings2 getLayoutSettings()
	{
		// Throws a ClassCastException if the settings are not a LayoutSettings2.
		return ((LayoutSettings2) (getSettings()));
	}

	/**
	 * Box width and height from getBoxSize, plus a locked flag that syncListStyles sets when a
	 * source run has an explicit font height.
	 */
	private static class BoxSize extends ValueStruct
	{
		private double height;
		private double width;
		private boolean locked;

		public BoxSize()
		{
		}

		public final double getWidth()
		{
			return width;
		}

		public final double getHeight()
		{
			return height;
		}

		public final boolean isLocked()
		{
			return locked;
		}

		public final void setLocked(boolean value)
		{
			locked = value;
		}

		public BoxSize(double boxWidth, double boxHeight)
		{
			width = boxWidth;
			height = boxHeight;
			locked = false;
		}

		public void copyInto(BoxSize destination)
		{
			destination.height = height;
			destination.width = width;
			destination.locked = locked;
		}

		public BoxSize duplicate()
		{
			BoxSize result = new BoxSize();
			copyInto(result);
			return result;
		}

		@Override
		public Object clone()
		{
			return duplicate();
		}

		private boolean equalsBox(BoxSize obj)
		{
			// Compares all three fields exactly, matching what hashCode combines.
			return ((obj.height == height) && (obj.width == width) && (obj.locked == locked));
		}

		/**
		 * Returns a hash code for this BoxSize.
		 */
		@Override
		public int hashCode()
		{
			return HashHelper.combine(height, width, locked);
		}

		/**
		 * Determines whether this instance and a specified object, which must also be a BoxSize object,
		 * have the same value.
		 */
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
			if (!(obj instanceof BoxSize))
			{
				return false;
			}
			return equalsBox((BoxSize) obj);
		}

		@Override
		public Object Clone()
		{
			return duplicate();
		}
	}

	/**
	 * Per-axis overflow flags. layoutBlock overwrites them directly to steer the bisection.
	 */
	private static class OverflowState extends ValueStruct
	{
		boolean xOverflow;
		boolean yOverflow;

		public OverflowState()
		{
		}

		public final boolean hasOverflow()
		{
			return (xOverflow || yOverflow);
		}

		public void copyInto(OverflowState destination)
		{
			destination.xOverflow = xOverflow;
			destination.yOverflow = yOverflow;
		}

		public OverflowState duplicate()
		{
			OverflowState result = new OverflowState();
			copyInto(result);
			return result;
		}

		@Override
		public Object clone()
		{
			return duplicate();
		}

		private boolean equalsState(OverflowState obj)
		{
			// Equal only when both axis flags match, consistent with hashCode.
			return ((obj.xOverflow == xOverflow) && (obj.yOverflow == yOverflow));
		}

		/**
		 * Returns a hash code for this OverflowState.
		 */
		@Override
		public int hashCode()
		{
			return HashHelper.combine(xOverflow, yOverflow);
		}

		/**
		 * Determines whether this instance and a specified object, which must also be a OverflowState object,
		 * have the same value.
		 */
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
			if (!(obj instanceof OverflowState))
			{
				return false;
			}
			return equalsState((OverflowState) obj);
		}

		@Override
		public Object Clone()
		{
			return duplicate();
		}
	}
}
