package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.styles;

/**
 * The paragraph style specification.
 */
public class CmxParagraphStyle
{
	/** The character spacing */
	private float characterSpacing;

	/** The language spacing */
	private float languageSpacing;

	/** The word spacing */
	private float wordSpacing;

	/** The line spacing */
	private float lineSpacing;

	/** The horizontal alignment */
	private int horizontalAlignment;

	/**
	 * Gets the character spacing.
	 * @return {@code float}.
	 */
	public final float getCharacterSpacing() {
		return this.characterSpacing;
	}

	/**
	 * Sets the character spacing.
	 * @param value The value.
	 */
	public final void setCharacterSpacing(float value) {
		// Spacings are stored as given, and no unit or range is enforced.
		this.characterSpacing = value;
	}

	/**
	 * Gets the language spacing.
	 * @return {@code float}.
	 */
	public final float getLanguageSpacing() {
		return this.languageSpacing;
	}

	/**
	 * Sets the language spacing.
	 * @param value The value.
	 */
	public final void setLanguageSpacing(float value) {
		this.languageSpacing = value;
	}

	/**
	 * Gets the word spacing.
	 * @return {@code float}.
	 */
	public final float getWordSpacing() {
		return this.wordSpacing;
	}

	/**
	 * Sets the word spacing.
	 * @param value The value.
	 */
	public final void setWordSpacing(float value) {
		this.wordSpacing = value;
	}

	/**
	 * Gets the line spacing.
	 * @return {@code float}.
	 */
	public final float getLineSpacing() {
		return this.lineSpacing;
	}

	/**
	 * Sets the line spacing.
	 * @param value The value.
	 */
	public final void setLineSpacing(float value) {
		this.lineSpacing = value;
	}

	/**
	 * Gets the horizontal alignment.
	 * @return {@code int}.
	 */
	public final int getHorizontalAlignment() {
		return this.horizontalAlignment;
	}

	/**
	 * Sets the horizontal alignment.
	 * @param value The value.
	 */
	public final void setHorizontalAlignment(int value) {
		// The alignment is kept as a raw int and is not checked against any enum.
		this.horizontalAlignment = value;
	}
}
