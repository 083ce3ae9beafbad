package com.belvovio.metadata;

import java.io.InputStream;

/**
 * Represents AVI Audio Video Interleaved files.
 */
public final class AviFormat extends RiffFormat {
	/**
	 * Initializes a new instance of the {@link AviFormat} class.
	 *
	 * @param fileName The path to the file to load.
	 */
	public AviFormat(String fileName) {
		super(fileName);
	}

	/**
	 * Initializes a new instance of the {@link AviFormat} class.
	 *
	 * @param input The input stream containing file contents.
	 */
	public AviFormat(InputStream input) {
		super(input);
	}

	/**
	 * Gets the format type.
	 *
	 * @return One of the {@link FormatType} values
	 */
	@Override
	public int getType() {
		// A fixed type code; callers tell formats apart by this value.
		return 13;
	}

	/**
	 * Gets the file header information.
	 *
	 * @return The header information.
	 */
	public final AviHeader getHeader() {
		// Built on each call from the loaded data rather than kept in a field.
		return (AviHeader)(hP().d((Metadata) lY.d(AviHeader.class).get()));
	}

	/**
	 * Gets the MIME-type of the document.
	 *
	 * @return The MIME-type of the document.
	 */
	@Override
	String getMimeType() {
		return "video/avi";
	}

	/**
	 * Gets all metadata in the container as an array.
	 *
	 * @return All metadata packages and properties within this container
	 */
	@Override
	Metadata[] ep() {
		eY properties = mH();
		// The header goes after the inherited metadata, so it is always last in the array.
		properties.add(getHeader());
		return (Metadata[]) (properties.d(new Metadata[0]));
	}

	/**
	 * Loads format.
	 */
	@Override
	void loadFormat() {
		// Both registrations build their reader over the same stream returned by fj().
		lY.a((dz) new ar(fj()));
		lY.a((ew) new ar(fj()));
	}
}
