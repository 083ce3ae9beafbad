/*
 * Abstract base for a property that carries a text value and a boolean flag. Both are set through
 * the setters at construction; the field defaults are null and false.
 */
package com.belvovio.metadata.internal.digest;

abstract class StringBoolProperty extends PropertyBase {

	protected String text = null;
	protected boolean flag = false;

	public StringBoolProperty(String text, boolean flag) {
		this.setText(text);
		this.setFlag(flag);
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
