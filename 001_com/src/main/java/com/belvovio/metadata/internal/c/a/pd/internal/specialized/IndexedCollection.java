/*
 * Declares index-based insert, remove, read and replace for key/value entries, plus a
 * dictionary-style iterator over them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.specialized;

import com.belvovio.metadata.internal.c.a.pd.internal.iterators.DictionaryIterator;

public interface IndexedCollection
{
	DictionaryIterator iterator();
	void addAt(int index, Object key, Object value);

	void removeAt(int index);
    Object getAt(int index);
	void setAt(int index, Object value);
}
