package com.aspose.messages;

import java.util.Iterator;

final class ConcatIterator<T> implements com.aspose.tasks.private_.collections.ResettableIterator<T> {

	private final Iterator<T> first;
	private final Iterator<T> second;
	private int phase = -1;
	private Iterator<T> current;
	private Class<T> memberElementTypeField;

	public ConcatIterator(Class<T> elementType, Iterable<T> first, Iterable<T> second) {
		this.memberElementTypeField = elementType;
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

		if (!result && phase != 1) {
			phase = 1;
			current = second;
			result = current != null && current.hasNext();
		}

		return result;
	}

	@Override
	public final T next() {
		return current != null ? current.next() : (T) com.aspose.tasks.private_.runtime.ColorRounding.defaultOf(memberElementTypeField);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void reset() {
		current = null;
	}
}
