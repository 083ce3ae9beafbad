package com.belvovio.metadata;

import java.io.InputStream;

/**
 * Represents Windows Bitmap files.
 */
public final class BmpFormat extends ImageFormat {
	/**
	 * Initializes a new instance of the {@link BmpFormat} class.
	 *
	 * @param fileName The path to the file to load.
	 */
	public BmpFormat(String fileName) {
		super(fileName);
	}

	/**
	 * Initializes a new instance of the {@link BmpFormat} class.
	 *
	 * @param input The input stream containing file contents.
	 */
	public BmpFormat(InputStream input) {
		super(input);
	}

	/**
	 * Gets the format type.
	 *
	 * @return One of the {@link FormatType} values
	 */
	@Override
	public int getType() {
		return 10;
	}

	private BmpHeader header;

	/**
	 * Gets the information about the image.
	 *
	 * @return The header information.
	 */
	public final BmpHeader getHeaderInfo() {
		// The header stays null until loadFormat has assigned it.
		hP().n((short) -5);
		return header;
	}

	/**
	 * This method is not supported.
	 */
	@Override
	public void cleanMetadata() {
		// Cleaning is not supported for BMP, and writing metadata throws the same way.
		throw hQ();
	}

	/**
	 * Gets MIME type of the file.
	 *
	 * @return The MIME type.
	 */
	@Override
	String getMimeType() {
		return "image/bmp";
	}

	/**
	 * Loads format structure.
	 */
	@Override
	void loadFormat() {
		try {
			// Rewinds to the start because the stream may already have been read.
			fj().seek(0L, 0);
			com.belvovio.metadata.internal.c.a.i.U image = am.d(fj());
			try {

				com.belvovio.metadata.internal.c.a.i.ff.bmp.e bmp = com.belvovio.metadata.internal.c.a.ms.c.c.as(image, com.belvovio.metadata.internal.c.a.i.ff.bmp.e.class);
				// A decoded image that is not a bitmap is rejected as an invalid format.
				if (bmp == null) {
					throw new InvalidFormatException("Invalid BMP format");
				}

				int width = bmp.getWidth();
				int height = bmp.getHeight();
				com.belvovio.metadata.internal.c.a.i.ff.bmp.b infoHeader = bmp.bTX();

				aS converter = new aS();
				header = converter.a(infoHeader);

				// Dimensions are recorded only after the header converted without error.
				a(new DimensionInfo(width, height));
			} finally {
				// The image is disposed in finally, even when conversion throws.
				if (image != null) {
					image.dispose();
				}
			}
		} catch (InvalidFormatException ife) {
			// Caught first so it propagates unchanged instead of being rewrapped by the generic
			// handler below.
			throw ife;
		} catch (com.belvovio.metadata.internal.c.a.i.c.f ce) {
			// The inner exception's message is used when there is one, since it is usually more
			// specific.
			if (ce.getInnerException() != null) {
				throw new BelvoVioException(ce.getInnerException().getMessage());
			} else {
				throw new BelvoVioException(ce.getMessage());
			}
		} catch (RuntimeException e) {
			// Any other runtime failure is reported with a fixed message, and the original
			// exception is not kept.
			throw new BelvoVioException("Could not load BMP format");
		}
	}

	/**
	 * This method is not supported.
	 */
	@Override
	void a(Metadata[] metadata) {
		throw hQ();
	}
}
