/*
 * Holds the bit-reader position that the Huffman decoding steps share: the buffered bits and how
 * many of them are valid. Copies are made field by field through copyTo, which duplicate, clone,
 * Clone and CloneTo all reuse, and equality compares both fields.
 */
package com.belvovio.metadata.internal.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder;

import com.belvovio.metadata.internal.platform.port.ms.System.ObjectExtensions;
import com.belvovio.metadata.internal.platform.port.ms.lang.MemberwiseCloneBase;

class DecoderState extends MemberwiseCloneBase {
	public int bitBuffer;
	public int bitCount;

	public DecoderState() {
	}

	/**
	 * Overwrites both fields of the target, which must not be null.
	 */
	public void copyTo(DecoderState copy) {
		copy.bitBuffer = this.bitBuffer;
		copy.bitCount = this.bitCount;
	}

	public DecoderState duplicate() {
		DecoderState copy = new DecoderState();
		this.copyTo(copy);
		return copy;
	}

	@Override
  public Object clone() {
		return this.duplicate();
	}

	private boolean sameAs(DecoderState comp) {
		return comp.bitBuffer == this.bitBuffer
				&& comp.bitCount == this.bitCount;
	}

	@Override
	public boolean equals(Object obj) {
		// With assertions off, a null argument falls through to the next check and yields false.
		assert obj != null;
		if (ObjectExtensions.referenceEquals(null, obj)) {
			return false;
		}

		if (ObjectExtensions.referenceEquals(this, obj)) {
			return true;
		}

		if (!(obj instanceof DecoderState)) {
			return false;
		}

		return this.sameAs((DecoderState)obj);
	}

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object memberwiseCloned) {
      copyTo((DecoderState)memberwiseCloned);
    }
}
