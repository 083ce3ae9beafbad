/*
 * Mutable boolean holder implementing BooleanValue; the constructor sets it false explicitly,
 * matching Java's default.
 */
package com.belvovio.metadata.internal.font.woff;

class BooleanState implements BooleanValue {
	@Override
	public boolean getValue() {
		return this.value;
	}

	private boolean value;

	public BooleanState() {
		setValue(false);
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
