/*
 * Indexes lines of layout runs by cumulative width so a shared Cursor can be advanced by a width
 * or by whole lines. buildIndex appends lines, storing in lineEnds for each the running total
 * through that line of its box and glue widths, so the last entry is the total length.
 * advanceByWidth and advanceByLine move the cursor from a given start cursor and return the width
 * they covered. fillLeft and fillRight use the index to split the remaining text into a chain of
 * BreakNode children held in a NodeFactory. reset returns every field to its initial empty state.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.core.runtime.system.Collections.Generic.List;
import com.belvovio.metadata.internal.core.runtime.system.internal.context.LayoutContext;
import com.belvovio.metadata.internal.core.runtime.system.internal.lists.BasicListIterator;
import com.belvovio.metadata.internal.core.runtime.system.internal.lists.Element;
import com.belvovio.metadata.internal.core.runtime.system.internal.lists.ListIterator;

public class PositionIndex
{
	/**
	 * Kept parallel to lineEnds: entry i of each describes line i.
	 */
	private List<List<Element>> runLines = null;
	private List<Integer> lineEnds = null;
	private boolean clean = false;
	/**
	 * Index of the first line added since the index last became clean; advanceByWidth can jump
	 * straight to it.
	 */
	private int firstNewLine = 0;
	private Cursor cursor;
	private LayoutContext context = null;
	
	public PositionIndex(LayoutContext context)
	{
		this.context = context;
		cursor = new Cursor(this);
	}
	
	public final void reset()
	{
		runLines = null;
		lineEnds = null;
		clean = false;
		firstNewLine = 0;
		cursor.reset();
	}
	
	public final Cursor getCursor()
	{
		return cursor;
	}
	
	public final LayoutContext getContext()
	{
		return context;
	}
	
	public final int getTotalLength()
	{
		// Zero when nothing has been built.
		if (lineEnds == null || lineEnds.size() == 0)
		{
			return 0;
		}
		return lineEnds.get_Item(lineEnds.size() - 1).intValue();
	}
	
	public final boolean hasLines()
	{
		return runLines != null && runLines.size() > 0;
	}
	
	public final void markDirty()
	{
		clean = false;
	}
	
	public final boolean isClean()
	{
		return clean;
	}
	
	public final void buildIndex(List<List<Element>> lineRuns)
	{
		if (runLines == null)
		{
			runLines = new List<List<Element>>();
			lineEnds = new List<Integer>();
		}
		if (!clean)
		{
			clean = true;
			// The first build after reset or markDirty marks where this batch starts, e.g. with 3
			// lines already present firstNewLine becomes 3.
			firstNewLine = runLines.size();
		}
		ListIterator lines = new BasicListIterator<List<Element>>(lineRuns);
		while (lines.hasNext())
		{
			List<Element> runs = (List<Element>)lines.nextElement();
			RunLists.prepare(runs);
			int lineWidth = 0;
			runLines.addItem(runs);
			ListIterator iter = new BasicListIterator<Element>(runs);
			while (iter.hasNext())
			{
				LayoutItem run = (LayoutItem)iter.nextElement();
				// Only box and glue widths count, e.g. box 10, glue 2 and box 8 make 20, and with
				// a previous total of 50 the line's entry is 70.
				if (run.isBox() || run.isGlue())
				{
					lineWidth += run.getWidth();
				}
			}
			// each entry holds the cumulative width up to the end of its line
			lineEnds.addItem(this.getTotalLength() + lineWidth);
		}
	}
	
	public final void copyCursor(Cursor source)
	{
		cursor.position = source.position;
		cursor.runIndex = source.runIndex;
		cursor.lineIndex = source.lineIndex;
	}
	
	public final boolean hasRemainingText()
	{
		return cursor.position < getTotalLength();
	}
	
	public final int countRemainingLines()
	{
		// Lines after the cursor's line; requires a built index.
		return runLines.size() - 1 - cursor.lineIndex;
	}
	
	public final boolean hasNextRun()
	{
		// True while the cursor is before the last run of its line.
		return cursor.runIndex < runLines.get_Item(cursor.lineIndex).size() - 1;
	}
	
	public final List<Element> getLineRuns(int lineIndex)
	{
		if (runLines == null)
		{
			return null;
		}
		return runLines.get_Item(lineIndex);
	}
	
	public final int advanceByWidth(Cursor from, int width, boolean force)
	{
		// A width of zero or less only copies the start position; the line and run indexes keep
		// their old values.
		if (width <= 0)
		{
			cursor.position = from.getPosition();
			return 0;
		}
		int trimAfter = 0;
		LayoutItem item = null;
		boolean widthFound = false;
		int lineIdx = from.lineIndex;
		int runIdx = from.runIndex;
		// Scanning starts at the run after the start cursor, moving to the next line's first run
		// when the cursor is at a line end or at line -1.
		if (lineIdx == -1 || runIdx == runLines.get_Item(lineIdx).size() - 1)
		{
			++lineIdx;
			runIdx = 0;
		}
		else
		{
			++runIdx;
		}
		if (runLines.size() - 1 > lineIdx)
		{
			// Unless forced, a clean index jumps ahead to the first line of the latest batch,
			// counting the width up to it.
			if (!force && this.isClean() && firstNewLine > 0 && lineIdx < firstNewLine)
			{
				trimAfter = lineEnds.get_Item(firstNewLine - 1) - from.position;
				lineIdx = firstNewLine;
				runIdx = 0;
			}
			while (lineIdx < runLines.size() - 1 && lineEnds.get_Item(lineIdx) - from.position <= width)
			{
				trimAfter = lineEnds.get_Item(lineIdx) - from.position;
				widthFound = true;
				++lineIdx;
				runIdx = 0;
			}
		}
		ListIterator runs = new BasicListIterator<Element>(runLines.get_Item(lineIdx), runIdx);
		int reqWidth = 0;
		int reqLast = -1;
		int wrapAfter = -1;
		// Each pass scans runs up to the next break, a glue after a box or a penalty below 1000,
		// and keeps the previous break's width and run index while the width still fits; a pass
		// with no break ends the loop.
		while (!widthFound || trimAfter <= width)
		{
			if (!widthFound)
			{
				widthFound = true;
			}
			else
			{
				reqWidth = trimAfter;
				reqLast = wrapAfter;
			}
			boolean firstmatch = false;
			boolean breakFound = false;
			while (runs.hasNext())
			{
				item = (LayoutItem)runs.nextElement();
				if (item.isBox())
				{
					trimAfter += item.getWidth();
					firstmatch = true;
				}
				else if (item.isGlue())
				{
					if (firstmatch)
					{
						wrapAfter = runs.previousIndex();
						breakFound = true;
						break;
					}
					firstmatch = false;
					trimAfter += item.getWidth();
				}
				else if (item.getPenalty() < 1000)
				{
					wrapAfter = runs.previousIndex();
					breakFound = true;
					break;
				}
			}
			if (!breakFound)
			{
				break;
			}
		}
		if (!widthFound)
		{
			reqWidth = 0;
		}
		else if (reqWidth > 0)
		{
			// The cursor points at the last fitting break on the current line, or at the last run
			// of the previous line when only whole lines fit.
			cursor.lineIndex = reqLast != -1 ? lineIdx : lineIdx - 1;
			cursor.runIndex = reqLast != -1 ? reqLast : runLines.get_Item(cursor.lineIndex).size() - 1;
		}
		// The position is always set to the start plus the returned width, which is 0 when nothing
		// fit.
		cursor.position = from.getPosition() + reqWidth;
		return reqWidth;
	}
	
	public final int advanceByLine(Cursor from, int width)
	{
		int reqWidth = 0;
		int l = from.lineIndex + 1;
		while (l < runLines.size() && lineEnds.get_Item(l) - from.position <= width)
		{
			reqWidth = lineEnds.get_Item(l) - from.position;
			++l;
		}
		cursor.lineIndex = l - 1;
		cursor.position = from.position + reqWidth;
		return reqWidth;
	}
	
	public final void moveToEnd()
	{
		cursor.position = getTotalLength();
		cursor.lineIndex = runLines.size() - 1;
		cursor.runIndex = runLines.get_Item(cursor.lineIndex).size() - 1;
	}
	
	public final void removeLines(List<List<Element>> lineRuns)
	{
		for (int i = 0; i < lineRuns.size(); ++i)
		{
			// Drops as many trailing lines as the list holds, without comparing their contents.
			runLines.removeAt(runLines.size() - 1);
			lineEnds.removeAt(lineEnds.size() - 1);
		}
	}
	
	public final void fillLeft(BreakNode root, NodeFactory nodeFactory, int size)
	{
		cursor.position = root.leftCursor.getPosition();
		cursor.lineIndex = root.leftCursor.getLineIndex();
		cursor.runIndex = root.leftCursor.getRunIndex();
		int width = size;
		BreakNode child;
		BreakNode last = root;
		while (cursor.position < getTotalLength())
		{
			// When the rest of the line fits, it is taken whole and the cursor moves to the next
			// line with run index -1, so a later advanceByWidth starts at that line's first run.
			if (lineEnds.get_Item(cursor.lineIndex) - cursor.position <= width)
			{
				width -= lineEnds.get_Item(cursor.lineIndex) - cursor.position;
				cursor.position = lineEnds.get_Item(cursor.lineIndex);
				cursor.runIndex = runLines.get_Item(cursor.lineIndex).size() - 1;
				if (cursor.position < getTotalLength())
				{
					++cursor.lineIndex;
					cursor.runIndex = -1;
				}
			}
			else
			{
				// Forcing skips the firstNewLine jump; if nothing fits, a child covering the text
				// from the last node's left position to the cursor replaces the last node in the
				// factory and the width resets to size.
				int deltaWidth = advanceByWidth(cursor, width, true);
				if (deltaWidth > 0)
				{
					width -= deltaWidth;
					continue;
				}
				child = (BreakNode)nodeFactory.createNode(root.position, last.line + 1, 1, cursor.position - last.leftCursor.getPosition(), 0, 0, 0.0, 0, 0, 0, 0.0, last);
				nodeFactory.addNode(child.line, child);
				nodeFactory.removeNode(last.line, last);
				last = child;
				width = size;
			}
		}
		// The final child covers everything up to the total length.
		child = (BreakNode)nodeFactory.createNode(root.position, last.line + 1, 1, this.getTotalLength() - last.leftCursor.getPosition(), 0, 0, 0.0, 0, 0, 0, 0.0, last);
		nodeFactory.addNode(child.line, child);
		nodeFactory.removeNode(last.line, last);
	}
	
	public final void fillRight(BreakNode root, NodeFactory nodeFactory, int size)
	{
		cursor.position = root.rightCursor.getPosition();
		cursor.lineIndex = root.rightCursor.getLineIndex();
		int width = size;
		BreakNode child;
		BreakNode last = root;
		while (cursor.position < getTotalLength())
		{
			// A fresh node, whose width still equals size, always takes the next line even when it
			// is wider than size, so the loop keeps advancing.
			if (lineEnds.get_Item(cursor.lineIndex + 1) - cursor.position <= width || width == size)
			{
				++cursor.lineIndex;
				width -= lineEnds.get_Item(cursor.lineIndex) - cursor.position;
				cursor.position = lineEnds.get_Item(cursor.lineIndex);
			}
			else
			{
				child = (BreakNode)nodeFactory.createNode(root.position, last.line + 1, 1, cursor.position - last.rightCursor.getPosition(), 0, 0, 0.0, 0, 0, 0, last.totalCost + (cursor.lineIndex - last.rightCursor.lineIndex) * 10000, last);
				nodeFactory.addNode(child.line, child);
				nodeFactory.removeNode(last.line, last);
				last = child;
				width = size;
			}
		}
		child = (BreakNode)nodeFactory.createNode(root.position, last.line + 1, 1, this.getTotalLength() - last.rightCursor.getPosition(), 0, 0, 0.0, 0, 0, 0, last.totalCost + (cursor.lineIndex - last.rightCursor.lineIndex) * 10000, last);
		nodeFactory.addNode(child.line, child);
		nodeFactory.removeNode(last.line, last);
	}
}
