/*
 * Value holder for a name, a rectangle, a start index and length, a font and a color; setters are
 * private, so the fields are fixed after construction. The rectangle and color pass through copy()
 * on the way in and again on every read. The font is stored and returned as given.
 */
package com.belvovio.metadata.internal.tablestyles;

class ElementStyle {
	private java.lang.String name;
	/**
	 * Replaced in the constructor; the initial instance is only a default.
	 */
	private com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF matrix = new com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF();
	private int startIndex;
	private int length;
	private com.belvovio.metadata.internal.tablestyles.internal.drawing.Font2 clipPath;
	private com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue transform = new com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue();

	/**
	 * A null matrix or transform throws NullPointerException because copy() is called on it. Name,
	 * font and the two ints are kept without checks, so a negative start or length is stored as
	 * given.
	 */
	public ElementStyle(java.lang.String name, com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF matrix, int startIndex, int length, com.belvovio.metadata.internal.tablestyles.internal.drawing.Font2 clipPath, com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue transform) {
		setName(name);
		// copy() runs here and again inside setMatrix, so the stored rectangle goes through copy()
		// twice; setTransform below does the same.
		setMatrix(matrix.copy());
		setStartIndex(startIndex);
		setLength(length);
		setClipPath(clipPath);
		setTransform(transform.copy());
	}

	public final java.lang.String getName() {
		return name;
	}

	private void setName(java.lang.String value) {
		this.name = value;
	}

	public final com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF getMatrix() {
		// Hands back copy() rather than the field, so the stored rectangle is not exposed;
		// getTransform does the same.
		return matrix.copy();
	}

	private void setMatrix(com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF value) {
		this.matrix = value.copy();
	}

	public final int getStartIndex() {
		return startIndex;
	}

	private void setStartIndex(int value) {
		this.startIndex = value;
	}

	public final int getLength() {
		return length;
	}

	private void setLength(int value) {
		this.length = value;
	}

	public final com.belvovio.metadata.internal.tablestyles.internal.drawing.Font2 getClipPath() {
		// Unlike the rectangle and color, the font is returned as stored, without copy().
		return clipPath;
	}

	private void setClipPath(com.belvovio.metadata.internal.tablestyles.internal.drawing.Font2 value) {
		this.clipPath = value;
	}

	public final com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue getTransform() {
		return transform.copy();
	}

	private void setTransform(com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue value) {
		this.transform = value.copy();
	}
}
