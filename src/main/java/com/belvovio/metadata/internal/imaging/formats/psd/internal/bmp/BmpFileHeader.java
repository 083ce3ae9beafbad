package com.belvovio.metadata.internal.imaging.formats.psd.internal.bmp;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Encapsulates data about the bmp header.
 * 
 */
public class BmpFileHeader {

	/**
	 * BMP header signature.
	 */
	public static int signature = 0x4d42;

	/**
	 * The bmp file type.
	 */
	public int fileType;



	public long fileSize;

	/**
	 * The byte offset from the beginning of the file to the bitmap image data
	 */
	public long dataOffset;

	/**
	 * Creates an instance of <code>BmpFileHeader</code> with specified image input
	 * stream to read
	 * 
	 * @param input The {@link ImageInputStream} to read from
	 * @throws IOException if the signature is invalid or reading fails
	 */
	public BmpFileHeader(ImageInputStream input) throws IOException {
		// The bytes 'B' 'M' read as 0x4D42 only in little-endian order; big-endian gives 0x424D.
		// The stream must be little-endian or this check throws.
		fileType = input.readUnsignedShort();
		if (fileType != signature) {
			throw new IOException("Invalid Bmp header");
		}
		fileSize = input.readUnsignedInt();
		// Skips the two reserved 16-bit fields.
		input.skipBytes(4);
		dataOffset = input.readUnsignedInt();
	}
}
