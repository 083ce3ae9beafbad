/*
 * Wraps one ColorValue that can never be null, because both the constructor and setValue reject
 * null.
 */
package com.belvovio.metadata.internal.pdf.content;

public class NameObject extends DataObject {
	private ColorValue value;

	public ColorValue getValue() {
		return this.value;
	}

	public void setValue(ColorValue value) {
		if (value == null)
			throw new IllegalArgumentException("value");
		this.value = value;
	}

	public NameObject(ColorValue value) {
		super(0);
		this.setValue(value);
	}
}
