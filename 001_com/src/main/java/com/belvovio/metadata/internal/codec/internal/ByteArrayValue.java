/*
 * Holds a byte array, passing it through ArrayUtil.copy when constructed, when returned by getData
 * and before a ByteArrayStream is opened over it.
 */
package com.belvovio.metadata.internal.codec.internal;

public final class ByteArrayValue extends ValueBase {
	private byte[] data;
	
	public ByteArrayValue(byte[] data) {
		this.data = ArrayUtil.copy(data);
	}
	
	public final byte[] getData() {
		return ArrayUtil.copy(data);
	}
	
	@Override
	public final ValueStream openStream() {
		byte[] clone = ArrayUtil.copy(data);
		
		return new ByteArrayStream(clone);
	}
}
