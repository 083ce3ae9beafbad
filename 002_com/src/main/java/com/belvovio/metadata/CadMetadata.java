package com.belvovio.metadata;

/**
 * Represents the AutoCAD drawing metadata.
 */
public final class CadMetadata extends MetadataContainer {
	/**
	 * Initializes a new instance of the {@link CadMetadata} class.
	 */
	public CadMetadata() {
		super(15);
	}

	/**
	 * The AutoCAD drawing database version number.
	 *
	 * @return The AutoCAD version number.
	 */
	public final String getAcadVersion() {
		// Stored as a container property under "acad-version", unlike height and width.
		return N("acad-version").mm();
	}

	public final void setAcadVersion(String value) {
		set("acad-version", value);
	}

	/**
	 * Height and width are plain fields, not container properties, so they are not part of the
	 * stored properties.
	 */
	private int height;

	/**
	 * The drawing height.
	 *
	 * @return The drawing height.
	 */
	public final int getHeight() {
		return this.height;
	}

	public final void setHeight(int value) {
		this.height = value;
	}

	private int width;

	/**
	 * The drawing width.
	 *
	 * @return The drawing width.
	 */
	public final int getWidth() {
		return this.width;
	}

	public final void setWidth(int value) {
		this.width = value;
	}

	/**
	 * Gets the list of header attributes.
	 *
	 * @return The list of attributes.
	 */
	public final String[] getHeaderAttributes() {
		return N("header-attributes").mn();
	}

	/**
	 * Package-private, so callers can read the attributes but not replace them.
	 */
	final void setHeaderAttributes(String[] value) {
		b("header-attributes", value);
	}
}
