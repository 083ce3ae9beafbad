/*
 * Exposes a string's characters one by one through an iterator whose hasNext reads ahead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands;

import java.util.Iterator;

class CharSequenceIterable
	implements Iterable<Character> {

	final String text;
	final CharOperator outer;

	CharSequenceIterable(CharOperator outer, String text) {
		super();
		this.outer = outer;
		this.text = text;
	}

	@Override
	public Iterator<Character> iterator() {
		return new Iterator() {

			int index = 0;
			char current;

			@Override
			public boolean hasNext() {
				// A true result also stores the character and advances index, so each next call
				// must follow exactly one hasNext; for "ab", two hasNext calls in a row leave
				// current at 'b'.
				if (this.index < CharSequenceIterable.this.text.length()) {
					this.current = CharSequenceIterable.this.text.charAt(this.index++);
					return true;
				}
				return false;
			}

			public Character current() {
				return this.current;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

			@Override
			public Object next() {
				return current();
			}
		};
	}
}
