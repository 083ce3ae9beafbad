/*
 * Mutable key/value entry that also serves as a Map.Entry. copyTo, cloneEntry, clone and Clone all
 * give a pair holding the same key and value references. Equality compares key and value with
 * ObjectUtils.areEqual.
 */
package com.belvovio.metadata.internal.collections;

import com.belvovio.metadata.internal.compat.system.runtime.internal.array.ApiMarker;
import com.belvovio.metadata.internal.compat.system.runtime.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.compat.system.runtime.internal.objects.ObjectBase;

import java.util.Map;

@ApiMarker
public class KeyValuePair extends ObjectBase implements Map.Entry {
	private Object key;
	private Object value;

	public KeyValuePair() {
	}

	public KeyValuePair(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public Object getKey() {
		return key;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Object setValue(Object value) {
		Object oldValue = this.value;
		this.value = value;
		// Returns the previous value, as Map.Entry.setValue requires.
		return oldValue;
	}

	public void copyTo(KeyValuePair obj) {
		obj.key = key;
		obj.value = value;
	}

	public KeyValuePair cloneEntry() {
		KeyValuePair copy = new KeyValuePair();
		copyTo(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return cloneEntry();
	}

	private boolean matches(KeyValuePair other) {
		return ObjectUtils.areEqual(other.key, this.key) && ObjectUtils.areEqual(other.value, this.value);
	}

	@Override
	public boolean equals(Object obj) {
		assert obj != null;
		if (ObjectUtils.referenceEquals(null, obj))
			return false;

		if (ObjectUtils.referenceEquals(this, obj))
			return true;

		if (!(obj instanceof KeyValuePair))
			return false;
		return matches((KeyValuePair) obj);
	}

	@Override
	public int hashCode() {
		// A key hash of 2 and a value hash of 5 give 31 * 2 + 5 = 67. A pair whose fields are both
		// null hashes to 0.
		return 31 * ((key != null) ? key.hashCode() : 0) + ((value != null) ? value.hashCode() : 0);
	}

	@Override
	public Object Clone() {
		return cloneEntry();
	}
}
