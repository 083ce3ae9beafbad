/*
 * Inflates one block of compressed bytes from a StreamSource into a caller array on each decode
 * call. Each call reads a block, wraps it in a fresh ImageStream and ZlibInflater, and then either
 * checks a zlib header and Adler-32 trailer around the deflate data or inflates raw data. Source
 * errors come back as a failed DecodeResult, while malformed headers or checksums throw.
 */
package com.aspose.tasks.private_.deflate;

import com.aspose.tasks.exceptions.EndOfStreamException;
import com.aspose.tasks.exceptions.NotSupportedException3;
import com.aspose.tasks.private_.checksum.ChecksumUtil;
import com.aspose.tasks.private_.format.CorruptDataException;
import com.aspose.tasks.private_.imaging.codec.DecodeResult;
import com.aspose.tasks.private_.imaging.codec.ImageStream;
import com.aspose.tasks.private_.imaging.codec.SourceBlock;
import com.aspose.tasks.private_.processing.StreamSource;
import com.aspose.tasks.private_.streams.ByteStream;

public class ZlibDecoder {

	private final StreamSource source;
	private final boolean zlibWrapped;

	public ZlibDecoder(StreamSource source, boolean zlibWrapped) {
		this.source = source;
		this.zlibWrapped = zlibWrapped;
	}

	private ImageStream inputStream;

	public final DecodeResult decode(byte[] destination, int position, int endPosition) {
		DecodeResult result;

		// Each call takes a new block and builds a new inflater, so no inflate state carries over
		// between calls.
		SourceBlock block = source.getReader().readBlock();

		if (block.errorCode != 0) {
			result = new DecodeResult();
			result.success = false;
			result.message = block.errorMessage;
		} else {
			inputStream = new ImageStream(new ByteStream(block.data, 0, block.length), true);

			try {
				inflater = new ZlibInflater(inputStream);
				inflater.init();

				if (zlibWrapped) {
					result = readZlibHeader(destination, position, endPosition);
				} else {
					result = decodeRaw(destination, position, endPosition);
				}
			} finally {
				// The stream is closed even when header parsing or inflating throws.
				if (inputStream != null) {
					inputStream.close();
				}
			}
		}
		return result;
	}

	private long adler;

	private byte[] headerBuffer = new byte[4];

	private ZlibInflater inflater;

	private DecodeResult readZlibHeader(byte[] buffer, int offset, int endOffset) {
		DecodeResult result;

		this.adler = 1;

		// | CMF | FLG |
		// Data length to be read now is 2
		final int twoBytes = 2;
		if (inputStream.read(headerBuffer, 0, twoBytes) != twoBytes) {
			throw new EndOfStreamException("Can't read the header bytes.");
		}

		// Check compression method
		final int cmf = headerBuffer[0] & 0xff;
		// CMF holds the method in its low 4 bits and the window info in its high 4; bit 5 of FLG
		// marks a preset dictionary.
		final byte cm = (byte) (cmf & 0x0F);
		final byte cinfo = (byte) ((cmf & 0xF0) >> 4);
		final int flg = headerBuffer[1] & 0xff;

		// FDICT flag
		final byte fdict = (byte) ((flg & 0x20) >> 5);
		// Value of CMF * 256 + FLG must be a multiple of 31.
		if (((cmf << 8) | flg) % 31 != 0) {
			// Reached when CMF * 256 + FLG is not a multiple of 31; for the common pair 0x78 0x9C,
			// the value 30876 equals 31 × 996 and passes.
			throw new CorruptDataException("Check bits for CMF and FLG error");
		}
		hasDictionary = (fdict & 0xff) > 0;
		if (hasDictionary && !dictionaryAllowed) {
			throw new NotSupportedException3("Preset dictionary not supported.");
		}

		result = new DecodeResult();
		switch (cm & 0xff) {
		case 8:
			// CINFO is the base-2 log of the window size minus 8, so 7 means a 32 KB window;
			// larger values are rejected.
			if ((cinfo & 0xff) > 7) {
				throw new CorruptDataException("Window size value must be less than or equal to 7.");
			}

			final int lastReadData = inflater.inflate(buffer, offset, endOffset - offset);

			// The trailer is read and checked only once the inflater reports the end of the
			// deflate data; otherwise the result is a failure. The checksum covers only the bytes
			// this call produced.
			if (inflater.isFinished()) {
				adler = ChecksumUtil.updateAdler32(adler, buffer, offset, lastReadData);

				// The returned count is already the number of bytes written.
				result.count = lastReadData;

				// Foot bytes - Adler-32 checksum
				final int fourBytes = 4;
				if (inputStream.read(headerBuffer, 0, fourBytes) != fourBytes) {
					throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
				}

				// The trailer stores Adler-32 with the most significant byte first, so
				// headerBuffer[0] is compared with bits 24 to 31.
				final boolean checksumVerified = ((adler & 0xffffffffL) & 0xff & 0xffffffffL) == (headerBuffer[3] & 0xff)
						&& (((adler & 0xffffffffL) >> 8) & 0xffffffffL & 0xff & 0xffffffffL) == (headerBuffer[2] & 0xff)
						&& (((adler & 0xffffffffL) >> 16) & 0xffffffffL & 0xff & 0xffffffffL) == (headerBuffer[1] & 0xff)
						&& (((adler & 0xffffffffL) >> 24) & 0xffffffffL & 0xff & 0xffffffffL) == (headerBuffer[0] & 0xff);
				if (!checksumVerified) {
					throw new CorruptDataException("Incorrect checksum.");
				}
				result.success = true;
			} else {
				result.success = false;
			}
			break;
		case 15:
			throw new NotSupportedException3("CM (Compression method) = 15 is reserved.");
		default:
			throw new CorruptDataException("Unknown compression method.");
		}

		return result;
	}

	private boolean hasDictionary;

	private boolean dictionaryAllowed = true;

	/**
	 * Raw data has no header or trailer, so whatever the inflater produces counts as success.
	 */
	private DecodeResult decodeRaw(byte[] buffer, int offset, int endOffset) {
		final DecodeResult result = new DecodeResult();
		result.count = inflater.inflate(buffer, offset, endOffset - offset);
		result.success = true;
		return result;
	}
}
