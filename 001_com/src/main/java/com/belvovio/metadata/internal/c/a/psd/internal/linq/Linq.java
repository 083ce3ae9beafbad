package com.belvovio.metadata.internal.c.a.psd.internal.linq;

import com.belvovio.metadata.internal.c.a.psd.internal.util.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.c.a.psd.internal.enumerables.RangeEnumerable;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.SegmentList;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericEnumerator;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;

/// Provides linq-like extensions for list types.
/// 
public final class Linq {
	/// Initializes the specified source.
	/// 
	/// @param elementType The type of the element.
	/// @param source The source.
	/// @return the query over the source.
	/// 
	public static <T> QueryEnumerable<T> fromSource(Class elementType, SegmentList<T> source) {
		return new QueryEnumerable<T>(elementType, source);
	}

	/// Specifies a range of consequent integers.
	/// 
	/// @param start The start integer value.
	/// @param count The number of integers in a range.
	/// @return the query over the range.
	/// 
	public static QueryEnumerable<Integer> range(int start, int count) {
		return new QueryEnumerable<Integer>(Integer.class, new RangeEnumerable(start, count));
	}

	/**
	 * This runs eagerly: every result is collected into a new list before returning, and the
	 * selector runs once per element.
	 */
	public static <TSource, TResult> SegmentList<TResult> select(SegmentList<TSource> source, com.belvovio.metadata.internal.c.a.psd.internal.delegates.func.Func<TSource, TResult> selector) {
		GenericList<TResult> queryList = new GenericList<TResult>();
		GenericEnumerator<TSource> sourceIterator = source.getGenericEnumerator();
		try {
			while (sourceIterator.hasNext()) {
				queryList.add(selector.invoke(sourceIterator.next()));
			}
		} finally {
			// The enumerator is disposed even when the selector throws, but only if it implements
			// Disposable.
			if (ByteRounder.isInstanceOf(sourceIterator, Disposable.class)) {
				((Disposable) sourceIterator).dispose();
			}
		}

		return queryList;
	}
}
