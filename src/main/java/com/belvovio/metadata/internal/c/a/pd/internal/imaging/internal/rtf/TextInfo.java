/*
 * Holds a name, a string value and one symbol character as a plain mutable bean. TextProperties
 * keeps one by reference through setInfo, and its copy() shares it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rtf;

public class TextInfo {
	private String name;
	private String value;
	private char symbol;

	public final String getName() {
		return name;
	}
	public final void setName(String value) {
		name = value;
	}

	public final String getValue() {
		return value;
	}
	public final void setValue(String value) {
		this.value = value;
	}

	public final char getSymbol() {
		return symbol;
	}
	public final void setSymbol(char value) {
		symbol = value;
	}
}
