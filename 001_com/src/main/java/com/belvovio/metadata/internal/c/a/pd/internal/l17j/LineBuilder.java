/*
 * Groups layout elements into horizontal lines, each a list kept roughly in X order, and
 * insertItemAligned keeps the lines roughly ordered by Y. A cursor of line and item indices is
 * walked by advanceLine and advanceItem, which skip removed items. insertItemAligned saves that
 * cursor and scans from the top for a line whose Y matches the new item, then places the item in
 * that line by X. If no line matches, it opens a new line above the first line that lies lower, or
 * appends a new line at the bottom, and then restores the cursor. The union box of placed items is
 * cached in bounds: updateBounds grows it, applyBounds empties it and getBounds rebuilds it when
 * empty. Layout options come from the current RenderContext2 settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l17j;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild.RenderUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.layoututils.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layoututils.SampleStatistics;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

public class LineBuilder
{   
    // Internal line entries
    private final List<List<LayoutElement>> lines = new LinkedList<List<LayoutElement>>();
    
    // Current position
    private int lineIndex;
    /**
     * The value -1 means the cursor is before the first line or item. advanceLine resets itemIndex
     * to -1, so advanceItem starts at the first element of the line.
     */
    private int itemIndex;
    
    // Aggregated bounds
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Holds saved cursors as pairs, pushed line first and then item. Each saveState must be
     * matched by exactly one restoreState, or later restores pop indices from the wrong pairs.
     */
    private final java.util.Stack<Integer> stateStack = new java.util.Stack<Integer>();
    
    // Whitespace symbols
    private static final boolean ENABLED = false;
    private static final String SPACE = " ";
    private static final String NEWLINE = "\n";
    /**
     * Largest difference between location Y values for an item to join an existing line in
     * insertItemAligned.
     */
    private static final float TOLERANCE = 0.15F;

    /**
     * Removes elements marked as removed and drops lines left empty.
     * @return True if any lines has been removed from page.
     */
    public boolean removeEmptyLines()
    {
        // Returns true only when a whole line is dropped. Removing elements from a line that still
        // keeps other elements leaves the result false.
        boolean hasRemoved = false;
        for (int index = 0; index < getLineCount(); index++)
        {
            List<LayoutElement> line = lines.get(index);
            for (int j = 0; j < line.size(); j++)
            {
                LayoutElement element = line.get(j);

                // Remove elements marked as removed
                if (element != null && element.isRemoved())
                {
                    line.remove(j);
                    // Steps back so the element that shifted into slot j is not skipped.
                    j--;
                }
            }

            if (line.size() == 0)
            {
                lines.remove(index);
                // Steps the line index back for the same reason after dropping an emptied line.
                index--;
                hasRemoved = true;
            }
        }

        return hasRemoved;
    }

    public LineBuilder()
    {
    	// Starts with the cursor before the first line, which is the state advanceLine expects.
    	resetIndices();
    }

    public void saveState()
    {
    	stateStack.push(lineIndex);
    	stateStack.push(itemIndex);
    }

    /**
     * Pops in the reverse of the push order. The indices come back as plain numbers, so if lines
     * were inserted or removed in between they can refer to a different element.
     */
    public void restoreState()
    {
    	itemIndex = stateStack.pop();
    	lineIndex = stateStack.pop();
    }

    public void addLine(List<LayoutElement> line)
    {
        lines.add(line);
    }

    public void insertItem(LayoutElement element)
    {
    	insertItemAligned(element, false);
    }

    public void insertItemAligned(LayoutElement item, boolean isSidePanel)
    {
    	// With start alignment, only location Y can match a line. Without it, a box Y within the
    	// looser limit also matches.
    	boolean startAlign = RenderContext2.getCurrent().getSettings().isStartAligned();

    	saveState();
    	boolean positioned = false;
    	// Scans from the top whatever the caller's cursor was; restoreState brings that cursor
    	// back afterwards.
    	resetIndices();
    	label:
    	while (advanceLine())
    	{
    		// On a fresh line advanceItem fails only when the line has no live items. tryAppend
    		// then either appends to the sole line, or drops this line and steps back so
    		// advanceLine revisits the same index.
    		if (!advanceItem())
    		{
    			positioned = tryAppend(item);
    			if (positioned)
    				break label;
    		}
    		else
    		{
    			LayoutElement el = lines.get(lineIndex).get(itemIndex);
    			// Example: a lone separator character with line height 12 gets a limit of 12 ×
    			// 0.33 = 3.96 in place of 1.5.
    			float limit = 1.5f;

    			// Single separator characters use a margin relative to line height
    			if (item.getText().length() == 1 && RenderUtils.isSeparatorChar(item.getText().charAt(0)))
    				limit = item.getLineHeight() * 0.33f;

    			// Only the first live item of each line is compared, because every branch either
    			// stops the scan or falls through to the next advanceLine.
    			if (GeometryUtil.isWithinTolerance(item.getLocation().getY(), el.getLocation().getY(), TOLERANCE)
    				|| (!startAlign && GeometryUtil.isWithinTolerance(item.getBox().getY(), el.getBox().getY(), limit)))
    			{
    				// When a text block is on either side, an X tie shifts the item slightly
    				// instead of inserting it at the cursor.
    				boolean prioritize = (item instanceof TextBlockElement) || (el instanceof TextBlockElement);
    				placeItem(item, isSidePanel, prioritize);
    				positioned = true;
    				break label;
    			}
    			else if (item.getBox().getY() < el.getBox().getY())
    			{
    				// The item lies above this line's first item, so it gets a line of its own
    				// inserted before this one, keeping the lines ordered top to bottom.
    				List<LayoutElement> temp = new LinkedList<LayoutElement>();
    				temp.add(item);
    				lines.add(lineIndex, temp);
    				positioned = true;
    				break label;
    			}
    		}
    	}

    	// No line matched the item or lay below it, which includes the case of no lines at all, so
    	// the item becomes a new last line.
    	if (!positioned)
    		addNewLine(item);

    	// The bounds grow by the item's box whichever branch placed it.
    	updateBounds(item);
    	restoreState();
    }

    public void addAll(List<LayoutElement> elements)
    {
        for (LayoutElement el : elements)
        {
            insertItem(el);
        }
    }

    public boolean advanceLine()
    {
        boolean result = false;
        if (lineIndex < lines.size() - 1)
        {
            result = true;
            lineIndex++;
            itemIndex = -1;
        }
        else
        {
            result = false;
        }
        return result;
    }
    
    public boolean advanceItem()
    {
        boolean result = false;
        // A cursor that is not yet on a line yields false.
        if (lineIndex != -1)
        {
        	List<LayoutElement> line = lines.get(lineIndex);
        	itemIndex++;
        	int lineSize = line.size();
        	while (itemIndex < lineSize)
    		{
        		LayoutElement cur = line.get(itemIndex);

        		// Replace an empty group with a graphic element and skip it
                ElementGroup group = cur.getGroup();
                if (group != null && group.elementCount() == 0)
                {
                	LayoutElement graph = new GraphicElement();
                    // The replacement changes the line list itself, so later scans see the
                    // GraphicElement, which recomputeBounds ignores.
                    line.set(itemIndex, graph);
                    // Graphic element has to be initialized
                    graph.init();
                }
                else if (!cur.isRemoved())
                {
                    return true;
                }

                // Skip removed items
                itemIndex++;
            }
        }
        // Reaching this point leaves itemIndex equal to the line size, which insertAtCursor relies
        // on to append at the end.
        return result;
    }

    public void removeItem(LayoutElement item)
    {
        List<LayoutElement> line = null;
        for (int i = 0; i < lines.size(); i++)
        {
            line = lines.get(i);
            if (line.size() > 0)
            {
                // Picks the first line whose first element has exactly the item's location Y.
                // List.remove then removes the first element that equals the item.
                if (FloatHelper.isEqual(item.getLocation().getY(), line.get(0).getLocation().getY()))
                    break;
            }
        }

        if (line == null)
            return;

        line.remove(item);
    }
    
    /**
     * Reset element enumeration
     */
    public void resetIndices()
    {
        lineIndex = -1;
        itemIndex = -1;
    }
    
    public void clear()
    {
    	// Only the lines are cleared; the cursor, the saved states and the cached bounds are kept.
    	lines.clear();
    }
    
    public void updateBounds(LayoutElement item)
    {
    	// Example: bounds at x 10 with width 20, and an item from x 5 to 35. The left step gives x
    	// 5 and width 25, then the right step gives width 30.
    	if (bounds.isEmpty())
    	{
    		item.getBox().copyTo(bounds);
    	}
    	else
    	{
    		// Update left bound
    		if (item.getBox().getLeft() < bounds.getLeft())
            {
                bounds.setWidth(bounds.getWidth() + bounds.getLeft() - item.getBox().getLeft());
                bounds.setX(item.getBox().getX());
            }
           
            // Update right bound
            if (item.getBox().getRight() > bounds.getRight())
            {
                bounds.setWidth(bounds.getWidth() + item.getBox().getRight() - bounds.getRight());
            }
           
            // Update top bound
            if (item.getBox().getTop() < bounds.getTop())
            {
                bounds.setHeight(bounds.getHeight() + bounds.getTop() - item.getBox().getTop());
                bounds.setY(item.getBox().getY());
            }
           
            // Update bottom bound
            if (item.getBox().getBottom() > bounds.getBottom())
            {
                bounds.setHeight(bounds.getHeight() + item.getBox().getBottom() - bounds.getBottom());
            }
    	}
    }

    /**
     * Recomputes bounds as the union of all non-graphic element boxes.
     */
    public void recomputeBounds()
    {
        RectangleF2 total = new RectangleF2();
        for (List<LayoutElement> line : lines)
        {
            for (LayoutElement element : line)
            {
                if (element instanceof GraphicElement)
                    continue;

                // The first non-graphic box seeds the total as it is. Later boxes are joined only
                // when they are non-empty.
                if (total.isEmpty())
                {
                    element.getBox().copyTo(total);
                    continue;
                }

                if (!element.getBox().isEmpty())
                {
                    RectangleF2.union(element.getBox().copy(), total.copy()).copyTo(total);
                }
            }
        }
        // Replaces the cached bounds. Removed items are included, because the lines are read
        // directly rather than through advanceItem.
        total.copyTo(bounds);
    }
    
    public void addNewLine(LayoutElement element)
    {
        // Appends at the bottom without checking the Y order.
        List<LayoutElement> temp = new LinkedList<LayoutElement>();
        temp.add(element);
        lines.add(temp);
    }

    /**
     * <p> Remove whitespace from page. </p>
     *
     * @return Always false.
     */
    public boolean removeWhitespace()
    {
    	RenderSettings settings = RenderContext2.getCurrent().getSettings();
        // With justification on, nothing is removed.
        if (settings.isJustify())
        {
            return false;
        }

        boolean result = false;

        // Walks lines and items from the end, so removals do not shift the indices still to be
        // visited.
        for (int li = getLineCount() - 1; li >= 0; li--)
        {
            List<LayoutElement> line = getLine(li);
            for (int ii = line.size() - 1; ii >= 0; ii--)
            {
                // A single-space element is dropped only if it is a TextLine whose font metrics
                // have a space glyph. Newline text is dropped whatever its type.
                if ((SPACE.equals(line.get(ii).getText())
                    && (line.get(ii) instanceof TextLine
                    && GeometryUtil.hasSpaceGlyph((((TextLine) line.get(ii)).getFontMetrics()))))
                    || NEWLINE.equals(line.get(ii).getText()))
                {
                    line.remove(ii);
                }
            }

            if (line.size() == 0)
            {
                lines.remove(li);
            }
            else
            {
                setLine(li, line);
            }
        }
        return result;
    }

    public boolean tryAppend(LayoutElement element)
    {
        // Appends only when there is a single line. Otherwise the current line is removed and
        // lineIndex is stepped back, so the next advanceLine lands on the line that moved into its
        // slot.
        boolean result = lines.size() == 1;
        if (result)
            lines.get(lineIndex).add(element);
        else
        {
            // Remove the current line and step back
            lines.remove(lineIndex);
            lineIndex--;
        }
        return result;
    }

    private void placeItem(LayoutElement element, boolean overlap, boolean prioritize)
    {
    	// Expects the cursor on the first live item of the matching line and moves right until the
    	// element's X fits. The overlap flag is insertItemAligned's isSidePanel.
    	List<LayoutElement> line = lines.get(lineIndex);
        boolean stop = false;

		do
		{
			LayoutElement item = line.get(itemIndex);
			// For an item with children, the element goes before this item as soon as any child
			// starts to its right; otherwise the scan moves on.
			Iterable<ElementNode> nested = item.getChildren();
	        if (nested != null)
	        {
	            // Position depending on its children
	            for (ElementNode child : nested)
	            {
	                if (element.getLocation().getX() < child.getElement().getLocation().getX())
	                {
	                    // Insert at cursor position
	                    line.add(itemIndex, element);
	                    return;
	                }
	            }
	        }
			else if (element.getLocation().getX() < item.getLocation().getX())
			{
				line.add(itemIndex, element);
				stop = true;
				break;
			}
			else if (GeometryUtil.isNearlyEqual(element.getLocation().getX(), item.getLocation().getX()))
			{
				if (prioritize)
				{
					// In a tie involving a text block, the element is nudged 0.075 to the right
					// and then reaches the end-of-line append below.
					PointF2 location = element.getLocation().copy();
					float ofs = 0.075F;
					location.setX(location.getX() + ofs);
					element.setLocation(location.copy());
					break;
				}
				else
				{
					// A much taller element next to a very thin item is left unplaced here
					if (item.getBox().getHeight() < 1 && element.getBox().getHeight() / item.getBox().getHeight() > 10)
					{
						// Breaking without setting stop sends the element to the end-of-line
						// append below. Example: item height 0.5 and element height 6 give a ratio
						// of 12, which is above 10.
						break;
					}

					// The loop stops here even when isInsertable rejects the element, in which
					// case the element is not added to the line.
					insertAtCurrent(element);
					stop = true;
					break;
				}
			}
		} while (advanceItem());

		// No place inside the line was found, so the element goes at the end. For a side-panel
		// TextLine it may instead merge into the last TextLine.
		if (!stop)
		{
			boolean isMerged = false;
			if (overlap)
			{
				TextLine t1 = ValueConverter.castTo(line.get(line.size() - 1), TextLine.class);
				TextLine t2 = ValueConverter.castTo(element, TextLine.class);
				if (t1 != null && t2 != null)
					isMerged = tryMerge(t1, t2);
				if (isMerged)
					t2.clearBox();
			}
			if (!isMerged)
				line.add(element);
		}
    }
    
    public static boolean sameStyle(ApsFont style1, ApsFont style2)
    {
    	if (style1 != null && style2 != null)
    	{
    		return StringHelper.isEqualOrdinal(style1.getFontDescriptor().getName(), style2.getFontDescriptor().getName())
    				&& style1.getStyle() == style2.getStyle() && style1.getSize() == style2.getSize() && style1.getFlags() == style2.getFlags();
    	}
    	else
    	{
    		// At least one style is null here, so only two nulls count as the same style.
    		return style1 == style2;
    	}
    }

    /**
     * Checks if r2 lies inside r1 adjusted by a font dependent inset
     */
    public static boolean checkOverlap(RectangleF2 r1, RectangleF2 r2, ApsFont font)
    {
    	RectangleF2 inset = r1.copy();
    	// Adjustment used when no font is given.
    	float val = 0.5F;
    	
    	if (font != null)
    	{
    		// Ten percent of the font size, capped at 40% of r1's width. Example: size 12 on a box
    		// 2 wide gives min(1.2, 0.8) = 0.8.
    		val = font.getSize() * 0.1f;
            val = (val < r1.getWidth() * 0.4f) ? val : r1.getWidth() * 0.4f;
    	}
    	
    	inset.offset(val, val); // Magic inset for accuracy
    	// Working on copies leaves r1 and r2 unchanged.
    	return inset.containsRect(r2.copy());
    }

    public boolean tryMerge(TextLine line, TextLine sibling)
    {
    	RenderSettings settings = RenderContext2.getCurrent().getSettings();
        // These align and order combinations never merge.
        if ((settings.getAlign() == 1 || settings.isJustify()) && settings.getOrder() == 0
            || settings.getAlign() == 0 && settings.getOrder() == 1)
        {
            return false;
        }

        boolean isMerged = false;
        // Font name, style, size and flags must match, and so must the wrapped state.
        if (sameStyle(line.getFont(), sibling.getFont()) && line.isWrapped() == sibling.isWrapped())
        {
            // Example of the gap test: a line ending at x 50, a sibling starting at 52 and a space
            // width of 3 give a gap of 2, which passes. Negative gaps from overlapping boxes also
            // pass.
            RectangleF2 left = line.getBox().copy();
            RectangleF2 right = sibling.getBox().copy();

            // Merge when the gap is below a space width and the overlap and scale checks pass
            if (sibling.getBox().getLeft() - line.getBox().getRight() < GeometryUtil.spaceWidth(line.getFont())
                && (!checkOverlap(left, right, line.getFont()) || checkOverlap(right, left, line.getFont()))
                && FloatHelper.isEqual(sibling.getScale(), line.getScale()))
            {
                if (settings.getAlign() == 1 && settings.getOrder() == 0
                    && (!LinkTarget.sameBounds(line.getTextRun().getBounds(), sibling.getTextRun().getBounds())
                    || !FloatHelper.isEqual(line.getOverflowHeight(), sibling.getOverflowHeight())))
                {
                    // Different bounds or overflow height prevent merging
                    return false;
                }

                if (settings.getAlign() == 0
                    && settings.getOrder() == 0)
                {
                    return false;
                }

                // The sibling's content is merged into line; placeItem then clears the sibling's
                // box.
                line.merge(sibling);
                isMerged = true;
            }
        }
        return isMerged;
    }

    public void insertAtCurrent(LayoutElement element)
    {
    	insertAtCursor(element);
    }

    public void insertAtCursor(LayoutElement element)
    {
    	// A rejected element is not inserted anywhere.
    	if (!isInsertable(element))
            return;

        // Requires the cursor to be on a valid item.
        LayoutElement prev = currentItem();

        // If it is constant position check actual x position
        while (GeometryUtil.isNearlyEqual(element.getLocation().getX(), prev.getLocation().getX()))
        {
            // Move at least by sub pixel boundary
        	PointF2 loc = new PointF2(element.getLocation().getX() + 0.01F, element.getLocation().getY()).copy();
            element.setLocation(loc);
         
            // Each nudge is checked against the next live item. When the line runs out, itemIndex
            // equals the line size and the add below appends.
            if (!advanceItem()) break;
            else prev = currentItem();
        }

        // Insert at cursor position
        lines.get(lineIndex).add(itemIndex, element);
    }

    public boolean isInsertable(LayoutElement element)
    {
        // Branches and groups are never inserted this way, nor is an element whose text equals the
        // current item's text in an ordinal comparison.
        if (element instanceof ItemBranch
            || (element instanceof ElementGroup)
            || StringHelper.isEqualOrdinal(currentItem().getText(), element.getText()))
        {
            return false;
        }
        return true;
    }
    
    public List<LayoutElement> getLine(int n)
    {
    	return lines.get(n);
    }

    public void setLine(int lineNum, List<LayoutElement> line)
    {
        lines.set(lineNum, line);
    }
    
    public ElementNode getCursor()
    {
        // Snapshot of the current indices together with this builder.
        return new ElementNode(lineIndex, itemIndex, this);
    }

    public LayoutElement currentItem()
    {
        // Throws when the cursor is reset or past the end of the line. It is valid right after
        // advanceItem returns true.
        return lines.get(lineIndex).get(itemIndex);
    }
    
    public int getLineCount()
    {
        return lines.size();
    }
    
    public RectangleF2 getBounds()
    {
    	// If bounds not yet initialized, update bounds of all line elements
        if (bounds.isEmpty())
        {
        	saveState();
            resetIndices();

            while (advanceLine())
            {
                while (advanceItem())
                    updateBounds(currentItem());
            }

        	restoreState();
        }
        return bounds;
    }
    
    public void applyBounds()
    {
        // Empties the cached bounds so the next getBounds call rebuilds them.
        RectangleF2.EMPTY.copyTo(bounds);
    }
    
    public double getSpacingPenalty()
    {
        // Collects overlap scores between neighbours in each line and keeps only those below 1.
        // Single-item lines contribute nothing.
        List<Double> spacing = new LinkedList<Double>();

        for (int k = 0; k < getLineCount(); k++)
        {
        	List<LayoutElement> line = lines.get(k);
            if (line.size() <= 1)
            	continue;

            for (int i = 1; i < line.size(); i++)
            {
            	double val = GeometryUtil.overlapScore(line.get(i - 1), line.get(i));
                if (val < 1)
                    spacing.add(val);
            }
        }

        double sum = 0.0;
        double seq = 0.0;
        
        if (spacing.size() != 0)
        {
            double[] sumRef = {0.0};
            double[] seqRef = {0.0};
            SampleStatistics.meanAndStdDev(spacing, sumRef, seqRef);
            sum = sumRef[0];
            seq = seqRef[0];
        }

        // The result is the first value from meanAndStdDev plus 1.8 times the second. With no
        // collected scores it is 0.
        return sum + 1.8F * seq;
    }
    
}
