/*
 * Collects Match objects in insertion order; add is package-private, so only this package fills
 * the list, and outside callers can only iterate it.
 */
package com.belvovio.metadata.internal.interop.ms.System.Text.RegularExpressions;

import java.util.ArrayList;
import java.util.Iterator;

public class MatchList implements Iterable<Match>{
	private ArrayList<Match> matches;
	
	public MatchList() {
		matches = new ArrayList<Match>();
	}
	
	void add(Match m) {
		matches.add(m);
	}

	@Override
	public Iterator<Match> iterator() {
		return matches.iterator();
	}
}
