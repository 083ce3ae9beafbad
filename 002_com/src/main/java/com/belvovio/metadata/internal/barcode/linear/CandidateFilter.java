/*
 * Lets a filter written against TileGrid lists run through ListFilters.filter, which works on
 * Candidate lists. Lists are converted both ways by casting each element, so every TileGrid must
 * also be a Candidate and every Candidate passed back must be a TileGrid, or a ClassCastException
 * follows. FilterAdapter wraps the TileGrid filter so ListFilters can call it on converted lists.
 */
package com.belvovio.metadata.internal.barcode.linear;

import java.util.ArrayList;
import java.util.List;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.geometry.Candidate;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.geometry.ListFilters;
import com.belvovio.metadata.internal.codecs.barcode.engine.internal.geometry.ListFunction;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;

class CandidateFilter
{
	protected static PointList<Candidate> toRssRows(List<TileGrid> candidates)
	{
		PointList<Candidate> rssRows = new PointList<Candidate>();

		TileGrid candidate = null;

		for (int i = 0; i < candidates.size(); i++)
		{
			candidate = candidates.get(i);
			rssRows.add((Candidate)candidate);
		}
		return rssRows;
	}


	protected static List<TileGrid> toCandidates(List<Candidate> rssRows)
	{
		List<TileGrid> candidates = new ArrayList<TileGrid>();

		Candidate rowSegment = null;
		TileGrid candidate = null;

		for (int i = 0; i < rssRows.size(); i++)
		{
			rowSegment = (Candidate)rssRows.get(i);
			candidate = (TileGrid)rowSegment;
			candidates.add(candidate);
		}
		return candidates;
	}


	/**
	 * Uses a default minimum confidence of 1.5.
	 */
	public static List<TileGrid> filter(List<TileGrid> candidates, CandidateFilter.ListFilter filter, CancellationToken cancelToken)
	{
	    return filter(candidates, filter, 1.5, cancelToken);
	}


	public static List<TileGrid> filter(List<TileGrid> candidates, CandidateFilter.ListFilter filter, double minConfidence, CancellationToken cancelToken)
	{
		PointList<Candidate> items = toRssRows(candidates);

		// ListFilters calls the adapter, which converts back to TileGrid, applies the filter and
		// converts the result forward again.
		List<Candidate> filtered = ListFilters.filter(items, new FilterAdapter(filter), minConfidence, cancelToken);

		return toCandidates(filtered);
	}


    // Filters a list of candidates.
    interface ListFilter
    {
        List<TileGrid> apply(List<TileGrid> candidates);
    }


	/**
	 * Bridges ListFunction to ListFilter; each transform makes two list conversions around one
	 * filter call.
	 */
	protected static class FilterAdapter implements ListFunction
	{
		protected CandidateFilter.ListFilter filter;

		public FilterAdapter(CandidateFilter.ListFilter filter)
		{
			this.filter = filter;
		}


		@Override
		public List<Candidate> transform(List<Candidate> rssRows)
		{
			List<TileGrid> candidates = toCandidates(rssRows);

			candidates = filter.apply(candidates);

			return toRssRows(candidates);
		}
	}
}
