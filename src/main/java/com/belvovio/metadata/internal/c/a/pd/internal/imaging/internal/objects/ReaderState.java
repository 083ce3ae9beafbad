/*
 * Plain mutable holder for a name, an int offset and length, and a boolean flag; setters store
 * values unchecked and getters return them, with no validation or derived state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

public class ReaderState {
	private String name;
	private int offset;
	private int length;
	private boolean flag;

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public int getOffset() {
		return this.offset;
	}

	public void setOffset(int value) {
		this.offset = value;
	}

	public int getLength() {
		return this.length;
	}

	public void setLength(int value) {
		this.length = value;
	}

	public boolean isFlag() {
		return this.flag;
	}

	public void setFlag(boolean value) {
		this.flag = value;
	}
}
