/*
 * Collects pixel bytes through a deflate stream into an in-memory byte stream that starts with a
 * two-byte header, or wraps existing bytes for reading past that header. A null input picks the
 * writing setup. getBytes closes the deflate stream, so it has to follow the last writeBytes.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.ChartTypeChecker;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.compression.DeflateStream;

public class EncodedPixelBuffer extends RawImageData {

	private com.belvovio.metadata.internal.core.graphics.imaging.system.io.ByteStream stream;
	private DeflateStream deflateStream;

	public EncodedPixelBuffer(byte[] bytes, ChartTypeChecker size, int numOfChannels) {
		super(size, numOfChannels);
		if (bytes == null) {
			writeHeader();
		} else {
			readHeader(bytes);
		}
	}

	@Override
	protected boolean isCopyRequired() {
		return false;
	}

	@Override
	public byte[] getBytes() {
		deflateStream.close();
		// A length of 2 means only the header was written and nothing was compressed, so an empty
		// array is returned.
		return stream.getLength() == 2 ? new byte[0] : stream.toArray();
	}

	@Override
	public void writeBytes(byte[] bytes) {
		deflateStream.write(bytes, 0, bytes.length);
	}

	private void writeHeader() {
		stream = new com.belvovio.metadata.internal.core.graphics.imaging.system.io.ByteStream();
		stream.writeByte((byte) 72); // Write our 2 byte header
		stream.writeByte((byte) 137);
		deflateStream = new DeflateStream(stream, 0, true);
	}

	private void readHeader(byte[] data) {
		stream = new com.belvovio.metadata.internal.core.graphics.imaging.system.io.ByteStream(data);
		stream.readByte();
		stream.readByte();
		deflateStream = new DeflateStream(stream, 1, true);
	}
}
