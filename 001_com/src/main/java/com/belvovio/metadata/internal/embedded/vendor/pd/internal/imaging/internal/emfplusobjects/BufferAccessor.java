/*
 * Block wrapping a ByteBuffer2; getBytes hands back the buffer's own backing array, so a buffer
 * must be set before calling it.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Buffered data.
*/
public final class BufferAccessor extends Block {
	private ByteBuffer2 buffer;

	public final byte[] getBytes() {
		return buffer.getData();
	}

	public final ByteBuffer2 getBuffer() {
		return buffer;
	}

	public final void setBuffer(ByteBuffer2 value) {
		buffer = value;
	}
}
