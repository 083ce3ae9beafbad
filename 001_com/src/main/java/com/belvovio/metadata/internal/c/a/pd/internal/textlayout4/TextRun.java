/*
 * Holds a run's text, its glyph segments and the inclusive character range start to end that the
 * layout walks over.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout4;

import com.belvovio.metadata.internal.c.a.pd.internal.segments.SegmentList;

class TextRun
{
	private StringBuilder text = new StringBuilder();
	private SegmentList segments;
	private int start;
	private int end;

	public TextRun()
	{
		segments = new SegmentList();
		start = 0;
		end = 0;
	}

	void appendChar(char c)
	{
		text.append(c);
		// Drops the cached string so getText rebuilds it.
		cachedText = null;
	}

	void appendText(String s)
	{
		text.append(s);
		cachedText = null;
	}

	private String cachedText;
	String getText()
	{
		if(cachedText == null)
		{
			cachedText = text.toString();
		}
		return cachedText;
	}

	SegmentList getSegments()
	{
		return segments;
	}

	void setSegments(SegmentList value)
	{
		segments = value;
	}

	int getStart()
	{
		return start;
	}

	void setStart(int value)
	{
		start = value;
	}

	int getEnd()
	{
		return end;
	}

	void setEnd(int value)
	{
		end = value;
	}

	private boolean widthCached = false;
	private double cachedWidth = -Double.MAX_VALUE;

	/**
	 * Computed once from the last segment's x at start and not recomputed if the segments or start
	 * change later; the value is a position, not a span.
	 */
	public double getWidth()
	{
		if(!this.widthCached)
		{
			this.cachedWidth = getSegments().getLast().getX(getStart());
			this.widthCached = true;
		}
		return this.cachedWidth;
	}
}
