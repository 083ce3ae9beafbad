/*
 * Abstract list base that keeps its elements in a lazily created ArrayList2 and forwards reads to
 * it. Clear and add call overridable hooks before and after each change, so subclasses can observe
 * or veto it. Add runs validate, then onInsert, appends the value, then runs onInsertComplete, and
 * undoes the append if that last hook throws.
 */
package com.belvovio.metadata.internal.collections;

import com.belvovio.metadata.internal.compat.system.runtime.internal.array.ApiMarker;
import com.belvovio.metadata.internal.compat.system.runtime.internal.array.ArrayBase;
import com.belvovio.metadata.internal.compat.system.runtime.internal.exceptions.ArgumentNullException;

import java.util.Iterator;

@ApiMarker
public abstract class CollectionBase implements IList {

	private ArrayList2 list;

	@Override
	public int size() {
		return getList().size();
	}

	public Enumerator getEnumerator() {
		return getList().getEnumerator();
	}

	public void clear() {
		onClear();
		getList().clear();
		onClearComplete();
	}

	protected CollectionBase()
     {
	}

	/**
	 * Creates the backing list on first use, so every member that reads or writes elements goes
	 * through here rather than through the field.
	 */
	protected ArrayList2 getList()
     {
		if (list == null) {
			list = new ArrayList2();
		}
		return list;
	}

	protected void onClear() {
		/* Base class does not require implementation */
	}

	protected void onClearComplete() {
		/* Base class does not require implementation */
	}

	protected void onInsert(int index, Object value) {
		/* Base class does not require implementation */
	}

	protected void onInsertComplete(int index, Object value) {
		/* Base class does not require implementation */
	}

	protected void validate(Object value) {
		if(null == value)
			throw new ArgumentNullException("CollectionBase.OnValidate: Invalid parameter value passed to method: null");
	}

	@Override
	public void copyTo(ArrayBase array, int index) {
		getList().copyTo(array, index);
	}

	@Override
	public Object getSyncRoot() {
		return getList().getSyncRoot();
	}

	/**
	 * The returned index is the size before appending, e.g. 3 for a list of three items. An
	 * exception from validate or onInsert leaves the list untouched.
	 */
	@Override
	public int add(Object value) {
		validate(value);
		int index = getList().size();
		onInsert(index, value);
		getList().add(value);

		try {
			onInsertComplete(index, value);
		} catch (RuntimeException e) {
			getList().removeAt(index);
			throw e;
		}
		return index;
	}

	@Override
	public boolean contains(Object value) {
		return getList().contains(value);
	}

	@Override
	public Object get(int index) {
		return getList().get(index);
	}

	@Override
	public Iterator iterator() {
		return getEnumerator();
	}
}
