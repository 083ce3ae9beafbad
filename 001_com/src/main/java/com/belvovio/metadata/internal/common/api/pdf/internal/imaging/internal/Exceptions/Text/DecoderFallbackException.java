/*
 * Reports bytes that a decoder could not turn into characters, and can keep those bytes and their
 * position. Only the three-argument constructor records them; otherwise the bytes stay null and
 * the index stays -1.
 */
package com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Text;

import com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.pdf.internal.runtime.ApiAttribute;

@ApiAttribute
public final class DecoderFallbackException extends ArgumentException {
	private byte[] bytesUnknown;
	/**
	 * -1 means that no position was recorded.
	 */
	private int index = -1;

	public DecoderFallbackException() {
		this("Value does not fall within the expected range.");
	}

	public DecoderFallbackException(String message) {
		super(message);
	}

	public DecoderFallbackException(String message, Throwable innerException) {
		super(message, innerException);
	}

	public DecoderFallbackException(String message, byte[] bytesUnknown, int index) {
		super(message);
		this.bytesUnknown = bytesUnknown;
		// Both values are stored as given. The array is not copied, so a caller's later changes to
		// it show through getBytesUnknown.
		this.index = index;
	}

	public byte[] getBytesUnknown() {
		return this.bytesUnknown;
	}

	public int getIndex() {
		return this.index;
	}
}
