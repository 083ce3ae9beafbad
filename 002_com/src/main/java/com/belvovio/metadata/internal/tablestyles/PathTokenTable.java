/*
 * Wraps a jagged string table, rejects a null table at construction, and passes every cell read
 * through GuideFormulaEvaluator.stripLeadingQuestionMark. Rows are stored and returned as the same
 * array references.
 */
package com.belvovio.metadata.internal.tablestyles;

class PathTokenTable {

	private final String[][] coordinates;

	public PathTokenTable(String[][] coords) {
		if (coords == null)
			throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("coordinates");
		this.coordinates = coords;
	}

	public final String[] getRow(int index) {
		return this.coordinates[index];
	}

	public final void setRow(int index, String[] value) {
		this.coordinates[index] = value;
	}

	public final String getCell(int col, int index) {
		// The first index selects the row and the second the element within it, despite the
		// parameter name col.
		String val = this.coordinates[col][index];
		return GuideFormulaEvaluator.stripLeadingQuestionMark(val);
	}

	public final char getCharAt(int col, int index, int charIndex) {
		String val = getCell(col, index);
		// Indexes the stripped value, so charIndex counts from after any removed prefix;
		// out-of-range indices throw.
		return val.charAt(charIndex);
	}
}
