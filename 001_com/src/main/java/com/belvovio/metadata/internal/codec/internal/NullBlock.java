/*
 * Shared block with no payload that reports tag type 2 and writes itself as tag 5 with an empty
 * byte array. Its private constructor makes INSTANCE the only instance the class creates.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.io.IOException;

public final class NullBlock extends Block {
	public static final NullBlock INSTANCE = new NullBlock();
	
	private static final byte[] EMPTY_DATA = new byte[0];
	
	private NullBlock() {
	}
	
	@Override
	final boolean hasPayload() {
		return false;
	}
	@Override
	final int getTagType() {
		return 2;
	}
	@Override
	final void writeTo(DataWriter writer) throws IOException {
		writer.writeTagged(5, EMPTY_DATA);
	}
}
