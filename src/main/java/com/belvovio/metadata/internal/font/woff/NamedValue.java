/*
 * Mutable holder pairing a name with an untyped value and an integer index, which stay null, null
 * and zero until set.
 */
package com.belvovio.metadata.internal.font.woff;

class NamedValue {
	private String name;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private Object value;

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	private int index;

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
