/*
 * Holds the state that all the bit codecs here share: a source bit stream with a read cursor, and
 * a Holder that write methods append to. Reads advance bitPosition and leave the writer alone.
 * Writes go through the writer and leave the cursor alone.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.external.cad.cd.internal.cadheader2.Holder;

public abstract class BitCodecBase {
	protected BitArray2 bitStream;
	protected long bitPosition;
	protected Holder bitWriter;

	public BitCodecBase(BitArray2 bitStream, long bitPosition, Holder bitWriter) {
		this.bitStream = bitStream;
		this.bitPosition = bitPosition;
		this.bitWriter = bitWriter;
	}

	public BitCodecBase(BitArray2 bitStream, long bitPosition) {
		this(bitStream, bitPosition, new Holder());
	}

	/**
	 * With only a writer, bitStream starts as null, so read methods have no stream until
	 * syncBitStream copies the writer's bits into it.
	 */
	public BitCodecBase(Holder bitWriter) {
		this(null, 0, bitWriter);
	}

	public BitCodecBase() {
		this(null, 0, new Holder());
	}

	public final long getBitPosition() {
		return bitPosition;
	}

	public final Holder getBitWriter() {
		return bitWriter;
	}

	public final void setBitWriter(Holder value) {
		bitWriter = value;
	}

	protected final void syncBitStream() {
		// Save back the new data to stream.
		this.bitStream = getBitWriter().toBitArray();
	}
}
