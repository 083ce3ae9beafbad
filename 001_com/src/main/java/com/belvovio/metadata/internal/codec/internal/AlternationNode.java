/*
 * Combines two pattern nodes for position-set automaton construction. The result matches empty
 * only when both children do. Its first positions are the first child's, plus the second's when
 * the first can match empty, and its last positions mirror that from the second child. followPos
 * links the first child's last positions to the second's first positions. First and last sets are
 * computed once on first request, cached, and OR-ed into the caller's set.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.util.BitSet;
import java.util.List;

public final class AlternationNode extends PatternNode {
	private PatternNode first;
	private PatternNode second;
	private boolean matchesEmpty;
	private BitSet firstSet;
	private BitSet secondSet;
	
	public AlternationNode(PatternNode first, PatternNode second) {
		this.first = first;
		this.second = second;
		
		matchesEmpty = this.first.canMatchEmpty() && this.second.canMatchEmpty();
	}
	
	@Override
	public final PatternNode copy() {
		return new AlternationNode(first.copy(), second.copy());
	}
	@Override
	public final boolean canMatchEmpty() {
		return matchesEmpty;
	}
	@Override
	public final void collectNodes(List<NodeTarget> list) {
		first.collectNodes(list);
		second.collectNodes(list);
	}
	@Override
	public final void firstPos(BitSet set) {
		if (firstSet == null) {
			firstSet = new BitSet();
			
			first.firstPos(firstSet);
			if (first.canMatchEmpty()) second.firstPos(firstSet);
		}
		set.or(firstSet);
	}
	@Override
	public final void lastPos(BitSet set) {
		if (secondSet == null) {
			secondSet = new BitSet();
			
			second.lastPos(secondSet);
			if (second.canMatchEmpty()) first.lastPos(secondSet);
		}
		set.or(secondSet);
	}
	@Override
	public final void followPos(BitSet[] to) {
		first.followPos(to);
		second.followPos(to);
		
		BitSet secondFirst = new BitSet();
		second.firstPos(secondFirst);
		
		BitSet firstLast = new BitSet();
		first.lastPos(firstLast);
		
		// the scan starts at bit 1, bit 0 is skipped
		for (int i = 0, l; (l = firstLast.nextSetBit(i + 1)) >= 0; i = l) {
			to[l].or(secondFirst);
		}
	}
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append('(');
		sb.append(first.toString());
		sb.append(", ");
		sb.append(second.toString());
		sb.append(')');
		
		return sb.toString();
	}
}
