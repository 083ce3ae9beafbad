/*
 * A mutable line and column pair that the parser updates in place for each node it reads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.sax;

public class LinePosition implements com.belvovio.metadata.internal.c.a.pd.internal.sax.Disposable {
	private int line;

	public int getLine() {
		return line;
	}

	private int column;

	public int getColumn() {
		return column;
	}

	public LinePosition() {
		this.line = 0;
		this.column = 0;
	}

	/**
	 * Takes a snapshot of another position's line and column.
	 */
	public LinePosition(Disposable view) {
		this.line = view.getLine();
		this.column = view.getColumn();
	}

	public void setLine(int value) {
		this.line = value;
	}

	public void setColumn(int value) {
		this.column = value;
	}

	/**
	 * Always empty; only the line and column are tracked.
	 */
	public String getFileName() {
		return "";
	}

	public String getDescription() {
		return "";
	}
}
