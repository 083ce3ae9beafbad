/*
 * Chains two iterables into one sequence that can be restarted. Only hasNext moves from the first
 * source to the second, so next must follow hasNext; reset rebuilds both iterators from the stored
 * sources.
 */
package com.aspose.messages;

import java.util.Iterator;

final class ConcatIterator<T> implements com.aspose.tasks.private_.collections.ResettableIterator<T> {

	private final Iterable<T> firstSource;
	private final Iterable<T> secondSource;
	private Iterator<T> first;
	private Iterator<T> second;
	private int phase = -1;
	private Iterator<T> current;
	private Class<T> memberElementTypeField;

	public ConcatIterator(Class<T> elementType, Iterable<T> first, Iterable<T> second) {
		this.memberElementTypeField = elementType;
		this.firstSource = first;
		this.secondSource = second;
		this.first = first != null ? first.iterator() : null;
		this.second = second != null ? second.iterator() : null;
	}

	@Override
	public final void dispose() {
	}

	// Phase goes from -1 (before the first iterator) to 0 (first iterator)
	// and then to 1 (second iterator).
	@Override
	public final boolean hasNext() {
		if (phase == -1) {
			phase = 0;
			current = first;
		}

		boolean result = current != null && current.hasNext();

		// Once the first iterator is exhausted or null, this switches to the second within the
		// same call, and phase 1 stops any further switching. Example: first [a], second [b]
		// yields a, then b.
		if (!result && phase != 1) {
			phase = 1;
			current = second;
			result = current != null && current.hasNext();
		}

		return result;
	}

	@Override
	public final T next() {
		// Before the first hasNext, current is null, so this returns the ColorRounding.defaultOf
		// value for the element type instead of an element.
		return current != null ? current.next() : (T) com.aspose.tasks.private_.runtime.ColorRounding.defaultOf(memberElementTypeField);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void reset() {
		phase = -1;
		current = null;
		first = firstSource != null ? firstSource.iterator() : null;
		second = secondSource != null ? secondSource.iterator() : null;
	}
}
