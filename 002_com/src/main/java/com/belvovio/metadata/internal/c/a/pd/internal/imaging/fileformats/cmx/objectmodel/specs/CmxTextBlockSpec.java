package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.styles.CmxParagraphStyle;

/**
 * Represents an text block specification.
 */
public class CmxTextBlockSpec implements ICmxObjectSpec
{
	/** The paragraph style */
	private CmxParagraphStyle paragraphStyle;

	/** The font style */
	private Font font;

	/** The transformation matrix */
	private Matrix matrix;

	/** The text */
	private String text;

	/** The character locations */
	private PointF[] charLocations;

	/**
	 * Gets the paragraph style.
	 * @return {@code CmxParagraphStyle}.
	 */
	public final CmxParagraphStyle getParagraphStyle() {
		// The style object is shared by reference, so changes to it affect every spec that holds
		// it.
		return this.paragraphStyle;
	}

	/**
	 * Sets the paragraph style.
	 * @param value The value.
	 */
	public final void setParagraphStyle(CmxParagraphStyle value) {
		this.paragraphStyle = value;
	}

	/**
	 * Gets the font style.
	 * @return {@code Font}.
	 */
	public final Font getFont() {
		return this.font;
	}

	/**
	 * Sets the font style.
	 * @param value The value.
	 */
	public final void setFont(Font value) {
		this.font = value;
	}

	/**
	 * Gets the transformation matrix.
	 * @return {@code Matrix}.
	 */
	public final Matrix getMatrix() {
		return this.matrix;
	}

	/**
	 * Sets the transformation matrix.
	 * @param value The value.
	 */
	public final void setMatrix(Matrix value) {
		this.matrix = value;
	}

	/**
	 * Gets the text.
	 * @return {@code String}.
	 */
	public final String getText() {
		return this.text;
	}

	/**
	 * Sets the text.
	 * @param value The value.
	 */
	public final void setText(String value) {
		// The text and charLocations are set separately, so their lengths are never checked
		// against each other.
		this.text = value;
	}

	/**
	 * Gets the character locations.
	 * @return {@code PointF[]}.
	 */
	public final PointF[] getCharLocations() {
		// The array is shared by reference and may be null.
		return this.charLocations;
	}

	/**
	 * Sets the character locations.
	 * @param value The value.
	 */
	public final void setCharLocations(PointF[] value) {
		this.charLocations = value;
	}
}
