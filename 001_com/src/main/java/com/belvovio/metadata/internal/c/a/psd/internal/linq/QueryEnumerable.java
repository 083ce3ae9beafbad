package com.belvovio.metadata.internal.c.a.psd.internal.linq;

import com.belvovio.metadata.internal.c.a.psd.internal.util.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.collections.Enumerator;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.SegmentList;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericEnumerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/// Wraps a source enumerable and provides linq-like operations on it.
/// 
/// @param <T> The element type
/// 
public final class QueryEnumerable<T> implements SegmentList<T> {
	/// The source
	/// 
	private final SegmentList<T> source;

	/// The element type
	/// 
	private final Class elementType;

	/**
	 * Holds objects waiting to be handed to the next enumerator. The list is emptied when that
	 * happens.
	 */
	private DisposableList disposables = new DisposableList();

	/// Initializes a new instance of the QueryEnumerable class.
	/// 
	/// @param elementType The element type.
	/// @param source The source.
	public QueryEnumerable(Class<T> elementType, SegmentList<T> source) {
		this.elementType = elementType;
		this.source = source;
	}

	@Override
	protected void finalize() throws Throwable {
		// Disposes whatever was never handed to an enumerator.
		for (Disposable disposable : this.disposables.disposables) {
			disposable.dispose();
		}

		this.disposables.disposables.clear();
		super.finalize();
	}

	/// Projects each element of a sequence into a new form.
	/// 
	/// @param <TTo> The target element type.
	/// @param selector A transform function to apply to each element.
	/// @return A query whose elements are the output of invoking the transform function on each element of source.
	/// 
	public final <TTo> QueryEnumerable<TTo> select(com.belvovio.metadata.internal.c.a.psd.internal.delegates.func.Func<T, TTo> selector) {
		// Pending disposables stay with this instance and are not passed to the new query. The
		// source enumerator is taken here, so the result supports a single pass.
		return new QueryEnumerable<TTo>(this.elementType, new SelectIterator<T, TTo>(this.source, selector));
	}

	/// Determines whether all elements of a sequence satisfy a condition.
	/// 
	/// @param predicate A function to test each element for a condition.
	/// @return True if every element of the source sequence passes the test in the specified predicate, or if the sequence is empty; otherwise, false.
	/// 
	public final boolean all(com.belvovio.metadata.internal.c.a.psd.internal.delegates.func.Func<T, Boolean> predicate) {
		// An empty source yields true. Iteration stops at the first element that fails.
		if (predicate == null) {
			throw new ArgumentNullException2("predicate");
		}

		GenericEnumerator<T> iterator = this.source.getGenericEnumerator();
		try {
			while (iterator.hasNext()) {
				if (!predicate.invoke(iterator.next())) {
					return false;
				}
			}

			return true;
		} finally {
			if (ByteRounder.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/// Iterates through the elements of a source collection.
	/// 
	/// @return An iterator that can be used to iterate through the set.
	/// 
	@Override
	public final GenericEnumerator<T> getGenericEnumerator() {
		// Ownership of the pending disposables moves to the first enumerator requested. Later
		// calls get the plain source enumerator, so each object is disposed only once.
		if (!this.disposables.disposables.isEmpty()) {
			GenericEnumerator<T> disposingIterator = new DisposingIterator<T>(this.source, this.disposables.disposables);
			this.disposables.disposables.clear();
			return disposingIterator;
		}

		return this.source.getGenericEnumerator();
	}

	/// Adds the disposable object which should
	/// disposed with the underlying collection.
	/// 
	/// @param disposable The disposable object.
	/// @return The current instance.
	/// 
	public QueryEnumerable<T> addDisposable(Disposable disposable) {
		// Null is ignored. Returning this lets calls be chained.
		if (disposable != null) {
			this.disposables.disposables.add(disposable);
		}

		return this;
	}

	@Override
	public Enumerator getEnumerator() {
		return getGenericEnumerator();
	}

	@Override
	public Iterator<T> iterator() {
		return getGenericEnumerator();
	}

	/// Iterator for Select method. Uses the source
	/// iterator and changes the source values
	/// by using selector.
	/// 
	/// @param <T> The source type
	/// @param <TTo> The target type
	/// 
	private static class SelectIterator<T, TTo> implements SegmentList<TTo>, GenericEnumerator<TTo> {
		/// The source iterator
		/// 
		private final GenericEnumerator<T> sourceIterator;

		/// The selector
		/// 
		private final com.belvovio.metadata.internal.c.a.psd.internal.delegates.func.Func<T, TTo> selector;

		/// Initializes a new instance of the SelectIterator class.
		/// 
		/// @param source The source.
		/// @param selector The selector.
		/// 
		SelectIterator(SegmentList<T> source, com.belvovio.metadata.internal.c.a.psd.internal.delegates.func.Func<T, TTo> selector) {
			this.selector = selector;
			// The source enumerator is taken at construction, and getGenericEnumerator returns
			// this instance. A second enumeration therefore continues where the first stopped.
			this.sourceIterator = source.getGenericEnumerator();
		}

		/// Returns the next source element transformed by the selector.
		/// 
		@Override
		public final TTo next() {
			return this.selector.invoke(this.sourceIterator.next());
		}

		/// Determines whether the source has more elements.
		/// 
		@Override
		public final boolean hasNext() {
			return this.sourceIterator.hasNext();
		}

		/// Returns an enumerator that iterates through the collection.
		/// 
		/// @return This instance.
		/// 
		@Override
		public final GenericEnumerator<TTo> getGenericEnumerator() {
			return this;
		}

		/// Disposes the source iterator.
		/// 
		@Override
		public final void dispose() {
			this.sourceIterator.dispose();
		}

		/// Not supported.
		/// 
		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Enumerator getEnumerator() {
			return getGenericEnumerator();
		}

		@Override
		public Iterator<TTo> iterator() {
			return getGenericEnumerator();
		}
	}

	/// Iterator wrapper that disposes the added
	/// disposable objects together with the
	/// iterator of the source enumerable.
	/// 
	private static class DisposingIterator<T> extends com.belvovio.metadata.internal.c.a.psd.DisposableObject implements GenericEnumerator<T> {
		/// The enumerator
		/// 
		private final GenericEnumerator<T> sourceIterator;

		/// The disposables
		/// 
		private final List<Disposable> disposables;

		/// Initializes a new instance of the DisposingIterator class.
		/// 
		/// @param source The source.
		/// @param disposables The disposables.
		/// 
		DisposingIterator(SegmentList<T> source, List<Disposable> disposables) {
			this.sourceIterator = source.getGenericEnumerator();
			// The list is copied because the caller clears its own list right after construction.
			this.disposables = new ArrayList<Disposable>();
			this.disposables.addAll(disposables);
		}

		/// Returns the next element of the source.
		/// 
		@Override
		public T next() {
			return this.sourceIterator.next();
		}

		/// Determines whether the source has more elements.
		/// 
		@Override
		public boolean hasNext() {
			return this.sourceIterator.hasNext();
		}

		/// Not supported.
		/// 
		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		/// Disposes the added objects and the source iterator.
		/// 
		@Override
		protected void releaseManagedResources() {
			// Added objects are disposed before the source enumerator.
			for (Disposable disposable : this.disposables) {
				disposable.dispose();
			}

			this.sourceIterator.dispose();
			super.releaseManagedResources();
		}
	}
}
