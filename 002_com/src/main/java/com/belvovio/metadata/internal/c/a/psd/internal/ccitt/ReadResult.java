/*
 * Mutable result of a bit read, holding a status code, error text, the value and an end-of-stream
 * flag; copyTo, copy and Clone duplicate it field by field.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.valuetypes.CloneableValue;

public class ReadResult extends CloneableValue
{
	public int status;
	public String error;
	public int value;
	public int endOfStream;

	public void copyTo(ReadResult dst)
	{
		dst.status = this.status;
		dst.error = this.error;
		dst.value = this.value;
		dst.endOfStream = this.endOfStream;
	}

	public ReadResult copy()
	{
		ReadResult dst = new ReadResult();
		this.copyTo(dst);

		return dst;
	}

	private boolean sameAs(ReadResult obj)
	{
		return
				obj.status == this.status &&
						ObjectUtils.equals(obj.error, this.error) &&
						obj.value == this.value &&
						obj.endOfStream == this.endOfStream;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof ReadResult)) return false;
		return sameAs((ReadResult) obj);
	}

	@Override
	public int hashCode()
	{
		// Combines endOfStream shifted left by 16 with status XOR value shifted left by 10. error
		// is left out, which still gives equal objects equal hashes.
		return this.endOfStream << 0x10 | this.status ^ (this.value << 10);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}
}
