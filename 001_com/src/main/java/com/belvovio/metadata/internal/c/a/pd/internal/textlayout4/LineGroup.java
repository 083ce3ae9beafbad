/*
 * Holds one row of text runs keyed by group, with a start fixed at construction and an end set
 * later, plus helpers for its extent, midpoint and distinct glyphs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout4;

import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;

import java.util.Iterator;

public class LineGroup
{
	public LineGroup(double newStart)
	{
		start = newStart;
	}

	private SortedLineGroups groups = new SortedLineGroups();
	public SortedLineGroups getGroups()
	{
		return groups;
	}

	void setGroups(SortedLineGroups value)
	{
		groups = value;
	}

	public double getWidth()
	{
		return getEnd() - getStart();
	}

	private double start;
	public double getStart()
	{
		return start;
	}

	private double end;
	double getEnd()
	{
		return end;
	}

	void setEnd(double value)
	{
		end = value;
	}

	/**
	 * Midpoint; e.g. a start of 10 and an end of 20 give 15.
	 */
	double getCenter()
	{
		return getStart() + ((getEnd() - getStart()) / (double) 2);
	}

	/**
	 * Visits groups in the dictionary's iteration order and keeps only the first occurrence of
	 * each glyph, so a glyph shared by several segments or runs appears once.
	 */
	public GenericList<Glyph> collectGlyphs()
	{
		GenericList<Glyph> glyphs = new GenericList<Glyph>();
		Iterator groupIterator = this.groups.iterator();
		while(groupIterator.hasNext())
		{
			RunList groupRuns = (RunList) ((KeyValuePair2) groupIterator.next()).getValue();
			Iterator runIterator = groupRuns.iterator();
			while(runIterator.hasNext())
			{
				TextRun run = (TextRun) runIterator.next();
				for(int i = 0; i < run.getSegments().size(); i++)
				{
					Iterator glyphIterator = run.getSegments().getAt(i).iterator();
					while(glyphIterator.hasNext())
					{
						Glyph c = (Glyph) glyphIterator.next();
						if(!glyphs.containsItem(c))
						{
							glyphs.addItem(c);
						}
					}
				}
			}
		}
		return glyphs;
	}
}
