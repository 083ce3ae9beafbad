/*
 * Tracks candidate line-break positions, each with a score. It keeps indices to the lowest
 * position, the highest position, the lowest score (best) and a cursor. commitPass sets the
 * current candidates aside and starts an empty list, and flushCandidates later merges the saved
 * ones into the list built since. advanceCursor steps the cursor between candidates at adjacent
 * positions, and getFragment reads from the candidate under the cursor.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2;

public class LineBreakCandidates
{
	private ItemList<Candidate> candidates = new ItemList<Candidate>();
	private ItemList<Candidate> previousCandidates = new ItemList<Candidate>();
	private int minIndex, bestIndex = -1;
	private int maxIndex;
	private int cursorIndex;
	private int pivotPosition;

	/**
	 * Only a strictly lower score moves best and cursor, so ties keep the earlier candidate.
	 * Example: adding (10, 5.0), (4, 3.0) and (20, 4.0) leaves best and cursor at 1, minIndex at 1
	 * and maxIndex at 2.
	 */
	public final void addCandidate(int position, double score)
	{
		candidates.addItem(new Candidate(position, score));
		if (candidates.size() == 1)
		{
			bestIndex = cursorIndex = minIndex = maxIndex = 0;
		}
		else
		{
			if (score < candidates.get_Item(bestIndex).getScore())
				bestIndex = cursorIndex = candidates.size() - 1;
			if (position < candidates.get_Item(minIndex).getPosition())
				minIndex = candidates.size() - 1;
			if (position > candidates.get_Item(maxIndex).getPosition())
				maxIndex = candidates.size() - 1;
		}
	}

	/**
	 * With keepAllCandidates, the best position becomes the pivot that flushCandidates follows,
	 * and the current list must then be non-empty. Otherwise the pivot is 0 and flushing picks by
	 * score.
	 */
	public final void commitPass(boolean keepAllCandidates)
	{
		pivotPosition = keepAllCandidates ? getBestPosition() : 0;
		previousCandidates = candidates;
		candidates = new ItemList<Candidate>();
	}

	/**
	 * Uses getMinPosition, so the current list needs at least one candidate. Saved candidates are
	 * taken front to back. One below the minimum goes first and shifts the other indices, one
	 * above the maximum is appended, and one in range replaces the candidate at the same position.
	 * The first in-range candidate without an exact match ends the merge.
	 */
	public final void flushCandidates()
	{
		int index = 0;
		while (previousCandidates.size() > 0)
		{
			Candidate newCandidate = previousCandidates.get_Item(0);
			previousCandidates.removeAt(0);
			if (newCandidate.getPosition() < getMinPosition())
			{
				candidates.insertItem(minIndex = 0, newCandidate);
				++bestIndex;
				++maxIndex;
				++cursorIndex;
			}
			else if (newCandidate.getPosition() > getMaxPosition())
			{
				candidates.insertItem(candidates.size(), newCandidate);
				index = maxIndex = candidates.size() - 1;
			}
			else
			{
				while (index < maxIndex && getPosition(index) < newCandidate.getPosition())
					++index;
				if (getPosition(index) != newCandidate.getPosition())
					break;
				candidates.set_Item(index, newCandidate);
			}
			// && binds before ||. With no pivot, a lower score wins; with a pivot, the candidate
			// at the pivot position wins.
			if (pivotPosition == 0 && getScore(bestIndex) > newCandidate.getScore() || pivotPosition != 0 && newCandidate.getPosition() == pivotPosition)
				cursorIndex = bestIndex = index;
		}
	}

	public final void attachFragment(LayoutItem2 fragment, int index)
	{
		candidates.get_Item(index).addFragment(fragment);
	}

	public final int getMinPosition()
	{
		return getPosition(minIndex);
	}

	public final int getBestPosition()
	{
		return getPosition(bestIndex);
	}

	public final int getMaxPosition()
	{
		return getPosition(maxIndex);
	}

	public final int getCursorPosition()
	{
		return getPosition(cursorIndex);
	}

	public final int getPosition(int index)
	{
		return candidates.get_Item(index).getPosition();
	}

	public final double getScore(int index)
	{
		return candidates.get_Item(index).getScore();
	}

	public final LayoutItem2 getFragment(int index)
	{
		return candidates.get_Item(cursorIndex).getFragment(index);
	}

	/**
	 * position is an offset from the cursor. The cursor moves only when the target index exists
	 * and holds exactly the cursor position plus the offset. Example: with positions [3, 4, 5],
	 * the cursor at 3 and an offset of 2, the cursor moves to index 2 and 2 is returned; otherwise
	 * 0 is returned.
	 */
	public final int advanceCursor(int position)
	{
		if (position >= getMinPosition() - getCursorPosition() && position <= getMaxPosition() - getCursorPosition())
		{
			if (cursorIndex + position >= 0 && cursorIndex + position < candidates.size()
					&& getPosition(cursorIndex + position) == getCursorPosition() + position)
			{
				cursorIndex += position;
				return position;
			}
		}
		return 0;
	}

	private static class Candidate
	{
		private int position;
		private double score;
		private ItemList<LayoutItem2> fragments;
		public Candidate(int position, double score)
		{
			this.position = position;
			this.score = score;
			fragments = new ItemList<LayoutItem2>(position);
		}

		public final int getPosition()
		{
			return position;
		}

		public final double getScore()
		{
			return score;
		}

		/**
		 * Inserts at the front, so index 0 is always the most recently added fragment.
		 */
		public final void addFragment(LayoutItem2 item)
		{
			fragments.insertItem(0, item);
		}

		public final LayoutItem2 getFragment(int index)
		{
			return fragments.get_Item(index);
		}
	}
}
